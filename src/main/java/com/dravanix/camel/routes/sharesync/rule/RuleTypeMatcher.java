/*
 * Checks at configuration time that the two facts of a rule can resolve to a common value type. A
 * fact containing a dot names a property of a sync node. Its connection part picks connection 1 or
 * 2 by name, the connection type and the file-or-folder flag pick the node class, and the
 * JavaBeans getter for the property gives the type. Any other fact is a literal that may be read
 * as several types at once. The facts are compatible when their type sets share at least one
 * member; otherwise an IllegalArgumentException is thrown.
 */
package com.dravanix.camel.routes.sharesync.rule;

import com.dravanix.camel.config.sharesync.connection.ConnectionComponentType;
import com.dravanix.camel.config.sharesync.connection.ConnectionConfiguration;
import com.dravanix.camel.model.sync.ConnectionComponentTypeNodeResolver;
import com.dravanix.camel.model.sync.SyncNode;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.Set;
import java.util.function.Function;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

@UtilityClass
@Slf4j
public class RuleTypeMatcher {

    public static void validateFactTypesAreCompatible(boolean isFile, String fact1, String fact2,
                                                      ConnectionConfiguration connection1, ConnectionConfiguration connection2) throws IntrospectionException {

        Set<FactReturnType> fact1ReturnTypes = Rule.isParseFactAsHeader(fact1)
            ? findReturnTypeForFact(isFile, fact1, connection1, connection2)
            : findReturnTypeForFact(fact1);

        Set<FactReturnType> fact2ReturnTypes = Rule.isParseFactAsHeader(fact2)
            ? findReturnTypeForFact(isFile, fact2, connection1, connection2)
            : findReturnTypeForFact(fact2);

        // Example: "con1.size" with a Long getter gives {NUMBER} and the literal "10" gives
        // {STRING, NUMBER}, so they share NUMBER and pass. The literal "abc" gives only {STRING}
        // and would fail against the same header.
        boolean noTypeIsCompatible = fact1ReturnTypes.stream()
            .noneMatch(fact2ReturnTypes::contains);

        if (noTypeIsCompatible) {
            throw new IllegalArgumentException(
                "Could not match the type, that these two facts would resolve to: "
                    + "fact1: \"" + fact1 + "\"; fact2: \"" + fact2 + "\""
            );
        }
    }

    private static Set<FactReturnType> findReturnTypeForFact(String fact) {
        // A literal is always usable as a string, so STRING is the starting member and the set is
        // never empty. EnumSet.of returns a mutable set, which the adds below rely on.
        Set<FactReturnType> resultTypes = EnumSet.of(FactReturnType.STRING);

        // The parsers run in order and stop at the first success. "1.5" fails the integer parsers
        // and passes Double. Double also accepts "NaN" and "Infinity", so those count as numbers
        // too. A null literal fails every parser and stays {STRING}.
        if (canBeParsedWithParser(fact, Long::parseLong)
            || canBeParsedWithParser(fact, Integer::parseInt)
            || canBeParsedWithParser(fact, Short::parseShort)
            || canBeParsedWithParser(fact, Double::parseDouble)
            || canBeParsedWithParser(fact, Float::parseFloat)
        ) {
            resultTypes.add(FactReturnType.NUMBER);
        }

        if ("true".equalsIgnoreCase(fact) || "false".equalsIgnoreCase(fact)) {
            resultTypes.add(FactReturnType.BOOLEAN);
        }

        return resultTypes;
    }
    private static Set<FactReturnType> findReturnTypeForFact(
        boolean isFile,
        String fact,
        ConnectionConfiguration connection1,
        ConnectionConfiguration connection2
    ) throws IntrospectionException {
        // get the Node first
        Class<? extends SyncNode> nodeClass = findNodeClassForFact(fact, isFile, connection1, connection2);

        // Now get the field name
        String fieldName = Rule.getFactPropertyPart(fact);

        // And the actual return type of the field's getter
        Method getter = findGetter(nodeClass, fieldName);
        // Only boxed types map to a set: String, subclasses of Number, and Boolean. A primitive
        // return type such as long or boolean is not assignable to Number and is not
        // Boolean.class, so it reaches the exception branch.
        Class<?> returnType = getter.getReturnType();

        // Now we just check what type we got
        if (String.class.equals(returnType)) {
            return EnumSet.of(FactReturnType.STRING);
        } else if (Number.class.isAssignableFrom(returnType)) {
            return EnumSet.of(FactReturnType.NUMBER);
        } else if (Boolean.class.equals(returnType)) {
            return EnumSet.of(FactReturnType.BOOLEAN);
        } else {
            throw new IllegalArgumentException(
                "Return type \"" + returnType + "\" is unknown for matching rule types"
                    + " for field \"" + fieldName + "\"" + " of class \"" + nodeClass.getName() + "\""
            );
        }
    }

    @SuppressFBWarnings(
        value = "EXS_EXCEPTION_SOFTENING_RETURN_FALSE",
        justification = "The whole point of this method is to find out if the given String can be parsed with the given parser. " +
            "If there was something like 'Integer.canParseFromString()', we would use that instead, but as there isn't, " +
            "this is the only reliable way of finding out if it can be parsed"
    )
    private static boolean canBeParsedWithParser(String fact, Function<String, Object> parser) {
        // Any exception from the parser means the text does not parse. This includes
        // NumberFormatException and the NullPointerException some parsers throw on null.
        try {
            parser.apply(fact);
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Property names come from the Introspector, so a getter getSize matches "size", and the
     * comparison is case-sensitive.
     */
    private static Method findGetter(Class<?> nodeClass, String fieldName) throws IntrospectionException {
        BeanInfo beanInfo = Introspector.getBeanInfo(nodeClass);

        for (PropertyDescriptor propertyDescriptor : beanInfo.getPropertyDescriptors()) {
            if (propertyDescriptor.getName().equals(fieldName)) {
                return propertyDescriptor.getReadMethod();
            }
        }

        throw new IllegalArgumentException(
            "Could not find property \"" + fieldName + "\" for Node of type \"" + nodeClass.getSimpleName() + "\""
        );
    }

    private static Class<? extends SyncNode> findNodeClassForFact(
        String fact,
        boolean isFile,
        ConnectionConfiguration connection1,
        ConnectionConfiguration connection2
    ) {
        String connectionName = Rule.getFactConnectionPart(fact);

        ConnectionComponentType connectionComponentType;

        // Connection 1 is checked first, so if both connections share a name the fact always
        // resolves to connection 1's type.
        if (connection1.getName().equals(connectionName)) {
            connectionComponentType = connection1.getType();
        } else if (connection2.getName().equals(connectionName)) {
            connectionComponentType = connection2.getType();
        } else {
            throw new IllegalArgumentException("Could not resolve connection name in fact to any connection. Fact: \"" + fact + "\"");
        }

        return isFile
            ? ConnectionComponentTypeNodeResolver.resolveFileClass(connectionComponentType)
            : ConnectionComponentTypeNodeResolver.resolveFolderClass(connectionComponentType);
    }

    private enum FactReturnType {
        NUMBER, STRING, BOOLEAN
    }

}

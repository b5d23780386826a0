/*
 * Aggregates configuration validation. Route-level errors, such as duplicate names, are recorded
 * on this object. Each validated component gets its own AssertComponentConfiguration child, which
 * is kept in a list. Error queries, message lists and printing combine this object's own state
 * with every registered child. Children are only ever added, so one instance accumulates the
 * results of every validation run on it.
 */
package com.dravanix.camel.config.verification;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.ErrorCollectingAssert;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.PredicateUtils;
import org.springframework.stereotype.Component;

@RequiredArgsConstructor
@Component
public class AssertConfiguration extends ErrorCollectingAssert {
    private final ConfigurationUtil configurationUtil;
    /**
     * Child asserts whose results are merged into this object's; nothing ever removes entries.
     */
    private final List<ErrorCollectingAssert> errorCollectingAsserts = new ArrayList<>();

    /**
     * Registers an externally created assert and hands it back so the caller can keep using it.
     */
    public ErrorCollectingAssert addErrorCollectingAssert(ErrorCollectingAssert assert1) {
        errorCollectingAsserts.add(assert1);
        return assert1;
    }

    @Override
    public List<String> getErrorMessages() {
        // Copies first so the null filter below never alters the list returned by the superclass.
        List<String> ret = new ArrayList<>(super.getErrorMessages());
        errorCollectingAsserts.forEach(assert1 -> ret.addAll(assert1.getErrorMessages()));
        CollectionUtils.filter(ret, PredicateUtils.notNullPredicate());
        return ret;
    }

    @Override
    public boolean hasErrors() {
        // Short-circuits on this object's own errors before asking the children.
        return super.hasErrors() || errorCollectingAsserts.stream().anyMatch(ErrorCollectingAssert::hasErrors);
    }

    @Override
    protected String parseErrorMessage(String errorMessage) {
        // Route-level messages stay unprefixed, unlike component-scoped ones.
        return errorMessage;
    }

    @Override
    public void printErrors() {
        // Own errors print first, then each child's in registration order.
        super.printErrors();
        errorCollectingAsserts.forEach(ErrorCollectingAssert::printErrors);
    }

    public void uniqueRouteNames(Stream<String> names){
        // Counts occurrences per name. For example, names a, b, a give a single rejection: Route
        // name "a" must be unique, but was used 2 times. The stream is consumed here.
        names.collect(Collectors.groupingBy(Function.identity(), Collectors.counting()))
                .entrySet().stream()
                .filter(t -> t.getValue() > 1)
                .forEach(t -> rejectWithMessage("Route name \"" + t.getKey() + "\" must be unique, but was used " + t.getValue() + " times"));
    }

    public void validateComponent(@NonNull String routeName,
                                   @NonNull RouteDataType routeDataType,
                                   @NonNull ComponentType componentType,
                                   @NonNull RouteComponentConfiguration component){
        // A fresh child on every call, so validating the same component twice registers two
        // separate children.
        AssertComponentConfiguration componentAsserts = new AssertComponentConfiguration(routeName, routeDataType, componentType, RouteUtil.getComponentName(component));
        errorCollectingAsserts.add(componentAsserts);

        // The generic role and data-type checks run before the component's own doValidate, which
        // records into the same child.
        componentAsserts.validateSupportComponentType(component.supportedComponentTypes());
        componentAsserts.validateSupportDataType(component.supportedDataTypes());

        component.doValidate(configurationUtil, routeDataType, componentAsserts);
    }

    /**
     * Applies the same route, data type and role to each component in list order; an empty list
     * registers no children.
     */
    public void validateComponents(String routeName, RouteDataType routeDataType, ComponentType componentType, List<? extends RouteComponentConfiguration> components){
        for (RouteComponentConfiguration component : components){
            validateComponent(routeName, routeDataType, componentType, component);
        }
    }
}

/*
 * Sets and reads the three component-level options of UserComponent by name, so Camel can
 * configure the component without reflection. Each method switches on the option name. With
 * ignoreCase the name is lower-cased first and can only match the all-lowercase labels. Without
 * it, only the exact camelCase spelling matches.
 */
package com.dravanix.camel.component;

import org.apache.camel.CamelContext;
import org.apache.camel.spi.GeneratedPropertyConfigurer;
import org.apache.camel.spi.PropertyConfigurerGetter;
import org.apache.camel.support.component.PropertyConfigurerSupport;

@SuppressWarnings("unchecked")
public class UserComponentConfigurer extends PropertyConfigurerSupport implements GeneratedPropertyConfigurer, PropertyConfigurerGetter {

    @Override
    public boolean configure(CamelContext camelContext, Object target, String name, Object value, boolean ignoreCase) {
        com.dravanix.camel.component.UserComponent target2 = (com.dravanix.camel.component.UserComponent) target;
        // Example: "LazyStartProducer" with ignoreCase true becomes "lazystartproducer" and is
        // set. With ignoreCase false it falls to default and returns false.
        switch (ignoreCase ? name.toLowerCase() : name) {
        case "autowiredenabled":
        // property converts the raw value, such as the string "true", to the requested type
        // through the context before the setter runs.
        case "autowiredEnabled": target2.setAutowiredEnabled(property(camelContext, boolean.class, value)); return true;
        case "bridgeerrorhandler":
        case "bridgeErrorHandler": target2.setBridgeErrorHandler(property(camelContext, boolean.class, value)); return true;
        case "lazystartproducer":
        case "lazyStartProducer": target2.setLazyStartProducer(property(camelContext, boolean.class, value)); return true;
        // false tells the caller that the name is not an option of this component.
        default: return false;
        }
    }

    @Override
    public Class<?> getOptionType(String name, boolean ignoreCase) {
        // Uses the same labels as configure, so an option added there must be added here and in
        // getOptionValue too.
        switch (ignoreCase ? name.toLowerCase() : name) {
        case "autowiredenabled":
        case "autowiredEnabled": return boolean.class;
        case "bridgeerrorhandler":
        case "bridgeErrorHandler": return boolean.class;
        case "lazystartproducer":
        case "lazyStartProducer": return boolean.class;
        // null signals an unknown option name.
        default: return null;
        }
    }

    @Override
    public Object getOptionValue(Object target, String name, boolean ignoreCase) {
        com.dravanix.camel.component.UserComponent target2 = (com.dravanix.camel.component.UserComponent) target;
        switch (ignoreCase ? name.toLowerCase() : name) {
        case "autowiredenabled":
        case "autowiredEnabled": return target2.isAutowiredEnabled();
        case "bridgeerrorhandler":
        case "bridgeErrorHandler": return target2.isBridgeErrorHandler();
        case "lazystartproducer":
        case "lazyStartProducer": return target2.isLazyStartProducer();
        default: return null;
        }
    }
}

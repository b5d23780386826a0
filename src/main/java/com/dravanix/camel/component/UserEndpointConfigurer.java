/*
 * Sets and reads the options of a UserEndpoint by name. Four of them (bridgeErrorHandler,
 * exceptionHandler, exchangePattern, lazyStartProducer) live on the endpoint itself. serverUri and
 * userIdentifier are forwarded to the endpoint's UserRouteConfiguration. As in the component
 * configurer, ignoreCase lower-cases the name so only the lowercase labels can match. Unknown
 * names yield false or null.
 */
package com.dravanix.camel.component;

import java.net.URI;

import org.apache.camel.CamelContext;
import org.apache.camel.ExchangePattern;
import org.apache.camel.spi.ExceptionHandler;
import org.apache.camel.spi.GeneratedPropertyConfigurer;
import org.apache.camel.spi.PropertyConfigurerGetter;
import org.apache.camel.support.component.PropertyConfigurerSupport;

@SuppressWarnings("unchecked")
public class UserEndpointConfigurer extends PropertyConfigurerSupport implements GeneratedPropertyConfigurer, PropertyConfigurerGetter {

    @Override
    public boolean configure(CamelContext camelContext, Object target, String name, Object value, boolean ignoreCase) {
        com.dravanix.camel.component.UserEndpoint target2 = (com.dravanix.camel.component.UserEndpoint) target;
        // Example: "serverUri" with ignoreCase false matches its camelCase label directly.
        // "SERVERURI" with ignoreCase true becomes "serveruri" and matches the lowercase label.
        switch (ignoreCase ? name.toLowerCase() : name) {
        case "bridgeerrorhandler":
        case "bridgeErrorHandler": target2.setBridgeErrorHandler(property(camelContext, boolean.class, value)); return true;
        case "exceptionhandler":
        // property converts the given value to ExceptionHandler through the context's type
        // conversion.
        case "exceptionHandler": target2.setExceptionHandler(property(camelContext, ExceptionHandler.class, value)); return true;
        case "exchangepattern":
        case "exchangePattern": target2.setExchangePattern(property(camelContext, ExchangePattern.class, value)); return true;
        case "lazystartproducer":
        case "lazyStartProducer": target2.setLazyStartProducer(property(camelContext, boolean.class, value)); return true;
        case "serveruri":
        // A string value is converted to java.net.URI here. getConfiguration must not return null,
        // which holds as long as the endpoint was built with a configuration.
        case "serverUri": target2.getConfiguration().setServerUri(property(camelContext, URI.class, value)); return true;
        case "useridentifier":
        case "userIdentifier": target2.getConfiguration().setUserIdentifier(property(camelContext, java.lang.String.class, value)); return true;
        default: return false;
        }
    }

    @Override
    public Class<?> getOptionType(String name, boolean ignoreCase) {
        // The types returned here match the ones configure converts to, so both switches must
        // change together when an option is added.
        switch (ignoreCase ? name.toLowerCase() : name) {
        case "bridgeerrorhandler":
        case "bridgeErrorHandler": return boolean.class;
        case "exceptionhandler":
        case "exceptionHandler": return ExceptionHandler.class;
        case "exchangepattern":
        case "exchangePattern": return ExchangePattern.class;
        case "lazystartproducer":
        case "lazyStartProducer": return boolean.class;
        case "serveruri":
        case "serverUri": return URI.class;
        case "useridentifier":
        case "userIdentifier": return java.lang.String.class;
        default: return null;
        }
    }

    @Override
    public Object getOptionValue(Object target, String name, boolean ignoreCase) {
        com.dravanix.camel.component.UserEndpoint target2 = (com.dravanix.camel.component.UserEndpoint) target;
        switch (ignoreCase ? name.toLowerCase() : name) {
        case "bridgeerrorhandler":
        case "bridgeErrorHandler": return target2.isBridgeErrorHandler();
        case "exceptionhandler":
        case "exceptionHandler": return target2.getExceptionHandler();
        case "exchangepattern":
        case "exchangePattern": return target2.getExchangePattern();
        case "lazystartproducer":
        case "lazyStartProducer": return target2.isLazyStartProducer();
        case "serveruri":
        // Reads through to the configuration, so this reflects values set by the builder in
        // UserComponent as well as those set by configure.
        case "serverUri": return target2.getConfiguration().getServerUri();
        case "useridentifier":
        case "userIdentifier": return target2.getConfiguration().getUserIdentifier();
        default: return null;
        }
    }
}

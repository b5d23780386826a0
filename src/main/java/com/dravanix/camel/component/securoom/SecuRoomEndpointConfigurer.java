/*
 * Sets and reads SecuRoomEndpoint options by name for Camel's property binding. Four options
 * belong to the endpoint itself. serverUri and userIdentifier are forwarded to the endpoint's
 * configuration, so they act on whichever subclass the component built. Operation options such as
 * fileName or parentId have no case here and fall through to default.
 */
package com.dravanix.camel.component.securoom;

import org.apache.camel.CamelContext;
import org.apache.camel.spi.GeneratedPropertyConfigurer;
import org.apache.camel.spi.PropertyConfigurerGetter;
import org.apache.camel.support.component.PropertyConfigurerSupport;

@SuppressWarnings("unchecked")
public class SecuRoomEndpointConfigurer extends PropertyConfigurerSupport implements GeneratedPropertyConfigurer, PropertyConfigurerGetter {

    @Override
    public boolean configure(CamelContext camelContext, Object obj, String name, Object value, boolean ignoreCase) {
        SecuRoomEndpoint target = (SecuRoomEndpoint) obj;
        // With ignoreCase true the name is lower-cased first, so 'ServerUri' matches only through
        // the 'serveruri' label. The value is converted to the option's type before the setter
        // runs.
        switch (ignoreCase ? name.toLowerCase() : name) {
        case "bridgeerrorhandler":
        case "bridgeErrorHandler": target.setBridgeErrorHandler(property(camelContext, boolean.class, value)); return true;
        case "exceptionhandler":
        case "exceptionHandler": target.setExceptionHandler(property(camelContext, org.apache.camel.spi.ExceptionHandler.class, value)); return true;
        case "exchangepattern":
        case "exchangePattern": target.setExchangePattern(property(camelContext, org.apache.camel.ExchangePattern.class, value)); return true;
        case "lazystartproducer":
        case "lazyStartProducer": target.setLazyStartProducer(property(camelContext, boolean.class, value)); return true;
        case "serveruri":
        // This goes through getConfiguration(), so it needs the endpoint to already hold a
        // configuration.
        case "serverUri": target.getConfiguration().setServerUri(property(camelContext, java.net.URI.class, value)); return true;
        case "useridentifier":
        case "userIdentifier": target.getConfiguration().setUserIdentifier(property(camelContext, java.lang.String.class, value)); return true;
        default: return false;
        }
    }

    /**
     * Gives the Java type used for converting the value; null marks a name this endpoint does not
     * know.
     */
    @Override
    public Class<?> getOptionType(String name, boolean ignoreCase) {
        switch (ignoreCase ? name.toLowerCase() : name) {
        case "bridgeerrorhandler":
        case "bridgeErrorHandler": return boolean.class;
        case "exceptionhandler":
        case "exceptionHandler": return org.apache.camel.spi.ExceptionHandler.class;
        case "exchangepattern":
        case "exchangePattern": return org.apache.camel.ExchangePattern.class;
        case "lazystartproducer":
        case "lazyStartProducer": return boolean.class;
        case "serveruri":
        case "serverUri": return java.net.URI.class;
        case "useridentifier":
        case "userIdentifier": return java.lang.String.class;
        default: return null;
        }
    }

    @Override
    public Object getOptionValue(Object obj, String name, boolean ignoreCase) {
        SecuRoomEndpoint target = (SecuRoomEndpoint) obj;
        switch (ignoreCase ? name.toLowerCase() : name) {
        case "bridgeerrorhandler":
        case "bridgeErrorHandler": return target.isBridgeErrorHandler();
        case "exceptionhandler":
        case "exceptionHandler": return target.getExceptionHandler();
        case "exchangepattern":
        case "exchangePattern": return target.getExchangePattern();
        case "lazystartproducer":
        case "lazyStartProducer": return target.isLazyStartProducer();
        case "serveruri":
        // The value is read back from the configuration, so it shows what the component,
        // setProperties or configure last stored there.
        case "serverUri": return target.getConfiguration().getServerUri();
        case "useridentifier":
        case "userIdentifier": return target.getConfiguration().getUserIdentifier();
        default: return null;
        }
    }
}

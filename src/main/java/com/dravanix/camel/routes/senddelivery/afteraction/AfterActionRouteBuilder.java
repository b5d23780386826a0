/*
 * Abstract base for Artemis route builders that carry a source URI, handler prefix and id;
 * subclasses define their route in configureRoute, which the final doConfigure always calls.
 */
package com.dravanix.camel.routes.senddelivery.afteraction;

import com.dravanix.camel.routes.base.ArtemisRouteBuilder;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor(access = AccessLevel.PUBLIC)
@Getter
public abstract class AfterActionRouteBuilder extends ArtemisRouteBuilder {

    private final String fromUri;

    private final String handlerPrefix;

    private final String id;

    /**
     * Joins the parts as prefix, colon-space, URI, space-dash-space, id; for example "P",
     * "direct:x" and "7" give "P: direct:x - 7".
     */
    public static String constructRouteId(String handlerPrefix, String fromUri, String id) {
        return new StringBuilder()
            .append(handlerPrefix).append(": ")
            .append(fromUri).append(" - ")
            .append(id)
            .toString();
    }

    public abstract void configureRoute() throws Exception;

    @Override
    public final void doConfigure() throws Exception {
        configureRoute();
    }

    public String getRouteId() {
        return constructRouteId(handlerPrefix, fromUri, id);
    }
}

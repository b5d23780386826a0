/*
 * The final configure always installs the jms interceptors first and only then lets the subclass
 * define its routes in doConfigure.
 */
package com.dravanix.camel.routes.base;

import org.apache.camel.builder.RouteBuilder;

public abstract class ArtemisRouteBuilder extends RouteBuilder {
    @Override
    public final void configure() throws Exception {
        ArtemisInterceptHelper.interceptArtemis(getRouteCollection());
        doConfigure();
    }

    public abstract void doConfigure() throws Exception;
}

/*
 * Joins per-configuration iteration with the jms interceptors. The base runs executeOnce once
 * before its loop, and this class seals it to register the interceptors. Subclasses put any
 * one-time setup in executeOneTime instead.
 */
package com.dravanix.camel.routes.base;

import com.dravanix.camel.config.IterableConfiguration;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

public abstract class IteratingArtemisRouteBuilder<G extends IterableConfiguration> extends IteratingRouteBuilder<G> {

    @Override
    public final void executeOnce() throws Exception {
        ArtemisInterceptHelper.interceptArtemis(getRouteCollection());
        executeOneTime();
    }

    @SuppressFBWarnings(
            value = "ACEM_ABSTRACT_CLASS_EMPTY_METHODS",
            justification = "This method is intentionally not abstract, as it serves as the replacement for the executeOnce() " +
                    "method, which is also optionally overridable")
    public void executeOneTime() {}
}

/*
 * Wraps a URL path template: compose fills its placeholders through URIUtil, while str and
 * getUrlTemplate return the template unchanged.
 */
package com.dravanix.sdk.base.api;

import com.dravanix.sdk.base.api.util.URIUtil;

import org.jetbrains.annotations.NotNull;

public record ApiEndpoint(String urlTemplate) {
    public String compose(Object... params) {
        return URIUtil.composeUrlWithParameters(urlTemplate, params);
    }

    public String str() {
        return urlTemplate;
    }

    @NotNull
    @Override
    public String toString() {
        // Always throws, so string concatenation or logging of an endpoint fails; use str() or
        // compose() instead.
        throw new IllegalCallerException("Use parse() method to get url");
    }

    public String getUrlTemplate() {
        return urlTemplate;
    }
}

/*
 * Supplies fixed title, HTML description, version and support contact constants for documenting
 * the customer REST API, and its private constructor, over a class with no instance fields, keeps
 * it from being instantiated outside itself.
 */
package com.dravanix.camel.config.rest;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@Accessors(fluent = true)
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class CustomerRestConfiguration {

    public static final String API_TITLE = "Vendor Rest Api";

    /**
     * The HTML tells clients that authentication, when configured, uses the x-auth-token header
     * with a token set in the Process Client configuration.
     */
    public static final String API_DESCRIPTION = "<p>A Rest Api, that is used to integrate processes with a Vendor Server</p>"
            + "<p><u>Authentication:</u></p>"
            + "<p>"
            + "If configured, authentication is done via the token header:<br/>"
            + "<b>x-auth-token</b><br/>"
            + "The token is set in the configuration of the Process Client"
            + "</p>";

    public static final String API_VERSION = "1.0";

    public static final String API_CONTACT_NAME = "Vendor Support";

    public static final String API_CONTACT_EMAIL = "support@vendor.example";

    public static final String API_CONTACT_URL = "https://www.vendor.example/service/support-anfrage";

}

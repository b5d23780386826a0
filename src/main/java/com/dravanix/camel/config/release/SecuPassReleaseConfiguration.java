/*
 * Holds one polling setup (the interval, server URL and account name) and derives its
 * IterableConfiguration identifier from the server URL and the user.
 */
package com.dravanix.camel.config.release;

import com.dravanix.camel.config.IterableConfiguration;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SecuPassReleaseConfiguration implements IterableConfiguration {

    /**
     * The interval to poll in
     */
    String pollInterval = "5m";

    /**
     * The server url
     */
    String dravanixServerUrl;

    /**
     * The name of the account
     */
    String dravanixUser;

    @Override
    public String getUniqueIdentifiable() {
        return dravanixServerUrl + " - " + dravanixUser;
    }

}

/*
 * Checked exception for sync failures, built empty, with a message, or with a message and cause.
 */
package com.dravanix.camel.model.sync;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class SyncException extends Exception {

    public SyncException(String message) {
        super(message);
    }

    public SyncException(String message, Throwable cause) {
        super(message, cause);
    }

}

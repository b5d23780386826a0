/*
 * Lists the two boxes a poll can read deliveries from, each mapped to a string equal to its
 * constant name.
 */
package com.dravanix.camel.component.configuration;

import java.util.Arrays;

public enum DeliveryFolder {
    OUTBOX("OUTBOX"), INBOX("INBOX");

    private final String folder;

    DeliveryFolder(String folder) {
        this.folder = folder;
    }

    /**
     * The match is exact and case-sensitive, so "inbox" or null yields false.
     */
    public static boolean folderExists(String operationString) {
        return Arrays.stream(DeliveryFolder.values())
                .anyMatch(op -> op.toString().equals(operationString));
    }


    @Override
    public String toString() {
        return folder;
    }

}

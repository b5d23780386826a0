/*
 * Names the action a sync step takes on a node, parses it from loose text, and maps each constant
 * to a Camel direct endpoint whose URI is built from the constant's name.
 */
package com.dravanix.camel.routes.sharesync.action;

import org.apache.commons.lang3.StringUtils;

public enum SyncAction {

    none,
    download,
    delete,
    error,
    mark_for_delete;

    private static final String CAMEL_URI_PREFIX = "direct:ShareSyncAction";

    @SuppressWarnings("unused")
    public static SyncAction fromString(String text) {

        if (text == null) {
            return SyncAction.none;
        }

        // Matching ignores case, so "REMOVE" and "Del" both give mark_for_delete. The delete-like
        // words never yield delete itself, and unknown text throws instead of falling back to
        // none.
        return switch (text.toLowerCase()) {
            case "none", "ignore", "nothing" -> SyncAction.none;
            case "download" -> SyncAction.download;
            case "delete", "remove", "del" -> SyncAction.mark_for_delete;
            case "error" -> SyncAction.error;
            default -> throw new UnsupportedOperationException("Could not find Action for String \"" + text + "\"");
        };
    }

    /**
     * capitalize only raises the first letter, so mark_for_delete gives
     * direct:ShareSyncActionMark_for_delete and download gives direct:ShareSyncActionDownload.
     */
    public String getCamelUri() {
        return CAMEL_URI_PREFIX + StringUtils.capitalize(this.name());
    }

    @SuppressWarnings("unused")
    public boolean isDownload() {
        return this == SyncAction.download;
    }

    @SuppressWarnings("unused")
    public boolean isError() {
        return this == SyncAction.error;
    }

    @SuppressWarnings("unused")
    public boolean isMarkForDelete() {
        return this == SyncAction.mark_for_delete;
    }

    public boolean isNone() {
        return this == SyncAction.none;
    }
}

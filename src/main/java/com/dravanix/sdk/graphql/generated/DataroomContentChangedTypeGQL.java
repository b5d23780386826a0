/*
 * Lists the kinds of change a content-changed event can report, each constant carrying the exact
 * name used in the GraphQL schema.
 */
package com.dravanix.sdk.graphql.generated;

/**
 * Types of event cause {@link DataroomContentChangedGQL}
 */
public enum DataroomContentChangedTypeGQL {

    /**
     * Dataroom content item was added.
     */
    ADDED("ADDED"),


    /**
     * Dataroom content item was removed.
     */
    REMOVED("REMOVED"),


    /**
     * Dataroom file was removed because of it's violation of MIME type allow list.
     */
    REMOVED_MIME_TYPE_NOT_ALLOWED("REMOVED_MIME_TYPE_NOT_ALLOWED"),


    /**
     * Dataroom file was removed because of virus detected.
     */
    REMOVED_VIRUS("REMOVED_VIRUS"),


    /**
     * Dataroom file was removed because of it's failed file review.
     */
    REMOVED_FILE_REVIEW_FAILED("REMOVED_FILE_REVIEW_FAILED"),


    /**
     * Dataroom content item was moved to different location.
     */
    MOVED_TO("MOVED_TO"),


    /**
     * Dataroom content item was moved from different location.
     */
    MOVED_FROM("MOVED_FROM"),


    /**
     * Dataroom content item was renamed.
     */
    RENAMED("RENAMED"),
    ;

    /**
     * Holds the schema spelling, which here matches the constant name.
     */
    private final String graphqlName;

    DataroomContentChangedTypeGQL(String graphqlName) {
        this.graphqlName = graphqlName;
    }

    /**
     * Returns the schema name instead of relying on Enum.name(), so string conversion always
     * yields graphqlName.
     */
    @Override
    public String toString() {
        return graphqlName;
    }
}

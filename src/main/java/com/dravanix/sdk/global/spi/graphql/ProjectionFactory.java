/*
 * Builds the field selection for the forwarded-inbox list query, requesting only the inbox owner
 * address, the sole field the adapter reads back from each result.
 */
package com.dravanix.sdk.global.spi.graphql;

import com.dravanix.sdk.graphql.generated.ForwardedInboxesProjection;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.experimental.UtilityClass;

@UtilityClass
@SuppressFBWarnings(value = "CE_CLASS_ENVY", justification = "false positive, as this classes job is to create instances of the projection roots, which means it will mainly call those classes")
public class ProjectionFactory {
    public ForwardedInboxesProjection createListForwardedInboxesProjectionRoot() {
        return new ForwardedInboxesProjection().inboxOwnerAddress();
    }
}

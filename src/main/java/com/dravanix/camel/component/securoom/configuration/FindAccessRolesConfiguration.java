/*
 * Holds the single parameter needed to look up access roles, the ID of a dataroom or folder,
 * alongside the inherited server URI and user identifier. The constructor fixes the operation to
 * FIND_ACCESS_ROLES and copies the ID as given, with no check even though the option is marked
 * required. Lombok supplies the accessors, toString, and an equals/hashCode that includes the
 * parent's fields.
 */
package com.dravanix.camel.component.securoom.configuration;

import java.net.URI;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.camel.spi.Metadata;
import org.apache.camel.spi.UriParam;
import org.apache.camel.spi.UriParams;

/**
 * The purpose of this class is to hold the configuration properties of the
 * FIND_ACCESS_ROLES operation.
 * 
 * @see SecuRoomOperation.FIND_ACCESS_ROLES
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
@UriParams
public class FindAccessRolesConfiguration extends SecuRoomRouteConfiguration {
    public static final String TARGET_DATAROOM_OR_FOLDER_ID_PROPERTY = "targetDataroomOrFolderId";

    @UriParam(description = "The ID of the target dataroom or folder.")
    @Metadata(required = true)
    private String targetDataroomOrFolderId;

    public FindAccessRolesConfiguration(URI uri, String userIdentifier, String targetDataroomOrFolderId) {
        setOperation(SecuRoomOperation.FIND_ACCESS_ROLES);

        setServerUri(uri);
        setUserIdentifier(userIdentifier);

        this.targetDataroomOrFolderId = targetDataroomOrFolderId;
    }
}

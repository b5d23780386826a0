/*
 * Holds the parameters for listing the children of a dataroom or folder: the parent ID, an
 * optional file name filter, and two flags that control escaping of invalid characters and limit
 * results to downloadable files. The constructor sets the FIND_CHILDREN operation and the
 * inherited server URI and user identifier, and copies the parent ID and filter as given. Lombok
 * generates the accessors, toString, and an equals/hashCode covering the parent's fields.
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
 * FIND_CHILDREN operation.
 * 
 * @see SecuRoomOperation.FIND_CHILDREN
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
@UriParams
public class FindChildrenConfiguration extends SecuRoomRouteConfiguration {
    public static final String PARENT_ID_PROPERTY = "parentId";
    public static final String FILE_NAME_FILTER_PROPERTY = "fileNameFilter";
    public static final String ESCAPE_INVALID_CHARACTERS_PROPERTY = "escapeInvalidCharacters";
    public static final String ONLY_DOWNLOADABLE_FILES_PROPERTY = "onlyDownloadableFiles";

    @UriParam(description = "The ID of the parent, containing the children. Must be a Dataroom ID or a Folder ID.")
    @Metadata(required = true)
    private String parentId;

    @UriParam(description = "The name of the content to filter the search result")
    private String fileNameFilter;

    /**
     * The constructor never assigns this flag or onlyDownloadableFiles. They keep false and true
     * unless changed afterwards through the Lombok setters.
     */
    @UriParam(description = "When disabled, an exception is thrown, when a name is given, that contains invalid characters. When enabled, they are instead replaced by the escape character and the process continues", defaultValue = "false")
    @Metadata(required = false)
    private boolean escapeInvalidCharacters = false;

    @UriParam(description = "When enabled, only files, that can be downloaded will be loaded. Note that there can be more files, which already exist, but are not downloadable yet, which means files with the same name can not be uploaded again.", defaultValue = "true")
    @Metadata(required = false)
    private boolean onlyDownloadableFiles = true;


    /**
     * Unlike the poll and report constructors, nothing here is merged with defaults. Both strings
     * are copied unchanged, so a null fileNameFilter stays null, and parentId is not checked
     * although it is marked required.
     */
    public FindChildrenConfiguration(URI uri, String userIdentifier, String parentId, String fileNameFilter) {
        setOperation(SecuRoomOperation.FIND_CHILDREN);

        setServerUri(uri);
        setUserIdentifier(userIdentifier);

        this.parentId = parentId;
        this.fileNameFilter = fileNameFilter;
    }
}

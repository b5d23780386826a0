/*
 * Holds a dataroom file that also carries the server URI and user credentials needed to fetch its
 * content. It is built either by Jackson from JSON or through downloadFileBuilder. The constructor
 * pushes the common file fields into DataroomFile through its setters and keeps only user and uri
 * here. getInputStream turns the stored UserDTO into a user, decrypting password and secuPass when
 * they are ciphers. It then opens a SecuRoomSdkFacade on uri and asks it for a stream of this
 * file, so user and uri must both be set before it is called.
 */
package com.dravanix.sdk.securoom.model.file;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.dravanix.sdk.base.api.UserFactoryFacade;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.util.PasswordUtil;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.base.model.graphql.ShouldFullyImplementGraphQLModel;
import com.dravanix.sdk.securoom.api.SecuRoomSdkFacade;

import java.io.InputStream;
import java.net.URI;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.FieldDefaults;

/**
 * Downloadable file. It provides an {@link InputStream} accessor.
 *
 * @see com.dravanix.sdk.securoom.model.file.DataroomFile
 */
@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@EqualsAndHashCode(callSuper = true)
@JsonRootName(DownloadFile.JSON_OBJECT_NAME)
@ShouldFullyImplementGraphQLModel
public class DownloadFile extends DataroomFile {

    /**
     * JSON root name of this object.
     */
    public static final String JSON_OBJECT_NAME = "DownloadFile";

    /**
     * JSON property name of the {@link UserDTO}.
     */
    public static final String USER_PROPERTY = "user";

    /**
     * JSON property name of the server {@link URI}.
     */
    public static final String URI_PROPERTY = "dravanixServerUrl";

    /**
     * Serialized under "dravanixServerUrl" rather than the field name, and the constructor reads the
     * same property.
     */
    @JsonProperty(URI_PROPERTY)
    private URI uri;

    @JsonProperty(USER_PROPERTY)
    private UserDTO user;

    /**
     * Jackson calls this constructor, mapping JSON "fileState" to state and "lastModified" to
     * fileSystemLastModified. The generated builder's setters follow these parameter names, for
     * example state and fileSystemLastModified.
     */
    @JsonCreator
    @Builder(builderMethodName = "downloadFileBuilder")
    public DownloadFile(@JsonProperty("id") String id, @JsonProperty("intendedForSharingAt") Long intendedForSharingAt,
                        @JsonProperty("sharedAt") Long sharedAt, @JsonProperty("name") String name,
                        @JsonProperty("size") Long size, @JsonProperty("sharer") String sharer,
                        @JsonProperty("fileState") String state, @JsonProperty("parentId") String parentId,
                        @JsonProperty("parentName") String parentName,
                        @JsonProperty("lastModified") Long fileSystemLastModified, @JsonProperty("fileInformation") FileInformation fileInformation,
                        @JsonProperty("encrypted") Boolean encrypted, @JsonProperty("fileVersionInformation") FileVersionInformation fileVersionInformation,
                        @JsonProperty("deletionDate") Long deletionDate, @JsonProperty(USER_PROPERTY) UserDTO user,
                        @JsonProperty(URI_PROPERTY) URI uri) {
        super.setId(id);
        super.setIntendedForSharingAt(intendedForSharingAt);
        super.setSharedAt(sharedAt);
        super.setName(name);
        super.setSize(size);
        super.setSharer(sharer);
        super.setFileState(state);
        super.setParentId(parentId);
        super.setParentName(parentName);
        super.setLastModified(fileSystemLastModified);
        super.setFileInformation(fileInformation);
        super.setEncrypted(encrypted);
        super.setFileVersionInformation(fileVersionInformation);
        super.setDeletionDate(deletionDate);
        this.user = user;
        this.uri = uri;
    }

    /**
     * Create a secuRoom instance and create a binary stream.
     *
     * @return Binary {@link InputStream}.
     * @throws DRAVANIXException If the stream cannot be created.
     */
    @JsonIgnore
    public InputStream getInputStream() throws DRAVANIXException {
        // Nothing is cached: every call builds a new user and facade, and a null user throws
        // NullPointerException before any stream is created.
        return new SecuRoomSdkFacade(UserFactoryFacade.createUser(user.getIdentifier(), PasswordUtil.decryptPasswordIfCipher(user.getPassword()), PasswordUtil.decryptPasswordIfCipher(user.getSecuPass())), uri).createInputStreamForFile(this);
    }
}

/*
 * Deletion and reading each build a new SecuRoomSdkFacade from the stored user and server URI, so
 * the object holds no open connection and can be rebuilt from JSON with just the file, URI and
 * user. Size, name and times come from the wrapped file without a server call, existence is
 * assumed, and writing is refused.
 */
package com.dravanix.camel.model.datatype.file;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.securoom.api.SecuRoomSdkFacade;
import com.dravanix.sdk.securoom.model.file.DownloadFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import lombok.Data;
import lombok.SneakyThrows;

/**
 * Wrapper for DRAVANIX SecuRoomSdk DownloadFile so it can be used as body or header in camel routes
 */
@Data
public class SecuRoomFile implements RouteFile {

    private final DownloadFile file;
    private final URI dravanixServerUrl;
    private final UserDTO user;

    /**
     * Restores all three parts exactly as written, so the URI and user need not match those of the
     * file.
     */
    @JsonCreator
    public SecuRoomFile(
            @JsonProperty("file") DownloadFile file,
            @JsonProperty("dravanixServerUrl") URI dravanixServerUrl,
            @JsonProperty("user") UserDTO user)
    {
        this.file = file;
        this.dravanixServerUrl = dravanixServerUrl;
        this.user = user;
    }

    /**
     * Takes the server URI and the user from the file itself.
     */
    public SecuRoomFile(DownloadFile file) {
        this.file = file;
        this.dravanixServerUrl = file.getUri();
        this.user = file.getUser();
    }

    @JsonIgnore
    @SneakyThrows
    @Override
    public void delete() {
        new SecuRoomSdkFacade(user, dravanixServerUrl).deleteFile(getId());
    }

    @JsonIgnore
    @Override
    public boolean exists() {
        // Answers true without asking the server.
        return true;
    }

    @JsonIgnore
    @Override
    public Long getContentLength() {
        return file.getSize();
    }

    @JsonIgnore
    @Override
    public String getContentType() {
        return "application/octet-stream";
    }

    @JsonIgnore
    public String getId() {
        return file.getId();
    }

    @JsonIgnore
    public String getParentId() {
        return file.getParentId();
    }

    @JsonIgnore
    public String getParentName() {
        return file.getParentName();
    }

    @JsonIgnore
    @SneakyThrows
    @Override
    public InputStream getInputStream() throws IOException {
        // Every call opens a new stream through a fresh facade, and checked exceptions from it
        // escape unchecked.
        return new SecuRoomSdkFacade(user, dravanixServerUrl).createInputStreamForFile(file);
    }

    @JsonIgnore
    @Override
    public OutputStream getOutputStream() {
        throw new UnsupportedOperationException("SecuRoomFile does not support writing");
    }

    @JsonIgnore
    @Override
    public Long getLastModified() {
        return file.getLastModified();
    }

    @JsonIgnore
    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public String toString() {
        // Shows only the id and name, leaving out the user held in the object.
        return getClass().getSimpleName() + "(id=" + getId() + ", name=" + getName() + ")";
    }
}

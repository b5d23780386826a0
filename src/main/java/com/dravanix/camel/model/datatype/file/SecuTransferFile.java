/*
 * Wraps a file DTO so that routes can carry it and it survives JSON round trips under the fileDTO
 * property. Streams are taken from the DTO itself, while deletion builds a FileSdkFacade from the
 * DTO's user and URI and removes the file by UUID.
 */
package com.dravanix.camel.model.datatype.file;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.camel.context.StaticBeanLoader;
import com.dravanix.camel.model.datatype.converter.GenericConverter;
import com.dravanix.sdk.file.api.FileSdkFacade;
import com.dravanix.sdk.file.model.file.dto.DownloadFileDTO;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.Data;
import lombok.SneakyThrows;

/**
 * Wrapper for DRAVANIX SecuTransferSdk DownloadFile so it can be used as body or header in camel routes
 */
@Data
public class SecuTransferFile implements RouteFile {

    private final DownloadFileDTO fileDTO;

    @JsonCreator
    @SneakyThrows
    public SecuTransferFile(@JsonProperty("fileDTO") DownloadFileDTO fileDTO) {
        // Stores the result of the GenericConverter bean's copy rather than the argument, so the
        // bean loader must be ready whenever one is built, including during deserialization.
        // Checked exceptions escape unchecked through SneakyThrows.
        this.fileDTO = StaticBeanLoader.findBean(GenericConverter.class).copy(fileDTO);
    }

    @JsonIgnore
    @SneakyThrows
    @Override
    public void delete() {
        new FileSdkFacade(fileDTO.getUser(), fileDTO.getUri()).deleteFile(getUuid());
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
        return fileDTO.getContentLength();
    }

    @JsonIgnore
    @Override
    public String getContentType() {
        return "application/octet-stream";
    }

    @JsonIgnore
    @Override
    public InputStream getInputStream() {
        return fileDTO.getInputStream();
    }

    @JsonIgnore
    @Override
    public OutputStream getOutputStream() throws IOException {
        // Unlike the other remote wrappers, writing is handed to the DTO instead of being refused.
        return fileDTO.getOutputStream();
    }

    @JsonIgnore
    @Override
    public Long getLastModified() {
        return fileDTO.getLastModified();
    }

    @JsonIgnore
    @Override
    public String getName() {
        return fileDTO.getName();
    }

    @JsonIgnore
    public String getUuid() {
        return fileDTO.getUuid();
    }

    @Override
    public String toString() {
        // Shows only the UUID and name.
        return getClass().getSimpleName() + "(uuid=" + getUuid() + ", name=" + getName() + ")";
    }
}

/*
 * Exposes a file on an FTP server as a RouteFile that can be written to JSON and restored. Only
 * the listing entry and the connection's host, port and username are stored. The FTPOperations
 * used for deleting, checking and reading are looked up from the FTPConnectionService bean on
 * every construction, including Jackson deserialization, so that bean must be available whenever a
 * JSON copy is read back. Reading streams the file by its path, while writing is refused.
 */
package com.dravanix.camel.model.datatype.file;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.camel.context.StaticBeanLoader;
import com.dravanix.camel.model.ftp.DravanixFTPFile;
import com.dravanix.camel.service.ftp.FTPConnectionService;
import com.dravanix.camel.service.ftp.FTPOperations;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
@JsonIgnoreProperties(ignoreUnknown = true)
public class FTPFile implements RouteFile {

    private final DravanixFTPFile dravanixFTPFile;
    private final String host;
    private final int port;
    private final String username;

    /**
     * Left out of JSON because the constructor rebuilds it from host, port and username.
     */
    @JsonIgnore
    private final FTPOperations ftpOperations;

    @JsonCreator
    public FTPFile(
            @JsonProperty("dravanixFTPFile") DravanixFTPFile dravanixFTPFile,
            @JsonProperty("host") String host,
            @JsonProperty("port") int port,
            @JsonProperty("username") String username)
    {
        this.dravanixFTPFile = dravanixFTPFile;
        this.host = host;
        this.port = port;
        this.username = username;
        this.ftpOperations = StaticBeanLoader
                .findBean(FTPConnectionService.class)
                .getFtpOperations(host, port, username);
    }

    /**
     * Takes host, port and username from the given operations' configuration and then looks the
     * operations up again through the bean, so the stored instance comes from the bean rather than
     * being the argument itself.
     */
    public FTPFile(DravanixFTPFile dravanixFTPFile, FTPOperations ftpOperations) {
        this(
                dravanixFTPFile,
                ftpOperations.getFtpConfiguration().getHost(),
                ftpOperations.getFtpConfiguration().getPort(),
                ftpOperations.getFtpConfiguration().getUsername());
    }

    @JsonIgnore
    @Override
    public void delete() {
        ftpOperations.recursiveDeleteFile(dravanixFTPFile.getPath());
    }

    @JsonIgnore
    @Override
    public boolean exists() {
        return ftpOperations.existsFile(dravanixFTPFile.getPath());
    }

    @Override
    public Long getContentLength() {
        return dravanixFTPFile.getSize();
    }

    @JsonIgnore
    @Override
    public String getContentType() {
        // No type detection is done, so every FTP file is reported as generic binary.
        return "application/octet-stream";
    }

    @JsonIgnore
    @Override
    public InputStream getInputStream() throws IOException {
        return ftpOperations.retrieveFileToStream(dravanixFTPFile.getPath());
    }

    @JsonIgnore
    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new UnsupportedOperationException("FTPFile does not support writing");
    }

    @Override
    public Long getLastModified() {
        return dravanixFTPFile.getLastModified();
    }

    @Override
    public String getName() {
        return dravanixFTPFile.getName();
    }
}

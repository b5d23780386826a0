/*
 * Wraps a local java.nio Path as a RouteFile and reads size, timestamps and content straight from
 * the file system on every call. In JSON the path travels only as the absolutePath property
 * written by getAbsolutePath, which the string constructor turns back into a Path.
 */
package com.dravanix.camel.model.datatype.file;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import jakarta.activation.FileTypeMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Date;

import lombok.Data;
import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

@Data
@RequiredArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class FileSystemFile implements RouteFile {

    @JsonIgnore
    private final Path file;

    @JsonCreator
    @SuppressFBWarnings(
            value = "PATH_TRAVERSAL_IN",
            justification = "It is a requirement, that paths are directly passed to this model object."
                    + " Any potential path traversals have to be caught before")
    public FileSystemFile(@JsonProperty("absolutePath") String absolutePath) {
        // The string is used as given, so a relative path resolves against the working directory
        // only when it is accessed.
        file = Paths.get(absolutePath);
    }

    @JsonIgnore
    @SneakyThrows
    @Override
    public void delete() {
        // SneakyThrows lets an IOException, for example for a missing file or a non-empty
        // directory, escape unchecked from a method that declares none.
        Files.delete(file);
    }

    @JsonIgnore
    @Override
    public boolean exists() {
        return Files.exists(file);
    }

    public String getAbsolutePath() {
        return file.toAbsolutePath().toString();
    }

    @JsonIgnore
    @SneakyThrows
    @Override
    public Long getContentLength() {
        return Files.size(file);
    }

    @JsonIgnore
    @Override
    public String getContentType() {
        // The type is guessed from the file name by the default activation FileTypeMap.
        return FileTypeMap.getDefaultFileTypeMap().getContentType(file.toFile());
    }

    @JsonIgnore
    public Long getCreatedDate() {
        try {
            // Returns null instead of failing when the attributes cannot be read.
            return Files.readAttributes(file, BasicFileAttributes.class).creationTime().toMillis();
        } catch (IOException e) {
            return null;
        }
    }

    @JsonIgnore
    public Long getCreatedDateDelta() {
        Long createdDate = getCreatedDate();
        // Gives milliseconds since creation: a file created at 1000 and checked at 4000 gives
        // 3000, and a null creation time stays null.
        return createdDate == null ? null : new Date().getTime() - createdDate;
    }

    @JsonIgnore
    @Override
    public InputStream getInputStream() throws IOException {
        return Files.newInputStream(file);
    }

    @JsonIgnore
    @Override
    public OutputStream getOutputStream() throws IOException {
        return Files.newOutputStream(file);
    }

    @SneakyThrows
    @JsonIgnore
    @Override
    public Long getLastModified() {
        return Files.getLastModifiedTime(file).toMillis();
    }

    @Override
    public String getName() {
        Path fileName = file.getFileName();
        // A path with no name element, such as a root, falls back to its full string form.
        if (fileName == null) {
            return file.toString();
        }
        return fileName.toString();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(filePath=" + getAbsolutePath() + ")";
    }
}

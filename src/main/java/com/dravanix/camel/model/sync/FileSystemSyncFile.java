/*
 * Wraps a local file path and reads size, times and name from disk on every call, so nothing is
 * cached. Getter I/O failures surface unchecked through SneakyThrows, while delete and
 * getInputStream declare IOException. getNow supplies the clock for both delta methods and can be
 * overridden.
 */
package com.dravanix.camel.model.sync;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.SneakyThrows;

@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
public class FileSystemSyncFile extends BaseSyncNode implements SyncFile {
    private final Path file;

    public void delete() throws IOException {
        // Throws if the file is already gone rather than ignoring it.
        Files.delete(file);
    }

    @Override
    public boolean exists() {
        return Files.exists(file);
    }

    public String getAbsolutePath() {
        return file.toAbsolutePath().toString();
    }

    @SneakyThrows
    @Override
    public Long getContentLength() {
        // Read afresh on each call; a missing file raises an IOException that is not declared.
        return Files.size(file);
    }

    @SneakyThrows
    public Long getCreatedDate() {
        return Files.readAttributes(file, BasicFileAttributes.class).creationTime().toMillis();
    }

    public Long getCreatedDateDelta() {
        // Milliseconds since creation: created at 5000 with now at 8000 gives 3000.
        return getNow().getTime() - getCreatedDate();
    }

    /**
     * Kept out of JSON so serialising the node never opens the file; the caller owns the stream
     * and must close it.
     */
    @JsonIgnore
    public InputStream getInputStream() throws IOException {
        return Files.newInputStream(file);
    }

    @SneakyThrows
    @Override
    public Long getLastModified() {
        // In whole seconds, as FTP and SFTP keep them, so a copy there compares equal to this file.
        return Files.getLastModifiedTime(file).toMillis() / 1000 * 1000;
    }

    @Override
    public Long getLastModifiedDelta() {
        return getNow().getTime() - getLastModified();
    }

    @Override
    public String getName() {
        var fileName = this.file.getFileName();
        // getFileName is null for a path with no name elements, such as a root, so the whole path
        // string is used instead.
        return fileName == null ? this.file.toString() : fileName.toString();
    }

    @Override
    public String getNameUnchecked() {
        return getName();
    }

    protected Date getNow() {
        return new Date();
    }

    @Override
    public String toString() {
        // Replaces Lombok's toString to show the absolute path.
        return getClass().getSimpleName() + "(filePath=" + getAbsolutePath() + ")";
    }
}

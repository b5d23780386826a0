/*
 * Backs an UploadFile with a local Path. When name or last-modified time are missing they are read
 * from the file system, and size and content always are. File system IOExceptions from the getters
 * are rethrown unchecked.
 */
package com.dravanix.sdk.securoom.model.file;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.SneakyThrows;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import org.apache.commons.lang3.StringUtils;

/**
 * Container, which enriches an {@link UploadFile} with an existing {@link Path}.
 *
 * @see com.dravanix.sdk.securoom.model.file.UploadFile
 */
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@Getter
@EqualsAndHashCode(callSuper = true)
@ToString
public class IOUploadFile extends UploadFile {

    Path file;

    /**
     * Only the core file fields are set, so fileInformation and version data stay unset.
     */
    @Builder(builderMethodName = "iOUploadFileBuilder")
    public IOUploadFile(Path file, String id, Long intendedForSharingAt, Long sharedAt, String name, Long size, String sharer, String state, String parentId, Long fileSystemLastModified) {
        this.file = file;
        super.setId(id);
        super.setIntendedForSharingAt(intendedForSharingAt);
        super.setSharedAt(sharedAt);
        super.setName(name);
        super.setSize(size);
        super.setSharer(sharer);
        super.setFileState(state);
        super.setParentId(parentId);
        super.setLastModified(fileSystemLastModified);
    }

    @SneakyThrows
    @Override
    public Long getLastModified() {
        // An explicit timestamp wins; otherwise the file's modification time in epoch milliseconds
        // is used.
        return super.getLastModified() != null ? super.getLastModified() : Files.getLastModifiedTime(file).toMillis();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return Files.newInputStream(file);
    }

    @Override
    public String getName() {
        // A null, empty or whitespace name falls back to the path's file name; for a root path
        // getFileName is null, so the whole path string such as "/" is used.
        if (StringUtils.isBlank(super.getName())) {
            return Objects.requireNonNullElse(file.getFileName(), file).toString();
        } else {
            return super.getName();
        }
    }

    @SneakyThrows
    @Override
    public Long getSize() {
        // Always read from disk, ignoring any size passed to the constructor.
        return Files.size(file);
    }
}

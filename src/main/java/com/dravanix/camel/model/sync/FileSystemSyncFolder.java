/*
 * Wraps a local directory path so callers can create, delete and list it, with name and creation
 * time read from disk on demand. getChildren turns each entry into a sync node through
 * ShareSyncUtil, which lets traversal move down the tree. getName lists the folder first so an
 * unreadable folder fails early, while getNameUnchecked skips that check. getNow supplies the
 * clock for the age calculation and can be overridden.
 */
package com.dravanix.camel.model.sync;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dravanix.camel.routes.helper.ShareSyncUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FileUtils;

@Slf4j
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
public class FileSystemSyncFolder extends BaseSyncNode implements SyncFolder {
    private final Path folder;

    @JsonIgnore
    public void create() throws IOException {
        // Also creates missing parents, and does nothing if the directory already exists.
        Files.createDirectories(folder);
    }

    @JsonIgnore
    public void delete() throws IOException {
        // Removes the folder together with all of its contents.
        FileUtils.deleteDirectory(folder.toFile());
    }

    @Override
    public boolean exists() {
        return Files.exists(folder);
    }

    public String getAbsolutePath() {
        return folder.toAbsolutePath().toString();
    }

    @JsonIgnore
    @SneakyThrows
    public List<SyncNode> getChildren() {
        // try-with-resources closes the directory handle that Files.list holds open.
        try (var ls = Files.list(folder)) {
            // Collected eagerly, because the stream cannot be read after it is closed.
            return ls.map(ShareSyncUtil::wrapFileOrFolderSystemPath).collect(Collectors.toList());
        }
    }

    @SneakyThrows
    public Long getCreatedDate() {
        // A missing folder yields null instead of an exception, and getCreatedDateDelta passes
        // that null on.
        if (Files.notExists(folder)) {
            return null;
        }
        return Files.readAttributes(folder, BasicFileAttributes.class).creationTime().toMillis();
    }

    public Long getCreatedDateDelta() {
        var createdDate = getCreatedDate();
        // Example: created at 2000 with now at 9000 gives 7000.
        return createdDate == null ? null : getNow().getTime() - createdDate;
    }

    /**
     * JsonIgnore stops serialisation from running the listing check or failing on unreadable
     * folders.
     */
    @SneakyThrows
    @Override
    @JsonIgnore
    public String getName() {
        // Listing the folder fails if it cannot be read
        try (var files = Files.list(folder)) {
            log.debug("Successfully checked access permissions for folder {}", folder);
        }
        return getNameUnchecked();
    }

    @Override
    public String getNameUnchecked() {
        var folderName = this.folder.getFileName();
        // A root path has no file name, so the full path string stands in for it.
        return folderName == null ? this.folder.toString() : folderName.toString();
    }

    protected Date getNow() {
        return new Date();
    }

    @Override
    public String toString() {
        // Replaces Lombok's toString to show the absolute path.
        return getClass().getSimpleName() + "(folderPath=" + getAbsolutePath() + ")";
    }
}

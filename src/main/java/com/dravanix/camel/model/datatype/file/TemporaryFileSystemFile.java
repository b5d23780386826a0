/*
 * A temporary file on the local file system. The TemporaryFolderService creates it inside a folder
 * of its own, so deleting the file also removes that folder together with anything left in it. The
 * UUID travels through JSON next to the absolutePath, so a copy read back can still be released
 * through the service.
 */
package com.dravanix.camel.model.datatype.file;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.SneakyThrows;

import org.springframework.util.FileSystemUtils;

@Getter
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TemporaryFileSystemFile extends FileSystemFile implements TemporaryRouteFile {

    /**
     * Null for unmanaged files, which the TemporaryFolderService does not track.
     */
    private final UUID uuid;

    /**
     * The file itself is not created here; it appears on the first write.
     */
    public TemporaryFileSystemFile(String fileName, Path folder, UUID uuid) {
        super(folder.resolve(fileName));
        this.uuid = uuid;
    }

    @JsonCreator
    public TemporaryFileSystemFile(@JsonProperty("absolutePath") String absolutePath, @JsonProperty("uuid") UUID uuid) {
        super(absolutePath);
        this.uuid = uuid;
    }

    /**
     * Removes the file and the folder it was created in. A file that was never written or is
     * already gone is no error.
     */
    @JsonIgnore
    @SneakyThrows
    @Override
    public void delete() {
        FileSystemUtils.deleteRecursively(getFile().toAbsolutePath().getParent());
    }

    @JsonIgnore
    @SneakyThrows
    public void setLastModified(Long lastModified) {
        Files.setLastModifiedTime(getFile(), FileTime.fromMillis(lastModified));
    }
}

/*
 * Adapts a DataroomFile to the sync file interface by forwarding id, size, modification time and
 * name to it. Results are whatever the wrapped object holds, and the wrapped file is fixed at
 * construction.
 */
package com.dravanix.camel.model.sync;

import com.dravanix.sdk.securoom.model.file.DataroomFile;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Data
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class SecuRoomSyncFile extends SecuRoomSyncNode implements SyncFile {
    @Getter
    private final DataroomFile file;

    public SecuRoomSyncFile(DataroomFile file) {
        this.file = file;
    }

    @Override
    public Long getContentLength() {
        return file.getSize();
    }

    @Override
    public String getId() {
        return file.getId();
    }

    @Override
    public Long getLastModified() {
        // In whole seconds, as local files' times are compared; a missing time stays missing.
        return file.getLastModified() == null ? null : file.getLastModified() / 1000 * 1000;
    }

    @Override
    public Long getLastModifiedDelta() {
        // Milliseconds since the wrapped file's modification time, computed against the current
        // clock on each call.
        Long lastModified = getLastModified();
        return lastModified == null ? null : new Date().getTime() - lastModified;
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public String getNameUnchecked() {
        // getName does no access check here, so the unchecked variant simply forwards to it.
        return getName();
    }
}

/*
 * Describes a file on an FTP-style server by the size and modification time passed in at
 * construction, not read live.
 */
package com.dravanix.camel.model.sync;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class FTPSyncFile extends FTPSyncNode implements SyncFile {
    private Long contentLength;
    private Long lastModified;

    public FTPSyncFile(String name, boolean exists, Long contentLength, Long lastModified, String relativePath) {
        super(name, exists, relativePath);
        this.contentLength = contentLength;
        this.lastModified = lastModified;
    }

    @Override
    public Long getLastModifiedDelta() {
        // Age measured against the current clock, with lastModified taken as epoch milliseconds: a
        // file modified at 1000 with now at 4000 gives 3000.
        return new Date().getTime() - getLastModified();
    }
}

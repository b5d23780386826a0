/*
 * Describes an FTP-style folder and builds child paths relative to the connection root.
 */
package com.dravanix.camel.model.sync;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@Data
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class FTPSyncFolder extends FTPSyncNode implements SyncFolder {
    public FTPSyncFolder(String name, boolean exists, String relativePath) {
        super(name, exists, relativePath);
    }

    public String resolveChild(String child) {
        // Example: relativePath "a/b" and child "/c/" give "a/b/c". With relativePath "", the
        // outer strip turns "/c" into "c".
        String strippedChild = StringUtils.strip(child, "/");
        return StringUtils.strip(getRelativePath() + "/" + strippedChild, "/");
    }
}

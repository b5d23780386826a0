/*
 * Folder counterpart of the file model: it holds only the normalized name and path, and isFile
 * always returns false.
 */
package com.dravanix.camel.model.ftp;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class DravanixFTPFolder extends DravanixFTPNode {
    public DravanixFTPFolder(String name, String path) {
        super(name, path);
    }

    @Override
    public boolean isFile() {
        return false;
    }
}

/*
 * Base for file and folder entries that stores name and path, with subclasses reporting their kind
 * through isFile.
 */
package com.dravanix.camel.model.ftp;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public abstract class DravanixFTPNode {
    private final String name;
    private final String path;

    protected DravanixFTPNode(String rawName, String rawPath) {
        // Strip leading and trailing slashes and backslashes
        this.name = StringUtils.strip(rawName, "/\\");
        // For example, "/docs/a\" becomes "docs/a", while inner separators are kept.
        this.path = StringUtils.strip(rawPath, "/\\");
    }

    public abstract boolean isFile();
}

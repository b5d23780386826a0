/*
 * Holds the name, existence flag and root-relative path shared by FTP file and folder nodes. Name
 * and path are always stored without leading or trailing slashes or backslashes.
 */
package com.dravanix.camel.model.sync;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.commons.lang3.StringUtils;

@Data
@EqualsAndHashCode(callSuper = true)
public abstract class FTPSyncNode extends BaseSyncNode {
    private String name;
    private boolean exists;
    private String relativePath;

    /**
     * Goes through the setters so constructed values are stripped exactly like later updates. The
     * setters are final, so a subclass cannot skip this during construction.
     */
    protected FTPSyncNode(String name, boolean exists, String relativePath) {
        setName(name);
        this.exists = exists;
        setRelativePath(relativePath);
    }

    @Override
    public boolean exists() {
        return isExists();
    }

    @Override
    public String getNameUnchecked() {
        return getName();
    }

    public final void setName(String value) {
        // Example: "/dir\\" becomes "dir"; a null value stays null.
        this.name = StringUtils.strip(value, "/\\");
    }

    public final void setRelativePath(String value) {
        this.relativePath = StringUtils.strip(value, "/\\");
    }
}

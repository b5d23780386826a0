/*
 * Turns the body of a Camel message into an UploadFile. Each subclass implements process for one
 * body type, and the holder picks a subclass by matching the body's class. The shared helpers read
 * a header first and fall back to the route configuration, so a present header always wins. The
 * parent lookup validates its result and throws. The update helpers change the UploadFile only
 * when they find a usable value.
 */
package com.dravanix.camel.component.securoom.strategy.file;

import com.dravanix.camel.component.securoom.configuration.UploadFileConfiguration;
import com.dravanix.sdk.base.api.util.ValidationUtil;
import com.dravanix.sdk.securoom.model.file.UploadFile;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

/**
 * Common base class for all UploadFileLoadingStrategies
 * (the concrete strategies are found via
 * {@link UploadFileLoadingStrategyHolder#findFile(Exchange, UploadFileConfiguration)}).
 */
public abstract class UploadFileLoadingStrategy {
    /**
     * Receives an exchange whose body fits this strategy's type and returns the UploadFile to
     * upload, built from the body, headers and configuration.
     */
    public abstract UploadFile process(Exchange exchange, UploadFileConfiguration configuration);

    protected String findParentFolderUuid(UploadFileConfiguration configuration, Message message) {
        String parentFolderUuid = message.getHeader("parent", String.class);
        if (parentFolderUuid == null) {
            parentFolderUuid = configuration.getParent();
        }
        // The check runs on the header value when there is one. A header that is present but not a
        // valid UUID is not replaced by the configured value; it fails here instead.
        if (!ValidationUtil.isValidUUID(parentFolderUuid)) {
            throw new IllegalArgumentException("Could not find valid uuid for parent folder");
        }
        return parentFolderUuid;
    }

    protected Long getContentLengthFromHeader(Message message, UploadFileConfiguration configuration) {
        Long contentLength = message.getHeader("contentLength", Long.class);
        if (contentLength != null) {
            return contentLength;
        }
        // When the header is absent, the caller gets whatever the configuration holds, even if
        // that is null.
        return configuration.getContentLength();
    }

    protected String getFileNameFromHeader(Message message, UploadFileConfiguration configuration) {
        String newFileName = message.getHeader("fileName", String.class);
        if (newFileName != null) {
            return newFileName;
        }
        return configuration.getFileName();
    }

    protected Long getLastModifiedFromHeader(Message message, UploadFileConfiguration configuration) {
        Long lastModified = message.getHeader("lastModified", Long.class);
        if (lastModified != null) {
            return lastModified;
        }
        return configuration.getLastModified();
    }

    /**
     * Updates the file name from the {@code fileName} header, falling back to the configuration.
     */
    protected void updateFileNameFromHeader(Message message, UploadFileConfiguration configuration, UploadFile uploadFile) {
        String newFileName = getFileNameFromHeader(message, configuration);
        // When neither the header nor the configuration gives a name, the UploadFile keeps the
        // name it already had.
        if (newFileName != null) {
            uploadFile.setName(newFileName);
        }
    }

    protected void updateLastModifiedFromHeader(Message message, UploadFileConfiguration configuration, UploadFile uploadFile) {
        Long time = getLastModifiedFromHeader(message, configuration);
        // A missing, zero or negative time is ignored, so the prior value stays. For example, a
        // lastModified header of 0 leaves the file unchanged, and the configured value is not
        // tried, because a non-null header already won.
        if (time != null && time > 0) {
            uploadFile.setLastModified(time);
        }
    }
}

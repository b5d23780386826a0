/*
 * Builds an UploadFile from a stream body. A stream carries no metadata, so the name, content
 * length and last-modified time all come from headers or configuration.
 */
package com.dravanix.camel.component.securoom.strategy.file;

import com.dravanix.camel.component.securoom.configuration.UploadFileConfiguration;
import com.dravanix.sdk.base.model.InputStreamResolver;
import com.dravanix.sdk.securoom.api.FileFactory;
import com.dravanix.sdk.securoom.model.file.UploadFile;

import java.io.InputStream;
import java.io.Serializable;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

public class UploadFileLoadingStrategyFromInputStream extends UploadFileLoadingStrategy {
    @Override
    public UploadFile process(Exchange exchange, UploadFileConfiguration configuration) {
        Message message = exchange.getMessage();
        InputStream is = message.getBody(InputStream.class);
        // The lambda is cast to an intersection type so that it is also Serializable. On every
        // call it returns the one stream captured here; it never opens a new one.
        UploadFile uploadFile = FileFactory.createUploadFile(
                getFileNameFromHeader(message, configuration),
                getContentLengthFromHeader(message, configuration),
                findParentFolderUuid(configuration, message),
                (InputStreamResolver & Serializable) () -> is,
                getLastModifiedFromHeader(message, configuration));
        return uploadFile;
    }
}

/*
 * Passes an UploadFile body through and changes only its name and last-modified time, using
 * headers or configuration.
 */
package com.dravanix.camel.component.securoom.strategy.file;

import com.dravanix.camel.component.securoom.configuration.UploadFileConfiguration;
import com.dravanix.sdk.securoom.model.file.UploadFile;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

public class UploadFileLoadingStrategyFromUploadFile extends UploadFileLoadingStrategy {
    @Override
    public UploadFile process(Exchange exchange, UploadFileConfiguration configuration) {
        Message message = exchange.getMessage();
        // The instance taken from the body is changed in place and returned. The parent folder is
        // never looked up or validated for this body type.
        UploadFile uploadFile = message.getBody(UploadFile.class);
        updateFileNameFromHeader(message, configuration, uploadFile);
        updateLastModifiedFromHeader(message, configuration, uploadFile);
        return uploadFile;
    }
}

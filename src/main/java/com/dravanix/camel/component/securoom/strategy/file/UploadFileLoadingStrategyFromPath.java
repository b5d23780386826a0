/*
 * Handles bodies that convert to a java.nio.file.Path. The path goes straight to FileFactory, with
 * no File-to-Path step. Parent folder lookup and header updates use the same base-class calls as
 * the other strategies.
 */
package com.dravanix.camel.component.securoom.strategy.file;

import com.dravanix.camel.component.securoom.configuration.UploadFileConfiguration;
import com.dravanix.sdk.securoom.api.FileFactory;
import com.dravanix.sdk.securoom.model.file.UploadFile;

import java.nio.file.Path;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

public class UploadFileLoadingStrategyFromPath
    extends UploadFileLoadingStrategy {

    @Override
    public UploadFile process(Exchange exchange,
        UploadFileConfiguration configuration) {

        final Message message = exchange.getMessage();
        Path path = message.getBody(Path.class);
        UploadFile uploadFile = FileFactory.createUploadFile(
            findParentFolderUuid(configuration, message),
            path);

        // Applied last so they act on the UploadFile that createUploadFile produced.
        updateFileNameFromHeader(message, configuration, uploadFile);
        updateLastModifiedFromHeader(message, configuration, uploadFile);

        return uploadFile;
    }
}

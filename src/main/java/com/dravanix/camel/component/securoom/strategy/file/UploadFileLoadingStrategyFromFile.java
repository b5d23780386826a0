/*
 * Builds an UploadFile from a message whose body Camel can convert to a java.io.File. The parent
 * folder UUID comes from the base-class lookup over configuration and message, and the file's path
 * is handed to FileFactory.
 */
package com.dravanix.camel.component.securoom.strategy.file;

import com.dravanix.camel.component.securoom.configuration.UploadFileConfiguration;
import com.dravanix.sdk.securoom.api.FileFactory;
import com.dravanix.sdk.securoom.model.file.UploadFile;

import java.io.File;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

public class UploadFileLoadingStrategyFromFile
    extends UploadFileLoadingStrategy {

    @Override
    public UploadFile process(Exchange exchange,
        UploadFileConfiguration configuration) {

        final Message message = exchange.getMessage();
        File file = message.getBody(File.class);
        UploadFile uploadFile = FileFactory.createUploadFile(
            findParentFolderUuid(configuration, message),
            file.toPath());

        // Both header updates run only after createUploadFile, because they change the UploadFile
        // it returns.
        updateFileNameFromHeader(message, configuration, uploadFile);
        updateLastModifiedFromHeader(message, configuration, uploadFile);

        return uploadFile;
    }
}

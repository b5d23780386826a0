/*
 * Turns a GenericFile body, the wrapper that Camel's file endpoints emit, into an UploadFile. It
 * unwraps the underlying File, resolves the parent folder through the base class, and then applies
 * the name and last-modified header updates.
 */
package com.dravanix.camel.component.securoom.strategy.file;

import com.dravanix.camel.component.securoom.configuration.UploadFileConfiguration;
import com.dravanix.sdk.securoom.api.FileFactory;
import com.dravanix.sdk.securoom.model.file.UploadFile;

import java.io.File;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.component.file.GenericFile;

public class UploadFileLoadingStrategyFromGenericFile
    extends UploadFileLoadingStrategy {

    @Override
    public UploadFile process(Exchange exchange,
        UploadFileConfiguration configuration) {

        final Message message = exchange.getMessage();
        GenericFile<?> genericFile = message.getBody(GenericFile.class);
        // The cast requires the GenericFile to wrap a java.io.File. A GenericFile over any other
        // handle type fails here with ClassCastException.
        File file = (File) genericFile.getFile();
        UploadFile uploadFile = FileFactory.createUploadFile(
            findParentFolderUuid(configuration, message), file.toPath());

        updateFileNameFromHeader(message, configuration, uploadFile);
        updateLastModifiedFromHeader(message, configuration, uploadFile);

        return uploadFile;
    }
}

/*
 * Treats a String body as a local file path and builds the UploadFile from the file that the path
 * names.
 */
package com.dravanix.camel.component.securoom.strategy.file;

import com.dravanix.camel.component.securoom.configuration.UploadFileConfiguration;
import com.dravanix.sdk.securoom.api.FileFactory;
import com.dravanix.sdk.securoom.model.file.UploadFile;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

public class UploadFileLoadingStrategyFromString extends UploadFileLoadingStrategy {

    @SuppressFBWarnings(value = "PATH_TRAVERSAL_IN", justification = "false positive")
    @Override
    public UploadFile process(Exchange exchange, UploadFileConfiguration configuration) {
        Message message = exchange.getMessage();
        String filePath = message.getBody(String.class);
        // A relative string stays relative and is read against the process working directory. For
        // example, "data/a.txt" means <cwd>/data/a.txt. Whether the file exists is not checked
        // here.
        Path path = Paths.get(filePath);
        UploadFile uploadFile = FileFactory.createUploadFile(
                findParentFolderUuid(configuration, message),
                path);
        // As with the other path-based strategies, header or configuration values are applied only
        // after the factory has built the file.
        updateFileNameFromHeader(message, configuration, uploadFile);
        updateLastModifiedFromHeader(message, configuration, uploadFile);
        return uploadFile;
    }
}

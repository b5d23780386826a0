/*
 * Moves the file in the message body into the folder named by the CamelMoveTargetFolder header,
 * keeping the file name. The body and header may each be given as a Path or a File. Missing target
 * folders are created first, and the move uses the option from getReplaceExisting, which by
 * default overwrites an existing target.
 */
package com.dravanix.camel.processor;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Processor;

/**
 * <p>
 * The target folder is identified using a header named "CamelMoveTargetFolder".
 * </p>
 */
@Slf4j
public class FileMovingProcessor implements Processor {

    /**
     * Header name read by process; its value must be convertible to Path or File.
     */
    public static final String TARGET_FOLDER = "CamelMoveTargetFolder";

    /**
     * The option passed to Files.move; a subclass can override this to change how an existing
     * target file is handled.
     */
    public StandardCopyOption getReplaceExisting() {
        return StandardCopyOption.REPLACE_EXISTING;
    }

    @SuppressFBWarnings(value = "PATH_TRAVERSAL_IN",
            justification = "The only times this happens is when loading a header from the camel file component: CamelFileName. " +
                    "We trust the file component to give us a secure path, that does not include any backwards path traversal, thus " +
                    "this is a false positive")
    @Override
    public void process(Exchange exchange) throws Exception {
        Message in = exchange.getMessage();

        // Tries a Path body first and falls back to File. getMandatoryBody throws if the body
        // converts to neither.
        Path file = in.getBody(Path.class);
        if (file == null)
            file = in.getMandatoryBody(File.class).toPath();

        // Accepts the header as a Path and otherwise as a File; if neither conversion works,
        // processing fails with IllegalArgumentException.
        Path newParentFolder = in.getHeader(TARGET_FOLDER, Path.class);
        if (newParentFolder == null) {
            File parentFolderFile = in.getHeader(TARGET_FOLDER, File.class);
            if (parentFolderFile == null)
                throw new IllegalArgumentException("The header \"" + TARGET_FOLDER + "\" must be set using a valid file/path");
            newParentFolder = parentFolderFile.toPath();
        }

        // getFileName is null for a root path, which has no name to keep.
        Path fileName = file.getFileName();
        if (fileName == null)
            throw new IllegalArgumentException("The file does not have a name");

        // Example: body /in/a.txt with header /out gives the target /out/a.txt.
        Path newFilePath = newParentFolder.resolve(fileName.toString());

        // createDirectories also creates any missing parents, so a nested target folder works in
        // one step.
        if (!Files.exists(newParentFolder)) {
            Path createdDirectories = Files.createDirectories(newParentFolder);
            if (createdDirectories != null)
                log.info("Created folders for path \"{}\", because they did not exist", newParentFolder.toAbsolutePath());
        }

        // With REPLACE_EXISTING, a file already at the target is overwritten rather than causing
        // the move to fail.
        Files.move(file, newFilePath, getReplaceExisting());
    }

}

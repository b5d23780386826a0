/*
 * Accepts a polled file for a Camel file endpoint only if it can currently be opened for both
 * reading and writing, so files that cannot be opened that way at poll time are skipped.
 */
package com.dravanix.camel.processor.filter;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.component.file.GenericFile;
import org.apache.camel.component.file.GenericFileFilter;
import org.springframework.stereotype.Component;

@Slf4j
@Component("fileAccessFilter")
public class FileAccessFilter<T extends File> implements GenericFileFilter<T> {
    /**
     * Matches the component name given above, so routes can refer to the filter by this constant.
     */
    public static final String BEAN_NAME = "fileAccessFilter";

    @SuppressFBWarnings(value = "EXS_EXCEPTION_SOFTENING_RETURN_FALSE",
            justification = "We intentionally convert the exception to a boolean, as the exception is exactly what we expect and which tells us we do not have access")
    @Override
    public boolean accept(GenericFile<T> genericFile) {
        File file = genericFile.getFile();
        if (file == null) {
            // A GenericFile with no underlying File is rejected without any probe.
            return false;
        }

        // check if the file can be opened for reading and writing
        // if not, we don't accept it
        try (FileChannel ignore = FileChannel.open(file.toPath(), StandardOpenOption.READ, StandardOpenOption.WRITE)) {
            return true;
        } catch (Exception ignore) {
            // the file cannot be accessed, e.g. because it is in use
            return false;
        }
    }
}

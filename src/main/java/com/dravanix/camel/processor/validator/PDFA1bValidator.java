/*
 * Checks documents against the PDF/A-1b profile using PDFBox preflight. The byte array, File and
 * Path overloads all lead into the DataSource overload. Bytes are wrapped in a read-only in-memory
 * DataSource, a Path becomes a File, and a File becomes a FileDataSource. That overload parses and
 * validates the document and logs the errors. It then either throws a PDFValidationException or,
 * when OverrideValidation is set, only logs it as a warning. Nothing is returned, so success is
 * simply the absence of an exception.
 */
package com.dravanix.camel.processor.validator;

import jakarta.activation.DataSource;
import jakarta.activation.FileDataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.preflight.Format;
import org.apache.pdfbox.preflight.PreflightDocument;
import org.apache.pdfbox.preflight.ValidationResult;
import org.apache.pdfbox.preflight.exception.SyntaxValidationException;
import org.apache.pdfbox.preflight.parser.PreflightParser;

/**
 * Validates that a document is a valid PDF/A-1b document.
 */
@Slf4j
public final class PDFA1bValidator {

    /**
     * Checks if the document is a valid PDF/A-1b document, possibly throwing an exception as a result
     *
     * @param doc The document to check
     * @param fileName The file name of the document
     * @param OverrideValidation If true, the exception is not thrown because of insufficient quality, however, the data is still available. Only use this if you know what you are doing.
     * @throws IOException If the document cannot be parsed
     * @throws PDFValidationException If the document is not a valid PDF/A-1b document
     */
    public static void validate(byte[] doc, String fileName, boolean OverrideValidation) throws IOException, PDFValidationException {
        // The name given here is what the DataSource reports, so it is the file name that appears
        // in the log lines and in the exception.
        DataSource dataSource = createDataSourceForValidation(doc, fileName);

        validate(dataSource, OverrideValidation);
    }

    /**
     * Checks if the document is a valid PDF/A-1b document, possibly throwing an exception as a result
     *
     * @param file The document to check
     * @param OverrideValidation If true, the exception is not thrown because of insufficient quality, however, the data is still available. Only use this if you know what you are doing.
     * @throws IOException If the document cannot be parsed
     * @throws PDFValidationException If the document is not a valid PDF/A-1b document
     */
    public static void validate(File file, boolean OverrideValidation) throws IOException, PDFValidationException {
        validate(new FileDataSource(file), OverrideValidation);
    }

    /**
     * Checks if the document is a valid PDF/A-1b document, possibly throwing an exception as a result
     *
     * @param path The document to check
     * @param OverrideValidation If true, the exception is not thrown because of insufficient quality, however, the data is still available. Only use this if you know what you are doing.
     * @throws IOException If the document cannot be parsed
     * @throws PDFValidationException If the document is not a valid PDF/A-1b document
     */
    public static void validate(Path path, boolean OverrideValidation) throws IOException, PDFValidationException {
        validate(path.toFile(), OverrideValidation);
    }

    /**
     * Checks if the document is a valid PDF/A-1b document, possibly throwing an exception as a result
     *
     * @param dataSource The document (in the form of a {@link DataSource}) to check
     * @param OverrideValidation If true, the exception is not thrown because of insufficient quality, however, the data is still available. Only use this if you know what you are doing.
     * @throws IOException If the document cannot be parsed
     * @throws PDFValidationException If the document is not a valid PDF/A-1b document
     */
    public static void validate(DataSource dataSource, boolean OverrideValidation) throws IOException, PDFValidationException {
        // The stream is wrapped in a RandomAccessReadBuffer so the parser can seek in it; for a
        // byte array source each getInputStream call gives a fresh stream over the same array.
        PreflightParser parser;
        try (InputStream in = dataSource.getInputStream()) {
            parser = new PreflightParser(new RandomAccessReadBuffer(in));
        }
        ValidationResult result;
        // Parsing with Format.PDF_A1B yields a PreflightDocument, which is why the cast holds;
        // try-with-resources closes the document after validation, while the result object
        // outlives it.
        try (PreflightDocument document = (PreflightDocument) parser.parse(Format.PDF_A1B)) {
            result = document.validate();
        } catch (SyntaxValidationException e) {
            // Syntax failures found during parsing arrive as this exception carrying its own
            // ValidationResult, so they are reported like any other validation failure instead of
            // escaping; other IOExceptions still propagate to the caller.
            result = e.getResult();
        }
        if (!result.isValid()) {
            // The guard skips iterating the error list when debug output would be discarded
            // anyway.
            if (log.isDebugEnabled()) {
                log.debug("The file {} is not a valid PDF/A-1b document, error(s):", dataSource.getName());
                for (ValidationResult.ValidationError e : result.getErrorsList()) {
                    log.debug("{} : {}", e.getErrorCode(), e.getDetails());
                }
            }
            List<String> errors = result.getErrorsList().stream()
                    .map(e -> e.getErrorCode() + " : " + e.getDetails())
                    .collect(Collectors.toList());
            // The exception is built in both branches because, with OverrideValidation set, its
            // toString supplies the warning text: a header plus one "code : details" line per
            // error.
            PDFValidationException e = new PDFValidationException(dataSource.getName(), errors);
            if (!OverrideValidation) {
                throw e;
            } else {
                log.warn(e.toString());
            }
        } else {
            log.debug("The file {} is a valid PDF/A-1b file", dataSource.getName());
        }
    }

    /**
     * Every getInputStream call wraps the array anew, so the source can be read more than once;
     * the content type is null and writing is rejected, since only reading is needed.
     */
    private static DataSource createDataSourceForValidation(byte[] doc, String fileName) {
        return new DataSource() {

            @Override
            public String getContentType() {
                return null;
            }

            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(doc);
            }

            @Override
            public String getName() {
                return fileName;
            }

            @Override
            public OutputStream getOutputStream() {
                throw new UnsupportedOperationException("read-only data source for pdf/a-1b validation");
            }
        };
    }

    /**
     * Throwing here also blocks instantiation through reflection, not just through ordinary code.
     */
    private PDFA1bValidator() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}

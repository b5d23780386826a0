/*
 * Failure of a PDF/A-1b check, holding the file name and its error lines.
 */
package com.dravanix.camel.processor.validator;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.common.base.Joiner;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * With these Throwable properties ignored, Jackson serialization exposes only fileName and errors.
 */
@Getter
@AllArgsConstructor
@JsonIgnoreProperties({"cause", "stackTrace", "message", "suppressed", "localizedMessage"})
public class PDFValidationException extends Exception {

    private final String fileName;

    private final List<String> errors;

    @Override
    public String getLocalizedMessage() {
        return toString();
    }

    // No message is passed to the superclass, so both message getters return toString: the header
    // line followed by one error per line.
    @Override
    public String getMessage() {
        return toString();
    }

    @Override
    public String toString() {
        return "The file " + fileName + " is not a valid PDF/A-1b document, error(s):\n"
                + Joiner.on("\n").join(errors);
    }

}

/*
 * Checked exception for reporting failures, built from a message alone or from a message with a
 * cause.
 */
package com.dravanix.camel.reporting.api.exception;

/**
 * Base exception for errors that occur while building or sending execution reports.
 */
public class ReportingException extends Exception {
    public ReportingException(String message) {
        super(message);
    }

    public ReportingException(String message, Throwable cause) {
        super(message, cause);
    }
}

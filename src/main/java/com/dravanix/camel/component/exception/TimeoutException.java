package com.dravanix.camel.component.exception;

/**
 * Stub exception class for connection timeout related problems.
 */
public class TimeoutException extends ConnectionException {
}

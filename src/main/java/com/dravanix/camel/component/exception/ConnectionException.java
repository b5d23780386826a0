package com.dravanix.camel.component.exception;

import java.net.ConnectException;

/**
 * Stub exception connection
 */
public class ConnectionException extends ConnectException {
}

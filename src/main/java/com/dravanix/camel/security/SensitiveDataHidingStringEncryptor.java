/*
 * Wraps another StringEncryptor so that a failed decryption of a configuration value neither
 * throws nor exposes the value. The failure is recorded with the error collector and a fixed
 * placeholder is returned instead. Encryption is passed straight through to the delegate.
 */
package com.dravanix.camel.security;

import com.dravanix.camel.config.ErrorCollectingAssert;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jasypt.encryption.StringEncryptor;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.util.Assert;

@Slf4j
@AllArgsConstructor
public class SensitiveDataHidingStringEncryptor implements StringEncryptor {

    /**
     * Returned in place of the decrypted text, so property resolution continues instead of
     * stopping at the first bad value.
     */
    protected static final String SENSITIVE_DATA_PLACEHOLDER = "[INVALID_ENCRYPTED_VALUE]";

    protected static final String ERROR_MESSAGE = "Could not read an encrypted configuration value. "
            + "Please verify that all encrypted values in your configuration "
            + "starting with 'ENC(' and ending with ')' contain a valid encrypted text.";

    private final StringEncryptor delegate;

    private final ObjectProvider<ErrorCollectingAssert> errorCollector;

    @Override
    public String encrypt(final String message) {
        return this.delegate.encrypt(message);
    }

    @Override
    public String decrypt(final String encryptedMessage) {
        try {
            return this.delegate.decrypt(encryptedMessage);
        } catch (Exception ex) {
            reportError();
            // The stack trace appears only at debug level, so normal logs carry just the
            // collector's message.
            if (log.isDebugEnabled()) {
                log.debug("Decryption error for configuration value", ex);
            }
            return SENSITIVE_DATA_PLACEHOLDER;
        }
    }

    private void reportError() {

        Assert.notNull(errorCollector, "Error collector must not be null, this is an implementation error");

        ErrorCollectingAssert collector;
        try {
            // If the collector bean cannot be obtained, the failure becomes an
            // IllegalStateException with the same message. In that case decryption aborts instead
            // of yielding the placeholder.
            collector = errorCollector.getObject();
        } catch (BeansException ex) {
            throw new IllegalStateException(ERROR_MESSAGE, ex);
        }

        collector.rejectWithMessage(ERROR_MESSAGE);
        
    }

}

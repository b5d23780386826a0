/*
 * Turns Camel's checked failures for a missing or unconvertible message body, header or exchange
 * property into the unchecked RuntimeCamelException, so callers such as lambdas and processors can
 * read mandatory values without their own try/catch. Each method delegates to one Camel lookup and
 * catches only that lookup's declared checked exception, keeping it as the cause; any other
 * runtime exception passes through unchanged. The methods keep no state and need no call order;
 * they share only the justification text for the SpotBugs suppressions.
 */
package com.dravanix.camel.utils;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.experimental.UtilityClass;

import org.apache.camel.Exchange;
import org.apache.camel.InvalidPayloadException;
import org.apache.camel.Message;
import org.apache.camel.NoSuchHeaderException;
import org.apache.camel.NoSuchPropertyException;
import org.apache.camel.RuntimeCamelException;
import org.apache.camel.support.ExchangeHelper;

/**
 * Utilities that help eliminate boilerplate code when handling Exchanges, specifically when dealing with Camel's
 * checked exceptions of type InvalidPayloadException, NoSuchHeaderException, and NoSuchPropertyException
 */
@UtilityClass
public class ExchangeUtil {

    /**
     * Annotation attributes accept only compile-time constants, so the shared justification must
     * stay a static final String built from literals.
     */
    private static final String SOFTENING_JUSTIFICATION = "Rethrowing Camel's checked exception as an unchecked one"
            + " is the purpose of this method";

    /**
     * Wraps Message#getMandatoryBody, which throws the checked exception InvalidPayloadException, using a RuntimeCamelException.
     * @param message the Camel Message object
     * @return the mandatory body of the given message
     */
    @SuppressFBWarnings(value = "EXS_EXCEPTION_SOFTENING_NO_CONSTRAINTS", justification = SOFTENING_JUSTIFICATION)
    public static Object getMandatoryBodyUnchecked(Message message) {
        try {
            // Camel throws InvalidPayloadException here when the body is null.
            return message.getMandatoryBody();
        } catch (InvalidPayloadException e) {
            // Wrapping rather than creating a new message keeps the original exception, with its
            // message and stack trace, reachable through getCause().
            throw new RuntimeCamelException(e);
        }
    }

    /**
     * Wraps Message#getMandatoryBody, which throws the checked exception InvalidPayloadException, using a RuntimeCamelException.
     * @param message the Camel Message object
     * @param type the class type of the mandatory body of the given message
     * @param <T> the class type of the mandatory body of the given message
     * @return the mandatory body of the given message
     */
    @SuppressFBWarnings(value = "EXS_EXCEPTION_SOFTENING_NO_CONSTRAINTS", justification = SOFTENING_JUSTIFICATION)
    public static <T> T getMandatoryBodyUnchecked(Message message, Class<T> type) {
        try {
            // Besides a null body, this fails when Camel's type converters cannot turn the body
            // into the requested type.
            return message.getMandatoryBody(type);
        } catch (InvalidPayloadException e) {
            // Same wrapping as the untyped overload, so callers handle both with one
            // RuntimeCamelException catch.
            throw new RuntimeCamelException(e);
        }
    }

    /**
     * Wraps ExchangeHelper#getMandatoryHeader, which throws the checked exception NoSuchHeaderException, using a RuntimeCamelException.
     * @param message the Camel Message object
     * @param headerName the name of the header to retrieve
     * @param type the type of the header to retrieve
     * @param <T> the type of the header to retrieve
     * @return the mandatory header from the given message
     */
    @SuppressFBWarnings(value = "EXS_EXCEPTION_SOFTENING_NO_CONSTRAINTS", justification = SOFTENING_JUSTIFICATION)
    public static <T> T getMandatoryHeaderUnchecked(Message message, String headerName, Class<T> type) {
        try {
            // The header is converted to the requested type, and a missing header or a null
            // converted result raises NoSuchHeaderException.
            return ExchangeHelper.getMandatoryHeader(message, headerName, type);
        } catch (NoSuchHeaderException e) {
            // The wrapped NoSuchHeaderException still carries the header name for diagnosis.
            throw new RuntimeCamelException(e);
        }
    }

    /**
     * Wraps ExchangeHelper#getMandatoryProperty, which throws the checked exception NoSuchPropertyException, using a RuntimeCamelException.
     * @param exchange the Camel Exchange object
     * @param propertyName the name of the property to retrieve
     * @param type the type of the property to retrieve
     * @param <T> the type of the property to retrieve
     * @return the mandatory property from the given exchange
     */
    @SuppressFBWarnings(value = "EXS_EXCEPTION_SOFTENING_NO_CONSTRAINTS", justification = SOFTENING_JUSTIFICATION)
    public static <T> T getMandatoryPropertyUnchecked(Exchange exchange, String propertyName, Class<T> type) {
        try {
            // The property is looked up on the exchange, not on a message, and converted to the
            // requested type before the null check.
            return ExchangeHelper.getMandatoryProperty(exchange, propertyName, type);
        } catch (NoSuchPropertyException e) {
            // Callers needing to tell a missing property apart can inspect the cause's type.
            throw new RuntimeCamelException(e);
        }
    }
}

/*
 * Collects validation failures as messages instead of throwing, so a whole configuration can be
 * checked and every problem reported together. Each check tests a condition and, on failure, adds
 * the message as formatted by the subclass's parseErrorMessage. Most checks return the outcome so
 * callers can guard dependent checks. hasErrors and printErrors read the collected list
 * afterwards.
 */
package com.dravanix.camel.config;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;
import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

@Slf4j
public abstract class ErrorCollectingAssert {

    /**
     * CopyOnWriteArrayList lets checks add messages from several threads while printErrors
     * iterates without ConcurrentModificationException.
     */
    @Getter
    protected final List<String> errorMessages = new CopyOnWriteArrayList<>();

    public boolean equals(final Object first, final Object second, final String errorMessage) {
        return internalAssert(Objects.equals(first, second), errorMessage);
    }

    public boolean blank(final String string, final String errorMessage) {
        return internalAssert(StringUtils.isBlank(string), errorMessage);
    }

    /**
     * Matching ignores case. An empty possibleMatches always fails, a null possibleMatches throws
     * NullPointerException, and Lombok rejects a null shouldBeContained.
     */
    public boolean contains(final @NonNull String shouldBeContained, final Collection<String> possibleMatches, final String errorMessage) {
        return internalAssert(possibleMatches.stream().anyMatch(shouldBeContained::equalsIgnoreCase), errorMessage);
    }

    public boolean hasErrors() {
        return !errorMessages.isEmpty();
    }

    private boolean internalAssert(final boolean condition, final String errorMessage) {
        if (!condition) {
            internalReject(parseErrorMessage(errorMessage));
            return false;
        } else {
            return true;
        }
    }

    private void internalReject(final String errorMessage) {
        errorMessages.add(errorMessage);
    }

    public void isTrue(final boolean condition, final String errorMessage) {
        internalAssert(condition, errorMessage);
    }

    @SuppressFBWarnings(value = "SEC_SIDE_EFFECT_CONSTRUCTOR", justification = "We want to use the Exception side effect of the constructor to check if the string could be a URI")
    public boolean isURI(final String uri, final String errorMessage) {
        try {
            // Only URI syntax is checked. Any exception counts as failure, including the
            // NullPointerException from a null string.
            new URI(uri);
            return true;
        } catch (Exception e) {
            internalReject(parseErrorMessage(errorMessage));
            return false;
        }
    }

    public boolean notBlank(final String string, final String errorMessage) {
        return internalAssert(StringUtils.isNotBlank(string), errorMessage);
    }

    public void notEmpty(final Collection<?> collection, final String errorMessage) {
        internalAssert(!CollectionUtils.isEmpty(collection), errorMessage);
    }

    public void notEmpty(final Map<?, ?> map, final String errorMessage) {
        internalAssert(MapUtils.isNotEmpty(map), errorMessage);
    }


    public boolean notNull(final Object object, final String errorMessage) {
        return internalAssert(object != null, errorMessage);
    }

    protected abstract String parseErrorMessage(final String errorMessage);

    public boolean positive(final Number number, final String errorMessage) {
        // Null fails. The value is compared as a double, so 0 and -1 fail while 0.5 passes.
        return internalAssert(number != null && number.doubleValue() > 0, errorMessage);
    }

    public void printErrors() {
        errorMessages.forEach(log::error);
    }

    /**
     * Adds the message exactly as given, skipping the parseErrorMessage formatting that
     * rejectWithMessage applies.
     */
    public void rawRejectWithMessage(final String errorMessage) {
        internalReject(errorMessage);
    }

    public void rejectWithMessage(final String errorMessage) {
        internalReject(parseErrorMessage(errorMessage));
    }
}

/*
 * Turns the payload of an Encryptable into a fresh InputStream, choosing the stream type from the
 * runtime class of the data. A File opens a FileInputStream, a byte array is wrapped in memory,
 * and an InputStreamResolver supplies its own stream. The caller owns the returned stream and must
 * close it after use.
 */
package com.dravanix.sdk.base.api.crypto.util;

import com.dravanix.sdk.base.model.Encryptable;
import com.dravanix.sdk.base.model.InputStreamResolver;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import lombok.experimental.UtilityClass;

@UtilityClass
public final class StreamFactory {

    @SuppressFBWarnings(
            value = "IOI_USE_OF_FILE_STREAM_CONSTRUCTORS",
            justification =
                    "The purpose of this method is to create an InputStream, so it should not be closed here, but after its usage."
    )
    public static InputStream createInputStream(final Encryptable<?> toBeHandled) throws IOException {
        final Optional<?> toBeHandledDataOptional = toBeHandled.getData();
        // An empty Optional is rejected with IllegalArgumentException before any stream is opened.
        if (toBeHandledDataOptional.isEmpty()) {
            throw new IllegalArgumentException("The encryptable did not have any data: " + toBeHandled);
        }
        final Object toBeHandledData = toBeHandledDataOptional.get();
        final Class<?> toBeHandledDataClass = toBeHandledData.getClass();
        // isAssignableFrom also accepts subclasses of File, and the branches are tried in order,
        // so an object matching several types takes the first branch it matches.
        if (File.class.isAssignableFrom(toBeHandledDataClass)) {
            return new FileInputStream((File) toBeHandledData);
        } else if (byte[].class.isAssignableFrom(toBeHandledDataClass)) {
            return new ByteArrayInputStream((byte[]) toBeHandledData);
        } else if (InputStreamResolver.class.isAssignableFrom(toBeHandledDataClass)) {
            return ((InputStreamResolver) toBeHandledData).resolveInputStream();
        } else {
            // Any other payload type, such as a String, is rejected rather than converted.
            throw new IllegalArgumentException("Unknown data type: " + toBeHandledDataClass.getName());
        }
    }

}

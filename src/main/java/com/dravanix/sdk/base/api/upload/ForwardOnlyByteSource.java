/*
 * Serves a stream that cannot be re-opened. The stream is adopted at position 0, and openAt
 * succeeds only while the requested offset equals the position reached by reading. Example: with
 * size 100 and 40 bytes read, openAt(40) continues reading, while openAt(0) fails.
 */
package com.dravanix.sdk.base.api.upload;

import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link ByteSource}, that reads a single {@link InputStream stream} once from
 * front to back. It can only be opened at its current position; opening it at any
 * other offset fails.
 */
public class ForwardOnlyByteSource extends PositionedByteSource {

    private final long size;

    /**
     * Wraps the stream, that yields the bytes of the source.
     *
     * @param size   the number of bytes, which will be read from the stream, known in
     *               advance, not negative
     * @param stream the stream, not null
     */
    public ForwardOnlyByteSource(long size, InputStream stream) {
        if (size < 0L) {
            throw new IllegalArgumentException("size must not be negative: " + size);
        }
        this.size = size;
        // Installing the stream at 0 means the first openAt(0) returns a view without calling
        // openFresh.
        adoptCurrent(stream, 0L);
    }

    /*
     * (non-Javadoc)
     *
     * @see ByteSource#size()
     */
    @Override
    public long size() {
        return size;
    }

    /*
     * (non-Javadoc)
     *
     * @see PositionedByteSource#openFresh(long)
     */
    @Override
    protected InputStream openFresh(long offset) throws IOException {
        // Always fails. It is also reached after a read error or close() dropped the stream, so
        // even the current position cannot be opened again then.
        throw new IOException("The upload source can only be read once from front to back,"
                + " but offset " + offset + " was requested while it is at position "
                + getPosition() + ". Re-reading an earlier part needs a source, that can be"
                + " re-opened (e.g. a file).");
    }

}

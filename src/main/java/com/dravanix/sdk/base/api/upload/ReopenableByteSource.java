/*
 * Builds every fresh stream by asking the Opener for a new stream from the start and skipping
 * forward, so any offset up to the declared size can be reached. Repositioning costs reading every
 * byte before the offset. Example: openAt(500) after stopping at 300 opens a new stream and skips
 * 500 bytes, while openAt(300) keeps the current stream.
 */
package com.dravanix.sdk.base.api.upload;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * A {@link ByteSource}, that can be opened at any offset, because it opens a fresh
 * stream from an {@link Opener} and skips to the requested offset, whenever it is
 * opened at another offset than its current position (or has not opened a stream,
 * yet).
 */
public class ReopenableByteSource extends PositionedByteSource {

    private final long size;
    private final Opener opener;

    /**
     * Wraps the opener, which provides a stream, that yields the bytes of the
     * source.
     *
     * @param size   the number of bytes, which will be read from a stream, which the
     *               opener provides, known in advance, not negative
     * @param opener the opener, not null
     */
    public ReopenableByteSource(long size, Opener opener) {
        if (size < 0L) {
            throw new IllegalArgumentException("size must not be negative: " + size);
        }
        this.size = size;
        this.opener = opener;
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
        InputStream opened = opener.open();
        // A null from the opener becomes an IOException here instead of a failure at the first
        // read.
        if (opened == null) {
            throw new IOException("The upload source did not provide a stream");
        }
        try {
            if (offset > 0L) {
                // skipNBytes skips exactly offset bytes or throws EOFException when the stream is
                // shorter; the exception is wrapped below.
                opened.skipNBytes(offset);
            }
            return opened;
        } catch (IOException e) {
            // The opened stream is not yet held by the base class, so it is closed here before the
            // failure is reported.
            IOUtils.closeQuietly(opened);
            throw new IOException("Could not position the upload source at offset " + offset, e);
        }
    }

    /**
     * The provider of the fresh streams.
     */
    @FunctionalInterface
    public interface Opener {

        /**
         * Opens a stream, which yields the bytes of the source from its start.
         *
         * @return the stream, not null
         * @throws IOException in case the stream cannot be opened
         */
        InputStream open() throws IOException;

    }

}

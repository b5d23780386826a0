package com.dravanix.sdk.base.api.upload;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * The source of upload bytes, which can be opened at an absolute byte offset.
 */
public interface ByteSource extends Closeable {

    /**
     * Gets the number of bytes, which can be read from this source. This is also the
     * largest offset, an {@link #openAt(long)} call accepts.
     *
     * @return the number of bytes, not negative
     */
    long size();

    /**
     * Opens a stream, which yields the bytes of this source from the given offset
     * up until its end.
     *
     * @param offset the absolute offset, not negative, no greater than {@link #size()}
     * @return the stream, not null
     * @throws IOException in case the stream cannot be opened at the offset
     */
    InputStream openAt(long offset) throws IOException;

}

/*
 * Keeps a single current stream and the absolute offset it lies at, and hands callers View
 * wrappers over it rather than the stream itself. openAt reuses the current stream when the offset
 * matches and otherwise asks the subclass's openFresh for a new one. Every read through a view
 * advances the shared position. A generation counter, increased whenever the current stream is
 * closed, lets views detect that they were superseded, so they fail instead of reading from a
 * replaced stream. Subclasses install a stream directly with adoptCurrent or drop it with
 * discardCurrent.
 */
package com.dravanix.sdk.base.api.upload;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.function.IOFunction;

/**
 * Skeleton of a {@link ByteSource}, which keeps one current stream and the position
 * it lies at.
 * <p>
 * {@link #openAt(long)} returns a view on the current stream, in case it already
 * lies at the requested offset, otherwise it builds a fresh stream with
 * {@link #openFresh(long)}. A view becomes invalid, once the current stream is
 * replaced or the source is closed.
 */
public abstract class PositionedByteSource implements ByteSource {

    private InputStream current;
    /**
     * Absolute offset of the next byte the current stream yields. Every view read and skip updates
     * it, and so does openAt when it replaces the stream.
     */
    private long position;
    // Increased whenever the current stream is closed, which invalidates the earlier
    // views
    private int generation;

    /**
     * Builds a fresh stream, that yields the bytes of the source from the given
     * position. The stream replaces the kept stream, which is closed afterwards.
     *
     * @param position the absolute offset, within the bounds of {@link #size()}
     * @return the stream, not null
     * @throws IOException in case the stream cannot be built at the position
     */
    protected abstract InputStream openFresh(long position) throws IOException;

    /**
     * Adopts the provided stream, so it is kept and served by {@link #openAt(long)}
     * for the given position, after closing the stream, that was kept earlier, if
     * any.
     *
     * @param stream   the stream, not null
     * @param position the absolute offset, the stream lies at
     */
    protected final void adoptCurrent(InputStream stream, long position) {
        // Closing the earlier stream first increases generation, so its views stop working.
        closeCurrentQuietly();
        current = stream;
        this.position = position;
    }

    /**
     * Gets the absolute offset of the byte, which will be read from the kept stream,
     * next.
     *
     * @return the absolute offset
     */
    protected final long getPosition() {
        return position;
    }

    /**
     * Drops the kept stream, so the next {@link #openAt(long)} builds a fresh one via
     * {@link #openFresh(long)}.
     */
    protected final void discardCurrent() {
        closeCurrentQuietly();
    }

    /*
     * (non-Javadoc)
     *
     * @see ByteSource#openAt(long)
     */
    @Override
    public final InputStream openAt(long offset) throws IOException {
        // offset == size() is allowed and gives a stream at the end of the source.
        if (offset < 0L || offset > size()) {
            throw new IOException("Offset " + offset + " is outside of the upload source"
                    + " of size " + size());
        }
        // Example: after reading 40 bytes from offset 0, openAt(40) returns another view on the
        // same stream, while openAt(0) builds a fresh one. Views of an unchanged stream share it,
        // so all of them stay valid and advance the same position.
        if (current == null || offset != position) {
            // The current stream stays in place, in case the fresh one cannot be opened
            InputStream fresh = openFresh(offset);
            closeCurrentQuietly();
            current = fresh;
            position = offset;
        }
        // The view records the current generation, which it compares on every use.
        return new View(generation);
    }

    /*
     * (non-Javadoc)
     *
     * @see ByteSource#close()
     */
    @Override
    public void close() throws IOException {
        if (current != null) {
            InputStream taken = current;
            current = null;
            // generation is increased before close, so the views are invalid even when close
            // throws.
            generation++;
            taken.close();
        }
    }

    private void closeCurrentQuietly() {
        if (current != null) {
            // Exceptions from closing are dropped here; only close() passes them on.
            IOUtils.closeQuietly(current);
            current = null;
            generation++;
        }
    }

    /**
     * The view on the current stream, returned by {@link #openAt(long)}, that tracks
     * the absolute position of what it reads and survives neither the closing of the
     * source, nor the replacing of the current stream.
     */
    private final class View extends InputStream {

        private final int viewGeneration;

        private View(int viewGeneration) {
            this.viewGeneration = viewGeneration;
        }

        private InputStream stream() throws IOException {
            // current is null after close or a discarded stream. A changed generation means the
            // stream was replaced, even if another stream is current now.
            if (current == null || viewGeneration != generation) {
                throw new IOException("The stream returned by openAt is no longer valid,"
                        + " because the source was moved to another offset by a later"
                        + " openAt call or was closed");
            }
            return current;
        }

        private <T> T readGuarded(IOFunction<InputStream, T> action) throws IOException {
            InputStream stream = stream();
            try {
                return action.apply(stream);
            } catch (IOException e) {
                // A stream might be broken for good, once it threw, so it is dropped
                discardCurrent();
                throw e;
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see InputStream#read()
         */
        @Override
        public int read() throws IOException {
            // position advances only for bytes actually returned, so end of data leaves it
            // unchanged.
            int read = readGuarded(InputStream::read);
            if (read >= 0) {
                position += 1L;
            }
            return read;
        }

        /*
         * (non-Javadoc)
         *
         * @see InputStream#read(byte[], int, int)
         */
        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int read = readGuarded(in -> in.read(b, off, len));
            if (read > 0) {
                position += read;
            }
            return read;
        }

        /*
         * (non-Javadoc)
         *
         * @see InputStream#skip(long)
         */
        @Override
        public long skip(long n) throws IOException {
            long skipped = readGuarded(in -> in.skip(n));
            // skip may skip fewer than n bytes, and only the count actually skipped is added.
            position += skipped;
            return skipped;
        }

        /*
         * (non-Javadoc)
         *
         * @see InputStream#available()
         */
        @Override
        public int available() throws IOException {
            // available is not guarded, so an IOException from it does not drop the stream.
            return stream().available();
        }

        /*
         * (non-Javadoc)
         *
         * @see InputStream#close()
         */
        @Override
        public void close() {
            // The view does not own the stream, which is closed by the source
        }

    }

}

/*
 * Presents an encrypted, chunked upload as a ByteSource whose offsets are offsets in the encrypted
 * file, while the bytes come from a plaintext ByteSource. PositionedByteSource.openAt calls
 * openFresh, which maps the offset to a chunk, opens the plaintext at that chunk's start and
 * builds a ChunkedEncryptingInputStream. That stream opens one chunk at a time, feeding the
 * plaintext through an ExactLengthInputStream and a SHA-256 DigestInputStream into
 * EncryptionFacadeV3. The verification arrays outlive these streams and are shared by all of them.
 * A stream must therefore be closed, which records its checksum, before its successor reads the
 * same chunk.
 */
package com.dravanix.sdk.base.api.upload;

import com.dravanix.sdk.base.api.EncryptionFacadeV3;
import com.dravanix.sdk.base.api.crypto.util.V3CryptoConfiguration;
import com.dravanix.sdk.base.api.exception.DRAVANIXCryptoException;
import com.dravanix.sdk.base.model.upload.ChunkInitializationVector;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.SecretKey;

import org.apache.commons.io.IOUtils;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.io.DigestInputStream;

/**
 * A {@link ByteSource}, which yields the bytes of a plaintext {@link ByteSource}
 * encrypted chunk by chunk. Each chunk is encrypted with the file encryption key and
 * the initialization vector, which was provided for it.
 * <p>
 * The size ({@link #size()}) of the source is the size of the encrypted file: the
 * plaintext size plus
 * {@link V3CryptoConfiguration#bytesAddedToEncryptionDataByAlgorithm()} bytes for
 * every chunk. The number of chunks is derived from the plaintext size and the
 * reading chunk size of the {@link V3CryptoConfiguration}. It has to match the
 * number of provided initialization vectors.
 * <p>
 * For every chunk the plaintext length and SHA-256 checksum, which were read, when
 * it was encrypted, are kept. In case a chunk is encrypted again, for example after
 * repositioning to an earlier offset, its plaintext is verified against them, so a
 * file, which changed, shrank or grew during the upload, is detected.
 * <p>
 * Repositioning to an offset within a chunk re-reads and re-encrypts the chunk from
 * its start and skips the encrypted bytes before the offset.
 */
public class EncryptedByteSource extends PositionedByteSource {

    /**
     * Owned by this source: close() closes it after the encrypted stream.
     */
    private final ByteSource plaintext;
    private final V3CryptoConfiguration cryptoConfiguration;
    private final EncryptionFacadeV3 encryptionFacade;
    private final SecretKey fileEncryptionKey;
    private final List<byte[]> initializationVectors;
    /**
     * Size of one encrypted chunk in the encrypted file. openFresh divides encrypted offsets by
     * it, and getChunkInitializationVectors multiplies chunk indexes by it.
     */
    private final int chunkSize;
    /**
     * Plaintext bytes per chunk, used to map a chunk index to its plaintext offset and its planned
     * plaintext length.
     */
    private final int plainChunkSize;
    private final int chunkCount;
    /**
     * Encrypted size, fixed at construction from the declared plaintext size; a plaintext that
     * later grows or shrinks does not change it but makes reading fail.
     */
    private final long size;
    // Per chunk the longest plaintext length, that was read and encrypted, and the
    // checksum of that plaintext. A length of -1 means, that nothing of the chunk was
    // recorded, yet.
    private final int[] verifiedPlainLengths;
    /**
     * Indexed like verifiedPlainLengths; null until a chunk's first record, then the checksum of
     * exactly verifiedPlainLengths[i] plaintext bytes from that chunk's start.
     */
    private final byte[][] verifiedPlainDigests;

    /**
     * Wraps a plaintext {@link ByteSource source}, so its bytes are yielded chunk by
     * chunk encrypted with the provided initialization vectors and the file
     * encryption key.
     *
     * @param plaintext               the plaintext {@link ByteSource source}
     * @param cryptoConfiguration     the {@link V3CryptoConfiguration}, encrypted and
     *                                chunked
     * @param encryptionFacade        the {@link EncryptionFacadeV3 encryption
     *                                facade}, which encrypts the chunks
     * @param fileEncryptionKey       the file encryption key, which encrypts every
     *                                chunk
     * @param initializationVectors   the initialization vectors, one for every
     *                                chunk, in the order of the chunks
     * @throws IllegalArgumentException in case the {@link V3CryptoConfiguration}
     *                                  is not encrypted and chunked, if the number
     *                                  of provided initialization vectors is not the
     *                                  number of chunks, or if an initialization
     *                                  vector is null
     */
    public EncryptedByteSource(ByteSource plaintext, V3CryptoConfiguration cryptoConfiguration,
                               EncryptionFacadeV3 encryptionFacade, SecretKey fileEncryptionKey,
                               List<byte[]> initializationVectors) {
        // Checked before any field is read, so a configuration whose chunkSize() is null fails
        // with IllegalArgumentException instead of failing when it is unboxed into chunkSize
        // below.
        requireEncryptedAndChunked(cryptoConfiguration);
        this.plaintext = plaintext;
        this.cryptoConfiguration = cryptoConfiguration;
        this.encryptionFacade = encryptionFacade;
        this.fileEncryptionKey = fileEncryptionKey;
        this.chunkSize = cryptoConfiguration.chunkSize();
        this.plainChunkSize = cryptoConfiguration.getChunkSizeForReading();
        // The count comes from the declared plaintext size, so caller-supplied vectors must have
        // been counted with chunkCountFor for the same size and configuration.
        this.chunkCount = chunkCountFor(plaintext.size(), cryptoConfiguration);
        if (initializationVectors.size() != chunkCount) {
            throw new IllegalArgumentException("Expected " + chunkCount
                    + " initialization vectors (one per chunk), but got " + initializationVectors.size());
        }
        // The vectors are cloned into an unmodifiable list, so later changes to the caller's
        // arrays or list do not alter the vectors used to encrypt.
        List<byte[]> ownedIVs = new ArrayList<>(initializationVectors.size());
        for (int i = 0; i < initializationVectors.size(); i++) {
            byte[] iv = initializationVectors.get(i);
            if (iv == null) {
                throw new IllegalArgumentException("Initialization vectors must not be null (chunk " + i + ")");
            }
            ownedIVs.add(iv.clone());
        }
        this.initializationVectors = Collections.unmodifiableList(ownedIVs);
        // Example: a reading chunk size of 1000, 16 added bytes per chunk and 2500 plaintext bytes
        // give 3 chunks and a size of 2500 + 3 * 16 = 2548.
        this.size = transferSizeFor(plaintext.size(), cryptoConfiguration);
        this.verifiedPlainLengths = new int[chunkCount];
        // Uses -1 rather than 0, because a record of zero bytes, as for an empty plaintext, is a
        // real record that still has a checksum to verify against.
        Arrays.fill(verifiedPlainLengths, -1);
        this.verifiedPlainDigests = new byte[chunkCount][];
    }

    /**
     * Creates an encrypted byte source for a plaintext source, generating one
     * initialization vector per chunk with the {@link EncryptionFacadeV3}. The
     * initialization vectors can be obtained with
     * {@link #getChunkInitializationVectors()}.
     *
     * @param plaintext               the plaintext {@link ByteSource source}
     * @param cryptoConfiguration     the {@link V3CryptoConfiguration}, encrypted and
     *                                chunked
     * @param encryptionFacade        the {@link EncryptionFacadeV3 encryption
     *                                facade}, which generates the initialization
     *                                vectors and encrypts the chunks
     * @param fileEncryptionKey       the file encryption key, which encrypts every
     *                                chunk
     * @return the encrypted byte source, not null
     * @throws IllegalArgumentException in case the {@link V3CryptoConfiguration}
     *                                  is not encrypted and chunked
     */
    public static EncryptedByteSource withRandomInitializationVectors(ByteSource plaintext,
                                                                      V3CryptoConfiguration cryptoConfiguration,
                                                                      EncryptionFacadeV3 encryptionFacade,
                                                                      SecretKey fileEncryptionKey) {
        requireEncryptedAndChunked(cryptoConfiguration);
        // Uses the same chunk count as the constructor, so the generated list always passes the
        // constructor's size check.
        int chunkCount = chunkCountFor(plaintext.size(), cryptoConfiguration);
        List<byte[]> initializationVectors = new ArrayList<>(chunkCount);
        for (int i = 0; i < chunkCount; i++) {
            initializationVectors.add(encryptionFacade.generateInitializationVector(cryptoConfiguration));
        }
        return new EncryptedByteSource(plaintext, cryptoConfiguration, encryptionFacade, fileEncryptionKey,
                initializationVectors);
    }

    private static void requireEncryptedAndChunked(V3CryptoConfiguration cryptoConfiguration) {
        if (!cryptoConfiguration.encrypted() || !cryptoConfiguration.isChunked()
                || cryptoConfiguration.chunkSize() == null) {
            throw new IllegalArgumentException(
                    "An encrypted byte source needs an encrypted and chunked crypto configuration");
        }
    }

    /**
     * Gets the number of chunks, which is derived from the plaintext size and the
     * reading chunk size of the {@link V3CryptoConfiguration}. An empty plaintext
     * still counts as one chunk.
     *
     * @param plaintextSize      the size in bytes of the plaintext
     * @param cryptoConfiguration the {@link V3CryptoConfiguration}, encrypted and
     *                            chunked
     * @return the number of chunks, at least one
     * @throws IllegalArgumentException in case the {@link V3CryptoConfiguration}
     *                                  is not encrypted and chunked
     * @throws ArithmeticException      in case the number of chunks does not fit in
     *                                  an {@code int}
     */
    public static int chunkCountFor(long plaintextSize, V3CryptoConfiguration cryptoConfiguration) {
        requireEncryptedAndChunked(cryptoConfiguration);
        // An empty plaintext yields one chunk instead of zero; its planned plaintext length is 0,
        // and it still adds the per-chunk bytes once to the transfer size.
        if (plaintextSize == 0L) {
            return 1;
        }
        long plainChunkSize = cryptoConfiguration.getChunkSizeForReading();
        // Ceiling division: 2500 bytes with a reading chunk size of 1000 give (2500 + 999) / 1000
        // = 3, while exactly 2000 bytes give 2. toIntExact throws instead of wrapping when the
        // count is huge.
        return Math.toIntExact((plaintextSize + plainChunkSize - 1L) / plainChunkSize);
    }

    /**
     * Gets the size of the encrypted file: the plaintext size, increased by
     * {@link V3CryptoConfiguration#bytesAddedToEncryptionDataByAlgorithm()} bytes
     * for every chunk.
     *
     * @param plaintextSize       the size in bytes of the plaintext
     * @param cryptoConfiguration the {@link V3CryptoConfiguration}, encrypted and
     *                            chunked
     * @return the size of the encrypted file
     */
    public static long transferSizeFor(long plaintextSize, V3CryptoConfiguration cryptoConfiguration) {
        int chunkCount = chunkCountFor(plaintextSize, cryptoConfiguration);
        // The chunk count is widened to long before multiplying, so the product is computed in
        // long arithmetic.
        return plaintextSize
                + ((long) chunkCount) * cryptoConfiguration.bytesAddedToEncryptionDataByAlgorithm();
    }

    /**
     * Gets the initialization vectors of the chunks together with the offsets of
     * the chunks in the encrypted file, in the order of the chunks.
     *
     * @return copies of the initialization vectors, not empty
     */
    public List<ChunkInitializationVector> getChunkInitializationVectors() {
        List<ChunkInitializationVector> chunkIVs = new ArrayList<>(initializationVectors.size());
        for (int i = 0; i < initializationVectors.size(); i++) {
            // Offsets are positions in the encrypted file, where chunk i starts at i * chunkSize.
            // Each vector is cloned again, so callers cannot modify the kept ones.
            chunkIVs.add(new ChunkInitializationVector(((long) i) * chunkSize, initializationVectors.get(i).clone()));
        }
        return chunkIVs;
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
        // Only offset == size reaches this branch, because openAt rejects larger offsets. Starting
        // at nextChunkIndex = chunkCount sends the first read straight to the end check, which
        // then returns -1.
        if (offset >= size) {
            // At the end only the check remains, that the plaintext has no bytes
            // beyond its declared size
            return new ChunkedEncryptingInputStream(plaintext.openAt(plaintext.size()), chunkCount);
        }
        // Example with an encrypted chunk size of 1016 and a reading chunk size of 1000: offset
        // 2100 falls in chunk 2, whose plaintext starts at 2000 and whose encrypted bytes start at
        // 2032.
        int chunkIndex = Math.toIntExact(offset / chunkSize);
        long plainOffset = ((long) chunkIndex) * plainChunkSize;
        // The plaintext is opened before the current stream is discarded, so a failing open leaves
        // the current encrypted stream in place.
        InputStream plainStream = plaintext.openAt(plainOffset);
        // Closing the earlier encrypted stream records the checksum of its partly read
        // chunk, before the new stream verifies against it
        discardCurrent();
        // The new stream begins at the chunk holding the offset, with the plaintext stream lying
        // at that chunk's first byte.
        ChunkedEncryptingInputStream encrypted = new ChunkedEncryptingInputStream(plainStream, chunkIndex);
        // Continuing the example, 2100 - 2032 = 68 encrypted bytes are produced and dropped; the
        // chunk's plaintext is still read and digested from its start.
        long bytesToSkip = offset - ((long) chunkIndex) * chunkSize;
        if (bytesToSkip > 0L) {
            try {
                encrypted.skipNBytes(bytesToSkip);
            } catch (IOException e) {
                // Closing the half-built stream records what it digested before the exception is
                // passed on.
                IOUtils.closeQuietly(encrypted);
                throw e;
            }
        }
        return encrypted;
    }

    /*
     * (non-Javadoc)
     *
     * @see PositionedByteSource#close()
     */
    @Override
    public void close() throws IOException {
        // super.close() closes the encrypted stream first, recording its checksum, and the finally
        // block closes the plaintext even when that fails.
        try {
            super.close();
        } finally {
            plaintext.close();
        }
    }

    /**
     * Gets the plaintext length of a chunk, planned by the declared plaintext size.
     * It is the reading chunk size, except for the last chunk, which may be shorter.
     * The single chunk of an empty plaintext has a planned plaintext length of zero.
     *
     * @param chunkIndex the index of the chunk
     * @return the planned plaintext length, not negative
     */
    private int plannedPlainLengthOfChunk(int chunkIndex) {
        // Example: 2500 plaintext bytes with a reading chunk size of 1000 give 1000 for chunks 0
        // and 1 and 500 for chunk 2. The clamp at zero covers the single chunk of an empty
        // plaintext.
        long remaining = plaintext.size() - ((long) chunkIndex) * plainChunkSize;
        return (int) Math.min(plainChunkSize, Math.max(0L, remaining));
    }

    /**
     * Checksum of a whole buffer, compared against a recorded checksum when a chunk's prefix is
     * re-read.
     */
    private static byte[] sha256(byte[] bytes) {
        SHA256Digest digest = new SHA256Digest();
        digest.update(bytes, 0, bytes.length);
        return finish(digest);
    }

    /**
     * Shared by sha256 and finishDigest; doFinal writes the checksum into a new array of the
     * digest's size.
     */
    private static byte[] finish(SHA256Digest digest) {
        byte[] result = new byte[digest.getDigestSize()];
        digest.doFinal(result, 0);
        return result;
    }

    /**
     * Yields the encrypted chunks from a given chunk on, read from a single
     * plaintext stream, which lies at the start of that chunk. It records the
     * plaintext length and checksum of the chunks it encrypts and verifies a chunk,
     * which was encrypted before, against them.
     */
    private final class ChunkedEncryptingInputStream extends InputStream {

        /**
         * The plaintext stream, shared by all chunks
         */
        private final InputStream plain;
        /**
         * Index of the chunk that openChunk opens next; chunks are opened strictly in order,
         * starting from the chunk given to the constructor.
         */
        private int nextChunkIndex;
        /**
         * Encrypted stream of the chunk being read, or null between chunks.
         */
        private InputStream currentChunk;
        // Set, while the plaintext of the current chunk is digested, otherwise null
        private SHA256Digest digest;
        /**
         * Chunk whose plaintext the active digest covers; meaningful only while digest is not
         * null.
         */
        private int digestedChunkIndex;
        // The plaintext length of the current chunk, that was verified and added to
        // the digest before digestedPlain started
        private int digestedPrefixLength;
        /**
         * Counts the bytes of the current chunk taken from plain after the prefix;
         * consumedPlainLength adds the prefix to this count.
         */
        private ExactLengthInputStream digestedPlain;

        private ChunkedEncryptingInputStream(InputStream plain, int nextChunkIndex) {
            this.plain = plain;
            this.nextChunkIndex = nextChunkIndex;
        }

        /*
         * (non-Javadoc)
         *
         * @see InputStream#read()
         */
        @Override
        public int read() throws IOException {
            byte[] buffer = new byte[1];
            // Delegates to the array read and reports a result of 0 as end of data, just like -1.
            return read(buffer, 0, 1) <= 0 ? -1 : buffer[0] & 0xFF;
        }

        /*
         * (non-Javadoc)
         *
         * @see InputStream#read(byte[], int, int)
         */
        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            // Loops so that an exhausted chunk moves on to the next one within the same call. A
            // single call therefore never returns bytes from two chunks.
            while (true) {
                if (currentChunk == null) {
                    // After the last chunk the plaintext must also be at its end; otherwise growth
                    // is reported instead of a normal end.
                    if (nextChunkIndex >= chunkCount) {
                        requireNoPlaintextBeyondTheDeclaredSize();
                        return -1;
                    }
                    currentChunk = openChunk(nextChunkIndex);
                    nextChunkIndex++;
                }
                int read = currentChunk.read(b, off, len);
                if (read < 0) {
                    currentChunk.close();
                    currentChunk = null;
                    // The chunk is finished, so the checksum of its plaintext is recorded
                    finishDigest();
                    continue;
                }
                // The check counts plaintext taken, not encrypted bytes returned. finishDigest
                // clears digest, so the call made later when the chunk's encrypted stream ends
                // does nothing for this chunk.
                if (digest != null
                        && consumedPlainLength() == plannedPlainLengthOfChunk(digestedChunkIndex)) {
                    // The whole plaintext of the chunk was read, so its checksum is
                    // recorded without waiting for the end of the encrypted chunk
                    finishDigest();
                }
                return read;
            }
        }

        /**
         * Opens the stream, which yields the given chunk encrypted. In case a part of
         * the chunk was encrypted before, that part of the plaintext is read and
         * verified against the recorded checksum first, and only the rest of the
         * chunk is digested.
         *
         * @param chunkIndex the index of the chunk to open, has to be the next chunk
         * @return the encrypted chunk stream, not null
         * @throws IOException in case the plaintext changed or the chunk cannot be
         *                     encrypted
         */
        private InputStream openChunk(int chunkIndex) throws IOException {
            int plannedPlainLength = plannedPlainLengthOfChunk(chunkIndex);
            int verifiedPlainLength = verifiedPlainLengths[chunkIndex];
            // No record yet, so the whole planned length is taken from plain and digested from its
            // first byte.
            if (verifiedPlainLength < 0) {
                InputStream digested = digested(chunkIndex, 0, plannedPlainLength);
                return encrypt(chunkIndex, digested);
            }
            // readNBytes returns fewer bytes when the plaintext ended early. The checksum
            // comparison below then fails, so a file that shrank is caught here as well.
            byte[] resumed = plain.readNBytes(verifiedPlainLength);
            if (!Arrays.equals(sha256(resumed), verifiedPlainDigests[chunkIndex])) {
                throw new IOException("Chunk " + chunkIndex + " of the upload changed"
                        + " since it was encrypted before. Did the file change during the upload?");
            }
            // The record covers the whole chunk, so the re-read buffer is encrypted directly and
            // no new digest is started.
            if (verifiedPlainLength == plannedPlainLength) {
                return encrypt(chunkIndex, new ByteArrayInputStream(resumed));
            }
            // Example: a planned length of 1000 with 400 recorded bytes takes the 400 from the
            // buffer and digests the remaining 600 from plain, with 400 as the prefix.
            InputStream digested = digested(chunkIndex, verifiedPlainLength,
                    plannedPlainLength - verifiedPlainLength);
            // Must come after digested(), which replaces the digest field. Adding the prefix makes
            // the final checksum cover the chunk from its start, so it is comparable with a record
            // made by a fresh digest.
            digest.update(resumed, 0, resumed.length);
            // The buffered prefix is placed before the rest, so the encryption sees the chunk's
            // plaintext in its original order.
            return encrypt(chunkIndex, new SequenceInputStream(new ByteArrayInputStream(resumed), digested));
        }

        /**
         * Starts digesting the plaintext of a chunk after the given prefix.
         *
         * @param chunkIndex   the index of the chunk to digest
         * @param prefixLength the length of the plaintext prefix, which was already
         *                     read
         * @param length       the exact number of bytes, to take from the plaintext
         *                     stream
         * @return the digested plaintext stream, not null
         */
        private InputStream digested(int chunkIndex, int prefixLength, int length) throws IOException {
            // A fresh digest per chunk; the previous one was already cleared by finishDigest when
            // its chunk ended.
            digest = new SHA256Digest();
            digestedChunkIndex = chunkIndex;
            digestedPrefixLength = prefixLength;
            // ExactLengthInputStream turns an early end of plain into an IOException and stops at
            // the chunk boundary, so the next chunk's bytes stay in plain.
            digestedPlain = new ExactLengthInputStream(plain, chunkIndex, length);
            return new DigestInputStream(digestedPlain, digest);
        }

        /**
         * Encrypts a chunk stream with the initialization vector, which was provided
         * for the chunk.
         *
         * @param chunkIndex        the index of the chunk
         * @param plainChunkStream  the plaintext chunk stream, not null
         * @return the encrypted chunk stream, not null
         * @throws IOException in case the chunk cannot be encrypted
         */
        private InputStream encrypt(int chunkIndex, InputStream plainChunkStream) throws IOException {
            try {
                // The vector is looked up by chunk index, so a chunk encrypted again after
                // repositioning uses the same vector as before. DRAVANIXCryptoException is wrapped so
                // stream callers only see IOException.
                return encryptionFacade.encryptWithFileEncryptionKey(cryptoConfiguration, fileEncryptionKey,
                        plainChunkStream, initializationVectors.get(chunkIndex));
            } catch (DRAVANIXCryptoException e) {
                throw new IOException("Could not encrypt chunk " + chunkIndex + " of the upload", e);
            }
        }

        /**
         * Checks, that the plaintext ends at its declared size.
         *
         * @throws IOException in case the plaintext has further bytes, which did not
         *                     belong to any chunk
         */
        private void requireNoPlaintextBeyondTheDeclaredSize() throws IOException {
            // Reads one byte beyond the declared size; this runs on every read made after the last
            // chunk.
            if (plain.read() >= 0) {
                throw new IOException("The plaintext has more bytes than its declared"
                        + " size of " + plaintext.size() + ". Did the file grow during the upload?");
            }
        }

        /**
         * Gets the length of the plaintext of the digested chunk, which was consumed
         * so far.
         *
         * @return the consumed plaintext length, not negative
         */
        private int consumedPlainLength() {
            // Valid only while digestedPlain belongs to the active digest, which every caller
            // checks first.
            return digestedPrefixLength + digestedPlain.getCount();
        }

        /**
         * Finishes digesting the plaintext of the current chunk, in case it is
         * active, and records its length and checksum, in case more of the chunk was
         * consumed than was recorded before.
         */
        private void finishDigest() {
            if (digest == null) {
                return;
            }
            int plainLength = consumedPlainLength();
            // Only a longer record replaces the old one, so stopping early after a reposition
            // keeps the longer verified prefix and its checksum.
            if (plainLength > verifiedPlainLengths[digestedChunkIndex]) {
                verifiedPlainLengths[digestedChunkIndex] = plainLength;
                verifiedPlainDigests[digestedChunkIndex] = finish(new SHA256Digest(digest));
            }
            // Clearing the field marks that no chunk is being digested, which makes further calls
            // return at once.
            digest = null;
        }

        /*
         * (non-Javadoc)
         *
         * @see InputStream#close()
         */
        @Override
        public void close() throws IOException {
            // Records the partly read chunk before closing, so the next stream over this source
            // can verify against it.
            finishDigest();
            if (currentChunk != null) {
                InputStream chunk = currentChunk;
                currentChunk = null;
                chunk.close();
            }
        }
    }

    /**
     * Yields exactly the given number of bytes of the plaintext stream. An end of
     * the plaintext stream before that is not a clean end of data, but an error,
     * because the file shrank.
     */
    private static final class ExactLengthInputStream extends InputStream {

        private final InputStream plain;
        private final int chunkIndex;
        private final int length;
        /**
         * Bytes taken from plain so far, never more than length.
         */
        private int count;

        private ExactLengthInputStream(InputStream plain, int chunkIndex, int length) {
            this.plain = plain;
            this.chunkIndex = chunkIndex;
            this.length = length;
        }

        /*
         * (non-Javadoc)
         *
         * @see InputStream#read()
         */
        @Override
        public int read() throws IOException {
            byte[] buffer = new byte[1];
            return read(buffer, 0, 1) <= 0 ? -1 : buffer[0] & 0xFF;
        }

        /*
         * (non-Javadoc)
         *
         * @see InputStream#read(byte[], int, int)
         */
        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            // Once the chunk's length is reached, it reports end of data without touching plain,
            // even if plain has more bytes.
            if (count >= length) {
                return -1;
            }
            // Caps the request, so no byte beyond this chunk is taken from the shared stream.
            int read = plain.read(b, off, Math.min(len, length - count));
            if (read < 0) {
                throw new IOException("The plaintext of chunk " + chunkIndex + " of the upload"
                        + " ended after " + count + " of " + length + " bytes. Did the file shrink"
                        + " during the upload?");
            }
            count += read;
            return read;
        }

        int getCount() {
            return count;
        }

        /*
         * (non-Javadoc)
         *
         * @see InputStream#close()
         */
        @Override
        public void close() {
            // The plaintext stream is shared by the following chunks and stays open
        }

    }

}

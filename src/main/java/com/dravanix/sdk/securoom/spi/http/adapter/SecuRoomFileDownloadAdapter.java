/*
 * Opens a readable stream on the latest version of a data room file, decrypting it when the file
 * is encrypted. createInputStreamForFile first fills missing file fields from the API, then
 * confirms the file is the only and current child with its name under its parent, then builds a
 * crypto configuration. Chunked files are handed to SecuRoomFileInputStream together with this
 * adapter, whose public chunk-download and decrypt methods work per chunk. Unchunked files are
 * fetched in one GET and, if encrypted, decrypted with a key obtained through the key adapter.
 */
package com.dravanix.sdk.securoom.spi.http.adapter;

import static lombok.AccessLevel.PRIVATE;
import static lombok.AccessLevel.PROTECTED;

import com.dravanix.sdk.base.api.Constants;
import com.dravanix.sdk.base.api.EncryptionFacadeV3;
import com.dravanix.sdk.base.api.ExceptionFactory;
import com.dravanix.sdk.base.api.crypto.util.V3CryptoConfiguration;
import com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException;
import com.dravanix.sdk.base.api.exception.DRAVANIXCryptoException;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.DRAVANIXInterruptException;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.base.api.util.RequestUtil;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.base.model.client.ResponseWrapper;
import com.dravanix.sdk.securoom.api.exception.DRAVANIXSecuRoomException;
import com.dravanix.sdk.securoom.model.file.DataroomFile;
import com.dravanix.sdk.securoom.model.file.DownloadFile;
import com.dravanix.sdk.securoom.spi.SecuRoomFileInputStream;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.SecretKey;

import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = PRIVATE, makeFinal = true)
@SuppressFBWarnings(value = "DCN_NULLPOINTER_EXCEPTION", justification = " We need to explicitly catch NPE here, as that can be thrown by the mapper")
@AllArgsConstructor(access = PROTECTED)
public class SecuRoomFileDownloadAdapter {

	UserContext userContext;

	EncryptionFacadeV3 encryptionFacadeV3;

	SecuRoomAdapter secuRoomAdapter;

	SecuRoomKeyAdapter secuRoomKeyAdapter;

	/**
	 * Builds its own collaborators from the context; the protected all-args constructor accepts
	 * them ready-made instead.
	 */
	public SecuRoomFileDownloadAdapter(UserContext userContext) {
		this.userContext = userContext;
		this.encryptionFacadeV3 = new EncryptionFacadeV3(userContext);
		this.secuRoomAdapter = new SecuRoomAdapter(userContext);
		this.secuRoomKeyAdapter = new SecuRoomKeyAdapter(userContext);
	}

	/**
	 * Opens a stream on the content of the specified file, decrypting it if the file is encrypted.
	 * Only the latest version of a file can be downloaded.
	 *
	 * @param file Can contain null values. It will be requested from the API, and the null value will be replaced.
	 */

	public InputStream createInputStreamForFile(DownloadFile file) throws DRAVANIXException {
		// Must run before the version check, which needs parentId and name, and before the crypto
		// configuration, which reads the encrypted flag and file information.
		refreshDownloadFile(secuRoomAdapter, file);
		if (!isLatestVersion(file)) {
			throw new DRAVANIXSecuRoomException("As of now the download of a file version is not supported.");
		}
		// 64 MiB chunk size
		var cryptoConfig = new V3CryptoConfiguration(file.getEncrypted(), file.getFileInformation().isChunked(), 67108864);
		if (cryptoConfig.isChunked()) {
			// The stream is given this adapter and the key adapter rather than a response body.
			return new SecuRoomFileInputStream(file, cryptoConfig, this, secuRoomKeyAdapter);
		} else {
			var url = Constants.DravanixApi.GRAPH_QL_FILE_DOWNLOAD.compose(file.getId());
			var response = RequestUtil.executeGetReturnResponse(url, userContext);

			try {
				return createInputStreamForUnchunkedFile(file, response, cryptoConfig);
			} catch (IOException ex) {
				// IO failures while reading the response or setting up decryption are translated
				// into an SDK exception that names the URL.
				throw ExceptionFactory.findExceptionForHttpClientIOException(ex, url);
			}
		}
	}

	public InputStream createInputStreamForFileChunk(DownloadFile file, long chunkNumber) throws DRAVANIXConnectionException, DRAVANIXInterruptException {
		// The chunk URL combines the file ID and the chunk number; the raw body is returned as is,
		// with no decryption here.
		var url = Constants.DravanixApi.GRAPH_QL_FILE_CHUNK_DOWNLOAD.compose(file.getId(), chunkNumber);

		try {
			return RequestUtil.executeGetReturnResponse(url, userContext).bodyByteStream();
		} catch (IOException ex) {
			throw ExceptionFactory.findExceptionForHttpClientIOException(ex, url);
		}
	}

	public InputStream decryptFileOrChunkInputStream(V3CryptoConfiguration cfg, SecretKey fEK, byte[] iV, InputStream body) throws DRAVANIXCryptoException {
		return encryptionFacadeV3.decryptWithFileEncryptionKey(cfg, fEK, iV, body);
	}

	private InputStream getDecryptedInputStream(DownloadFile file, ResponseWrapper response, V3CryptoConfiguration cryptoConfig) throws IOException, DRAVANIXException {
		// The user's encrypted copy of the file key is fetched for this file and decrypted with
		// the crypto configuration; only the first initialization vector from its metadata is used
		// for the single body stream.
		var body = response.bodyByteStream();
		try {
			var userFileEncryptedKey = secuRoomKeyAdapter.getUserFileEncryptedKey(file);
			var decryptedFileEncryptionKey = secuRoomKeyAdapter.decryptFileEncryptionKey(userFileEncryptedKey.getFileEncryptedKey(), cryptoConfig);
			return decryptFileOrChunkInputStream(cryptoConfig, decryptedFileEncryptionKey, userFileEncryptedKey.getFileEncryptionMetaData().initializationVectors().get(0).data(), body);
		} catch (Exception ex) {
			try {
				body.close();
			} catch (IOException closeEx) {
				ex.addSuppressed(closeEx);
			}
			throw ex;
		}

	}

	private InputStream createInputStreamForUnchunkedFile(DownloadFile file, ResponseWrapper response, V3CryptoConfiguration cryptoConfig) throws IOException, DRAVANIXException {
		// Unencrypted files skip all key handling and return the response body directly.
		return cryptoConfig.encrypted() ? getDecryptedInputStream(file, response, cryptoConfig) : response.bodyByteStream();
	}

	static void refreshDownloadFile(SecuRoomAdapter secuRoomAdapter, DownloadFile file) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
		// Fetches the file from the API at most once: the first null field triggers the request
		// and later null fields reuse the result. Example: with encrypted and name null, one
		// getFile call fills both; with nothing null, no call is made.
		DataroomFile dataroomFile = null;
		if (file.getEncrypted() == null) {
			dataroomFile = secuRoomAdapter.getFile(file.getId());
			file.setEncrypted(dataroomFile.getEncrypted());
		}
		if (file.getParentId() == null) {
			if (dataroomFile == null) dataroomFile = secuRoomAdapter.getFile(file.getId());
			file.setParentId(dataroomFile.getParentId());
		}
		if (file.getName() == null) {
			if (dataroomFile == null) dataroomFile = secuRoomAdapter.getFile(file.getId());
			file.setName(dataroomFile.getName());
		}
		if (file.getFileInformation() == null) {
			if (dataroomFile == null) dataroomFile = secuRoomAdapter.getFile(file.getId());
			file.setFileInformation(dataroomFile.getFileInformation());
		}
		if (file.getSize() == null) {
			if (dataroomFile == null) dataroomFile = secuRoomAdapter.getFile(file.getId());
			file.setSize(dataroomFile.getSize());
		}
	}

	private boolean isLatestVersion(DownloadFile file) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
		// Looks up children of the parent matching the file name; exactly one must exist, and the
		// file counts as latest only if its ID equals that child's ID.
		var parentFiles = secuRoomAdapter.findAllChildren(file.getParentId(), file.getName());
		if (parentFiles.isEmpty()) {
			throw new DRAVANIXSecuRoomException("There is no such file");
		}
		// More than one match fails the download rather than picking one of them.
		if (parentFiles.size() > 1) {
			throw new DRAVANIXSecuRoomException("There are more than one such file");
		}
		var parentFile = parentFiles.stream().findFirst().get().getFile();
		return (file.getId().equals(parentFile.getId()));
	}

}

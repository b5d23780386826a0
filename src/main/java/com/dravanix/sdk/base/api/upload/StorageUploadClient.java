/*
 * Sends the storage upload API's four requests for one upload: a GET for the status, a PUT per
 * part, a POST to complete and a DELETE to abort. Every request carries the upload permit header
 * and runs through the UserContext without a status check. The response code is inspected here,
 * and each response is closed by try-with-resources. A non-success answer becomes an
 * DRAVANIXStorageUploadException built from the JSON body's "error" and "missingPartNumbers". A blank
 * or non-JSON body never throws a parse error; it is treated as missing data.
 */
package com.dravanix.sdk.base.api.upload;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.sdk.base.api.Constants;
import com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException;
import com.dravanix.sdk.base.api.exception.DRAVANIXInterruptException;
import com.dravanix.sdk.base.api.exception.DRAVANIXStorageUploadException;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.base.model.upload.UploadStatus;
import com.dravanix.sdk.base.model.upload.UploadTarget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

/**
 * Client for the storage upload API of an {@link UploadTarget}. Unreadable responses are reported as a transient
 * {@link DRAVANIXStorageUploadException} - whether it makes sense to retry is decided by the {@link ResumableUploader}.
 */
@RequiredArgsConstructor
@Slf4j
public class StorageUploadClient {

	/**
	 * Both lists are compared with exact, case-sensitive string equality.
	 */
	private static final List<String> COMPLETED_STATES = List.of("COMPLETED", "CLAIMED");

	private static final List<String> FAILED_STATES = List.of("ABORTED", "FAILED", "EXPIRED");

	private static final String JSON_ERROR = "error";

	private static final String JSON_MISSING_PART_NUMBERS = "missingPartNumbers";

	private static final String JSON_STATE = "state";

	/**
	 * Builds and executes every request and supplies everything the request needs except the
	 * permit header.
	 */
	private final UserContext userContext;

	public UploadStatus getStatus(final UploadTarget uploadTarget)
			throws DRAVANIXStorageUploadException, DRAVANIXInterruptException {
		// The body is read once up front because both the error path and the status parser need
		// it.
		try (Response response = execute(createRequestBuilder(uploadTarget.uploadUrl(), uploadTarget).get())) {
			final String responseBody = readBody(response);
			if (!response.isSuccessful()) {
				throw toException("Querying the status of upload", uploadTarget, response.code(), responseBody);
			}
			return parseStatus(responseBody);
		}
	}

	/**
	 * Transfers one part. The SHA-256 digest of the content is sent in the "Content-Digest" header.
	 */
	public void uploadPart(final UploadTarget uploadTarget, final int partNumber, final byte[] partBytes)
			throws DRAVANIXStorageUploadException, DRAVANIXInterruptException {
		// The digest is computed over exactly the bytes placed in the body.
		final Request.Builder requestBuilder = createRequestBuilder(uploadTarget.partUrl(partNumber), uploadTarget)
				.addHeader("Content-Digest", ContentDigest.sha256HeaderValue(partBytes))
				.put(RequestBody.create(partBytes, Constants.HttpHeader.MEDIA_TYPE_OCTET_STREAM));
		try (Response response = execute(requestBuilder)) {
			if (!response.isSuccessful()) {
				throw toException("Uploading part " + partNumber + " of upload", uploadTarget, response.code(),
						readBody(response));
			}
		}
	}

	/**
	 * Completes the upload and returns its state. "COMPLETED" and "CLAIMED" are accepted. "ABORTED", "FAILED" and
	 * "EXPIRED" mean that the upload is gone. A missing or any other state is reported as transient, so the
	 * completion can be retried.
	 */
	public String complete(final UploadTarget uploadTarget)
			throws DRAVANIXStorageUploadException, DRAVANIXInterruptException {
		final Request.Builder requestBuilder = createRequestBuilder(uploadTarget.completeUploadUrl(), uploadTarget)
				.post(RequestBody.create(new byte[0], null));
		try (Response response = execute(requestBuilder)) {
			final String responseBody = readBody(response);
			if (!response.isSuccessful()) {
				throw toException("Completing upload", uploadTarget, response.code(), responseBody);
			}
			// For a blank or non-JSON body, or one without "state", path() yields a missing node
			// and asText(null) returns null.
			final String state = parseJson(responseBody).path(JSON_STATE).asText(null);
			if (state == null) {
				throw new DRAVANIXStorageUploadException(DRAVANIXStorageUploadException.Kind.TRANSIENT, response.code(), null,
						List.of(), "Completing upload " + uploadTarget.fileId()
								+ " was answered with http status " + response.code()
								+ " but without a readable state; the request can be retried");
			}
			// Example: "CLAIMED" is returned and "EXPIRED" becomes GONE. Any unlisted value
			// becomes TRANSIENT, so the uploader retries the completion.
			return requireCompletedState(uploadTarget, response.code(), state);
		}
	}

	private static String requireCompletedState(final UploadTarget uploadTarget, final int httpStatus,
			final String state) throws DRAVANIXStorageUploadException {
		if (COMPLETED_STATES.contains(state)) {
			return state;
		}
		if (FAILED_STATES.contains(state)) {
			throw new DRAVANIXStorageUploadException(DRAVANIXStorageUploadException.Kind.GONE, httpStatus, null,
					List.of(), "Completing upload " + uploadTarget.fileId() + " found it in state " + state
							+ " on the server; the upload is gone");
		}
		throw new DRAVANIXStorageUploadException(DRAVANIXStorageUploadException.Kind.TRANSIENT, httpStatus, null,
				List.of(), "Completing upload " + uploadTarget.fileId()
						+ " was answered with the unexpected state " + state + "; the request can be retried");
	}

	public void abort(final UploadTarget uploadTarget)
			throws DRAVANIXStorageUploadException, DRAVANIXInterruptException {
		// Uses the same URL as the status query, only with DELETE.
		try (Response response = execute(createRequestBuilder(uploadTarget.uploadUrl(), uploadTarget).delete())) {
			if (!response.isSuccessful()) {
				throw toException("Aborting upload", uploadTarget, response.code(), readBody(response));
			}
		}
	}

	private Request.Builder createRequestBuilder(final String url, final UploadTarget uploadTarget)
			throws DRAVANIXStorageUploadException {
		try {
			return userContext.createRequestBuilder(url)
					.addHeader("X-Upload-Permit", uploadTarget.permit().getValue());
		} catch (final DRAVANIXConnectionException e) {
			// A connection problem while preparing the request is reported through the same
			// factory as a failed execution.
			throw DRAVANIXStorageUploadException.forConnectionFailure(
					"Could not prepare the request to the storage upload API", e);
		}
	}

	private Response execute(final Request.Builder requestBuilder)
			throws DRAVANIXStorageUploadException, DRAVANIXInterruptException {
		try {
			// The response is returned even for error codes. Each caller checks isSuccessful
			// itself and must close the response.
			return userContext.executeRequestWithoutStatusCheck(requestBuilder);
		} catch (final DRAVANIXConnectionException e) {
			throw DRAVANIXStorageUploadException.forConnectionFailure(
					"The request to the storage upload API failed", e);
		}
	}

	/**
	 * Never throws. A missing or unreadable body becomes "", which parseJson then turns into a
	 * missing node.
	 */
	private static String readBody(final Response response) {
		final ResponseBody body = response.body();
		if (body == null) {
			return "";
		}
		try {
			return body.string();
		} catch (final IOException e) {
			log.debug("Could not read the response body of the storage upload API", e);
			return "";
		}
	}

	private static JsonNode parseJson(final String responseBody) {
		if (StringUtils.isBlank(responseBody)) {
			// Returning MissingNode instead of null lets callers chain path() and asText(null)
			// without null checks.
			return MissingNode.getInstance();
		}
		try {
			return JsonMappers.STANDARD.readTree(responseBody);
		} catch (final JsonProcessingException e) {
			log.debug("The storage upload API answered with a body that is no json ({} characters): {}",
					responseBody.length(), e.getOriginalMessage());
			return MissingNode.getInstance();
		}
	}

	private static UploadStatus parseStatus(final String responseBody) throws DRAVANIXStorageUploadException {
		final JsonNode jsonNode = parseJson(responseBody);
		// A status code of 0 is used because the HTTP status is not passed to this method.
		if (jsonNode.isMissingNode()) {
			throw new DRAVANIXStorageUploadException(DRAVANIXStorageUploadException.Kind.TRANSIENT, 0, null, List.of(),
					"The storage upload API answered the status query without a readable body");
		}
		// Absent fields fall back to defaults: fileId and state become null, numbers 0, and part
		// lists empty.
		return new UploadStatus(parseFileId(jsonNode.path("fileId").asText(null)), jsonNode.path(JSON_STATE).asText(null),
				jsonNode.path("sizeInByte").asLong(), jsonNode.path("partSizeInByte").asLong(),
				jsonNode.path("partCount").asInt(), intList(jsonNode.path("committedPartNumbers")),
				intList(jsonNode.path(JSON_MISSING_PART_NUMBERS)));
	}

	private static UUID parseFileId(final String fileId) throws DRAVANIXStorageUploadException {
		if (fileId == null) {
			return null;
		}
		try {
			return UUID.fromString(fileId);
		} catch (final IllegalArgumentException e) {
			// Reported as transient like an unreadable body, so isPartCommitted returns false.
			throw new DRAVANIXStorageUploadException(DRAVANIXStorageUploadException.Kind.TRANSIENT, 0, null, List.of(),
					"The storage upload API answered the status query with an unreadable file id: " + fileId);
		}
	}

	private static List<Integer> intList(final JsonNode jsonNode) {
		final var result = new ArrayList<Integer>();
		// A missing or non-array node gives an empty list. Items that are not numbers become 0
		// through asInt.
		if (jsonNode != null && jsonNode.isArray()) {
			jsonNode.forEach(item -> result.add(item.asInt()));
		}
		return result;
	}

	/**
	 * The kind of the exception is decided by forResponse from the status, error code and missing
	 * parts. A blank or non-JSON body gives a null error code and no missing parts.
	 */
	static DRAVANIXStorageUploadException toException(final String operation, final UploadTarget uploadTarget,
			final int httpStatus, final String responseBody) {
		final JsonNode jsonNode = parseJson(responseBody);
		return DRAVANIXStorageUploadException.forResponse(operation, uploadTarget.fileId(), httpStatus,
				jsonNode.path(JSON_ERROR).asText(null), intList(jsonNode.path(JSON_MISSING_PART_NUMBERS)));
	}
}

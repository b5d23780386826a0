/*
 * Wraps an OkHttp response so its body can be read only once, as a stream, a byte array or a
 * string. The response is closed after the read. A shared atomic flag marks the body as taken
 * before any read starts, so a second body read throws IOException even if the first one failed.
 * Byte and string reads close the response themselves, while the stream closes it when the caller
 * closes the stream. The status code, content length and content type can be read at any time and
 * do not touch the flag.
 */
package com.dravanix.sdk.base.model.client;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import okhttp3.Response;

@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@RequiredArgsConstructor
public class ResponseWrapper {

	Response response;
	/**
	 * Set by checkConsumed and never reset. Because getAndSet checks and marks in one atomic step,
	 * two threads cannot both get past the check.
	 */
	AtomicBoolean consumedBody = new AtomicBoolean(false);

	@SuppressFBWarnings(value = "NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE", justification = "intended")
	public InputStream bodyByteStream() throws IOException {
		this.checkConsumed();
		var actualStream = this.response.body().byteStream();
		return new InputStream() {
			private final InputStream stream = actualStream;

			@Override
			public void close() throws IOException {
				this.stream.close();
				// Closing only the inner stream would leave the response open, so the wrapper's
				// close releases the response as well.
				ResponseWrapper.this.close();
			}

			@Override
			public int read() throws IOException {
				return this.stream.read();
			}
		};
	}

	@SuppressFBWarnings(value = "NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE", justification = "intended")
	public byte[] bodyBytes() throws IOException {
		this.checkConsumed();
		var bytes = this.response.body().bytes();
		this.close();
		return bytes;
	}

	@SuppressFBWarnings(value = "NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE", justification = "intended")
	public long bodyContentLength() {
			return this.response.body().contentLength();
	}

	@SuppressFBWarnings(value = "NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE", justification = "intended")
	public String bodyContentType() {
			return this.response.body().contentType().toString();
	}

	public String bodyString() throws IOException {
		this.checkConsumed();
		var body = this.response.body().string();
		this.close();
		// This check runs after close, so an empty body still releases the response before the
		// exception is thrown.
		if (body.isEmpty()) {
			throw new IOException("Response has no body");
		}
		return body;
	}

	private void checkConsumed() throws IOException {
		if (this.consumedBody.getAndSet(true)) {
			throw new IOException("Response Body was consumed before");
		}
	}

	public void close() {
		this.response.close();
	}

	public int code() {
		return this.response.code();
	}

}

/*
 * Wraps the input stream of a temporary route file so that closing the stream can also delete the
 * file. When deletion is requested and the file still exists, the file is handed to the static
 * TemporaryFolderService instance. That removes it from tracking if it is managed and deletes it
 * from disk.
 */
package com.dravanix.camel.temp;

import com.dravanix.camel.model.datatype.file.TemporaryRouteFile;

import java.io.IOException;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.input.ProxyInputStream;

@Slf4j
public class TemporaryFileInputStream extends ProxyInputStream {

	private final TemporaryRouteFile temporaryRouteFile;
	private final boolean deleteFileOnClose;

	public TemporaryFileInputStream(TemporaryRouteFile temporaryRouteFile, boolean deleteFileOnClose) throws IOException {
		super(temporaryRouteFile.getInputStream());

		this.temporaryRouteFile = temporaryRouteFile;
		this.deleteFileOnClose = deleteFileOnClose;
	}

	@Override
	public void close() throws IOException {
		// The underlying stream is closed first, so the file handle is released before the file is
		// removed.
		super.close();
		if (deleteFileOnClose && temporaryRouteFile.exists()) {
			TemporaryFolderService.getInstance().forceRemoveTemporaryFiles(Set.of(temporaryRouteFile));
		}
	}

}

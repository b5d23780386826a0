/*
 * A route file that lives only for the duration of a process and is handed out by the
 * TemporaryFolderService. Its UUID is the key under which the service tracks the file for
 * reference-counted deletion; unmanaged temporary files have no UUID.
 */
package com.dravanix.camel.model.datatype.file;

import java.util.UUID;

public interface TemporaryRouteFile extends RouteFile {

	/**
	 * @return The UUID the TemporaryFolderService tracks this file by, or null if the file is unmanaged
	 */
	UUID getUuid();
}

/*
 * Maps each connection type to the concrete file and folder node classes used for it, so callers
 * can choose node types per connection. FTP, FTPS and SFTP share one pair of FTP classes. A type
 * missing from the maps resolves to null rather than to a default class.
 */
package com.dravanix.camel.model.sync;

import com.dravanix.camel.config.sharesync.connection.ConnectionComponentType;

import java.util.Map;

import lombok.experimental.UtilityClass;

@UtilityClass
public class ConnectionComponentTypeNodeResolver {
    /**
     * Immutable lookup table; every value implements SyncFile, which keeps the cast in
     * resolveFileClass valid.
     */
    private static final Map<ConnectionComponentType, Class<?>> FILES = Map.of(
            ConnectionComponentType.FILE_SYSTEM, FileSystemSyncFile.class,
            ConnectionComponentType.SECU_ROOM, SecuRoomSyncFile.class,
            ConnectionComponentType.FTP, FTPSyncFile.class,
            ConnectionComponentType.FTPS, FTPSyncFile.class,
            ConnectionComponentType.SFTP, FTPSyncFile.class
    );

    private static final Map<ConnectionComponentType, Class<?>> FOLDERS = Map.of(
            ConnectionComponentType.FILE_SYSTEM, FileSystemSyncFolder.class,
            ConnectionComponentType.SECU_ROOM, SecuRoomSyncFolder.class,
            ConnectionComponentType.FTP, FTPSyncFolder.class,
            ConnectionComponentType.FTPS, FTPSyncFolder.class,
            ConnectionComponentType.SFTP, FTPSyncFolder.class
    );

    public Class<? extends SyncFile> resolveFileClass(ConnectionComponentType connectionComponentType) {
        // Unchecked cast from Class<?>; it holds only because FILES contains SyncFile classes
        // alone.
        return (Class<? extends SyncFile>) FILES.get(connectionComponentType);
    }

    public Class<? extends SyncFolder> resolveFolderClass(ConnectionComponentType connectionComponentType) {
        // Same unchecked cast, backed by FOLDERS containing only SyncFolder classes.
        return (Class<? extends SyncFolder>) FOLDERS.get(connectionComponentType);
    }
}

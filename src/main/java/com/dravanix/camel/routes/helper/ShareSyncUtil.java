/*
 * Adapts nodes from three storage kinds (the local file system, FTP and SecuRoom data rooms) into
 * the SyncNode types that share syncing compares and copies, and supplies small lookups used along
 * the way. The bean is registered under the name shareSyncUtil so routes can call its methods by
 * that name. Most methods only wrap an existing object or path. The FTP and SecuRoom factories
 * choose between file and folder types, and one method creates a temporary folder per exchange.
 */
package com.dravanix.camel.routes.helper;

import com.dravanix.camel.model.ftp.DravanixFTPFile;
import com.dravanix.camel.model.ftp.DravanixFTPFolder;
import com.dravanix.camel.model.ftp.DravanixFTPNode;
import com.dravanix.camel.model.sync.FTPSyncFile;
import com.dravanix.camel.model.sync.FTPSyncFolder;
import com.dravanix.camel.model.sync.FTPSyncNode;
import com.dravanix.camel.model.sync.FileSystemSyncFile;
import com.dravanix.camel.model.sync.FileSystemSyncFolder;
import com.dravanix.camel.model.sync.SecuRoomSyncFile;
import com.dravanix.camel.model.sync.SecuRoomSyncFolder;
import com.dravanix.camel.model.sync.SecuRoomSyncNode;
import com.dravanix.camel.model.sync.SyncFile;
import com.dravanix.camel.model.sync.SyncNode;
import com.dravanix.camel.temp.TemporaryFolderService;
import com.dravanix.sdk.base.model.InputStreamResolver;
import com.dravanix.sdk.graphql.generated.FolderGQL;
import com.dravanix.sdk.securoom.api.FileFactory;
import com.dravanix.sdk.securoom.model.file.DataroomFile;
import com.dravanix.sdk.securoom.model.file.UploadFile;
import com.dravanix.sdk.securoom.model.wrapper.DataroomContentWrapper;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.NonNull;

import org.apache.camel.component.file.GenericFile;
import org.apache.camel.language.simple.Simple;
import org.springframework.stereotype.Component;

@Component(ShareSyncUtil.SHARE_SYNC_UTIL)
@SuppressFBWarnings(value = "PATH_TRAVERSAL_IN", justification = "We ignore all potential path traversal here. The reason is, that these methods are only ever called by the ShareSync, which has no user interaction except the initial folder base folder. As that base folder is set up by the administrator, we have to trust, that that folder is fine to use")
public class ShareSyncUtil {

    public static final String SHARE_SYNC_UTIL = "shareSyncUtil";

    public static SyncNode wrapFileOrFolderSystemPath(Path path) {
        // A path that does not exist, or is not a directory, is wrapped as a file.
        if (Files.isDirectory(path)) {
            return new FileSystemSyncFolder(path);
        }
        return new FileSystemSyncFile(path);
    }

    public static FTPSyncFolder wrapFTPSyncFolder(String name, String path) {
        return new FTPSyncFolder(name, true, path);
    }

    public static SecuRoomSyncFolder wrapSecuRoomSyncFolder(FolderGQL folder) {
        return new SecuRoomSyncFolder(folder.getId(), folder.getFileSystemLastModified(), folder.getName());
    }

    public FTPSyncNode createFTPFileOrFolder(FTPSyncFolder parentFolder, DravanixFTPNode fTPNode) {
        String name = fTPNode.getName();
        // The child path is resolved from the parent before the node type is known.
        String path = parentFolder.resolveChild(name);
        // isAssignableFrom also accepts subclasses; the folder check comes first, so a node
        // matching both types becomes a folder. Any other node type throws.
        if (DravanixFTPFolder.class.isAssignableFrom(fTPNode.getClass())) {
            return new FTPSyncFolder(name, true, path);
        } else if (DravanixFTPFile.class.isAssignableFrom(fTPNode.getClass())) {
            DravanixFTPFile castFile = (DravanixFTPFile) fTPNode;
            return new FTPSyncFile(name, true, castFile.getSize(), castFile.getLastModified(), path);
        }
        throw new IllegalStateException("Unknown ftp file type: " + fTPNode.getClass().getName());
    }

    public SecuRoomSyncFile createSecuRoomSyncFile(SyncFile syncFile, InputStream data, SecuRoomSyncFolder parentFolder) {
        // The intersection cast makes the lambda both an InputStreamResolver and Serializable; it
        // returns the very stream passed in each time it is called rather than opening a new one.
        UploadFile uploadFile = FileFactory.createUploadFile(syncFile.getName(), syncFile.getContentLength(), parentFolder.getId(),
            (InputStreamResolver & Serializable) () -> data, syncFile.getLastModified());
        return new SecuRoomSyncFile(uploadFile);
    }

    public String findFileSystemPathForNode(FileSystemSyncFolder parentFolder, SyncNode childNode) {
        // Joins the child's name onto the parent folder and returns it as an absolute path string,
        // e.g. parent /sync/a and child "b.txt" give /sync/a/b.txt.
        return parentFolder.getFolder().resolve(childNode.getName()).toAbsolutePath().toString();
    }

    public SyncNode findInListByName(@NonNull List<SyncNode> nodes, @NonNull String fileName) {
        // Exact, case-sensitive name match; returns the first match, or null when there is none.
        // Null arguments fail Lombok's NonNull check with a NullPointerException.
        return nodes.stream().filter(sf -> fileName.equals(sf.getNameUnchecked())).findFirst().orElse(null);
    }

    public FileSystemSyncFolder findUniqueTemporaryFolder(@Simple("exchangeId") String exchangeId) throws IOException {
        // The exchange id, bound through the Simple expression, is passed to the temporary folder
        // service so each exchange asks for its own folder.
        Path tmpPath = TemporaryFolderService.getInstance().createUnmanagedTemporaryFolder(exchangeId);
        return new FileSystemSyncFolder(tmpPath);
    }

    public void markForDeletion(SyncNode syncNode) {
        syncNode.markForDeletion();
    }

    public FileSystemSyncFile wrapFile(GenericFile<File> fromFile) {
        // Fails with a NullPointerException carrying this message when the GenericFile has no
        // underlying file.
        return new FileSystemSyncFile(Objects.requireNonNull(fromFile.getFile(), "The GenericFile has no file").toPath());
    }

    public SecuRoomSyncFile wrapFile(DataroomFile fromFile) {
        return new SecuRoomSyncFile(fromFile);
    }

    public SecuRoomSyncNode wrapFileOrFolderSecuRoom(DataroomContentWrapper contentWrapper) {
        // isFile selects the file wrapper; anything else is treated as a folder.
        return contentWrapper.isFile() ? new SecuRoomSyncFile(contentWrapper.getFile()) : wrapSecuRoomSyncFolder(contentWrapper.getFolder());
    }

    public FileSystemSyncFile wrapFileSystemPath(String absoluteFilePath) {
        // The path is taken as given, so a relative string stays relative.
        Path path = Paths.get(absoluteFilePath);
        return new FileSystemSyncFile(path);
    }

    public FileSystemSyncFolder wrapFolderSystemPath(String absoluteFolderPath) {
        Path path = Paths.get(absoluteFolderPath);
        return new FileSystemSyncFolder(path);
    }

    public List<SyncNode> wrapNodeListSecuRooms(Collection<DataroomContentWrapper> folders) {
        // Keeps the collection's iteration order; an empty collection gives an empty list.
        return folders.stream().map(this::wrapFileOrFolderSecuRoom).collect(Collectors.toList());
    }

}

package com.dravanix.camel.service.ftp;

import com.dravanix.camel.config.sharesync.connection.FTPComponentConfiguration;
import com.dravanix.camel.model.datatype.file.TemporaryRouteFile;
import com.dravanix.camel.model.sync.FTPSyncFile;
import com.dravanix.camel.model.sync.FTPSyncFolder;
import com.dravanix.camel.model.sync.FTPSyncNode;
import com.dravanix.camel.model.sync.SyncNode;
import com.dravanix.camel.routes.helper.ShareSyncUtil;
import com.dravanix.camel.temp.TemporaryFileInputStream;
import com.dravanix.camel.temp.TemporaryFolderService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.apache.camel.Exchange;
import org.apache.commons.io.IOUtils;
import org.springframework.stereotype.Component;

/**
 * The FTP route actions.
 */
@Component(FTPRouteActions.FTP_ROUTE_ACTIONS)
@RequiredArgsConstructor
public class FTPRouteActions {

  public static final String FTP_ROUTE_ACTIONS = "FtpRouteActions";

  private final FTPConnectionService ftpConnectionService;

  private final ShareSyncUtil shareSyncUtil;

  private final TemporaryFolderService temporaryFolderService;

  /**
   * Creates a folder.
   *
   * @param ftpComponentConfiguration the configuration
   * @param path the folder's path
   */
  public void createFolder(final FTPComponentConfiguration ftpComponentConfiguration,
      final String path) {
    ftpConnectionService.getFtpOperations(ftpComponentConfiguration)
        .buildDirectory(path);
  }

  /**
   * Deletes a file.
   *
   * @param ftpComponentConfiguration the configuration
   * @param ftpSharedNode the node
   */
  public void delete(final FTPComponentConfiguration ftpComponentConfiguration,
      final FTPSyncNode ftpSharedNode) {
    ftpConnectionService.getFtpOperations(ftpComponentConfiguration)
        .recursiveDeleteFile(ftpSharedNode.getRelativePath());
  }

  /**
   * Finds the folders children.
   *
   * @param ftpComponentConfiguration the configuration
   * @param ftpSharedFolder the folder
   * @return the list of children
   */
  public List<SyncNode> findChildren(
      final FTPComponentConfiguration ftpComponentConfiguration,
      final FTPSyncFolder ftpSharedFolder) {
    return ftpConnectionService
        .getFtpOperations(ftpComponentConfiguration)
        .listFiles(ftpSharedFolder.getRelativePath())
        .stream()
        .map(
            child -> shareSyncUtil.createFTPFileOrFolder(ftpSharedFolder, child))
        .collect(Collectors.toList());
  }

  /**
   * Downloads the file into a temporary file and returns that file's input stream.
   *
   * @param exchange the route exchange
   * @param ftpComponentConfiguration the configuration
   * @param ftpSharedFile the file
   * @return the input stream
   * @throws IOException if there is an error reading the file
   */
  public InputStream getInputStream(final Exchange exchange,
      final FTPComponentConfiguration ftpComponentConfiguration,
      final FTPSyncFile ftpSharedFile) throws IOException {
    final FTPOperations ftpOperations = ftpConnectionService.getFtpOperations(ftpComponentConfiguration);

    final TemporaryRouteFile temporaryRouteFile = temporaryFolderService
        .createUnmanagedTemporaryFile(ftpSharedFile.getName());
    try (InputStream inputStream = ftpOperations.retrieveFileToStream(ftpSharedFile.getRelativePath());
        OutputStream outputStream = temporaryRouteFile.getOutputStream()) {
      IOUtils.copy(inputStream, outputStream);
    } catch (final Exception e) {
      temporaryRouteFile.delete();
      throw e;
    }
    return new TemporaryFileInputStream(temporaryRouteFile, true);
  }

  /**
   * Sets the last modified date for a file.
   *
   * @param ftpComponentConfiguration the configuration
   * @param ftpSharedFile the file
   * @param lastModified the last modified date
   */
  public void setLastModified(final FTPComponentConfiguration ftpComponentConfiguration,
      final FTPSyncFile ftpSharedFile, final long lastModified) {
    ftpConnectionService.getFtpOperations(ftpComponentConfiguration)
        .setModifiedDate(ftpSharedFile.getRelativePath(), lastModified);
    ftpSharedFile.setLastModified(lastModified);
  }

  /**
   * Uploads a file.
   *
   * @param ftpComponentConfiguration the configuration
   * @param path the target path
   * @param inputStream the content to be uploaded
   * @param size the size of the content
   */
  public void upload(final FTPComponentConfiguration ftpComponentConfiguration, final String path,
      final InputStream inputStream, final long size) {
    ftpConnectionService.getFtpOperations(ftpComponentConfiguration).storeFile(path, inputStream);
  }

}

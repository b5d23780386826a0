package com.dravanix.camel.service.ftp;

import com.dravanix.camel.model.ftp.DravanixFTPNode;

import java.io.InputStream;
import java.util.List;

import org.apache.camel.component.file.GenericFileOperationFailedException;

/**
 * Interface which defines, how to read and write files from FTP-Servers
 */
public interface FTPOperations {

  /**
   * Message for an expected File-not-Found error, if downloading a file, specified by: path,
   * serveraddress, port, username and servers own server response.
   *
   * The placeholders in {@link String#format(String, Object...)} are in that order:
   * <ol start="1">
   *   <li>path</li>
   *   <li>address</li>
   *   <li>port</li>
   *   <li>username</li>
   *   <li>response</li>
   * </ol>
   *
   */
  String FILE_NOT_FOUND_IN_DOWNLOAD_MESSAGE = "The file (%s) could not be downloaded as it does not exist on server %s:%d - username: \"%s\"; Server response: %s";

  /**
   * Disconnects from given FTP-Server.
   *
   * @throws GenericFileOperationFailedException If disconnecting from the server fails
   */
  void disconnect() throws GenericFileOperationFailedException;

  /**
   * Recursively deletes the file or folder at given path.
   *
   * @param path the path to delete
   * @throws GenericFileOperationFailedException In case of underlying IOExceptions
   */
  void recursiveDeleteFile(String path) throws GenericFileOperationFailedException;

  /**
   * Sets the FTP 'Modified Timestamp'.
   *
   * @param path the path to set the timestamp on
   * @param lastModifiedInMillis the modifed timestamp in milliseconds
   * @throws GenericFileOperationFailedException In case of underlying IOExceptions
   */
  void setModifiedDate(String path, long lastModifiedInMillis) throws GenericFileOperationFailedException;

  /**
   * Checks for existence of a given path.
   *
   * @param path the path to check for existence
   * @return whether the given path exists
   * @throws GenericFileOperationFailedException In case of underlying IOExceptions
   */
  boolean existsFile(String path) throws GenericFileOperationFailedException;

  /**
   * Stores a file from an InputStream.
   *
   * @param path path in the FTP server to store the data
   * @param data the data to store
   * @throws GenericFileOperationFailedException In case of underlying IOExceptions
   */
  void storeFile(String path, InputStream data) throws GenericFileOperationFailedException;

  /**
   * Moves a file.
   *
   * @param source The source path to move the file from. <br> e.g. /a/source-folder/file.xyz
   * @param target The target path to move the file to. <br> e.g. /b/target-folder/file.xyz
   * @throws GenericFileOperationFailedException In case of underlying IOExceptions
   */
  void moveFile(String source, String target) throws GenericFileOperationFailedException;

  /**
   * Builds the directory at given path.
   *
   * @param path The path of the directory to build
   * @throws GenericFileOperationFailedException In case of underlying IOExceptions
   */
  void buildDirectory(String path) throws GenericFileOperationFailedException;

  /**
   * Lists the {@link DravanixFTPNode}s at a given path.
   *
   * @param path the path where the objects are located in the FTP network
   * @return the list of children
   * @throws GenericFileOperationFailedException In case of underlying IOExceptions
   */
  List<DravanixFTPNode> listFiles(String path) throws GenericFileOperationFailedException;

  /**
   * Checks for connection validity and creates a network connection, if necessary.
   *
   * @throws GenericFileOperationFailedException In case of underlying IOExceptions
   */
  void reconnectIfNecessary() throws GenericFileOperationFailedException;

  /**
   * Retrieves the file at a given path as a stream.
   *
   * @param path the path of the file to retrieve
   * @return The InputStream with the file's content
   * @throws GenericFileOperationFailedException In case of underlying IOExceptions
   */
  InputStream retrieveFileToStream(String path) throws GenericFileOperationFailedException;

  /**
   * Tries to disconnect from the server.
   */
  void tryDisconnect();

  /**
   * @return the associated global-ftp-client-configuration
   */
  GlobalFTPClientConfiguration getGlobalFTPClientConfiguration();

  /**
   * @return the associated ftp-configuration
   */
  FTPConfiguration getFtpConfiguration();

  /**
   * @return whether the configured ftpclient is connected
   */
  boolean isConnected();

}

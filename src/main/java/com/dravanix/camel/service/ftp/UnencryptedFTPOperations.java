/*
 * FTPOperations over plain FTP with the commons-net FTPClient. One client is kept per configured
 * server and every operation runs under one lock, connecting or reconnecting first when needed.
 * Paths are normalized by the configuration's PathUtil, so they are relative to the login
 * directory. A retrieved stream keeps the lock until it is closed. FTPSOperations reuses all of
 * this and only changes the client it creates and the steps after the login.
 */
package com.dravanix.camel.service.ftp;

import com.dravanix.camel.model.ftp.DravanixFTPFile;
import com.dravanix.camel.model.ftp.DravanixFTPFolder;
import com.dravanix.camel.model.ftp.DravanixFTPNode;
import com.dravanix.camel.util.PathUtil;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.component.file.GenericFileExist;
import org.apache.camel.component.file.GenericFileOperationFailedException;
import org.apache.camel.component.file.remote.RemoteFileConfiguration;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * {@link FTPOperations} for unencrypted FTP.
 */
@Slf4j
public class UnencryptedFTPOperations implements FTPOperations {

  /**
   * Format of the MFMT command's timestamp, always in UTC.
   */
  private static final DateTimeFormatter MODIFICATION_TIME_FORMAT = DateTimeFormatter
      .ofPattern("yyyyMMddHHmmss").withZone(ZoneOffset.UTC);

  @Getter
  private final FTPConfiguration ftpConfiguration;

  @Getter
  private final GlobalFTPClientConfiguration globalFTPClientConfiguration;

  /**
   * Guards the client: only one command (or one open download stream) at a time.
   */
  private final ReentrantLock accessFileLock = new ReentrantLock();

  private final PathUtil pathUtil;

  /**
   * The current client; replaced on every (re)connect.
   */
  private volatile FTPClient client;

  /**
   * The constructor opens no connection; the first operation connects through
   * reconnectIfNecessary.
   */
  public UnencryptedFTPOperations(final FTPConfiguration ftpConfiguration,
      final GlobalFTPClientConfiguration globalFTPClientConfiguration) {
    this.ftpConfiguration = ftpConfiguration;
    this.globalFTPClientConfiguration = globalFTPClientConfiguration;
    this.pathUtil = ftpConfiguration.getPathUtil();
  }

  /**
   * Creates a new, unconnected client. Overridden for FTPS.
   *
   * @return the client
   */
  public FTPClient createClient() {
    // A fresh client is created on every connect, so connect applies the encoding, timeouts,
    // transfer type and data connection mode again each time.
    return new FTPClient();
  }

  /**
   * Hook that runs right after a successful login. Nothing to do for plain FTP.
   *
   * @throws IOException In case of underlying IOExceptions
   */
  protected void afterLogin() throws IOException {
    // nothing to do for unencrypted connections
  }

  /**
   * @return the client of the current connection, may be null before the first connect
   */
  protected FTPClient getClient() {
    return client;
  }

  @Override
  public boolean isConnected() {
    // The volatile field is read once into a local, so a concurrent reconnect cannot make the null
    // check and the isConnected call see different clients; this method takes no lock.
    final FTPClient currentClient = client;
    return currentClient != null && currentClient.isConnected();
  }

  @Override
  public void disconnect() throws GenericFileOperationFailedException {
    // The lock is taken so that no command or open download stream is using the client while it is
    // shut down.
    accessFileLock.lock();
    try {
      final FTPClient currentClient = client;
      if (currentClient != null && currentClient.isConnected()) {
        try {
          // A failed QUIT is only logged, and the socket is closed below regardless. The field
          // keeps the old client, so the next operation sees it as disconnected and reconnects.
          currentClient.logout();
        } catch (IOException e) {
          log.debug("Logout from FTP server {} failed, disconnecting anyway", ftpConfiguration.remoteServerInformation(), e);
        }
        currentClient.disconnect();
      }
    } catch (IOException e) {
      throw new GenericFileOperationFailedException("Could not disconnect from FTP server " + ftpConfiguration.remoteServerInformation(), e);
    } finally {
      accessFileLock.unlock();
    }
  }

  @Override
  public void tryDisconnect() {
    try {
      // Any failure, including runtime ones, is logged at warn level and swallowed, for callers
      // that must not fail while cleaning up.
      disconnect();
    } catch (Exception e) {
      log.warn("Could not disconnect from FTP server {}: {}", ftpConfiguration.remoteServerInformation(), e.getMessage());
    }
  }

  @Override
  public void reconnectIfNecessary() throws GenericFileOperationFailedException {
    accessFileLock.lock();
    try {
      // isConnected is checked first, so isAlive never runs on a null client. A connected client
      // is also probed with NOOP because its control connection may have been closed by the server
      // while idle.
      if (isConnected() && isAlive()) {
        return;
      }
      connectWithRetries();
    } finally {
      accessFileLock.unlock();
    }
  }

  @Override
  public void recursiveDeleteFile(final String path) throws GenericFileOperationFailedException {
    final String normalizedPath = pathUtil.normalizePath(path);
    // The whole tree walk runs under one lock acquisition, so no other operation of this instance
    // runs between its listings and deletions.
    execute("delete " + normalizedPath, ftp -> {
      doRecursiveDelete(ftp, normalizedPath);
      return null;
    });
  }

  @Override
  public void setModifiedDate(final String path, final long lastModifiedInMillis) throws GenericFileOperationFailedException {
    final String normalizedPath = pathUtil.normalizePath(path);
    execute("set modified date of " + normalizedPath, ftp -> {
      // The time is formatted in UTC with second precision and the milliseconds are dropped; for
      // example 0 ms becomes 19700101000000.
      final String timestamp = MODIFICATION_TIME_FORMAT.format(Instant.ofEpochMilli(lastModifiedInMillis));
      // setModificationTime sends MFMT and returns false on a negative reply, which failed turns
      // into an exception carrying the server's reply code.
      if (!ftp.setModificationTime(normalizedPath, timestamp)) {
        throw failed(ftp, "Could not set the modified date of \"" + normalizedPath + "\"");
      }
      return null;
    });
  }

  @Override
  public boolean existsFile(final String path) throws GenericFileOperationFailedException {
    final String normalizedPath = pathUtil.normalizePath(path);
    return execute("check existence of " + normalizedPath, ftp -> doExists(ftp, normalizedPath));
  }

  @Override
  public void storeFile(final String path, final InputStream data) throws GenericFileOperationFailedException {
    final String normalizedPath = pathUtil.normalizePath(path);
    execute("store " + normalizedPath, ftp -> {
      boolean append = false;
      final GenericFileExist fileExist = ftpConfiguration.getFileExist();
      // The existence check is skipped for a null strategy and for Override, saving a listing
      // round trip. It runs under the same lock as the upload, so no other operation of this
      // instance can create the file in between.
      if (fileExist != null && fileExist != GenericFileExist.Override && doExists(ftp, normalizedPath)) {
        switch (fileExist) {
          case Ignore -> {
            log.debug("File \"{}\" already exists on {}, ignoring it", normalizedPath, ftpConfiguration.remoteServerInformation());
            return null;
          }
          case Fail -> throw new GenericFileOperationFailedException("File \"" + normalizedPath + "\" already exists on "
              + ftpConfiguration.remoteServerInformation());
          // Append makes the upload use APPE instead of STOR, adding the data to the end of the
          // existing file.
          case Append -> append = true;
          default -> {
            // Override and TryRename write over the existing file
          }
        }
      }
      final boolean stored = append ? ftp.appendFile(normalizedPath, data) : ftp.storeFile(normalizedPath, data);
      if (!stored) {
        throw failed(ftp, "Could not store file \"" + normalizedPath + "\"");
      }
      // CHMOD is sent as a SITE command only after a successful upload; a refusal is only logged,
      // since the file itself was stored.
      if (StringUtils.isNotBlank(ftpConfiguration.getChmod())) {
        if (!ftp.sendSiteCommand("CHMOD " + ftpConfiguration.getChmod() + " " + normalizedPath)) {
          log.warn("Could not chmod \"{}\" to {} on {}: {}", normalizedPath, ftpConfiguration.getChmod(),
              ftpConfiguration.remoteServerInformation(), StringUtils.trim(ftp.getReplyString()));
        }
      }
      return null;
    });
  }

  /**
   * Moves a file. If the target is an existing directory, the file keeps its name and is moved
   * into it.
   */
  @Override
  public void moveFile(final String source, final String target) throws GenericFileOperationFailedException {
    final String normalizedSource = pathUtil.normalizePath(source);
    execute("move " + normalizedSource, ftp -> {
      // The target is normalized to test whether it is an existing directory; if it is, the path
      // is built from the source and the target, otherwise the normalized target is the full new
      // path.
      final String targetPath = isDirectory(ftp, pathUtil.normalizePath(target))
          ? pathUtil.resolveFileWithFullPathInDifferentFolder(normalizedSource, target)
          : pathUtil.normalizePath(target);
      // rename sends RNFR and RNTO; false means the server refused one of the two steps.
      if (!ftp.rename(normalizedSource, targetPath)) {
        throw failed(ftp, "Could not move \"" + normalizedSource + "\" to \"" + targetPath + "\"");
      }
      return null;
    });
  }

  @Override
  public void buildDirectory(final String path) throws GenericFileOperationFailedException {
    final String normalizedPath = pathUtil.normalizePath(path);
    // A blank path is the login directory itself, so the method returns without connecting or
    // sending any command.
    if (StringUtils.isBlank(normalizedPath)) {
      return;
    }
    execute("build directory " + normalizedPath, ftp -> {
      String current = "";
      // Each prefix of the path is checked and created in turn: for a/b/c, resolving the elements
      // one by one tries a, then a/b, then a/b/c. Only missing levels are created; existing ones
      // are left untouched.
      for (String element : splitPath(normalizedPath)) {
        current = pathUtil.resolve(current, element);
        if (!isDirectory(ftp, current) && !ftp.makeDirectory(current)) {
          throw failed(ftp, "Could not create directory \"" + current + "\"");
        }
      }
      return null;
    });
  }

  @Override
  public List<DravanixFTPNode> listFiles(final String path) throws GenericFileOperationFailedException {
    final String normalizedPath = pathUtil.normalizePath(path);
    return execute("list " + normalizedPath, ftp -> {
      final List<DravanixFTPNode> nodes = new ArrayList<>();
      for (FTPFile ftpFile : doList(ftp, normalizedPath)) {
        if (isSelfOrParent(ftpFile)) {
          continue;
        }
        final String name = pathUtil.getName(ftpFile.getName());
        final String childPath = pathUtil.resolve(normalizedPath, name);
        // Entries that are neither directories nor files, such as symbolic links, are left out of
        // the result.
        if (ftpFile.isDirectory()) {
          nodes.add(new DravanixFTPFolder(name, childPath));
        } else if (ftpFile.isFile()) {
          // Entries whose timestamp could not be parsed get 0 as their modification time.
          final long lastModified = ftpFile.getTimestamp() != null ? ftpFile.getTimestamp().getTimeInMillis() : 0L;
          nodes.add(new DravanixFTPFile(name, childPath, lastModified, ftpFile.getSize()));
        }
      }
      return nodes;
    });
  }

  @Override
  public InputStream retrieveFileToStream(final String path) throws GenericFileOperationFailedException {
    final String normalizedPath = pathUtil.normalizePath(path);
    // The lock is taken here rather than through execute because, on success, it must stay held
    // after this method returns.
    accessFileLock.lock();
    try {
      // The lock is reentrant, so reconnectIfNecessary can take it again while this method already
      // holds it.
      reconnectIfNecessary();
      final FTPClient ftp = client;
      // retrieveFileStream returns null when the server refuses the transfer; the reply code then
      // tells a missing file apart from other failures.
      final InputStream stream = ftp.retrieveFileStream(normalizedPath);
      if (stream == null) {
        final int replyCode = ftp.getReplyCode();
        final String reply = StringUtils.trim(ftp.getReplyString());
        // Reply 550 is reported with the dedicated not-found message, including host, port and
        // user, so callers can recognize a missing file.
        if (replyCode == FTPReply.FILE_UNAVAILABLE) {
          throw new GenericFileOperationFailedException(replyCode, reply, String.format(FILE_NOT_FOUND_IN_DOWNLOAD_MESSAGE,
              normalizedPath, ftpConfiguration.getHost(), ftpConfiguration.getPort(), ftpConfiguration.getUsername(), reply));
        }
        throw new GenericFileOperationFailedException(replyCode, reply, "Could not download \"" + normalizedPath + "\" from "
            + ftpConfiguration.remoteServerInformation());
      }
      // the lock is handed to the stream and released when the stream is closed
      return new FTPInputStream(stream, ftp, accessFileLock);
    } catch (IOException e) {
      // On these failure paths no stream exists that could release the lock later, so it is
      // released here before rethrowing.
      accessFileLock.unlock();
      throw new GenericFileOperationFailedException("Could not download \"" + normalizedPath + "\" from "
          + ftpConfiguration.remoteServerInformation(), e);
    } catch (RuntimeException e) {
      accessFileLock.unlock();
      throw e;
    }
  }

  /**
   * Runs an action with the connected client while holding the lock. IOExceptions are wrapped in
   * {@link GenericFileOperationFailedException}.
   */
  private <T> T execute(final String description, final FTPAction<T> action) throws GenericFileOperationFailedException {
    accessFileLock.lock();
    try {
      reconnectIfNecessary();
      // client is read after reconnectIfNecessary, so the action gets the client a reconnect may
      // just have created. A GenericFileOperationFailedException thrown by the action is unchecked
      // and passes through without being wrapped.
      return action.run(client);
    } catch (IOException e) {
      throw new GenericFileOperationFailedException("Could not " + description + " on FTP server "
          + ftpConfiguration.remoteServerInformation(), e);
    } finally {
      accessFileLock.unlock();
    }
  }

  private boolean isAlive() {
    try {
      // Called only after isConnected returned true, so client is not null here; any IOException
      // counts as a dead connection.
      return client.sendNoOp();
    } catch (IOException e) {
      log.debug("Connection to FTP server {} is not alive anymore", ftpConfiguration.remoteServerInformation(), e);
      return false;
    }
  }

  private void connectWithRetries() throws GenericFileOperationFailedException {
    // The configured value counts the extra attempts after the first, with negative values treated
    // as 0. For example, 3 gives 4 tries in total, and -1 gives a single try.
    final int maximumAttempts = Math.max(0, globalFTPClientConfiguration.getMaximumReconnectAttempts()) + 1;
    for (int attempt = 1; ; attempt++) {
      try {
        connect();
        return;
      } catch (IOException | RuntimeException e) {
        closeQuietly();
        if (attempt >= maximumAttempts) {
          throw new GenericFileOperationFailedException("Could not connect to FTP server "
              + ftpConfiguration.remoteServerInformation() + " after " + attempt + " attempt(s)", e);
        }
        log.warn("Connecting to FTP server {} failed (attempt {} of {}): {}", ftpConfiguration.remoteServerInformation(),
            attempt, maximumAttempts, e.getMessage());
        // The last attempt throws before reaching this sleep, so the delay only ever separates two
        // attempts.
        sleepBeforeReconnect();
      }
    }
  }

  private void connect() throws IOException {
    closeQuietly();
    final FTPClient newClient = createClient();
    // The field is set before connecting, so closeQuietly in connectWithRetries can close this
    // client if connecting or logging in fails.
    client = newClient;
    if (StringUtils.isNotBlank(globalFTPClientConfiguration.getControlEncoding())) {
      newClient.setControlEncoding(globalFTPClientConfiguration.getControlEncoding());
    }
    // One value in milliseconds serves as connect, default socket and data timeout; 0 or less
    // keeps the client's own defaults.
    if (globalFTPClientConfiguration.getSoTimeout() > 0) {
      newClient.setConnectTimeout(globalFTPClientConfiguration.getSoTimeout());
      newClient.setDefaultTimeout(globalFTPClientConfiguration.getSoTimeout());
      newClient.setDataTimeout(Duration.ofMillis(globalFTPClientConfiguration.getSoTimeout()));
    }
    log.debug("Connecting to FTP server {}", ftpConfiguration.remoteServerInformation());
    if (ftpConfiguration.getPort() != null) {
      newClient.connect(ftpConfiguration.getHost(), ftpConfiguration.getPort());
    } else {
      newClient.connect(ftpConfiguration.getHost());
    }
    // The greeting reply is checked because the socket connect succeeds even when the server
    // answers with a refusal.
    if (!FTPReply.isPositiveCompletion(newClient.getReplyCode())) {
      throw failed(newClient, "FTP server refused the connection");
    }
    // The three-argument login, which sends ACCT, is used only when an account is configured.
    final boolean loggedIn = StringUtils.isNotBlank(ftpConfiguration.getAccount())
        ? newClient.login(ftpConfiguration.getUsername(), ftpConfiguration.getPassword(), ftpConfiguration.getAccount())
        : newClient.login(ftpConfiguration.getUsername(), ftpConfiguration.getPassword());
    if (!loggedIn) {
      throw failed(newClient, "Login failed for user \"" + ftpConfiguration.getUsername() + "\"");
    }
    // The hook runs after login and before the transfer type and data connection mode are set, so
    // a subclass's post-login commands come first.
    afterLogin();
    if (ftpConfiguration.getTransferMode() != null) {
      newClient.setFileType(ftpConfiguration.getTransferMode().getCommonsNetConstant());
    }
    if (ftpConfiguration.isPassiveMode()) {
      // Passive or active mode is a local client setting rather than a server command, so it has
      // to be set on each new client.
      newClient.enterLocalPassiveMode();
    } else {
      newClient.enterLocalActiveMode();
    }
    log.debug("Connected to FTP server {}", ftpConfiguration.remoteServerInformation());
  }

  private void closeQuietly() {
    final FTPClient currentClient = client;
    // Only the socket is closed, without QUIT, since this serves failed and stale connections as
    // well.
    if (currentClient != null && currentClient.isConnected()) {
      try {
        currentClient.disconnect();
      } catch (IOException e) {
        log.debug("Closing the connection to FTP server {} failed", ftpConfiguration.remoteServerInformation(), e);
      }
    }
  }

  private void sleepBeforeReconnect() {
    // The delay is in milliseconds; 0 or less retries at once.
    if (globalFTPClientConfiguration.getReconnectDelay() > 0) {
      try {
        Thread.sleep(globalFTPClientConfiguration.getReconnectDelay());
      } catch (InterruptedException e) {
        // The interrupt flag is restored and the retry loop ends with an exception, because this
        // runs inside the catch block of connectWithRetries.
        Thread.currentThread().interrupt();
        throw new GenericFileOperationFailedException("Interrupted while reconnecting to FTP server "
            + ftpConfiguration.remoteServerInformation(), e);
      }
    }
  }

  private FTPFile[] doList(final FTPClient ftp, final String path) throws IOException {
    // A blank path is passed as null, which lists the current working directory.
    final String listPath = StringUtils.isBlank(path) ? null : path;
    // MLSD, whose entries carry type facts, is used when the server advertises MLST; otherwise
    // plain LIST.
    final FTPFile[] files = ftp.hasFeature("MLST") ? ftp.mlistDir(listPath) : ftp.listFiles(listPath);
    // The reply is checked because an empty or null result alone cannot tell an empty directory
    // from a failed listing.
    if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
      throw failed(ftp, "Could not list \"" + path + "\"");
    }
    return files == null ? new FTPFile[0] : files;
  }

  /**
   * True for the "." and ".." entries of LIST and the cdir/pdir entries of MLSD.
   */
  private static boolean isSelfOrParent(final FTPFile ftpFile) {
    if (ftpFile == null || ".".equals(ftpFile.getName()) || "..".equals(ftpFile.getName())) {
      return true;
    }
    // MLSD marks the listed directory and its parent with type=cdir and type=pdir facts;
    // lower-casing makes the match case-insensitive.
    final String rawListing = StringUtils.lowerCase(ftpFile.getRawListing());
    return rawListing != null && (rawListing.contains("type=cdir;") || rawListing.contains("type=pdir;"));
  }

  private boolean doExists(final FTPClient ftp, final String path) throws IOException {
    // A blank path is the login directory, which exists by definition.
    if (StringUtils.isBlank(path)) {
      return true;
    }
    if (ftpConfiguration.isFastExistsCheck()) {
      // The fast check uses NLST on the path itself; because an empty result can also mean an
      // empty directory, a directory test follows as fallback.
      final String[] names = ftp.listNames(path);
      if (names != null && names.length > 0) {
        return true;
      }
      return isDirectory(ftp, path);
    }
    // The slow check lists the parent and looks for an entry with the same name. For example, if
    // getName returns c.txt for a/b/c.txt, removing it and the trailing separator leaves a/b; a
    // top-level name leaves a blank parent, and the current directory is listed instead.
    final String name = pathUtil.getName(path);
    final String parent = StringUtils.removeEnd(StringUtils.removeEnd(path, name), String.valueOf(separator()));
    final FTPFile[] siblings = StringUtils.isBlank(parent) ? ftp.listFiles() : ftp.listFiles(parent);
    return siblings != null && Arrays.stream(siblings)
        .anyMatch(sibling -> sibling != null && name.equals(pathUtil.getName(sibling.getName())));
  }

  private boolean isDirectory(final FTPClient ftp, final String path) throws IOException {
    if (StringUtils.isBlank(path)) {
      return true;
    }
    // CWD is the only probe here, so the working directory is saved and restored afterwards; the
    // relative paths of the other operations depend on it staying unchanged.
    final String workingDirectory = ftp.printWorkingDirectory();
    if (ftp.changeWorkingDirectory(path)) {
      ftp.changeWorkingDirectory(workingDirectory);
      return true;
    }
    return false;
  }

  private void doRecursiveDelete(final FTPClient ftp, final String path) throws IOException {
    // Children are deleted depth-first before RMD, so the directory is already empty when its
    // removal is requested.
    if (isDirectory(ftp, path)) {
      for (FTPFile child : doList(ftp, path)) {
        if (isSelfOrParent(child)) {
          continue;
        }
        doRecursiveDelete(ftp, pathUtil.resolve(path, pathUtil.getName(child.getName())));
      }
      if (!ftp.removeDirectory(path)) {
        throw failed(ftp, "Could not delete directory \"" + path + "\"");
      }
    } else if (!ftp.deleteFile(path)) {
      throw failed(ftp, "Could not delete file \"" + path + "\"");
    }
  }

  private List<String> splitPath(final String path) {
    // Empty elements are dropped, so a leading, trailing or doubled separator adds no extra
    // directory level.
    return Arrays.stream(StringUtils.split(path, separator()))
        .filter(StringUtils::isNotEmpty)
        .toList();
  }

  private char separator() {
    // Only the Windows setting uses the backslash; every other setting uses the slash.
    return ftpConfiguration.getSeparator() == RemoteFileConfiguration.PathSeparator.Windows
        ? PathUtil.WINDOWS_PATH_SEPARATOR
        : PathUtil.UNIX_PATH_SEPARATOR;
  }

  /**
   * The exception is returned rather than thrown, so callers write throw failed(...) and the
   * compiler sees the branch end. Reply code and trimmed text come from the last command sent.
   */
  private GenericFileOperationFailedException failed(final FTPClient ftp, final String message) {
    final String reply = StringUtils.trim(ftp.getReplyString());
    return new GenericFileOperationFailedException(ftp.getReplyCode(), reply,
        message + " on FTP server " + ftpConfiguration.remoteServerInformation() + "; Server response: " + reply);
  }

  /**
   * An action on the connected client.
   */
  @FunctionalInterface
  private interface FTPAction<T> {
    /**
     * May throw IOException, which execute wraps together with the operation's description.
     */
    T run(FTPClient ftp) throws IOException;
  }
}

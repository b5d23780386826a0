/*
 * FTPOperations over SSH with JSch. One session and one sftp channel are kept per configured
 * server and every operation runs under one lock, connecting or reconnecting first when needed.
 * Authentication uses either the configured private key file or the password; the known hosts
 * file is checked unless disableSshKnownHostsSecurity is set. Paths are normalized by the
 * configuration's PathUtil, so they are relative to the login directory. A retrieved stream keeps
 * the lock until it is closed.
 */
package com.dravanix.camel.service.ftp;

import com.dravanix.camel.model.ftp.DravanixFTPFile;
import com.dravanix.camel.model.ftp.DravanixFTPFolder;
import com.dravanix.camel.model.ftp.DravanixFTPNode;
import com.dravanix.camel.util.PathUtil;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.io.InputStream;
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

/**
 * {@link FTPOperations} for SFTP.
 */
@Slf4j
public class SFTPOperations implements FTPOperations {

  /**
   * The default ssh port, used when no port is configured.
   */
  private static final int DEFAULT_SSH_PORT = 22;

  @Getter
  private final FTPConfiguration ftpConfiguration;

  @Getter
  private final GlobalFTPClientConfiguration globalFTPClientConfiguration;

  /**
   * Guards session and channel: only one command (or one open download stream) at a time.
   */
  private final ReentrantLock accessFileLock = new ReentrantLock();

  private final PathUtil pathUtil;

  private volatile Session session;

  private volatile ChannelSftp channel;

  /**
   * Nothing connects here: the first operation connects through execute and reconnectIfNecessary,
   * so a wrong host or bad credentials only surface then.
   */
  public SFTPOperations(final FTPConfiguration ftpConfiguration,
      final GlobalFTPClientConfiguration globalFTPClientConfiguration) {
    this.ftpConfiguration = ftpConfiguration;
    this.globalFTPClientConfiguration = globalFTPClientConfiguration;
    this.pathUtil = ftpConfiguration.getPathUtil();
  }

  @Override
  public boolean isConnected() {
    // Each field is read once into a local, so the null check and the isConnected call see the
    // same object even if another thread runs closeQuietly and clears the fields in between.
    final Session currentSession = session;
    final ChannelSftp currentChannel = channel;
    return currentSession != null && currentSession.isConnected()
        && currentChannel != null && currentChannel.isConnected();
  }

  @Override
  public void disconnect() throws GenericFileOperationFailedException {
    // Because the lock is taken, disconnecting waits for a running command or for an open download
    // stream to be closed.
    accessFileLock.lock();
    try {
      closeQuietly();
    } finally {
      accessFileLock.unlock();
    }
  }

  @Override
  public void tryDisconnect() {
    try {
      disconnect();
    } catch (Exception e) {
      log.warn("Could not disconnect from SFTP server {}: {}", ftpConfiguration.remoteServerInformation(), e.getMessage());
    }
  }

  @Override
  public void reconnectIfNecessary() throws GenericFileOperationFailedException {
    // The lock is reentrant, so execute and retrieveFileToStream can call this while already
    // holding it. A live session and channel are reused; otherwise both are rebuilt.
    accessFileLock.lock();
    try {
      if (isConnected()) {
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
    // Walks the tree through doRecursiveDelete, removing the contents of a directory before the
    // directory itself.
    execute("delete " + normalizedPath, sftp -> {
      doRecursiveDelete(sftp, normalizedPath);
      return null;
    });
  }

  @Override
  public void setModifiedDate(final String path, final long lastModifiedInMillis) throws GenericFileOperationFailedException {
    final String normalizedPath = pathUtil.normalizePath(path);
    execute("set modified date of " + normalizedPath, sftp -> {
      // sftp stores the modification time in seconds
      sftp.setMtime(normalizedPath, (int) (lastModifiedInMillis / 1000L));
      return null;
    });
  }

  @Override
  public boolean existsFile(final String path) throws GenericFileOperationFailedException {
    final String normalizedPath = pathUtil.normalizePath(path);
    // Only "no such file" counts as absent; any other stat error is wrapped by execute and thrown.
    return execute("check existence of " + normalizedPath, sftp -> doStat(sftp, normalizedPath) != null);
  }

  @Override
  public void storeFile(final String path, final InputStream data) throws GenericFileOperationFailedException {
    final String normalizedPath = pathUtil.normalizePath(path);
    execute("store " + normalizedPath, sftp -> {
      // The existing file is only looked up when a fileExist mode other than Override is set,
      // which saves one stat round trip in the default case.
      int mode = ChannelSftp.OVERWRITE;
      final GenericFileExist fileExist = ftpConfiguration.getFileExist();
      if (fileExist != null && fileExist != GenericFileExist.Override && doStat(sftp, normalizedPath) != null) {
        switch (fileExist) {
          // Returning before put leaves the data stream unread.
          case Ignore -> {
            log.debug("File \"{}\" already exists on {}, ignoring it", normalizedPath, ftpConfiguration.remoteServerInformation());
            return null;
          }
          // This exception is not an SftpException, so execute lets it pass through unchanged
          // after releasing the lock.
          case Fail -> throw new GenericFileOperationFailedException("File \"" + normalizedPath + "\" already exists on "
              + ftpConfiguration.remoteServerInformation());
          case Append -> mode = ChannelSftp.APPEND;
          default -> {
            // Override and TryRename write over the existing file
          }
        }
      }
      sftp.put(data, normalizedPath, mode);
      // The chmod text is read as octal, e.g. "644" gives 6*64+4*8+4 = 420. Text that is not octal
      // throws NumberFormatException after the file has already been written.
      if (StringUtils.isNotBlank(ftpConfiguration.getChmod())) {
        sftp.chmod(Integer.parseInt(ftpConfiguration.getChmod(), 8), normalizedPath);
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
    execute("move " + normalizedSource, sftp -> {
      // The stat looks at the normalized target. If it is an existing directory, the file keeps
      // its name inside it, so moving "in/a.pdf" to "done" ends at a path in "done" named "a.pdf".
      // Otherwise the target is taken as the new file path.
      final SftpATTRS targetAttributes = doStat(sftp, pathUtil.normalizePath(target));
      final String targetPath = targetAttributes != null && targetAttributes.isDir()
          ? pathUtil.resolveFileWithFullPathInDifferentFolder(normalizedSource, target)
          : pathUtil.normalizePath(target);
      sftp.rename(normalizedSource, targetPath);
      return null;
    });
  }

  @Override
  public void buildDirectory(final String path) throws GenericFileOperationFailedException {
    final String normalizedPath = pathUtil.normalizePath(path);
    // A blank path is the login directory, which exists already, so no connection is opened.
    if (StringUtils.isBlank(normalizedPath)) {
      return;
    }
    execute("build directory " + normalizedPath, sftp -> {
      // Each prefix is built up from the empty string and checked, e.g. "a/b/c" checks "a", then
      // "a/b", then "a/b/c", and creates only the missing ones.
      String current = "";
      for (String element : splitPath(normalizedPath)) {
        current = pathUtil.resolve(current, element);
        final SftpATTRS attributes = doStat(sftp, current);
        if (attributes == null) {
          sftp.mkdir(current);
        } else if (!attributes.isDir()) {
          throw new GenericFileOperationFailedException("Could not create directory \"" + current + "\" on "
              + ftpConfiguration.remoteServerInformation() + ", because a file with that name exists");
        }
      }
      return null;
    });
  }

  @Override
  public List<DravanixFTPNode> listFiles(final String path) throws GenericFileOperationFailedException {
    final String normalizedPath = pathUtil.normalizePath(path);
    return execute("list " + normalizedPath, sftp -> {
      final List<DravanixFTPNode> nodes = new ArrayList<>();
      // Entries that are neither directories nor regular files, such as symbolic links, are left
      // out. Child paths are resolved against the normalized path, not ".", so they stay relative
      // to the login directory.
      for (ChannelSftp.LsEntry entry : sftp.ls(listPath(normalizedPath))) {
        final String name = entry.getFilename();
        if (".".equals(name) || "..".equals(name)) {
          continue;
        }
        final String childPath = pathUtil.resolve(normalizedPath, name);
        final SftpATTRS attributes = entry.getAttrs();
        if (attributes.isDir()) {
          nodes.add(new DravanixFTPFolder(name, childPath));
        } else if (attributes.isReg()) {
          // sftp reports the modification time in seconds, and DravanixFTPFile expects
          // milliseconds.
          nodes.add(new DravanixFTPFile(name, childPath, attributes.getMTime() * 1000L, attributes.getSize()));
        }
      }
      return nodes;
    });
  }

  @Override
  public InputStream retrieveFileToStream(final String path) throws GenericFileOperationFailedException {
    final String normalizedPath = pathUtil.normalizePath(path);
    // There is no finally here: on success the stream must keep the lock. Every failure path below
    // therefore unlocks by hand before throwing.
    accessFileLock.lock();
    try {
      reconnectIfNecessary();
      // the lock is handed to the stream and released when the stream is closed
      return new FTPInputStream(channel.get(normalizedPath), accessFileLock);
    } catch (SftpException e) {
      accessFileLock.unlock();
      if (e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
        // A missing file gets the shared FILE_NOT_FOUND_IN_DOWNLOAD_MESSAGE text, filled with
        // path, host, port, user and the server's message.
        throw new GenericFileOperationFailedException(e.id, e.getMessage(), String.format(FILE_NOT_FOUND_IN_DOWNLOAD_MESSAGE,
            normalizedPath, ftpConfiguration.getHost(), port(), ftpConfiguration.getUsername(), e.getMessage()), e);
      }
      throw new GenericFileOperationFailedException(e.id, e.getMessage(), "Could not download \"" + normalizedPath + "\" from "
          + ftpConfiguration.remoteServerInformation(), e);
    } catch (RuntimeException e) {
      accessFileLock.unlock();
      throw e;
    }
  }

  /**
   * Runs an action with the connected channel while holding the lock. SftpExceptions are wrapped in
   * {@link GenericFileOperationFailedException}.
   */
  private <T> T execute(final String description, final SFTPAction<T> action) throws GenericFileOperationFailedException {
    // The lock is held for the whole action, and reconnecting inside it reenters the same lock.
    // Only SftpException is wrapped; runtime exceptions from the action or the reconnect propagate
    // unchanged.
    accessFileLock.lock();
    try {
      reconnectIfNecessary();
      return action.run(channel);
    } catch (SftpException e) {
      throw new GenericFileOperationFailedException(e.id, e.getMessage(), "Could not " + description + " on SFTP server "
          + ftpConfiguration.remoteServerInformation() + ": " + e.getMessage(), e);
    } finally {
      accessFileLock.unlock();
    }
  }

  private void connectWithRetries() throws GenericFileOperationFailedException {
    // The first try is not counted as a reconnect, e.g. 3 configured reconnects give 4 attempts. A
    // negative setting is clamped, giving a single attempt.
    final int maximumAttempts = Math.max(0, globalFTPClientConfiguration.getMaximumReconnectAttempts()) + 1;
    for (int attempt = 1; ; attempt++) {
      try {
        connect();
        return;
      } catch (JSchException | SftpException | RuntimeException e) {
        // Clearing a half-open session or channel after each failure leaves the fields null, so
        // isConnected stays false until an attempt fully succeeds.
        closeQuietly();
        if (attempt >= maximumAttempts) {
          throw new GenericFileOperationFailedException("Could not connect to SFTP server "
              + ftpConfiguration.remoteServerInformation() + " after " + attempt + " attempt(s)", e);
        }
        log.warn("Connecting to SFTP server {} failed (attempt {} of {}): {}", ftpConfiguration.remoteServerInformation(),
            attempt, maximumAttempts, e.getMessage());
        sleepBeforeReconnect();
      }
    }
  }

  private void connect() throws JSchException, SftpException {
    // Any previous session is closed first, so at most one session per instance is open.
    closeQuietly();
    final JSch jsch = new JSch();
    if (StringUtils.isNotBlank(ftpConfiguration.getSftpPrivateKeyFile())) {
      // A blank passphrase is passed as null, which JSch treats as an unencrypted key.
      jsch.addIdentity(ftpConfiguration.getSftpPrivateKeyFile(), StringUtils.trimToNull(ftpConfiguration.getSftpPrivateKeyPass()));
    }
    if (StringUtils.isNotBlank(ftpConfiguration.getSftpKnownHosts())) {
      jsch.setKnownHosts(ftpConfiguration.getSftpKnownHosts());
    }

    log.debug("Connecting to SFTP server {}", ftpConfiguration.remoteServerInformation());
    final Session newSession = jsch.getSession(ftpConfiguration.getUsername(), ftpConfiguration.getHost(), port());
    // The session is stored before it connects, so a failing connect still leaves it in the field
    // for closeQuietly to disconnect. The channel is stored the same way below.
    session = newSession;
    if (StringUtils.isNotBlank(ftpConfiguration.getPassword())) {
      newSession.setPassword(ftpConfiguration.getPassword());
    }
    if (globalFTPClientConfiguration.isDisableSshKnownHostsSecurity()) {
      log.warn("Host key checking is disabled for SFTP server {}. Make sure to only use this in testing situations",
          ftpConfiguration.remoteServerInformation());
      newSession.setConfig("StrictHostKeyChecking", "no");
    } else {
      newSession.setConfig("StrictHostKeyChecking", "yes");
    }
    // A negative socket timeout is clamped to 0, which JSch treats as no timeout. The same value
    // bounds the session and channel connects.
    final int timeout = Math.max(0, globalFTPClientConfiguration.getSoTimeout());
    newSession.setTimeout(timeout);
    newSession.connect(timeout);

    final ChannelSftp newChannel = (ChannelSftp) newSession.openChannel("sftp");
    channel = newChannel;
    newChannel.connect(timeout);
    // Setting the filename encoding can throw SftpException, which is why connect declares it.
    if (StringUtils.isNotBlank(globalFTPClientConfiguration.getControlEncoding())) {
      newChannel.setFilenameEncoding(globalFTPClientConfiguration.getControlEncoding());
    }
    log.debug("Connected to SFTP server {}", ftpConfiguration.remoteServerInformation());
  }

  /**
   * The channel is closed before the session it runs over. Both fields are cleared even when they
   * were already disconnected.
   */
  private void closeQuietly() {
    final ChannelSftp currentChannel = channel;
    if (currentChannel != null && currentChannel.isConnected()) {
      currentChannel.disconnect();
    }
    final Session currentSession = session;
    if (currentSession != null && currentSession.isConnected()) {
      currentSession.disconnect();
    }
    channel = null;
    session = null;
  }

  private void sleepBeforeReconnect() {
    // A delay of zero or less retries at once. On interrupt, the flag is restored and the
    // remaining attempts are abandoned.
    if (globalFTPClientConfiguration.getReconnectDelay() > 0) {
      try {
        Thread.sleep(globalFTPClientConfiguration.getReconnectDelay());
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new GenericFileOperationFailedException("Interrupted while reconnecting to SFTP server "
            + ftpConfiguration.remoteServerInformation(), e);
      }
    }
  }

  /**
   * @return the attributes of the path, or null if it does not exist
   */
  private SftpATTRS doStat(final ChannelSftp sftp, final String path) throws SftpException {
    try {
      // listPath lets a blank path stat the login directory instead of failing.
      return sftp.stat(listPath(path));
    } catch (SftpException e) {
      if (e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
        return null;
      }
      throw e;
    }
  }

  private void doRecursiveDelete(final ChannelSftp sftp, final String path) throws SftpException {
    // lstat does not follow links, so a link to a directory is removed with rm and its target's
    // contents are not touched.
    final SftpATTRS attributes = sftp.lstat(path);
    if (attributes.isDir()) {
      for (ChannelSftp.LsEntry entry : sftp.ls(path)) {
        final String name = entry.getFilename();
        if (".".equals(name) || "..".equals(name)) {
          continue;
        }
        doRecursiveDelete(sftp, pathUtil.resolve(path, name));
      }
      sftp.rmdir(path);
    } else {
      sftp.rm(path);
    }
  }

  /**
   * The login directory is addressed as ".", since sftp does not accept an empty path.
   */
  private static String listPath(final String path) {
    return StringUtils.isBlank(path) ? "." : path;
  }

  private List<String> splitPath(final String path) {
    final char separator = ftpConfiguration.getSeparator() == RemoteFileConfiguration.PathSeparator.Windows
        ? PathUtil.WINDOWS_PATH_SEPARATOR
        : PathUtil.UNIX_PATH_SEPARATOR;
    // Repeated separators produce no empty elements, e.g. "a//b" gives "a" and "b", so
    // buildDirectory never tries to create an empty name.
    return Arrays.stream(StringUtils.split(path, separator))
        .filter(StringUtils::isNotEmpty)
        .toList();
  }

  private int port() {
    // A null port falls back to the standard ssh port 22.
    return ftpConfiguration.getPort() != null ? ftpConfiguration.getPort() : DEFAULT_SSH_PORT;
  }

  /**
   * An action on the connected channel.
   */
  @FunctionalInterface
  private interface SFTPAction<T> {
    /**
     * Only SftpException may be thrown as checked, and execute wraps it in
     * GenericFileOperationFailedException.
     */
    T run(ChannelSftp sftp) throws SftpException;
  }
}

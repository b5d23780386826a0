package com.dravanix.camel.service.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.ReentrantLock;

import lombok.Getter;
import lombok.Synchronized;

import org.apache.commons.io.input.ProxyInputStream;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Wraps an {@link InputStream}, to hold a lock on the client, in order not allow downloading
 * multiple files in parallel from the same client. After closing, will complete the pending command
 * for the FTP client which was reading the data.
 */
public class FTPInputStream extends ProxyInputStream {

  @SuppressWarnings("FieldHasSetterAndGetter")
  @Getter
  private volatile boolean isComplete = false;

  /**
   * The internal InputStream.
   */
  private final InputStream actualData;

  /**
   * The FTPClient which returned the input Stream.
   */
  private final FTPClient ftpClient;

  /**
   * The lock, which the FTPClient is currently holding.
   */
  private final ReentrantLock accessFileLock;

  /**
   * Stream constructor.
   *
   * @param actualData the actual data
   * @param ftpClient the FTP client which returned the data, may be null
   * @param accessFileLock the access-file lock
   */
  public FTPInputStream(final InputStream actualData, final FTPClient ftpClient,
      final ReentrantLock accessFileLock) {
    super(actualData);
    this.actualData = actualData;
    this.ftpClient = ftpClient;
    this.accessFileLock = accessFileLock;
  }

  /**
   * Stream constructor.
   *
   * @param actualData the actual data
   * @param accessFileLock the access-file lock
   * @see FTPOperations
   */
  public FTPInputStream(final InputStream actualData, final ReentrantLock accessFileLock) {
    this(actualData, null, accessFileLock);
  }

  @Override
  @Synchronized
  public void close() throws IOException {
    if (!isComplete) {
      isComplete = true;
      try {
        actualData.close();
      } finally {
        try {
          if (ftpClient != null) {
            ftpClient.completePendingCommand();
          }
        } finally {
          accessFileLock.unlock();
        }
      }
    }
  }

}

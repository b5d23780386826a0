package com.dravanix.camel.config.sharesync.connection;

/**
 * The kinds of connections a share sync can use
 */
public enum ConnectionComponentType {

  /**
   * File system folders
   */
  FILE_SYSTEM,

  /**
   * Receiver/sender on SecuTransfer/SecuRoom
   */
  SECU_ROOM,

  /**
   * FTP receiver/sender
   */
  FTP,

  /**
   * FTPs receiver/sender
   */
  FTPS,

  /**
   * SFtp receiver/sender
   */
  SFTP

}

/*
 * FTPS client that resumes the TLS session of the control connection on every data connection.
 * Many FTPS servers (for example vsftpd with require_ssl_reuse) refuse data connections that do
 * not reuse the control connection's session. The session is handed over through the Bouncy
 * Castle JSSE socket API, which is the provider FTPSOperations builds its SSLContext with.
 */
package com.dravanix.camel.service.ftp;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLContext;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.net.ftp.FTPSClient;
import org.bouncycastle.jsse.BCExtendedSSLSession;
import org.bouncycastle.jsse.BCSSLSocket;

/**
 * {@link FTPSClient} reusing the TLS session of the control connection for its data connections.
 */
@Slf4j
public class SessionReusingFTPSClient extends FTPSClient {

  public SessionReusingFTPSClient(final boolean implicit, final SSLContext sslContext) {
    super(implicit, sslContext);
  }

  /**
   * Called for each data socket before its handshake starts, so the session to resume can still
   * be set.
   */
  @Override
  protected void _prepareDataSocket_(final Socket socket) throws IOException {
    if (_socket_ instanceof BCSSLSocket controlSocket && socket instanceof BCSSLSocket dataSocket) {
      final BCExtendedSSLSession session = controlSocket.getBCSession();
      if (session != null && session.isValid()) {
        dataSocket.setBCSessionToResume(session);
      }
    } else {
      log.debug("TLS session of the control connection can not be reused, the sockets are not provided by Bouncy Castle JSSE");
    }
  }
}

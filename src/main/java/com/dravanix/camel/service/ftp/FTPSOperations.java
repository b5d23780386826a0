/*
 * Builds FTPS clients for the shared FTP operations: createClient reads implicit or explicit mode
 * from the configuration, limits the client to TLSv1.2 and gives it a fresh SSL context. That
 * context's trust manager is chosen by resolveTrustManager, and after login afterLogin switches
 * the data channel to encrypted transfers.
 */
package com.dravanix.camel.service.ftp;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import lombok.val;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.util.TrustManagerUtils;
import org.bouncycastle.jsse.provider.BouncyCastleJsseProvider;
import org.springframework.util.Assert;

/**
 * {@link UnencryptedFTPOperations} for FTP+TLS.
 */
@Slf4j
public class FTPSOperations extends UnencryptedFTPOperations {

  public FTPSOperations(final FTPConfiguration ftpConfiguration,
      final GlobalFTPClientConfiguration globalFTPClientConfiguration) {
    super(ftpConfiguration, globalFTPClientConfiguration);
  }

  @Override
  public FTPSClient createClient() {
    val implicit = getFtpConfiguration().getFtpsMode().isImplicit();
    final FTPSClient client = new SessionReusingFTPSClient(implicit, buildSslContext());
    client.setEnabledProtocols(new String[]{"TLSv1.2"});
    return client;
  }

  /**
   * SneakyThrows lets the checked exceptions from getInstance and init escape from createClient
   * unchecked.
   */
  @SneakyThrows
  private SSLContext buildSslContext() {
    val sslContext = SSLContext
        .getInstance("TLS", new BouncyCastleJsseProvider());

    // Passing null key managers means no client certificate is offered; only server verification
    // is configured here.
    sslContext.init(null, new TrustManager[] {resolveTrustManager()}, new SecureRandom());

    return sslContext;
  }

  @SneakyThrows
  private TrustManager resolveTrustManager() {
    val certificateFile = getFtpConfiguration().getFtpsCertificateFile();
    // A configured certificate file takes precedence, so the trust-all flag is ignored whenever a
    // file path is set.
    if (StringUtils.isNotBlank(certificateFile)) {
      return loadJksTrustManager(certificateFile);
    }

    if (getGlobalFTPClientConfiguration().isSslTrustAllCertificates()) {
      log.warn("Trust all certificates has been enabled. Make sure to only use this in testing "
          + "situations and never in production, as it disables all security for the connection");
      return TrustManagerUtils.getAcceptAllTrustManager();
    }

    // A null keystore makes the default trust manager use the JVM's default trust store.
    return TrustManagerUtils.getDefaultTrustManager(null);
  }

  @SneakyThrows
  @SuppressFBWarnings(
      value = "PATH_TRAVERSAL_IN",
      justification = "The certificate file path is provided via administrator configuration. "
          + "The client intentionally reads this local file to build the FTPS trust store; "
          + "no untrusted external input is used here."
  )
  private TrustManager loadJksTrustManager(final String certificateFile) {
    val path = Paths.get(certificateFile);
    // Fails with IllegalArgumentException before loading, naming the missing path.
    Assert.isTrue(Files.exists(path), "The certificate file does not exist: \"" + certificateFile + "\"");
    val keyStore = KeyStore.getInstance("JKS");
    try (InputStream in = Files.newInputStream(path)) {
      keyStore.load(in, getFtpConfiguration().getFtpsCertificatePass().toCharArray());
    }
    return TrustManagerUtils.getDefaultTrustManager(keyStore);
  }

  @Override
  protected void afterLogin() throws IOException {
    // The cast holds because createClient here always returns an FTPSClient.
    val client = (FTPSClient) getClient();
    // set protection buffer size
    client.execPBSZ(0L);
    // set data channel protection to private
    client.execPROT("P");
  }
}

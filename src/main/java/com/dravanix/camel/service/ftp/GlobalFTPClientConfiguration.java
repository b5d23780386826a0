package com.dravanix.camel.service.ftp;

import com.dravanix.sdk.base.api.Constants;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Global shared FTPClient configuration.<br> Readable from application.properties, as well from the
 * yml-file, on prefix "ftp.client".
 */
@SuppressWarnings({"MagicNumber", "DefaultAnnotationParam"})
@Data
@Configuration
@NoArgsConstructor
@ConfigurationProperties(prefix = "ftp.client")
public class GlobalFTPClientConfiguration {

  private int soTimeout;

  private int maximumReconnectAttempts;

  private long reconnectDelay;

  private String controlEncoding = Constants.Defaults.DEFAULT_CHARSET.name();

  /**
   * If true, all verification of SSH public key will be skipped.
   */
  private boolean disableSshKnownHostsSecurity;

  /**
   * If true, all certificates of an FTPS-connection won't be checked against a trusted CA chain.
   * Use this for testing purposes, if you want to disable verification at all.
   */
  private boolean sslTrustAllCertificates;

}

/*
 * Builds the User-Agent header value from a configurable name plus a version suffix that is read
 * once, at construction, from a classpath properties file. setUserAgentName can replace the name
 * at any time and strips characters that cannot go in a header; INSTANCE is the shared provider
 * that reads version.properties.
 */
package com.dravanix.sdk.base.model;

import static org.apache.commons.lang3.StringUtils.defaultString;
import static org.apache.commons.lang3.StringUtils.isBlank;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

/**
 * Computes the userAgent to be sent as an HTTP header
 */
@Slf4j
public class UserAgentProvider {

  private static final String USER_AGENT_FILE = "version.properties";
  private static final String USER_AGENT_PROPERTY_KEY = "project.version";

  // Value found in the version file when the Maven version was not substituted
  private static final String MAVEN_VERSION_PLACEHOLDER = "@project.version@";

  protected static final String DEVELOPMENT_VERSION = "Development";
  public static final String DEFAULT_USER_AGENT_NAME = "java-sdk";
  private static final Pattern NON_PRINTABLE_ASCII = Pattern.compile("[^\\x20-\\x7E]");

  public static final UserAgentProvider INSTANCE = new UserAgentProvider(USER_AGENT_FILE);

  private final String versionSuffix;

  private volatile String userAgentName = DEFAULT_USER_AGENT_NAME;

  protected UserAgentProvider(String fileName) {
    // A missing or unreadable file gives an empty suffix instead of a construction failure.
    this.versionSuffix = doFindVersionSuffix(fileName);
  }

  public String getUserAgent() {
    return userAgentName + versionSuffix;
  }

  public String getUserAgentNameForTests() {
    return userAgentName;
  }

  public void setUserAgentName(String userAgentName) {
    // Null becomes empty, every character outside printable ASCII 0x20–0x7E is removed, and
    // whitespace at both ends is stripped; for example, "my\tapp " becomes "myapp".
    String sanitizedAgentName = StringUtils.strip(NON_PRINTABLE_ASCII.matcher(defaultString(userAgentName)).replaceAll(""));

    // No warning is logged for null or blank input, which silently falls back to the default name.
    if (!isBlank(userAgentName) && !sanitizedAgentName.equals(userAgentName)) {
      log.warn("The user agent name \"{}\" was normalized to \"{}\" to be usable as an HTTP header", userAgentName, sanitizedAgentName);
    }

    this.userAgentName = isBlank(sanitizedAgentName) ? DEFAULT_USER_AGENT_NAME : sanitizedAgentName;
  }

  private String doFindVersionSuffix(final String fileName) {
    final Properties properties = new Properties();

    //Load the version file
    try (final InputStream resourceStream = UserAgentProvider.class.getClassLoader().getResourceAsStream(fileName)) {

      if (resourceStream == null) {
        log.error("Could not find user agent file: \"{}\". Sending the user agent without version", fileName);
        return "";
      }

      properties.load(resourceStream);
    } catch (IOException e) {
      log.error("Could not read user agent file: \"{}\". Sending the user agent without version", fileName, e);
      return "";
    }

    String versionPropertyValue = properties.getProperty(USER_AGENT_PROPERTY_KEY);

    // A value of "1.2.3" yields "-1.2.3" and a user agent of "java-sdk-1.2.3"; an unsubstituted
    // placeholder yields "-Development"; a missing or blank key yields no suffix.
    return isBlank(versionPropertyValue) ? "" : "-" + (MAVEN_VERSION_PLACEHOLDER.equals(versionPropertyValue) ? DEVELOPMENT_VERSION : versionPropertyValue);
  }

}

/*
 * Holds the HTTP header name that carries the session token.
 */
package com.dravanix.camel.epost;

public interface EPostApi {
  String SESSION_TOKEN_HEADER_NAME = "Authorization";
}

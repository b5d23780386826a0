/*
 * Groups an HTTP header name, its value and a value prefix.
 */
package com.dravanix.oauth.application.dto;

public record AuthorizationHeaderDTO(String headerName, String headerValue, String headerValuePrefix)
        implements DTO {
}

package com.dravanix.oauth.application.dto;

/**
 * Marker interface for DTOs
 */
public interface DTO {
}

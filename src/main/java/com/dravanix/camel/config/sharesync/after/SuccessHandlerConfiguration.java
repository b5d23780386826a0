/*
 * After-action configuration for success handling that adds a flag for collecting file names.
 */
package com.dravanix.camel.config.sharesync.after;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Equality and hash code include the inherited queue settings.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
public class SuccessHandlerConfiguration extends AfterActionConfiguration {

    private boolean collectFileNames;

}

/*
 * Copies resumable-upload settings from application properties into the SDK's shared
 * ResumableUploadSettings instance during bean construction. The enabled flag is set directly.
 * Each numeric setting goes through apply, which turns SDK validation errors into messages that
 * name the property. Settings are applied in order, so a rejected value stops construction after
 * the earlier settings have already been written to the shared instance.
 */
package com.dravanix.camel.context;

import com.dravanix.sdk.base.api.ResumableUploadSettings;

import java.time.Duration;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Initializes the {@link ResumableUploadSettings} of the secuTRANSFER SDK from the Spring
 * application properties at application start-up.
 */
@Component
@Slf4j
public class ResumableUploadSettingsInitializer {

    private static final String PROPERTY_PREFIX = "dravanix.secuTransfer.upload.resumable.";

    @Autowired
    public ResumableUploadSettingsInitializer(@Value("${dravanix.secuTransfer.upload.resumable.enabled}") boolean enabled,
                                              @Value("${dravanix.secuTransfer.upload.resumable.maxRetriesPerPart}") int maxRetriesPerPart,
                                              @Value("${dravanix.secuTransfer.upload.resumable.maxMissingPartRounds}") int maxMissingPartRounds,
                                              @Value("${dravanix.secuTransfer.upload.resumable.initialBackoffSeconds}") int initialBackoffSeconds,
                                              @Value("${dravanix.secuTransfer.upload.resumable.maxBackoffSeconds}") int maxBackoffSeconds) {
        // Delegates with the SDK's global instance, so changes made here affect every user of
        // ResumableUploadSettings.
        this(ResumableUploadSettings.getInstance(), enabled, maxRetriesPerPart, maxMissingPartRounds, initialBackoffSeconds, maxBackoffSeconds);
    }

    /**
     * Package-private constructor taking the settings object explicitly.
     */
    ResumableUploadSettingsInitializer(ResumableUploadSettings settings,
                                       boolean enabled,
                                       int maxRetriesPerPart,
                                       int maxMissingPartRounds,
                                       int initialBackoffSeconds,
                                       int maxBackoffSeconds) {
        log.info("Initializing ResumableUploadSettings with enabled={}, maxRetriesPerPart={}, maxMissingPartRounds={}, initialBackoffSeconds={}, maxBackoffSeconds={}",
                enabled, maxRetriesPerPart, maxMissingPartRounds, initialBackoffSeconds, maxBackoffSeconds);

        // Not routed through apply, so an IllegalArgumentException from setEnabled would carry no
        // property name.
        settings.setEnabled(enabled);
        // For example, if the SDK rejects maxRetriesPerPart = -1, the error reads "Invalid value
        // -1 for dravanix.secuTransfer.upload.resumable.maxRetriesPerPart: " followed by the SDK's
        // message.
        apply("maxRetriesPerPart", maxRetriesPerPart, () -> settings.setMaxRetriesPerPart(maxRetriesPerPart));
        apply("maxMissingPartRounds", maxMissingPartRounds, () -> settings.setMaxMissingPartRounds(maxMissingPartRounds));
        // Properties are whole seconds and are converted to Duration only here, so 30 becomes
        // Duration.ofSeconds(30).
        apply("initialBackoffSeconds", initialBackoffSeconds, () -> settings.setInitialBackoff(Duration.ofSeconds(initialBackoffSeconds)));
        apply("maxBackoffSeconds", maxBackoffSeconds, () -> settings.setMaxBackoff(Duration.ofSeconds(maxBackoffSeconds)));
    }

    /**
     * Only IllegalArgumentException is rewrapped. Any other runtime exception from the setter
     * propagates unchanged.
     */
    private static void apply(String settingName, int value, Runnable action) {
        try {
            action.run();
        } catch (IllegalArgumentException e) {
            // Enrich the SDK's plain IllegalArgumentException with the name of the offending application
            // property, so a misconfiguration is immediately actionable. Chain the original exception as
            // the cause so nothing is lost.
            throw new IllegalArgumentException("Invalid value " + value + " for " + PROPERTY_PREFIX + settingName
                    + ": " + e.getMessage(), e);
        }
    }
}

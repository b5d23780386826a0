/*
 * Copies selected application properties into a Spring bean and publishes that bean through a
 * static field, so code created outside the context, such as Camel processors, can read them via
 * getInstance() and the generated getters. The static field is set only when Spring calls the
 * post-construct method, so any read before that returns null.
 */
package com.dravanix.camel.config;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import jakarta.annotation.PostConstruct;

import lombok.Getter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Store properties from the application properties in a statically accessible instance, so they can be used by objects
 * without access to the context.
 */
@Component
@Getter
public class StaticConfigurationHolder {

    // Static instance access
    @Getter
    private static StaticConfigurationHolder instance;

    /**
     * Spring converts the property text to int; a missing or non-numeric value makes bean creation
     * fail.
     */
    @Value("${dravanix.route.cleanup.checkDelayMS}")
    private int cleanupCheckDelay;

    /**
     * Kept as a wrapper Boolean, so Lombok names its getter getSuppressKeyColumnNullWarning rather
     * than using an is prefix.
     */
    @Value("${dravanix.sendDelivery.parameterMapping.exception.suppressKeyColumnNullWarning}")
    private Boolean suppressKeyColumnNullWarning;

    @Value("${dravanix.secuform.metadata.signatureFieldFilenameSuffix}")
    private String secuFormSignatureFieldFilenameSuffix;

    @Value("${dravanix.pdf.lock.ownerPassword}")
    private String pdfLockOwnerPassword;

    @Value("${dravanix.pdf.noFontForCharacterFoundWarningText}")
    private String pdfNoFontForCharacterFoundWarningText;

    @Value("${dravanix.secuTransfer.inbox.pollBatchSize}")
    private int inboxPollBatchSize;

    @PostConstruct
    @SuppressFBWarnings(
            value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD",
            justification = """
                            This classes purpose is to expose properties from the context \
                            (i.e. properties loaded from the configuration file) to objects, that do not have access to the context. \
                            An example would be processors created by camel. For this to work, the class has to be accessible globally, \
                            where the easiest way is making it accessible statically. This whole process fails, when the instance is \
                            accessed in another static context, because it is set in this method, which is executed by spring at runtime""")
    public void init() {
        // Publishes this bean; the last instance Spring initialises is the one static callers see.
        instance = this;
    }
}

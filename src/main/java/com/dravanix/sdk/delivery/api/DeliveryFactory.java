/*
 * Hands out a builder for UploadDeliveryDTO that takes the message body as plain text. The builder
 * wraps the text into a MessageDTO without a uuid, as MessageFactory does, and forwards every other
 * value unchanged to the DTO's own builder, so build() runs the DTO's recipient filtering and
 * check.
 */
package com.dravanix.sdk.delivery.api;

import com.dravanix.sdk.delivery.model.dto.UploadDeliveryDTO;
import com.dravanix.sdk.file.model.file.dto.UploadFileDTO;

import java.util.List;

import lombok.experimental.UtilityClass;

@UtilityClass
public class DeliveryFactory {

    /**
     * Create a new, empty builder for a delivery to send
     *
     * @return the builder
     */
    public static UploadDeliveryDTOBuilder createDeliveryBuilder() {
        return new UploadDeliveryDTOBuilder();
    }

    /**
     * Builder for an {@link UploadDeliveryDTO}; each setter returns the builder itself.
     */
    public static final class UploadDeliveryDTOBuilder {

        private final UploadDeliveryDTO.UploadDeliveryDTOBuilder<?, ?> delegate = UploadDeliveryDTO.builder();

        public UploadDeliveryDTOBuilder subject(final String subject) {
            delegate.subject(subject);
            return this;
        }

        /**
         * The text becomes the message of a new MessageDTO whose uuid stays null.
         */
        public UploadDeliveryDTOBuilder body(final String body) {
            delegate.body(MessageFactory.createMessage(body, null));
            return this;
        }

        public UploadDeliveryDTOBuilder securityLevel(final Integer securityLevel) {
            delegate.securityLevel(securityLevel);
            return this;
        }

        public UploadDeliveryDTOBuilder expirationPeriod(final Long expirationPeriod) {
            delegate.expirationPeriod(expirationPeriod);
            return this;
        }

        public UploadDeliveryDTOBuilder toRecipients(final List<String> toRecipients) {
            delegate.toRecipients(toRecipients);
            return this;
        }

        public UploadDeliveryDTOBuilder ccRecipients(final List<String> ccRecipients) {
            delegate.ccRecipients(ccRecipients);
            return this;
        }

        public UploadDeliveryDTOBuilder bccRecipients(final List<String> bccRecipients) {
            delegate.bccRecipients(bccRecipients);
            return this;
        }

        public UploadDeliveryDTOBuilder files(final List<UploadFileDTO<?>> files) {
            delegate.files(files);
            return this;
        }

        /**
         * Throws IllegalArgumentException when all three recipient lists are empty.
         */
        public UploadDeliveryDTO build() {
            return delegate.build();
        }
    }
}

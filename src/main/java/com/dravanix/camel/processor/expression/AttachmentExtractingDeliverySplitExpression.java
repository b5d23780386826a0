/*
 * Turns a message whose body converts to a Delivery into a list of messages, one per attachment.
 * evaluate checks the body and the attachment message, then hands each attachment to
 * getMessageForAttachment. That method copies the original message, replaces the body with the
 * attachment's input stream and writes the delivery's fields as headers. It also writes file
 * headers when the attachment's data source is a DownloadFileDTO. The fields delivery and
 * exchangeId are set in evaluate and only read by getMessageForAttachment, so that method depends
 * on evaluate having run first for the same exchange.
 */
package com.dravanix.camel.processor.expression;

import com.dravanix.sdk.delivery.model.Delivery;
import com.dravanix.sdk.file.model.file.dto.DownloadFileDTO;

import jakarta.activation.DataHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.RuntimeCamelException;
import org.apache.camel.attachment.Attachment;
import org.apache.camel.attachment.AttachmentMessage;
import org.apache.camel.support.ExpressionAdapter;

/**
 * This class is used for splitting deliveries, it reads all attachments into an own {@link Message} (body) with headers
 * for each of the attachments. The filename of the attachment is set in the header
 * {@link AttachmentExtractingDeliverySplitExpression#FILENAME_HEADER_NAME}.
 * The possible headers that are set from the actual {@link Delivery} are listed in a class
 * constant, for example {@link AttachmentExtractingDeliverySplitExpression#FOLDER_UUID}. If the attachment is backed by
 * a {@link DownloadFileDTO}, the file headers (for example {@link AttachmentExtractingDeliverySplitExpression#FILE_UUID})
 * are set as well.
 * <br>
 * <br><b>USAGE:</b>
 * <pre>{@code .split()
 *      .expression(new AttachmentExtractingDeliverySplitExpression())
 *      .to([...])
 *      .process(exchange -> ...))}</pre>
 */
@Slf4j
public class AttachmentExtractingDeliverySplitExpression extends ExpressionAdapter {

    /**
     * Header names for the delivery fields; each split message gets every one of them, even when
     * the delivery's value is null.
     */
    public static final String SUBJECT = "DravanixDeliverySubject";
    public static final String BODY = "DravanixDeliveryBody";
    public static final String SECURITY_LEVEL = "DravanixDeliverySecurityLevel";
    public static final String SENDER = "DravanixDeliverySender";
    public static final String TO_RECIPIENTS = "DravanixDeliveryToRecipients";
    public static final String CC_RECIPIENTS = "DravanixDeliveryCcRecipients";
    public static final String BCC_RECIPIENTS = "DravanixDeliveryBccRecipients";
    public static final String UUID = "DravanixDeliveryUuid";
    public static final String EXPIRATION_PERIOD = "DravanixDeliveryExpirationPeriod";
    public static final String CREATED_DATE = "DravanixDeliveryCreatedDate";
    public static final String SENT_DATE = "DravanixDeliverySentDate";
    public static final String FOLDER_UUID = "DravanixDeliveryFolderUuid";
    public static final String TOTAL_SIZE = "DravanixDeliveryTotalSize";
    public static final String OWNER_DELIVERY_UUID = "DravanixDeliveryOwnerDeliveryUuid";
    /**
     * File headers, written only when the attachment's data source is a DownloadFileDTO.
     */
    public  static final String FILE_UUID = "DravanixFileUuid";
    public  static final String FILE_SIZE = "DravanixFileSize";
    public  static final String FILE_LAST_MODIFIED = "DravanixFileLastModified";
    /**
     * Camel's standard file-name header, so file-based endpoints name their output after the
     * attachment.
     */
    public static final String FILENAME_HEADER_NAME = "CamelFileName";

    /**
     * Set on each evaluate call and read by getMessageForAttachment to fill the delivery headers.
     */
    private Delivery delivery;

    /**
     * Kept only so getMessageForAttachment can name the exchange in its warning log.
     */
    private String exchangeId;

    @Override
    public synchronized Object evaluate(Exchange exchange) {
        this.exchangeId = exchange.getExchangeId();
        Message message = exchange.getMessage();
        // getBody with a type goes through Camel's type conversion and yields null when the body
        // cannot be converted, which the next check turns into an error.
        delivery = message.getBody(Delivery.class);
        if (delivery == null) {
            throw new RuntimeCamelException("The body of exchange " + exchange.getExchangeId() + " could not be converted into a Delivery. This splitter can not be used.");
        }

        // A message that cannot be viewed as an AttachmentMessage fails with a
        // NullPointerException carrying this text.
        AttachmentMessage attachmentMessage = Objects.requireNonNull(exchange.getMessage(AttachmentMessage.class), "The message is no AttachmentMessage");

        if (!attachmentMessage.hasAttachments()) {
            // A delivery without attachments yields null rather than an empty list.
            return null;
        }
        try {
            Map<String, Attachment> attachments = attachmentMessage.getAttachmentObjects();

            // Sized to the attachment count, since exactly one message is added per attachment.
            List<Message> messages = new ArrayList<>(attachments.size());
            // Messages follow the iteration order of the attachment map.
            for (Attachment attachment : attachments.values()) {
                messages.add(getMessageForAttachment(message, attachment));
            }

            return messages;
        } catch (IOException e) {
            throw new RuntimeCamelException("Unable to split attachments for exchange " + exchange.getExchangeId(), e);
        }
    }

    private Message getMessageForAttachment(Message original, Attachment attachment) throws IOException {
        // Copying the original keeps its headers, so route headers survive on every split message
        // next to the delivery headers.
        Message message = original.copy();
        DataHandler dataHandler = attachment.getDataHandler();
        // The body is the attachment's live input stream, not its bytes, so it can be read only as
        // far as that stream allows.
        message.setBody(dataHandler.getInputStream());
        message.setHeader(FILENAME_HEADER_NAME, dataHandler.getName());

        message.setHeader(SUBJECT, delivery.getSubject());
        message.setHeader(BODY, delivery.getBody().getMessage());
        message.setHeader(SECURITY_LEVEL, delivery.getSecurityLevel());
        message.setHeader(SENDER, delivery.getSender());
        message.setHeader(TO_RECIPIENTS, delivery.getToRecipients());
        message.setHeader(CC_RECIPIENTS, delivery.getCcRecipients());
        message.setHeader(BCC_RECIPIENTS, delivery.getBccRecipients());
        message.setHeader(UUID, delivery.getUuid());
        message.setHeader(EXPIRATION_PERIOD, delivery.getExpirationPeriod());
        message.setHeader(CREATED_DATE, delivery.getCreatedDate());
        message.setHeader(SENT_DATE, delivery.getSentDate());
        message.setHeader(FOLDER_UUID, delivery.getFolderUuid());
        message.setHeader(TOTAL_SIZE, delivery.getTotalSize());
        message.setHeader(OWNER_DELIVERY_UUID, delivery.getOwnerDeliveryUuid());

        try {
            // The cast fails for any other DataSource type; the catch below skips only the three
            // file headers and keeps the message.
            DownloadFileDTO downloadFileDTO = (DownloadFileDTO) dataHandler.getDataSource();
            message.setHeader(FILE_UUID, downloadFileDTO.getUuid());
            message.setHeader(FILE_SIZE, downloadFileDTO.getTransferLength());
            message.setHeader(FILE_LAST_MODIFIED, downloadFileDTO.getLastModified());
        } catch (ClassCastException e) {
            log.warn("Attachment on exchange {} is not a DownloadFile, thus individual headers for the file are not set on the message", exchangeId);
        }

        return message;
    }
}

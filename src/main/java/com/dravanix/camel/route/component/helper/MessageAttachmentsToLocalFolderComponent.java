/*
 * Builds a route segment, attached to another route builder, that writes every attachment of an
 * incoming AttachmentMessage to a temporary file. The original body is handed onward with the list
 * of those files stored under "files". A message without attachments keeps its body and goes
 * straight to the to-URI, and processing stops there. State crosses the split and the aggregate
 * through the exchange properties originalBody, attachmentCount, aggregateKey, fileName and
 * tempAttachmentFile. A bean registered as "TemporaryFolderService" must be available for the
 * method call.
 */
package com.dravanix.camel.route.component.helper;

import com.dravanix.camel.processor.aggregator.ConcatToListAggregator;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteConsumerHelperBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.temp.TemporaryFolderService;

import java.util.Objects;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Exchange;
import org.apache.camel.LoggingLevel;
import org.apache.camel.Predicate;
import org.apache.camel.attachment.AttachmentMessage;
import org.apache.camel.model.ProcessorDefinition;

@Slf4j
public class MessageAttachmentsToLocalFolderComponent extends RouteConsumerHelperBuilder {

    /**
     * Property holding the number of attachments. It serves both the empty check and the
     * aggregation completion size.
     */
    private static final String ATTACHMENT_COUNT_PROPERTY = "attachmentCount";

    /**
     * Simple expression concatenated into the error log text, so its placeholders resolve against
     * the aggregated exchange.
     */
    private final String messageIdentificationSimpleString;

    /**
     * Despite the field name, this predicate matches when there are no attachments and selects the
     * early-exit branch.
     */
    private final HasNoAttachmentPredicate attachmentExistsPredicate = new HasNoAttachmentPredicate();

    /**
     * Constructor for a {@link MessageAttachmentsToLocalFolderComponent}. The option
     * <i>messageIdentificationSimpleString</i> is a simple expression identifying the message; it is used when
     * logging attachments that could not be loaded.
     * 
     * @param builder
     *                                          to be added from {@linkplain #configureRoute()}
     * @param messageIdentificationSimpleString
     *                                          this simple should identify a mail uniquely
     */
    public MessageAttachmentsToLocalFolderComponent(RouteComponentBuilder<?> builder,
                    @NonNull String messageIdentificationSimpleString) {
        super(builder);
        // The constructor rejects null through Lombok's @NonNull before this assignment.
        this.messageIdentificationSimpleString = messageIdentificationSimpleString;
    }

    /**
     * Because the split part of the route runs only when the predicate fails, attachmentCount is
     * at least one there. For two attachments the split yields two file exchanges, and the
     * aggregate, keyed by the original exchange id, completes after exactly two. The error count
     * header is set by ConcatToListAggregator and only logged, so the files that did load still
     * reach the message. The file headers are removed so they do not leak downstream.
     */
    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        //@formatter:off
        return getRouteUtil()
                        .from(this)
                        //Save current body for later restoring
                        .setProperty("originalBody", body())
                        //Transform the body to the map of attachments (file name to data handler)
                        .setBody(exchange -> Objects.requireNonNull(exchange.getMessage(AttachmentMessage.class),"The message is no AttachmentMessage").getAttachments())
                        //Save count as an integer
                        .setProperty(ATTACHMENT_COUNT_PROPERTY,simple("${body.size()}"))
                        .choice()
                            //If currently is no attachment
                            .when(attachmentExistsPredicate)
                                //Restore the former body and pass it on unchanged
                                .setBody(exchangeProperty("originalBody"))
                                .to(getToUri())
                                .stop()
                        .endChoice()
                        .end()
                        //Generate an aggregation key for splitter re-assembling
                        .setProperty("aggregateKey",simple("${exchange.exchangeId}"))
                        //Split attachments
                        .split(simple("${body.entrySet()}"))
                        //Store file name locally
                        .setProperty("fileName",simple("${body.getKey()}"))
                        //Set body to data handler datasource
                        .setBody(simple("${body.getValue().getInputStream()}"))
                        //Create a temporary file into the known temporary folder
                        .setProperty("tempAttachmentFile",method("TemporaryFolderService","createTemporaryFile(${exchangeProperty.fileName},*,*)"))
                        //Save the attachment to the temporary folder
                        .toD(TemporaryFolderService.writeToTemporaryFileCamelUri("tempAttachmentFile"))
                        //Store the temporary file as body
                        .setBody(exchangeProperty("tempAttachmentFile"))
                        //Collect all attachments
                        .aggregate(exchangeProperty("aggregateKey"),new ConcatToListAggregator("aggregationErrorCount"))
                        .completionSize(exchangeProperty(ATTACHMENT_COUNT_PROPERTY))
                            .choice()
                                .when(header("aggregationErrorCount").isGreaterThan(0))
                                .log(LoggingLevel.ERROR,"At least one attachment for "+ messageIdentificationSimpleString +" could not be loaded. See the logs for details")
                            .endChoice()
                        .end()
                        .bean(RouteUtil.class,"updateMailWithProperty(${exchangeProperty.originalBody},\"files\",${body})")
                        .setBody(exchangeProperty("originalBody"))
                        //Remove helper headers of other components
                        .removeHeader("aggregationErrorCount")
                        .removeHeader("CamelFileNameProduced")
                        .removeHeader("CamelFileName");
        //@formatter:on
    }

    /**
     * Reads the count stored before the choice, so it must run after that property is set.
     */
    private static class HasNoAttachmentPredicate implements Predicate {

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean matches(Exchange exchange) {
            // A null attachment map short-circuits before the property is read. Otherwise the
            // count must equal the Integer 0, e.g. a count of 2 gives false and the attachments
            // are split.
            return exchange.getIn().getBody() == null || exchange.getProperties().get(ATTACHMENT_COUNT_PROPERTY)
                            .equals(0);
        }
    }
}

/*
 * Replaces the exchange's current message with the snapshot UseOriginalMessagePreProcessor stored
 * in an exchange property, discarding every body and header change made between the two
 * processors. It then removes the property so the snapshot does not travel on with the exchange.
 */
package com.dravanix.camel.processor.originalmessage;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Processor;

/**
 * Processor which uses the {@code Message} stored in the property {@code OriginalMessageCopyProperty}
 * as the current {@code Message} and removes that property afterwards.
 * <p>
 * Needs to be used in conjunction with a {@link UseOriginalMessagePreProcessor}.
 * <p>
 * <h2>Example</h2>
 * <pre>
 * {@code
 * from("direct:a")
 *  .process(new UseOriginalMessagePreProcessor())
 *  .setBody(constant("Hello!"))
 *  .process(new UseOriginalMessagePostProcessor())
 *  .to("direct:b");
 * }
 * </pre>
 * Results in the message reaching {@code direct:b} still having the original message body.
 * Without {@code UseOriginalMessagePreProcessor} and {@code UseOriginalMessagePostProcessor}
 * the message reaching {@code direct:b} would have the body {@code "Hello!"}
 */
public class UseOriginalMessagePostProcessor implements Processor {
    @Override
    public void process(Exchange exchange) throws Exception {
        // Precondition: the pre-processor ran earlier on this exchange, because otherwise the
        // property lookup yields null.
        exchange.setMessage(exchange.getProperty(UseOriginalMessagePreProcessor.ORIGINAL_MESSAGE_PROPERTY, Message.class));
        // After removal, running this processor again without a new pre-processor finds no
        // snapshot.
        exchange.removeProperty(UseOriginalMessagePreProcessor.ORIGINAL_MESSAGE_PROPERTY);
    }
}

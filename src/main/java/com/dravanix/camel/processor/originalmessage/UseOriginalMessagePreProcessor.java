/*
 * Stores a copy of the current message in an exchange property so that
 * UseOriginalMessagePostProcessor can later put it back. The two processors share only the
 * property name.
 */
package com.dravanix.camel.processor.originalmessage;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;

/**
 * Processor which saves a copy of the current {@code Message} in the property {@code OriginalMessageCopyProperty}
 * <p>
 * Can be used in conjunction with a {@link UseOriginalMessagePostProcessor} to use the {@code Message}
 * as saved by this processor as the current {@code Message}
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
public class UseOriginalMessagePreProcessor implements Processor {
    /**
     * The post-processor reads and removes this same key, so both must use this constant.
     */
    public static final String ORIGINAL_MESSAGE_PROPERTY = "OriginalMessageCopyProperty";

    @Override
    public void process(Exchange exchange) throws Exception {
        // A copy is stored instead of the live message because later steps such as setBody change
        // the current message. Running this twice before the post-processor overwrites the earlier
        // snapshot.
        exchange.setProperty(ORIGINAL_MESSAGE_PROPERTY, exchange.getMessage().copy());
    }
}

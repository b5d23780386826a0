package com.dravanix.camel.processor.expression;

import com.dravanix.camel.model.datatype.mail.Mail;

import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.support.ExpressionAdapter;

/**
 * This class is used for splitting attachments, it puts each file of the {@link Mail} into an own copy of the
 * Message as its body.
 * <br><b>USAGE:</b>
 * <pre>{@code .split(new MailAttachmentSplitExpression())
 *      .to([...])
 *      .process(exchange -> ...))}</pre>
 * Now the attachments will be sent individually to [...]
 */
public class MailAttachmentSplitExpression extends ExpressionAdapter {

    @Override
    @SneakyThrows
    public Object evaluate(Exchange exchange) {
        Message message = exchange.getMessage();

        return message.getMandatoryBody(Mail.class).getFiles().stream().map((file) -> {
            Message newMessage = message.copy();
            newMessage.setBody(file);
            return newMessage;
        }).collect(Collectors.toList());
    }

}

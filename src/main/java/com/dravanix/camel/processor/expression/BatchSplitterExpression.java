/*
 * Splits a Mail body into batches of a configurable size along one collection-valued property
 * chosen through MailStrategy. Each batch is a copied message holding a clone of the mail whose
 * property is replaced by that batch, while all other mail fields stay as in the original. For
 * example, 120 recipients with batchSize 50 give three messages holding 50, 50 and 20 recipients.
 */
package com.dravanix.camel.processor.expression;

import com.dravanix.camel.model.datatype.mail.Mail;
import com.dravanix.camel.model.datatype.mail.MailStrategy;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.support.ExpressionAdapter;

/**
 * This class is an expression meant for batch splitting of the inbound {@link Mail}. The mail is split by the
 * {@link MailStrategy strategy}, that is determined by calling {@link MailStrategy#getStrategyForPropertyKey}
 * with the passed {@code propertyToSplitBy}, so see there for all possible values. The resulting list of
 * for example recipients is then split into different
 * {@link Message Messages} each containing a {@link Mail} with an updated list of the property, now only containing
 * at most the configured {@link BatchSplitterExpression#batchSize number} of elements. The property that is not split by
 * is always left intact, so it means for a split by recipients, all other properties, like the from address or the
 * attachments are still the same.
 * <br><b>USAGE</b>:
 * <pre>{@code .split(new BatchSplitterExpression(propertyToSplitBy, 50))
 *                      .to([...])
 *                      }</pre>
 *
 */
@RequiredArgsConstructor
public class BatchSplitterExpression extends ExpressionAdapter {
    /**
     * Key handed to MailStrategy.getStrategyForPropertyKey to choose which property is split.
     */
    private final String propertyToSplitBy;
    /**
     * Maximum elements per batch; Guava's Lists.partition rejects values of zero or less with
     * IllegalArgumentException.
     */
    private final int batchSize;

    /**
     * @param exchange The camel {@link Exchange} whose {@link Mail} body is split
     * @return One message per batch, or the original message if the property to split by is empty
     */
    @Override
    @SneakyThrows
    public List<Message> evaluate(Exchange exchange) {
        Message message = exchange.getMessage();
        Mail mainMail = message.getBody(Mail.class);

        if (mainMail == null) {
            throw new IllegalArgumentException("Could not find Mail from exchange. Body is instead: " + message.getBody());
        }

        MailStrategy strategy = MailStrategy.getStrategyForPropertyKey(propertyToSplitBy);
        // The strategy's value is cast to a Collection unchecked and copied into a new list, so
        // partition views never depend on the mail's own collection.
        List<Object> splitObjects = new ArrayList<>((Collection<Object>) strategy.get(mainMail));
        List<Message> list = new ArrayList<>();

        if (splitObjects.size() == 0) {
            // An empty property returns the original message itself, not a copy, so exactly one
            // message passes on.
            return List.of(message);
        }

        List<List<Object>> partition = Lists.partition(splitObjects, batchSize);
        for (List<Object> objects : partition) {
            // Every batch starts from a fresh clone of the untouched main mail; remove is called
            // before set so the clone holds only this batch's elements.
            Mail mail = mainMail.clone();
            strategy.remove(mail);
            strategy.set(mail, objects);
            Message batchMessage = message.copy();
            batchMessage.setBody(mail);
            list.add(batchMessage);
        }
        return list;
    }
}

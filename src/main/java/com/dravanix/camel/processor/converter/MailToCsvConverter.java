/*
 * Turns a Mail body into one CSV record, optionally preceded by a header row. The MailConverter
 * bean, found through StaticBeanLoader, maps the mail to names and values. Each value is converted
 * to a String with Camel's TypeConverter, wrapped in quotes with embedded quotes doubled, and
 * joined with the value delimiter. The private builder constructor checks the delimiters and falls
 * back to defaults. camelContext is set lazily by the first process call and then reused, so
 * calling convertMailToCsv directly requires the context to have been given to the builder.
 */
package com.dravanix.camel.processor.converter;

import com.dravanix.camel.context.StaticBeanLoader;
import com.dravanix.camel.model.datatype.converter.MailConverter;
import com.dravanix.camel.model.datatype.mail.Mail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.SneakyThrows;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;

/**
 * A processor that takes a {@link Mail} object and converts it into a CSV formatted string.
 * This converter provides options to customize the delimiters for the value, row, and list elements,
 * as well as the prefix and suffix for list elements.
 */
public class MailToCsvConverter implements Processor {
    private static final String ESCAPE_CHARACTER = "\"";
    /**
     * A quote inside a value is written as two quotes, the usual CSV escape.
     */
    private static final String ESCAPE_ESCAPE_CHARACTER = ESCAPE_CHARACTER + ESCAPE_CHARACTER;

    @SuppressWarnings("java:S1192") // same literal as the default list delimiter
    private String valueDelimiter = ",";

    private String rowDelimiter = "\r\n";
    private String listDelimiter = ",";
    private String listPrefix = "[";
    private String listSuffix = "]";
    /**
     * Defaults that the builder keeps when a setting is not given.
     */
    private boolean includeHeaders = true;

    /** The Camel context to be used for converting between types. If not set, the exchange's context is used. */
    private CamelContext camelContext;

    /**
     * Constructs a new instance of {@link MailToCsvConverter}.
     *
     * @param valueDelimiter The delimiter used to separate values in the CSV output.
     * @param rowDelimiter The delimiter used to separate rows in the CSV output.
     * @param listDelimiter The delimiter used to separate list elements in the CSV output.
     * @param listPrefix The prefix are used to enclose list elements in the CSV output.
     * @param listSuffix The suffix are used to enclose list elements in the CSV output.
     * @param includeHeaders A flag indicating whether to include headers in the CSV output.
     * @param camelContext The Camel context to be used for converting between types.
     */
    @Builder
    private MailToCsvConverter(
            String valueDelimiter,
            String rowDelimiter,
            String listDelimiter,
            String listPrefix,
            String listSuffix,
            Boolean includeHeaders,
            CamelContext camelContext) {
        @SuppressWarnings("java:S1192") // more readable this way
        var messageFormat = "\"%s\" may not be empty";
        // Empty delimiters are rejected, but null is allowed and means the default; listPrefix and
        // listSuffix may be empty.
        if ("".equals(valueDelimiter)) {
            throw new IllegalArgumentException(String.format(messageFormat, "valueDelimiter"));
        }
        if ("".equals(rowDelimiter)) {
            throw new IllegalArgumentException(String.format(messageFormat, "rowDelimiter"));
        }
        if ("".equals(listDelimiter)) {
            throw new IllegalArgumentException(String.format(messageFormat, "listDelimiter"));
        }

        // Field initializers have already run, so the current field value is the default used when
        // the argument is null.
        this.valueDelimiter = Objects.requireNonNullElse(valueDelimiter, this.valueDelimiter);
        this.rowDelimiter = Objects.requireNonNullElse(rowDelimiter, this.rowDelimiter);
        this.listDelimiter = Objects.requireNonNullElse(listDelimiter, this.listDelimiter);
        this.listPrefix = Objects.requireNonNullElse(listPrefix, this.listPrefix);
        this.listSuffix = Objects.requireNonNullElse(listSuffix, this.listSuffix);
        this.includeHeaders = Objects.requireNonNullElse(includeHeaders, this.includeHeaders);
        this.camelContext = camelContext;
    }

    /**
     * Converts a {@link Mail} object into a CSV string.
     * The fields of the mail form the values of a row, optionally preceded by a header row with the field names.
     *
     * @param mail The {@link Mail} object to be converted.
     * @return A CSV representation of the {@link Mail} object.
     */
    public String convertMailToCsv(Mail mail) {
        var headers = new ArrayList<String>();
        var values = new ArrayList<String>();

        // Header and value order follow the map's order; header names are joined without quotes,
        // while every value is quoted. Example with defaults: {subject=Hi, to=[x, y]} gives
        // subject,to then CRLF then "Hi","[x,y]".
        StaticBeanLoader.findBean(MailConverter.class).toMap(mail).forEach((k, v) -> {
            headers.add(k);
            values.add((toString(v)));
        });

        // With includeHeaders false, only the value row is returned, with no row delimiter at all.
        return (includeHeaders ? String.join(valueDelimiter, headers) + rowDelimiter : "")
                + String.join(valueDelimiter, values);
    }

    /**
     * Processes the given exchange, extracting a Mail object from the body, converting it to a Map,
     * and formatting the map into a CSV string.
     *
     * @param exchange the Exchange to be processed
     * @throws Exception if any error occurs during processing
     * @see Mail
     */
    @Override
    public void process(Exchange exchange) throws Exception {
        var mail = exchange.getMessage().getMandatoryBody(Mail.class);
        // The first exchange's context is kept for all later calls on this instance.
        if (camelContext == null) {
            camelContext = exchange.getContext();
        }
        exchange.getMessage().setBody(convertMailToCsv(mail));
    }

    @SneakyThrows
    private String toString(Object value) {
        var typeConverter = camelContext.getTypeConverter();
        String stringValue;

        // A null value becomes "" and is written as a pair of quotes.
        if (value == null) {
            // no value is translated to empty string
            stringValue = "";
        } else if (Collection.class.isAssignableFrom(value.getClass())) {
            // Elements are converted without the mandatory check and are not quoted one by one;
            // only the whole bracketed list is quoted.
            stringValue = listPrefix
                    + ((Collection<?>) value)
                            .stream()
                                    .map(o -> typeConverter.convertTo(String.class, o))
                                    .collect(Collectors.joining(listDelimiter))
                    + listSuffix;
        } else {
            // Throws when no converter to String exists; SneakyThrows lets that checked exception
            // pass.
            stringValue = typeConverter.mandatoryConvertTo(String.class, value);
        }

        // Example: She said "hi" becomes "She said ""hi""".
        return ESCAPE_CHARACTER
                + stringValue.replace(ESCAPE_CHARACTER, ESCAPE_ESCAPE_CHARACTER)
                + ESCAPE_CHARACTER;
    }
}

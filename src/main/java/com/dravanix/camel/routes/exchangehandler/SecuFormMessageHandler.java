/*
 * Turns SecuForm metadata text, a JSON array of entries each holding a uuid and a value, into a
 * uuid-to-value map, and passes that map with the Mail to RouteUtil.updateMailWithProperties. The
 * text comes either from the mail's own body or from a string exchange property, depending on
 * which entry method a route calls. Unparsable input always ends in an IllegalArgumentException
 * that carries the offending text. A separate method drops the metadata file from the Mail's files
 * once it is no longer needed.
 */
package com.dravanix.camel.routes.exchangehandler;

import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.camel.model.datatype.file.RouteFile;
import com.dravanix.camel.model.datatype.mail.Mail;
import com.dravanix.camel.route.RouteUtil;
import com.google.common.collect.Maps;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.apache.camel.Body;
import org.apache.camel.ExchangeProperty;
import org.apache.camel.language.simple.Simple;
import org.springframework.stereotype.Component;

/**
 * This class takes a Mail as @Body and updates the relevant properties from it. It is used, when a mail comes as SecForm, having its content in a MetaData file.
 * <p>
 * In order for this bean to work, any route referring to it needs to have the add the property SecForm to the {@code }MailConverterExchangeKey}
 * this property needs to be known by any source this mail originates from.
 * <p>
 * mandatory properties to this property:
 *
 * <pre>
 *     {
 *           "mailId": "55a7a88a-ec86-4643-ba4c-c2f202600502",
 *           "from": "sender@partner.example",
 *           "to": "recipient@company.example",
 *           "subject": "check@company.example",
 *           "type": "secuform",
 *           "metaData": "[\n" +
 *                   "    {\n" +
 *                   "        \"uuid\": \"169a0b12-e3b8-4e96-98af-392400148e39\",\n" +
 *                   "        \"value\": \"\"\n" +
 *                   "    },\n" +
 *                   "    {\n" +
 *                   "        \"uuid\": \"112e82ad-13fd-4538-8f85-ba9a8d5a4c61\",\n" +
 *                   "        \"value\": \"\"\n" +
 *                   "    },\n" +
 *                   "    {\n" +
 *                   "        \"uuid\": \"97a7adf7-8a5b-4d96-aada-2e8d96e934b5\",\n" +
 *                   "        \"value\": \"{\"fileName\": \"European - Wikipedia.pdf\"}\"\n" +
 *                   "    },\n" +
 *                   "    {\n" +
 *                   "        \"uuid\": \"165aa832-c2fa-4b37-889e-671d6820de0f\",\n" +
 *                   "        \"value\": \"\"\n" +
 *                   "    },\n" +
 *                   "    {\n" +
 *                   "        \"uuid\": \"153da766-7655-4515-ba17-a289564eed66\",\n" +
 *                   "        \"value\": \"ngfhngfhgnh\"\n" +
 *                   "    },\n" +
 *                   "    {\n" +
 *                   "        \"uuid\": \"2ef3582c-3c3a-4c39-9982-9f5a4cfdd6b3\",\n" +
 *                   "        \"value\": \"hgnhfnhg\"\n" +
 *                   "    },\n" +
 *                   "    {\n" +
 *                   "        \"uuid\": \"1d17ecfa-4962-4add-a746-b63dd6298f25\",\n" +
 *                   "        \"value\": \"hfghfñg,fgñls,fglñ\"\n" +
 *                   "    }\n" +
 *                   "]"
 *       }
 * </pre>
 * WARNING: if there are any additional properties, which are <b>NOT</b> part of {@link com.dravanix.camel.model.datatype.mail.Mail}. they need to be copied in a route prior to using this.
 * This bean deletes all properties from mail which have been copied.
 * <p>
 * @Body: Mail
 */
@Component
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class SecuFormMessageHandler {

    public static final String SECUFORM_NAME_KEY = "name";
    public static final String SECUFORM_VALUE_KEY = "value";
    public static final String SECUFORM_UUID_KEY = "uuid";
    /**
     * Read as a String by fromMetaDataFile and as a RouteFile by removeMetaDataFileFromMail, so
     * Camel must be able to supply the same property in both forms.
     */
    public static final String SECUFORM_FILE_PROPERTY_KEY = "secuformMetaDataFile";

    /**
     * Updates the mail from the {@code mailBody} string as secuForm. As per {@link SecuFormMessageHandler}
     *
     * @param mail     the mail, which will get updated
     * @param mailBody a parsable secuForm body
     */
    public void fromMailBody(@Body Mail mail, @Simple("${body.body}") String mailBody) {
        // The Simple expression reads the body property of the Mail, which is itself the exchange
        // body, so here the metadata is expected as the mail's text.
        RouteUtil.updateMailWithProperties(mail, parseSecuFormMetaData(mailBody));
    }

    /**
     * Updates the mail from the {@code metaDataFile} string as secuForm. As per {@link SecuFormMessageHandler}
     *
     * @param mail         the mail, which will get updated
     * @param metaDataFile a parsable secuForm body
     */
    public void fromMetaDataFile(@Body Mail mail, @ExchangeProperty(SECUFORM_FILE_PROPERTY_KEY) String metaDataFile) {
        // Same parsing as fromMailBody, but the text comes from the exchange property instead of
        // the mail body.
        RouteUtil.updateMailWithProperties(mail, parseSecuFormMetaData(metaDataFile));
    }

    @SuppressFBWarnings(value = "EXS_EXCEPTION_SOFTENING_NO_CONSTRAINTS", justification = "We want to add our own message here, so it is easier to interpret by an admin. It does not really matter, which exception class is thrown here, as camel handles all exception in the same way")
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Map<String, Object> parseSecuFormMetaData(String secuFormMailBody) {
        // Maps the uuid of each secuForm entry to its value
        try {
            // Raw types: the JSON array is read as a list of maps, one Map of JSON fields per
            // entry. The input "null" yields a null list, whose size call then fails inside the
            // try.
            List<Map> parsedList = JsonMappers.STANDARD.readValue(secuFormMailBody, List.class);
            Map<String, Object> parsedSecuForm = Maps.newHashMapWithExpectedSize(parsedList.size());
            for (Map entry : parsedList) {
                // A missing uuid gives the key "null" through String.valueOf, and a later entry
                // with the same uuid overwrites an earlier one. An array element that is not an
                // object fails the cast and is caught below. Example: [{"uuid":"u1","value":"x"}]
                // gives {u1=x}.
                parsedSecuForm.put(String.valueOf(entry.get(SECUFORM_UUID_KEY)), entry.get(SECUFORM_VALUE_KEY));
            }
            return parsedSecuForm;
        } catch (Exception e) {
            // Catches every exception, including cast failures and null input, so callers only
            // ever see IllegalArgumentException, with the whole input text in the message.
            throw new IllegalArgumentException("MetaData could not be interpreted as SecuForm MetaData and can thus not be downloaded. Invalid text:\n" + secuFormMailBody, e);
        }
    }

    public void removeMetaDataFileFromMail(@Body Mail mail, @ExchangeProperty(SECUFORM_FILE_PROPERTY_KEY) RouteFile file) {
        // Removes the RouteFile held in the exchange property; how a matching file is found is up
        // to Mail.removeFile.
        mail.removeFile(file);
    }

}

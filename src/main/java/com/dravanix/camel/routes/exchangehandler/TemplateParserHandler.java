/*
 * Builds TemplateParser instances from a property map, or from a Mail converted to a map, and
 * substitutes placeholders in a target string taken from an exchange property. Each substitution
 * method that receives a Mail creates a fresh parser, so flags and properties do not carry over
 * between exchanges. The exception is the method that is handed an existing parser by the caller.
 */
package com.dravanix.camel.routes.exchangehandler;

import com.dravanix.camel.model.datatype.converter.MailConverter;
import com.dravanix.camel.model.datatype.mail.Mail;
import com.dravanix.camel.template.TemplateParser;
import com.dravanix.camel.template.TemplateParserFactory;

import java.util.Map;

import org.apache.camel.Body;
import org.apache.camel.ExchangeProperty;
import org.apache.camel.Handler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TemplateParserHandler {

    @Autowired
    private MailConverter mailConverter;

    public static final String TARGET_STRING_PROPERTY = "TemplateParserHandlerTargetString";

    @Handler
    public TemplateParser createTemplateParser(@Body Map<String, Object> props) {
        TemplateParser templateParser = createTemplateParser();
        // Every map entry is copied into the parser as a property; an empty map gives a parser
        // with no properties.
        props.forEach(templateParser::addProperty);
        return templateParser;
    }

    public TemplateParser createTemplateParser() {
        // A new parser from the factory on each call, with no properties added.
        return TemplateParserFactory.getTemplateParser();
    }

    @Handler
    public void updateTemplateParser(TemplateParser templateParser, String propKey, Object value) {
        templateParser.addProperty(propKey, value);
    }

    @Handler
    public String substituteUsingTemplateParserCreatedFromBody(@Body Mail mail, @ExchangeProperty(TARGET_STRING_PROPERTY) String targetStr) {
        return createTemplateParser(mailConverter.toMap(mail)).substituteAndRemoveUnknownPlaceholders(targetStr);
    }

    @Handler
    public String substituteUsingTemplateParserCreatedFromBodyForScalarIdentifier(@Body Mail mail, @ExchangeProperty(TARGET_STRING_PROPERTY) String targetStr) {
        TemplateParser templateParser = createTemplateParser(mailConverter.toMap(mail));
        // Differs from the plain variant only by turning on skipMapValues before substituting.
        templateParser.setSkipMapValues(true);
        return templateParser.substituteAndRemoveUnknownPlaceholders(targetStr);
    }

    @Handler
    public String substituteUsingTemplateParserForFilePath(TemplateParser templateParser, @ExchangeProperty(TARGET_STRING_PROPERTY) String targetStr) {
        // Sets the flag on the caller's parser and never resets it, so that parser keeps this
        // setting for any later use.
        templateParser.setSecurePropertiesAgainstPathTraversal(true);
        return templateParser.substituteAndRemoveUnknownPlaceholders(targetStr);
    }

    @Handler
    public String substituteUsingTemplateParserCreatedFromBodyForFilePath(@Body Mail mail, @ExchangeProperty(TARGET_STRING_PROPERTY) String targetStr) {
        // Reuses the file-path variant on a parser built only for this call, so the flag is set on
        // a parser no one else holds.
        return substituteUsingTemplateParserForFilePath(createTemplateParser(mailConverter.toMap(mail)), targetStr);
    }
}

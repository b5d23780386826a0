/*
 * Describes one REST endpoint tied to a server and account, and validates it. validate first
 * checks that url, server URL and user have text, then validateUrl checks the url's placeholder
 * properties and syntax, and doValidate runs last. Subclasses supply placeholder groups through
 * getProperties and extra checks through doValidate, and both are empty here.
 */
package com.dravanix.camel.config.rest.api;

import com.dravanix.camel.config.senddelivery.consumer.OldValidatingConfigurationObject;
import com.google.common.base.Joiner;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

/**
 * Base configuration for a rest endpoint
 */
@Data
@NoArgsConstructor
public class BaseRestEndpointConfiguration implements OldValidatingConfigurationObject {
    /**
     * The url of the rest api endpoint
     */
    private String url;

    /**
     * The server url
     */
    private String dravanixServerUrl;

    /**
     * The name of the account
     */
    private String dravanixUser;

    public void doValidate() {

    }

    /**
     * Each inner list is a group of alternative placeholders, and the url must contain exactly one
     * occurrence from each group in total.
     */
    public List<List<String>> getProperties() {
        return List.of();
    }

    @Override
    public void validate() {
        Assert.hasText(url, "No url was given for enabled rest api endpoint");
        Assert.hasText(dravanixServerUrl, "The dravanixServerUrl may not be null");
        Assert.hasText(dravanixUser, "The dravanixUser may not be null");
        // The text checks run first, so validateUrl never sees a null or blank url.
        validateUrl();
        doValidate();
    }

    @SuppressFBWarnings(value = "LEST_LOST_EXCEPTION_STACK_TRACE", justification = "This complains about the fact, " +
            "that we do not rethrow the exception when trying to parse the URL. This is an expected case where only " +
            "need the information, that it is not a valid URL an the reason (as given in the exception message). " +
            "The stacktrace there has no value to us as the only important part is the message")
    protected void validateUrl() {
        String dummy = "remediless"; //stands in for the properties so that the url can be parsed
        List<List<String>> props = getProperties();
        String toCheck = url;
        if (props != null && !props.isEmpty()) {
            for (List<String> fromCheck : props) {
                int count = fromCheck.stream().mapToInt(x -> StringUtils.countMatches(url, x)).sum();
                if (count == 0) {
                    throw new IllegalArgumentException(
                            "Url did not contain any of these necessary properties " + Joiner.on(", ").join(fromCheck) + ": " + url);
                }
                if (count > 1) {
                    throw new IllegalArgumentException(
                            "Url did contain more than one of these properties [" + "" + Joiner.on(", ").join(fromCheck)
                                    + "]: " + url);
                }
                for (String toReplace : fromCheck) {
                    toCheck = toCheck.replace(toReplace, dummy);
                }
            }
        }
        try {
            // Only the syntax is checked: the parsed URI is discarded, and a parse failure is
            // rethrown carrying just its message.
            URI.create(toCheck);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Given url was not a valid url (ignoring the properties \"" + getProperties() + "\"). "
                    + "Url: \"" + url + "\" Error: " + e.getMessage());
        }
    }
}

/*
 * Gathers what is needed to send one delivery: the inherited operation, server URI and user
 * identifier, plus subject, body, security level, expiration and three recipient lists, all
 * exposed to Camel as URI parameters. The single constructor fills every field. It replaces absent
 * recipient lists with empty ones and turns the two flag wrappers into plain booleans, passing
 * each field's initializer value along. The string constants name these parameters by key.
 */
package com.dravanix.camel.component.configuration;

import com.dravanix.camel.component.util.NullAwareBooleanParameter;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

import org.apache.camel.spi.Metadata;
import org.apache.camel.spi.UriParam;
import org.apache.camel.spi.UriParams;

@UriParams
@ToString
@EqualsAndHashCode(callSuper = true)
public class SendConfiguration extends DeliveryRouteConfiguration {
    /**
     * Property keys whose values match the field names below, so callers can refer to each URI
     * parameter without spelling it out.
     */
    public static final String SUBJECT_PROPERTY = "subject";
    public static final String BODY_PROPERTY = "body";
    public static final String SECURITY_LEVEL_PROPERTY = "securityLevel";
    public static final String EXPIRATION_PERIOD_PROPERTY = "expirationPeriod";
    public static final String TO_RECIPIENTS_PROPERTY = "toRecipients";
    public static final String CC_RECIPIENTS_PROPERTY = "ccRecipients";
    public static final String BCC_RECIPIENTS_PROPERTY = "bccRecipients";
    public static final String RESOLVE_SPECIAL_CHARACTERS_PROPERTY = "resolveSpecialCharacters";
    public static final String SUPPRESS_NOTIFICATION = "suppressNotification";

    public static final String PASSWORD_HEADER = "mail.secret.SendDeliveryPassword";

    @UriParam(description = "The subject of the delivery to be sent")
    @Metadata(required = true)
    @Getter
    @Setter
    private String subject;

    @UriParam(description = "The message body of the delivery to be sent")
    @Metadata(required = true)
    @Getter
    @Setter
    private String body;

    /**
     * Boxed, so an unset level stays null; the constructor stores null as given, and marking the
     * parameter required does not check it here.
     */
    @UriParam(description = "The securityLevel of the delivery to be sent")
    @Metadata(required = true)
    @Getter
    @Setter
    private Integer securityLevel;

    /**
     * Null means no period was given; the constructor keeps null rather than choosing a value.
     */
    @UriParam(description = "The time after which the delivery should expire.<br/>This has to be given in milliseconds", defaultValue = "Server default for user")
    @Metadata(required = false)
    @Getter
    @Setter
    private Long expirationPeriod;

    /**
     * Non-null after construction, since a missing list becomes an empty one; nothing here checks
     * that at least one of the three lists has an entry.
     */
    @UriParam(description = "A comma (,) separated list of users to SEND the delivery to.<br/>These can be usernames or addresses, though using addresses should is preferred", defaultValue = "No recipients", defaultValueNote = "This has to have a recipient, if ccRecipients and bccRecipients have none")
    @Metadata(required = false)
    @Getter
    @Setter
    private List<String> toRecipients;

    @UriParam(description = "A comma (,) separated list of users to SEND the delivery to.<br/>These can be usernames or addresses, though using addresses should is preferred", defaultValue = "No recipients", defaultValueNote = "This has to have a recipient, if toRecipients and bccRecipients have none")
    @Metadata(required = false)
    @Getter
    @Setter
    private List<String> ccRecipients;

    @UriParam(description = "A comma (,) separated list of users to SEND the delivery to.<br/>These can be usernames or addresses, though using addresses should is preferred", defaultValue = "No recipients", defaultValueNote = "This has to have a recipient, if toRecipients and ccRecipients have none")
    @Metadata(required = false)
    @Getter
    @Setter
    private List<String> bccRecipients;

    /**
     * The initializer runs before the constructor body, so true is the value handed to
     * convertToPrimitive when the flag is set.
     */
    @UriParam(description = "Configures if characters like \\n should be resolved to have their actual usage, like showing a new line." +
            "<br/>If false, these characters will be shown as is.", defaultValue = "true")
    @Metadata(required = false)
    @Getter
    @Setter
    private boolean resolveSpecialCharacters = true;

    /**
     * Starts false; like the flag above, this initial value is what the constructor hands to
     * convertToPrimitive.
     */
    @UriParam(description = "Using this flag disables all (email) notifications sent to the recipients of the delivery." +
            "<br/>Default is sending the notifications", defaultValue = "true", defaultValueNote = "All notifications are sent as usual")
    @Metadata(required = false)
    @Getter
    @Setter
    private boolean suppressNotification = false;

    /**
     * Lombok inserts null checks for operation and both flag wrappers, throwing
     * NullPointerException before any field is set; every other argument may be null.
     */
    public SendConfiguration(@NonNull final DeliveryOperation operation,
                             final URI serverUri, final String userIdentifier,
                             final String subject, final String body, final Integer securityLevel,
                             final Long expirationPeriod, final List<String> toRecipientList, final List<String> ccRecipientList, final List<String> bccRecipientList,
                             @NonNull final NullAwareBooleanParameter resolveSpecialCharacters, @NonNull final NullAwareBooleanParameter suppressNotification) {
        this.setOperation(operation);
        this.setServerUri(serverUri);
        this.setUserIdentifier(userIdentifier);
        this.subject = subject;
        this.body = body;
        this.securityLevel = securityLevel;
        this.expirationPeriod = expirationPeriod;
        // Collections.emptyList is immutable, so an omitted list cannot be added to later; a list
        // that is passed in is stored as the same reference, not copied.
        this.toRecipients = Optional.ofNullable(toRecipientList).orElseGet(Collections::emptyList);
        this.ccRecipients = Optional.ofNullable(ccRecipientList).orElseGet(Collections::emptyList);
        this.bccRecipients = Optional.ofNullable(bccRecipientList).orElseGet(Collections::emptyList);
        // The argument is the field's current value, true, read before this assignment overwrites
        // it.
        this.resolveSpecialCharacters = resolveSpecialCharacters.convertToPrimitive(this.resolveSpecialCharacters);
        // Same pattern; here the value passed in is false.
        this.suppressNotification = suppressNotification.convertToPrimitive(this.suppressNotification);
    }
}

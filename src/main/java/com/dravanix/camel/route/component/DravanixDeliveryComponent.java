/*
 * Sends the mail through the dravanix-delivery endpoint and then puts back mail state that the
 * endpoint's reply does not carry. Sender and server URL are read from the incoming mail body, and
 * the mail is backed up in the Mail property. The body is then converted to an upload delivery for
 * the send. The reply is converted back to a Mail, and its additional properties, working
 * directory and unique identifier are copied from the backup.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.DravanixDeliveryConfiguration;
import com.dravanix.camel.model.datatype.delivery.SubjectBodyParsingDRAVANIXUploadDelivery;
import com.dravanix.camel.model.datatype.mail.Mail;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;

import lombok.NonNull;

import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.support.ExchangeHelper;

public class DravanixDeliveryComponent extends RouteComponentBuilder<DravanixDeliveryConfiguration> {

    /**
     * key for the expiration time of the message in milliseconds.
     */
    public static final String EXPIRATION_TIME_IN_MS_KEY = "expirationTimeInMS";
    /**
     * Together with SENDER_PROPERTY, this names both a field read from the incoming body and the
     * exchange property it is copied into; the simple expressions only resolve if the body exposes
     * a getter with this name.
     */
    public static final String SERVER_URI_PROPERTY = "dravanixServerUrl";
    public static final String SENDER_PROPERTY = "sender";

    protected final static String DRAVANIX_DELIVERY_ENDPOINT = "dravanix-delivery-endpoint";
    private static final String MAIL_BACKUP = "Mail";

    public DravanixDeliveryComponent(@NonNull String routeName, @NonNull ComponentType componentType,
                                  Integer sortOrder, String prefix,
                                  String suffix, String group,
                                  @NonNull DravanixDeliveryConfiguration configuration,
                                  @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, sortOrder, prefix, suffix, group, configuration, routeUtil);
    }

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        // The two values are copied into properties before convertBodyTo because the converted
        // body no longer exposes them, and toD resolves them again for each exchange. The endpoint
        // node gets a fixed id, the from-URI followed by dravanix-delivery-endpoint, so it can be
        // found by that id.
        return getRouteUtil()
                .from(this) //reads 'sender','dravanixServerUrl'
                .setProperty(SENDER_PROPERTY, simple("${body."+ SENDER_PROPERTY+"}"))
                .setProperty(SERVER_URI_PROPERTY, simple("${body."+ SERVER_URI_PROPERTY+"}"))
                .setProperty(MAIL_BACKUP, body())
                .setProperty("OriginalMessageBody", body())
                .convertBodyTo(SubjectBodyParsingDRAVANIXUploadDelivery.class)
                .toD("dravanix-delivery://send?" +
                        "serverUri=RAW(${exchangeProperty."+SERVER_URI_PROPERTY+"})&" +
                        "userIdentifier=RAW(${exchangeProperty."+SENDER_PROPERTY +"})&" +
                        "suppressNotification=" + getConfiguration().isSuppressNotification()
                )
                .id(getFromUri() + DRAVANIX_DELIVERY_ENDPOINT)
                .convertBodyTo(Mail.class)
                .removeProperty("OriginalMessageBody")
                .process(e -> {
                    //restoring the state of the previous mail; dravanix-delivery-endpoint will return a different mail object
                    Mail updatedMail = e.getMessage().getMandatoryBody(Mail.class);
                    // getMandatoryProperty throws when the backup is missing, so the restore step
                    // fails rather than leaving the reply's state in place.
                    Mail oldMail = ExchangeHelper.getMandatoryProperty(e, MAIL_BACKUP, Mail.class);
                    updatedMail.setAdditionalProperties(oldMail.getAdditionalProperties());
                    updatedMail.setWorkingDirectory(oldMail.getWorkingDirectory());
                    updatedMail.setUniqueIdentifier(oldMail.getUniqueIdentifier());
                })
                ;

    }
}

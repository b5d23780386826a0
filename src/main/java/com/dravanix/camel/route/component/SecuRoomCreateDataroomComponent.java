/*
 * Creates a SecuRoom dataroom through the dravanix-securoom createDataroom endpoint. The server URI,
 * user, name and encrypted headers are each resolved from a configured template against the
 * current message. After the call, the response's id, createdAt, name and encrypted fields are
 * written into the saved original mail under dataroom-prefixed keys. Finally the request headers
 * are removed.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.SecuRoomCreateDataroomConfiguration;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NonNull;

import org.apache.camel.model.ProcessorDefinition;

@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class SecuRoomCreateDataroomComponent extends RouteComponentBuilder<SecuRoomCreateDataroomConfiguration> {

    /**
     * Fixed endpoint URI; the component behind it reads the serverUri, userIdentifier, name and
     * encrypted headers.
     */
    protected static final String CAMEL_CREATE_DATAROOM_URI = "dravanix-securoom://createDataroom";
    /**
     * The key parts combine into the public keys, for example DATAROOM_ID = "dataroom" + "." +
     * "id" = "dataroom.id". The same short names double as header names and as response field
     * names in the bean expressions.
     */
    private static final String DATAROOM = "dataroom";
    private static final String DOT = ".";
    private static final String _ID = "id";
    public static final String DATAROOM_ID = DATAROOM + DOT + _ID;
    private static final String _CREATED_AT = "createdAt";
    public static final String DATAROOM_CREATED_AT = DATAROOM + DOT + _CREATED_AT;
    private static final String _NAME = "name";
    private static final String _ENCRYPTED = "encrypted";
    public static final String DATAROOM_NAME = DATAROOM + DOT + _NAME;
    public static final String DATAROOM_ENCRYPTED = DATAROOM + DOT + _ENCRYPTED;

    /**
     * Only passes its arguments to RouteComponentBuilder; the non-null checks come from the Lombok
     * annotations.
     */
    public SecuRoomCreateDataroomComponent(@NonNull String routeName, @NonNull ComponentType componentType, Integer order,
                                           String description, String category, String alias,
                                           @NonNull SecuRoomCreateDataroomConfiguration configuration,
                                           @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, order, description, category, alias, configuration, routeUtil);
    }

    /**
     * Builds the route; the configured templates are fixed here as constants, and only their
     * substitution depends on the exchange.
     */
    @Override
    @SuppressFBWarnings(value = "OC_OVERZEALOUS_CASTING", justification = "False positive")
    public ProcessorDefinition<?> configureRoute() throws Exception {
        // The body is saved as OriginalMessageBody first, because after the endpoint call the body
        // holds the response, which the later steps read from. Each header needs
        // TemplateParserHandlerTargetString set just before its setHeader. After the call, each
        // bean step expands to a call such as
        // updateMailWithProperty(${exchangeProperty.OriginalMessageBody},'dataroom.id',${body.id}),
        // copying one response field into the saved mail. The name and encrypted headers reuse the
        // field names, so they are removed together with serverUri and userIdentifier at the end.
        return getRouteUtil()
                .from(this)
                .setProperty("OriginalMessageBody", body())
                .setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getDravanixServerUrl()))
                .setHeader("serverUri")
                .method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBody")

                .setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getUser()))
                .setHeader("userIdentifier")
                .method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBody")

                .setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getName()))
                .setHeader(_NAME)
                .method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBody")

                .setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getEncrypted()))
                .setHeader(_ENCRYPTED)
                .method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBody")

                .to(CAMEL_CREATE_DATAROOM_URI)
                .bean(RouteUtil.class, "updateMailWithProperty(${exchangeProperty." + "OriginalMessageBody" + "},'" + DATAROOM_ID + "',${body." + _ID + "})")
                .bean(RouteUtil.class, "updateMailWithProperty(${exchangeProperty." + "OriginalMessageBody" + "},'" + DATAROOM_CREATED_AT + "',${body." + _CREATED_AT + "})")
                .bean(RouteUtil.class, "updateMailWithProperty(${exchangeProperty." + "OriginalMessageBody" + "},'" + DATAROOM_NAME + "',${body." + _NAME + "})")
                .bean(RouteUtil.class, "updateMailWithProperty(${exchangeProperty." + "OriginalMessageBody" + "},'" + DATAROOM_ENCRYPTED + "',${body." + _ENCRYPTED + "})")
                .removeHeader(_NAME)
                .removeHeader(_ENCRYPTED)
                .removeHeader("serverUri")
                .removeHeader("userIdentifier");
    }
}

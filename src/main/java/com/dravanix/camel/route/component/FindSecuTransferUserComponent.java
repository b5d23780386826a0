/*
 * Looks up a user through the dravanix-admin-user endpoint and copies selected user fields into the
 * mail's properties, one mapping at a time. The mail body is saved in OriginalMessageBody, and the
 * body is replaced by the identifier substituted from the configured template. The endpoint's
 * response is normalised into a case-insensitive map and kept in the User property. Each
 * configured mapping then reads its lookup key from that map and writes the value under its target
 * name into the saved mail.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.FindSecuTransferUserConfiguration;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;
import com.dravanix.camel.util.CollectionUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Map;

import lombok.NonNull;

import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.model.dataformat.JsonLibrary;
import org.apache.camel.support.builder.PredicateBuilder;
import org.apache.camel.util.CaseInsensitiveMap;

/**
 * Looks up the user given by the configured user identifier template and sets all configured properties to the
 * additional properties in the 'Mail' of the message exchange. The user identifier template is substituted
 * prior to looking up the user.
 */
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
        justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class FindSecuTransferUserComponent extends RouteComponentBuilder<FindSecuTransferUserConfiguration> {
    /**
     * Holds the user map for the whole split, because inside the split each exchange's body is a
     * mapping, not the user.
     */
    private static final String USER_PROPERTY = "User";
    /**
     * Per-mapping scratch value, read both by the empty check and by the mail update, so it is
     * looked up once and stored here.
     */
    private static final String PROP_VALUE = "PropertyTempStorage";

    public FindSecuTransferUserComponent(@NonNull String routeName, @NonNull ComponentType componentType,
                                         Integer sortOrder, String prefix,
                                         String suffix, String group,
                                         @NonNull FindSecuTransferUserConfiguration configuration,
                                         @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, sortOrder, prefix, suffix, group, configuration, routeUtil);
    }

    /**
     * Lookup results will be added to the mail exchange ie. the 'body' after execution.
     */
    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        // The JSON round trip turns whatever object the endpoint returns into a plain Map, which
        // is then wrapped so reading it by key ignores case. RAW() keeps the server URL and admin
        // user from being URL-decoded by Camel. stopOnException makes the first thrown error abort
        // the remaining mappings. When errorWhenPropertyIsEmpty is set, a null value, or one that
        // is blank after trim, raises IllegalArgumentException; otherwise the value is written to
        // the saved mail unchanged, null included.
        return getRouteUtil()
                .from(this)
                .setProperty("OriginalMessageBody", body())
                .setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getUserIdentifierTemplate()))
                .setBody(method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBodyForScalarIdentifier"))
                .to("dravanix-admin-user:get" + "?" + "serverUri=RAW(" + getConfiguration().getDravanixServerUrl() + ")&"
                        + "userIdentifier=RAW(" + getConfiguration().getAdminUser() + ")")
                .marshal().json(JsonLibrary.Jackson)
                .unmarshal().json(JsonLibrary.Jackson, Map.class)
                .convertBodyTo(CaseInsensitiveMap.class)
                .setProperty(USER_PROPERTY, body())
                //looking up & setting properties
                .split(constant(getConfiguration().getMappings())).stopOnException()
                .setProperty(PROP_VALUE).method(CollectionUtil.class, "getFromMap(${exchangeProperty."+USER_PROPERTY+"},${body.lookup})")
                .choice().when(PredicateBuilder.and(constant(getConfiguration().isErrorWhenPropertyIsEmpty()), simple("${exchangeProperty."+PROP_VALUE+"} == null || ${exchangeProperty."+PROP_VALUE+".trim()} == ''")))
                .throwException(IllegalArgumentException.class, "Property \"${body.lookup}\" not found on user. It either does not exist on users or is empty.")
                .endChoice().end()
                .bean(RouteUtil.class, "updateMailWithProperty(${exchangeProperty.OriginalMessageBody},${body.target},${exchangeProperty."+ PROP_VALUE+"})")
                .end();
    }
}

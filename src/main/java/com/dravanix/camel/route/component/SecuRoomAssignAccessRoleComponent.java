/*
 * Calls the dravanix-securoom assignAccessRole endpoint with five headers: server URI, acting user,
 * role name, user list and parent id. Each header value comes from a configured template that
 * TemplateParserHandler resolves against the current message. The original body is saved first,
 * and all five headers are removed after the call, so later steps do not receive them.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.SecuRoomAssignAccessRoleConfiguration;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NonNull;

import org.apache.camel.model.ProcessorDefinition;

@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class SecuRoomAssignAccessRoleComponent extends RouteComponentBuilder<SecuRoomAssignAccessRoleConfiguration> {

    /**
     * Fixed endpoint URI; the component registered under the dravanix-securoom scheme reads the five
     * headers set before this call.
     */
    protected static final String CAMEL_ASSIGN_ACCESS_ROLE_URI = "dravanix-securoom://assignAccessRole";

    public SecuRoomAssignAccessRoleComponent(@NonNull String routeName, @NonNull ComponentType componentType, Integer order,
                                             String description, String category, String alias,
                                             @NonNull SecuRoomAssignAccessRoleConfiguration configuration,
                                             @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, order, description, category, alias, configuration, routeUtil);
    }

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        // Each header follows the same pattern. The template is written into
        // TemplateParserHandlerTargetString, and the handler method then reads it, so every
        // setProperty must directly precede its setHeader: moving one would resolve the wrong
        // template into the header. Because each pair overwrites the property, only the last
        // template remains in it after the header block. The configured values are wrapped in
        // constant, so the templates are fixed when the route is built, and only their
        // substitution depends on the message.
        return getRouteUtil()
                .from(this)
                .setProperty("OriginalMessageBody", body())
                .setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getDravanixServerUrl()))
                .setHeader("serverUri")
                .method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBody")

                .setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getUser()))
                .setHeader("userIdentifier")
                .method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBody")

                .setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getAccessRoleName()))
                .setHeader("accessRoleName")
                .method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBody")

                .setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getUsersList()))
                .setHeader("userEmails")
                .method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBody")

                .setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getParentUuid()))
                .setHeader("parentId")
                .method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBody")

                .to(CAMEL_ASSIGN_ACCESS_ROLE_URI)
                .removeHeader("accessRoleName")
                .removeHeader("userEmails")
                .removeHeader("parentId")
                .removeHeader("serverUri")
                .removeHeader("userIdentifier");
    }
}

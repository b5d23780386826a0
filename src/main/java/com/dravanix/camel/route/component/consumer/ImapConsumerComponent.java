/*
 * Builds a Camel route that polls an IMAP mailbox and starts one exchange per email. RouteUtil
 * fills the query options and names the idempotent repository, and the options then go into the
 * consumer URI. When attachments must be added, a helper route is registered and this route's
 * output is redirected to it. Each exchange gets the generic headers keyed by Message-ID, is
 * registered for cleanup and records the server, folder, login and token name in headers. Its body
 * becomes a Mail built from the email headers.
 */
package com.dravanix.camel.route.component.consumer;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.ImapConsumerConfiguration;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.route.component.helper.MessageAttachmentsToLocalFolderComponent;
import com.dravanix.camel.routes.concurrency.RouteCleanupConcurrencyService;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;

import org.apache.camel.model.ProcessorDefinition;

@SuppressFBWarnings(
    value = { "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY" },
    justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value"
)
public class ImapConsumerComponent extends RouteComponentBuilder<ImapConsumerConfiguration> {

    public ImapConsumerComponent(
        @NonNull String routeName,
        @NonNull ComponentType componentType,
        Integer routePriority,
        String routeDescription,
        String routeCategory,
        String fromUri,
        @NonNull ImapConsumerConfiguration configuration,
        @NonNull RouteUtil routeUtil
    ) {
        super(routeName, componentType, routePriority, routeDescription, routeCategory, fromUri, configuration, routeUtil);
    }

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        Map<String, String> queryParameters = new HashMap<>();
        // The map is filled here as a side effect, so it must be complete before
        // createImapConsumerUri reads it below.
        String idempotentRepositoryName = getRouteUtil().addMailConsumerQueryOptions(queryParameters, getConfiguration(), getRouteName());

        if (getConfiguration().isAddAttachmentsToDelivery()) {
            // The helper takes this component as its source and is described by the mail's
            // Message-ID in its log output.
            MessageAttachmentsToLocalFolderComponent attachmentsComponent = new MessageAttachmentsToLocalFolderComponent(
                this,
                "the mail ${header.Message-ID}"
            );
            // This route's output now goes into the helper route's input, and the helper is added
            // to the same Camel context so that the endpoint exists.
            setToUri(attachmentsComponent.getFromUri());
            this.getContext().addRoutes(attachmentsComponent);
        }

        return getRouteUtil()
            .from(RouteUtil.createImapConsumerUri(getConfiguration(), queryParameters), this)
            .log("Starting the process for email ${header.Message-ID}")
            .bean(
                RouteUtil.class,
                RouteUtil.setGenericRequiredHeadersInConsumerSimpleString("${header.Message-ID}", idempotentRepositoryName, getRouteName())
            )
            .bean(RouteCleanupConcurrencyService.class, "registerRouteExecution")
            .setHeader("ImapConsumerServerUrl", constant(getConfiguration().getServerUrl()))
            .setHeader("ImapConsumerIsSecure", constant(getConfiguration().isSecureImap()))
            .setHeader("ImapConsumerPollFolderName", constant(getConfiguration().getPollFolderName()))
            .setHeader("ImapConsumerLoginAddress", constant(getConfiguration().getLoginAddress()))
            .setHeader("ImapConsumerOAuthTokenName", constant(getConfiguration().getOauthTokenName()))
            .setBody(method(RouteUtil.class, "createMailFromEmailHeaders"));
    }
}

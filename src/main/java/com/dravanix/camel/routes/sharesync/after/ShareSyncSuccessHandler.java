/*
 * Builds a per-route Camel route that reports a successful ShareSync run only when the activity
 * service has logged actions for that route. In that case it creates a Mail and adds the route
 * name, cron fire time and activity log under sync.* keys. It then sets AlreadyReported, converts
 * the mail to a String and sends it to the configured queue; otherwise nothing is sent.
 */
package com.dravanix.camel.routes.sharesync.after;

import com.dravanix.camel.config.sharesync.after.SuccessHandlerConfiguration;
import com.dravanix.camel.queue.QueueStore;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.sharesync.activity.ShareSyncActivityService;

import lombok.RequiredArgsConstructor;

import org.apache.camel.builder.RouteBuilder;

/**
 * Route to handle successful executions of ShareSync routes.
 */
@RequiredArgsConstructor
public class ShareSyncSuccessHandler extends RouteBuilder {

    /*** used as prefix for the camel properties sync.routeName, sync.cronExecutionTime,... */
    public static final String PROPERTY_PREFIX = "sync";

    private final String shareSyncRouteName;
    private final SuccessHandlerConfiguration successHandlerConfiguration;

    public String getUri() {
        // The URI, also used as the route id, includes the route name, so each ShareSync route
        // gets its own handler endpoint.
        return "direct:shareSyncSuccessHandler" + this.shareSyncRouteName + "";
    }

    public String getRouteId() {
        return getUri();
    }

    @Override
    public void configure() throws Exception {
        from(getUri())
                .routeId(getRouteId())
                .choice()
                    .when(method(ShareSyncActivityService.class, "hasActivityBeenLogged(" + shareSyncRouteName + ")"))
                        .setBody(method(RouteUtil.class, "createNewMail"))
                        .bean(RouteUtil.class, "updateMailWithProperty(*," + PROPERTY_PREFIX + ".routeName,'" + shareSyncRouteName + "')")
                        .bean(RouteUtil.class, "updateMailWithProperty(*," + PROPERTY_PREFIX + ".cronExecutionTime,${header.fireTime.toString})") // cron execution time (if this was a cron job)
                        .bean(ShareSyncActivityService.class, "updateMailWithActivityLog(*,'" + shareSyncRouteName + "')")
                        .setHeader("AlreadyReported", constant(true))
                        .convertBodyTo(String.class)
                        .to(QueueStore.findBean(getContext()).getUriForQueueName(successHandlerConfiguration.getQueueName(), successHandlerConfiguration))
                    .endChoice()
                .end();
    }

}

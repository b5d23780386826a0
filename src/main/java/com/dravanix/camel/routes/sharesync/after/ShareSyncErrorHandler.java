/*
 * Builds a per-route Camel route that turns a failed ShareSync exchange into a report on a
 * configured queue. The route replaces the body with a new Mail and fills it with the caught
 * exception chain. It also copies sync.* properties from the failing exchange's headers and sets
 * AlreadyReported. Finally it converts the mail to a String and sends it to the queue URI that
 * QueueStore resolves for the configured queue name.
 */
package com.dravanix.camel.routes.sharesync.after;

import com.dravanix.camel.config.sharesync.after.AfterActionConfiguration;
import com.dravanix.camel.model.datatype.mail.Mail;
import com.dravanix.camel.queue.QueueStore;
import com.dravanix.camel.route.RouteUtil;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.apache.camel.Body;
import org.apache.camel.Exchange;
import org.apache.camel.ExchangeProperty;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.language.bean.RuntimeBeanExpressionException;

/**
 * Route to handle errors in ShareSync routes.
 */
@RequiredArgsConstructor
public class ShareSyncErrorHandler extends RouteBuilder {

    /*** used as prefix for the camel properties sync.con1File, sync.routeName,... */
    public static final String PROPERTY_PREFIX = "sync";

    private final String shareSyncRouteName;
    private final AfterActionConfiguration queueMessageConfiguration;

    /**
     * The URI doubles as the route id, and including the route name makes both distinct for each
     * ShareSync route.
     */
    public String getUri() {
        return "direct:shareSyncDeadLetterChannel" + shareSyncRouteName + "";
    }

    // id of the camel route
    public String getRouteId() {
        return getUri();
    }

    @Override
    public void configure() throws Exception {
        from(getUri())
            .routeId(getRouteId())
            .setBody(method(RouteUtil.class, "createNewMail"))
            .bean(ShareSyncErrorHandler.class, "addExceptionAndCauses(*,*," + PROPERTY_PREFIX + ".exception)")
            .bean(RouteUtil.class, "updateMailWithProperty(*," + PROPERTY_PREFIX + ".routeName,'" + shareSyncRouteName + "')")
            .bean(RouteUtil.class, "updateMailWithProperty(*," + PROPERTY_PREFIX + ".con1Action,${header.con1Action.toString})")
            .bean(RouteUtil.class, "updateMailWithProperty(*," + PROPERTY_PREFIX + ".con1File,${header.con1File})")
            .bean(RouteUtil.class, "updateMailWithProperty(*," + PROPERTY_PREFIX + ".con1ParentFolder,${header.con1ParentFolder})")
            .bean(RouteUtil.class, "updateMailWithProperty(*," + PROPERTY_PREFIX + ".con2Action,${header.con2Action.toString})")
            .bean(RouteUtil.class, "updateMailWithProperty(*," + PROPERTY_PREFIX + ".con2File,${header.con2File})")
            .bean(RouteUtil.class, "updateMailWithProperty(*," + PROPERTY_PREFIX + ".con2ParentFolder,${header.con2ParentFolder})")
            .bean(RouteUtil.class, "updateMailWithProperty(*," + PROPERTY_PREFIX + ".rule,${header.ShareSyncRule.toString})")
            .bean(RouteUtil.class, "updateMailWithProperty(*," + PROPERTY_PREFIX + ".cronExecutionTime,${header.fireTime.toString})") // cron execution time (if this was a cron job)
            .setHeader("AlreadyReported", constant(true))
            .convertBodyTo(String.class)
            .to(QueueStore.findBean(getContext()).getUriForQueueName(queueMessageConfiguration.getQueueName(), queueMessageConfiguration));
    }

    /**
     * Walks the cause chain recursively, extending the prefix at each level. An exception with one
     * cause yields sync.exception.class, .fullClass and .message, then sync.exception.cause.class,
     * .cause.fullClass and .cause.message.
     */
    protected static void addExceptionAndCauses(@Body Mail mail, @ExchangeProperty(Exchange.EXCEPTION_CAUGHT) Throwable exception, @NonNull String headerPrefix) {
        // Runtime Expression Exceptions wrap the actual exception, so the wrapped one is reported instead
        exception = unwrapException(exception);

        RouteUtil.updateMailWithProperty(mail, headerPrefix + ".class", exception.getClass().getSimpleName());
        RouteUtil.updateMailWithProperty(mail, headerPrefix + ".fullClass", exception.getClass().getName());
        RouteUtil.updateMailWithProperty(mail, headerPrefix + ".message", exception.getMessage());

        if (exception.getCause() != null) {
            addExceptionAndCauses(mail, exception.getCause(), headerPrefix + ".cause");
        }
    }

    /**
     * Only one outer RuntimeBeanExpressionException, or a subclass, is stripped, and its cause is
     * reported in its place.
     */
    private static Throwable unwrapException(Throwable exception) {
        if (RuntimeBeanExpressionException.class.isAssignableFrom(exception.getClass())) {
            return exception.getCause();
        } else {
            return exception;
        }
    }

}

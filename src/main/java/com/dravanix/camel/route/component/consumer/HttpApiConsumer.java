/*
 * Builds a REST POST endpoint that accepts a delivery as multipart form data, JSON or an empty
 * body, turns it into a Mail and hands it on without waiting for the result. The REST definition
 * only forwards to an internal direct endpoint. The actual route starts there. It drops incoming
 * headers, branches on the parsed content type and rejects unsupported types with 415 and JSON
 * bodies with attachments with 400. After an InOnly send to the configured target it answers with
 * 202.
 */
package com.dravanix.camel.route.component.consumer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.HttpApiConsumerConfiguration;
import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.camel.model.datatype.mail.Mail;
import com.dravanix.camel.model.datatype.mail.RestMultipartMail;
import com.dravanix.camel.processor.rest.MultipartToMailParser;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.concurrency.RouteCleanupConcurrencyService;
import com.dravanix.camel.routes.helper.RestHelper;
import com.dravanix.camel.util.HttpUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.NonNull;

import org.apache.camel.Exchange;
import org.apache.camel.ExchangePattern;
import org.apache.camel.ExchangeProperty;
import org.apache.camel.Headers;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.model.rest.RestBindingMode;
import org.apache.camel.support.builder.PredicateBuilder;

@SuppressFBWarnings(
    value = { "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY" },
    justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value"
)
public class HttpApiConsumer extends RouteComponentBuilder<HttpApiConsumerConfiguration> {

    // 202 Accepted: the caller is answered once the mail has been handed on, not after it has been
    // processed.
    public static final int SUCCESS_RESPONSE_CODE = 202;
    // JSON key under which the rejected content type is echoed back in the 415 error body.
    protected static final String GIVEN_CONTENT_TYPE_ERROR_MESSAGE = "given-content-type";
    private static final String PARSED_CONTENT_TYPE = "Parsed-Content-Type";

    public HttpApiConsumer(
        @NonNull String routeName,
        @NonNull ComponentType componentType,
        Integer routePriority,
        String routeDescription,
        String routeCategory,
        String fromUri,
        @NonNull HttpApiConsumerConfiguration configuration,
        @NonNull RouteUtil routeUtil
    ) {
        super(routeName, componentType, routePriority, routeDescription, routeCategory, fromUri, configuration, routeUtil);
    }

    @SuppressFBWarnings(
        value = { "SPP_PASSING_THIS_AS_PARM" },
        justification = "That is just the signature of camels method() method, nothing we can do about it"
    )
    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        // The route below sends to getToUri() itself, with an InOnly pattern, so that it can set
        // the 202 response code afterwards.
        setSkipSendToTo(true);
        String internalEndpointName = "internal-" + RouteUtil.getRouteId(this);
        // Binding mode off leaves the raw request body untouched for the parsers in the internal
        // route. type and outType only document the API.
        RestHelper
            .updateWithDefaultReturnCodes(
                rest(getConfiguration().getApiPath())
                    .post()
                    .id(RouteUtil.getRouteId(this))
                    .description("Upload and send a delivery")
                    .bindingMode(RestBindingMode.off)
                    .consumes("multipart/form-data")
                    .produces("application/json")
                    .type(RestMultipartMail.class)
                    .outType(Mail.class),
                SUCCESS_RESPONSE_CODE,
                "Mail accepted. It will be processed now."
            )
            .to("direct:" + internalEndpointName);

        // The route is registered through doUpdateRouteWithEssentials, which is why configureRoute
        // returns null.
        doUpdateRouteWithEssentials(
            getRouteUtil()
                .from("direct:" + internalEndpointName, this, internalEndpointName, "can not log multipart body")
                .bean(this, "purgeUnneededHeaders")
                .bean(
                    RouteUtil.class,
                    RouteUtil.setGenericRequiredHeadersInConsumerSimpleString("${exchange.exchangeId}", null, getRouteName())
                )
                .bean(RouteCleanupConcurrencyService.class, "registerRouteExecution")
                .setProperty(Exchange.CONTENT_TYPE, header(Exchange.CONTENT_TYPE))
                .setProperty(PARSED_CONTENT_TYPE, method(HttpUtil.class, "findContentType"))
                .choice()
                .when(exchangeProperty(PARSED_CONTENT_TYPE).isEqualTo(HttpUtil.ContentType.MULTIPART_FORM_DATA))
                .process(new MultipartToMailParser())
                .endChoice()
                .when(exchangeProperty(PARSED_CONTENT_TYPE).isEqualTo(HttpUtil.ContentType.APPLICATION_JSON))
                .setBody(method(RouteUtil.class, "createNewMailFromJsonContent"))
                .endChoice()
                .when(PredicateBuilder.or(body().isNull(), body().isEqualTo("")))
                .setBody(method(RouteUtil.class, "createNewMail"))
                .endChoice()
                .otherwise()
                .setHeader(Exchange.HTTP_RESPONSE_CODE, constant(415))
                .setBody(method(this, "getUnsupportedContentTypeMessage"))
                .setHeader(Exchange.CONTENT_TYPE, constant("application/json"))
                .throwException(IllegalArgumentException.class, "Unsupported content type: ${exchangeProperty." + Exchange.CONTENT_TYPE + "}")
                .endChoice()
                .end()
                .choice()
                .when(
                    PredicateBuilder.and(
                        exchangeProperty(PARSED_CONTENT_TYPE).isEqualTo(HttpUtil.ContentType.APPLICATION_JSON),
                        simple("${body.hasAttachments}")
                    )
                )
                .setHeader(Exchange.HTTP_RESPONSE_CODE, constant(400))
                .setBody(constant("Attachments are not supported with json body"))
                .throwException(IllegalArgumentException.class, "Attachments are not supported with json body")
                .endChoice()
                .end()
                .removeHeader(Exchange.CONTENT_TYPE)
                .log("Starting to download Mail from HTTP: [${body}]")
                .to(ExchangePattern.InOnly, getToUri())
        ).setHeader(Exchange.HTTP_RESPONSE_CODE, constant(SUCCESS_RESPONSE_CODE));

        return null;
    }

    // Removes every header except Content-Type and DravanixProcessExecutionId, in place, through the
    // key set view. An incoming Authorization or Host header, for example, is dropped before the
    // exchange goes further.
    protected static void purgeUnneededHeaders(@Headers Map<String, Object> headers) {
        List<String> headersToKeep = List.of(Exchange.CONTENT_TYPE, "DravanixProcessExecutionId");
        headers.keySet().retainAll(headersToKeep);
    }

    // Receives the original Content-Type value saved as an exchange property and lists the two
    // accepted types. Because Map.of rejects null values, a missing content type is reported as an
    // empty string.
    protected String getUnsupportedContentTypeMessage(@ExchangeProperty(Exchange.CONTENT_TYPE) String contentType)
        throws JsonProcessingException {
        Map<String, Object> messageMap = Map.of(
            "error",
            "Unsupported content type",
            GIVEN_CONTENT_TYPE_ERROR_MESSAGE,
            contentType == null ? "" : contentType,
            "supported-content-types",
            Set.of(HttpUtil.ContentType.MULTIPART_FORM_DATA.getValue(), HttpUtil.ContentType.APPLICATION_JSON.getValue())
        );
        return JsonMappers.STANDARD.writeValueAsString(messageMap);
    }
}

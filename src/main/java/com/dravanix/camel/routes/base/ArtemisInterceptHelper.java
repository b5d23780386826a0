/*
 * Registers interceptors on every route in a route collection for all jms endpoints. On send,
 * Mail, UploadDelivery and DownloadDelivery bodies are turned into String; deliveries go through
 * Mail first. The temporary-files header is also turned into a String. On receive, a
 * base64-encoded exception header is restored, a JSON body whose root node is "mail" becomes a
 * Mail again, and the temporary-files header becomes a set of UUIDs. The two sides mirror each
 * other, so a value sent to jms can be read back when consumed.
 */
package com.dravanix.camel.routes.base;

import com.dravanix.camel.model.datatype.mail.Mail;
import com.dravanix.camel.processor.exception.CaughtExceptionFromBase64Processor;
import com.dravanix.sdk.delivery.api.DownloadDelivery;
import com.dravanix.sdk.delivery.api.UploadDelivery;

import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;

import org.apache.camel.builder.Builder;
import org.apache.camel.language.spel.SpelExpression;
import org.apache.camel.model.RoutesDefinition;
import org.apache.camel.support.ExchangeHelper;

@UtilityClass
public class ArtemisInterceptHelper {
    /**
     * Both builders here call this before defining their routes, so the interceptors cover the
     * routes that follow.
     */
    public static void interceptArtemis(RoutesDefinition routeCollection) {
        interceptFrom(routeCollection);
        interceptTo(routeCollection);
    }

    private static void interceptTo(RoutesDefinition routeCollection) {
        // The wildcard matches every jms endpoint, and the interception runs before the message is
        // sent.
        routeCollection.interceptSendToEndpoint("jms:*")
                .choice()
                .when(Builder.body().isInstanceOf(Mail.class))
                .setBody(Builder.bodyAs(String.class))
                .endChoice()
                .when(Builder.body().isInstanceOf(UploadDelivery.class))
                .convertBodyTo(Mail.class)
                .setBody(Builder.bodyAs(String.class))
                .endChoice()
                .when(Builder.body().isInstanceOf(DownloadDelivery.class))
                .convertBodyTo(Mail.class)
                .setBody(Builder.bodyAs(String.class))
                .endChoice()
                .end()
                .choice().when(Builder.header("DRAVANIXProcessTemporaryFiles").isNotNull())
                .setHeader("DRAVANIXProcessTemporaryFiles", Builder.header("DRAVANIXProcessTemporaryFiles").convertTo(String.class))
                .endChoice()
                .end();
    }

    private static void interceptFrom(RoutesDefinition routeCollection) {
        routeCollection.interceptFrom("jms:*")
                .choice()
                .when(Builder.header("FTAPIExceptionCaughtBase64").isNotNull())
                .process(new CaughtExceptionFromBase64Processor())
                .endChoice()
                .end()
                .setHeader("ObjectType", SpelExpression.spel("#{@routeUtil.getRootNodeNameFromJson(request.body)}"))
                .choice()
                .when(Builder.header("ObjectType").isEqualTo("mail"))
                .setBody(Builder.bodyAs(Mail.class))
                .endChoice()
                .end()
                .removeHeader("ObjectType")
                .choice()
                .when(Builder.header("DRAVANIXProcessTemporaryFiles").isNotNull())
                .process(exchange -> {
                    // The header must convert to a Set. Each element goes through String.valueOf
                    // and then UUID.fromString, which throws on a malformed element and fails the
                    // exchange.
                    Set<String> mandatoryHeader = ExchangeHelper.getMandatoryHeader(exchange.getMessage(), "DRAVANIXProcessTemporaryFiles", Set.class);
                    Set<UUID> uuids = mandatoryHeader.stream()
                            .map(String::valueOf)
                            .map(UUID::fromString)
                            .collect(Collectors.toSet());
                    exchange.getMessage().setHeader("DRAVANIXProcessTemporaryFiles", uuids);
                })
                .endChoice()
                .end();
    }
}

/*
 * Exposes a configured URL as a JSON GET endpoint that reports how often each recipient downloaded
 * one delivery. The REST definition forwards to an internal processing route. That route passes
 * the deliveryUuid parameter as the body to the dravanix-delivery downloadAmounts operation. It then
 * narrows the result to that delivery's entry, which JSON binding serializes as the response.
 */
package com.dravanix.camel.routes.rest.api.user;

import com.dravanix.camel.config.rest.api.user.DeliveryDownloadAmountsConfiguration;
import com.dravanix.camel.routes.helper.RestHelper;

import java.util.Map;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.rest.RestBindingMode;

@RequiredArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
public class DeliveryDownloadAmountsEndpointRoute extends RouteBuilder {
    public static final String ROUTE_ID = "DeliveryDownloadAmounts";

    DeliveryDownloadAmountsConfiguration configuration;

    @Override
    public void configure() throws Exception {
        final String url = configuration.getUrl();
        final String processingUrl = RestHelper.processingRouteUrl(ROUTE_ID, url);

        RestHelper.updateWithDefaultReturnCodes(rest(url).get()
                .id(RestHelper.restRouteId(ROUTE_ID, url))
                .description("Finds all recipients for the mail with the given UUID." +
                        " Then returns all recipients with the number of times they have downloaded this mail." +
                        " Will contain all recipients, even if they have never downloaded the mail." +
                        " For example: `{\"user1@test.com\": 3, \"user2@test.com\": 0}`")
                .param().name("deliveryUuid").description("The uuid of the Mail to be checked").endParam()
                .bindingMode(RestBindingMode.json)
                .produces("application/json")
                .outType(Map.class),
                "Successfully retrieved download amounts for mail"
        ).to(processingUrl);

        from(processingUrl)
                .routeId(RestHelper.processingRouteId(ROUTE_ID, url))
                .setBody(header("deliveryUuid"))
                .to("dravanix-delivery:downloadAmounts?serverUri=RAW(" + configuration.getDravanixServerUrl() + ")&userIdentifier=RAW(" + configuration.getDravanixUser() + ")")
                .setBody()
                .simple("${body.get(${header.deliveryUuid})}")
                .log(LoggingLevel.INFO, "Successfully retrieved download amounts for delivery [${header.deliveryUuid}]: ${body}");
    }
}

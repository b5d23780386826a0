/*
 * Static helpers for REST routes. They derive paired route ids and direct endpoint URLs from an
 * action id and a module tag, convert bracketed path variables to Camel syntax, build a UserDTO,
 * and attach standard response codes to a RestDefinition. Lombok's UtilityClass makes every method
 * static and the class non-instantiable.
 */
package com.dravanix.camel.routes.helper;

import com.dravanix.sdk.base.model.dto.UserDTO;

import java.util.List;

import lombok.experimental.UtilityClass;

import org.apache.camel.model.rest.RestDefinition;
import org.springframework.http.HttpStatus;

@UtilityClass
public class RestHelper {

    public static String restRouteId(String actionId, String moduleTag) {
        return actionId + "-" + moduleTag;
    }

    public static String processingRouteUrl(String actionId, String moduleTag) {
        // For action "a" and module "m": the rest route id is "a-m", the processing route id is
        // "internal-a-m", and this URL is "direct:internal-a-m", so a REST route and its
        // processing route stay linked by name.
        return "direct:" + RestHelper.processingRouteId(actionId, moduleTag);
    }

    public static String processingRouteId(String actionId, String moduleTag) {
        return "internal-" + RestHelper.restRouteId(actionId, moduleTag);
    }

    /**
     * When using the {@link org.apache.camel.model.rest.RestDsl}, the url for the API method needs to be prepared to comply to Camel-valid formats. This method does the basics
     * for that like replacing swagger-ui path variables {@code [[param1]]} with camel-valid ones (e.g. {@code {param1}})
     *
     * @param url the URL which should be prepared. Use the format {@code [[ ... ]]} for describing variables
     * @return the url with path parameters prepared for Camel usage
     */
    public String prepareUrlForCamelDsl(String url) {
        // Plain text replacement: "/users/[[id]]" becomes "/users/{id}"; an unmatched pair of
        // brackets is still replaced on its own.
        return url.replace("[[", "{").replace("]]", "}");
    }

    public UserDTO createUserWithUuidAndGroups(String uuid, List<String> userGroupUuids) {
        UserDTO dto = new UserDTO();
        dto.setUuid(uuid);
        dto.setUserGroupNames(userGroupUuids);
        return dto;
    }

    public RestDefinition updateWithDefaultReturnCodes(RestDefinition restDefinition, String completedMessage) {
        // Shortcut that uses 200 as the success code.
        return updateWithDefaultReturnCodes(restDefinition, 200, completedMessage);
    }

    public RestDefinition updateWithDefaultReturnCodes(RestDefinition restDefinition, int successCode, String completedMessage) {
        // Documents three responses in this order: the given success code with the message, 401
        // for a missing auth token header, and 500. Returns the same definition so further calls
        // can be chained.
        return restDefinition
            .responseMessage()
            .code(successCode)
            .message(completedMessage)
            .endResponseMessage()
            .responseMessage()
            .code(401)
            .message("Authentication token header (x-auth-token) was not given")
            .endResponseMessage()
            .responseMessage()
            .code(HttpStatus.INTERNAL_SERVER_ERROR.value())
            .message("Some error occurred, see returned exception for details")
            .endResponseMessage();
    }


}

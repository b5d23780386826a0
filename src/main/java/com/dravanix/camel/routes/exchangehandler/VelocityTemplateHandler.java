/*
 * Builds a Velocity context from the exchange body map and stores it in the CamelVelocityContext
 * header, the header Camel's Velocity component reads for a supplied context.
 */
package com.dravanix.camel.routes.exchangehandler;

import java.util.HashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.apache.camel.Body;
import org.apache.camel.Headers;
import org.apache.velocity.VelocityContext;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class VelocityTemplateHandler {

    private static final String VELOCITY_ALLOWED_CHARACTERS_REGEX = "\\W";
    private static final String VELOCITY_ESCAPE_CHARACTER = "_";

    private Map<String, Object> escapeVariableNames(Map<String, Object> variables) {
        Map<String, Object> replacedVariables = new HashMap<>();
        variables.forEach((k, v) -> {
            // \W matches every character other than letters, digits and underscore, so "mail-id.x"
            // becomes "mail_id_x". Keys that differ only in such characters collide, and the last
            // one iterated wins.
            String escapedKey = k.replaceAll(VELOCITY_ALLOWED_CHARACTERS_REGEX, VELOCITY_ESCAPE_CHARACTER);
            replacedVariables.put(escapedKey, v);
            // Also registered with a leading escape character
            replacedVariables.put(VELOCITY_ESCAPE_CHARACTER + escapedKey, v);
        });
        return replacedVariables;
    }

    public void updateWithVelocityContextFromExchangeBody(@Body Map<String, Object> variables, @Headers Map<String, Object> headers) {
        headers.put("CamelVelocityContext", new VelocityContext(escapeVariableNames(variables)));
    }

}

/*
 * Exposes three JSON helpers of BaseSDKObjectMapper as static methods: parsing a string into a
 * JsonNode, turning a node into an error and throwing it, and reading a node as a list. Each one
 * forwards its argument and returns or throws whatever the mapper does.
 */
package com.dravanix.sdk.base.api.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.base.spi.BaseSDKObjectMapper;

import java.util.List;

import lombok.experimental.UtilityClass;

@UtilityClass
public final class MapperUtil {

    public static JsonNode mapStringToJsonNode(String input) throws DRAVANIXException {
        return BaseSDKObjectMapper.mapStringToJsonNode(input);
    }

    public static void mapJsonNodeToDRAVANIXErrorAndThrow(JsonNode node) throws DRAVANIXException {
        BaseSDKObjectMapper.mapJsonNodeToDRAVANIXErrorAndThrow(node);
    }

    public static List<?> mapJsonNodeToList(JsonNode node) throws GenericDRAVANIXException {
        return BaseSDKObjectMapper.mapJsonNodeToList(node);
    }
}

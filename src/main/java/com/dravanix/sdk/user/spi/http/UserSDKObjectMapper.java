/*
 * Converts users to and from JSON text with the shared JsonMappers instances. Writing uses the
 * WRAP_UNWRAP_ROOT_VALUE mapper, while both reads use STANDARD. A read parses the whole reply into
 * a wrapper, then checks its error node: a present error becomes whatever exception
 * ExceptionFactory picks for it, and otherwise the payload is returned. Parse failures also go
 * through ExceptionFactory, with the raw text passed along.
 */
package com.dravanix.sdk.user.spi.http;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.sdk.base.api.ExceptionFactory;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.base.model.DRAVANIXError;
import com.dravanix.sdk.base.model.DRAVANIXUser;
import com.dravanix.sdk.user.model.wrapper.DRAVANIXUserListWrapper;
import com.dravanix.sdk.user.model.wrapper.DRAVANIXUserWrapper;

import java.io.IOException;
import java.util.List;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@UtilityClass
public class UserSDKObjectMapper {

    /**
     * The cause is kept when the JsonProcessingException is rethrown, and a failure here happens
     * before any request is sent.
     */
    public static String mapDRAVANIXUserToString(DRAVANIXUser user) throws GenericDRAVANIXException {
        try {
            return JsonMappers.WRAP_UNWRAP_ROOT_VALUE.writeValueAsString(user);
        } catch (JsonProcessingException e) {
            throw new GenericDRAVANIXException("Mapping DRAVANIXUser to String failed.", e);
        }
    }

    /**
     * Mapping the json representation of a user list to the corresponding java classes.
     *
     * @param jsonUserListRepresentation The json representation to map from
     * @return {@link List} of {@link DRAVANIXUser} containing the mapped representations
     */
    public static List<DRAVANIXUser> mapStringToDRAVANIXUserList(String jsonUserListRepresentation) throws DRAVANIXException {
        try {
            final DRAVANIXUserListWrapper dravanixUserListWrapper = JsonMappers.STANDARD
                    .readValue(jsonUserListRepresentation, DRAVANIXUserListWrapper.class);

            // The error takes precedence, so a reply carrying both userList and error is always
            // thrown, never returned.
            DRAVANIXError dravanixError = dravanixUserListWrapper.getError();
            if (dravanixError != null) {
                throw ExceptionFactory.findExceptionForDRAVANIXError(dravanixError);
            }
            // The result is null when the JSON has neither a userList node nor an error node.
            return dravanixUserListWrapper.getUserList();
        } catch (IOException e) {
            // JsonProcessingException is an IOException, so malformed JSON ends up here, with the
            // original text given to the factory.
            throw ExceptionFactory.findExceptionForMappingIOException(e, jsonUserListRepresentation);
        }
    }

    /**
     * Mapping the json representation of a user to the corresponding java classes.
     *
     * @param jsonUserRepresentation The json representation to map from
     * @return The mapped user object or null
     */
    public static DRAVANIXUser mapStringToDRAVANIXUser(String jsonUserRepresentation) throws DRAVANIXException {
        try {
            final DRAVANIXUserWrapper dravanixUserWrapper = JsonMappers.STANDARD
                    .readValue(jsonUserRepresentation, DRAVANIXUserWrapper.class);

            DRAVANIXError dravanixError = dravanixUserWrapper.getError();
            if (dravanixError != null) {
                throw ExceptionFactory.findExceptionForDRAVANIXError(dravanixError);
            }
            return dravanixUserWrapper.getDravanixUser();
        } catch (IOException e) {
            throw ExceptionFactory.findExceptionForMappingIOException(e, jsonUserRepresentation);
        }
    }
}

/*
 * Converts UserDTOs to and from JSON strings and turns mapping failures into SDK exceptions. A
 * single user uses the WRAP_UNWRAP_ROOT_VALUE mapper, so its JSON is wrapped in a root name; lists
 * use the STANDARD mapper. A string should therefore be read with the method that matches the one
 * that wrote it.
 */
package com.dravanix.sdk.user.api;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.sdk.base.api.ExceptionFactory;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.base.model.dto.UserDTO;

import java.io.IOException;
import java.util.List;

import lombok.experimental.UtilityClass;

@UtilityClass
public class UserSdkMapper {
  
  public static String mapUserToString(UserDTO user) throws GenericDRAVANIXException {
    try {
      // Reading this string back needs mapStringToUser, which uses the same root-wrapping mapper.
      return JsonMappers.WRAP_UNWRAP_ROOT_VALUE.writeValueAsString(user);
    } catch (JsonProcessingException e) {
      throw new GenericDRAVANIXException("Mapping User to String failed.", e);
    }
  }
  
  public static String mapUserListToString(List<UserDTO> users) throws GenericDRAVANIXException {
    try {
      return JsonMappers.STANDARD.writeValueAsString(users);
    } catch (JsonProcessingException e) {
      throw new GenericDRAVANIXException("Mapping User List to String failed.", e);
    }
  }
  
  public static List<UserDTO> mapStringToUserList(String userListJson) throws DRAVANIXException {
    try {
      // The anonymous TypeReference keeps the generic element type, so the elements come back as
      // UserDTO instances rather than generic maps.
      return JsonMappers.STANDARD.readValue(userListJson, new TypeReference<List<UserDTO>>() {
      });
    } catch (IOException e) {
      // ExceptionFactory chooses the DRAVANIXException subtype from the IOException and the input
      // JSON.
      throw ExceptionFactory.findExceptionForMappingIOException(e, userListJson);
    }
  }
  
  public static UserDTO mapStringToUser(String userJson) throws DRAVANIXException {
    try {
      return JsonMappers.WRAP_UNWRAP_ROOT_VALUE.readValue(userJson, UserDTO.class);
    } catch (IOException e) {
      throw ExceptionFactory.findExceptionForMappingIOException(e, userJson);
    }
  }
  
}

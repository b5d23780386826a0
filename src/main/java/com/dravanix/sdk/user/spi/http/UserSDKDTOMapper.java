/*
 * Declares the MapStruct conversions between DRAVANIXUserGroup and UserGroupDTO. RETURN_DEFAULT makes
 * a null source yield an empty target instead of null, and INSTANCE supplies the generated
 * implementation.
 */
package com.dravanix.sdk.user.spi.http;

import com.dravanix.sdk.user.model.DRAVANIXUserGroup;
import com.dravanix.sdk.user.model.dto.UserGroupDTO;

import org.mapstruct.Mapper;
import org.mapstruct.NullValueMappingStrategy;
import org.mapstruct.factory.Mappers;

@Mapper(nullValueMappingStrategy = NullValueMappingStrategy.RETURN_DEFAULT)
public interface UserSDKDTOMapper {

    UserSDKDTOMapper INSTANCE = Mappers.getMapper(UserSDKDTOMapper.class);

    DRAVANIXUserGroup userGroupDTOToUserGroup(UserGroupDTO userGroupDTO);

    UserGroupDTO userGroupToUserGroupDTO(DRAVANIXUserGroup userGroup);
}

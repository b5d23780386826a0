/*
 * Implements both group conversions by copying name, description, roles and group type field by
 * field. A null source yields a fresh empty object rather than null, in line with the
 * RETURN_DEFAULT strategy. Role collections are copied into new containers, so changing the
 * result's roles never alters the source.
 */
package com.dravanix.sdk.user.spi.http;

import com.dravanix.sdk.user.model.DRAVANIXUserGroup;
import com.dravanix.sdk.user.model.UserGroupRole;
import com.dravanix.sdk.user.model.dto.UserGroupDTO;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class UserSDKDTOMapperImpl implements UserSDKDTOMapper {

    @Override
    public DRAVANIXUserGroup userGroupDTOToUserGroup(UserGroupDTO userGroupDTO) {
        if (userGroupDTO == null) {
            return new DRAVANIXUserGroup();
        }

        var userGroup = new DRAVANIXUserGroup();
        userGroup.setName( userGroupDTO.getName() );
        userGroup.setDescription( userGroupDTO.getDescription() );
        // When the DTO has no roles, setRoles is skipped and the group keeps whatever roles its
        // constructor gave it. A LinkedHashSet keeps the source set's iteration order.
        Set<UserGroupRole> set = userGroupDTO.getRoles();
        if ( set != null ) {
            userGroup.setRoles( new LinkedHashSet<UserGroupRole>( set ) );
        }
        userGroup.setGroupType( userGroupDTO.getGroupType() );

        return userGroup;
    }

    @Override
    public UserGroupDTO userGroupToUserGroupDTO(DRAVANIXUserGroup userGroup) {
        if ( userGroup == null ) {
            return UserGroupDTO.builder().build();
        }

        UserGroupDTO.UserGroupDTOBuilder userGroupDTO = UserGroupDTO.builder();
        userGroupDTO.name( userGroup.getName() );
        userGroupDTO.description( userGroup.getDescription() );
        Set<UserGroupRole> set = userGroup.getRoles();
        if ( set != null ) {
            // Going from set to list keeps the set's iteration order, and duplicates cannot appear
            // because the source is a set.
            userGroupDTO.roles( new ArrayList<UserGroupRole>( set ) );
        }
        userGroupDTO.groupType( userGroup.getGroupType() );

        return userGroupDTO.build();
    }
}

/*
 * Declares conversions between the DRAVANIX model types and their DTOs for errors, users and access
 * descriptors, and MapStruct supplies the implementation that INSTANCE exposes. Only the user
 * password fields differ from a plain copy: they pass through PasswordUtil's decrypt call on the
 * way into the model and its encrypt call on the way out.
 */
package com.dravanix.sdk.base.spi;

import com.dravanix.sdk.base.api.util.PasswordUtil;
import com.dravanix.sdk.base.model.DRAVANIXAccessDescriptor;
import com.dravanix.sdk.base.model.DRAVANIXError;
import com.dravanix.sdk.base.model.DRAVANIXUser;
import com.dravanix.sdk.base.model.dto.AccessDescriptorDTO;
import com.dravanix.sdk.base.model.dto.ErrorDTO;
import com.dravanix.sdk.base.model.dto.UserDTO;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper(imports = PasswordUtil.class)
public interface BaseSDKDTOMapper {

    /**
     * One shared mapper instance, looked up once through MapStruct; UserContextFactory uses it
     * directly to turn DTOs into users.
     */
    BaseSDKDTOMapper INSTANCE = Mappers.getMapper(BaseSDKDTOMapper.class);

    /**
     * Error Mappings
     */
    DRAVANIXError errorDTOToError(ErrorDTO errorDTO);

    ErrorDTO errorToErrorDTO(DRAVANIXError dravanixError);

    /**
     * User Mappings
     */
    @Mappings({
        // Both password fields skip the plain copy and go through decryptPasswordIfCipher; the
        // mirror mapping below uses encryptPasswordIfPlaintext.
        @Mapping(target = "password", expression = "java( PasswordUtil.decryptPasswordIfCipher(userDTO.getPassword()) )"),
        @Mapping(target = "secuPass", expression = "java( PasswordUtil.decryptPasswordIfCipher(userDTO.getSecuPass()) )")
    })
    DRAVANIXUser userDTOToUser(UserDTO userDTO);

    List<DRAVANIXUser> userDTOsToUsers(List<UserDTO> userDTOs);

    @Mappings({
        @Mapping(target = "password", expression = "java( PasswordUtil.encryptPasswordIfPlaintext(user.getPassword()) )"),
        @Mapping(target = "secuPass", expression = "java( PasswordUtil.encryptPasswordIfPlaintext(user.getSecuPass()) )")
    })
    UserDTO userToUserDTO(DRAVANIXUser user);

    List<UserDTO> usersToUserDTOs(List<DRAVANIXUser> user);

    /**
     * AccessDescriptor Mappings
     */
    DRAVANIXAccessDescriptor accessDescriptorDTOToAccessDescriptor(AccessDescriptorDTO accessDescriptorDTO);

    AccessDescriptorDTO accessDescriptorToAccessDescriptorDTO(DRAVANIXAccessDescriptor dravanixAccessDescriptor);

}

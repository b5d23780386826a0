/*
 * Static pass-throughs: each method hands its arguments unchanged, in the same order, to the
 * UserFactory method of the same name. It then returns only the result mapped by
 * BaseSDKDTOMapper.INSTANCE.userToUserDTO, so callers never receive the factory's own user type.
 */
package com.dravanix.sdk.base.api;

import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.base.spi.BaseSDKDTOMapper;
import com.dravanix.sdk.base.spi.UserFactory;

import java.security.PublicKey;

import lombok.experimental.UtilityClass;

/**
 * Mirrors {@link UserFactory} but produces {@link UserDTO} instead.
 */
@UtilityClass
public class UserFactoryFacade {

    /**
     * See {@link UserFactory#createUser(String, String)}.
     */
    public static UserDTO createUser(String username, String password) {
        // No argument is checked here; any validation or exception comes from
        // UserFactory.createUser and propagates unchanged.
        return BaseSDKDTOMapper.INSTANCE.userToUserDTO(UserFactory.createUser(username, password));
    }

    /**
     * See {@link UserFactory#createUser(String, String, String)}.
     */
    public static UserDTO createUser(String userIdentifier, String authenticationKey, String cellSpecificEncryptionKey) {
        return BaseSDKDTOMapper.INSTANCE.userToUserDTO(UserFactory.createUser(userIdentifier, authenticationKey, cellSpecificEncryptionKey));
    }

    /**
     * See {@link UserFactory#createRecipient(String, PublicKey, String)}.
     */
    @SuppressWarnings("unused")
    public static UserDTO createRecipient(String username, PublicKey publicKey, String publicVerificationKey) {
        // The PublicKey object and the verification-key string reach the factory untouched; any
        // conversion of them happens there or in the mapper.
        return BaseSDKDTOMapper.INSTANCE.userToUserDTO(UserFactory.createRecipient(username, publicKey, publicVerificationKey));
    }

    /**
     * See {@link UserFactory#createRecipient(String)}.
     */
    @SuppressWarnings("unused")
    public static UserDTO createRecipient(String username) {
        // Only a username is supplied; what the resulting DTO carries for keys is decided by
        // UserFactory.createRecipient and the mapper.
        return BaseSDKDTOMapper.INSTANCE.userToUserDTO(UserFactory.createRecipient(username));
    }

    /**
     * See {@link UserFactory#createShareMemberUser(String, String, String)}.
     */
    @SuppressWarnings("unused")
    public static UserDTO createShareMemberUser(String userIdentifier, String authenticationKey, String cellSpecificEncryptionKey) {
        return BaseSDKDTOMapper.INSTANCE.userToUserDTO(UserFactory.createShareMemberUser(userIdentifier, authenticationKey, cellSpecificEncryptionKey));
    }
}

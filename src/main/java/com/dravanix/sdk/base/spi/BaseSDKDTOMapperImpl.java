/*
 * Implements BaseSDKDTOMapper by copying fields one by one between each model class and its DTO;
 * Mappers.getMapper finds this class by the interface name plus "Impl". Each single-object method
 * returns null for null input, builds a fresh target and sets every property from the matching
 * getter. The user methods add two steps: group names are copied into a new list, and password and
 * secuPass pass through PasswordUtil, decrypting toward the model and encrypting toward the DTO.
 * The list methods call the single-user methods once per element.
 */
package com.dravanix.sdk.base.spi;

import com.dravanix.sdk.base.api.util.PasswordUtil;
import com.dravanix.sdk.base.model.DRAVANIXAccessDescriptor;
import com.dravanix.sdk.base.model.DRAVANIXError;
import com.dravanix.sdk.base.model.DRAVANIXUser;
import com.dravanix.sdk.base.model.dto.AccessDescriptorDTO;
import com.dravanix.sdk.base.model.dto.ErrorDTO;
import com.dravanix.sdk.base.model.dto.UserDTO;

import java.util.ArrayList;
import java.util.List;

public class BaseSDKDTOMapperImpl implements BaseSDKDTOMapper {
   @Override
   public DRAVANIXAccessDescriptor accessDescriptorDTOToAccessDescriptor(AccessDescriptorDTO accessDescriptorDTO) {
      // Null input gives null output rather than an empty descriptor, so callers must check the
      // result.
      if ( accessDescriptorDTO == null ) {
         return null;
      }

      DRAVANIXAccessDescriptor dravaNixAccessDescriptor = new DRAVANIXAccessDescriptor();

      dravaNixAccessDescriptor.setUuid( accessDescriptorDTO.getUuid() );
      dravaNixAccessDescriptor.setUserUuid( accessDescriptorDTO.getUserUuid() );
      dravaNixAccessDescriptor.setAccessKey( accessDescriptorDTO.getAccessKey() );
      dravaNixAccessDescriptor.setPublicKeyHash( accessDescriptorDTO.getPublicKeyHash() );
      dravaNixAccessDescriptor.setAccessibleUuid( accessDescriptorDTO.getAccessibleUuid() );

      return dravaNixAccessDescriptor;
   }

   @Override
   public AccessDescriptorDTO accessDescriptorToAccessDescriptorDTO(DRAVANIXAccessDescriptor dravanixAccessDescriptor) {
      if ( dravanixAccessDescriptor == null ) {
         return null;
      }

      AccessDescriptorDTO accessDescriptorDTO = new AccessDescriptorDTO();

      accessDescriptorDTO.setUuid( dravanixAccessDescriptor.getUuid() );
      accessDescriptorDTO.setUserUuid( dravanixAccessDescriptor.getUserUuid() );
      accessDescriptorDTO.setAccessKey( dravanixAccessDescriptor.getAccessKey() );
      accessDescriptorDTO.setPublicKeyHash( dravanixAccessDescriptor.getPublicKeyHash() );
      accessDescriptorDTO.setAccessibleUuid( dravanixAccessDescriptor.getAccessibleUuid() );

      return accessDescriptorDTO;
   }

   @Override
   public DRAVANIXError errorDTOToError(ErrorDTO errorDTO) {
      if ( errorDTO == null ) {
         return null;
      }

      DRAVANIXError dravaNixError = new DRAVANIXError();

      dravaNixError.setUuid( errorDTO.getUuid() );
      dravaNixError.setRequestUri( errorDTO.getRequestUri() );
      dravaNixError.setError( errorDTO.getError() );
      dravaNixError.setMessage( errorDTO.getMessage() );
      dravaNixError.setCauseString( errorDTO.getCauseString() );
      // Metadata reaches the setter as the same reference the DTO returned; unlike userGroupNames,
      // this method makes no copy of it.
      dravaNixError.setMetadata( errorDTO.getMetadata() );

      return dravaNixError;
   }

   @Override
   public ErrorDTO errorToErrorDTO(DRAVANIXError dravanixError) {
      if ( dravanixError == null ) {
         return null;
      }

      ErrorDTO errorDTO = new ErrorDTO();

      errorDTO.setUuid( dravanixError.getUuid() );
      errorDTO.setRequestUri( dravanixError.getRequestUri() );
      errorDTO.setError( dravanixError.getError() );
      errorDTO.setMessage( dravanixError.getMessage() );
      errorDTO.setCauseString( dravanixError.getCauseString() );
      errorDTO.setMetadata( dravanixError.getMetadata() );

      return errorDTO;
   }

   @Override
   public DRAVANIXUser userDTOToUser(UserDTO userDTO) {
      if ( userDTO == null ) {
         return null;
      }

      DRAVANIXUser dravaNixUser = new DRAVANIXUser();

      dravaNixUser.setAddress( userDTO.getAddress() );
      dravaNixUser.setUsername( userDTO.getUsername() );
      dravaNixUser.setUuid( userDTO.getUuid() );
      dravaNixUser.setDisplayLabel( userDTO.getDisplayLabel() );
      dravaNixUser.setE2eEnabled( userDTO.getE2eEnabled() );
      dravaNixUser.setSecuPassGenerationSalt( userDTO.getSecuPassGenerationSalt() );
      dravaNixUser.setFirstName( userDTO.getFirstName() );
      dravaNixUser.setLastName( userDTO.getLastName() );
      dravaNixUser.setPhone( userDTO.getPhone() );
      dravaNixUser.setCompany( userDTO.getCompany() );
      dravaNixUser.setPosition( userDTO.getPosition() );
      dravaNixUser.setSignature( userDTO.getSignature() );
      dravaNixUser.setLanguage( userDTO.getLanguage() );
      dravaNixUser.setEnabled( userDTO.getEnabled() );
      dravaNixUser.setLdapUser( userDTO.getLdapUser() );
      dravaNixUser.setSamlUser( userDTO.getSamlUser() );
      dravaNixUser.setCreatedDate( userDTO.getCreatedDate() );
      // Group names go into a new ArrayList, so later changes to one object's list do not show in
      // the other. When the DTO holds null, the setter is skipped and the new user keeps its own
      // default.
      List<String> list = userDTO.getUserGroupNames();
      if ( list != null ) {
         dravaNixUser.setUserGroupNames( new ArrayList<String>( list ) );
      }

      // Passwords are not copied directly. Each one passes through
      // PasswordUtil.decryptPasswordIfCipher, so the model holds whatever that call returns for
      // the DTO value; this reverses the encrypt step in userToUserDTO.
      dravaNixUser.setPassword( PasswordUtil.decryptPasswordIfCipher( userDTO.getPassword() ) );
      dravaNixUser.setSecuPass( PasswordUtil.decryptPasswordIfCipher( userDTO.getSecuPass() ) );

      return dravaNixUser;
   }

   @Override
   public List<DRAVANIXUser> userDTOsToUsers(List<UserDTO> userDTOs) {
      if ( userDTOs == null ) {
         return null;
      }

      // The result is presized to the input length and keeps its order. A null element maps to a
      // null entry: three DTOs with null at index 1 give three users with null at index 1. An
      // empty input gives an empty list, and a null input gives null.
      List<DRAVANIXUser> list = new ArrayList<DRAVANIXUser>( userDTOs.size() );
      for ( UserDTO userDTO : userDTOs ) {
         list.add( userDTOToUser( userDTO ) );
      }

      return list;
   }

   @Override
   public UserDTO userToUserDTO(DRAVANIXUser user) {
      if ( user == null ) {
         return null;
      }

      UserDTO userDTO = new UserDTO();

      userDTO.setAddress( user.getAddress() );
      userDTO.setUsername( user.getUsername() );
      userDTO.setUuid( user.getUuid() );
      userDTO.setDisplayLabel( user.getDisplayLabel() );
      userDTO.setE2eEnabled( user.getE2eEnabled() );
      userDTO.setSecuPassGenerationSalt( user.getSecuPassGenerationSalt() );
      userDTO.setFirstName( user.getFirstName() );
      userDTO.setLastName( user.getLastName() );
      userDTO.setPhone( user.getPhone() );
      userDTO.setCompany( user.getCompany() );
      userDTO.setPosition( user.getPosition() );
      userDTO.setSignature( user.getSignature() );
      userDTO.setLanguage( user.getLanguage() );
      userDTO.setEnabled( user.getEnabled() );
      userDTO.setLdapUser( user.getLdapUser() );
      userDTO.setSamlUser( user.getSamlUser() );
      userDTO.setCreatedDate( user.getCreatedDate() );
      // This is the same defensive copy as in userDTOToUser: the DTO receives a new list, not the
      // user's own list object.
      List<String> list = user.getUserGroupNames();
      if ( list != null ) {
         userDTO.setUserGroupNames( new ArrayList<String>( list ) );
      }

      // Outbound passwords go through PasswordUtil.encryptPasswordIfPlaintext, so a user mapped to
      // a DTO and back has each password pass through the encrypt call and then the decrypt call.
      userDTO.setPassword( PasswordUtil.encryptPasswordIfPlaintext( user.getPassword() ) );
      userDTO.setSecuPass( PasswordUtil.encryptPasswordIfPlaintext( user.getSecuPass() ) );

      return userDTO;
   }

   @Override
   public List<UserDTO> usersToUserDTOs(List<DRAVANIXUser> user) {
      if ( user == null ) {
         return null;
      }

      // Each element is mapped through userToUserDTO, with the same null, empty and ordering rules
      // as userDTOsToUsers.
      List<UserDTO> list = new ArrayList<UserDTO>( user.size() );
      for ( DRAVANIXUser dravaNixUser : user ) {
         list.add( userToUserDTO( dravaNixUser ) );
      }

      return list;
   }
}

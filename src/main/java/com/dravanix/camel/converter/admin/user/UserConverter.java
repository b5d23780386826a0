package com.dravanix.camel.converter.admin.user;

import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.user.api.UserSdkMapper;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;

import lombok.Generated;

import org.apache.camel.Converter;

@Converter(generateBulkLoader = true)
public final class UserConverter {

	@Converter
	public static String toString(UserDTO dto) throws DRAVANIXException {
		return UserSdkMapper.mapUserToString(dto);
	}

	@Converter
	public static String toString(List<UserDTO> list) throws DRAVANIXException {
		return UserSdkMapper.mapUserListToString(list);
	}

	@Converter
	public static UserDTO toUser(String s) throws DRAVANIXException {
		return UserSdkMapper.mapStringToUser(s);
	}

	@Converter
	public static List<UserDTO> toUserList(String s) throws DRAVANIXException {
		return UserSdkMapper.mapStringToUserList(s);
	}

	@SuppressFBWarnings(justification = "generated code")
	@Generated
	private UserConverter() {
		throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
	}
}

/*
 * Maps each route data type to its model class; MAIL, backed by Mail, is the only one.
 */
package com.dravanix.camel.model;

import com.dravanix.camel.model.datatype.mail.Mail;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
@Getter
public enum RouteDataType {

	MAIL(Mail.class),
	;

	private final Class<?> modelClass;

}

/*
 * Supplies mail login credentials whose password part is an OAuth authorization header value: each
 * call looks up the named token in the token store and pairs it with the configured user address.
 */
package com.dravanix.camel.service.ftp.oauth2;

import com.dravanix.oauth.application.OAuthTokenStore;
import com.dravanix.oauth.application.dto.AuthorizationHeaderDTO;

import jakarta.mail.PasswordAuthentication;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

import org.apache.camel.component.mail.MailAuthenticator;

@Getter
@EqualsAndHashCode(callSuper = true)
@RequiredArgsConstructor
public class OAuth2Authenticator extends MailAuthenticator {

	private final String tokenName;
	private final String userAddress;
	private final OAuthTokenStore tokenStore;

	@SneakyThrows
	public PasswordAuthentication getPasswordAuthentication() {
		// Looked up on every call, never cached, so whatever header the store holds at that moment
		// is used for the login.
		AuthorizationHeaderDTO authorizationHeaderDTO = tokenStore.authorizationHeaderForTokenByName(tokenName);

		return new PasswordAuthentication(userAddress, authorizationHeaderDTO.headerValue());
	}

}

/*
 * Describes an IMAP mail consumer for a route: the server, a login by password or by a named OAuth
 * token, the polling delay and folder, and whether attachments go into the delivery. doValidate
 * checks the login fields against each other. ImapConsumerComponent builds the route step, which
 * is allowed only as a consumer on mail data.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.consumer.ImapConsumerComponent;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

@Data
@NoArgsConstructor
@AllArgsConstructor
@RouteConfigurationType(name = "ImapConsumer")
public class ImapConsumerConfiguration implements RouteComponentConfiguration {

	private boolean secureImap = true;
	private String serverUrl;
	private String loginAddress;
	private String loginPassword;
	private String oauthTokenName;
	/**
	 * Defaults to 5000 when the configuration leaves it out, and the poll folder defaults to
	 * INBOX.
	 */
	private long pollDelay = 5000;
	private String pollFolderName = "INBOX";
	private boolean addAttachmentsToDelivery = true;

	@Override
	public void doValidate(ConfigurationUtil util, RouteDataType type, AssertComponentConfiguration configuration) {
		configuration.notBlank(serverUrl, "The \"serverUrl\" may not be empty");
		// With a token, an address is required and a password is rejected, so token login and
		// password login are never combined.
		if (StringUtils.isNotBlank(oauthTokenName)) {
			configuration.notBlank(loginAddress, "When setting an oauthTokenName for the mail server, also set a loginAddress");
			configuration.blank(loginPassword, "When setting an oauthTokenName for the mail server, do not set a loginPassword");
		} else {
			// Without a token, a password needs an address: a blank address with password "x"
			// fails, while both blank or an address alone pass.
			configuration.isTrue(!StringUtils.isBlank(loginAddress) || StringUtils.isBlank(loginPassword), "When setting a loginPassword for the mail server, also set a loginAddress");
		}
	}

	@Override
	public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
		return ImapConsumerComponent.class;
	}

	@Override
	public Set<ComponentType> supportedComponentTypes() {
		return ComponentType.ONLY_CONSUMER;
	}

	@Override
	public Set<RouteDataType> supportedDataTypes() {
		return Set.of(RouteDataType.MAIL);
	}

}

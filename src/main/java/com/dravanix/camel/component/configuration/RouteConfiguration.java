/*
 * Abstract holder for the two required endpoint options: the server URI and the user identifier.
 * Camel fills them from the endpoint URI through the generated setters. The public name constants
 * equal the field names and also serve as message header names, which UserLoadingStrategyHolder
 * reads to override these route defaults per exchange.
 */
package com.dravanix.camel.component.configuration;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.camel.spi.Metadata;
import org.apache.camel.spi.UriParam;

/**
 * A parameter holder for a route.
 */
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public abstract class RouteConfiguration {

	/**
	 * Name for the url parameter.
	 * Can be used to refer to that parameter programmatically.
	 */
	public static final String SERVER_URI = "serverUri";

	/**
	 * Route-wide default server. A non-empty serverUri header on the exchange takes precedence
	 * over it.
	 */
	@UriParam(description = """
			The url of the dravanix server the process should connect to.<br/>\
			http or https have to be given.<br/>\
			The port can optionally be set when it is different from the default 80 or 443\
			""")
	@Metadata(required = true)
	@Getter
	@Setter
	@SuppressFBWarnings(value = "FCBL_FIELD_COULD_BE_LOCAL", justification = "This is a false positive, because it does not take into account, that the field is used in the constructors of its sub classes")
	private URI serverUri;

	/**
	 * Name for the user identifier parameter.
	 * Can be used to refer to that parameter programmatically.
	 */
	public static final String USER_IDENTIFIER = "userIdentifier";

	/**
	 * Route-wide default identifier. It is used whenever the userIdentifier header is missing or
	 * blank.
	 */
	@UriParam(description = """
			The identifier for the user to be logged in. This can be a username or an email address.<br/>\
			The password has to loaded implicitly. See the docs for details.\
			""")
	@Metadata(required = true)
	@Getter
	@Setter
	@SuppressFBWarnings(value = "FCBL_FIELD_COULD_BE_LOCAL", justification = "This is a false positive, because it does not take into account, that the fields are used in the constructors of its sub classes")
	private String userIdentifier;

}

/*
 * Looks up a user by email with one GraphQL query and maps the operation's result to a
 * SecutransferUserGQL, turning every mapping failure into GenericDRAVANIXException.
 */
package com.dravanix.sdk.securoom.spi.http.adapter;

import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.base.api.util.GraphQLUtil;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.graphql.generated.SecutransferUserGQL;
import com.dravanix.sdk.graphql.generated.SecutransferUserProjection;
import com.dravanix.sdk.graphql.generated.SecutransferUserQueryRequest;
import com.dravanix.sdk.securoom.api.exception.DRAVANIXSecuRoomException;
import com.netflix.graphql.dgs.client.GraphQLResponse;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

@SuppressFBWarnings(value = "DCN_NULLPOINTER_EXCEPTION", justification = " We need to explicitly catch NPE here, as that can be thrown by the mapper")
@Slf4j
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@AllArgsConstructor
public class SecuRoomUserAdapter {
	/**
	 * Supplies the credentials for the query.
	 */
	UserContext userContext;

	@SuppressFBWarnings(value = "BED_BOGUS_EXCEPTION_DECLARATION", justification = "DRAVANIXSecuRoomException is thrown via the constructor reference")
	public SecutransferUserGQL getSecutransferUserByAddress(String email) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
		SecutransferUserQueryRequest secutransferUserRequest = SecutransferUserQueryRequest.builder().setEmail(email).build();
		// Only id, email and typename are requested, so the returned object's other fields are not
		// populated.
		SecutransferUserProjection secutransferUserProjection = new SecutransferUserProjection().id().email().typename();
		// Request-level failures are raised as DRAVANIXSecuRoomException through the constructor
		// reference; only the mapping errors below become GenericDRAVANIXException.
		GraphQLResponse response = GraphQLUtil.executeGraphQLRequest(this.userContext, secutransferUserRequest, secutransferUserProjection, DRAVANIXSecuRoomException::new);

		try {
			// Reads the value stored under the request's operation name.
			return response.extractValueAsObject(secutransferUserRequest.getOperationName(), SecutransferUserGQL.class);
		} catch (NullPointerException npe) {
			// We need to explicitly catch NPE here, as that can be thrown by the mapper.
			log.warn("Received NPE while mapping SecutransferUser response for email={}", email, npe);
			throw new GenericDRAVANIXException("Parsing SecutransferUser to object failed.", npe);
		} catch (Exception e) {
			// Any other mapping exception is wrapped with the same message, but without the
			// warning log.
			throw new GenericDRAVANIXException("Parsing SecutransferUser to object failed.", e);
		}
	}
}

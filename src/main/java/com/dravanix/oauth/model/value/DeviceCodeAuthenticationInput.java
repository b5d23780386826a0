/*
 * Gathers and checks everything a device-code login needs: the interaction printer, authorization
 * and token endpoints, scope and client credentials. The constructor rejects nulls through Lombok
 * and blank credentials through validate, so any instance that exists is complete. The from
 * factory parses raw strings and turns every failure into IllegalArgumentException. nimbusClientID
 * and nimbusClientSecret wrap the credentials in the Nimbus types that the HTTP adapters and token
 * requests take.
 */
package com.dravanix.oauth.model.value;

import com.dravanix.oauth.model.ValueObject;
import com.dravanix.oauth.util.UserInteractionPrinter;
import com.nimbusds.oauth2.sdk.auth.Secret;
import com.nimbusds.oauth2.sdk.id.ClientID;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents the input required for device code authentication.
 *
 * @param printer      The printer to use for user interaction.
 * @param authUri      The authorization endpoint URI.
 * @param tokenUri     The token endpoint URI.
 * @param scope        The scope of the access request.
 * @param clientId     The client ID.
 * @param clientSecret The client secret.
 */
public record DeviceCodeAuthenticationInput(
        UserInteractionPrinter printer,
        URI authUri,
        URI tokenUri,
        Scope scope,
        String clientId,
        String clientSecret
) implements ValueObject {

    public DeviceCodeAuthenticationInput(
            @NonNull UserInteractionPrinter printer,
            @NonNull URI authUri,
            @NonNull URI tokenUri,
            @NonNull Scope scope,
            @NonNull String clientId,
            @NonNull String clientSecret
    ) {
        this.printer = printer;
        this.authUri = authUri;
        this.tokenUri = tokenUri;
        this.scope = scope;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        // Runs after all fields are assigned because validate reads them; nulls were already
        // excluded, so it only has to catch blank text.
        validate();
    }

    /**
     * Validates the input parameters.
     *
     * @throws IllegalArgumentException if clientId or clientSecret is blank after trimming.
     */
    @Override
    public void validate() {
        // isBlank rejects whitespace-only values such as "  " as well as empty ones; clientId is
        // checked first, so when both are blank the client id message is the one thrown.
        if (StringUtils.isBlank(clientId)) throw new IllegalArgumentException("Client id must not be blank");
        if (StringUtils.isBlank(clientSecret)) throw new IllegalArgumentException("Client secret must not be blank");
    }

    /**
     * Returns the client ID.
     *
     * @return the client ID.
     */
    public ClientID nimbusClientID() {
        return new ClientID(this.clientId);
    }

    /**
     * Returns the client secret.
     *
     * @return the client secret.
     */
    public Secret nimbusClientSecret() {
        return new Secret(this.clientSecret);
    }

    /**
     * Creates a new instance of {@code DeviceCodeAuthenticationInput} from the given parameters.
     *
     * @param printer       The printer to use for user interaction.
     * @param authUriString The authorization endpoint URI.
     * @param tokenUriString The token endpoint URI.
     * @param scopeString   The scope of the access request.
     * @param clientId      The client ID.
     * @param clientSecret  The client secret.
     * @return a new instance of {@code DeviceCodeAuthenticationInput}.
     * @throws IllegalArgumentException if any of the parameters are invalid.
     */
    @SuppressFBWarnings(value = "EXS_EXCEPTION_SOFTENING_NO_CONSTRAINTS", justification = "Its better to always throw the same exception when validating input")
    public static DeviceCodeAuthenticationInput from(
            UserInteractionPrinter printer,
            String authUriString,
            String tokenUriString,
            String scopeString,
            String clientId,
            String clientSecret
    ) {
        try {
            // URI.create fails on malformed or null text and Scope.from fails on null or empty
            // scope text, and both fire before the constructor's own checks.
            return new DeviceCodeAuthenticationInput(
                    printer,
                    URI.create(authUriString),
                    URI.create(tokenUriString),
                    Scope.from(scopeString),
                    clientId,
                    clientSecret
            );
        } catch (Exception e) {
            // An IllegalArgumentException is rethrown as is to keep its message; anything else,
            // such as the NullPointerException for a null clientId, is wrapped so callers catch
            // one type.
            if (e instanceof IllegalArgumentException) throw e;
            throw new IllegalArgumentException(e);
        }
    }
}

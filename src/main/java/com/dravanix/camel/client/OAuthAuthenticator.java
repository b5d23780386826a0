/*
 * Walks the user through an OAuth2 device code login on the command line and prints the resulting
 * tokens as a configuration snippet. doEvaluate prompts for six values in a fixed order and hands
 * them to OAuthDeviceCodeFlowService. On success it passes the returned entry to printOAuthTokens,
 * which encrypts the secret values before writing them out. On failure, handleError turns the
 * error kind into a readable message and nothing is printed as configuration. readLine decides per
 * prompt whether input is echoed.
 */
package com.dravanix.camel.client;

import com.dravanix.camel.security.ConfigKeyEncryptionConfiguration;
import com.dravanix.oauth.application.ApplicationException;
import com.dravanix.oauth.application.OAuthDeviceCodeFlowService;
import com.dravanix.oauth.application.dto.OAuthTokensStoreEntryDTO;

import java.io.Console;
import java.util.List;
import java.util.function.Consumer;

import lombok.SneakyThrows;

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;

public class OAuthAuthenticator extends BaseClientSetupHelperTool {

    /**
     * Hands the raw arguments to the base tool unchanged.
     */
    protected OAuthAuthenticator(final String[] args) {
        super(args);
    }

    @Override
    protected List<Integer> argsWhichAreFilePaths() {
        // No argument is a file path, which matches the expected argument count of zero.
        return List.of();
    }

    @Override
    protected void doEvaluate(final String[] givenArguments) {
        // Stops before any prompt, so nothing is read or sent to the provider inside the
        // container.
        if (isRunningInDocker()) {
            print("This tool is not supported when running the docker image. Please run it locally.");
            return;
        }

        print("For a successful OAuth Authentication we need to have the following information:");

        print("The \"name\" this token will be identified by in processes (can be changed later):");
        // Plain prompts use readLine(false), so the typed text is echoed.
        final String name = readLine(false);

        print("The \"authentication url\" of your service provider:");
        final String authenticationUrl = readLine(false);

        print("The \"token url\" of your service provider:");
        final String tokenUrl = readLine(false);

        print("The \"scope\" of your request (as a comma separated list):");
        final String scope = readLine(false);

        print("The \"client id\" of your request (Note: This is the secret you got from your service provider):");
        // The client id and secret use readLine(true), which hides the input only when a console
        // is available.
        final String clientId = readLine(true);

        print("The \"client secret\" of your request (Note: This is the secret you got from your service provider):");
        final String clientSecret = readLine(true);

        final OAuthTokensStoreEntryDTO entry;
        try {
            // The print method is passed as the output callback, so anything the service reports
            // during the flow appears alongside the prompts. No tokens exist until this call
            // returns an entry.
            entry = getOAuthDeviceCodeFlowService().loginWithDeviceCodeFlow(
                    this::print,
                    authenticationUrl,
                    tokenUrl,
                    scope,
                    clientId,
                    clientSecret
            );
        } catch (final ApplicationException applicationException) {
            // Returning here skips printOAuthTokens, so a failed login never prints a partial
            // configuration block.
            handleError(applicationException);
            return;
        }

        printOAuthTokens(name, entry, this::print);
    }

    /**
     * Static and driven by a Consumer, so any caller can route the snippet to its own output. Each
     * line is indented four spaces to sit under 'oauth.tokens'. For the name "mail" the output
     * starts "    - name: mail" and then "      clientId: \"ENC(...)\"". The client id, client
     * secret, access token and refresh token are wrapped in ENC(...). issuedAt, the refresh URL,
     * the scope and the expiration are written in plain text, and expiresIn takes its value from
     * entry.expiration().
     */
    public static void printOAuthTokens(
            final String name,
            final OAuthTokensStoreEntryDTO entry,
            final Consumer<String> outputConsumer
    ) {
        // One encryptor is fetched and reused for all four encrypted values.
        final StandardPBEStringEncryptor passwordEncryptor = ConfigKeyEncryptionConfiguration.getPasswordEncryptor();
        final String indentation = "    ";
        outputConsumer.accept("Add the following to your configuration file under 'oauth.tokens':");
        outputConsumer.accept(indentation + "- name: " + name);
        outputConsumer.accept(indentation + "  clientId: \"ENC(%s)\"".formatted(passwordEncryptor.encrypt(entry.clientId())));
        outputConsumer.accept(indentation + "  clientSecret: \"ENC(%s)\"".formatted(passwordEncryptor.encrypt(entry.clientSecret())));
        outputConsumer.accept(indentation + "  accessToken: \"ENC(%s)\"".formatted(passwordEncryptor.encrypt(entry.accessToken())));
        outputConsumer.accept(indentation + "  issuedAt: " + entry.issuedAt());
        outputConsumer.accept(indentation + "  refreshToken: \"ENC(%s)\"".formatted(passwordEncryptor.encrypt(entry.refreshToken())));
        outputConsumer.accept(indentation + "  refreshAccessTokenUrl: \"" + entry.refreshAccessTokenUrl() + "\"");
        outputConsumer.accept(indentation + "  scope: \"" + entry.scope() + "\"");
        outputConsumer.accept(indentation + "  expiresIn: " + entry.expiration());
    }

    /**
     * Maps each error kind to a hint. The auth-call and auth-parse errors share one message, as do
     * the two token-service errors. Any other kind falls to the generic message.
     */
    private void handleError(final ApplicationException applicationException) {
        print("");
        print("An error occurred while trying to authenticate with the OAuth service provider:");
        switch (applicationException.getError()) {
            case COULD_NOT_CALL_AUTH_SERVICE, COULD_NOT_PARSE_AUTH_RESPONSE ->
                    print("Could not call the authentication service. Please check the url and try again.");
            case COULD_NOT_CALL_TOKEN_SERVICE, COULD_NOT_PARSE_TOKEN_RESPONSE ->
                    print("Could not call the token service. Please check the url and try again.");
            case NO_REFRESH_TOKEN -> print("The server did not provide a refresh token. Make sure to set the correct scope.");
            case EXPIRED_AUTHENTICATION_TOKEN -> print("The authentication token has expired. This means you took too long to approve the request. Please try again.");
            case AUTHENTICATION_TOKEN_REJECTED -> print("The authentication token was rejected. This indicates, that you denied the request. Please try again and accept the request.");
            case THREAD_INTERRUPTED -> print("The thread was interrupted. This is somewhat unexpected. Please try again.");
            default -> print("An unknown error occurred. Please try again.");
        }
        // Prints an empty line when there is no additional data, otherwise appends it after the
        // hint.
        print(applicationException.getAdditionalData() == null || applicationException.getAdditionalData().isEmpty() ? "" : "Additional information: " + applicationException.getAdditionalData());
    }

    /**
     * Creates a fresh service for each call. Being protected, it can be overridden to supply a
     * different service.
     */
    protected OAuthDeviceCodeFlowService getOAuthDeviceCodeFlowService() {
        return new OAuthDeviceCodeFlowService();
    }

    @SneakyThrows
    @Override
    protected String readLine(final boolean password) {
        // System.console() is null when there is no interactive terminal, for example when input
        // is piped. In that case every value, including the secrets, is read as a plain echoed
        // line from System.in.
        final Console cons = System.console();
        if (cons == null) {
            // The base tool keeps one reader across prompts, so buffered piped input is not lost.
            return super.readLine(password);
        } else {
            // readPassword returns a char array, which is turned into a String here.
            return password
                    ? String.valueOf(cons.readPassword())
                    : cons.readLine();
        }
    }

    @Override
    protected int getExpectedArgCount() {
        // The tool takes no arguments; all input comes from the prompts.
        return 0;
    }

    @Override
    protected void printDockerHelp() {
        // The Docker help only repeats the refusal from doEvaluate.
        print("This tool is not supported when running the docker image. Please run it locally.");
    }

    @Override
    protected void printHelp() {
        print("This tool is used to authenticate with an OAuth service provider and generate the necessary tokens.");
        print("It is required for setup when using OAuth2 in a process.");
        print("Note: Only the OAuth2 \"Device Code Flow\" is currently supported. Make sure your service provider " +
                "supports this flow and you provide the correct urls for this flow.");
        print("");
        print("It requires the following information (make sure to have them at hand):");
        print("- The name this token will be identified by in processes. This is just the identifier used in the " +
                "ProcessClient configuration to identify the token in the actual processes. It can be changed later at any time");
        print("- The authentication url of your service provider. This is the url that is called to initiate an OAuth authentication.");
        print("- The token url of your service provider. This is the url that is called to get the actual tokens after" +
                " you have accepted the request.");
        print("- The scope of your request. This is the permission scope of the OAuth request. Make sure to include the scope, that allows " +
                "the client to use the refresh token to generate new access tokens. Normally this is the 'offline_access' scope," +
                " but it can be different for your service provider.");
        print("- The client id of your request. This is the client id of the OAuth request as assigned by the OAuth provider. This is the secret you got from your service provider");
        print("- The client secret of your request. This is the client secret of the OAuth request as assigned by the OAuth provider. This is the secret you got from your service provider");
        print("");
        print("After running this tool, you will get the necessary information to add to your configuration file.");
    }

}

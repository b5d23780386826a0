/*
 * Obtains GMail OAuth tokens interactively: it asks on the console for a token name and a comma
 * separated scope list, passes them with the client secrets file to
 * GMailAuthorizationService.authorize, and hands the result to OAuthAuthenticator.printOAuthTokens
 * with print as the output. The single argument is the secrets file path, which the base class
 * validates before doEvaluate runs.
 */
package com.dravanix.camel.client;

import com.dravanix.oauth.application.GMailAuthorizationService;

import java.util.List;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;

public class GMailOAuthAuthenticator extends BaseClientSetupHelperTool {
	protected GMailOAuthAuthenticator(String[] args) {
		super(args);
	}

	@Override
	protected List<Integer> argsWhichAreFilePaths() {
		// Index 0 is the client secrets file, so it must pass the base class path checks.
		return List.of(0);
	}

	@Override
	@SneakyThrows
	protected void doEvaluate(String[] args) {
		// In docker mode the path has still been validated first, and the run stops here before
		// any prompt.
		if (isRunningInDocker()) {
			// The OAuth redirect goes to localhost, so this tool has to run on the machine the user logs in with.
			print("This tool is not supported when running the docker image. Please run it locally.");
			return;
		}

		print("For a successful OAuth Authentication we need to have the following information:");
		print("The \"name\" this token will be identified by in processes (can be changed later):");
		String name = readLine(false);
		print("The \"scope\" of your request (as a comma separated list):");
		// The scopes go on as the raw typed string; nothing here splits them.
		String scopes = readLine(false);
		print("");

		OAuthAuthenticator.printOAuthTokens(
				name,
				getGMailAuthorizationService().authorize(
						asPath(args[0]),
						scopes
				),
				this::print
		);
	}

	@NotNull
	protected GMailAuthorizationService getGMailAuthorizationService() {
		return new GMailAuthorizationService();
	}

	@Override
	protected int getExpectedArgCount() {
		return 1;
	}

	@Override
	protected void printDockerHelp() {
		print("This tool is not supported when running the docker image. Please run it locally.");
	}

	@Override
	protected void printHelp() {
		print("This tool will help you authenticate with GMail using OAuth2.");
		print("Please provide the path to your GMail client secrets file as the first argument.");
		print("");
		print("WARNING: Make sure this client runs on the same machine you are able to login with gmail. The reason being that your browser will redirect to this client (i.e. localhost) to send us the tokens. If that redirect does not work (as they are not on the same machine), you will not be able to authenticate.");
	}
}

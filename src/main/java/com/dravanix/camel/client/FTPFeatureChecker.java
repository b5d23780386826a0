/*
 * Connects to an FTP server and compares the features it announces in reply to FEAT with those a
 * named process needs. Arguments are host, port and process name; none is a file, so the base
 * class only checks that exactly three are given. After connecting, parseAvailableFeatures turns
 * the raw reply into one feature per entry, and doEvaluate prints OK or NOK per required command,
 * plus the server's full list when anything is missing. getFtpClient can be overridden to supply a
 * different client.
 */
package com.dravanix.camel.client;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.val;

import org.apache.commons.net.ftp.FTPClient;

public class FTPFeatureChecker extends BaseClientSetupHelperTool {
	private final static String LIST_BETTER = "MLSD";
	private final static String CHANGE_LAST_MODIFIED = "MFMT";

	/**
	 * Features required by the {@value SHARE_SYNC} process, mapped to a description of why they are needed.
	 */
	protected final static Map<String, String> SHARE_SYNC_FEATURES = Map.of(
			LIST_BETTER, "This is the better method of loading a list of files in a folder. It send accurate information about the lastModifiedDate, which might be required for the process. The alternative LIST (always available) is also able to return a list of children, but it sends inaccurate timestamps if it even sends them at all. It is highly advised to enable MLSD on the FTP server",
			CHANGE_LAST_MODIFIED, "This command is used to set the lastModifiedDate for a file on the FTP server. It is required to make sure the process runs correctly when comparing the timestamps of such files");

	private static final int HOST_ARGS_INDEX = 0;
	private static final int PORT_ARGS_INDEX = 1;
	private static final int PROCESS_ARGS_INDEX = 2;

	private static final String SHARE_SYNC = "sharesync";

	private static final List<String> AVAILABLE_PROCESSES = List.of(SHARE_SYNC);

	protected FTPFeatureChecker(String[] args) {
		super(args);
	}

	@Override
	protected List<Integer> argsWhichAreFilePaths() {
		return List.of();
	}

	@SuppressFBWarnings(value = "CLI_CONSTANT_LIST_INDEX", justification = "This is about the args being accessed with constant integers. SB solution 1 is to iterate the array, which makes no sense here, because the entries mean different things. SB solution 2 is to have a more sophisticated structure, which would be nice, but the java main method just gives a string array, no way around it")
	@Override
	protected void doEvaluate(String[] args) {
		String host = args[HOST_ARGS_INDEX];
		// A non-numeric port throws NumberFormatException out of evaluate, since nothing here
		// catches it.
		int port = Integer.parseInt(args[PORT_ARGS_INDEX]);
		// Lower-cased with a fixed locale so e.g. "ShareSync" matches SHARE_SYNC whatever the
		// system locale.
		val process = args[PROCESS_ARGS_INDEX].toLowerCase(Locale.ROOT);
		FTPClient ftpClient = getFtpClient();

		try {
			ftpClient.connect(host, port);
		} catch (IOException e) {
			printError("Could not connect to ftp server: " + e.getMessage());
			// A connection failure ends the run after one error line, without any feature check.
			return;
		}

		val features = parseAvailableFeatures(ftpClient);
		disconnectQuietly(ftpClient);
		// parseAvailableFeatures has already printed the reason when it returns null.
		if (features == null) return;
		boolean hasIssue;
		switch (process) {
			case SHARE_SYNC -> {
				hasIssue = false;
				val unavailable = SHARE_SYNC_FEATURES.entrySet();
				for (val entry : unavailable) {
					val key = entry.getKey();
					// Prefix match, so a feature line with parameters after the command name still
					// counts for that command.
					if (features.stream().anyMatch(x -> x.startsWith(key))) {
						print(key + " OK\n");
						continue;
					}

					hasIssue = true;
					print(key + " NOK\n" + entry.getValue() + "\n");
				}

				if (hasIssue) {
					// The full list is printed only when something is missing, so it can be
					// compared with the requirements above.
					print("\nThis is the full feature list returned by the ftp server:\n" + String.join("\n", features));
				}
			}
			default -> printError("Unknown process (known: " + String.join(", ", AVAILABLE_PROCESSES) + "): " + process);
		}
	}

	@Override
	protected int getExpectedArgCount() {
		return 3;
	}

	protected FTPClient getFtpClient() {
		return new FTPClient();
	}

	private void disconnectQuietly(FTPClient ftpClient) {
		try {
			ftpClient.disconnect();
		} catch (IOException e) {
			// Nothing left to do if closing the connection fails.
		}
	}

	@Nullable
	private List<String> parseAvailableFeatures(FTPClient ftpClient) {
		List<String> features;
		try {
			// features() sends FEAT and is true only for a positive completion reply; the reply
			// text is then read from getReplyString.
			val success = ftpClient.features();
			if (!success) {
				printError("Could not load list of features from ftp server. Returned error: " + ftpClient.getReplyString());
				return null;
			}

			// Example: reply lines "211-Features:", " MLSD", " MFMT", "211 End" become ["MLSD",
			// "MFMT"] after trimming and dropping the first and last 211 lines; trimming also
			// removes a carriage return left by splitting on line feeds.
			features = Arrays.stream(ftpClient.getReplyString().split("\n"))
					.map(String::trim)
					.collect(Collectors.toList());

			if (features.get(0).startsWith("211")) {
				features.remove(0);
			}

			if (!features.isEmpty() && features.get(features.size() - 1).startsWith("211")) {
				features.remove(features.size() - 1);
			}
		} catch (IOException e) {
			printError("Could not load list of features from ftp server: " + e.getMessage());
			return null;
		}
		return features;
	}

	@Override
	protected void printDockerHelp() {
		print("Usage: <<docker command>> ftp-feature-checker [HOST] [PORT] [PROCESS]");
		print("");
		print("This utility client is used to check if an FTP Server supports all features required by a certain process.");
		print("These features are the different commands that can be send to the FTP server. We sometimes needed some extended commands to work with things like lastModifiedDate.");
		print("When using this util, specify the process the server will be used with as different processes might require different features.");
		print("These processes can use FTP at the moment: " + String.join(", ", AVAILABLE_PROCESSES));
	}

	@Override
	protected void printHelp() {
		print("Usage: <<client>> [HOST] [PORT] [PROCESS]");
		print("");
		print("This utility client is used to check if an FTP Server supports all features required by a certain process.");
		print("These features are the different commands that can be sent to the FTP server. We sometimes needed some extended commands to work with things like lastModifiedDate.");
		print("When using this util, specify the process the server will be used with as different processes might require different features.");
		print("These processes can use FTP at the moment: " + String.join(", ", AVAILABLE_PROCESSES));
	}
}

/*
 * Frames a command line helper tool: the constructor prepares the arguments, evaluate checks them,
 * and only then hands them to the subclass's doEvaluate. When the RUNNING_IN_DOCKER environment
 * variable is "true", the first raw argument is taken as an absolute base folder and removed from
 * the list, and every file argument must then be a bare file name resolved inside that folder;
 * otherwise file arguments must be absolute, normalized paths. Subclasses declare the expected
 * argument count, which positions are files, and both help texts, and all output goes through
 * getOut.
 */
package com.dravanix.camel.client;

import com.dravanix.sdk.base.api.Constants;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.Console;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import lombok.Getter;
import lombok.SneakyThrows;
import lombok.val;

import org.apache.commons.lang3.StringUtils;

@SuppressFBWarnings(value = "PATH_TRAVERSAL_IN", justification = "Before reading the user input (and even before creating the object using Paths.get()), we make sure, that there are no folders named '..', which are the relevant folder names to check for path traversal")
public abstract class BaseClientSetupHelperTool {
	private static final String HELP_PARAMETER = "-h";
	/**
	 * Read in a field initializer, which runs before the constructor body, so parseArgs already
	 * sees it; an unset variable parses as false.
	 */
	@Getter
	private final boolean runningInDocker = Boolean.parseBoolean(System.getenv("RUNNING_IN_DOCKER"));
	private final String[] args;
	@Getter
	private String basePath;
	private BufferedReader stdin;

	protected BaseClientSetupHelperTool(String[] rawArgs) {
		this.args = parseArgs(rawArgs);
	}

	/**
	 * Gives a list of the args which are file paths. This is required so that we can check whether the paths provided are valid.
	 * This does not have access to the user input (i.E. args array) so the values will contain indices to arguments
	 *
	 * @return List of indices of arguments which are pointing to files
	 */
	protected abstract List<Integer> argsWhichAreFilePaths();

	/**
	 * Creates a {@link Path} object from the given String.
	 * For dravanix targeted docker image this might also include some path transformation to include other folders than just what you input.
	 * If there is no special treatment the input string will just be passed through.
	 *
	 * @param pathString given as a cli argument
	 * @return a path object that can be used in other places
	 */
	@SuppressFBWarnings(value = "PATH_TRAVERSAL_IN", justification = "Tools using this class are intended to read files given by the user. Thus path traversal is not only expected but also a feature")
	protected Path asPath(String pathString) {
		if (isRunningInDocker()) {
			// Example: base "/data" and argument "a.pdf" give "/data/a.pdf".
			return Paths.get(this.basePath).resolve(pathString);
		} else {
			return Paths.get(pathString);
		}
	}

	/**
	 * The actual logic a client util does.
	 *
	 * @param args given by the user, without the args required by the docker runner (at the moment the base path)
	 */
	protected abstract void doEvaluate(String[] args);

	/**
	 * Verifies all file paths (which were declared in {@link #argsWhichAreFilePaths()})
	 * This includes both checking the format and the filesystem (file exists and has correct type/permissions)
	 *
	 * @return whether it completed successfully
	 */
	private boolean doValidateFilePaths() {
		// Stops at the first invalid argument, so only that one error is printed. Indexing is in
		// range because preEvaluate has already checked the argument count, provided subclasses
		// list indices below getExpectedArgCount.
		for(Integer argIndex : argsWhichAreFilePaths()) {
			val arg = args[argIndex];
			if(isRunningInDocker()) {
				if (!validateFileArgForDocker(arg)) {
					return false;
				}
			} else {
				if (!validateFileArg(arg)) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Will run the evaluation after some pre validation and printing, if there is any invalid input.
	 */
	public void evaluate() {
		// doEvaluate never runs when help was printed or any check failed.
		if (preEvaluate()) {
			doEvaluate(args);
		}
	}

	protected abstract int getExpectedArgCount();

	/**
	 * print, printError and the validator's stack trace all go through this stream, so overriding
	 * it redirects all output.
	 */
	protected PrintStream getOut() {
		return System.out;
	}

	private String[] parseArgs(String[] rawArgs) {
		String[] args = rawArgs;
		if (isRunningInDocker()) {
			if(rawArgs.length == 0) {
				throw new IllegalArgumentException("No base path was given, which means there is an error in the container configuration");
			}
			this.basePath = rawArgs[0];

			// Example: raw ["/data", "-a", "x.pdf"] gives base path "/data" and args ["-a",
			// "x.pdf"].
			args = new String[rawArgs.length - 1];
			System.arraycopy(rawArgs, 1, args, 0, args.length);

			// A relative base path throws from the constructor, so no tool object exists with it.
			if(!Paths.get(this.basePath).isAbsolute()) {
				throw new IllegalArgumentException("The given base path was not an absolute path");
			}
		}
		return args;
	}

	/**
	 * Checks and prints the general help, if user explicitly asks for it.
	 *
	 * @return returns true if evaluation should continue and false if it should be stopped because of missing or faulty input instead.
	 */
	protected final boolean preEvaluate() {
		// Help wins over count errors: a first argument of "-h", or an empty first argument when
		// arguments are expected, prints help regardless of how many were given.
		if (isHelpParameter() || isMissingArgs()) {
			if(isRunningInDocker()) {
				printDockerHelp();
			} else {
				printHelp();
			}
			return false;
		} else if (args.length != getExpectedArgCount()) {
			printError("Exactly " + getExpectedArgCount() + " parameter(s) was/were expected, instead " + args.length + " was/were given. Use \"" + HELP_PARAMETER + "\" for help");
			return false;
		} else {
			return doValidateFilePaths();
		}
	}

	private boolean isMissingArgs() {
		// A tool expecting no arguments never counts as missing, so it goes on to the count check.
		return getExpectedArgCount() > 0 && (args.length == 0 || StringUtils.isEmpty(args[0]));
	}

	private boolean isHelpParameter() {
		return args.length > 0 && HELP_PARAMETER.equals(args[0]);
	}

	protected void print(String text) {
		getOut().println(text);
	}

	protected abstract void printDockerHelp();

	protected void printError(String message) {
		print("ERROR: " + message);
	}

	protected abstract void printHelp();

	/**
	 * Returns false (and prints an error) if path does not exist in FS or is not a file (but directory).
	 * The path needs to be absolute and given in normalized form.
	 * @param arg the value provided to a client tool
	 * @return boolean if it was valid
	 */
	private boolean validateFileArg(String arg) {
		// Checked on the raw string before it becomes a Path, looking for ".." segments with
		// either separator in the middle or at the start.
		if (arg.contains("/../") || arg.contains("\\..\\") || arg.startsWith("../") || arg.startsWith("..\\")) {
			printError("For security reasons the given path can not include path traversal, but must be given in its normalized form: \"" + arg + "\"");
			return false;
		}

		Path path = Paths.get(arg);

		if (!path.isAbsolute()) {
			printError("The given path is not an absolute path. For security reasons, relative paths are not allowed: \"" + path + "\"");
			return false;
		}

		// A path that does not exist is not a directory, so it passes here and is caught by the
		// exists check, which also fails when access cannot be determined.
		if (Files.isDirectory(path)) {
			printError("The given path is a directory and not a file: \"" + path + "\"");
			return false;
		}

		if (!Files.exists(path)) {
			printError("The given file does not exist or there are no access rights: \"" + path + "\"");
			return false;
		}

		return true;
	}

	private boolean validateFileArgForDocker(String arg) {
		// Any separator is refused, so the resolved path always sits directly inside the base
		// folder.
		if (arg.contains("/") || arg.contains("\\")) {
			printError("The given file can only be a filename, that exists only in the correct folder for client utils (see documentation). It was \"" + arg + "\"");
			return false;
		}

		Path path = Paths.get(this.basePath).resolve(arg);

		if (Files.isDirectory(path)) {
			printError("The given name is a directory and not a file: \"" + path + "\"");
			return false;
		}

		if (!Files.exists(path)) {
			printError("The given file does not exist or there are no access rights: \"" + path + "\"");
			return false;
		}

		return true;
	}

	/**
	 * Lets an IOException from reading pass out unchecked.
	 */
	@SneakyThrows
	protected String readLine(boolean secure) {
		val console = System.console();
		// System.console() is null when there is no interactive terminal; the fallback reads one
		// line from standard input, where secure has no effect.
		if (console == null) {
			// it is something other then a console (i.E. IDE, pipe) which does not support the console hidden password field
			if (stdin == null) {
				stdin = new BufferedReader(new InputStreamReader(System.in, Constants.Defaults.DEFAULT_CHARSET));
			}
			return stdin.readLine();
		} else {
			// readPassword reads without echoing and returns a char array, which is turned into a
			// String.
			return secure ? String.valueOf(console.readPassword()) : console.readLine();
		}
	}
}

/*
 * Checks whether a PDF file suits the EPost component, either as an attachment ("-a") or as a
 * cover letter ("-c"). The base class checks the argument count and the file argument at index 1
 * before doEvaluate runs, so the option itself is only examined afterwards. Each option applies
 * its own size check and then the shared PDFA1bValidator check, and every failure is reported as
 * an error line instead of being thrown.
 */
package com.dravanix.camel.client;

import com.dravanix.camel.epost.EPostLetterHelper;
import com.dravanix.camel.processor.validator.PDFA1bValidator;
import com.dravanix.camel.processor.validator.PDFValidationException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import lombok.val;

@SuppressFBWarnings(value = "PATH_TRAVERSAL_IN", justification = "Before reading the user input (and even before creating the object using Paths.get()), we make sure, that there are no folders named '..', which are the relevant folder names to check for path traversal")
public class EPostPdfValidator extends BaseClientSetupHelperTool {
	private static final int OPTION_ARGS_INDEX = 0;
	private static final int FILE_PATH_ARGS_INDEX = 1;

	protected EPostPdfValidator(String[] args) {
		super(args);
	}

	@Override
	protected List<Integer> argsWhichAreFilePaths() {
		// Only the second argument is a file; the option at index 0 is not path-checked.
		return List.of(FILE_PATH_ARGS_INDEX);
	}

	@Override
	@SuppressFBWarnings(value = "CLI_CONSTANT_LIST_INDEX", justification = "This is about the args being accessed with constant integers. SB solution 1 is to iterate the array, which makes no sense here, because the entries mean different things. SB solution 2 is to have a more sophisticated structure, which would be nice, but the java main method just gives a string array, no way around it")
	protected void doEvaluate(String[] args) {
		val option = args[OPTION_ARGS_INDEX];
		val filePath = args[FILE_PATH_ARGS_INDEX];
		// Resolves against the base folder in docker mode, the same way the file was validated.
		val path = asPath(filePath);

		// Set only after both checks of a branch finish without throwing, so the success line
		// appears only then.
		boolean valid = false;
		try {
			switch (option) {
				case "-a" -> {
					// The attachment size check receives the whole file content in memory, while
					// the cover check below receives the File.
					EPostLetterHelper.validateAttachmentSize(Files.readAllBytes(path));
					PDFA1bValidator.validate(path, false);
					valid = true;
				}
				case "-c" -> {
					EPostLetterHelper.validateCoverLetterSize(path.toFile());
					PDFA1bValidator.validate(path, false);
					valid = true;
				}
				// An unknown option is reported only here, after the file argument already passed
				// validation; e.g. ["-x", "/tmp/a.pdf"] with an existing file ends with "Unknown
				// Option".
				default -> printError("Unknown Option \"" + option + "\". Use \"-h\" for help");
			}
		} catch(IllegalArgumentException e) {
			// Messages of argument errors raised by the checks are shown as they are.
			printError(e.getMessage());
		} catch (IOException e) {
			printError("The given file was not a compatible pdf file and can thus not be processed: \"" + path + "\"");
			// The stack trace goes to the same stream as all other output.
			e.printStackTrace(this.getOut());
		} catch (PDFValidationException e) {
			printError(e.toString());
		}

		if(valid) {
			print("SUCCESS: File \"" + filePath + "\" is a valid PDF/A-1b file");
		}
	}

	@Override
	protected int getExpectedArgCount() {
		// Option plus file.
		return 2;
	}

	@Override
	protected void printDockerHelp() {
		print("Usage: <<docker command>> epost-pdf-validator [OPTION] [PDF_FILE_NAME]");
		print("This is a utility client used for the \"EPostAttachmentsDownloader\" in the \"receiveDelivery\" route in the DRAVANIX ProcessClient");
		print("It can be used to validate pdf files for their compatibility with the EPost component");
		print("Make sure, the pdf file is in the folder, that was mounted into the container (see README)");
		print("NOTE: For security reasons only file names without any paths are allowed");
		print("");
		print("Options:");
		print(" -a\t\tattachment - A file, that would be used as attachment in the EPost component");
		print(" -c\t\tcover - A file, that would be used as the cover letter in the EPost component");
	}

	@Override
	public void printHelp() {
		print("Usage: <<client>> [OPTION] [PDF_FILE_PATH]");
		print("This is a utility client used for the \"EPostAttachmentsDownloader\" in the \"receiveDelivery\" route in the DRAVANIX ProcessClient");
		print("It can be used to validate pdf files for their compatibility with the EPost component");
		print("NOTE: For security reasons only absolute paths without any path traversal (..) are allowed");
		print("");
		print("Options:");
		print(" -a\t\tattachment - A file, that would be used as attachment in the EPost component");
		print(" -c\t\tcover - A file, that would be used as the cover letter in the EPost component");
	}
}

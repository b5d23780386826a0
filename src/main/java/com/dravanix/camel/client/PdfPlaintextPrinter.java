/*
 * Prints the text of a PDF one page at a time so that users can see what the route matches
 * against. The single argument becomes a path through the base tool. The document is split into
 * single-page documents, and each page's text from PdfReader.getContent is printed under a
 * numbered banner.
 */
package com.dravanix.camel.client;

import com.dravanix.camel.processor.pdf.PdfReader;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.multipdf.Splitter;
import org.apache.pdfbox.pdmodel.PDDocument;

@SuppressFBWarnings(
        value = "PATH_TRAVERSAL_IN",
        justification = "Before reading the user input (and even before creating the object using Paths.get()), we make sure, that there are no folders named '..', " +
                "which are the relevant folder names to check for path traversal")
public class PdfPlaintextPrinter extends BaseClientSetupHelperTool {

    protected PdfPlaintextPrinter(final String[] args) {
        super(args);
    }

    @Override
    protected List<Integer> argsWhichAreFilePaths() {
        // Argument index 0 is declared as the file path.
        return List.of(0);
    }

    @Override
    protected void doEvaluate(final String[] args) {
        final Path path = asPath(args[0]);

        try (final PDDocument document = Loader.loadPDF(path.toFile())) {
            // Splitter with its defaults yields one document per page, each of which must be
            // closed separately.
            final List<PDDocument> pdfPages = new Splitter().split(document);
            for (int i = 0; i < pdfPages.size(); i++) {
                // Each page document is closed right after printing, inside the outer document's
                // lifetime.
                try (final PDDocument page = pdfPages.get(i)) {
                    print("");
                    // Pages are numbered from 1: index 0 prints as "PAGE 1".
                    print("############# PAGE " + (i + 1) + " #############");
                    print("");
                    print(PdfReader.getContent(page));
                }
            }
        } catch (final IOException e) {
            // Loading, splitting or text extraction errors all end here, with the stack trace on
            // the tool's output stream.
            printError("The given file was not a compatible pdf file and can thus not be processed: \"" + path + "\"");
            print("");
            e.printStackTrace(getOut());
        }
    }

    @Override
    protected int getExpectedArgCount() {
        // Exactly one argument, the PDF path, is expected.
        return 1;
    }

    @Override
    protected void printDockerHelp() {
        // The Docker usage takes a bare file name, unlike the local path form in printHelp.
        print("Usage: <<docker command>> pdf-printer [PDF_FILE_NAME]");
        print("");
        print("This is a utility client used for the \"sendDelivery\" route in the DRAVANIX ProcessClient.");
        print("It is useful when adding a pdfSplitting processDefinition to that route.");
        print("When given a compatible pdf file, it will print the whole file content to the console.");
        print("This output is the same, that is used in the actual route when matching regular expressions on the file content.");
        print("");
        print("Make sure, the pdf file is in the folder, that was mounted into the container (see README)");
        print("NOTE: For security reasons only file names without any paths are allowed");
    }

    @Override
    protected void printHelp() {
        print("Usage: <<client>> [PDF_FILE_PATH]");
        print("");
        print("This is a utility client used for the \"sendDelivery\" route in the DRAVANIX ProcessClient.");
        print("It is useful when adding a pdfSplitting processDefinition to that route.");
        print("When given a compatible pdf file, it will print the whole file content to the console.");
        print("This output is the same, that is used in the actual route when matching regular expressions on the file content.");
        print("");
        print("NOTE: For security reasons only absolute paths without any path traversal (..) are allowed");
    }

}

/*
 * Prints the fillable form fields of one PDF so they can be referenced in a form-fill mapping. The
 * single argument is turned into a path by the base tool and loaded with PDFBox. The tool rejects
 * documents that have no AcroForm or that use XFA. For each remaining field it prints a 1-based
 * number, the fully qualified name, and a type-specific description of which input values that
 * field type accepts.
 */
package com.dravanix.camel.client;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;

/**
 * The suppression covers building a file path from a user-supplied argument in doEvaluate.
 */
@SuppressFBWarnings(
        value = "PATH_TRAVERSAL_IN",
        justification = "Before reading the user input (and even before creating the object using Paths.get()), we make sure, that there are no folders named '..', " +
                "which are the relevant folder names to check for path traversal")
public class PdfFormFillPrinter extends BaseClientSetupHelperTool {

    protected PdfFormFillPrinter(final String[] args) {
        super(args);
    }

    @Override
    protected List<Integer> argsWhichAreFilePaths() {
        // Argument index 0 is declared as a file path, so the base tool treats it as one.
        return List.of(0);
    }

    @Override
    protected void doEvaluate(final String[] args) {
        final Path path = asPath(args[0]);

        // try-with-resources closes the document on every exit, including the early returns below.
        try (final PDDocument doc = Loader.loadPDF(path.toFile())) {
            final PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
            // getAcroForm returns null when the document has no interactive form at all.
            if (form == null) {
                printError("The given pdf does not contain any readable form fields");
                return;
            }
            // XFA forms are rejected even when an AcroForm object is present.
            if (form.hasXFA()) {
                printError("The given pdf contains fields in the \"XFA\" format, which is not supported");
                printError("Please provide a pdf file, were the form fields are in \"AcroForm\" format");
                return;
            }

            print("Form fields of file \"" + path.toAbsolutePath() + "\":");
            print("");

            // The whole field tree is walked and only terminal fields are kept, so every fillable
            // field is numbered, including those nested under parent fields.
            final List<PDField> fields = new ArrayList<>();
            for (final PDField treeField : form.getFieldTree()) {
                if (treeField instanceof PDTerminalField) {
                    fields.add(treeField);
                }
            }
            final int size = fields.size();
            for (int i = 0; i < size; i++) {
                final PDField field = fields.get(i);

                // Numbering is 1-based: the field at index 0 is printed as "Field Nr.1".
                print("##### Field Nr." + (i + 1));
                // The fully qualified name is the dotted identifier the mapping must use.
                print("Field identifier: " + field.getFullyQualifiedName());
                printFieldTypeSpecificDocumentation(field);
                print("");
            }

        } catch (final IOException e) {
            // Any IOException from loading or reading lands here. The stack trace goes to the same
            // output stream as the messages.
            printError("The given file was not a compatible pdf file and can thus not be processed: \"" + path + "\"");
            print("");
            e.printStackTrace(getOut());
        }
    }

    @Override
    protected int getExpectedArgCount() {
        return 1;
    }

    @Override
    protected void printDockerHelp() {
        // The Docker help asks for a bare file name, while the local help asks for an absolute
        // path.
        print("Usage: <<docker command>> pdf-form-fill-printer [PDF_FILE_NAME]");
        print("");
        print("This is a utility client used for the \"receiveDelivery\" route in the DRAVANIX ProcessClient.");
        print("It is useful when adding a pdf form fill processor to that route.");
        print("When given a compatible pdf file, it will print all fields, that can be filled by the processor to the console.");
        print("The identifier can then be used in the route to identify the field, that should be filled in a specific mapping.");
        print("Please note, that only form fields in the \"AcroForm\" format are supported. Files with Adobes \"XFA\" format are not compatible.");
        print("");
        print("Make sure, the pdf file is in the folder, that was mounted into the container (see README)");
        print("NOTE: For security reasons only file names without any paths are allowed");
    }

    /**
     * Chooses the text by the runtime class's simple name, so a subclass with a different name is
     * reported as Unknown with that name. For a radio button, the on values are listed followed by
     * Off: on values "yes" and "no" print as "yes, no, Off".
     */
    private void printFieldTypeSpecificDocumentation(final PDField field) {
        final String supportedDataTypes = "Supported Data Types: String (All other types will be converted to String)";
        switch (field.getClass().getSimpleName()) {
            case "PDTextField" -> {
                print("Field Type: Text Field");
                print(supportedDataTypes);
            }
            case "PDComboBox" -> {
                print("Field Type: Combo Box");
                print(supportedDataTypes);
            }
            case "PDListBox" -> {
                print("Field Type: List Box");
                print(supportedDataTypes);
            }
            case "PDCheckBox" -> {
                print("Field Type: Check Box");
                print("Supported Data Types: Boolean (will attempt to convert Strings to boolean)");
            }
            case "PDRadioButton" -> {
                print("Field Type: Radio Button");
                print("Supported Data Types: String with possible values: " + String.join(", ", ((PDRadioButton) field).getOnValues()) + ", Off");
            }
            case "PDPushButton" -> {
                print("Field Type: Push Button");
                print("Supported Data Types: File with Picture (e.g. Signature from a SecuForm)");
            }
            case "PDSignatureField" -> {
                print("Field Type: Signature Field");
                print("Supported Data Types: Nothing (will throw error if configured)");
            }
            default -> print("Field Type: Unknown (" + field.getClass().getSimpleName() + ")");
        }
    }

    @Override
    protected void printHelp() {
        // Local usage text; the Docker variant is printDockerHelp.
        print("Usage: <<client>> [PDF_FILE_PATH]");
        print("");
        print("This is a utility client used for the \"receiveDelivery\" route in the DRAVANIX ProcessClient.");
        print("It is useful when adding a pdf form fill processor to that route.");
        print("When given a compatible pdf file, it will print all fields, that can be filled by the processor to the console.");
        print("The identifier can then be used in the route to identify the field, that should be filled in a specific mapping.");
        print("Please note, that only form fields in the \"AcroForm\" format are supported. Files with Adobes \"XFA\" format are not compatible.");
        print("");
        print("NOTE: For security reasons only absolute paths without any path traversal (..) are allowed");
    }

}

/*
 * Builds PDFs with PDFBox in a shared temporary directory and runs the pdf-printer and
 * pdf-form-fill-printer commands in this JVM through SpringBootMain.main, then checks the captured
 * output. twoPages makes a two-page text document. form makes an AcroForm with a text field, check
 * box, radio button and list box, optionally with an XFA part added. One test nests a field under
 * a parent field, and the last test checks the argument-count error line that two different
 * commands print.
 */
package com.dravanix.camel.client;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDListBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.pdmodel.interactive.form.PDXFAResource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * The pdf-printer and pdf-form-fill-printer commands, run as from the command line on PDFs made here.
 */
@ExtendWith(OutputCaptureExtension.class)
class PdfToolsTest {

    /**
     * Shared by all tests; helpers reuse fixed file names, so a later call simply overwrites an
     * earlier file of the same name.
     */
    @TempDir
    static Path dir;

    private static String save(PDDocument document, String name) throws IOException {
        // The try-with-resources on an existing variable closes the document right after saving,
        // so callers need not close it.
        try (document) {
            document.save(dir.resolve(name).toFile());
        }
        return dir.resolve(name).toString();
    }

    private static String twoPages() throws IOException {
        PDDocument document = new PDDocument();
        // Each page gets one line of Helvetica 12 text at (72, 700), a standard font that needs no
        // embedding.
        for (String text : List.of("Text of the first page", "Text of the second page")) {
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.beginText();
                content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                content.newLineAtOffset(72, 700);
                content.showText(text);
                content.endText();
            }
        }
        return save(document, "two-pages.pdf");
    }

    private static String form(boolean xfa) throws IOException {
        PDDocument document = new PDDocument();
        document.addPage(new PDPage());
        PDAcroForm form = new PDAcroForm(document);
        // The form must be attached to the catalog, or the saved file would carry no AcroForm for
        // the tool to read.
        document.getDocumentCatalog().setAcroForm(form);
        PDTextField name = new PDTextField(form);
        name.setPartialName("name");
        PDCheckBox accepted = new PDCheckBox(form);
        accepted.setPartialName("accepted");
        PDRadioButton size = new PDRadioButton(form);
        size.setPartialName("size");
        // The expected listing for this field ends with "Off" after the two export values.
        size.setExportValues(List.of("small", "large"));
        PDListBox colours = new PDListBox(form);
        colours.setPartialName("colours");
        colours.setOptions(List.of("red", "blue"));
        // The order given here is the order the tool numbers the fields, Field Nr.1 to Field Nr.4.
        form.setFields(List.of(name, accepted, size, colours));
        if (xfa) {
            // A stream holding just an empty xdp root element is enough to give the form an XFA
            // part.
            COSStream template = document.getDocument().createCOSStream();
            try (OutputStream out = template.createOutputStream()) {
                out.write("<xdp:xdp xmlns:xdp=\"http://ns.adobe.com/xdp/\"/>".getBytes(StandardCharsets.UTF_8));
            }
            form.setXFA(new PDXFAResource(template));
        }
        // Separate file names keep the XFA and plain forms from overwriting each other.
        return save(document, xfa ? "xfa-form.pdf" : "form.pdf");
    }

    @Test
    void pdfPrinterPrintsTheTextOfEachPage(CapturedOutput output) throws IOException {
        SpringBootMain.main(new String[]{"pdf-printer", twoPages()});

        assertThat(output.getOut()).containsSubsequence("PAGE 1", "Text of the first page", "PAGE 2", "Text of the second page");
    }

    @Test
    void formFillPrinterListsTheFieldsWithTheirTypes(CapturedOutput output) throws IOException {
        SpringBootMain.main(new String[]{"pdf-form-fill-printer", form(false)});

        assertThat(output.getOut()).containsSubsequence(
                "Field Nr.1", "Field identifier: name", "Field Type: Text Field",
                "Field Nr.2", "Field identifier: accepted", "Field Type: Check Box",
                "Field Nr.3", "Field identifier: size", "Field Type: Radio Button", "possible values: small, large, Off",
                "Field Nr.4", "Field identifier: colours", "Field Type: List Box");
    }

    @Test
    void formFillPrinterListsTheFieldsNestedUnderAParentField(CapturedOutput output) throws IOException {
        PDDocument document = new PDDocument();
        document.addPage(new PDPage());
        PDAcroForm form = new PDAcroForm(document);
        document.getDocumentCatalog().setAcroForm(form);
        PDNonTerminalField person = new PDNonTerminalField(form);
        person.setPartialName("person");
        PDTextField name = new PDTextField(form);
        name.setPartialName("name");
        // The parent holds only the text field, so the tool reports one field under its full name
        // person.name and no Field Nr.2.
        person.setChildren(List.of(name));
        form.setFields(List.of(person));

        SpringBootMain.main(new String[]{"pdf-form-fill-printer", save(document, "nested-form.pdf")});

        assertThat(output.getOut()).containsSubsequence("Field Nr.1", "Field identifier: person.name", "Field Type: Text Field")
                .doesNotContain("Field Nr.2");
    }

    @Test
    void formFillPrinterRefusesAPdfWithoutFormAndAnXfaForm(CapturedOutput output) throws IOException {
        // A text-only PDF has no AcroForm; the XFA form is refused even though it also has
        // AcroForm fields.
        SpringBootMain.main(new String[]{"pdf-form-fill-printer", twoPages()});
        SpringBootMain.main(new String[]{"pdf-form-fill-printer", form(true)});

        assertThat(output.getOut()).containsSubsequence(
                "ERROR: The given pdf does not contain any readable form fields",
                "ERROR: The given pdf contains fields in the \"XFA\" format, which is not supported")
                .doesNotContain("Field Nr.");
    }

    @Test
    void aWrongArgumentCountPrintsTheToolsErrorLine(CapturedOutput output) throws IOException {
        // The expected output is each tool's argument-count error line, not a file error, for 2
        // arguments to pdf-printer and 1 to oauth-authenticator.
        SpringBootMain.main(new String[]{"pdf-printer", "/a.pdf", "/b.pdf"});
        SpringBootMain.main(new String[]{"oauth-authenticator", "surplus"});

        assertThat(output.getOut()).containsSubsequence(
                "ERROR: Exactly 1 parameter(s) was/were expected, instead 2 was/were given",
                "ERROR: Exactly 0 parameter(s) was/were expected, instead 1 was/were given");
    }
}

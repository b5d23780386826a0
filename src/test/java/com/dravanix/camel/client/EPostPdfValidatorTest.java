/*
 * Builds small PDFs in a shared temporary directory and runs the epost-pdf-validator command in
 * this JVM through SpringBootMain.main, with -c for a cover letter and -a for an attachment, then
 * reads the captured standard output. The pdfA helper makes a one-page PDF/A-1b candidate whose
 * size can be raised with padding, so one file can pass the PDF/A check yet exceed the
 * cover-letter size limit. Because the output is captured across the whole test method, assertions
 * that follow a second run see the lines printed by both runs.
 */
package com.dravanix.camel.client;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.graphics.color.PDOutputIntent;
import org.apache.xmpbox.XMPMetadata;
import org.apache.xmpbox.schema.PDFAIdentificationSchema;
import org.apache.xmpbox.xml.XmpSerializer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * The epost-pdf-validator command, run as from the command line on PDFs made here.
 */
@ExtendWith(OutputCaptureExtension.class)
class EPostPdfValidatorTest {

    /**
     * Static, so every test shares one directory; each test therefore writes its file under its
     * own name (letter.pdf, plain.pdf, big.pdf).
     */
    @TempDir
    static Path dir;

    /**
     * A blank page as PDF/A-1b (XMP identification and an sRGB output intent), its content stream padded with
     * {@code paddingBytes} bytes of comments.
     */
    private static String pdfA(String name, int paddingBytes) throws Exception {
        Path file = dir.resolve(name);
        try (PDDocument document = new PDDocument()) {
            // PDF/A-1 is built on PDF 1.4, so the header version must not be higher.
            document.getDocument().setVersion(1.4f);
            PDPage page = new PDPage();
            page.setResources(new PDResources());
            document.addPage(page);
            // Writes the content stream uncompressed, so each padding byte adds about one byte to
            // the file; 600_000 padding bytes push the file past the 500_000 limit checked below.
            try (PDPageContentStream content = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.OVERWRITE, false)) {
                // Math.max keeps String.repeat from throwing on a negative count; with 0 the
                // stream holds only an empty comment.
                content.addComment("x".repeat(Math.max(0, paddingBytes)));
            }
            XMPMetadata xmp = XMPMetadata.createXMPMetadata();
            PDFAIdentificationSchema identification = xmp.createAndAddPDFAIdentificationSchema();
            // Part 1 with conformance B declares the document as PDF/A-1b, the level named in the
            // validator's success line.
            identification.setPart(1);
            identification.setConformance("B");
            ByteArrayOutputStream xml = new ByteArrayOutputStream();
            // The true flag wraps the XMP in an xpacket header and trailer before it is imported
            // as the catalog's metadata stream.
            new XmpSerializer().serialize(xmp, xml, true);
            PDMetadata metadata = new PDMetadata(document);
            metadata.importXMPMetadata(xml.toByteArray());
            document.getDocumentCatalog().setMetadata(metadata);
            // Embeds the sRGB ICC profile that ships with the JDK as the document's output intent,
            // so no profile file is needed.
            PDOutputIntent intent = new PDOutputIntent(document,
                    new ByteArrayInputStream(ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData()));
            intent.setOutputConditionIdentifier("sRGB IEC61966-2.1");
            document.getDocumentCatalog().addOutputIntent(intent);
            // Saving with NO_COMPRESSION keeps objects out of object streams, which PDF 1.4 files
            // do not have, and leaves the padding uncompressed.
            document.save(file.toFile(), CompressParameters.NO_COMPRESSION);
        }
        return file.toString();
    }

    @Test
    void aPdfA1bFileIsValidAsAttachmentAndAsCoverLetter(CapturedOutput output) throws Exception {
        String file = pdfA("letter.pdf", 0);

        // Both runs check the same file; containsSubsequence needs the success line twice in
        // order, so each run must print it.
        SpringBootMain.main(new String[]{"epost-pdf-validator", "-a", file});
        SpringBootMain.main(new String[]{"epost-pdf-validator", "-c", file});

        assertThat(output.getOut()).containsSubsequence("SUCCESS: File \"" + file + "\" is a valid PDF/A-1b file",
                "SUCCESS: File \"" + file + "\" is a valid PDF/A-1b file").doesNotContain("ERROR");
    }

    @Test
    void aPlainPdfGetsItsPdfAErrorsListed(CapturedOutput output) throws IOException {
        // Default PDFBox save with no XMP metadata and no output intent, so the validator has
        // PDF/A errors to report.
        Path file = dir.resolve("plain.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(file.toFile());
        }

        SpringBootMain.main(new String[]{"epost-pdf-validator", "-a", file.toString()});

        // The pattern expects at least one line starting with an error code of digits and dots
        // followed by " : ".
        assertThat(output.getOut()).contains("ERROR: The file plain.pdf is not a valid PDF/A-1b document, error(s):")
                .containsPattern("\n[0-9.]+ : ").doesNotContain("SUCCESS");
    }

    @Test
    void aCoverLetterOver500KbIsRefusedButPassesAsAttachment(CapturedOutput output) throws Exception {
        String file = pdfA("big.pdf", 600_000);
        // Guards the test's premise: without it a smaller file would make the refusal below
        // meaningless.
        assertThat(Files.size(Path.of(file))).isGreaterThan(500_000);

        SpringBootMain.main(new String[]{"epost-pdf-validator", "-c", file});

        // The expected size is read from the file itself, and "byte" follows the number with no
        // space, exactly as the command prints it.
        assertThat(output.getOut()).contains("ERROR: The given cover letter file exceeded the allowed file size. Given size: "
                + Files.size(Path.of(file)) + "byte. Allowed size: 500000byte").doesNotContain("SUCCESS");

        SpringBootMain.main(new String[]{"epost-pdf-validator", "-a", file});

        // By now the captured output also holds the refusal; the earlier doesNotContain("SUCCESS")
        // ran before this attachment run.
        assertThat(output.getOut()).contains("SUCCESS: File \"" + file + "\" is a valid PDF/A-1b file");
    }
}

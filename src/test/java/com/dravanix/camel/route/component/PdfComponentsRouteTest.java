/*
 * Drives the PDF routes of the dd-pdf profile end to end through the file system only: each test
 * drops input files into a folder below a shared temporary directory, waits for a result under its
 * out folder, and inspects it with PDFBox. The directory, the subfolders, the fillable template
 * and the XSLT sheet are all made in the static initializer, before Spring builds the context, and
 * the directory reaches the routes as the property dd.dir. Helpers build the input PDFs, wait
 * until an output file is written, and read results back page by page. Tests share the directory
 * but use distinct input folders and output names.
 */
package com.dravanix.camel.route.component;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.dravanix.camel.client.SpringBootMain;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Runs the PDF routes of application-dd-pdf.yml on PDFs, XML, JSON and an XSLT sheet made here: form filling from an
 * attached and from a local template, splitting by page and by keyword onto a queue, merging, XSLT/FOP rendering and
 * reading file contents into the mail.
 */
@SpringBootTest(classes = SpringBootMain.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
@ActiveProfiles("dd-pdf")
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
class PdfComponentsRouteTest {

    private static final Path DIR = createFolders();

    /**
     * Arabic text written as escapes; the local-template test uses it to check that text the
     * standard Helvetica font cannot show still reaches the field.
     */
    private static final String ARABIC = "\u0645\u0631\u062d\u0628\u0627 \u0628\u0627\u0644\u0639\u0627\u0644\u0645";

    /**
     * Creates the input folders, the form template and the XSLT sheet once per test class; the out
     * folders are not made here.
     */
    private static Path createFolders() {
        try {
            Path dir = Files.createTempDirectory("dd-pdf");
            for (String folder : List.of("formfill-attached", "formfill-local", "templates", "split-page", "split-keyword",
                    "merge", "xml", "content")) {
                Files.createDirectories(dir.resolve(folder));
            }
            writeForm(dir.resolve("templates/form.pdf"));
            // The sheet matches the root invoice element and emits an A4 XSL-FO document with one
            // block for the invoice number and one block per item element, so invoice-7.xml yields
            // "Invoice 7", "Item: Anvil" and "Item: Rocket".
            Files.writeString(dir.resolve("templates/invoice.xsl"), """
                    <xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                                    xmlns:fo="http://www.w3.org/1999/XSL/Format">
                      <xsl:template match="/invoice">
                        <fo:root>
                          <fo:layout-master-set>
                            <fo:simple-page-master master-name="A4" page-height="29.7cm" page-width="21cm" margin="2cm">
                              <fo:region-body/>
                            </fo:simple-page-master>
                          </fo:layout-master-set>
                          <fo:page-sequence master-reference="A4">
                            <fo:flow flow-name="xsl-region-body">
                              <fo:block>Invoice <xsl:value-of select="number"/></fo:block>
                              <xsl:for-each select="item">
                                <fo:block>Item: <xsl:value-of select="."/></fo:block>
                              </xsl:for-each>
                            </fo:flow>
                          </fo:page-sequence>
                        </fo:root>
                      </xsl:template>
                    </xsl:stylesheet>
                    """);
            return dir;
        } catch (IOException e) {
            // A static initializer cannot throw a checked exception, so the IOException is
            // wrapped.
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void folders(DynamicPropertyRegistry registry) {
        // Registered as a supplier and read when the context is built, which happens after DIR has
        // been initialized.
        registry.add("dd.dir", DIR::toString);
    }

    /**
     * A one-page form with the text fields name, city and remark.
     */
    private static void writeForm(Path path) throws IOException {
        // The template test later checks that the name field of this file is still empty, so
        // routes must not write into it.
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            document.addPage(page);
            PDAcroForm form = new PDAcroForm(document);
            document.getDocumentCatalog().setAcroForm(form);
            // The default appearance string below names the font /Helv, so the resources must map
            // that name to Helvetica or fields cannot be rendered.
            PDResources resources = new PDResources();
            resources.put(COSName.HELV, new PDType1Font(Standard14Fonts.FontName.HELVETICA));
            form.setDefaultResources(resources);
            form.setDefaultAppearance("/Helv 12 Tf 0 g");
            // Fields are stacked 40 points apart from the top: name at y 700, city at 660, remark
            // at 620, each 300 by 20 points starting at x 50.
            float y = 700;
            for (String name : List.of("name", "city", "remark")) {
                PDTextField field = new PDTextField(form);
                field.setPartialName(name);
                field.setDefaultAppearance("/Helv 12 Tf 0 g");
                form.getFields().add(field);
                PDAnnotationWidget widget = field.getWidgets().get(0);
                widget.setRectangle(new PDRectangle(50, y, 300, 20));
                widget.setPage(page);
                // A widget also has to be in the page's annotation list to be shown on that page.
                page.getAnnotations().add(widget);
                y -= 40;
            }
            document.save(path.toFile());
        }
    }

    /**
     * A PDF with one page per given text.
     */
    private static void writePdf(Path path, String... pageTexts) throws IOException {
        // Each argument becomes one A4 page, so writePdf(p, "a", "b") yields a two-page file.
        try (PDDocument document = new PDDocument()) {
            for (String text : pageTexts) {
                PDPage page = new PDPage(PDRectangle.A4);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                    content.newLineAtOffset(50, 750);
                    // showText cannot draw a line break, so each line gets its own call and the
                    // text cursor moves down 20 points after it, starting from 50, 750.
                    for (String line : text.split("\n")) {
                        content.showText(line);
                        content.newLineAtOffset(0, -20);
                    }
                    content.endText();
                }
            }
            document.save(path.toFile());
        }
    }

    /**
     * Waits up to 60 seconds for the file to exist with at least one byte.
     */
    private static Path awaitFile(Path path) {
        await().atMost(Duration.ofSeconds(60)).until(() -> Files.exists(path) && Files.size(path) > 0);
        // let the writer finish the file
        await().pollDelay(Duration.ofMillis(500)).until(() -> true);
        return path;
    }

    /**
     * Scans column by column and stops at the first pixel that is not fully transparent and has a
     * low blue channel.
     */
    private static boolean hasDarkPixels(BufferedImage image) {
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int rgb = image.getRGB(x, y);
                // Only the blue byte is tested: opaque black 0xFF000000 gives alpha 255 and blue 0
                // and counts, opaque white 0xFFFFFFFF gives blue 255 and does not, and a fully
                // transparent pixel is skipped whatever its colour.
                if ((rgb >>> 24) > 0 && (rgb & 0xFF) < 128) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns one trimmed text per page, in page order.
     */
    private static List<String> pageTexts(Path pdf) throws IOException {
        try (PDDocument document = Loader.loadPDF(pdf.toFile())) {
            PDFTextStripper stripper = new PDFTextStripper();
            List<String> texts = new ArrayList<>();
            for (int page = 1; page <= document.getNumberOfPages(); page++) {
                // Page numbers are 1-based; setting the start and end to the same page limits each
                // getText call to that single page.
                stripper.setStartPage(page);
                stripper.setEndPage(page);
                texts.add(stripper.getText(document).trim());
            }
            return texts;
        }
    }

    @Test
    void anAttachedFormIsFilledFromTheMailFlattenedAndLocked() throws IOException {
        // The template is placed in the folder before the control file that lists it is written.
        Files.copy(DIR.resolve("templates/form.pdf"), DIR.resolve("formfill-attached/form.pdf"));
        Files.writeString(DIR.resolve("formfill-attached/order.ctl"),
                "{\"customer\":\"acme\",\"files\":[\"form.pdf\"],\"name\":\"Jane Doe\",\"zip\":\"10115\",\"city\":\"Berlin\"}");

        // The expected name joins the customer from the control file with the listed file name:
        // "acme" and "form.pdf" give acme-form.pdf.
        Path filled = awaitFile(DIR.resolve("out/formfill/acme-form.pdf"));
        try (PDDocument document = Loader.loadPDF(filled.toFile())) {
            assertThat(document.isEncrypted()).isTrue();
            assertThat(document.getCurrentAccessPermission().canFillInForm()).isFalse();
            PDAcroForm form = document.getDocumentCatalog().getAcroForm();
            // After flattening, the AcroForm may be removed or left without fields, and both count
            // as flattened.
            assertThat(form == null || form.getFields().isEmpty()).as("form fields are flattened").isTrue();
            // The form has no zip field, yet the zip and city from the control file must appear
            // together in the page text.
            assertThat(new PDFTextStripper().getText(document)).contains("Jane Doe", "10115 Berlin");
        }
        // the attached template is left as it was
        try (PDDocument template = Loader.loadPDF(DIR.resolve("formfill-attached/form.pdf").toFile())) {
            assertThat(template.getDocumentCatalog().getAcroForm().getField("name").getValueAsString()).isEmpty();
        }
    }

    @Test
    void aLocalTemplateIsFilledWithLatinAndArabicText() throws IOException {
        // Fails early with a clear message if the Arabic font is not on the test classpath, which
        // the rendering checked below needs.
        assertThat(getClass().getResource("/fonts/NotoSansArabic-Regular.ttf")).isNotNull();
        Files.writeString(DIR.resolve("formfill-local/request.ctl"),
                "{\"customer\":\"globex\",\"name\":\"John Roe\",\"remark\":\"" + ARABIC + "\"}");

        // This control file lists no files, so the form comes from the templates folder and the
        // output is named from the customer plus "local".
        Path filled = awaitFile(DIR.resolve("out/formfill/globex-local.pdf"));
        try (PDDocument document = Loader.loadPDF(filled.toFile())) {
            PDAcroForm form = document.getDocumentCatalog().getAcroForm();
            assertThat(form.getField("name").getValueAsString()).isEqualTo("John Roe");
            // The control file has no city, so that field stays empty instead of receiving a
            // placeholder.
            assertThat(form.getField("city").getValueAsString()).isEmpty();
            PDTextField remark = (PDTextField) form.getField("remark");
            assertThat(remark.getValueAsString()).isEqualTo(ARABIC);
            // the Arabic text is drawn as an image into the field's appearance
            PDResources appearance = remark.getWidgets().get(0).getAppearance().getNormalAppearance()
                    .getAppearanceStream().getResources();
            List<BufferedImage> images = new ArrayList<>();
            // Collects every image among the XObjects in the remark field's appearance stream.
            for (COSName name : appearance.getXObjectNames()) {
                if (appearance.getXObject(name) instanceof PDImageXObject image) {
                    images.add(image.getImage());
                }
            }
            // Exactly one image must be present, and it must contain ink, so an empty or blank
            // image fails.
            assertThat(images).singleElement().matches(PdfComponentsRouteTest::hasDarkPixels, "has text drawn");
        }
        // The local template must be left unchanged for later fills.
        try (PDDocument template = Loader.loadPDF(DIR.resolve("templates/form.pdf").toFile())) {
            assertThat(template.getDocumentCatalog().getAcroForm().getField("name").getValueAsString()).isEmpty();
        }
    }

    @Test
    void aPdfIsSplitEveryTwoPagesOntoTheQueueWithItsInvoiceNumber() throws IOException {
        // Four pages, in which pages 1 and 3 carry an invoice number and pages 2 and 4 do not.
        writePdf(DIR.resolve("split-page/invoices.pdf"),
                "Invoice number: 101", "Page 2", "Invoice number: 102", "Page 2");

        // Each two-page part is named after the number found on its first page, so pages 1 to 2
        // become page-101.pdf and pages 3 to 4 become page-102.pdf.
        Path first = awaitFile(DIR.resolve("out/split/page-101.pdf"));
        Path second = awaitFile(DIR.resolve("out/split/page-102.pdf"));
        assertThat(pageTexts(first)).containsExactly("Invoice number: 101", "Page 2");
        assertThat(pageTexts(second)).containsExactly("Invoice number: 102", "Page 2");
        // The message on the queue is checked through the JSON file written for number 101.
        assertThat(Files.readString(awaitFile(DIR.resolve("out/split/101.json")))).contains("\"invoiceNumber\":\"101\"");
    }

    @Test
    void aPdfIsSplitAtEachNewInvoiceNumberOntoTheQueue() throws IOException {
        // Five pages: 201 spans pages 1 and 2; 202 appears on page 3 and again on page 4; 203 is
        // on page 5 alone.
        writePdf(DIR.resolve("split-keyword/batch.pdf"),
                "Invoice number: 201\nCustomer: Acme", "continued",
                "Invoice number: 202\nCustomer: Globex", "Invoice number: 202",
                "Invoice number: 203\nCustomer: Initech");

        assertThat(pageTexts(awaitFile(DIR.resolve("out/split/keyword-201.pdf"))))
                .containsExactly("Invoice number: 201\nCustomer: Acme", "continued");
        // Page 4 repeats number 202 and stays in the same part, so a split happens only when the
        // number changes, giving two pages for 202.
        assertThat(pageTexts(awaitFile(DIR.resolve("out/split/keyword-202.pdf")))).hasSize(2);
        assertThat(pageTexts(awaitFile(DIR.resolve("out/split/keyword-203.pdf")))).hasSize(1);
        // The customer is taken from the first page of the 202 part, "Customer: Globex".
        assertThat(Files.readString(awaitFile(DIR.resolve("out/split/202.json"))))
                .contains("\"invoiceNumber\":\"202\"", "\"customer\":\"Globex\"");
    }

    @Test
    void theAttachedPdfsAreMergedIntoOne() throws IOException {
        writePdf(DIR.resolve("merge/a.pdf"), "Part A");
        // One page plus two pages, so the merged file should have three pages in the order the
        // control file lists them.
        writePdf(DIR.resolve("merge/b.pdf"), "Part B1", "Part B2");
        // A file that is not a PDF is also listed, to check that it is not merged.
        Files.writeString(DIR.resolve("merge/notes.txt"), "notes");
        Files.writeString(DIR.resolve("merge/job.ctl"), "{\"customer\":\"initech\",\"files\":[\"a.pdf\",\"b.pdf\",\"notes.txt\"]}");

        Path merged = awaitFile(DIR.resolve("out/merge/merged-initech.pdf"));
        assertThat(pageTexts(merged)).containsExactly("Part A", "Part B1", "Part B2");
        // The text file is passed on as it is, while the two input PDFs appear in out/merge only
        // as the merged file.
        awaitFile(DIR.resolve("out/merge/notes.txt"));
        assertThat(DIR.resolve("out/merge/a.pdf")).doesNotExist();
        assertThat(DIR.resolve("out/merge/b.pdf")).doesNotExist();
    }

    @Test
    void anXmlFileIsRenderedIntoAPdfThroughTheXsltSheet() throws IOException {
        Files.writeString(DIR.resolve("xml/invoice-7.xml"),
                "<invoice><number>7</number><item>Anvil</item><item>Rocket</item></invoice>");

        // The output name keeps the input's base name and changes the extension to pdf.
        Path pdf = awaitFile(DIR.resolve("out/xml/invoice-7.pdf"));
        // The sheet's content fits on one page, so exactly one page text is expected.
        assertThat(pageTexts(pdf)).singleElement().asString().contains("Invoice 7", "Item: Anvil", "Item: Rocket");
    }

    @Test
    void saxParserFactoriesFromTheDefaultLookupKeepExternalEntitiesOff() throws Exception {
        // Uses the JDK's default factory lookup, the same lookup the XML parsing in this process
        // gets unless it is configured otherwise.
        SAXParserFactory factory = SAXParserFactory.newInstance();

        assertThat(factory.getFeature("http://xml.org/sax/features/external-general-entities")).isFalse();
        assertThat(factory.getFeature("http://xml.org/sax/features/external-parameter-entities")).isFalse();
    }

    @Test
    void xmlJsonAndPdfAttachmentsAreReadIntoTheMailsProperties() throws IOException {
        // The XML carries an escaped ampersand that the parser turns into a plain "&".
        Files.writeString(DIR.resolve("content/data.xml"),
                "<mail><subject>From XML</subject><customer>hooli</customer><title>Tom &amp; Jerry</title></mail>");
        Files.writeString(DIR.resolve("content/data.json"), "{\"orderNumber\":\"42\",\"subject\":\"From JSON\"}");
        writePdf(DIR.resolve("content/scan.pdf"), "Scan\nReference: R-77");
        // The control file has no customer field, so the report's name "hooli" can only come from
        // the XML content.
        Files.writeString(DIR.resolve("content/job.ctl"), "{\"files\":[\"data.xml\",\"data.json\",\"scan.pdf\"]}");

        String report = Files.readString(awaitFile(DIR.resolve("out/content/hooli.json")));
        // Subject "From JSON" wins over the XML's "From XML" because the JSON file is read later.
        // The title is expected URL-form-encoded: spaces become "+" and "&" becomes "%26", which
        // gives "Tom+%26+Jerry".
        assertThat(report).contains("\"subject\":\"From JSON\"", "\"orderNumber\":\"42\"", "\"reference\":\"R-77\"",
                "\"title\":\"Tom+%26+Jerry\"");
    }
}

package com.dravanix.camel.route.component;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.fail;
import static org.awaitility.Awaitility.await;

import com.dravanix.camel.client.SpringBootMain;
import com.dravanix.stubs.epost.EPostStandIn;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.awaitility.core.ConditionTimeoutException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The licensed route of application-epost.yml in a child JVM running the program, which reaches the E-Post API's
 * address on the stand-in (port 443 of this machine) through its hosts file and trust store: two mails with one PDF
 * each become two letters, a mail with two PDFs takes the error path.
 */
class EPostRouteTest {

    @TempDir
    Path dir;

    /**
     * Writes the text in 12-point Helvetica one inch (72 points) from the left edge on a one-page
     * PDF in memory. Each invoice thus has distinct bytes to compare with a letter's data field.
     */
    private static byte[] pdf(String text) throws IOException {
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.beginText();
                content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                content.newLineAtOffset(72, 700);
                content.showText(text);
                content.endText();
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    /**
     * Loads a bundled cover letter from the classpath as the bytes that a letter's coverData must
     * encode.
     */
    private static byte[] bundledCoverLetter(String name) throws IOException {
        try (InputStream in = EPostRouteTest.class.getClassLoader().getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    private static String base64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    @Test
    void eachMailWithOnePdfBecomesALetterAndAMailWithTwoPdfsTakesTheErrorPath() throws Exception {
        Path keyStore = dir.resolve("epost.p12");
        try (EPostStandIn epost = new EPostStandIn(keyStore, 443)) {
            Path hosts = Files.writeString(dir.resolve("hosts"), "127.0.0.1 " + EPostStandIn.HOST + " localhost\n");
            Path pdfs = Files.createDirectories(dir.resolve("pdfs"));
            byte[] first = pdf("Invoice 1001");
            byte[] second = pdf("Invoice 1002");
            Files.write(pdfs.resolve("invoice-1001.pdf"), first);
            Files.write(pdfs.resolve("invoice-1002.pdf"), second);
            Files.write(pdfs.resolve("terms.pdf"), pdf("Terms"));
            Path control = Files.createDirectories(dir.resolve("control"));
            // first.json has a street, the country code DE and color "true". second.json has no
            // street, a country name and color "false". two.json lists two PDFs, the case that
            // must fail.
            Files.writeString(control.resolve("first.json"), """
                    {"files":["%s"],"name":"Erika Mustermann","street":"Heidestrasse 17","zip":"51147","city":"Koeln",
                     "country":"DE","batch":"7","color":"true","invoice":"1001"}""".formatted(pdfs.resolve("invoice-1001.pdf")));
            Files.writeString(control.resolve("second.json"), """
                    {"files":["%s"],"name":"Max Muster","zip":"8001","city":"Zuerich","country":"Schweiz","batch":"7",
                     "color":"false","invoice":"1002"}""".formatted(pdfs.resolve("invoice-1002.pdf")));
            Files.writeString(control.resolve("two.json"), """
                    {"files":["%s","%s"],"name":"Two Files","zip":"10115","city":"Berlin","country":"DE","batch":"7",
                     "color":"true","invoice":"1003"}""".formatted(pdfs.resolve("invoice-1001.pdf"), pdfs.resolve("terms.pdf")));

            Path log = dir.resolve("program.log");
            // The child reuses this JVM's java binary and class path, so it runs the same program
            // with the client command. Its working directory is the temporary folder, and standard
            // output and standard error share one log file.
            Process program = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-Djdk.net.hosts.file=" + hosts, "-Djavax.net.ssl.trustStore=" + keyStore,
                    "-Djavax.net.ssl.trustStorePassword=" + EPostStandIn.KEYSTORE_PASSWORD,
                    "-cp", System.getProperty("java.class.path"), SpringBootMain.class.getName(),
                    "client", "--spring.profiles.active=epost", "--ep.dir=" + dir)
                    .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
            try {
                // The wait ends only when both letters have arrived and all three control files
                // have been moved. Two minutes leaves room for the child JVM to start.
                await().atMost(Duration.ofMinutes(2)).until(() -> epost.letters().size() >= 2
                        && Files.exists(dir.resolve("failed/two.json"))
                        && Files.exists(dir.resolve("done/first.json")) && Files.exists(dir.resolve("done/second.json")));
            } catch (ConditionTimeoutException e) {
                // On timeout the child's log goes into the failure message, since its output is
                // otherwise only in the temporary folder.
                fail("letters: " + epost.letters().size() + ", program output:\n" + Files.readString(log), e);
            } finally {
                // destroy asks the child to end, and destroyForcibly kills it if it is still
                // running after 30 seconds, so the child doesn't outlive the test.
                program.destroy();
                if (!program.waitFor(30, TimeUnit.SECONDS)) {
                    program.destroyForcibly();
                }
            }

            // Sorting by file name puts invoice-1001.pdf first, whatever order the letters arrived
            // in.
            List<Map<String, Object>> letters = epost.letters().stream()
                    .sorted(Comparator.comparing(letter -> String.valueOf(letter.get("fileName")))).toList();
            assertThat(letters).hasSize(2);
            // The conversion shows in the first letter. DE arrives as the country name
            // Deutschland, batch "7" as the number 7 and color "true" as isColor true. The invoice
            // value becomes custom1 with an "Invoice " prefix, and a colour letter carries the
            // first bundled cover letter.
            assertThat(letters.get(0)).containsEntry("fileName", "invoice-1001.pdf").containsEntry("data", base64(first))
                    .containsEntry("addressLine1", "Erika Mustermann").containsEntry("addressLine2", "Heidestrasse 17")
                    .containsEntry("zipCode", "51147").containsEntry("city", "Koeln").containsEntry("country", "Deutschland")
                    .containsEntry("batchID", 7).containsEntry("isColor", true).containsEntry("custom1", "Invoice 1001")
                    .containsEntry("senderAdressLine1", "Dravanix Billing").containsEntry("coverLetter", true)
                    .containsEntry("coverData", base64(bundledCoverLetter("epost_deckblatt_pdfa.pdf")));
            // A country given as a name passes unchanged, and with color "false" the letter
            // carries the other bundled cover letter.
            assertThat(letters.get(1)).containsEntry("fileName", "invoice-1002.pdf").containsEntry("data", base64(second))
                    .containsEntry("addressLine1", "Max Muster").containsEntry("zipCode", "8001").containsEntry("city", "Zuerich")
                    .containsEntry("country", "Schweiz").containsEntry("isColor", false).containsEntry("custom1", "Invoice 1002")
                    .containsEntry("coverData", base64(bundledCoverLetter("epost_deckblatt_pdfa_sw.pdf")));
            // the token of the one login is used for both letters
            assertThat(epost.logins()).isEqualTo(1);
            // The mail with two PDFs is rejected with this message, which appears in the child's
            // log.
            assertThat(Files.readString(log)).contains("There is more then one file (count: 2) attached to mail");
        }
    }
}

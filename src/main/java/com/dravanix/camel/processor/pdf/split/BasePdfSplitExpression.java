/*
 * Splits the PDFs attached to a Mail in a Camel exchange into smaller PDFs and returns one copied
 * message per new PDF. evaluate picks the files (the "FileToProcess" exchange property, else every
 * file of the mail), and splitPdf cuts each file into single pages. It then asks the subclass
 * hook, page by page, whether to keep adding to the current group. Each finished group goes
 * through saveAndCloseDocument, which writes it to a temporary file named from a template. That
 * file is attached to a cloned mail carrying the values the regexes pulled from the group's pages.
 * Every temporary file written during one evaluate call is tracked in a shared set, so a failure
 * can delete them all.
 */
package com.dravanix.camel.processor.pdf.split;

import com.dravanix.camel.context.StaticBeanLoader;
import com.dravanix.camel.model.datatype.file.RouteFile;
import com.dravanix.camel.model.datatype.file.TemporaryRouteFile;
import com.dravanix.camel.model.datatype.mail.Mail;
import com.dravanix.camel.processor.pdf.PdfReader;
import com.dravanix.camel.processor.pdf.PdfWriter;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;
import com.dravanix.camel.temp.TemporaryFolderService;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.support.ExpressionAdapter;
import org.apache.pdfbox.multipdf.Splitter;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * The generated constructor takes the two final fields in declaration order: the regex set, then
 * the file name template.
 */
@RequiredArgsConstructor
public abstract class BasePdfSplitExpression extends ExpressionAdapter {

    /**
     * Each regular expression, which filters the extracted text for something to be extracted.
     */
    private final Set<String> propertyExtractionsRegularExpression;

    /**
     * Resolved separately for each split mail, so names can include values extracted from that
     * group's pages.
     */
    private final String newFileNameTemplate;

    /**
     * Looked up again at the start of every evaluate call; getPathForNewPdf depends on that having
     * happened first.
     */
    private TemplateParserHandler templateParserHandler;

    /**
     * The properties are applied to a clone, so each split message gets its own mail and the
     * incoming mail is not updated by this method.
     */
    private static Mail copyMailWithProperties(Mail mail, Map<String, String> properties) {
        final Mail updatedMail = mail.clone();
        RouteUtil.updateMailWithProperties(updatedMail, properties);
        return updatedMail;
    }

    @Override
    @SneakyThrows
    public Object evaluate(Exchange exchange) {
        this.templateParserHandler = StaticBeanLoader.findBean(TemplateParserHandler.class);

        final Message message = exchange.getMessage();
        final Mail mail = message.getBody(Mail.class);
        if (mail == null) {
            throw new IllegalArgumentException("Could not find Mail from exchange. Body is instead: " + message.getBody());
        }

        final List<RouteFile> routeFiles = findFilesToSplit(exchange, mail);

        final List<Message> messages = new ArrayList<>();
        // Shared across all files of this call, so a failure in a later file also removes the PDFs
        // already written for earlier files.
        final Set<TemporaryRouteFile> temporaryFiles = new HashSet<>();

        try {
            for (RouteFile routeFile : routeFiles) {
                messages.addAll(splitPdf(message, mail, routeFile, temporaryFiles));
            }

            return messages;
        } catch (Exception ex) {
            // On success the files are kept for the returned messages; on any failure they are
            // force-removed before the exception is rethrown.
            TemporaryFolderService.getInstance().forceRemoveTemporaryFiles(temporaryFiles);
            throw ex;
        }
    }

    private List<RouteFile> findFilesToSplit(Exchange exchange, Mail mail) {
        RouteFile filesSplitFileProperty = exchange.getProperty("FileToProcess", RouteFile.class);
        if (filesSplitFileProperty == null) {
            return mail.getFiles();
        } else {
            return Collections.singletonList(filesSplitFileProperty);
        }
    }

    private TemporaryRouteFile getPathForNewPdf(String newFileNameTemplate, Mail mail, Message message) throws IOException {
        final String newFileName = templateParserHandler.substituteUsingTemplateParserCreatedFromBody(mail, newFileNameTemplate);

        final TemporaryFolderService temporaryFolderService = TemporaryFolderService.getInstance();
        final TemporaryRouteFile temporaryFile = temporaryFolderService.createTemporaryFile(newFileName, message);
        temporaryFolderService.decreaseCompletionTargetCount(temporaryFile.getUuid());

        return temporaryFile;
    }

    private void saveAndCloseDocument(PDDocument actualDocument, Message message, Mail mail, Collection<Message> messages, Map<String, String> collectedProperties, Set<TemporaryRouteFile> temporaryFiles) throws IOException {
        final Mail splitMail = copyMailWithProperties(mail, collectedProperties);
        final Message splitMessage = message.copy();

        // A new HashSet replaces the copied header value, so that changes to one split message's
        // set are not seen by the other messages through a shared instance.
        final Set<TemporaryRouteFile> messageBasedTemporaryFiles = splitMessage.getHeader("DRAVANIXProcessTemporaryFiles", Set.class);
        if (messageBasedTemporaryFiles != null) {
            splitMessage.setHeader("DRAVANIXProcessTemporaryFiles", new HashSet<>(messageBasedTemporaryFiles));
        }

        TemporaryRouteFile targetFile = writeToTemporaryFolder(actualDocument, splitMail, splitMessage, temporaryFiles);
        // The split mail keeps only the newly written PDF, not the original attachments.
        splitMail.getFiles().clear();
        splitMail.setFile(targetFile);
        splitMessage.setBody(splitMail);
        messages.add(splitMessage);

        // Closed only after writing, because the writer reads the pages from this document.
        actualDocument.close();
    }

    /**
     * @param pageNumber the cardinal page number of the current page (so first page has pageNumber = 1). This is intended so that the subclass does not have to count the pages
     * @return true, if the current page should be added to the current document, false if a new document should be started with it
     */
    @SuppressWarnings("java:S1172")
    protected abstract boolean shouldPageBeAddedToCurrentDocument(int pageNumber, String content) throws IOException;

    private List<Message> splitPdf(Message message, Mail mail, RouteFile routeFile, Set<TemporaryRouteFile> temporaryFiles) throws IOException {
        final List<Message> messages = new ArrayList<>();

        try (final PDDocument originalDocument = PdfReader.getPDDocument(routeFile.getInputStream())) {
            // Lets a subclass reset its per-file state before the first page of this file is
            // judged.
            startNewDocument();
            final Splitter pdfSplitter = new Splitter();
            // The splitter's default result is one single-page document per page, so index i is
            // page i + 1.
            final List<PDDocument> pdDocuments = pdfSplitter.split(originalDocument);

            PDDocument actualDocument = null;
            Map<String, String> collectedProperties = new HashMap<>();
            try {
                for (int i = 0; i < pdDocuments.size(); i++) {
                    final PDDocument pdDocument = pdDocuments.get(i);

                    final String pageContent = PdfReader.getContent(pdDocument);

                    // On the first page actualDocument is still null, so a false answer starts
                    // nothing to save. Example: with five pages and the hook returning false on
                    // pages 1, 3 and 5, the outputs are pages 1–2, 3–4 and 5.
                    if (!shouldPageBeAddedToCurrentDocument(i + 1, pageContent) && actualDocument != null) {
                        saveAndCloseDocument(actualDocument, message, mail, messages, collectedProperties, temporaryFiles);
                        if (i == pdDocuments.size()) {
                            break;
                        }
                        actualDocument = new PDDocument();
                        // Cleared so the next document carries only values found on its own pages.
                        collectedProperties.clear();
                    }

                    if (actualDocument == null) {
                        actualDocument = new PDDocument();
                    }

                    // The page still belongs to the single-page document, which is why those
                    // documents stay open until the finally block.
                    actualDocument.addPage(pdDocument.getPage(0));

                    //Collect the properties of the page
                    propertyExtractionsRegularExpression.forEach(regex -> PdfReader.collectProperties(pageContent, regex, collectedProperties));
                }

                // The loop only saves when a new group starts, so the last group is saved here.
                saveAndCloseDocument(actualDocument, message, mail, messages, collectedProperties, temporaryFiles);

                return messages;
            } finally {
                // On the normal path this document was already closed when it was saved. This
                // covers failures in the middle of the loop.
                if (actualDocument != null) {
                    actualDocument.close();
                }
                for (PDDocument doc : pdDocuments) {
                    doc.close();
                }
            }
        } catch (IOException ioex) {
            // Also wraps write failures from saving, adding the source file name to the message.
            throw new IOException("Could not read pdf file \"" + routeFile.getName() + "\"", ioex);
        }
    }

    @SuppressFBWarnings(value = "ACEM_ABSTRACT_CLASS_EMPTY_METHODS", justification = "This method is intentionally not abstract, because a subclass CAN implemented it, but DOES NOT NEED TO, as seen with class SplitPdfByPageSplitExpression")
    protected void startNewDocument() {
        // By default: Do nothing
    }

    @SuppressFBWarnings(value = "NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE", justification = "We have an Assertion right before the potential null dereference")
    private TemporaryRouteFile writeToTemporaryFolder(PDDocument resultDocument, Mail mail, Message message, Set<TemporaryRouteFile> temporaryFiles) throws IOException {
        // The name is resolved from the split mail, so the template can use the properties
        // extracted from this group. The file is tracked before writing so that a failed write is
        // also cleaned up.
        final TemporaryRouteFile newPdfPath = getPathForNewPdf(newFileNameTemplate, mail, message);
        temporaryFiles.add(newPdfPath);

        final PdfWriter pdfWriter = PdfWriter.builder().mergeMode(false).build();
        pdfWriter.addSource(resultDocument).writeTo(newPdfPath);

        return newPdfPath;
    }
}

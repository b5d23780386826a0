/*
 * Merges the PDFs listed in one exchange property into the file named by another, then points the
 * Mail body at the merged result. The files go to a merge-mode PdfWriter in list order and are
 * written to the destination path. If configured, the source files are also removed from the
 * mail's file list.
 */
package com.dravanix.camel.processor.pdf;

import com.dravanix.camel.model.datatype.file.FileSystemFile;
import com.dravanix.camel.model.datatype.file.RouteFile;
import com.dravanix.camel.model.datatype.mail.Mail;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.support.ExchangeHelper;

@Slf4j
@AllArgsConstructor
public class PdfMerger implements Processor {
    /**
     * The name of the exchange property which holds the {@link FileSystemFile} the merged pdf is written to
     * Note: this pdf will be overwritten with the merged file!
     */
    private String destinationPathProperty;
    /**
     * The name of the exchange property which holds a list of {@link RouteFile}s
     */
    private String filesToBeMergedProperty;

    /**
     * When true, a list of zero or one file only logs a warning and the merge still runs.
     */
    private boolean suppressErrorMessageNotSufficientAmountFiles;
    /**
     * When true, the source files are taken out of the mail's file list before the merged file is
     * set on it.
     */
    private boolean deleteOriginalAfterMerge;

    @Override
    public void process(Exchange exchange) throws Exception {
        // getMandatoryProperty throws if the property is missing, and the list's elements are used
        // as RouteFile without checking.
        List<RouteFile> files = ExchangeHelper.getMandatoryProperty(exchange, filesToBeMergedProperty, List.class);
        if (files.size() <= 1) {
            if (!suppressErrorMessageNotSufficientAmountFiles) {
                throw new IllegalArgumentException("Not enough files for merging!");
            }
            log.warn("Not enough files found for merging!");
        }

        Path destinationPath = ExchangeHelper.getMandatoryProperty(exchange, destinationPathProperty, FileSystemFile.class)
                .getFile();

        PdfWriter pdfWriter = PdfWriter.builder().mergeMode(true).build();
        List<InputStream> opened = new ArrayList<>();
        try {
            for (RouteFile file : files) {
                // Each stream is handed over unread, and PdfWriter reads and closes them during
                // writeTo.
                InputStream in = file.getInputStream();
                opened.add(in);
                pdfWriter.addSource(in);
            }
        } catch (Exception e) {
            for (InputStream in : opened) {
                try {
                    in.close();
                } catch (IOException closeException) {
                    e.addSuppressed(closeException);
                }
            }
            throw e;
        }
        // writeTo(Path) opens the path with Files.newOutputStream, so any existing content is
        // truncated and replaced.
        pdfWriter.writeTo(destinationPath);

        Mail mail = exchange.getMessage().getMandatoryBody(Mail.class);
        if (deleteOriginalAfterMerge) {
            // removeAll relies on RouteFile equality, so only entries equal to a merged file are
            // removed.
            mail.getFiles().removeAll(files);
        }
        mail.setFile(new FileSystemFile(destinationPath));
    }
}

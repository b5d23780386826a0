/*
 * Writes PDFs with PDFBox in one of two modes fixed at build time. Single mode saves one added
 * PDDocument, optionally flattening and permission-locking it first. Merge mode collects any
 * number of input streams and concatenates them in the order they were added. Every writeTo
 * overload ends in writeTo(OutputStream), which closes the output stream and, in merge mode, the
 * source streams. All sources must be added before writeTo is called.
 */
package com.dravanix.camel.processor.pdf;

import com.dravanix.camel.config.StaticConfigurationHolder;
import com.dravanix.camel.model.datatype.file.TemporaryRouteFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import lombok.Builder;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;

public class PdfWriter {
    /**
     * The Lombok builder passes false when this is not set, so locking happens only on request.
     */
    private boolean lockAfterWrite = false;
    private final boolean mergeMode;

    /**
     * Used only in single mode, and null until addSource(PDDocument) sets it.
     */
    private PDDocument pdDocument;
    /**
     * Used only in merge mode, and the order of addition is the order of the merged documents.
     */
    private final List<InputStream> inputStreams = new ArrayList<>();

    @Builder
    private PdfWriter(boolean lockAfterWrite, boolean mergeMode) {
        this.lockAfterWrite = lockAfterWrite;
        this.mergeMode = mergeMode;
    }

    public PdfWriter addSource(PDDocument pdDocument) {
        if (mergeMode) {
            // Each addSource overload checks the mode, so mixing source kinds fails before
            // anything is written.
            throw new IllegalStateException("Writing a PDDocument is only supported when the writer is not in merge mode");
        } else if (this.pdDocument != null) {
            throw new IllegalStateException("When not in merge mode, only a single PDDocument can be written at a time. Use a new Writer to write a second PDDocument or use merge mode");
        }

        this.pdDocument = pdDocument;
        return this;
    }

    public PdfWriter addSource(InputStream inputStream) {
        if (!mergeMode) {
            throw new IllegalStateException("Writing an InputStream is only supported when the writer is in merge mode");
        }

        // Streams are not read here but are consumed and closed in writeTo.
        this.inputStreams.add(inputStream);
        return this;
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        // try-with-resources closes the caller's stream even when writing fails, so a stream
        // passed in cannot be used again afterwards.
        try (outputStream) {
            if (mergeMode) {
                if (lockAfterWrite) {
                    // Merge mode with lockAfterWrite fails here before any source is read.
                    throw new NotImplementedException("Locking the pdf file after merging is currently not supported");
                }

                PDFMergerUtility pdfMergerUtility = new PDFMergerUtility();
                for (InputStream inputStream : inputStreams) {
                    pdfMergerUtility.addSource(new RandomAccessReadBuffer(inputStream));
                }

                pdfMergerUtility.setDestinationStream(outputStream);
                try {
                    // The main-memory-only cache keeps merge data in memory rather than temporary
                    // files, and NO_COMPRESSION writes the output without compressed object
                    // streams.
                    pdfMergerUtility.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly().streamCache, CompressParameters.NO_COMPRESSION);
                } finally {
                    // Sources are closed in finally, so they are closed whether or not the merge
                    // succeeds.
                    for (InputStream inputStream : inputStreams) {
                        inputStream.close();
                    }
                }
            } else {
                // lock file if requested, before writing it
                doProtect();

                // The PDDocument itself is not closed here, so it stays with whoever supplied it.
                pdDocument.save(outputStream, CompressParameters.NO_COMPRESSION);
            }
        }
    }

    public void writeTo(File file) throws IOException {
        writeTo(file.toPath());
    }

    public void writeTo(Path path) throws IOException {
        // Files.newOutputStream creates or truncates the file, and writeTo(OutputStream) closes
        // the stream.
        writeTo(Files.newOutputStream(path));
    }

    public void writeTo(TemporaryRouteFile file) throws IOException {
        // Writes through the stream the TemporaryRouteFile supplies, and that stream is closed
        // afterwards.
        writeTo(file.getOutputStream());
    }

    private void doProtect() throws IOException {
        if (!lockAfterWrite) {
            return;
        }

        // flatten pdf, so user can't edit fields anymore
        PDAcroForm acroForm = pdDocument.getDocumentCatalog().getAcroForm();
        // Flattening turns form fields into fixed page content. Documents without a form skip this
        // step.
        if (acroForm != null) {
            acroForm.flatten();
        }

        // lock pdf
        AccessPermission ap = new AccessPermission();
        // These four permissions are revoked, and all others keep the defaults of a new
        // AccessPermission.
        ap.setCanAssembleDocument(false);
        ap.setCanModify(false);
        ap.setCanModifyAnnotations(false);
        ap.setCanFillInForm(false);

        // The owner password comes from the global configuration. protect registers the policy,
        // and PDFBox encrypts when save runs afterwards.
        StandardProtectionPolicy spp = new StandardProtectionPolicy(StaticConfigurationHolder.getInstance().getPdfLockOwnerPassword(), "", ap);
        pdDocument.protect(spp);
    }
}

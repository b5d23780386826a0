/*
 * Fills AcroForm fields of a PDF file in place as a Camel processor. process resolves the file
 * from a simple expression and copies it to an unmanaged temporary file, then opens the copy and
 * checks that the form is not XFA and contains every configured key. It then fills each mapping in
 * order and writes the document back over the original file; the temporary file is deleted on
 * every path. Text values are templates resolved by a parser built from the message body as a Map.
 * Arabic text is handed to NonLatinLanguageFormSupport, and push-button fields take image bytes
 * from a file in the Mail body.
 */
package com.dravanix.camel.processor.pdf.formfill;

import com.dravanix.camel.config.StaticConfigurationHolder;
import com.dravanix.camel.config.component.formfill.SingleFormFillConfiguration;
import com.dravanix.camel.context.StaticBeanLoader;
import com.dravanix.camel.model.datatype.file.RouteFile;
import com.dravanix.camel.model.datatype.file.TemporaryFileSystemFile;
import com.dravanix.camel.model.datatype.mail.Mail;
import com.dravanix.camel.processor.pdf.PdfReader;
import com.dravanix.camel.processor.pdf.PdfWriter;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;
import com.dravanix.camel.temp.TemporaryFolderService;
import com.dravanix.camel.template.TemplateParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Exchange;
import org.apache.camel.Expression;
import org.apache.camel.InvalidPayloadException;
import org.apache.camel.Message;
import org.apache.camel.Processor;
import org.apache.camel.builder.Builder;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.NotImplementedException;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDPushButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDVariableText;

/**
 * <h1>PdfFormFillingProcessor - fill interactive pdf forms (AcroForm)</h1>
 *
 * <p>The pdf file resolved from the simple expression is copied to a temporary file, the configured form fields
 * are filled (placeholders in the values are resolved against the map in the message body) and the result is
 * written back to the original pdf file.</p>
 *
 * <p>An IllegalArgumentException is thrown if the pdf file can not be found, uses XFA forms, lacks one of the
 * configured form fields, contains a signature field to fill, or if the attachment for a signature picture
 * can not be found.</p>
 */
@Slf4j
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@AllArgsConstructor
public class PdfFormFillingProcessor implements Processor {

    /**
     * Simple expression resolving to the pdf file to fill
     */
    String targetPdfSimpleExpression;

    /**
     * Applied in list order; every form key must exist in the pdf, otherwise process fails before
     * any field is filled.
     */
    List<SingleFormFillConfiguration> mappings;

    /**
     * Whether the written pdf file is locked after writing
     */
    boolean lockFileAfterWrite;

    /**
     * Dispatches on the simple class name, so field classes with other names reach the default
     * branch. The lookup cannot return null because validateAndFindAcroForm has already checked
     * every key.
     */
    private void fillField(final Exchange exchange,
                           final PDDocument pdDocument,
                           final PDAcroForm acroForm,
                           final SingleFormFillConfiguration mapping,
                           final TemplateParser templateParser) throws IOException, InvalidPayloadException {
        final PDField pdfField = acroForm.getField(mapping.getFormKey());

        final String pdfFieldName = pdfField.getClass().getSimpleName();
        switch (pdfFieldName) {
            case "PDTextField", "PDComboBox", "PDListBox" -> {
                setTextField(pdDocument, acroForm, mapping, templateParser, (PDVariableText) pdfField);
            }
            // The resolved value is compared case-insensitively; anything other than true or false
            // leaves the box unchanged and only logs a warning.
            case "PDCheckBox" -> {
                final PDCheckBox pdCheckBox = (PDCheckBox) pdfField;
                final String toSet = findAsString(templateParser, mapping.getValue());
                if ("true".equalsIgnoreCase(toSet)) {
                    pdCheckBox.check();
                } else if ("false".equalsIgnoreCase(toSet)) {
                    pdCheckBox.unCheck();
                } else {
                    log.warn("Could not convert value \"" + toSet + "\" to boolean for pdf form filling. Will skip it and continue");
                }
            }
            case "PDRadioButton" -> ((PDRadioButton) pdfField).setValue(findAsString(templateParser, mapping.getValue()));
            // The mapping value is the base name of an attached file, with the configured suffix
            // appended; the first file in the Mail body with exactly that name supplies the image
            // bytes, and no match raises IllegalArgumentException.
            case "PDPushButton" -> {
                final PDPushButton pdPushButton = (PDPushButton) pdfField;
                final String attachmentFilename = mapping.getValue() + StaticConfigurationHolder.getInstance().getSecuFormSignatureFieldFilenameSuffix();
                final RouteFile routeFile = exchange.getMessage()
                        .getMandatoryBody(Mail.class)
                        .getFiles()
                        .stream().filter(f -> attachmentFilename.equals(f.getName()))
                        .findFirst().orElseThrow(() -> new IllegalArgumentException("Could not find attachment for signature field \"" + mapping.getValue() + "\" (" + attachmentFilename + ")"));

                try (InputStream attachmentStream = routeFile.getInputStream()) {
                    setPicture(pdDocument, mapping.getFormKey(), pdPushButton, attachmentStream.readAllBytes());
                }
            }
            case "PDSignatureField" -> throw new IllegalArgumentException("Signature fields can not be filled by this process");
            // Any other field type raises NotImplementedException.
            default -> throw new NotImplementedException("The pdf form field of type \"" + pdfField.getClass().getSimpleName() + "\" is currently not supported and can thus not be filled");
        }
    }

    private void setTextField(final PDDocument pdDocument,
                              final PDAcroForm acroForm,
                              final SingleFormFillConfiguration mapping,
                              final TemplateParser templateParser,
                              final PDVariableText pdfField) throws IOException {

        // Arabic text gets a rasterized appearance, while other text goes through PDFBox setValue.
        // An IllegalArgumentException whose message contains a "U+..." code is treated as an
        // unencodable character: it is logged with its Unicode block, and the configured warning
        // text is written instead. Any other IllegalArgumentException is rethrown.
        try {
            final String textToSet = findAsString(templateParser, mapping.getValue());
            if (NonLatinLanguageFormSupport.isArabic(textToSet)) {
                NonLatinLanguageFormSupport.setValueWithArabicSupport(pdDocument, acroForm, pdfField, textToSet);
            } else {
                pdfField.setValue(textToSet);
            }
        } catch (IllegalArgumentException ex) {
            Matcher matcher = NonLatinLanguageFormSupport.UNICODE_PATTERN.matcher(ex.getMessage());
            if (matcher.find()) {
                Character.UnicodeBlock unicodeBlock = NonLatinLanguageFormSupport.findUnicodeBlockForUnicodeString(matcher.group());
                log.warn("Could not fill field \"{}\" as the input contains characters that can not be encoded with the current font. The unicode block of the first unsupported character is {}. Make sure the font used in the pdf supports this unicode block.",
                        mapping.getFormKey(),
                        unicodeBlock);
                pdfField.setValue(StaticConfigurationHolder.getInstance().getPdfNoFontForCharacterFoundWarningText());
            } else {
                throw ex;
            }
        }
    }

    private String findAsString(final TemplateParser templateParser, final String value) {
        // Placeholders the parser cannot resolve are removed rather than left in the field text.
        return templateParser.substituteAndRemoveUnknownPlaceholders(value);
    }

    /**
     * The body must convert to a Map, otherwise InvalidPayloadException is thrown; process builds
     * the parser once and shares it across all mappings.
     */
    private TemplateParser findTemplateParser(final Exchange exchange) throws InvalidPayloadException {
        final Message message = exchange.getMessage();
        return StaticBeanLoader.findBean(TemplateParserHandler.class)
                .createTemplateParser(message.getMandatoryBody(Map.class));
    }

    @Override
    public void process(final Exchange exchange) throws Exception {
        final Expression pdfSourceFileExpression = Builder.simple(this.targetPdfSimpleExpression);
        // If the expression does not yield a File, it is evaluated again as a String only to name
        // the path in the error message.
        final File originalPdfFile = pdfSourceFileExpression.evaluate(exchange, File.class);
        if (originalPdfFile == null) {
            final String provided = pdfSourceFileExpression.evaluate(exchange, String.class);
            throw new IllegalArgumentException("Could not find pdf file for path \"" + provided + "\"");
        } else if (!originalPdfFile.exists()) {
            throw new IllegalArgumentException("Pdf file to fill does not exist \"" + originalPdfFile.getAbsolutePath() + "\"");
        }

        // Unmanaged, so this method owns the file and deletes it in the finally block.
        final TemporaryFileSystemFile targetTempPdfFile = TemporaryFolderService.getInstance().createUnmanagedTemporaryFileInFileSystem(originalPdfFile.getName() + ".TMP");

        try {
            // Filling works on the copy, so the original is only changed by the final write; if
            // any field fails, the original stays as it was.
            FileUtils.copyFile(originalPdfFile, targetTempPdfFile.getFile().toFile(), StandardCopyOption.REPLACE_EXISTING);

            try(final PDDocument pdDocument = PdfReader.getPDDocument(targetTempPdfFile.getFile())) {
                final PDAcroForm acroForm = validateAndFindAcroForm(pdDocument, targetTempPdfFile.getAbsolutePath());

                // NeedAppearances false tells viewers to use the appearance streams written here
                // instead of building their own; empty default resources are added when absent so
                // appearance generation has a resource dictionary.
                acroForm.setNeedAppearances(Boolean.FALSE);
                if (acroForm.getDefaultResources() == null) {
                    acroForm.setDefaultResources(new PDResources());
                }

                final TemplateParser templateParser = findTemplateParser(exchange);
                for (final SingleFormFillConfiguration mapping : this.mappings) {
                    fillField(exchange, pdDocument, acroForm, mapping, templateParser);
                }

                // The write happens while the document is still open, before try-with-resources
                // closes it.
                PdfWriter
                        .builder()
                        .mergeMode(false)
                        .lockAfterWrite(this.lockFileAfterWrite)
                        .build()
                        .addSource(pdDocument)
                        .writeTo(originalPdfFile);

            }
        } finally {
            // Runs after success and after failure alike.
            targetTempPdfFile.delete();
        }
    }

    /**
     * Height is taken from the field rectangle and width from the image's aspect ratio: a 300x100
     * image in a 50 pt high rectangle gives ratio 1/3 and width 150. The image is drawn at the
     * rectangle's lower-left corner with a BBox of the same position and size, and only the first
     * widget gets the appearance.
     */
    private void setPicture(PDDocument document,
                            String formKey,
                            PDPushButton field, byte[] signaturePngBytes) throws IOException {
        final PDImageXObject pdPng = PDImageXObject
                .createFromByteArray(document, signaturePngBytes, formKey + "Picture");

        COSArray originalPosition = (COSArray) field.getCOSObject().getDictionaryObject(COSName.RECT);
        final PDRectangle rectangle = new PDRectangle(originalPosition);
        final float imgRatio = (float) pdPng.getHeight() / pdPng.getWidth();
        final float pdImgHeight = rectangle.getHeight();
        final float pdImgWidth = pdImgHeight / imgRatio;
        float xPosition = rectangle.getLowerLeftX();
        float yPosition = rectangle.getLowerLeftY();

        PDAppearanceStream apStream = new PDAppearanceStream(document);
        apStream.setResources(new PDResources());
        try (PDPageContentStream contentStream = new PDPageContentStream(document, apStream)) {
            contentStream.drawImage(pdPng, xPosition, yPosition, pdImgWidth, pdImgHeight);
        }
        apStream.setBBox(new PDRectangle(xPosition, yPosition, pdImgWidth, pdImgHeight));

        PDAppearanceDictionary apDict = field.getWidgets().get(0).getAppearance();
        if (apDict == null) {
            apDict = new PDAppearanceDictionary();
            field.getWidgets().get(0).setAppearance(apDict);
        }
        apDict.setNormalAppearance(apStream);
    }

    /**
     * Rejects XFA forms, then collects all missing keys before throwing, so one error lists them
     * all, e.g. "name, city".
     */
    private PDAcroForm validateAndFindAcroForm(final PDDocument pdDocument, String pdfPath) {
        final PDAcroForm acroForm = pdDocument.getDocumentCatalog().getAcroForm();

        if (acroForm != null && acroForm.hasXFA()) {
            throw new IllegalArgumentException("Given pdf file uses xfa forms, which is not supported. Please provide a pdf file with AcroForms when using the form fill processor: " + pdfPath);
        }

        List<String> missingFields = new ArrayList<>();
        for (SingleFormFillConfiguration mapping : this.mappings) {
            PDField field = acroForm == null ? null : acroForm.getField(mapping.getFormKey());
            if (field == null) {
                missingFields.add(mapping.getFormKey());
            }
        }

        if (!missingFields.isEmpty()) {
            throw new IllegalArgumentException("These form fields were missing in the pdf file \"" + pdfPath + "\": " + String.join(", ", missingFields));
        }

        return acroForm;
    }
}

/*
 * Provides static helpers, mostly called from Camel routes as bean methods, that fill in and check
 * an EPostLetter held in the exchange property named by LETTER_PROPERTY_NAME. Size limits and
 * PDF/A-1b checks guard attachments and cover letters before they are used. The bundled default
 * cover letters are read from the classpath on every call, but two static flags make sure each
 * color is validated only once. Text properties from a configuration can be run through a
 * TemplateParser and copied onto a letter, and a country name or code can be mapped to the German
 * country name the e-post API expects.
 */
package com.dravanix.camel.epost;

import com.dravanix.camel.config.model.EPostLetterConfiguration;
import com.dravanix.camel.epost.model.EPostLetter;
import com.dravanix.camel.processor.validator.PDFA1bValidator;
import com.dravanix.camel.processor.validator.PDFValidationException;
import com.dravanix.camel.template.TemplateParser;
import com.google.common.base.Joiner;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.apache.camel.Body;
import org.apache.camel.ExchangeProperty;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

public final class EPostLetterHelper {

    /** The property name of the {@link com.dravanix.camel.epost.model.EPostLetter} of an {@link org.apache.camel.Exchange}*/
    public static final String LETTER_PROPERTY_NAME = "EPostLetter";

    /**
     * The relative path for the path of the default color cover letter. This path will be searched
     * on the classpath of the application
     */
    protected static final String COLOR_COVER_LETTER_RELATIVE_NAME = "epost_deckblatt_pdfa.pdf";

    /**
     * The relative path for the path of the default black and white cover letter. This path will be searched
     * on the classpath of the application
     */
    protected static final String BW_COVER_LETTER_RELATIVE_NAME = "epost_deckblatt_pdfa_sw.pdf";

    /**
     * The maximum allowed size in bytes of a letter attachment
     */
    protected static final int MAX_FILE_SIZE = 20_000_000;

    /**
     * The maximum allowed size for a cover letter
     */
    protected static final int MAX_COVER_SIZE = 500_000;

    /**
     * AtomicBoolean to note, if colored cover letter has already been validated
     */
    private static final AtomicBoolean HAS_COLOR_COVER_LETTER_BEEN_VALIDATED = new AtomicBoolean(false);

    /**
     * AtomicBoolean to note, if black and white cover letter has already been validated
     */
    private static final AtomicBoolean HAS_BW_COVER_LETTER_BEEN_VALIDATED = new AtomicBoolean(false);

    /**
     * Private so the class only ever holds static members; throwing here also stops instances
     * being created through reflection.
     */
    private EPostLetterHelper() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    // ===== Validation =====

    /**
     * Validate attachment size
     *
     * @throws IllegalArgumentException Thrown when the file is bigger than {@value MAX_FILE_SIZE} bytes
     */
    public static void validateAttachmentSize(byte[] data) {
        // The limit is inclusive: an array of exactly 20,000,000 bytes passes, while one more byte
        // fails with an IllegalArgumentException from Spring's Assert. A null array fails with a
        // NullPointerException before the check runs.
        Assert.isTrue(data.length <= MAX_FILE_SIZE,
                      "The given attachment file exceeded the allowed file size. Given size: " + data.length + "byte. Allowed size: " + MAX_FILE_SIZE + "byte");
    }

    /**
     * A helper method to validate the size of the given cover letter
     *
     * @throws IllegalArgumentException when the file is bigger than {@value MAX_COVER_SIZE} bytes
     */
    public static void validateCoverLetterSize(File file) {
        // Takes the size from the file on disk via FileUtils.sizeOf, so a file is not read into
        // memory just to be rejected.
        validateCoverLetterSize(FileUtils.sizeOf(file));
    }

    /**
     * Shared by the File and byte[] paths so that both apply the same inclusive 500,000 byte
     * limit.
     */
    private static void validateCoverLetterSize(long size) {
        Assert.isTrue(size <= MAX_COVER_SIZE,
                      "The given cover letter file exceeded the allowed file size. Given size: " + size + "byte. Allowed size: " + MAX_COVER_SIZE + "byte");
    }

    // ===== Cover letter =====

    /**
     * Gets the default cover letter accoding to the color set on the letter.
     *
     * @throws IllegalArgumentException if the cover letter file could not be found or its filesize is bigger than {@value MAX_COVER_SIZE} bytes
     * @throws PDFValidationException on PDF/A validation fail
     */
    @SuppressFBWarnings(value = "PATH_TRAVERSAL_IN",
                        justification = "The path for the cover letter is only configurable in the configuration file for the whole process client. Thus only the administrator, that has access to the host system anyways can configure this path")
    public static byte[] getDefaultCoverLetterData(@ExchangeProperty(LETTER_PROPERTY_NAME) final EPostLetter letter) throws IOException, PDFValidationException {
        // The letter's color flag picks which bundled PDF is returned and which validation flag is
        // consulted. The same constant serves as both the classpath location and the name handed
        // to the validator.
        if (letter.isColor()) {
            return doGetDefaultCoverLetterValidated(COLOR_COVER_LETTER_RELATIVE_NAME, COLOR_COVER_LETTER_RELATIVE_NAME, HAS_COLOR_COVER_LETTER_BEEN_VALIDATED);
        } else {
            return doGetDefaultCoverLetterValidated(BW_COVER_LETTER_RELATIVE_NAME, BW_COVER_LETTER_RELATIVE_NAME, HAS_BW_COVER_LETTER_BEEN_VALIDATED);
        }
    }

    @SuppressFBWarnings(value = "PATH_TRAVERSAL_IN",
                        justification = "This is only called by #getDefaultCoverLetterData, which has constants for the files, that are used. " +
                                        "These are files that are provided by us in the artifact")
    private static byte[] doGetDefaultCoverLetterValidated(String resourcePath, String validationName, AtomicBoolean validated) throws IOException, PDFValidationException {
        final InputStream resourceAsStream = EPostLetterHelper.class.getClassLoader().getResourceAsStream(resourcePath);
        // getResourceAsStream returns null rather than throwing when the resource is absent, and
        // that null is turned into an IllegalArgumentException here.
        Assert.notNull(resourceAsStream, "The cover letter could not be found");
        // The bytes are read again on every call; only the validation below is skipped after the
        // first success.
        final byte[] data;
        try (resourceAsStream) {
            data = resourceAsStream.readAllBytes();
        }
        // The flag is set only after validateCoverLetter returns. A bundled file that fails
        // therefore throws on every call and is checked again next time, while one that passed
        // once is returned unchecked from then on.
        if (!validated.get()) {
            validateCoverLetter(data, validationName);
            validated.set(true);
        }
        return data;
    }

    /**
     * Ensures that the given cover letter is correct by checking the maximum file size, and validating that the
     * given file is an PDF/A-1b compliant PDF file.
     *
     * @throws IllegalArgumentException if the filesize of the cover letter file is bigger than {@value MAX_COVER_SIZE} bytes
     * @throws PDFValidationException on PDF/A validation fail
     */
    public static byte[] validateAndGetCoverLetter(final File file) throws IOException, PDFValidationException {
        // The cheap size check runs first so that an oversized file is never parsed by the PDF/A
        // validator, and the bytes are read only after both checks have passed.
        validateCoverLetterSize(file);
        PDFA1bValidator.validate(file, false);
        return FileUtils.readFileToByteArray(file);
    }

    /**
     * Validate the given cover letter by checking the size and that its a PDF/A-1b compliant file
     *
     * @throws IllegalArgumentException if the filesize of the cover letter file is bigger than {@value MAX_COVER_SIZE} bytes
     * @throws PDFValidationException on PDF/A validation fail
     */
    public static void validateCoverLetter(final byte[] file, final String name) throws IOException, PDFValidationException {
        // Applies the same checks as validateAndGetCoverLetter to data already in memory. The name
        // goes to the validator together with the bytes; for the default cover letters it is the
        // resource name.
        validateCoverLetterSize(file.length);
        PDFA1bValidator.validate(file, name, false);
    }

    // ===== Setters =====

    /**
     * Set the {@link EPostLetter#setData(String)} attribute from the given base64 encoded data. Usally just the
     * {@link Exchange} body
     *
     * @param letter The letter that should be updated with the data
     * @param data Base64 encoded binary data
     */
    public static void setDataOnLetter(@ExchangeProperty(LETTER_PROPERTY_NAME) final EPostLetter letter, @Body final String data) {
        // When invoked as a bean method, Camel binds the letter from the exchange property and the
        // data from the message body. The string is stored exactly as given, without decoding.
        letter.setData(data);
    }

    /**
     * Set the {@link EPostLetter#setFileName(String)} attribute from the given input string. Useful for getting the
     * file name from the attachment of the current {@link Exchange}.
     *
     * @param letter The letter that should be updated with the file name
     */
    public static void setFileNameOnLetter(@ExchangeProperty(LETTER_PROPERTY_NAME) final EPostLetter letter, final String fileName) {
        // Only the letter is bound by annotation; the file name is stored unchanged.
        letter.setFileName(fileName);
    }

    /**
     * Set the {@link EPostLetter#setCoverData(String)} attribute from the given data. Usually this is the body
     * of the current {@link Exchange}.
     * <p>
     * Also this sets {@link EPostLetter#setCoverLetter} to true.
     */
    public static void setCoverDataOnLetter(@ExchangeProperty(LETTER_PROPERTY_NAME) final EPostLetter letter, @Body final String coverData) {
        // The flag is set together with the data, so after this call the letter is always marked
        // as having a cover letter, whatever coverData holds.
        letter.setCoverData(coverData);
        letter.setCoverLetter(true);
    }

    /**
     * Validate all required properties on the {@link EPostLetter}
     */
    public static void validateLetter(@ExchangeProperty(LETTER_PROPERTY_NAME) final EPostLetter letter) {
        // Delegates to the letter's own validate method, so the rules and the exception thrown are
        // defined in EPostLetter.
        letter.validate();
    }

    // ===== Template Parser =====

    private static void parseAndSet(TemplateParser parser, String value, Consumer<String> consumer) {
        // Blank or null configuration values are skipped, leaving whatever the letter already
        // holds for that property. The blank test runs on the raw template, so a value that
        // becomes blank only after substitution is still passed on.
        if (StringUtils.isNotBlank(value)) {
            // The consumer receives the substituted text; consumers that need another type convert
            // it themselves, so a conversion error is thrown from here.
            consumer.accept(parser.substituteAndRemoveUnknownPlaceholders(value));
        }
    }

    /**
     * Update a letter with applying a template parser to all the properties of the {@link EPostLetterConfiguration}
     */
    public static void updateLetterWithTemplateParser(final EPostLetter letter, final EPostLetterConfiguration configuration, final TemplateParser parser) {
        // Address lines
        parseAndSet(parser, configuration.getAddressLine1(), letter::setAddressLine1);
        // Each property goes through parseAndSet on its own, so properties left unset in the
        // configuration keep the letter's current values. The batch ID text goes through
        // Integer.parseInt and throws NumberFormatException if the substituted value is not a
        // whole number, for example "12a".
        parseAndSet(parser, configuration.getAddressLine2(), letter::setAddressLine2);
        parseAndSet(parser, configuration.getAddressLine3(), letter::setAddressLine3);
        parseAndSet(parser, configuration.getAddressLine4(), letter::setAddressLine4);
        parseAndSet(parser, configuration.getAddressLine5(), letter::setAddressLine5);
        // Address country, zip and city
        parseAndSet(parser, configuration.getCountry(), letter::setCountry);
        parseAndSet(parser, configuration.getZipCode(), letter::setZipCode);
        parseAndSet(parser, configuration.getCity(), letter::setCity);
        // Batch ID
        parseAndSet(parser, configuration.getBatchID(), s -> letter.setBatchID(Integer.parseInt(s)));
        // Registered letter
        parseAndSet(parser, configuration.getRegisteredLetter(), letter::setRegisteredLetter);
        // Registered letter address
        parseAndSet(parser, configuration.getRegisteredLetterAdressLine1(), letter::setRegisteredLetterAdressLine1);
        parseAndSet(parser, configuration.getRegisteredLetterAdressLine2(), letter::setRegisteredLetterAdressLine2);
        parseAndSet(parser, configuration.getRegisteredLetterAdressLine3(), letter::setRegisteredLetterAdressLine3);
        // Registered letter zip and city
        parseAndSet(parser, configuration.getRegisteredLetterZipCode(), letter::setRegisteredLetterZipCode);
        parseAndSet(parser, configuration.getRegisteredLetterCity(), letter::setRegisteredLetterCity);
        // Sender address
        parseAndSet(parser, configuration.getSenderAdressLine1(), letter::setSenderAdressLine1);
        parseAndSet(parser, configuration.getSenderStreet(), letter::setSenderStreet);
        parseAndSet(parser, configuration.getSenderZipCode(), letter::setSenderZipCode);
        parseAndSet(parser, configuration.getSenderCity(), letter::setSenderCity);
        // Custom parameters
        parseAndSet(parser, configuration.getCustom1(), letter::setCustom1);
        parseAndSet(parser, configuration.getCustom2(), letter::setCustom2);
        parseAndSet(parser, configuration.getCustom3(), letter::setCustom3);
        parseAndSet(parser, configuration.getCustom4(), letter::setCustom4);
        parseAndSet(parser, configuration.getCustom5(), letter::setCustom5);
        // Testflag
        parseAndSet(parser, configuration.getTestFlag(), s -> letter.setTestFlag(Boolean.parseBoolean(s)));
        parseAndSet(parser, configuration.getTestEMail(), letter::setTestEMail);
        // Boolean flags
        parseAndSet(parser, configuration.getIsColor(), s -> letter.setColor(Boolean.parseBoolean(s)));
        // Boolean.parseBoolean yields true only for "true" in any letter case, so a substituted
        // "yes" or "1" sets the flag to false instead of failing.
        parseAndSet(parser, configuration.getIsDuplex(), s -> letter.setDuplex(Boolean.parseBoolean(s)));
        parseAndSet(parser, configuration.getTestShowRestrictedArea(), s -> letter.setTestShowRestrictedArea(Boolean.parseBoolean(s)));
    }

    /**
     * If a country name is not in German, this method helps you get the correct country name for sending to the
     * e-POST API.
     *
     * @param countryName A supposed country name or country code that is used as a <i>search key</i> to retrieve the
     *            German country name which the e-POST API expects when sent with {@link EPostLetter#setCountry(String)}.
     * @return The country name that is expected by e-POST
     * @throws IllegalArgumentException if country name can not be mapped to a country name.
     */
    public static String findEPostApiCompatibleCountryName(final String countryName) {
        // German, English and French display names are all accepted as search keys; forLanguageTag
        // over toLanguageTag yields language-only locales equal to those constants.
        List<Locale> targetLocales = List.of(Locale.forLanguageTag(Locale.GERMAN.toLanguageTag()),
                                             Locale.forLanguageTag(Locale.ENGLISH.toLanguageTag()),
                                             Locale.forLanguageTag(Locale.FRENCH.toLanguageTag()));
        // The result is always rendered in German, whichever language produced the match.
        Locale resultLocale = Locale.forLanguageTag(Locale.GERMAN.toLanguageTag());

        // The first matching locale wins. Every locale with the same country code has the same
        // German display name, so the scan order does not change the result.
        for (Locale locale : Locale.getAvailableLocales()) {
            // Codes match case-insensitively, so "fr", "FR" and "France" all hit a locale with
            // country FR and return its German name, while alpha-3 codes such as "FRA" never
            // match. A null argument equals nothing here and ends in the exception below.
            if (locale.getCountry().equalsIgnoreCase(countryName)
                ||
                targetLocales.stream().anyMatch(lang -> locale.getDisplayCountry(lang).equalsIgnoreCase(countryName))) {
                return locale.getDisplayCountry(resultLocale);
            }
        }

        // The message lists the search languages by their locale toString, for example "de, en,
        // fr".
        throw new IllegalArgumentException("Could not find country code for country name \"" + countryName + "\". Available languages for country names: " + Joiner.on(", ").join(targetLocales));
    }
}

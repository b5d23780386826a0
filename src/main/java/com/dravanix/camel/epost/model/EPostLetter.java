/*
 * Holds one letter for an e-post api: the Base64 content and cover page, recipient, sender and
 * registered-letter address fields, print flags and free custom fields, with Lombok generating the
 * accessors and Jackson mapping the color and duplex flags to "isColor" and "isDuplex". The
 * country is converted by EPostLetterHelper whenever it is set. Callers must run validate() before
 * sending. It checks required fields, then the Base64 encoding, then the registered-letter rules,
 * then per-field length limits through validateLength, and stops at the first failure with an
 * IllegalArgumentException.
 */
package com.dravanix.camel.epost.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.camel.epost.EPostLetterHelper;
import com.dravanix.sdk.base.api.Constants;
import com.google.common.base.Joiner;

import java.util.Set;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * Representation of an e-post letter.
 */
@Slf4j
@Data
public class EPostLetter {

    /** The file name of the letter - or in other words: of the content that this Model contains */
    private String fileName;
    /** The content that this model represents: A Base64 encoded string. See {@link Base64}. */
    private String data;
    /** The first line for the address of the receiver */
    private String addressLine1;
    /** The zip code of the receiver of the letter */
    private String zipCode;
    /** The name of the city of the receiver of the letter */
    private String city;

    /** <i>Just needed for tests</i> */
    private boolean testFlag = false;
    /** True if the content of the PDF is in color, false if the content of the PDF is in black-and-white */
    @JsonProperty("isColor")
    private boolean color;
    /** True if the PDF to be send has two sides to print */
    @JsonProperty("isDuplex")
    private boolean duplex;
    /** Something like an ID to group the letters */
    private int batchID;

    /** The type of registered letter.
     * Possible types see {@link #POSSIBLE_VALUES_FOR_REGISTERED_LETTER} */
    private String registeredLetter;
    /**
     * The (possible) address of the receiver if it is different from {@link #getAddressLine1()} - see that.
     */
    private String registeredLetterAdressLine1;
    /**
     * The (possible) address of the receiver if it is different from {@link #getAddressLine2()} - see that.
     */
    private String registeredLetterAdressLine2;
    /**
     * The (possible) address of the receiver if it is different from {@link #getAddressLine3()} - see that.
     */
    private String registeredLetterAdressLine3;
    /**
     * The (possible) address of the receiver if it is different from {@link #getZipCode()} - see that.
     */
    private String registeredLetterZipCode;
    /**
     * The (possible) address of the receiver if it is different from {@link #getCity()} - see that.
     */
    private String registeredLetterCity;

    /** The e-mail address of the receiver if this is a <i>test</i> */
    private String testEMail;
    /** <i>Just needed for tests</i> */
    private boolean testShowRestrictedArea = true;
    /** The Base64 encoded content of the cover letter. Must be given, see {@link #validate()} */
    private String coverData;
    /** True if the letter should have a cover page, false otherwise */
    private boolean coverLetter;
    /**
     * Address line two - see {@link #getAddressLine1()}
     */
    private String addressLine2;
    /**
     * Address line three - see {@link #getAddressLine1()}
     */
    private String addressLine3;
    /**
     * Address line four - see {@link #getAddressLine1()}
     */
    private String addressLine4;
    /**
     * Address line five - see {@link #getAddressLine1()}
     */
    private String addressLine5;
    /**
     * The country, converted to a name compatible with the e-post api when set
     */
    private String country;
    /**
     * Address line one of the sender
     */
    private String senderAdressLine1;
    /**
     * The street name of the sender
     */
    private String senderStreet;
    /**
     * The zip code of the sender
     */
    private String senderZipCode;
    /**
     * The city of the sender
     */
    private String senderCity;
    /**
     * Free fields for custom input
     */
    private String custom1, custom2, custom3, custom4, custom5;

    /**
     * Both bounds are inclusive, so a value of exactly minLength or maxLength characters passes.
     * For example, zipCode "12" with a minimum of 3 throws with "was shorter (2 characters)",
     * while "123" passes.
     */
    protected static void validateLength(final String key, final String value, final int minLength, final int maxLength) {

        // A null value means the field was not given, so an unset optional field never fails here;
        // an empty string is still checked and fails any minimum above 0.
        if (value != null) {
            if (value.length() < minLength) {
                throw new IllegalArgumentException(String.format("Value \"%s\" for key \"%s\" was shorter (%d characters), than allowed. Min " +
                    "length: %d; Max length: %d", value, key, value.length(), minLength, maxLength));
            } else if (value.length() > maxLength) {
                throw new IllegalArgumentException(String.format("Value \"%s\" for key \"%s\" was longer (%d characters), than allowed. Min " +
                    "length: %d; Max length: %d", value, key, value.length(), minLength, maxLength));
            }
        }

    }

    /**
     * Replaces the Lombok setter, so the stored value is whatever the helper returns and
     * getCountry may differ from the argument; the 80-character check in validate() applies to
     * that converted name.
     */
    public void setCountry(final String country) {
        this.country = EPostLetterHelper.findEPostApiCompatibleCountryName(country);
    }

    /**
     * registeredLetter must equal one of these strings exactly, including case, spaces and
     * umlauts. Set.of gives an immutable set with unspecified iteration order, so the list in the
     * error message may appear in any order.
     */
    protected static final Set<String> POSSIBLE_VALUES_FOR_REGISTERED_LETTER = Set.of(
        "Einwurf Einschreiben",
        "Einschreiben",
        "Einschreiben eigenhändig",
        "Einschreiben Rückschein",
        "Einschreiben eigenhändig Rückschein");

    /**
     * Validates the data given by checking the limits of the e-post api.
     * Throws an {@link IllegalArgumentException} if the letter is not valid and can't be sent.
     */
    public void validate() {
        // The order matters: data is proven non-blank before data.getBytes is called, so a null
        // data fails with a message here instead of a NullPointerException.
        Validate.isTrue(StringUtils.isNotBlank(fileName), "No attachment was given for the E-Post letter");
        Validate.isTrue(StringUtils.isNotBlank(data), "The given file \"" + fileName + "\" is empty and does not have content");
        // Commons Codec's isBase64 on bytes accepts only alphabet, padding and whitespace
        // characters, so a string made only of whitespace would pass this test, but the blank
        // check above has already rejected that case.
        Validate.isTrue(Base64.isBase64(data.getBytes(Constants.Defaults.DEFAULT_CHARSET)), "The data string has to be Base64 encoded");

        Validate.isTrue(StringUtils.isNotBlank(addressLine1), "At least the first address line of the recipient must be given to send " +
            "the letter");
        Validate.isTrue(StringUtils.isNotBlank(zipCode), "The zipCode of the recipient must be given to send the letter");
        Validate.isTrue(StringUtils.isNotBlank(city), "The city of the recipient must be given to send the letter");

        // Because this flag must be true, coverData is always required in practice, and a letter
        // without a cover page can never pass validation.
        Validate.isTrue(coverLetter, "It is not supported to not use a cover letter at this point");
        Validate.isTrue(StringUtils.isNotBlank(coverData), "The given cover data was empty");
        Validate.isTrue(Base64.isBase64(coverData.getBytes(Constants.Defaults.DEFAULT_CHARSET)),
            "The cover letter data string has to be Base64 encoded");

        // These rules apply only when a registered-letter type is set; a blank value skips both,
        // so duplex printing is then allowed.
        if (StringUtils.isNotBlank(registeredLetter)) {
            Validate.isTrue(!duplex, "Only simplex print is allowed with a registeredLetter");
            Validate.isTrue(POSSIBLE_VALUES_FOR_REGISTERED_LETTER.contains(registeredLetter),
                "Invalid values for \"registeredLetter\". Possibled values: " + Joiner.on(", ")
                    .join(POSSIBLE_VALUES_FOR_REGISTERED_LETTER));

        }

        // LENGTH OF STUFF
        validateLength("fileName", fileName, 5, 200);

        // The registered-letter address fields are optional, because null skips the check, but
        // they are capped like the normal address lines.
        validateLength("registeredLetterAdressLine1", registeredLetterAdressLine1, 0, 80);
        validateLength("registeredLetterAdressLine2", registeredLetterAdressLine2, 0, 80);
        validateLength("registeredLetterAdressLine3", registeredLetterAdressLine3, 0, 80);

        // This minimum is stricter than the 3 characters required for the recipient zipCode:
        // "1234" passes as zipCode but fails here.
        validateLength("registeredLetterZipCode", registeredLetterZipCode, 5, 20);
        validateLength("registeredLetterCity", registeredLetterCity, 0, 80);

        validateLength("testEMail", testEMail, 0, 100);

        // addressLine1 is already known to be non-blank, so only the 80-character cap can fail
        // here.
        validateLength("addressLine1", addressLine1, 1, 80);
        validateLength("addressLine2", addressLine2, 0, 80);
        validateLength("addressLine3", addressLine3, 0, 80);
        validateLength("addressLine4", addressLine4, 0, 80);
        validateLength("addressLine5", addressLine5, 0, 80);

        validateLength("zipCode", zipCode, 3, 20);
        validateLength("city", city, 1, 80);
        validateLength("country", country, 0, 80);

        validateLength("senderAdressLine1", senderAdressLine1, 0, 80);
        validateLength("senderStreet", senderStreet, 0, 80);
        // The sender zip code is allowed up to 80 characters, unlike the 20-character cap on the
        // recipient zip codes.
        validateLength("senderZipCode", senderZipCode, 0, 80);
        validateLength("senderCity", senderCity, 0, 80);

        // The custom fields are optional free text and are only limited to 80 characters each.
        validateLength("custom1", custom1, 0, 80);
        validateLength("custom2", custom2, 0, 80);
        validateLength("custom3", custom3, 0, 80);
        validateLength("custom4", custom4, 0, 80);
        validateLength("custom5", custom5, 0, 80);

    }

}

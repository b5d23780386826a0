/*
 * Holds the text settings for a letter: recipient address lines, registered-letter and sender
 * details, a batch id, five custom fields and test and print options. Lombok's @Data generates the
 * getters, setters, equals, hashCode and toString.
 */
package com.dravanix.camel.config.model;

import lombok.Data;

@Data
public class EPostLetterConfiguration {
    /**
     * Every field starts null until set, and no field is required here.
     */
    private String addressLine1;
    private String addressLine2;
    private String addressLine3;
    private String addressLine4;
    private String addressLine5;
    private String country;
    private String zipCode;
    private String city;
    private String batchID;
    private String registeredLetter;
    private String registeredLetterAdressLine1;
    private String registeredLetterAdressLine2;
    private String registeredLetterAdressLine3;
    private String registeredLetterZipCode;
    private String registeredLetterCity;
    private String senderAdressLine1;
    private String senderStreet;
    private String senderZipCode;
    private String senderCity;

    private String custom1;
    private String custom2;
    private String custom3;
    private String custom4;
    private String custom5;
    /**
     * Switch-like options such as this, isColor and isDuplex are plain strings, so any text is
     * accepted and nothing is converted or checked here.
     */
    private String testFlag;
    private String testEMail;
    private String isColor;
    private String isDuplex;
    private String testShowRestrictedArea;

}

/*
 * Carries the JSON body for creating a user. Jackson builds it through the no-args constructor and
 * fills fields by the listed JSON keys, while Swagger reads the schema annotations for the API
 * docs. Lombok supplies accessors, equality and both constructors, so the field order here is the
 * parameter order of the all-args constructor.
 */
package com.dravanix.camel.model.rest;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "SecuTransfer User for Create", description = "SecuTransfer User with all fields, that can be set using create calls in this rest api")
public class RestUserForCreate {
    /**
     * Holds the JSON key used below for sendLoginData; being public, other code can refer to the
     * same key instead of repeating the literal.
     */
    public static final String SEND_LOGIN_DATA_PROPERTY = "sendLoginData";

    /**
     * Username and address are the only fields the schema marks required, but nothing in the class
     * checks them, so a body without them still deserializes with nulls.
     */
    @JsonProperty("username")
    @Schema(name = "The username of the user. Can be used to uniquely identify it, but might be changed at any time", example = "mmustermann", requiredMode = Schema.RequiredMode.REQUIRED)
    private String username;

    @JsonProperty("address")
    @Schema(name = "The email address of the user. Can be used to uniquely identify it, but might be changed at any time", example = "m.mustermann@company.example", requiredMode = Schema.RequiredMode.REQUIRED)
    private String address;

    @JsonProperty("firstName")
    @Schema(name = "The first name of the user. May be null", example = "Max")
    private String firstName;

    @JsonProperty("lastName")
    @Schema(name = "The last name (i.e. family name) of the user. May be null", example = "Mustermann")
    private String lastName;

    @JsonProperty("phone")
    @Schema(name = "The phone number of the user. May be null. Might be required for two-factor authentication", example = "+49 160 0000000")
    private String phone;

    @JsonProperty("company")
    @Schema(name = "The company name of the user. May be null", example = "Company GbR")
    private String company;

    @JsonProperty("language")
    @Schema(name = "The language of the user formatted to two letters", example = "en")
    private String language;

    /**
     * Primitive booleans are never null, so NON_NULL never omits them and they are always written.
     * A body that leaves them out keeps the initializer value true, but the all-args constructor
     * replaces it with whatever is passed.
     */
    @JsonProperty("enabled")
    @Schema(name = "Is the user currently enabled")
    private boolean enabled = true;

    @JsonProperty(SEND_LOGIN_DATA_PROPERTY)
    @Schema(name = "When enabled, an email is sent to the address of the new account, which they can use to set their own password. Default is 'true'")
    private boolean sendLoginData = true;
}

/*
 * Carries the JSON body for updating a user, shaped like the create body but with a uuid and
 * without the login-data flag. Jackson fills it through the no-args constructor by the listed
 * keys, and NON_NULL drops null fields on output. Lombok supplies accessors, equality and an
 * all-args constructor whose parameters follow field order.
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
@Schema(name = "SecuTransfer User for Update", description = "SecuTransfer User with all fields, that can be update for a user in this rest api")
public class RestUserForUpdate {
    /**
     * The uuid is the only field the schema marks required here; username and address, which are
     * required on create, may be left out.
     */
    @JsonProperty("uuid")
    @Schema(name = "The uuid of the user. Can be used to uniquely identify it and will never change", example = "0618aa23-cedc-4390-837e-328d06fb8cfa", required = true)
    private String uuid;

    /**
     * String fields absent from the body stay null, and NON_NULL serialization then omits them
     * entirely.
     */
    @JsonProperty("username")
    @Schema(name = "The username of the user. Can be used to uniquely identify it, but might be changed at any time", example = "mmustermann")
    private String username;

    @JsonProperty("address")
    @Schema(name = "The email address of the user. Can be used to uniquely identify it, but might be changed at any time", example = "m.mustermann@company.example")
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
     * Because this is a primitive with initializer true, an update body that omits enabled
     * deserializes to true, the same as one that sends true explicitly.
     */
    @JsonProperty("enabled")
    @Schema(name = "Is the user currently enabled")
    private boolean enabled = true;
}

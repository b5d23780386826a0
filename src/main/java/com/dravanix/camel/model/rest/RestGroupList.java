/*
 * Wraps a list of user group names for a REST operation as a mutable Lombok bean with getters,
 * setters and both constructors, which Jackson can fill through the no-arg constructor.
 */
package com.dravanix.camel.model.rest;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name="SecuTransfer UserGroup List", description="A List of UserGroups as they can be found on the SecuTransfer server")
public class RestGroupList {
    public static final String GROUP_NAMES_PROPERTY = "groupNames";
    /**
     * Names are those stored on the server, so system groups use internal names such as
     * GROUP_EMPLOYEE rather than their display labels; a null list is left out of the JSON.
     */
    @JsonProperty(GROUP_NAMES_PROPERTY)
    @Schema(
            description = "A List of all UserGroups for the operation. Note that these are the names of the groups as they can be found on the SecuTransfer server. System Groups may have a different name as is shown in the SecuTransfer administration UI, for example \"GROUP_EMPLOYEE\"",
            example = "[\"GROUP_EMPLOYEE\", \"Marketing\"]"
    )
    private List<String> groupNames;
}

/*
 * Extends the admin settings with the profile values of one user and the name of the property used
 * to find that user. doValidate runs the admin checks first and then requires that property to be
 * non-blank. Because equals/hashCode use callSuper, two instances are equal only if the server URL
 * and admin user match too.
 */
package com.dravanix.camel.config.component.base;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
public abstract class BaseSecuTransferUserConfiguration extends BaseSecuTransferAdminConfiguration {

    /**
     * A shared constant, so the JSON key and any code that reads it use the same name.
     */
    public static final String PROPERTY_TO_FIND_USERS = "propertyToFindUsers";

    @JsonProperty(PROPERTY_TO_FIND_USERS)
    private String propertyToFindUsers;

    private String username;
    private String address;
    private String userPassword;
    private String firstName;
    private String lastName;
    private String phone;
    private String company;
    private String position;
    private String signature;
    private String language;
    private String userGroups;
    private boolean forceNewPassword = false;

    /**
     * Unlike forceNewPassword, this is a boxed Boolean, so a setter or the all-args constructor
     * can leave it null; the default is false.
     */
    private Boolean removeDomainPartFromUsername = Boolean.FALSE;

    @Override
    public void doValidate(ConfigurationUtil util, RouteDataType type, AssertComponentConfiguration configuration) {
        super.doValidate(util, type, configuration);
        configuration.notBlank(propertyToFindUsers, "This component needs the property \"propertyToFindUsers\" to be able to find the user to update");
    }
}

/*
 * Builds a UserDTO from one table row given as a map. Static default values from a header are
 * applied first. Then each configured column mapping copies that row's value onto the user, so
 * mapped columns override the static values. Property keys are matched without regard to case
 * against a fixed set of aliases, and unknown keys are only logged.
 */
package com.dravanix.camel.routes.usersync.transformer;

import com.dravanix.camel.config.usersync.mappings.SingleColumnToUserPropertyMapping;
import com.dravanix.sdk.base.model.dto.UserDTO;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Body;
import org.apache.camel.Header;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class ListToUserTransformerBean {

    /**
     * All three arguments must be non-null, since the map and list are iterated directly. Example:
     * static {"enabled": "true"} and a mapping from column MAIL to "address", with row {MAIL:
     * "a@b"}, give a user with enabled true and address "a@b".
     */
    public UserDTO transformMapToUser(
            @Header("DravanixMappingConfiguration") List<SingleColumnToUserPropertyMapping> userPropertyMappings,
            @Header("DravanixStaticUserValues") Map<String, Object> staticUserValues,
            @Body Map<String, Object> values) {

        var userToSave = new UserDTO();

        // first apply the static values (mapped values can override them!)
        staticUserValues.forEach((key, value) -> updateUserWithProperty(userToSave, key, value));

        // then apply the mapped values (always overriding already set values)
        for (var mapping : userPropertyMappings) {

            // A column missing from the row and a column holding null both give null here, so in
            // either case any static value set earlier stays on the user.
            var columnValue = values.get(mapping.getColumn());

            // check for column value, we *do not* want to add non existing columns to the user
            if (columnValue == null) {
                log.debug("Could not find table column for required mapping: " + mapping);
                continue;
            }

            // now set the attribute on the user
            updateUserWithProperty(userToSave, mapping.getTarget(), columnValue);

        }

        return userToSave;

    }

    @SuppressFBWarnings(
        value = "CC_CYCLOMATIC_COMPLEXITY",
        justification = "It is necessary to have these many case statements here and splitting it into multiple methods just makes it unreadable"
    )
    protected void updateUserWithProperty(UserDTO userToSave, String property, Object value) {

        // Lower-casing lets "FirstName", "FIRSTNAME" and "firstname" reach the same case. The
        // property key itself must not be null.
        switch (property.toLowerCase()) {

            case "uuid":
                log.debug("Setting property \"{}\" on user as uuid", value);
                // String.valueOf turns any column type into text, for example the number 42 into
                // "42", and a null value into "null".
                userToSave.setUuid(String.valueOf(value));
                break;

            case "username":
                log.debug("Setting property \"{}\" on user as username", value);
                userToSave.setUsername(String.valueOf(value));
                break;

            case "address":
                log.debug("Setting property \"{}\" on user as address", value);
                userToSave.setAddress(String.valueOf(value));
                break;

            case "password":
                // The password value is kept out of the log message, unlike every other case.
                log.debug("Setting property \"****\" on user as password");
                userToSave.setPassword(String.valueOf(value));
                break;

            case "firstname":
                log.debug("Setting property \"{}\" on user as firstName", value);
                userToSave.setFirstName(String.valueOf(value));
                break;

            case "lastname":
                log.debug("Setting property \"{}\" on user as lastName", value);
                userToSave.setLastName(String.valueOf(value));
                break;

            case "phone":
            case "phonenumber":
                log.debug("Setting property \"{}\" on user as phone", value);
                userToSave.setPhone(String.valueOf(value));
                break;

            case "company":
                log.debug("Setting property \"{}\" on user as company", value);
                userToSave.setCompany(String.valueOf(value));
                break;

            case "position":
                log.debug("Setting property \"{}\" on user as position", value);
                userToSave.setPosition(String.valueOf(value));
                break;

            case "signature":
                log.debug("Setting property \"{}\" on user as signature", value);
                userToSave.setSignature(String.valueOf(value));
                break;

            case "language":
            case "lang":
            case "locale":
                log.debug("Setting property \"{}\" on user as language", value);
                userToSave.setLanguage(String.valueOf(value));
                break;

            case "enabled":
            case "enable":
            case "activated":
            case "activate":
                log.debug("Setting property \"{}\" on user as enabled", value);
                // Any value whose text is not "true" (ignoring case), such as "1" or "yes", sets
                // enabled to false.
                userToSave.setEnabled(Boolean.valueOf(String.valueOf(value)));
                break;

            case "group":
            case "groups":
            case "usergroup":
            case "usergroups":
            case "groupname":
            case "groupnames":
            case "usergroupname":
            case "usergroupnames":
                // Group names are added to the collection returned by getUserGroupNames instead of
                // replacing it. Several group-type properties therefore add to one another rather
                // than override.
                var userGroupNames = userToSave.getUserGroupNames();
                // Collection values are taken element by element and each element is trimmed.
                // Elements are not split on commas, and empty elements are kept.
                if (Collection.class.isAssignableFrom(value.getClass())) {
                    ((Collection<?>) value)
                        .stream()
                        .map(String::valueOf)
                        .map(String::trim)
                        .peek(name -> log.debug("Setting property \"{}\" on user as userGroupName", name))
                        .forEach(userGroupNames::add);
                } else {
                    log.debug("Interpreting property \"{}\" as comma separated list and setting it on user as userGroupNames", value);
                    // Example: "a, b,,c" splits into "a", " b", "" and "c". The empty part is
                    // skipped, and the rest are trimmed to "a", "b" and "c".
                    for (var name : String.valueOf(value).split(",")) {
                        if (StringUtils.isNotEmpty(name)) {
                            userGroupNames.add(name.trim());
                        }
                    }
                }
                break;

            default:
                // An unknown key leaves the user unchanged and does not stop the remaining
                // mappings.
                log.warn("Could not set property \"{}\" on user, because target property key \"{}\" is unknown", value, property);

        }

    }

}

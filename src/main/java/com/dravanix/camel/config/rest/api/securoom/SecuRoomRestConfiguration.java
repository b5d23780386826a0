/*
 * Binds the processes.restapi.securoom settings into one list of endpoint configurations per
 * operation, then checks the entries and rewrites their URLs once binding is done. Spring calls
 * prepareAndValidate once, after it has set the properties. When licensed is false, no entry is
 * checked or changed. Otherwise every entry in every list is validated first, and only after that
 * does each URL go through RestHelper.prepareUrlForCamelDsl. If any validate call throws, no URL
 * has been rewritten yet.
 */
package com.dravanix.camel.config.rest.api.securoom;

import com.dravanix.camel.config.rest.api.BaseRestEndpointConfiguration;
import com.dravanix.camel.routes.helper.RestHelper;

import jakarta.annotation.PostConstruct;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "processes.restapi.securoom")
@NoArgsConstructor
@Data
public class SecuRoomRestConfiguration {
    /**
     * Defaults to false, so when this property is absent the lists are bound but never validated
     * or prepared.
     */
    private boolean licensed = false;
    /**
     * Each list defaults to an empty immutable list, so an operation missing from configuration is
     * simply skipped by the forEach loops below.
     */
    private List<CreateDataroomEndpointConfiguration> createDataroom = List.of();
    private List<CreateFolderEndpointConfiguration> createFolder = List.of();
    private List<AssignAccessRoleEndpointConfiguration> assignAccessRole = List.of();
    private List<RevokeAllAccessOfUserEndpointConfiguration> revokeAllAccessOfUser = List.of();
    private List<RevokeAccessForFolderEndpointConfiguration> revokeAccessForFolder = List.of();
    private List<FindAccessRolesEndpointConfiguration> findAccessRoles = List.of();
    private List<FileActivityReportForDataroomEndpointConfiguration> fileActivityReportForDataroom = List.of();

    /**
     * Rewrites URLs in place and must run after validate. Calling it a second time would pass an
     * already prepared URL through the helper again.
     */
    protected void prepare() {
        getCreateDataroom().forEach(this::prepareUrl);
        getCreateFolder().forEach(this::prepareUrl);
        getAssignAccessRole().forEach(this::prepareUrl);
        getRevokeAllAccessOfUser().forEach(this::prepareUrl);
        getRevokeAccessForFolder().forEach(this::prepareUrl);
        getFindAccessRoles().forEach(this::prepareUrl);
        getFileActivityReportForDataroom().forEach(this::prepareUrl);
    }

    @PostConstruct
    public void prepareAndValidate() {
        // An unlicensed setup returns before validate, so its endpoint settings are neither
        // checked nor rewritten.
        if (!licensed) {
            return;
        }
        validate();
        prepare();
    }

    /**
     * Replaces the endpoint's URL with the helper's result, and the original string is not kept.
     */
    protected void prepareUrl(BaseRestEndpointConfiguration configuration) {
        configuration.setUrl(RestHelper.prepareUrlForCamelDsl(configuration.getUrl()));
    }

    /**
     * Calls each entry's own validate, list by list, in the same order that prepare uses.
     */
    protected void validate() {
        getCreateDataroom().forEach(BaseRestEndpointConfiguration::validate);
        getCreateFolder().forEach(BaseRestEndpointConfiguration::validate);
        getAssignAccessRole().forEach(BaseRestEndpointConfiguration::validate);
        getRevokeAllAccessOfUser().forEach(BaseRestEndpointConfiguration::validate);
        getRevokeAccessForFolder().forEach(BaseRestEndpointConfiguration::validate);
        getFindAccessRoles().forEach(BaseRestEndpointConfiguration::validate);
        getFileActivityReportForDataroom().forEach(BaseRestEndpointConfiguration::validate);
    }
}

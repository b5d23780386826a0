/*
 * Binds the endpoint lists under processes.restapi.administration and, once Spring has filled
 * them, checks and rewrites each entry's URL. There are ten lists, one per user-administration
 * operation, and every entry extends BaseRestEndpointConfiguration. prepareAndValidate is the
 * single entry point. It does nothing unless licensed is true. Otherwise it runs validate over
 * every list and then prepare, which replaces each entry's URL with the value
 * RestHelper.prepareUrlForCamelDsl returns for it.
 */
package com.dravanix.camel.config.rest.api.admin;

import com.dravanix.camel.config.rest.api.BaseRestEndpointConfiguration;
import com.dravanix.camel.routes.helper.RestHelper;

import jakarta.annotation.PostConstruct;

import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties(prefix = "processes.restapi.administration")
public class AdministratorRestConfiguration {

    /**
     * Defaults to false, so when the property is unset every entry stays unvalidated and keeps its
     * URL as bound.
     */
    private boolean licensed = false;

    /**
     * Each list starts as an empty immutable List.of(), so an operation with no configured entries
     * adds no work to validate or prepare.
     */
    private List<CreateUserEndpointConfiguration> createUser = List.of();
    private List<GetUserEndpointConfiguration> getUser = List.of();
    private List<UpdateUserEndpointConfiguration> updateUser = List.of();
    private List<DeleteUserEndpointConfiguration> deleteUser = List.of();
    private List<SetPasswordEndpointConfiguration> setPassword = List.of();
    private List<PromptChangePasswordEndpointConfiguration> promptChangePassword = List.of();
    private List<DeleteSecuPassEndpointConfiguration> deleteSecuPass = List.of();
    private List<UserAddGroupsEndpointConfiguration> userAddGroups = List.of();
    private List<UserRemoveGroupsEndpointConfiguration> userRemoveGroups = List.of();
    private List<UserSetGroupsEndpointConfiguration> userSetGroups = List.of();

    /**
     * Changes entries in place, so calling it a second time would pass an already rewritten URL
     * through prepareUrl again.
     */
    protected void prepare() {
        getCreateUser().forEach(this::prepareUrl);
        getGetUser().forEach(this::prepareUrl);
        getUpdateUser().forEach(this::prepareUrl);
        getDeleteUser().forEach(this::prepareUrl);
        getSetPassword().forEach(this::prepareUrl);
        getPromptChangePassword().forEach(this::prepareUrl);
        getDeleteSecuPass().forEach(this::prepareUrl);
        getUserAddGroups().forEach(this::prepareUrl);
        getUserRemoveGroups().forEach(this::prepareUrl);
        getUserSetGroups().forEach(this::prepareUrl);
    }

    @PostConstruct
    public void prepareAndValidate() {
        if (!isLicensed()) {
            return;
        }
        // Validation runs first so that each check sees the URL as configured, before prepare
        // rewrites it; if any validate call throws, prepare never runs.
        validate();
        prepare();
    }

    protected void prepareUrl(BaseRestEndpointConfiguration configuration) {
        configuration.setUrl(RestHelper.prepareUrlForCamelDsl(configuration.getUrl()));
    }

    protected void validate() {
        getCreateUser().forEach(BaseRestEndpointConfiguration::validate);
        getGetUser().forEach(BaseRestEndpointConfiguration::validate);
        getUpdateUser().forEach(BaseRestEndpointConfiguration::validate);
        getDeleteUser().forEach(BaseRestEndpointConfiguration::validate);
        getSetPassword().forEach(BaseRestEndpointConfiguration::validate);
        getPromptChangePassword().forEach(BaseRestEndpointConfiguration::validate);
        getDeleteSecuPass().forEach(BaseRestEndpointConfiguration::validate);
        getUserAddGroups().forEach(BaseRestEndpointConfiguration::validate);
        getUserRemoveGroups().forEach(BaseRestEndpointConfiguration::validate);
        getUserSetGroups().forEach(BaseRestEndpointConfiguration::validate);
    }

}

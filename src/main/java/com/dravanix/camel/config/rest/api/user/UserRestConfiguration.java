/*
 * Binds the user REST API settings under processes.restapi.user. After binding, the
 * download-amounts endpoints are validated, then their URLs are rewritten for the Camel DSL, but
 * only when the feature is licensed.
 */
package com.dravanix.camel.config.rest.api.user;

import com.dravanix.camel.config.rest.api.BaseRestEndpointConfiguration;
import com.dravanix.camel.routes.helper.RestHelper;

import jakarta.annotation.PostConstruct;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@NoArgsConstructor
@ConfigurationProperties(prefix = "processes.restapi.user")
@Data
@Configuration
public class UserRestConfiguration {

    private boolean licensed = false;

    /**
     * Defaults to an empty list, so validation and preparation do nothing when no endpoints are
     * configured.
     */
    private List<DeliveryDownloadAmountsConfiguration> downloadAmounts = List.of();

    protected void prepare() {
        getDownloadAmounts().forEach(this::prepareUrl);
    }

    @PostConstruct
    public void prepareAndValidate() {
        // When unlicensed, entries stay as bound, neither validated nor rewritten.
        if (!licensed) {
            return;
        }
        // Every entry is validated before any URL is rewritten, so the checks see the URLs as
        // configured.
        validate();
        prepare();
    }

    protected void prepareUrl(BaseRestEndpointConfiguration endpointConfiguration) {
        endpointConfiguration.setUrl(RestHelper.prepareUrlForCamelDsl(endpointConfiguration.getUrl()));
    }

    protected void validate() {
        getDownloadAmounts().forEach(BaseRestEndpointConfiguration::validate);
    }

}

/*
 * Abstract base for route component settings that need an DRAVANIX server URL and an admin user.
 * Lombok generates the accessors, equals/hashCode and both constructors, and doValidate rejects
 * either value when it is blank.
 */
package com.dravanix.camel.config.component.base;

import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public abstract class BaseSecuTransferAdminConfiguration implements RouteComponentConfiguration {
    private String dravanixServerUrl;
    private String adminUser;

    /**
     * Subclasses add their own checks by calling this first, as the user configuration does.
     */
    @Override
    public void doValidate(ConfigurationUtil util, RouteDataType type, AssertComponentConfiguration configuration) {
        configuration.notBlank(dravanixServerUrl, "This component needs the property \"dravanixServerUrl\" configured");
        configuration.notBlank(adminUser, "This component needs the property \"adminUser\" configured");
    }
}

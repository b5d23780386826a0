/*
 * Configures a mail-only route step that is built by SecuFormMessageComponent and offered only for
 * the META_DATA component types. Its single setting decides whether the metadata attachment is
 * removed. Validation rejects the setting when it is unset, so true and false are both accepted
 * but null is not.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.SecuFormMessageComponent;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@RouteConfigurationType(name = "SecuFormMessage")
@NoArgsConstructor
@AllArgsConstructor
public class SecuFormMessageConfiguration implements RouteComponentConfiguration {
    /**
     * The field is boxed rather than primitive, so a missing value stays null and doValidate can
     * catch it instead of it silently becoming false.
     */
    private Boolean removeMetaDataAttachment;

    @Override
    public void doValidate(
            ConfigurationUtil util,
            RouteDataType dataType,
            AssertComponentConfiguration assertComponentConfiguration) {
        assertComponentConfiguration.notNull(
                removeMetaDataAttachment,
                "The \"removeMetaDataAttachment\" property may not be empty");
    }

    @Override
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return SecuFormMessageComponent.class;
    }

    @Override
    public Set<ComponentType> supportedComponentTypes() {
        return ComponentType.META_DATA;
    }

    @Override
    public Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }
}

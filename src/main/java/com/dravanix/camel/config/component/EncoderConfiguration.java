/*
 * Configures an encoding step that writes an encoded value into the property named by
 * targetProperty. The step works on mail route data and is placed as a metadata component.
 * Encoding lists the allowed schemes, and URL is currently the only one. EncoderComponent builds
 * the step from this configuration.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.EncoderComponent;
import com.google.common.base.Joiner;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
@RouteConfigurationType(name = "Encoder")
public class EncoderConfiguration implements RouteComponentConfiguration {

    private String targetProperty;
    private Encoding encoding;

    @Override
    public void doValidate(final ConfigurationUtil util, final RouteDataType type, final AssertComponentConfiguration helper) {
        // The message lists every Encoding constant joined with ", ", which now gives "Possible
        // values: URL", so it stays current when constants are added.
        helper.notNull(encoding, "The \"encoding\" may not be empty. Possible values: " + Joiner.on(", ").join(Encoding.values()));
        helper.notBlank(targetProperty, "The \"targetProperty\" may not be empty");
    }

    @Override
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return EncoderComponent.class;
    }

    @Override
    public Set<ComponentType> supportedComponentTypes() {
        // It can be placed only where the META_DATA component set allows.
        return ComponentType.META_DATA;
    }

    @Override
    public Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }

    /**
     * A config value is accepted only if it matches a constant here. Adding one also adds it to
     * the validation message.
     */
    public enum Encoding {
        URL
    }
}

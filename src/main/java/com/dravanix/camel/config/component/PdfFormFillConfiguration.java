/*
 * Configuration for a route component that fills in PDF forms, bound to PdfFormFillComponent and
 * accepted for every component type except consumer, on mail data only. It holds where the
 * template comes from, the list of field mappings and output options. Validation requires a
 * template location, a non-blank local path when that location is LOCAL, and at least one mapping.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.component.base.FileProcessingComponentConfiguration;
import com.dravanix.camel.config.component.formfill.SingleFormFillConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.PdfFormFillComponent;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

@Data
@RouteConfigurationType(name = "PdfFormFill", alternativeNames = {"FormFillPdf"})
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
public class PdfFormFillConfiguration extends FileProcessingComponentConfiguration {
    // Checked first in validate. If it is null, the LOCAL path check below still passes, so only
    // the missing-location message results.
    private TemplateLocation templateLocation;
    private String localTemplatePath;
    private List<SingleFormFillConfiguration> mappings;
    // Defaults to false when the option is not configured.
    private boolean removeFormFields = false;
    private String newFileNameTemplate;

    @Override
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return PdfFormFillComponent.class;
    }

    // Accepts the mappings as a map, such as a keyed configuration block: the keys are discarded
    // and the values are copied into a new list in the map's iteration order. A null map throws a
    // NullPointerException from values().
    @SuppressWarnings("unused")
    public void setMappings(Map<?, SingleFormFillConfiguration> mappings) {
        this.mappings = new ArrayList<>(mappings.values());
    }

    @Override
    public Set<ComponentType> supportedComponentTypes() {
        return ComponentType.ALL_EXCEPT_CONSUMER;
    }

    @Override
    public Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }

    @Override
    @SuppressWarnings("checkstyle:LineLength")
    public void validate(ConfigurationUtil configurationUtil, RouteDataType rowDataType, AssertComponentConfiguration assertUtil) {
        assertUtil.notNull(templateLocation, "The \"templateLocation\" may not be empty. Possible values: " + Joiner.on(", ").join(TemplateLocation.values()));
        // Passes for ATTACHED or a null location without looking at the path; with LOCAL a null,
        // empty or whitespace-only path such as "  " is rejected.
        assertUtil.isTrue(templateLocation != TemplateLocation.LOCAL || !StringUtils.isBlank(localTemplatePath), "The path to the local template file has to be set");
        // Checked last, so a configuration without mappings fails even when the template settings
        // are valid.
        assertUtil.notEmpty(mappings, "There should be at least one mapping");
    }

    public enum TemplateLocation {ATTACHED, LOCAL}
}

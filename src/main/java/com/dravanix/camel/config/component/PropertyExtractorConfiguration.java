/*
 * Configuration for a metadata component that pulls values out of an existing property using a
 * regular expression, bound to PropertyExtractorComponent for mail data. Validation checks the
 * source property name and then the regex, reporting at most one regex problem. The regex must
 * contain at least one named match group, since the group names are what the extracted values are
 * keyed by in the component that uses them.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.regex.PatternMatcher;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.PropertyExtractorComponent;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

@Data
@RouteConfigurationType(name = "PropertyExtractor")
@AllArgsConstructor
@NoArgsConstructor
public class PropertyExtractorConfiguration implements RouteComponentConfiguration {

    private String sourceProperty;
    private String extractionRegex;

    @Override
    public void doValidate(ConfigurationUtil configurationUtil, RouteDataType rowDataType, AssertComponentConfiguration assertUtil) {
        // Runs independently of the regex checks, so one bad configuration can produce both a
        // source and a regex message.
        assertUtil.notBlank(sourceProperty, "The property \"sourceProperty\" may not be empty");
        // The else-if keeps the group check off blank input, so an empty regex yields only the
        // "may not be empty" message.
        if (StringUtils.isBlank(extractionRegex)) {
            assertUtil.rejectWithMessage("The property \"extractionRegex\" may not be empty");
        } else if (!PatternMatcher.NAMED_MATCH_GROUP_REGEX.matcher(extractionRegex).find()) {
            assertUtil.rejectWithMessage("There are no matching groups in the \"extractionRegex\". Make sure to add a matching group to extract properties");
        }
    }

    @NonNull
    @Override
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return PropertyExtractorComponent.class;
    }

    @NonNull
    @Override
    public Set<ComponentType> supportedComponentTypes() {
        return ComponentType.META_DATA;
    }

    @NonNull
    @Override
    public Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }
}

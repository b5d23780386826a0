/*
 * Adds, for each file the file-processing route handles, a step that matches the configured
 * FilePattern against the file's name and merges the resulting map into the mail. routeForEachFile
 * first stores the configuration as an exchange property. Camel then calls extractProperties,
 * which binds that property and the FileToProcess property by name. The returned map is passed
 * with the mail to RouteUtil.updateMailWithProperties.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.FileNameConfiguration;
import com.dravanix.camel.model.datatype.file.RouteFile;
import com.dravanix.camel.regex.PatternMatcher;
import com.dravanix.camel.route.FileProcessingRouteBuilder;
import com.dravanix.camel.route.RouteUtil;

import java.util.Map;

import lombok.NonNull;

import org.apache.camel.ExchangeProperty;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.model.RouteDefinition;

/**
 * Configures a route to parse a filename using the configured regex 'FilePattern' with named capturing groups,
 * e.g., "(?<exampleKey>...)". Extracted keys will be used as mail additional properties.
 */

public class FileNameComponent extends FileProcessingRouteBuilder<FileNameConfiguration> {

    /**
     * Must stay equal to the name used in the ${exchangeProperty.properties} expression of the
     * bean call in routeForEachFile, or the update receives no map.
     */
    private static final String PROPERTIES = "properties";
    private static final String CONFIGURATION = "Configuration";

    public FileNameComponent(@NonNull String routeName, @NonNull ComponentType componentType,
                             Integer sortOrder, String prefix, String suffix, String group,
                             @NonNull FileNameConfiguration configuration,
                             @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, sortOrder, prefix, suffix, group, configuration, routeUtil);
    }

    public static Map<String, String> extractProperties(@ExchangeProperty(CONFIGURATION) FileNameConfiguration config,
                                                        @ExchangeProperty("FileToProcess") RouteFile file) {
        return PatternMatcher.findNamedMatchesInStringForRegex(config.getFilePattern(), file.getName());
    }

    @Override
    protected ProcessorDefinition<?> routeForEachFile(RouteDefinition eachFileRouteDefinition) {
        // The CONFIGURATION property must be set before the method call because extractProperties
        // takes the configuration from it; the * argument hands the current body to
        // updateMailWithProperties.
        return eachFileRouteDefinition
                .setProperty(CONFIGURATION, constant(getConfiguration()))
                .setProperty(PROPERTIES, method(FileNameComponent.class, "extractProperties"))
                .bean(RouteUtil.class, "updateMailWithProperties(*,${exchangeProperty.properties})");
    }
}

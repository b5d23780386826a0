/*
 * Holds and checks the settings for a route step that reads a file's content, typed as XML, JSON
 * or PDF. The step can also carry regular expressions used to pull properties out of the content.
 * Route building asks getRouteComponentBuilderClass for the component class and uses the two
 * supported* sets to decide where the step may be placed. validate needs a fileType in every case,
 * and for PDF it also needs one or more regular expressions that compile.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.component.base.FileProcessingComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.FileContentComponent;
import com.google.common.base.Joiner;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Configuration of the component that reads the content of a file.
 * The property "fileType" is required. When reading a {@link FileType#PDF} file, at least one valid
 * regular expression has to be given in "propertyExtractionRegularExpressions".
 */
@Data
@EqualsAndHashCode(callSuper = true)
@RouteConfigurationType(name = "FileContent")
@NoArgsConstructor
public class FileContentConfiguration extends FileProcessingComponentConfiguration {

    private FileType fileType;
    /**
     * Holds the regular expressions. The constructor stores a read-only view and the map-based
     * setter stores a mutable HashSet, so whether the set can be changed depends on which path
     * filled it.
     */
    private Set<String> propertyExtractionRegularExpressions;

    public FileContentConfiguration(final String fileContentReaderName,
                                    final boolean keepFilesBinary,
                                    final boolean keepValueAsArray,
                                    final boolean processMultiPartAsIndividualFiles,
                                    final FileType fileType,
                                    final Set<String> propertyExtractionRegularExpressions) {
        super(fileContentReaderName, keepFilesBinary, keepValueAsArray, processMultiPartAsIndividualFiles);
        this.fileType = fileType;
        // Collections.unmodifiableSet throws NullPointerException for a null set, so this
        // constructor needs a non-null collection even for XML or JSON.
        this.propertyExtractionRegularExpressions = Collections.unmodifiableSet(propertyExtractionRegularExpressions);
    }

    @Override
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return FileContentComponent.class;
    }

    /**
     * Only the values of the given map are kept as regular expressions.
     */
    public void setPropertyExtractionRegularExpressions(final Map<?, String> propertyExtractionRegularExpressions) {
        // Map keys are dropped and duplicate values collapse: {a:"x", b:"x", c:"y"} becomes the
        // set {"x", "y"}. The previous set is replaced, not merged, and a null map fails on
        // values().
        this.propertyExtractionRegularExpressions = new HashSet<>(propertyExtractionRegularExpressions.values());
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
    public void validate(final ConfigurationUtil util, final RouteDataType pathDataType, final AssertComponentConfiguration config) {
        // The message lists the allowed values, joined as "XML, JSON, PDF".
        config.notNull(fileType, "The \"fileType\" may not be empty. Possible values: " + Joiner.on(", ").join(FileType.values()));
        // Only PDF needs regular expressions; XML and JSON pass validation with any value here,
        // even null.
        if (fileType == FileType.PDF) {
            // isEmpty is true for both null and an empty set, so both are rejected the same way.
            if (CollectionUtils.isEmpty(propertyExtractionRegularExpressions)) {
                config.rejectWithMessage("When reading a pdf file, there should be at least one propertyExtractionRegularExpression(s)");
            } else {
                // Every entry is tried in turn, so one bad expression does not stop the others
                // from being compiled.
                for (final String s : propertyExtractionRegularExpressions) {
                    try {
                        // Only compiled to test the syntax; the Pattern is thrown away.
                        Pattern.compile(s);
                    } catch (Exception e) {
                        config.rejectWithMessage("propertyExtractionRegularExpression \"" + s + "\" is not a valid regular expression: " + e.getMessage());
                    }
                }
            }
        }
    }

    public enum FileType {
        XML, JSON, PDF
    }
}

/*
 * Configuration for a PDF merge component, built by PdfMergeComponent and usable only as a
 * producer or processor on mail data. It names the merged output file and gives a file name regex
 * plus two flags, all with defaults except the output name. Validation requires a non-blank output
 * name and checks that the regex compiles.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.PdfMergeComponent;

import java.util.Set;
import java.util.regex.Pattern;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@RouteConfigurationType(name = "PdfMerge")
@NoArgsConstructor
@AllArgsConstructor
public class PdfMergeComponentConfiguration implements RouteComponentConfiguration {

    private String mergedPdfFileName;
    /**
     * The default ".*" matches any name, so without configuration every file is eligible.
     */
    private String matchingFileRegex = ".*";
    private boolean deleteOriginalAfterMerge = true;
    private boolean suppressErrorMessageNotSufficientAmountFiles = true;

    @Override
    public void doValidate(
            ConfigurationUtil configurationUtil,
            RouteDataType rowDataType,
            AssertComponentConfiguration assertUtil) {
        // Blank names fail here, but the regex check below still runs afterwards.
        assertUtil.notBlank(
                mergedPdfFileName,
                "This component needs the property \"mergedPdfFileName\" configured");
        try {
            // The compiled pattern is discarded; compiling only proves the syntax. A null regex
            // throws NullPointerException, which the catch also turns into a rejection, for
            // example "[a-" gives a syntax error message.
            Pattern.compile(matchingFileRegex);
        } catch (Exception e) {
            assertUtil.rejectWithMessage(
                    "matchingFileRegex \"" + matchingFileRegex + "\" is not a valid regular expression: " + e.getMessage());
        }
    }

    @NonNull
    @Override
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return PdfMergeComponent.class;
    }

    @NonNull
    @Override
    public Set<ComponentType> supportedComponentTypes() {
        // Consumer is deliberately absent, unlike the ALL_EXCEPT_CONSUMER set used elsewhere, so
        // any type beyond these two is refused too.
        return Set.of(
                ComponentType.PRODUCER,
                ComponentType.PROCESSOR);
    }

    @NonNull
    @Override
    public Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }
}

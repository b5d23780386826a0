/*
 * Holds the two settings for turning XML into a PDF: an XSLT style sheet path and a template for
 * the PDF file name. validate rejects either value when it is blank. XMLToPDFComponent builds the
 * step, which accepts only mail data and the META_DATA component types.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.component.base.FileProcessingComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.XMLToPDFComponent;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@ToString
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
@RouteConfigurationType(name = "XMLToPDF")
public class XMLToPDFConfiguration extends FileProcessingComponentConfiguration {

    /**
     * Must be non-blank for validate to pass; this class makes no other check on the path.
     */
    @Getter @Setter
    private String xsltStyleSheetPath;

    @Getter @Setter
    private String pdfFileNameTemplate;

    @Override
    public void validate(ConfigurationUtil cfgUtil, RouteDataType dataType, AssertComponentConfiguration verifiableConfig) {
        // Both checks go through verifiableConfig, so a blank path and a blank template are each
        // reported with their own message.
        verifiableConfig.notBlank(xsltStyleSheetPath,
                "The \"xsltStyleSheetPath\" may not be empty and has to point to an existing file");
        verifiableConfig.notBlank(pdfFileNameTemplate, "The \"pdfFileNameTemplate\" may not be empty");
    }

    @NonNull
    @Override
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return XMLToPDFComponent.class;
    }

    @NonNull
    @Override
    public Set<ComponentType> supportedComponentTypes() {
        // Narrower than the ALL_EXCEPT_CONSUMER set that the other two configurations return.
        return ComponentType.META_DATA;
    }

    @NonNull
    @Override
    public Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }
}

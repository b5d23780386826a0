/*
 * Holds the settings for a step that splits a PDF by page or by keyword and puts the results on a
 * queue, and registers it as SplitPdf or PdfSplit. It names SplitPdfComponent as its builder and
 * accepts only mail data, for every component type except the consumer. validate checks the split
 * settings, the extraction expressions, the file name template and the queue. It then fills
 * persistMessages from the delay when that was left unset, so the queue getters depend on validate
 * having run.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.component.base.FileProcessingComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.queue.QueueMessageConfiguration;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.SplitPdfComponent;
import com.google.common.base.Joiner;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@ToString
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
@RouteConfigurationType(name = "SplitPdf", alternativeNames = "PdfSplit")
public class SplitPdfConfiguration extends FileProcessingComponentConfiguration implements QueueMessageConfiguration {

    /**
     * Decides which extra setting validate demands: KEYWORD needs splittingRegularExpression, PAGE
     * needs pageNum.
     */
    public enum SplitType {
        PAGE, KEYWORD
    }

    @Getter @Setter
    private SplitType splitType;

    @Getter @Setter
    private String splittingRegularExpression;

    @Getter @Setter
    private Integer pageNum;

    @Getter
    private Set<String> propertyExtractionsRegularExpressions;

    @Getter @Setter
    private String newFileNameTemplate;

    @Getter @Setter
    private String queueName;

    /**
     * Defaults to 0, meaning no delivery delay and, when persistMessages is unset, no persistence.
     */
    @Getter @Setter
    private long sendMessageDelayInSeconds = 0;

    @Getter @Setter
    private Boolean persistMessages;

    @Override
    public long getDeliveryDelayInMS() {
        // Converts seconds to milliseconds, so 5 becomes 5000.
        return sendMessageDelayInSeconds * 1000;
    }

    @Override
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return SplitPdfComponent.class;
    }

    @Override
    public boolean isPersistMessages() {
        // Unboxes the Boolean, so validate must already have replaced a null value.
        return persistMessages;
    }

    public void setPropertyExtractionsRegularExpressions(Map<?, String> propertyExtractionsRegularExpressions) {
        // Keeps only the map's values, dropping the keys and merging equal expressions, so {a=x,
        // b=x} becomes {x}.
        this.propertyExtractionsRegularExpressions = new HashSet<>(propertyExtractionsRegularExpressions.values());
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
    public void validate(ConfigurationUtil cfgUtil, RouteDataType dataType, AssertComponentConfiguration verifiableConfig) {
        verifiableConfig.notNull(splitType, "The \"splitType\" may not be empty. " +
                        "Possible values: " + Joiner.on(", ").join(SplitType.values()));
        // Each of these two checks passes for the other split type; a null splitType is already
        // reported by the notNull check above.
        verifiableConfig.isTrue(splitType != SplitType.KEYWORD || !StringUtils.isBlank(splittingRegularExpression), "The \"splittingRegularExpresion\" may not be empty when the splitType is " + SplitType.KEYWORD);
        verifiableConfig.isTrue(splitType != SplitType.PAGE || pageNum != null, "The \"pageNum\" may not be empty when the splitType is " + SplitType.PAGE);
        verifiableConfig.notEmpty(propertyExtractionsRegularExpressions, "At least one \"propertyExtractionsRegularExpressions\" should be configured");
        verifiableConfig.notBlank(newFileNameTemplate, "The \"newFileNameTemplate\" may not be empty");
        cfgUtil.validateQueue(queueName, dataType, verifiableConfig);
        // An explicit value is kept; otherwise any delay above 0 turns persistence on, so 30 gives
        // true and 0 gives false.
        if (persistMessages == null) {
            persistMessages = sendMessageDelayInSeconds > 0;
        }
    }
}

/*
 * Turns a mail carrying SecuForm metadata into a SecuForm message. It looks for attachments whose
 * name equals the configured metadata file name. Exactly one match is converted through
 * SecuFormMessageHandler.fromMetaDataFile and can optionally be removed from the mail. More than
 * one match is rejected. With no match it logs a warning and falls back to fromMailBody.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.SecuFormMessageConfiguration;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.SecuFormMessageHandler;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NonNull;

import org.apache.camel.LoggingLevel;
import org.apache.camel.model.ProcessorDefinition;

@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class SecuFormMessageComponent extends RouteComponentBuilder<SecuFormMessageConfiguration> {

    /**
     * Message of the IllegalArgumentException thrown when two or more attachments carry the
     * metadata file name.
     */
    protected final static String MORE_THAN_ONE_META_DATA_FILE_EXCEPTION_MESSAGE =
            "More than one file containing secuform metadata were found";
    /**
     * Configuration key written into the SpEL expression as a {{...}} placeholder, so Camel puts
     * the configured file name in before the filter runs.
     */
    private final static String SECUFORM_FILENAME_PROPERTY_KEY = "dravanix.secuform.metadata.filename";

    public SecuFormMessageComponent(@NonNull String routeName, @NonNull ComponentType componentType, Integer order,
                                    String description, String category, String alias,
                                    @NonNull SecuFormMessageConfiguration configuration, @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, order, description, category, alias, configuration, routeUtil);
    }

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        // The SpEL selection body.files.?[...] always yields a list, possibly empty. The size
        // checks pick the branch: for example, two matching attachments throw, one is unwrapped
        // with [0] before fromMetaDataFile reads it, and zero takes the fallback. Whether the
        // attachment is removed is decided once, from getRemoveMetaDataAttachment, when the route
        // is built.
        return getRouteUtil()
                .from(this)
                .setProperty("secuformMetaDataFile")
                .spel("#{body.files.?[name == '{{" + SECUFORM_FILENAME_PROPERTY_KEY + "}}']}")
                .choice()
                .when(simple("${exchangeProperty.secuformMetaDataFile.size()} > 1"))
                .throwException(IllegalArgumentException.class, MORE_THAN_ONE_META_DATA_FILE_EXCEPTION_MESSAGE)
                .endChoice()
                .when(simple("${exchangeProperty.secuformMetaDataFile.size()} == 1"))
                .setProperty("secuformMetaDataFile")
                .simple("${exchangeProperty.secuformMetaDataFile[0]}")
                .bean(SecuFormMessageHandler.class, "fromMetaDataFile")
                .choice()
                .when(constant(getConfiguration().getRemoveMetaDataAttachment()))
                .bean(SecuFormMessageHandler.class, "removeMetaDataFileFromMail")
                .endChoice()
                .end()
                .endChoice()
                .otherwise()
                .log(LoggingLevel.WARN, "Could not find SecuForm MetaData as an attachment on the mail (expected file name: \"{{" + SECUFORM_FILENAME_PROPERTY_KEY + "}}\")."
                        + " Trying to load it via the mail body, which has been deprecated.")
                .bean(SecuFormMessageHandler.class, "fromMailBody")
                .endChoice()
                .end();
    }
}

/*
 * Builds a route step that filters a mail's attachments and then replaces the mail's attachments
 * entry with the value of the exchange property RouteFilesCollectFromFileFilter. The steps run in
 * a fixed order. First a MailAttachmentFilter applies a per file and attachment test. Then the
 * attachments entry is removed from the mail. Finally it is rewritten from that property.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.AttachmentsFilterConfiguration;
import com.dravanix.camel.processor.MailAttachmentFilter;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NonNull;

import org.apache.camel.model.ProcessorDefinition;

/**
 * Filter attachments to only have files that are in additionally passed route files.
 * <code>
 * <p><i>{@code
 * from("route:start")
 *   .process(attachmentsFilter)
 * }<i></p>
 * </code>
 *
 *
 * @see com.dravanix.camel.config.component.AttachmentsFilterConfiguration
 */
@SuppressFBWarnings(justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value", value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY")
public class AttachmentsFilterComponent extends RouteComponentBuilder<AttachmentsFilterConfiguration> {

    public AttachmentsFilterComponent(@NonNull String routeName,
                                      @NonNull ComponentType componentType,
                                      final Integer componentPriority,
                                      final String componentDisplayName,
                                      final String componentDescription,
                                      final String componentCategory,
                                      @NonNull AttachmentsFilterConfiguration configuration,
                                      @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, componentPriority, componentDisplayName, componentDescription, componentCategory, configuration, routeUtil);
    }

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        // The test returns true for every pair when isRemoveNonExistant is off, and otherwise only
        // when file.exists() is true. The attachments entry is removed before
        // updateMailWithProperty writes it, so the result carries the property's value rather than
        // a mix with the old entry.
        return getRouteUtil().from(this)
                .process(new MailAttachmentFilter((file, attachment) -> !getConfiguration().isRemoveNonExistant() || file.exists()))
                .bean(RouteUtil.class, "removePropertyFromMail(*,\"attachments\")")
                .bean(RouteUtil.class, "updateMailWithProperty(*,\"attachments\",${exchangeProperty."
                        + "RouteFilesCollectFromFileFilter})");

    }
}

/*
 * Sends the one PDF of a mail as a letter through the e-post API. routeForEachFile builds an
 * EPostLetter in the exchange property named by EPostLetterHelper.LETTER_PROPERTY_NAME: the letter
 * fields come from the letter configuration with the mail's values substituted, the data is the
 * Base64 encoded PDF, and the cover letter is the configured file or the bundled colour or
 * black-and-white one. The validated letter is sent as JSON with the bearer token of the configured
 * credentials, through a header filter that lets only the token header pass. The mail is kept in
 * OriginalMessageBody and becomes the body again afterwards.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.EPostConfiguration;
import com.dravanix.camel.epost.EPostApi;
import com.dravanix.camel.epost.EPostLetterHelper;
import com.dravanix.camel.epost.EPostSessionStore;
import com.dravanix.camel.epost.model.EPostLetter;
import com.dravanix.camel.model.datatype.file.RouteFile;
import com.dravanix.camel.processor.filter.AllowListHttpHeaderFilter;
import com.dravanix.camel.processor.validator.PDFValidationException;
import com.dravanix.camel.route.FileProcessingRouteBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.Objects;
import java.util.function.Supplier;

import lombok.NonNull;

import org.apache.camel.Body;
import org.apache.camel.Exchange;
import org.apache.camel.ExchangeProperty;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.model.RouteDefinition;
import org.apache.camel.model.dataformat.JsonLibrary;
import org.apache.camel.support.CamelContextHelper;
import org.apache.commons.lang3.StringUtils;
import org.springframework.http.MediaType;

/**
 * This component sends the PDF attached to a mail as a letter using the e-post API.
 * <p>
 *
 * @see EPostConfiguration
 */
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
        justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class EPostComponent extends FileProcessingRouteBuilder<EPostConfiguration> {

    /**
     * Exchange property holding the template parser created from the mail.
     */
    private static final String TEMPLATE_PARSER_PROPERTY = "TemplateParser";

    /**
     * Exchange property holding the letter configuration of this component.
     */
    private static final String LETTER_CONFIGURATION_PROPERTY = "EPostLetterConfiguration";

    /**
     * Exchange property holding the configured cover letter path, which may be blank.
     */
    private static final String COVER_LETTER_PATH_PROPERTY = "EPostCoverLetterPath";

    public EPostComponent(
            @NonNull String routeName,
            @NonNull ComponentType componentType,
            Integer order,
            String description,
            String documentationId,
            String label,
            @NonNull EPostConfiguration configuration,
            @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, order, description, documentationId, label, configuration, routeUtil);
    }

    /**
     * Reads the PDF to send and checks that it is within the allowed size.
     *
     * @throws IllegalArgumentException when the file is too big
     */
    public static byte[] readLetterData(@ExchangeProperty(FILE_TO_PROCESS_PROPERTY) RouteFile file) throws IOException {
        final byte[] data;
        try (InputStream inputStream = file.getInputStream()) {
            data = inputStream.readAllBytes();
        }
        EPostLetterHelper.validateAttachmentSize(data);
        return data;
    }

    /**
     * Returns the validated cover letter from the configured path or, if none is configured, the
     * bundled one matching the letter's color setting.
     */
    @SuppressFBWarnings(value = "PATH_TRAVERSAL_IN",
            justification = "The path for the cover letter is only configurable in the route configuration, which only the administrator can change")
    public static byte[] readCoverLetterData(@ExchangeProperty(EPostLetterHelper.LETTER_PROPERTY_NAME) EPostLetter letter,
                                             @ExchangeProperty(COVER_LETTER_PATH_PROPERTY) String coverLetterPath) throws IOException, PDFValidationException {
        if (StringUtils.isNotBlank(coverLetterPath)) {
            return EPostLetterHelper.validateAndGetCoverLetter(new File(coverLetterPath));
        }
        return EPostLetterHelper.getDefaultCoverLetterData(letter);
    }

    /**
     * The e-post API expects binary content as Base64 text.
     */
    public static String encodeBase64(@Body byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    @Override
    protected ProcessorDefinition<?> routeForEachFile(RouteDefinition routeDefinition) {
        // The send URL names the shared epostHttpClient bean and does not change at runtime, so it
        // is read once while the route is built.
        final EPostSessionStore ePostSessionStore = CamelContextHelper.mandatoryLookup(getContext(),
                EPostSessionStore.BEAN_NAME, EPostSessionStore.class);

        // Only the token header may reach the e-post API, and no response headers come back into
        // the exchange; each route has its own filter entry.
        final String headerFilterId = RouteUtil.getRouteId(this) + "-EPostHttpHeaderFilter";
        Objects.requireNonNull(getCamelContext(), "Route builder is configured without CamelContext")
                .getRegistry().bind(headerFilterId, new AllowListHttpHeaderFilter(EPostApi.SESSION_TOKEN_HEADER_NAME));

        // The letter fields are filled before the cover letter is read, because the bundled cover
        // letter depends on the letter's color. Each set step replaces the body, which is restored
        // from OriginalMessageBody by the essentials.
        return routeDefinition
                .setProperty(ORIGINAL_BODY_PROPERTY, body())
                .setProperty(EPostLetterHelper.LETTER_PROPERTY_NAME, (Supplier<Object>) EPostLetter::new)

                // fill the letter fields from the configuration with the mail's values
                .setProperty(TEMPLATE_PARSER_PROPERTY, method(TemplateParserHandler.class, "createTemplateParser"))
                .setProperty(LETTER_CONFIGURATION_PROPERTY, constant(getConfiguration().getLetterConfiguration()))
                .bean(EPostLetterHelper.class, "updateLetterWithTemplateParser(${exchangeProperty." + EPostLetterHelper.LETTER_PROPERTY_NAME
                        + "},${exchangeProperty." + LETTER_CONFIGURATION_PROPERTY + "},${exchangeProperty." + TEMPLATE_PARSER_PROPERTY + "})")

                // the pdf as content of the letter
                .bean(EPostLetterHelper.class, "setFileNameOnLetter(${exchangeProperty." + EPostLetterHelper.LETTER_PROPERTY_NAME
                        + "},${exchangeProperty." + FILE_TO_PROCESS_PROPERTY + ".name})")
                .setBody(method(EPostComponent.class, "readLetterData"))
                .setBody(method(EPostComponent.class, "encodeBase64"))
                .bean(EPostLetterHelper.class, "setDataOnLetter")

                // the cover letter
                .setProperty(COVER_LETTER_PATH_PROPERTY, constant(Objects.toString(getConfiguration().getCoverLetterPath(), "")))
                .setBody(method(EPostComponent.class, "readCoverLetterData"))
                .setBody(method(EPostComponent.class, "encodeBase64"))
                .bean(EPostLetterHelper.class, "setCoverDataOnLetter")

                .bean(EPostLetterHelper.class, "validateLetter")

                // send the letter
                .setBody(exchangeProperty(EPostLetterHelper.LETTER_PROPERTY_NAME))
                .marshal().json(JsonLibrary.Jackson)
                .setHeader(Exchange.CONTENT_TYPE, constant(MediaType.APPLICATION_JSON_VALUE))
                .setHeader(EPostApi.SESSION_TOKEN_HEADER_NAME)
                .method(EPostSessionStore.BEAN_NAME, "getBearerToken(\"" + getConfiguration().getCredentialsName() + "\")")
                .to(ePostSessionStore.getEPostApiSendUrl() + "&headerFilterStrategy=RAW(#" + headerFilterId + ")")
                .convertBodyTo(String.class)
                .log("Sent file ${exchangeProperty." + FILE_TO_PROCESS_PROPERTY + ".name} as E-Post letter. Response: ${body}")

                // cleanup
                .removeHeader(EPostApi.SESSION_TOKEN_HEADER_NAME)
                .removeHeader(Exchange.CONTENT_TYPE)
                .removeProperty(EPostLetterHelper.LETTER_PROPERTY_NAME)
                .removeProperty(TEMPLATE_PARSER_PROPERTY)
                .removeProperty(LETTER_CONFIGURATION_PROPERTY)
                .removeProperty(COVER_LETTER_PATH_PROPERTY);
    }
}

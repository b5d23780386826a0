/*
 * Builds a route that sends the mail's data as an HTTP request to the configured URL.
 * configureRoute registers a header filter in the Camel registry and sets the method, content and
 * authorization headers. It then builds the BodyData map: getMapWithProperties substitutes each
 * configured template through the TemplateParser property, and matching attachments are added
 * under their file names. The map becomes the body, is serialised as JSON or multipart, and is
 * sent through the registered filter. The exchange properties OriginalMessageBody, TemplateParser,
 * BodyObjectProperties and BodyData are shared state and must be set in that order.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.HttpProducerConfiguration;
import com.dravanix.camel.model.datatype.file.RouteFile;
import com.dravanix.camel.model.datatype.mail.MailSecretsHandler;
import com.dravanix.camel.processor.converter.BodyToMultipartConverter;
import com.dravanix.camel.processor.filter.AllowListHttpHeaderFilter;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;
import com.dravanix.camel.template.TemplateParser;
import com.dravanix.camel.utils.ExchangeUtil;
import com.dravanix.sdk.base.api.Constants;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.NonNull;

import org.apache.camel.Exchange;
import org.apache.camel.ExchangeProperty;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.support.ExchangeHelper;
import org.apache.commons.lang3.StringUtils;

/**
 * sends a request to the configured url {@code url} using the specified authentication {@code authenticationType}
 * and the specified HTTP method {@code httpMethod}.
 * The configured body data properties are substituted using {@code TemplateParser} and submitted as the request body,
 * either as JSON or as multipart data. Keys of the body data properties will be used as keys when submitting data to
 * {@code url}.
 * <p>
 * Attachments whose names match {@code sendAttachmentsFileNameRegex} can optionally be sent along with the body data.
 */
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
        justification = "False positive, as the circular dependency in the configuration is only a getter with " +
                "the class and not value")
public class HttpProducerComponent extends RouteComponentBuilder<HttpProducerConfiguration> {
    /**
     * Holds the configured body data property list so getMapWithProperties can bind it by this
     * name.
     */
    private static final String BODY_OBJECT_PROPERTIES = "BodyObjectProperties";
    private static final String AUTHORIZATION_HEADER = "Authorization";
    /**
     * Holds the request map: substituted values first, then the attachment files added by the
     * split.
     */
    private static final String BODY_DATA = "BodyData";

    public HttpProducerComponent(@NonNull String routeName, @NonNull ComponentType componentType, Integer sortOrder, String prefix, String suffix, String group, @NonNull HttpProducerConfiguration configuration, @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, sortOrder, prefix, suffix, group, configuration, routeUtil);
    }


    //used by camel via .method to create a map of body keys to substituted property templates
    protected static Map<String, Object> getMapWithProperties(
            @ExchangeProperty(BODY_OBJECT_PROPERTIES) List<HttpProducerConfiguration.BodyDataProperty> bodyDataProperties,
            @ExchangeProperty("TemplateParser") TemplateParser templateParser) {
        // Each bodyKey becomes a map key, with its template's substituted text as the value. toMap
        // throws IllegalStateException when two properties share a bodyKey, and
        // NullPointerException if a substitution returns null.
        return bodyDataProperties.stream()
                .collect(Collectors.toMap(HttpProducerConfiguration.BodyDataProperty::getBodyKey,
                        prop -> (Object) templateParser.substituteAndRemoveUnknownPlaceholders(prop.getPropertyTemplate())));
    }

    private String buildBasicAuthHeader() {
        //"username:password" tokens will be encoded as US_ASCII
        String basicToken = getConfiguration().getAuthKey() + ":" + getConfiguration().getAuthValue();
        // With authKey user and authValue pw, the token user:pw encodes to dXNlcjpwdw==, so the
        // header is Basic dXNlcjpwdw==.
        final String base64Token = Base64.getEncoder().encodeToString(basicToken.getBytes(StandardCharsets.US_ASCII));
        return "Basic " + base64Token;
    }

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        //header name used for HEADER and DYNAMIC authentication
        String key = StringUtils.isNotBlank(getConfiguration().getAuthKey()) ? getConfiguration().getAuthKey() : "AuthHeader";
        //white list header filter
        AllowListHttpHeaderFilter httpHeaderFilter = new AllowListHttpHeaderFilter(key, AUTHORIZATION_HEADER);
        // The filter is built with the auth header name and Authorization and bound under an id
        // derived from the route id, so each route has its own entry; the endpoint URI below
        // refers to it as #id. Binding throws NullPointerException when no CamelContext is set.
        final var headerWhiteListId = RouteUtil.getRouteId(this) + "-WhiteListHttpHeaderFilter";
        Objects.requireNonNull(getCamelContext(), "Route builder is configured without CamelContext")
                .getRegistry().bind(headerWhiteListId, httpHeaderFilter);
        // Authentication type, body format and sendAttachments are compared while the route is
        // built, so at most one branch of each choice can fire; when no type matches, no auth
        // header is set. The key header name falls back to AuthHeader when authKey is blank, so
        // HEADER and DYNAMIC always have a name. Attachments must match the regex with their whole
        // name and are put into BodyData under their file name, replacing any body data entry with
        // the same key. All added headers are removed after the call so later steps do not forward
        // them.
        return getRouteUtil()
                .from(this)
                .setProperty("OriginalMessageBody", body())
                //remove incoming Camel HTTP headers so they are not sent to the target system
                .removeHeaders("CamelHttp*")
                .setHeader(Exchange.HTTP_METHOD, constant(getConfiguration().getHttpMethod()))
                .setHeader(Exchange.CONTENT_TYPE, constant("application/json"))
                .setHeader(Exchange.CONTENT_ENCODING, constant(Constants.Defaults.DEFAULT_CHARSET))
                .choice()
                //setting the authorization header
                .when(constant(getConfiguration().getAuthenticationType() == HttpProducerConfiguration.AuthenticationType.BASIC))
                .setHeader(AUTHORIZATION_HEADER, this::buildBasicAuthHeader)
                .endChoice()
                .when(constant(getConfiguration().getAuthenticationType() == HttpProducerConfiguration.AuthenticationType.HEADER))
                .setHeader(key, getConfiguration()::getAuthValue)
                .endChoice()
                .when(constant(getConfiguration().getAuthenticationType() == HttpProducerConfiguration.AuthenticationType.DYNAMIC))
                .setHeader(key, method(MailSecretsHandler.class, "findHttpAuthSecret"))
                .endChoice()
                .end()
                //create the TemplateParser used to substitute the body data values
                .setProperty("TemplateParser", method(TemplateParserHandler.class, "createTemplateParser"))
                //grab all properties and substitute into bodyData values
                .setProperty(BODY_OBJECT_PROPERTIES, constant(getConfiguration().getBodyDataProperties()))
                .setProperty(BODY_DATA).method(HttpProducerComponent.class, "getMapWithProperties")
                //add files as attachments to bodyData if attachments should be sent
                .choice().when().constant(getConfiguration().isSendAttachments())
                .split(exchangeProperty("OriginalMessageBody").method("getFiles"))
                //only attachments matching the configured file name regex are added
                .filter(property -> ExchangeUtil.getMandatoryBodyUnchecked(property.getIn(), RouteFile.class).getName().matches(getConfiguration().getSendAttachmentsFileNameRegex()))
                .process((property) -> {
                    // Each split exchange's body is one file from the mail's getFiles.
                    RouteFile file = property.getMessage().getMandatoryBody(RouteFile.class);
                    // The BodyData map comes from the split copy's properties, which refer to the
                    // same map object as the parent exchange, so entries put here are still
                    // present when the body is set after the split.
                    Map<String, RouteFile> mapToPutEntryIn = ExchangeHelper.getMandatoryProperty(property, 
                            BODY_DATA, Map.class);
                    mapToPutEntryIn.put(file.getName(), file);
                }).end()
                .end()
                //outer if-block
                .endChoice().end()
                //substitute the bodyData into body object (json)
                .setBody().exchangeProperty(BODY_DATA)
                //convert the body if needed
                .choice()
                .when(constant(getConfiguration().getBodyDataFormat() == HttpProducerConfiguration.BodyDataFormat.JSON)).marshal().json()
                .endChoice()
                .when().constant(getConfiguration().getBodyDataFormat() == HttpProducerConfiguration.BodyDataFormat.MULTIPART)
                .process(new BodyToMultipartConverter()).endChoice()
                .end()
                //send http call / request
                .to(getConfiguration().getUrl() + "?headerFilterStrategy=#" + headerWhiteListId)
                //cleanup: remove the headers set above
                .removeHeader(Exchange.HTTP_METHOD)
                .removeHeader(Exchange.CONTENT_TYPE)
                .removeHeader(Exchange.CONTENT_ENCODING)
                .removeHeader(AUTHORIZATION_HEADER)
                .removeHeader(key) // remove custom auth header
                ;
    }
}

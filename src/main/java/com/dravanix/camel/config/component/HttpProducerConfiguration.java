/*
 * Describes one HTTP producer step in a mail route: the target URL, the PUT or POST method, the
 * authentication mode, the body format, an attachment file-name filter and the body properties
 * that fill the request. doValidate runs each rule through the supplied check object.
 * getRouteComponentBuilderClass tells the route framework to build HttpProducerComponent from this
 * configuration. Lombok generates the accessors and constructors, and a hand-written setter
 * overload also accepts body properties as a map.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.HttpProducerComponent;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Configuration class for the {@link com.dravanix.camel.route.component.HttpProducerComponent}.
 */
@RouteConfigurationType(name = "HttpProducer", alternativeNames = {"RestProducer", "Rest", "Http"})
@Data
@NoArgsConstructor
@AllArgsConstructor
@SuppressFBWarnings(
        value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
        justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value"
)
public class HttpProducerConfiguration implements RouteComponentConfiguration {

    /**
     * The base URL of the HTTP service. Will be used directly, without any alterations or so.
     */
    private String url;

    /**
     * The HTTP method to use.
     */
    private HttpMethod httpMethod = HttpMethod.POST;

    /**
     * The type of the authentication to use
     */
    private AuthenticationType authenticationType = AuthenticationType.NONE;

    /**
     * The format of the request body
     */
    private BodyDataFormat bodyDataFormat = BodyDataFormat.JSON;

    /**
     * Whether to send the mail attachments or not
     */
    private boolean sendAttachments = false;

    /**
     * The regular expression that a file name must match to be sended to the service.
     * This should be used for example for filtering out inline MIME parts.
     *
     * Only necessary when {@link #sendAttachments} is {@code true}
     *
     * Default: {@code .*}
     */
    private String sendAttachmentsFileNameRegex = ".*";

    /**
     * The key <b>OR</b> header name that should be used for sending the credentials.
     *
     * Only necessary when {@link #authenticationType} is either {@link AuthenticationType#HEADER} or {@link AuthenticationType#DYNAMIC}
     */
    private String authKey;

    /**
     * The value of the {@link #authKey}
     *
     * Only necessary when {@link #authenticationType} is either {@link AuthenticationType#BASIC},
     * {@link AuthenticationType#HEADER} or {@link AuthenticationType#DYNAMIC}
     */
    private String authValue;

    /**
     * All additional body data properties.
     * <p>
     * When using the {@link BodyDataFormat#JSON}, the values of this will be set directly as keys
     * in a new JSON object in the request body.
     * <p>
     * When using the {@link BodyDataFormat#MULTIPART}, the values will be send as multiparts
     * in the request body.
     *
     * @see BodyDataProperty
     */
    private List<BodyDataProperty> bodyDataProperties = new ArrayList<>();

    @Override
    public void doValidate(final ConfigurationUtil util, final RouteDataType dataType,
            final AssertComponentConfiguration check) {
        check.notBlank(url, "The \"url\" may not be empty");
        check.notNull(httpMethod, "The \"httpMethod\" may not be empty");
        // The key is required only for the modes that name a header or pick a property by key;
        // BASIC relies on authValue alone, and NONE needs neither field.
        if (authenticationType == AuthenticationType.HEADER
                || authenticationType == AuthenticationType.DYNAMIC) {
            check.notNull(authKey,
                    "The \"authKey\" may not be empty");
        }
        // Only BASIC and HEADER have their authValue checked here, and blank strings count as
        // missing.
        if (authenticationType == AuthenticationType.BASIC
                || authenticationType == AuthenticationType.HEADER) {
            check.notBlank(authValue,
                    "The \"authValue\" may not be empty");
        }

        // An empty property list is rejected whatever the body format, so every request carries at
        // least one templated value.
        check.notEmpty(bodyDataProperties, "There should be at least one \"bodyDataProperties\" setting");

        // The format decides whether files can be uploaded: with JSON and sendAttachments true the
        // configuration is rejected, while MULTIPART passes because its flag is true.
        if (sendAttachments && !bodyDataFormat.supportsFileUpload) {
            check.rejectWithMessage("When using \"" + bodyDataFormat + "\" as the datatype, the attachments can not be sent (\"sendAttachments\")");
        }

        // The pattern is compiled even when sendAttachments is false, so a bad regex fails
        // validation either way; the compiled Pattern is thrown away and only its syntax matters
        // here.
        try{
            Pattern.compile(sendAttachmentsFileNameRegex);
        } catch (PatternSyntaxException e){
            check.rejectWithMessage("The \"sendAttachmentsFileNameRegex\" is not a valid regex: " + e.getMessage());
        }
       
    }

    @Override
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return HttpProducerComponent.class;
    }

    // Lets a configuration source supply the properties as a map: the keys are dropped and the
    // values are copied into a new list in the map's iteration order, so later changes to the map
    // do not reach this list.
    public void setBodyDataProperties(final Map<?, BodyDataProperty> bodyDataProperties) {
        this.bodyDataProperties = new ArrayList<>(bodyDataProperties.values());
    }

    @Override
    public Set<ComponentType> supportedComponentTypes() {
        // Allows this step in every component role except consumer, so it cannot start a route.
        return ComponentType.ALL_EXCEPT_CONSUMER;
    }

    @Override
    public Set<RouteDataType> supportedDataTypes() {
        // Restricted to mail data, which sendAttachments and the attachment file-name filter
        // depend on.
        return Set.of(RouteDataType.MAIL);
    }

    /**
     * The HTTP methods to use
     */
    public enum HttpMethod {
        PUT, POST
    }

    /**
     * The type of the Authentication
     */
    public enum AuthenticationType {

        /**
         * Basic HTTP authentication: uses the {@link #authValue} to
         * send the corresponding authentication header.
         */
        BASIC,

        /**
         * Use the {@link #authKey} as the header and {@link #authValue} as the value.
         */
        HEADER,

        /**
         * Use the {@link #authKey} <b>AND</b> {@link #authValue} as the key-value pair
         * from the {@link #bodyDataProperties}.
         */
        DYNAMIC,

        /**
         * Don't do any authentication.
         */
        NONE
    }

    // Lombok's constructor stores each constant's upload flag; there is no getter, so doValidate
    // reads the private field directly through the enclosing class.
    @AllArgsConstructor
    public enum BodyDataFormat {
        JSON(false),
        MULTIPART(true);

        private final boolean supportsFileUpload;
    }

    // Holds one key and template pair; the key becomes a JSON object key or a multipart part name,
    // depending on bodyDataFormat.
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class BodyDataProperty {

        /**
         * The key which should be send.
         * <p>
         * Explanation: Using the {@link BodyDataFormat#JSON}, this will be the
         * key under which the value of the {@link #propertyTemplate} should be
         * send.
         * Using the {@link BodyDataFormat#MULTIPART}, this will be the key of
         * the multipart data.
         */
        private String bodyKey;

        /**
         * The value of the property as a template string.
         */
        private String propertyTemplate;

    }

}

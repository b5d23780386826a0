/*
 * Builds Apache Camel route pieces and serves as a Spring bean that route expressions call by
 * name. Static helpers assemble endpoint URIs (file, IMAP, direct) and route IDs, and convert
 * headers, files and JSON or XML configuration into Mail objects. Instance methods register
 * per-route idempotent repositories and poll strategies in the Spring context and put their bean
 * names into consumer query options. The same names later come back as exchange headers so that
 * keys can be removed again. Route starts go through from(...), which sets the route ID and
 * optionally adds database logging and debug logging before the component's own steps.
 */
package com.dravanix.camel.route;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.dravanix.camel.component.util.ComponentUtil;
import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.component.ImapConsumerConfiguration;
import com.dravanix.camel.config.component.RouteConfigurationType;
import com.dravanix.camel.config.model.MailConfiguration;
import com.dravanix.camel.context.OAuth2AuthenticatorsConfiguration;
import com.dravanix.camel.idempotent.IdempotentRepositoryLocking;
import com.dravanix.camel.idempotent.PollLockedIdempotentRepository;
import com.dravanix.camel.idempotent.PollLockingPollStrategy;
import com.dravanix.camel.idempotent.SimpleInMemoryIdempotentRepository;
import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.camel.mapper.XmlMappers;
import com.dravanix.camel.model.datatype.file.FTPFile;
import com.dravanix.camel.model.datatype.file.FileSystemFile;
import com.dravanix.camel.model.datatype.file.RouteFile;
import com.dravanix.camel.model.datatype.file.SecuRoomFile;
import com.dravanix.camel.model.datatype.mail.Mail;
import com.dravanix.camel.model.datatype.mail.MailStrategy;
import com.dravanix.camel.model.ftp.DravanixFTPFile;
import com.dravanix.camel.route.debug.LogCurrentExchangeIntoDatabaseRoute;
import com.dravanix.camel.service.ftp.FTPOperations;
import com.dravanix.sdk.base.api.Constants;
import com.dravanix.sdk.securoom.model.file.DownloadFile;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import jakarta.mail.Session;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Body;
import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.Header;
import org.apache.camel.Headers;
import org.apache.camel.LoggingLevel;
import org.apache.camel.Message;
import org.apache.camel.Processor;
import org.apache.camel.TypeConversionException;
import org.apache.camel.builder.Builder;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.model.language.SimpleExpression;
import org.apache.camel.spi.IdempotentRepository;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.stereotype.Component;

/**
 * This class represents a bean used in the Camel routes
 */
@Slf4j
@Component(RouteUtil.BEAN_NAME)
@RequiredArgsConstructor
@SuppressFBWarnings(value = "CE_CLASS_ENVY",
                    justification = "Class envy is not a concern for utility classes, as their point is working with objects of other classes")
public class RouteUtil {

    /**
     * Bean name
     */
    public static final String BEAN_NAME = "routeUtil";

    /**
     * Header name for the idempotent key
     */
    public static final String IDEMPOTENT_KEY_HEADER = "IdempotentKey";

    /**
     * Header name for idempotent repository name header
     */
    public static final String IDEMPOTENT_REPOSITORY_BEAN_NAME = "IdempotentRepositoryName";

    /**
     * Expression for idempotent file key used in camel file endpoint
     */
    public static final String IDEMPOTENT_FILE_KEY = "${file:name}";

    /**
     * Expression for idempotent mail key used in message consumers
     */
    public static final String IDEMPOTENT_MAIL_KEY = "${header.Message-ID}";

    /**
     * Suffix for idempotent repository IDs
     */
    public static final String IDEMPOTENT_REPOSITORY_SUFFIX = " IdempotentRepository";

    /**
     * Suffix for poll locking strategy IDs
     */
    public static final String POLL_LOCKING_STRATEGY_SUFFIX = " PollLockingStrategy";

    /**
     * Header name for execution ID
     */
    public static final String EXECUTION_ID_HEADER = "DravanixProcessExecutionId";

    /**
     * String that marks the start of an XML tag
     */
    public static final String XML_STARTINGTAG = "<";

    /**
     * Option key for the poll strategy of consumers
     */
    public static final String POLL_STRATEGY_OPTION = "pollStrategy";

    /**
     * Suffix used in header names for recipient list of an email
     */
    protected static final String ADDRESSES_HEADER_SUFFIX = ".addresses";

    /**
     * Prefix used for the additional properties that store the different email fields
     */
    protected static final String HEADERS_FROM_MAIL_ADDITIONAL_PROPERTIES_PREFIX = "mail.";

    /**
     * Plain IMAP protocol name; createImapSession also uses it to recognise a leading protocol in
     * a server URL.
     */
    private static final String PROTOCOL_IMAP = "imap";
    /**
     * Secure IMAP protocol name, matched case-insensitively against the first colon-separated
     * chunk of a server URL.
     */
    private static final String PROTOCOL_IMAPS = "imaps";

    /**
     * Prefix of Camel's in-JVM direct endpoints, shared by sub-route URIs and the database logging
     * target.
     */
    private static final String CAMEL_DIRECT = "direct:";

    /**
     * The camel context of the current application
     */
    private final CamelContext camelContext;
    /**
     * Used at run time to register the per-route repository and poll-strategy beans and to look
     * repositories up again by name.
     */
    private final GenericApplicationContext genericApplicationContext;
    /**
     * Only its isEnabled flag is read, once, when a route start is built in
     * updateComponentCamelRoute.
     */
    private final LogCurrentExchangeIntoDatabaseRoute logCurrentExchangeIntoDatabaseRoute;
    /**
     * Resolves the session bean name that an IMAP consumer with an OAuth token uses instead of a
     * password login.
     */
    private final OAuth2AuthenticatorsConfiguration oAuth2AuthenticatorsConfiguration;

    /**
     * Shared JSON mapper for MailConfiguration round trips and for reading root node names.
     */
    private final ObjectMapper objectMapper = JsonMappers.STANDARD;
    /**
     * Used instead of the JSON mapper only when mail configuration content starts with an XML tag.
     */
    private final XmlMapper    xmlMapper    = XmlMappers.STANDARD;

    /**
     * Returns the route ID for a component
     * @param builder The builder of the component
     * @return The route ID for the component
     */
    public static String getRouteId(RouteComponentBuilder<?> builder) {
        // Position is placed after the name for handlers and before it for processors, so handler
        // and processor IDs sort differently.
        int          position       = builder.getComponentPosition();
        // Every ID begins with route name, lower-cased type and " - ". For example, route Orders
        // with a processor named copy at position 2 gives "Orders processor - 2 copy", if the type
        // prints as PROCESSOR.
        StringBuilder routeIdBuilder = new StringBuilder().append(builder.getRouteName())
                                                           .append(' ')
                                                           .append(builder.getComponentType().toString().toLowerCase(Locale.ROOT))
                                                           .append(" - ");
        // Success and error handlers can occur several times, so the position is appended to keep
        // their IDs unique.
        if (Set.of(ComponentType.SUCCESS_HANDLER, ComponentType.ERROR_HANDLER).contains(builder.getComponentType())) {
            routeIdBuilder.append(builder.getComponentName()).append(' ').append(position);
        } else if (ComponentType.PROCESSOR == builder.getComponentType()) {
            routeIdBuilder.append(position).append(' ').append(builder.getComponentName());
        } else {
            // Other component types get no position, so two of them with the same name in one
            // route would produce the same ID.
            routeIdBuilder.append(builder.getComponentName());
        }
        return routeIdBuilder.toString();
    }

    /**
     * Builds a URI for in-JVM communication inside the camel route consisting of the route ID and a specific ending
     * @param routeId    The ID from the route
     * @param headerName The ending for the URI without slashes in front or after it
     * @return The build URI
     */
    public static String buildSubRouteUri(String routeId, String headerName) {
        // No separator is inserted, so the caller's ending is glued directly to the route ID:
        // ("Orders", "Done") gives "direct:OrdersDone".
        return CAMEL_DIRECT + routeId + headerName;
    }

    /**
     * Builds a route ID for in-JVM communication inside the camel route consisting of the route ID and a specific ending
     * @param routeId    The ID from the route
     * @param routeIdEnd The ending for the Route ID without slashes in front or after it
     * @return The build route ID
     */
    public static String buildSubRouteId(String routeId, String routeIdEnd) {
        // Only the first letter of the ending is upper-cased and a space is added: ("Orders",
        // "done") gives "Orders Done".
        return routeId + ' ' + StringUtils.capitalize(routeIdEnd);
    }

    /**
     * Merges the Set header of the source exchange into the Set header with the same name of the target exchange
     * @param exchangeToWriteInto The target exchange of the merge
     * @param sourceExchangeToRead The source exchange of the merge
     * @param header The name of the header
     */
    public static void mergeHeadersContainingSet(@NonNull Exchange exchangeToWriteInto, Exchange sourceExchangeToRead, String header) {
        // A null source is allowed and leaves the target unchanged, which suits aggregation
        // callbacks where the first exchange has no predecessor.
        if (sourceExchangeToRead != null) {
            //temporary file list
            Set<?> temporaryFiles =
                    sourceExchangeToRead.getMessage().getHeader(header, Set.class);
            // An empty or missing source set is skipped, so no empty header is created on the
            // target.
            if (temporaryFiles != null && !temporaryFiles.isEmpty()) {
                // The target's set is changed in place. For example, source {a,b} merged into
                // target {b,c} leaves the target holding {a,b,c}.
                Set<Object> updatedTemporaryFiles =
                        exchangeToWriteInto.getMessage().getHeader(header, Set.class);
                if (updatedTemporaryFiles == null) {
                    // The new set is stored as the header before it is filled, so the addAll below
                    // is visible through the header.
                    updatedTemporaryFiles = new HashSet<>();
                    exchangeToWriteInto.getMessage().setHeader(header, updatedTemporaryFiles);
                }
                updatedTemporaryFiles.addAll(temporaryFiles);
            }
        }
    }

    /**
     * Will create URI for a basic file consumer with specified query options
     * @param folderPath The folder to consume files from
     * @param queryOptions The query options for the file consumer
     * @return The URI for the file consumer
     */
    public static String createFileConsumerUri(@NonNull Path folderPath, @NonNull Map<String, String> queryOptions) {
        // The path's own toString is used unchanged, so /data/in with {noop=true} gives
        // "file:/data/in?noop=RAW(true)".
        StringBuilder uriBuilder = new StringBuilder( "file:" + folderPath);
        RouteUtil.appendQueryOptions(queryOptions, uriBuilder);
        return uriBuilder.toString();
    }

    /**
     * Parses a simple camel expression
     * @param expression The expression as a string
     * @return A processor that evaluates the expression on an exchange
     */
    public static Processor  processSimple(String expression) {
        // A new SimpleExpression is created for each exchange and its result is discarded, so only
        // side effects of the expression, such as bean calls, have any effect.
        return e -> new SimpleExpression(expression).evaluate(e, Object.class);
    }

    /**
     * Creates a route file for an DravanixFTPFile, which is accessed through the given FTPOperations
     * @param dravanixFTPFile The DravanixFTPFile instance
     * @param ftpOperations The FTPOperations to access the file with
     * @return A route file for the DravanixFTPFile
     */
    public static RouteFile convertDravanixFTPFileToRouteFile(@NonNull DravanixFTPFile dravanixFTPFile, @NonNull FTPOperations ftpOperations) {
        return new FTPFile(dravanixFTPFile, ftpOperations);
    }

    /**
     * Creates a route file for a DownloadFile
     * @param file The DownloadFile for which a route file is to be created
     * @return A route file for this DownloadFile
     */
    public static RouteFile convertSecuRoomDownloadFileToRouteFile(DownloadFile file) {
        return new SecuRoomFile(file);
    }

    /**
     * Creates a new {@link Mail} with no set properties
     * @return The new mail
     */
    public static Mail createNewMail() {
        return new Mail();
    }

    /**
     * Creates a new {@link Mail} from a JSON or XML mail configuration
     * @param content The mail configuration as JSON or XML
     * @return The new mail
     */
    public Mail createNewMailFromJsonContent( String content) {
        // Needs an instance, unlike createNewMail, because the content is parsed with this bean's
        // JSON or XML mapper.
        Mail mail = createNewMail();
        updateMailWithJsonContent(mail, content);
        return mail;
    }

    /**
     * Creates a {@link Mail} with an attachment
     * @return The new mail
     */
    public static Mail createMailWithAttachment( RouteFile file) {
        return Mail.builder()
                   .file(file)
                   .build();
    }

    /**
     * Puts all header elements in a mail object
     * @return The mail message
     */
    public static Mail createMailFromEmailHeaders(@Body String body, @Headers Map<String, String> headers) {
        // Each address header is stored twice, as raw text and as a ".addresses" variant holding
        // only the bare addresses. Body, subject and date are stored once. Keys are "mail." plus
        // the lower-cased name, for example "mail.reply-to.addresses".
        Mail mail = new Mail();
        addEMailPropertyToMailIfNotNull(body, mail, "Body");
        addEMailPropertyToMailContainingAddresses(headers, "From", mail);
        addEMailPropertyToMailContainingAddresses(headers, "To", mail);
        addEMailPropertyToMailContainingAddresses(headers, "Cc", mail);
        addEMailPropertyToMailContainingAddresses(headers, "Bcc", mail);
        addEMailPropertyToMailIfNotNull(headers.get("Subject"), mail, "Subject");
        addEMailPropertyToMailIfNotNull(headers.get("Date"), mail, "Date");
        addEMailPropertyToMailContainingAddresses(headers, "Return-Path", mail);
        addEMailPropertyToMailContainingAddresses(headers, "Sender", mail);
        addEMailPropertyToMailContainingAddresses(headers, "Reply-To", mail);
        addEMailPropertyToMailContainingAddresses(headers, "Delivered-To", mail);
        return mail;
    }

    /**
     * Parses an address to a raw address
     * @param addresses The String to parse
     * @return The raw address
     */
    protected static String parseMailAddressIdentifiersToRawAddress(String addresses) {
        // Callers pass the header value here even when it is absent, so null must give a blank
        // result that addEMailPropertyToMailIfNotNull then skips.
        if (addresses == null) {
            //if no addresses are in the email, we cannot find a suitable value
            return "";
        } else {
            // Each entry, split at commas outside double quotes, is reduced to the text between its
            // angle brackets, and blank entries are dropped. For example, "Name <x>, y" gives "x,y".
            return Arrays.stream(addresses.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)"))
                         .map(address -> {
                             String parsedValue = address.trim();
                             // The text after the first '<' is kept; an entry without '<' is used
                             // as it stands.
                             if (parsedValue.contains("<")) {
                                 parsedValue = parsedValue.substring(parsedValue.indexOf('<') + 1);
                             }
                             if (parsedValue.contains(">")) {
                                 // The text is cut at the first '>' after the '<' has already been
                                 // removed, so only the bracketed address remains.
                                 parsedValue = parsedValue.substring(0, parsedValue.indexOf('>'));
                             }
                             return parsedValue.trim();
                         })
                         .filter(StringUtils::isNotBlank)
                         .collect(Collectors.joining(","));
        }
    }

    /**
     * Writes both the original header and its ".addresses" form for one address header name.
     */
    private static void addEMailPropertyToMailContainingAddresses(@NonNull Map<String, String> headers, @NonNull String headerName, @NonNull Mail mail) {
        //a missing header must not be stored as the text "null"
        String headerValue = Objects.toString(headers.get(headerName), null);
        addEMailPropertyToMailIfNotNull(headerValue, mail, headerName);
        addEMailPropertyToMailIfNotNull(parseMailAddressIdentifiersToRawAddress(headerValue), mail, headerName + ADDRESSES_HEADER_SUFFIX);
    }

    /**
     * Blank values are never stored, so missing headers and entries that parse to nothing leave no
     * property behind.
     */
    private static void addEMailPropertyToMailIfNotNull(String value, Mail mail, String idHeader) {
        if (StringUtils.isNotBlank(value)) {
            // Property keys are built from the lower-cased header name with the "mail." prefix, so
            // "Return-Path" is stored as "mail.return-path".
            mail.setAdditionalProperty(HEADERS_FROM_MAIL_ADDITIONAL_PROPERTIES_PREFIX + idHeader.toLowerCase(), value);
        }
    }

    /**
     * Will create URI for an imap consumer with specified query options and a given configuration
     * @param configuration The configuration to setup this consumer
     * @param queryOptions The query options for the imap consumer
     * @return The URI for the imap consumer
     */
    public static String createImapConsumerUri(@NonNull ImapConsumerConfiguration configuration, @NonNull Map<String, String> queryOptions) {
        StringBuilder uriBuilder = new StringBuilder();
        //add imap
        uriBuilder.append(getImapProtocol(configuration.isSecureImap()))
                  .append("://")
                  .append(configuration.getServerUrl());
        //add other query options
        appendQueryOptions(queryOptions, uriBuilder);
        return uriBuilder.toString();
    }

    /**
     * Creates a mail session with imap protocol
     * @param imapServerUrl The URL of the imap server, optionally including the protocol and the port
     * @param secureConnection If true, a secured connection will be used to connect
     * @return The imap session
     */
    public static Session createImapSession(@NonNull String imapServerUrl, @NonNull Boolean secureConnection) {
        Properties props = new Properties();
        String prefix = "mail.";

        // The URL is split on ':' into protocol (optional), host and port. For example,
        // "imaps:host:993" gives protocol imaps, host "host" and port 993, while "host" alone
        // keeps the default port.
        List<String> chunks = new ArrayList<>(Arrays.asList(imapServerUrl.split(":")));
        String protocol;
        // A protocol written in the URL takes precedence over the one that secureConnection would
        // choose. The SSL properties below still follow secureConnection only.
        if (PROTOCOL_IMAP.equalsIgnoreCase(chunks.get(0)) || PROTOCOL_IMAPS.equalsIgnoreCase(chunks.get(0))) {
            // The protocol chunk is removed, so index 0 is the host in both branches.
            protocol = chunks.remove(0);
        } else {
            protocol = getImapProtocol(secureConnection);
        }

        String hostname = chunks.get(0); //we will assume there is at least one element in the host
        int port = -1;
        if (chunks.size() > 1) {
            // A non-numeric second chunk makes Integer.parseInt throw NumberFormatException.
            port = Integer.parseInt(chunks.get(1));
        }

        // All properties are keyed by the chosen protocol, so "imap:host" with secureConnection
        // true sets mail.imap.ssl.enable rather than mail.imaps.ssl.enable.
        props.setProperty(prefix + protocol + ".host", hostname);
        props.setProperty(prefix + protocol + ".socketFactory.fallback", "false");
        if (Boolean.TRUE.equals(secureConnection)) {
            props.setProperty(prefix + protocol + ".ssl.enable", String.valueOf(true));
            props.setProperty(prefix + protocol + ".socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        }

        // -1 marks "no port given"; in that case no port properties are set and the provider's
        // default port applies.
        if (port != -1) {
            props.setProperty(prefix + protocol + ".port", String.valueOf(port));
            props.setProperty(prefix + protocol + ".socketFactory.port", String.valueOf(port));
        }

        // A new, unshared session is created on every call from these properties alone.
        return Session.getInstance(props);
    }

    /**
     * Encodes a URL with the global charset that the software uses
     * @param toEncode The value to be URL encoded
     * @return The encoded value
     */
    public static String  urlEncode( String toEncode) {
        // URLEncoder applies form encoding, so a space becomes '+' rather than %20.
        return URLEncoder.encode(toEncode, Constants.Defaults.DEFAULT_CHARSET);
    }

    /**
     * Returns the correct imap protocol (including S for SSL) according to the value of secured
     * @param secured If true, will output a secure connection string
     * @return The correct imap protocol
     */
    public static String getImapProtocol(boolean secured) {
        String protocol = PROTOCOL_IMAP;
        if (secured) {
            protocol += "s";
        }
        return protocol;
    }

    /**
     * Appends query options to a camel URI builder
     * @param queryOptions The query options as a Map
     * @param uriBuilder The specific builder of the Camel URI
     */
    public static void appendQueryOptions(@NonNull Map<String, String> queryOptions, @NonNull StringBuilder uriBuilder) {
        // An empty map adds nothing, not even '?', so the URI stays a bare endpoint.
        if (!queryOptions.isEmpty()) {
            uriBuilder.append('?');
            for (Map.Entry<String, String> entry : queryOptions.entrySet()) {
                // Values are wrapped in RAW() so that Camel takes them literally, without URI
                // decoding, which keeps characters such as '+' or '&' in passwords and paths
                // intact.
                uriBuilder.append(entry.getKey())
                          .append("=RAW(")
                          .append(entry.getValue())
                          .append(")&");
            }
            // Removes the '&' left after the last option. For example, {noop=true, delay=5} gives
            // "?noop=RAW(true)&delay=RAW(5)", in the map's iteration order.
            uriBuilder.delete(uriBuilder.length() - 1, uriBuilder.length());
        }
    }

    /**
     * Turns anything into a collection by either turning a Collection directly to a List or splitting a comma separated String into Collection parts
     * @param propertyValue The value to turn to a list
     * @return A list containing the parts mentioned above
     */
    public static List<String> objectToListCollection( Object propertyValue) {
        List<String> returnList;
        if (propertyValue == null) {
            // Null gives an empty, immutable list.
            returnList = Collections.emptyList();
        } else if (Collection.class.isAssignableFrom(propertyValue.getClass())) {
            // Collection elements are converted with String.valueOf and trimmed but not filtered,
            // so an empty element stays in the list as "".
            returnList = ((Collection<?>) propertyValue).stream()
                                                        .map(String::valueOf)
                                                        .map(String::trim)
                                                        .peek(value -> log.debug("Setting property \"{}\" on mail as recipient", value))
                                                        .collect(Collectors.toList());
        } else {
            log.debug("Interpreting property \"{}\" as comma separated list of recipients", propertyValue);
            String propertyString = ComponentUtil.toString(propertyValue);
            if (propertyString != null) {
                // String input is split on commas, trimmed and emptied of blanks. For example, "a,
                // ,b" gives [a, b].
                returnList = Arrays.stream(propertyString.split(","))
                                   .map(String::trim)
                                   .filter(StringUtils::isNotEmpty)
                                   .collect(Collectors.toList());
            } else {
                returnList = Collections.emptyList();
            }
        }
        return returnList;
    }

    /**
     * Updates an email with a list of maps of strings and objects. Each item of this list is updated on the same mail.
     * If different values get added to different list items, they are set sequentially and the last one set wins
     * @param mail The mail to use as the base
     * @param listOfProperties The list of maps of properties to apply to the mail. Will do this sequentially for the items of the list
     */
    public static void updateMailWithListOfProperties(@Body @NonNull Mail mail,@NonNull List<Map<String, Object>> listOfProperties) {
        // Maps are applied in list order on the same mail, so a property set in a later map
        // overwrites an earlier one.
        listOfProperties.forEach(propertyMap -> updateMailWithProperties(mail, propertyMap));
    }

    /**
     * Updates an email with properties provided as a map of strings and objects
     * @param mail The mail to use as the base
     * @param properties The properties to apply to the mail, mapping property keys to their values
     */
    public static void updateMailWithProperties(@Body @NonNull Mail mail,@NonNull Map<String, ?> properties) {
        // Each entry is applied through updateMailWithProperty, so every key goes through the
        // MailStrategy chosen for it.
        properties.forEach((property, value) -> updateMailWithProperty(mail, property, value));
    }

    /**
     * Removes properties from a mail
     * @param mail The mail from which properties should be removed
     * @param properties A collection of property names
     */
    public static void removePropertiesFromMail(@Body @NonNull Mail mail,@NonNull Collection<String> properties) {
        // Each name is removed through removePropertyFromMail, one strategy lookup per name.
        properties.forEach(property -> removePropertyFromMail(mail, property));
    }

    /**
     * Updates one email property using the MailStrategy for the property key
     * @param mail The mail to use as the base
     * @param property The key of the property
     * @param value Anything that will be set on the email
     */
    public static void updateMailWithProperty(@Body @NonNull Mail mail,@NonNull String property, Object value) {
        // How the value is converted and stored depends on the strategy chosen for this key; this
        // method only dispatches to it.
        MailStrategy strategy = MailStrategy.getStrategyForPropertyKey(property);
        strategy.set(mail, value);
    }

    /**
     * Returns the value of a mail property using the MailStrategy for the property key
     * @param mail The mail from which the specified property should be returned
     * @param property The key of the property
     * @return The value of the specified property
     */
    public static Object getPropertyFromMail(@Body @NonNull Mail mail,@NonNull String property) {
        // Reading uses the same key-to-strategy lookup as writing and removing, so all three
        // handle a given key the same way.
        MailStrategy strategy = MailStrategy.getStrategyForPropertyKey(property);
        return strategy.get(mail);
    }

    /**
     * Removes a property from a mail using the MailStrategy for the property key
     * @param mail The mail to use as the base
     * @param property The key of the property
     */
    public static void removePropertyFromMail(@Body @NonNull Mail mail,@NonNull String property) {
        // Removal is also delegated to the strategy for this key.
        MailStrategy strategy = MailStrategy.getStrategyForPropertyKey(property);
        strategy.remove(mail);
    }

    /**
     * Removes a file from a mail
     * @param mail The mail from which the file should be removed
     * @param file The file to be removed
     */
    public static void removeFileFromMail(@Body @NonNull Mail mail,@NonNull RouteFile file) {
        mail.removeFile(file);
    }

    /**
     * Sets a file on an email based on the parent directory of the file in which it is located and the name of that file
     * @param mail The mail to use as the base
     * @param parentFolder The folder that will be used in a path to get to the file
     * @param file The attachment as a File with only the name being used
     */
    public static void addFileSystemFileWithParentFolder(@Body @NonNull Mail mail,@NonNull File parentFolder,@NonNull File file) {
        // Only the name of the given file is used and its own directory is ignored. For example,
        // parent /out with file /x/y/a.txt attaches /out/a.txt.
        mail.setFile(new FileSystemFile(parentFolder.toPath().resolve(file.getName())));
    }

    /**
     * Returns a simple name based on the configuration of the given builder
     * @param builder A builder containing a configuration
     * @return The simple name of that configuration
     */
    public static String getComponentName(RouteComponentBuilder<? extends RouteComponentConfiguration> builder) {
        return getComponentName(builder.getConfiguration());
    }

    /**
     * Returns a simple name based on a configuration
     * @param configuration The configuration to return the name from
     * @return The simple name of this configuration
     */
    public static String getComponentName(RouteComponentConfiguration configuration) {
        // getDeclaredAnnotation reads only the configuration's concrete class, so an annotation on
        // a superclass is not found.
        RouteConfigurationType routeConfigurationType = configuration.getClass().getDeclaredAnnotation(RouteConfigurationType.class);
        if (routeConfigurationType != null) {
            return routeConfigurationType.name();
        }
        // A configuration class without the annotation fails here rather than getting a made-up
        // name.
        throw new IllegalStateException("Components that do not have a specific configuration should not be setup from the configuration");
    }  

    /**
     * Accepts the forms a path option can take: null is returned as null, a Path is passed
     * through, a File is converted, and anything else is turned into text and parsed by Paths.get.
     */
    @SuppressFBWarnings(value = "PATH_TRAVERSAL_IN",
                        justification = "After talking to the product owner, we explicitly allow path traversal here. "
                                        + "The reason is, that is property is always loaded from a file, that an administrator "
                                        + "or an external system uploads and there is the necessity to trust the administrator. "
                                        + "The fact, that this is a potential security risk, when such a property is directly loaded "
                                        + "from a user input via an external system is documented in the readme file")
    public static Path getPath( Object pathObject) {
        if (pathObject == null) {
            return null;
        }
        if (pathObject instanceof Path) {
            return (Path) pathObject;
        }
        if (pathObject instanceof File) {
            return ((File) pathObject).toPath();
        }
        // Text with invalid path syntax makes Paths.get throw InvalidPathException.
        return Paths.get(ComponentUtil.toString(pathObject));
    }

    /**
     * Updates the mail of a message with the values of a mail configuration
     * @param message The message containing the mail to update
     * @param mailConfiguration the mail configuration which will be transformed.
     * @return The modified mail.
     */
    public Mail setOrUpdateMail(@NonNull Message message,@NonNull MailConfiguration mailConfiguration) throws IOException {
        // Uses the body mail if it converts, or else a fresh mail created by getMailFromMessage,
        // and returns it after the update; the message body is not set here.
        return updateMail(getMailFromMessage(message), mailConfiguration);
    }

    /**
     * Updates a mail with the values of a mail configuration
     * @param mail The mail to update
     * @param mailConfiguration the mail configuration which will be transformed.
     * @return The modified mail.
     */
    @SuppressFBWarnings(value = "CFS_CONFUSING_FUNCTION_SEMANTICS",
                        justification = "Returning the mail even though its the same as the updated parameter makes it much easier to work with camel")
    public Mail updateMail(@NonNull Mail mail,@NonNull MailConfiguration mailConfiguration) throws IOException {
        //Save combined data not part of the ObjectMapper functionality
        List<Path> mailAttachmentList = mailConfiguration.getFiles();
        // Files and folders are held aside because the JSON round trip below cannot map them onto
        // the mail's file objects.
        List<Path> mailFolders      = mailConfiguration.getFolders();

        //Set the combined data to empty lists so they are not overwritten in the ObjectMapper
        mailConfiguration.setFiles(Collections.emptyList());
        // Emptied so that the serialised JSON carries no file or folder lists that would overwrite
        // the mail's during the merge. The configuration is changed until the restore below, so it
        // must not be shared across threads while this runs.
        mailConfiguration.setFolders(Collections.emptyList());
        // Configuration and mail are linked through JSON: the configuration is written as text and
        // then read into the existing mail, so only properties present in the JSON are merged.
        String content = objectMapper.writeValueAsString(mailConfiguration);
        //update the mail with the remaining values of the configuration
        objectMapper.readerForUpdating(mail).readValue(content);

        //update files and folders
        mailAttachmentList.stream().map(FileSystemFile::new).forEach(mail::setFile);
        // Each saved path is wrapped as a FileSystemFile and added through setFile before the
        // configuration gets its original lists back.
        mailConfiguration.setFiles(mailAttachmentList);
        // Folders, unlike files, replace the mail's folder list rather than being added to it.
        mail.setFolders(mailFolders);
        mailConfiguration.setFolders(mailFolders);
        
        // The same mail instance is returned so that Camel can use the result as the new body.
        return mail;
    }

    /**
     * Updates a mail with the values of a mail configuration given as JSON or XML
     * @param mail The mail to update
     * @param content The mail configuration as JSON or XML
     * @return The modified mail.
     */
    @SneakyThrows
    public Mail updateMailWithJsonContent( @Body Mail mail, String content) {
        // Checked exceptions from parsing and updating are rethrown unchecked because of
        // @SneakyThrows.
        MailConfiguration mailConfiguration = getMailConfiguration(content);
        return updateMail(mail, mailConfiguration);
    }

    /**
     * Creates a {@link MailConfiguration} from its JSON or XML representation.
     * @param content The mail configuration as JSON or, if it starts with an XML tag, as XML
     * @return A {@link MailConfiguration} containing the values of the content.
     */
    @SneakyThrows
    public MailConfiguration getMailConfiguration( String content) {
        MailConfiguration mailConfiguration;
        // Only the first character is checked, so XML with leading whitespace or a BOM goes to the
        // JSON mapper.
        if (content.startsWith(XML_STARTINGTAG)) {
            mailConfiguration = xmlMapper.readValue(content, MailConfiguration.class);
        } else {
            mailConfiguration =  objectMapper.readValue(content,  MailConfiguration.class);
        }
        return mailConfiguration;
    }

    /**
     * Builds a file enricher URI based on a given file path
     * @param filePath The path from which to read the file
     * @return The URI that reads a file with "noop=true" and "idempotent=false"
     */
    public static String buildFileEnrichUri(String filePath) {
        // Combines the directory/fileName split with options that leave the file in place and
        // allow it to be read again each time. For example, "/in/a.txt" gives
        // "file:/in/?fileName=RAW(a.txt)&noop=true&idempotent=false".
        return "file:" + splitFilePathForCamelFileComponent(filePath) + "&noop=true&idempotent=false";
    }

    /**
     * Returns the mail from the message body or, if that is not present, creates an empty mail with working directory set from "CamelFileParent" header if present
     * @param message The message from which to return the mail
     * @return The mail from the message body or an empty mail that has "CamelFileParent" as it's working directory if present in a message header
     */
    public static Mail  getMailFromMessage(@NonNull Message message) {
        Mail mail = null;
        try {
            // A body that cannot be converted to Mail throws TypeConversionException, which is
            // logged at debug level and treated like a missing mail.
            mail = message.getBody(Mail.class);
        } catch (TypeConversionException e) {
            log.debug("Error converting body \"{}\" into Mail. Creating new builder and continuing the process",message.getBody());
        }

        if (mail == null) {
            // The CamelFileParent header, set by Camel's file consumer, supplies the working
            // directory so that relative attachments can be resolved against the folder the file
            // came from.
            File workingDirectory = message.getHeader("CamelFileParent", File.class);
            mail = workingDirectory != null ? newMailWithWorkingDirectory(workingDirectory) : createNewMail();
        }

        return mail;
    }

    /**
     * Creates a new Mail instance with a preset working directory
     * @param workingDirectory The workingDirectory represented as a file
     * @return The Mail instance with the Path to the given working Directory
     */
    public static Mail newMailWithWorkingDirectory(File workingDirectory) {
        // Only the directory's path is passed; the directory need not exist here.
        return new Mail(workingDirectory.toPath());
    }

    /**
     * Checks if the given pathname references a file or folder that is accessible
     * @param directory The pathname to check
     * @return True if the pathname does not exist or references a readable file or folder
     */
    @SuppressFBWarnings(value = "PATH_TRAVERSAL_IN",
                        justification = "Having path traversal here is not an issue, because all we do here is check if the files exists and "
                                        + "if we have read access. At no point do we actually access the file or make any changes to it. "
                                        + "Because this method should only be executed in routes, the caller should already make sure, "
                                        + "that the path is safe")
    public static boolean isFolderAccessible(String directory) {
        Path path = Paths.get(directory);
        // A path that does not exist counts as accessible, so only existing but unreadable paths
        // yield false.
        return !Files.exists(path) || Files.isReadable(path);
    }

    /**
     * Splits a File Path in a part that can be used as the path in a camel file component and a part that can be used as the queryParam for filename
     * @param filePath The absolute file path of any file
     * @return The filepath parts to be used in a builder as for the file uri
     */
    public static String splitFilePathForCamelFileComponent(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return "";
        }
        // Handles both '\' and '/' separators; +1 puts the cut just after the last separator, or
        // at 0 when there is none.
        int lastPathSeparatorIndex = Math.max(filePath.lastIndexOf('\\'), filePath.lastIndexOf('/')) + 1;
        // For example, "C:\in\a.txt" gives "C:\in\?fileName=RAW(a.txt)", and "a.txt" gives
        // "?fileName=RAW(a.txt)". RAW keeps special characters in the name literal.
        return filePath.substring(0, lastPathSeparatorIndex) + "?fileName=RAW(" + filePath.substring(lastPathSeparatorIndex) + ")";
    }

    /**
     * Sets the headers for logging and keeping track of the start of an execution
     * @param message The message whose header should be set
     * @param idempotentValue The value for which the uniqueness is measured
     * @param componentKeyIdempotentRepositoryEndpoint The value for the idempotent repository to be used as a component key IdempotentRepositoryName
     * @param routeName The name of the route
     */
    public static void setGenericRequiredHeadersInConsumer(@NonNull Message message,@NonNull String idempotentValue, String componentKeyIdempotentRepositoryEndpoint,@NonNull String routeName) {
        // Start time in epoch milliseconds, taken when the consumer hands the message on.
        message.setHeader("ExecutionStartedAt", System.currentTimeMillis());
        // The key and repository name stored here are the headers that
        // removeKeyFromIdempotentRepository later binds to.
        message.setHeader(IDEMPOTENT_KEY_HEADER, idempotentValue);
        if (componentKeyIdempotentRepositoryEndpoint != null) {
            // Without a repository name the header is not set, so any value already on the message
            // is kept.
            message.setHeader(IDEMPOTENT_REPOSITORY_BEAN_NAME, componentKeyIdempotentRepositoryEndpoint);
        }
        message.setHeader("OriginalRouteID", routeName);

        // Set only if absent, so the first consumer's value survives later calls. For example,
        // route Orders with key a.txt gives "Orders-a.txt".
        if (message.getHeader("CleanupCheckerIdempotentKey") == null) {
            message.setHeader("CleanupCheckerIdempotentKey", routeName + "-" + idempotentValue);
        }
        // A fresh mutable set is created only once, so files collected earlier in the exchange are
        // not lost; mergeHeadersContainingSet can merge such sets between exchanges.
        if (message.getHeader("DRAVANIXProcessTemporaryFiles") == null) {
            message.setHeader("DRAVANIXProcessTemporaryFiles", new HashSet<File>());
        }
    }

    /**
     * Builds the simple expression for a call of the {@link RouteUtil#setGenericRequiredHeadersInConsumer(Message, String, String, String)}
     * @param idempotentKey The expression for the value for which the uniqueness is measured
     * @param componentKeyIdempotentRepositoryEndpoint The value for the idempotent repository to be used as a component key IdempotentRepositoryName
     * @param routeName The name of the route
     * @return A string with the method call for the {@link RouteUtil#setGenericRequiredHeadersInConsumer(Message, String, String, String)}
     */
    public static String setGenericRequiredHeadersInConsumerSimpleString(@NonNull String idempotentKey, String componentKeyIdempotentRepositoryEndpoint,@NonNull String routeName) {
        // Builds Camel bean-call text, where '*' binds the message by type. The key expression is
        // inserted unquoted so Camel evaluates it, and the route name is quoted as a literal. For
        // example, ("${file:name}", "R", "Orders") gives
        // setGenericRequiredHeadersInConsumer(*,${file:name},R,"Orders").
        return "setGenericRequiredHeadersInConsumer(*,"
                + idempotentKey + "," + componentKeyIdempotentRepositoryEndpoint + ",\"" + routeName + "\")";
    }

    /**
     * Adds idempotency functionality to a FileConsumer (including locking, readLocks and a IdempotentKey)
     * @param fileConsumerConfiguration The query options to add the idempotency functionality to
     * @param routeId            The ID of the current route, used for creation of locking strategy bean
     * @param filterAccessibleFiles If true, the file access filter is added to the query options
     * @return The IdempotentRepositoryName which have been registered as a spring bean and can be used for logging
     */
    public String addFileConsumerQueryOptions(Map<String, String> fileConsumerConfiguration, String routeId,
                                                     boolean filterAccessibleFiles) {
        // Registers the poll-locked repository and its poll strategy first, because the options
        // below refer to both beans by name.
        String idempotentRepositoryBeanName = createAndAddIdempotentRepository(routeId, IdempotentRepositoryLocking.LOCKED_DURING_POLL);
        // There is no space before the suffix, unlike the other per-route bean names. For example,
        // route Orders gives "OrdersInProgressRepository".
        String inProgressRepositoryName     = routeId + "InProgressRepository";
        //Register inProgressRepository is a simple in-memory cache to avoid processing a file twice
        //at the same time
        genericApplicationContext.registerBean(inProgressRepositoryName, SimpleInMemoryIdempotentRepository.class);

        // Writes into the caller's map in place; any values already there for these keys are
        // replaced. The '#' prefix makes Camel look the value up as a registry bean.
        fileConsumerConfiguration.put(POLL_STRATEGY_OPTION, "#" + getPollLockingStrategyBeanName(routeId)); //lock files when polling
        fileConsumerConfiguration.put("noop", String.valueOf(true)); // files are not moved or deleted
        fileConsumerConfiguration.put("readLockMinLength", "0"); //all Files are considered valid, even if they are 0 bytes large
        // Idempotency is keyed by file name only, so a later file with the same name is treated as
        // already seen.
        fileConsumerConfiguration.put("idempotent", String.valueOf(true));
        fileConsumerConfiguration.put("idempotentKey", IDEMPOTENT_FILE_KEY);
        fileConsumerConfiguration.put("idempotentEager", String.valueOf(false));//file is added to repository if processing is complete (eager does the opposite)
        // This read lock uses the idempotent repository and waits until a file's size and
        // modification time stop changing, here for at least one second.
        fileConsumerConfiguration.put("readLock", "idempotent-changed");
        fileConsumerConfiguration.put("readLockMinAge", "1s");
        fileConsumerConfiguration.put("idempotentRepository", "#" + idempotentRepositoryBeanName);
        fileConsumerConfiguration.put("inProgressRepository", "#" + inProgressRepositoryName);
        // Synchronous processing keeps one poll's files on the consumer thread, in line with the
        // locking during the poll.
        fileConsumerConfiguration.put("synchronous", String.valueOf(true));
        if (filterAccessibleFiles) {
            // Refers to a bean named fileAccessFilter, which must be present in the registry when
            // filtering is requested.
            fileConsumerConfiguration.put("filter", "#fileAccessFilter");
        }
        return idempotentRepositoryBeanName;
    }

    /**
     * Adds idempotency functionality to a mail consumer (including locking and the login settings)
     * @param mailConfigurationQueryOptions The query options to add the idempotency functionality to
     * @param configuration The configuration of the current mail consumer
     * @param routeId The ID of the current route, used for creation of locking strategy bean
     * @return The IdempotentRepositoryName which have been registered as a spring bean and can be used for logging
     */
    public String addMailConsumerQueryOptions(Map<String, String> mailConfigurationQueryOptions, ImapConsumerConfiguration configuration, String routeId) {
        // Mail consumers share the same repository and poll-strategy setup as file consumers,
        // keyed by route ID.
        String idempotentRepositoryBeanName = createAndAddIdempotentRepository(routeId, IdempotentRepositoryLocking.LOCKED_DURING_POLL);
        mailConfigurationQueryOptions.put(POLL_STRATEGY_OPTION, "#" + getPollLockingStrategyBeanName(routeId)); //set default locking strategy
        if (StringUtils.isNotEmpty(configuration.getLoginAddress())) {
            // Empty login values are skipped, so an OAuth-only configuration sets no password
            // option.
            mailConfigurationQueryOptions.put("username", configuration.getLoginAddress());
        }
        if (StringUtils.isNotEmpty(configuration.getLoginPassword())) {
            mailConfigurationQueryOptions.put("password", configuration.getLoginPassword());
        }
        if (StringUtils.isNotEmpty(configuration.getOauthTokenName())) {
            // The session bean is looked up by token name and login address; the consumer logs in
            // with the token's authenticator, since Camel builds a session of its own.
            oAuth2AuthenticatorsConfiguration.addImapLoginQueryOptions(mailConfigurationQueryOptions, configuration.getOauthTokenName(), configuration.getLoginAddress());
        }
        mailConfigurationQueryOptions.put("delay", String.valueOf(configuration.getPollDelay()));
        mailConfigurationQueryOptions.put("folderName", configuration.getPollFolderName());
        // Mails are not marked as seen on the server, so repeated reading is prevented only by the
        // idempotent repository.
        mailConfigurationQueryOptions.put("peek", String.valueOf(true)); // does not mark any mails as seen
        mailConfigurationQueryOptions.put("useInlineAttachments", String.valueOf(true));
        mailConfigurationQueryOptions.put("decodeFilename", String.valueOf(true));
        mailConfigurationQueryOptions.put("idempotentRepository", "#" + idempotentRepositoryBeanName);
        // Message IDs stay in the repository after successful processing instead of being removed
        // at commit, so a processed mail is not consumed again on the next poll.
        mailConfigurationQueryOptions.put("idempotentRepositoryRemoveOnCommit", String.valueOf(false));
        return idempotentRepositoryBeanName;
    }

    /**
     * Takes the routeId and registers the spring beans for this route's idempotent repository.
     * If idempotent key is locked during poll, creates a PollLockedIdempotentRepository and a PollLockingPollStrategy
     * for prevention of polling on locked files.
     * Else creates a SimpleInMemoryIdempotentRepository
     * @param routeId The routeID of the first component (which may be a subroute)
     * @param locking From this value it is decided if a PollLockedIdempotentRepository or a SimpleInMemoryIdempotentRepository is created
     * @return The IdempotentRepositoryName which have been registered as a spring bean and can be used for logging
     */
    public String createAndAddIdempotentRepository(@NonNull String routeId,@NonNull IdempotentRepositoryLocking locking) {
        String             idempotentRepositoryBeanName;
        // For example, route "Orders" gives "Orders IdempotentRepository" and, in the locked case,
        // "Orders PollLockingStrategy".
        idempotentRepositoryBeanName = routeId + IDEMPOTENT_REPOSITORY_SUFFIX;
        if (locking == IdempotentRepositoryLocking.LOCKED_DURING_POLL) {
            // The repository is registered before the strategy, because the strategy's supplier
            // looks it up by name.
            genericApplicationContext.registerBean(idempotentRepositoryBeanName, PollLockedIdempotentRepository.class);
            //register and create locking strategy
            //Ensure that the locking strategy bean knows the idempotent repository bean
            genericApplicationContext.registerBean(getPollLockingStrategyBeanName(routeId),
                                                   PollLockingPollStrategy.class,
                                                   () -> new PollLockingPollStrategy(genericApplicationContext.getBean(
                                                                                                                       idempotentRepositoryBeanName,
                                                                                                                       PollLockedIdempotentRepository.class)));
        } else {
            // Every locking mode other than LOCKED_DURING_POLL gets an in-memory repository and no
            // poll strategy bean.
            genericApplicationContext.registerBean(idempotentRepositoryBeanName, SimpleInMemoryIdempotentRepository.class);
        }
        // The returned name is what callers put into query options with a '#' prefix and into the
        // IdempotentRepositoryName header.
        return idempotentRepositoryBeanName;
    }

    /**
     * Returns the spring bean name of the poll locking strategy of a route
     * @param routeId The ID of the route that the locking strategy's spring bean name is retrieved from
     * @return The spring bean name of the locking strategy for the route, which is the routeId with " PollLockingStrategy" appended to it
     */
    public static String getPollLockingStrategyBeanName(@NonNull String routeId) {
        // Must give the same name that createAndAddIdempotentRepository registers, since query
        // options refer to the strategy only by this name.
        return routeId + POLL_LOCKING_STRATEGY_SUFFIX;
    }  

    /**
     * Starts the route of a component from the builder's from URI
     * @param routeBuilder The builder of the component
     * @return The route definition
     */
    public ProcessorDefinition<?> from(RouteComponentBuilder<?> routeBuilder) {
        // Unlike the URI variants, this path does not set the execution ID header and always uses
        // the component's computed route ID.
        return updateComponentCamelRoute(routeBuilder, routeBuilder.from(routeBuilder.getFromUri()), null);
    }

    /**
     * Starts the route of a component from the given URI
     * @param uri The URI to start the route from
     * @param routeBuilder The builder of the component
     * @return The route definition
     */
    public ProcessorDefinition<?> from(String uri, RouteComponentBuilder<?> routeBuilder) {
        return from(uri, routeBuilder, null, null);
    }

    /**
     * Starts the route of a component from the given URI
     * @param uri The URI to start the route from
     * @param routeBuilder The builder of the component
     * @param routeId The route ID to use, or null to use the route ID of the component
     * @param body A simple expression that is logged into the database instead of the body, or null
     * @return The route definition
     */
    public ProcessorDefinition<?> from(String uri, RouteComponentBuilder<?> routeBuilder, String routeId, String body) {
    	// The exchange ID is copied into a header so that later steps and logging can identify one
    	// execution.
    	ProcessorDefinition<?> processorDefinition = routeBuilder.from(uri).setHeader(EXECUTION_ID_HEADER, routeBuilder.simple("${exchangeId}"));
    	if (body != null) {
    		// The simple expression is stored as a property; per its name and the method's
    		// Javadoc, database logging records it in place of the body.
    		processorDefinition = processorDefinition.setProperty("DatabaseDebugLogInsteadOfBody").simple(body);
    	}
    	// A null routeId falls back to getRouteId(routeBuilder) inside updateComponentCamelRoute.
    	return updateComponentCamelRoute(routeBuilder, processorDefinition, routeId);
    }

    /**
     * Extracts the root node from a JSON String
     * @param mailBody The body of the mail as a JSON string
     * @return The parsed root name or an empty string if the mapping fails
     */
    public String getRootNodeNameFromJson(String mailBody) {
        if (mailBody == null) {
            return "";
        }
        final Map<String, Object> mailProperties;
        try {
            // JSON that is not an object, such as an array or a plain string, fails mapping and
            // yields "".
            mailProperties = objectMapper.readValue(mailBody, Map.class);
        } catch (Exception ex) {
            //not a Map json, returned empty string at the end of the method because an exception was thrown by the mapper
            return "";
        }
        // The JSON literal null maps to null, and {} maps to an empty map; both give "".
        if (mailProperties == null || mailProperties.isEmpty()) {
            return "";
        }
        // Jackson reads into an insertion-ordered map by default, so this is the first key in the
        // document. For example, {"mail":{...}} gives "mail".
        return String.valueOf(mailProperties.keySet().toArray()[0]);
    }

    /**
     * Both values come from the headers set by setGenericRequiredHeadersInConsumer. Removing the
     * key lets the same file or mail be consumed again on a later poll.
     */
    public void removeKeyFromIdempotentRepository(@Header(IDEMPOTENT_REPOSITORY_BEAN_NAME) String idempotentRepositoryName, @Header(IDEMPOTENT_KEY_HEADER) String idempotentKey) {
        // The repository is looked up by name on each call, so it must have been registered
        // earlier by createAndAddIdempotentRepository.
        IdempotentRepository idempotentRepository = (IdempotentRepository) genericApplicationContext.getBean(idempotentRepositoryName);
        idempotentRepository.remove(idempotentKey);
    }

    /**
     * Adds the steps every component route starts with: route ID, removal of a stale exception
     * header, optional database logging, and optional debug logging.
     */
    private ProcessorDefinition<?> updateComponentCamelRoute(RouteComponentBuilder<?> routeBuilder, ProcessorDefinition<?> processorDefinition, @Nullable String overriddenRouteId) {
        String routeId = overriddenRouteId != null ? overriddenRouteId : getRouteId(routeBuilder);
        // The filter's constant is read once when the route is built, so turning database logging
        // on or off needs a rebuild. The end() closes the filter, so later steps run for every
        // exchange either way.
        ProcessorDefinition<?> definition =  processorDefinition
                                                         .routeId(routeId)
                                                         .removeHeader("FTAPIExceptionCaughtBase64")
                                                         .filter().constant(logCurrentExchangeIntoDatabaseRoute.isEnabled())
                                                         .setProperty("routeId").constant(routeId)
                                                         .setProperty("fromUri").constant(routeBuilder.getFromUri())
                                                         .setProperty("toUri").constant(routeBuilder.getToUri())
                                                         .to(CAMEL_DIRECT + "DravanixLoggingIntoDatabase")
                                                         .end();


        // This check also happens at build time, so the debug logging steps exist only in routes
        // built while debug logging was enabled.
        if (log.isDebugEnabled()) {
            // String.format joins "${body." with "class.getName()}" so that Camel's simple
            // language receives ${body.class.getName()} and prints the body class at run time.
            // Stream bodies are not printed, because reading them would consume the data.
            definition = definition.choice()
                                                                   .when(Builder.body().isInstanceOf(InputStream.class))
                                                                   .log(LoggingLevel.DEBUG, String.format(
                                                                                                          "Receiving message in component \"%s\"%n" +
                                                                                                                          "Body class: %sclass.getName()} (since this is a Stream, body will not be logged)%n"
                                                                                                                          +
                                                                                                                          "Camel Headers:%n${headers}%n" +
                                                                                                                          "From: %s%n" +
                                                                                                                          "To: %s",
                                                                           routeId,
                                                                           "${body.", routeBuilder.getFromUri(), routeBuilder.getToUri()))
                                                                   .endChoice()
                                                                   .otherwise()
                                                                   .log(LoggingLevel.DEBUG, String.format(
                                                                                                          "Receiving message in component \"%s\"%n" +
                                                                                                                          "Body (class: %sclass.getName()}):%n%s%n" +
                                                                                                                          "Camel Headers:%n${headers}%n" +
                                                                                                                          "From: %s%n" +
                                                                                                                          "To: %s",
                                                                           routeId,
                                                                           "${body.", "${body}", routeBuilder.getFromUri(), routeBuilder.getToUri()))
                                                                   .endChoice()
                                                                   .end();
        }
        // The returned definition is where the caller appends the component's own processing
        // steps.
        return definition;
    }
}

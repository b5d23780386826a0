/*
 * Turns each incoming message into a JSON document and writes it to a file whose path comes from a
 * template. The route first stores the original body and a TemplateParser as exchange properties.
 * The configured file type then picks one branch, which fills one exchange property per field by
 * substituting a "[[name]]" placeholder. That branch's build method reads those properties back by
 * name and replaces the body with pretty-printed JSON. The configured file path is then
 * substituted, escaped and split before the body is written. Each substitution needs the parser
 * property set earlier, and each build method needs every property its branch sets.
 */
package com.dravanix.camel.route.component.customer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.dravanix.camel.component.util.RouteSecurityBean;
import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.customer.EberspaecherConfiguration;
import com.dravanix.camel.mapper.JsonWriters;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;
import com.dravanix.camel.template.TemplateParser;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;

import org.apache.camel.ExchangeProperty;
import org.apache.camel.model.ProcessorDefinition;

/**
 * Route builder driven by EberspaecherConfiguration: its file type chooses the payload shape, and
 * its file path and files template feed the template parser.
 */
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY: False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class EberspaecherComponent extends RouteComponentBuilder<EberspaecherConfiguration> {
    /**
     * Name of the exchange property that holds the TemplateParser. The route sets it, the
     * substitute methods bind it, and the file-path expression string refers to it, so one
     * constant keeps all three in step.
     */
    public static final String TEMPLATE_PARSER = "templateParser";

    /**
     * Serves as the exchange property name, the build-method binding and the JSON key. The literal
     * placeholder in "substitute(*, jobID)" does not use this constant, so renaming it would split
     * the two apart.
     */
    private static final String JOB_ID = "jobID";
    /**
     * Used in both branches as property name and JSON key, while the placeholder text "dravanixID" in
     * the route is written out separately.
     */
    private static final String DRAVANIX_ID = "dravanixID";

    public EberspaecherComponent(@NonNull String routeName, @NonNull ComponentType componentType, Integer priority, String name, String description, String alias, @NonNull EberspaecherConfiguration configuration, @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, priority, name, description, alias, configuration, routeUtil);
    }

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        // Order matters: the parser property must exist before any substitute call, and every
        // branch property must be set before its build method binds them.
        return getRouteUtil()
                .from(this)
                .setProperty("OriginalMessageBody", body())
                .setProperty(TEMPLATE_PARSER).method(TemplateParserHandler.class, "createTemplateParser")
                .choice()
                //  deliverySentSuccessfully
                .when(constant(getConfiguration().getFileType() == EberspaecherConfiguration.FileType.DELIVERY_SENT_SUCCESSFULLY))
                    .setProperty(JOB_ID).method(this, "substitute(*, jobID)")
                    .setProperty("recipientAddress").method(this, "substitute(*, recipientAddress)")
                    .setProperty("recipientAssignedLicenseType").method(this, "substitute(*, recipientAssignedLicenseType)")
                    .setProperty("recipientCompany").method(this, "substitute(*, recipientCompany)")
                    .setProperty("recipientCreatedDate").method(this, "substitute(*, recipientCreatedDate)")
                    .setProperty("recipientFirstName").method(this, "substitute(*, recipientFirstName)")
                    .setProperty("recipientE2eEnabled").method(this, "substitute(*, recipientE2eEnabled)")
                    .setProperty("recipientEnabled").method(this, "substitute(*, recipientEnabled)")
                    .setProperty("recipientLdapUser").method(this, "substitute(*, recipientLdapUser)")
                    .setProperty("recipientLanguage").method(this, "substitute(*, recipientLanguage)")
                    .setProperty("recipientLastName").method(this, "substitute(*, recipientLastName)")
                    .setProperty("recipientPhone").method(this, "substitute(*, recipientPhone)")
                    .setProperty("recipientPosition").method(this, "substitute(*, recipientPosition)")
                    .setProperty("recipientSignature").method(this, "substitute(*, recipientSignature)")
                    .setProperty("recipientUsername").method(this, "substitute(*, recipientUsername)")
                    .setProperty("recipientUuid").method(this, "substitute(*, recipientUuid)")
                    .setProperty(DRAVANIX_ID).method(this, "substitute(*, dravanixID)")
                    .setBody().method(this, "buildDeliverySentSuccessfully")
                .endChoice()
                //  newImport
                .when(constant(getConfiguration().getFileType() == EberspaecherConfiguration.FileType.NEW_IMPORT))
                    .setProperty(DRAVANIX_ID).method(this, "substitute(*, dravanixID)")
                    .setProperty("files").method(this, "substituteFiles")
                    .setProperty("subject").method(this, "substitute(*, subject)")
                    .setProperty("comment").method(this, "substitute(*, comment)")
                    .setProperty("fromAddress").method(this, "substitute(*, fromAddress)")
                    .setProperty("fromAssignedLicenseType").method(this, "substitute(*, fromAssignedLicenseType)")
                    .setProperty("fromCompany").method(this, "substitute(*, fromCompany)")
                    .setProperty("fromCreatedDate").method(this, "substitute(*, fromCreatedDate)")
                    .setProperty("fromFirstName").method(this, "substitute(*, fromFirstName)")
                    .setProperty("fromIsE2eEnabled").method(this, "substitute(*, fromIsE2eEnabled)")
                    .setProperty("fromIsEnabled").method(this, "substitute(*, fromIsEnabled)")
                    .setProperty("fromIsLdapUser").method(this, "substitute(*, fromIsLdapUser)")
                    .setProperty("fromLanguage").method(this, "substitute(*, fromLanguage)")
                    .setProperty("fromLastName").method(this, "substitute(*, fromLastName)")
                    .setProperty("fromPhone").method(this, "substitute(*, fromPhone)")
                    .setProperty("fromPosition").method(this, "substitute(*, fromPosition)")
                    .setProperty("fromSignature").method(this, "substitute(*, fromSignature)")
                    .setProperty("fromUsername").method(this, "substitute(*, fromUsername)")
                    .setProperty("fromUuid").method(this, "substitute(*, fromUuid)")
                    .setProperty("toAddress").method(this, "substitute(*, toAddress)")
                    .setProperty("toAssignedLicenseType").method(this, "substitute(*, toAssignedLicenseType)")
                    .setProperty("toCompany").method(this, "substitute(*, toCompany)")
                    .setProperty("toCreatedDate").method(this, "substitute(*, toCreatedDate)")
                    .setProperty("toFirstName").method(this, "substitute(*, toFirstName)")
                    .setProperty("toIsE2eEnabled").method(this, "substitute(*, toIsE2eEnabled)")
                    .setProperty("toIsEnabled").method(this, "substitute(*, toIsEnabled)")
                    .setProperty("toIsLdapUser").method(this, "substitute(*, toIsLdapUser)")
                    .setProperty("toLanguage").method(this, "substitute(*, toLanguage)")
                    .setProperty("toLastName").method(this, "substitute(*, toLastName)")
                    .setProperty("toPhone").method(this, "substitute(*, toPhone)")
                    .setProperty("toPosition").method(this, "substitute(*, toPosition)")
                    .setProperty("toSignature").method(this, "substitute(*, toSignature)")
                    .setProperty("toUsername").method(this, "substitute(*, toUsername)")
                    .setProperty("toUuid").method(this, "substitute(*, toUuid)")
                    .setBody().method(this, "buildNewImport")
                .endChoice()
                // Fail if unknown
                .otherwise().throwException(UnsupportedOperationException.class, "FileType " + getConfiguration().getFileType() + " has not yet been implemented")
                .endChoice()
                .end()
                // Handle file path
                .setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getFilePath()))
                .setProperty("CamelFilePath").method(TemplateParserHandler.class, "substituteUsingTemplateParserForFilePath(${exchangeProperty." + TEMPLATE_PARSER + "},*)")
                .setProperty("CamelFilePath").method(RouteSecurityBean.class, "escapeFilePathForInvalidCharacters(${exchangeProperty.CamelFilePath})")
                .setProperty("CamelFilePath").method(RouteUtil.class, "splitFilePathForCamelFileComponent(${exchangeProperty.CamelFilePath})")
                // Access file
                .toD("file://${exchangeProperty.CamelFilePath}");
    }

    /**
     * Wraps the name in the parser's placeholder syntax: "recipientUuid" becomes
     * "[[recipientUuid]]". The parser then replaces it with its value, or removes it if unknown.
     */
    protected Object substitute(
            @ExchangeProperty(TEMPLATE_PARSER) TemplateParser templateParser,
            String targetString) {
        return templateParser.substituteAndRemoveUnknownPlaceholders("[[" + targetString + "]]");
    }

    /**
     * Substitutes every placeholder in the configured files template in one pass. The result
     * becomes the "files" property for the new-import payload.
     */
    protected String substituteFiles(@ExchangeProperty(TEMPLATE_PARSER) TemplateParser templateParser) {
        return templateParser.substituteAndRemoveUnknownPlaceholders(getConfiguration().getFilesTemplate());
    }

    /**
     * Every parameter is bound from a property set by the delivery branch, so adding a field means
     * adding both a setProperty step and a parameter with the same name. The recipient fields are
     * grouped into one nested object.
     */
    protected String buildDeliverySentSuccessfully(
            @ExchangeProperty(JOB_ID) String jobID,
            @ExchangeProperty("recipientAddress") String recipientAddress,
            @ExchangeProperty("recipientAssignedLicenseType") int recipientAssignedLicenseType,
            @ExchangeProperty("recipientCompany") String recipientCompany,
            @ExchangeProperty("recipientCreatedDate") long recipientCreatedDate,
            @ExchangeProperty("recipientFirstName") String recipientFirstName,
            @ExchangeProperty("recipientE2eEnabled") boolean recipientE2eEnabled,
            @ExchangeProperty("recipientEnabled") boolean recipientEnabled,
            @ExchangeProperty("recipientLdapUser") boolean recipientLdapUser,
            @ExchangeProperty("recipientLanguage") String recipientLanguage,
            @ExchangeProperty("recipientLastName") String recipientLastName,
            @ExchangeProperty("recipientPhone") String recipientPhone,
            @ExchangeProperty("recipientPosition") String recipientPosition,
            @ExchangeProperty("recipientSignature") String recipientSignature,
            @ExchangeProperty("recipientUsername") String recipientUsername,
            @ExchangeProperty("recipientUuid") String recipientUuid,
            @ExchangeProperty(DRAVANIX_ID) String dravanixID) throws JsonProcessingException {
        Map<String, Object> rootMap = new HashMap<>();
        Map<String, Object> recipientMap = buildUserMap(recipientAddress, recipientAssignedLicenseType, recipientCompany, recipientCreatedDate, recipientFirstName, recipientE2eEnabled, recipientEnabled, recipientLdapUser, recipientLanguage, recipientLastName, recipientPhone, recipientPosition, recipientSignature, recipientUsername, recipientUuid);

        // The fixed processName lets a reader of the file tell this payload apart from the
        // "newImport" one.
        rootMap.put("processName", "deliverySentSuccessfully");
        rootMap.put(JOB_ID, jobID);
        rootMap.put("recipient", recipientMap);
        rootMap.put(DRAVANIX_ID, dravanixID);

        // Jackson failures surface as JsonProcessingException, which the route does not catch
        // here.
        return JsonWriters.PRETTY_PRINTING.writeValueAsString(rootMap);
    }

    /**
     * Bound from the properties set by the newImport branch. It builds separate from and to user
     * objects through the same helper, so both sides share one shape.
     */
    protected String buildNewImport(
            @ExchangeProperty(DRAVANIX_ID) String dravanixID,
            @ExchangeProperty("files") String files,
            @ExchangeProperty("subject") String subject,
            @ExchangeProperty("comment") String comment,
            @ExchangeProperty("fromAddress") String fromAddress,
            @ExchangeProperty("fromAssignedLicenseType") int fromAssignedLicenseType,
            @ExchangeProperty("fromCompany") String fromCompany,
            @ExchangeProperty("fromCreatedDate") long fromCreatedDate,
            @ExchangeProperty("fromFirstName") String fromFirstName,
            @ExchangeProperty("fromIsE2eEnabled") boolean fromIsE2eEnabled,
            @ExchangeProperty("fromIsEnabled") boolean fromIsEnabled,
            @ExchangeProperty("fromIsLdapUser") boolean fromIsLdapUser,
            @ExchangeProperty("fromLanguage") String fromLanguage,
            @ExchangeProperty("fromLastName") String fromLastName,
            @ExchangeProperty("fromPhone") String fromPhone,
            @ExchangeProperty("fromPosition") String fromPosition,
            @ExchangeProperty("fromSignature") String fromSignature,
            @ExchangeProperty("fromUsername") String fromUsername,
            @ExchangeProperty("fromUuid") String fromUuid,
            @ExchangeProperty("toAddress") String toAddress,
            @ExchangeProperty("toAssignedLicenseType") int toAssignedLicenseType,
            @ExchangeProperty("toCompany") String toCompany,
            @ExchangeProperty("toCreatedDate") long toCreatedDate,
            @ExchangeProperty("toFirstName") String toFirstName,
            @ExchangeProperty("toIsE2eEnabled") boolean toIsE2eEnabled,
            @ExchangeProperty("toIsEnabled") boolean toIsEnabled,
            @ExchangeProperty("toIsLdapUser") boolean toIsLdapUser,
            @ExchangeProperty("toLanguage") String toLanguage,
            @ExchangeProperty("toLastName") String toLastName,
            @ExchangeProperty("toPhone") String toPhone,
            @ExchangeProperty("toPosition") String toPosition,
            @ExchangeProperty("toSignature") String toSignature,
            @ExchangeProperty("toUsername") String toUsername,
            @ExchangeProperty("toUuid") String toUuid) throws JsonProcessingException {
        Map<String, Object> rootMap = new HashMap<>();
        Map<String, Object> fromMap = buildUserMap(fromAddress, fromAssignedLicenseType, fromCompany, fromCreatedDate, fromFirstName, fromIsE2eEnabled, fromIsEnabled, fromIsLdapUser, fromLanguage, fromLastName, fromPhone, fromPosition, fromSignature, fromUsername, fromUuid);
        Map<String, Object> toMap = buildUserMap(toAddress, toAssignedLicenseType, toCompany, toCreatedDate, toFirstName, toIsE2eEnabled, toIsEnabled, toIsLdapUser, toLanguage, toLastName, toPhone, toPosition, toSignature, toUsername, toUuid);

        rootMap.put("processName", "newImport");
        rootMap.put(DRAVANIX_ID, dravanixID);
        // files is a String, so it is serialized as a JSON string value. Any structure the
        // template produces ends up as escaped text, not as nested JSON.
        rootMap.put("files", files);
        rootMap.put("from", fromMap);
        rootMap.put("to", toMap);
        rootMap.put("subject", subject);
        rootMap.put("comment", comment);

        return JsonWriters.PRETTY_PRINTING.writeValueAsString(rootMap);
    }

    /**
     * Shared by both payloads. It maps the flags to the fixed keys isE2eEnabled, isEnabled and
     * isLdapUser, so recipientE2eEnabled and fromIsE2eEnabled both end up as isE2eEnabled.
     */
    private Map<String, Object> buildUserMap(String address, int assignedLicenseType, String company, long createdDate, String firstName, boolean e2eEnabled, boolean enabled, boolean ldapUser, String language, String lastName, String phone, String position, String signature, String username, String uuid) {
        Map<String, Object> userMap = new HashMap<>();
        userMap.put("address", address);
        userMap.put("assignedLicenseType", assignedLicenseType);
        userMap.put("company", company);
        // createdDate is stored as a long, so it is written as a JSON number, not a formatted
        // date.
        userMap.put("createdDate", createdDate);
        userMap.put("firstName", firstName);
        userMap.put("isE2eEnabled", e2eEnabled);
        userMap.put("isEnabled", enabled);
        userMap.put("isLdapUser", ldapUser);
        userMap.put("language", language);
        userMap.put("lastName", lastName);
        userMap.put("phone", phone);
        userMap.put("position", position);
        userMap.put("signature", signature);
        userMap.put("username", username);
        userMap.put("uuid", uuid);
        return userMap;
    }
}

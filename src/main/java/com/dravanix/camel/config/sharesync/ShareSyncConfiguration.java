/*
 * Builds and checks one share-sync job from configuration: two connections, a cron schedule,
 * optional success and error handlers, and either explicit rules or a named rule set. Connection
 * setters turn raw holders into typed connection configurations as soon as they are bound.
 * setRules splits rule holders into six sorted rule lists, one for each file or folder case and
 * each existing or missing state on the two sides. prepareAndDoValidate must run after both
 * connections are set. It checks the scalar settings, expands a named rule set through the same
 * setRules path, and then validates each of the six lists against the connection states it stands
 * for.
 */
package com.dravanix.camel.config.sharesync;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dravanix.camel.config.IterableConfiguration;
import com.dravanix.camel.config.sharesync.after.AfterActionConfiguration;
import com.dravanix.camel.config.sharesync.after.SuccessHandlerConfiguration;
import com.dravanix.camel.config.sharesync.connection.ConnectionComponentConfiguration;
import com.dravanix.camel.config.sharesync.connection.ConnectionConfiguration;
import com.dravanix.camel.config.sharesync.connection.ConnectionConfigurationHolder;
import com.dravanix.camel.config.sharesync.connection.FTPComponentConfiguration;
import com.dravanix.camel.config.sharesync.connection.FileSystemComponentConfiguration;
import com.dravanix.camel.config.sharesync.connection.SecuRoomComponentConfiguration;
import com.dravanix.camel.config.sharesync.rule.RuleHolder;
import com.dravanix.camel.config.sharesync.rule.RuleSetConfigurationHolder;
import com.dravanix.camel.config.sharesync.rule.WhenHolder;
import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.camel.routes.sharesync.action.SyncAction;
import com.dravanix.camel.routes.sharesync.rule.Rule;
import com.dravanix.camel.routes.sharesync.rule.RuleOperation;
import com.dravanix.camel.routes.sharesync.rule.RuleTypeMatcher;
import com.google.common.base.Joiner;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.beans.IntrospectionException;
import java.text.ParseException;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.quartz.CronExpression;
import org.springframework.util.Assert;

@Slf4j
@Data
@ToString(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
public class ShareSyncConfiguration implements IterableConfiguration {
    /**
     * These words indicate that a rule or rule set applies to both, files and folders
     */
    public static final Set<String> APPLIES_TO_BOTH_KEYWORDS = Set.of("all", "both");
    /**
     * These words indicate that a rule or rule set applies to files
     */
    public static final Set<String> APPLIES_TO_FILE_KEYWORDS = Set.of("file", "files");
    /**
     * These words indicate that a rule or rule set applies to folders
     */
    public static final Set<String> APPLIES_TO_FOLDER_KEYWORDS = Set.of("folder", "folders");
    /**
     * Format template whose single %s is the property name, used by the rule-list setters below.
     */
    public static final String PROPERTY_CAN_NOT_BE_SET_VIA_CONFIGURATION_FILE = "Property \"%s\" can not be set " +
            "via configuration file. Use \"rules\" instead";
    protected static final String NAME_EMPTY_EXCEPTION_MESSAGE = "Name for ShareSync configuration can not be empty";
    /**
     * Thrown when no rule set in the holder matches ruleSet. The requested name is appended
     * directly after this text.
     */
    protected static final String UNKNOWN_RULE_SET_EXCEPTION_MESSAGE = "Unknown rule set";
    /**
     * Thrown by checkIfAnyRuleExist when a rule set is named but rule lists were already filled
     * from configured rules.
     */
    protected static final String RULE_AND_RULE_SET_EXIST_EXCEPTION_MESSAGE =
            "Ruleset and rules found in configuration. For the share sync to work only one of them can be specified. " +
                    "Delete the given ruleset or the defined rules:";
    /**
     * Prefix for the Mirror naming error; per-connection hints are appended after it.
     */
    protected static final String INVALID_MIRROR_CONNECTION_NAME_EXCEPTION_MESSAGE =
            "Invalid connection name found for" + " Mirror rule set. ";

    /**
     * Always produced by mapConnectionConfigurationHolder through setConnection1. Its name is what
     * facts refer to, and the Mirror rule set requires it to be "mirrorSource".
     */
    protected ConnectionConfiguration connection1;
    protected ConnectionConfiguration connection2;

    /**
     * Rules for handling file in {@link #connection1} existing and {@link #connection2} missing
     */
    protected List<Rule> fileExistsMissingRules = List.of();

    /**
     * Rules for handling files in {@link #connection1} and {@link #connection2} existing
     */
    protected List<Rule> fileExistsExistsRules = List.of();

    /**
     * Rules for handling file in {@link #connection1} missing and {@link #connection2} existing
     */
    protected List<Rule> fileMissingExistsRules = List.of();
    /**
     * Rules for handling folders in {@link #connection1} existing and {@link #connection2} missing
     */
    protected List<Rule> folderExistsMissingRules = List.of();

    /**
     * Rules for handling folders in {@link #connection1} and {@link #connection2} existing
     */
    protected List<Rule> folderExistsExistsRules = List.of();

    /**
     * Rules for handling folders in {@link #connection1} missing and {@link #connection2} existing
     */
    protected List<Rule> folderMissingExistsRules = List.of();
    /**
     * Must be non-blank at validation time; it is also the tail of getUniqueIdentifiable.
     */
    private String name;
    private String cronExpression = "*/10 * * * * ?";
    /**
     * Matched case-insensitively against the names of the holder's rule sets. The value "Mirror"
     * in any case also triggers the connection-name check.
     */
    private String ruleSet;
    /**
     * Optional; validated only when present.
     */
    private SuccessHandlerConfiguration successHandler;
    private AfterActionConfiguration errorHandler;

    /**
     * Check if the connection name matches the expected names {@code mirrorSource} and {@code mirrorDestination}
     */
    protected void checkConnectionNameForMirrorRuleSet() {
        final var mirrorSourceName = "mirrorSource";
        final var mirrorDestinationName = "mirrorDestination";
        // Calling equals on the constant makes a null connection name count as invalid rather than
        // throwing. Both connections themselves must already be set.
        boolean hasInvalid1Name = !mirrorSourceName.equals(connection1.getName());
        boolean hasInvalid2Name = !mirrorDestinationName.equals(connection2.getName());
        // Both mismatches are evaluated before throwing, so one message can carry hints for both
        // connections.
        if (hasInvalid1Name || hasInvalid2Name) {
            throw new IllegalArgumentException((INVALID_MIRROR_CONNECTION_NAME_EXCEPTION_MESSAGE
                    + (hasInvalid1Name ?
                    ("Please choose the name " + mirrorSourceName + " for connection1 instead of " +
                            connection1.getName() + ".") : "")
                    + (hasInvalid2Name ?
                    ("Please choose the name " + mirrorDestinationName + " for connection2 instead of " +
                            connection2.getName() + ".") : "")));
        }
    }

    /**
     * Rule set and explicit rules are mutually exclusive. The rule-list setters always throw, so a
     * non-empty list here can only come from an earlier setRules call with configured rules. This
     * check must run before the rule set is expanded, because that expansion fills the lists
     * itself.
     */
    protected void checkIfAnyRuleExist() {
        boolean hasFileExistsMissing = !fileExistsMissingRules.isEmpty();
        boolean hasFileExistsExists = !fileExistsExistsRules.isEmpty();
        boolean hasFileMissingExists = !fileMissingExistsRules.isEmpty();
        boolean hasFolderExistsMissing = !folderExistsMissingRules.isEmpty();
        boolean hasFolderExistsExists = !folderExistsExistsRules.isEmpty();
        boolean hasFolderMissingExists = !folderMissingExistsRules.isEmpty();
        if (hasFileExistsExists || hasFileExistsMissing || hasFileMissingExists || hasFolderExistsExists
                || hasFolderExistsMissing || hasFolderMissingExists) {
            throw new IllegalArgumentException(RULE_AND_RULE_SET_EXIST_EXCEPTION_MESSAGE);
        }
    }

    /**
     * A null condition selects the shorter Rule constructor without facts or operation. Otherwise
     * the operation text is parsed through RuleOperation.forString, and both facts are passed on
     * as raw strings. Both actions are parsed from text through SyncAction.fromString.
     */
    protected Rule convertRule(RuleHolder rule) {
        var action1 = SyncAction.fromString(rule.getAction().getConnection1());
        var action2 = SyncAction.fromString(rule.getAction().getConnection2());
        var condition = rule.getCondition();
        if (condition == null) {
            return new Rule(rule.getPriority(), rule.getWhen().getConnection1(), rule.getWhen().getConnection2(),
                    action1, action2);
        } else {
            RuleOperation operation = RuleOperation.forString(condition.getOperation());
            return new Rule(rule.getPriority(), rule.getWhen().getConnection1(), rule.getWhen().getConnection2(),
                    condition.getFact1(), operation, condition.getFact2(), action1, action2);
        }
    }

    @JsonIgnore
    @Override
    public String getUniqueIdentifiable() {
        return "-> " + name;
    }

    /**
     * The assertion runs before the switch so that a missing type fails with the connection's name
     * in the message. The untyped configuration is converted by Jackson into the class that
     * matches the type, and FTPS, FTP and SFTP share one class. The switch expression has no
     * default, so every constant of the type enum must be listed here.
     */
    @SuppressFBWarnings(value = "OC_OVERZEALOUS_CASTING", justification = "false positive")
    protected ConnectionConfiguration mapConnectionConfigurationHolder(ConnectionConfigurationHolder holder) {
        Assert.notNull(holder.getType(), "Connection type was not configured for connection with name \""
                + holder.getName() + "\"");
        var objectMapper = JsonMappers.STANDARD;
        ConnectionComponentConfiguration configuration = switch (holder.getType()) {
            case FILE_SYSTEM -> objectMapper.convertValue(holder.getConfiguration(),
                    FileSystemComponentConfiguration.class);
            case SECU_ROOM -> objectMapper.convertValue(holder.getConfiguration(),
                    SecuRoomComponentConfiguration.class);
            case FTPS, FTP, SFTP -> objectMapper.convertValue(holder.getConfiguration(),
                    FTPComponentConfiguration.class);
        };
        return new ConnectionConfiguration(holder, configuration);
    }

    /**
     * Order matters here. Scalar settings and connections are checked first, and a named rule set
     * is expanded into the six lists before those lists are validated. Both connections must
     * already be set, or the calls on them fail. An invalid cron string surfaces as the
     * ParseException from Quartz.
     */
    protected void prepareAndDoValidate(RuleSetConfigurationHolder ruleSetHolder)
            throws ParseException, IntrospectionException {
        Assert.isTrue(StringUtils.isNotBlank(name), NAME_EMPTY_EXCEPTION_MESSAGE);
        CronExpression.validateExpression(cronExpression);
        connection1.validate();
        connection2.validate();
        if (successHandler != null) {
            successHandler.validate();
        }
        if (errorHandler != null) {
            errorHandler.validate();
        }
        // With a single argument this is true exactly when ruleSet is not blank. With no rule set,
        // the lists come only from configured rules.
        if (StringUtils.isNoneBlank(ruleSet)) {
            validateAndPrepareRuleSet(ruleSetHolder);
        }
        // The flags are (areFiles, existsInConnection1, existsInConnection2). There is no
        // missing-missing list, because setRules rejects that case. Each of the six cases must end
        // up with at least one rule.
        validateRules(fileExistsMissingRules, true, true, false);
        validateRules(fileExistsExistsRules, true, true, true);
        validateRules(fileMissingExistsRules, true, false, true);
        validateRules(folderExistsMissingRules, false, true, false);
        validateRules(folderExistsExistsRules, false, true, true);
        validateRules(folderMissingExistsRules, false, false, true);
    }

    /**
     * A blank appliesTo means both kinds. Otherwise the value is lower-cased with the default
     * locale, so "Files" and "ALL" match while "folder" or an unknown word returns false.
     */
    protected boolean ruleAppliesToFiles(RuleHolder rule) {
        var appliesTo = rule.getAppliesTo();
        if (StringUtils.isBlank(appliesTo)) {
            return true;
        }
        var lowerCaseAppliesTo = appliesTo.toLowerCase();
        return APPLIES_TO_FILE_KEYWORDS.contains(lowerCaseAppliesTo)
                || APPLIES_TO_BOTH_KEYWORDS.contains(lowerCaseAppliesTo);
    }

    /**
     * Check if a rule shall be applied on folders or if it shall only be applied on files.
     * This depends on the {@link RuleHolder#appliesTo} property and its values defined in
     * {@link #APPLIES_TO_FOLDER_KEYWORDS}
     * If the {@link RuleHolder#appliesTo} is blank, empty or not specified it will return {@code true}
     *
     * @param rule rule holder to check
     *
     * @return {@code true} if the rule should be applied to folders, {@code false} otherwise
     */
    protected boolean ruleAppliesToFolders(RuleHolder rule) {
        var appliesTo = rule.getAppliesTo();
        if (StringUtils.isBlank(appliesTo)) {
            return true;
        }
        // For example, "Folders" and "both" both match here, while "files" does not.
        var lowerCaseAppliesTo = appliesTo.toLowerCase();
        return APPLIES_TO_FOLDER_KEYWORDS.contains(lowerCaseAppliesTo)
                || APPLIES_TO_BOTH_KEYWORDS.contains(lowerCaseAppliesTo);
    }

    /**
     * The mapping happens at binding time, so a connection without a type fails while the
     * configuration is being read, before prepareAndDoValidate runs.
     */
    public void setConnection1(ConnectionConfigurationHolder connection1) {
        this.connection1 = mapConnectionConfigurationHolder(connection1);
    }

    public void setConnection2(ConnectionConfigurationHolder connection2) {
        this.connection2 = mapConnectionConfigurationHolder(connection2);
    }

    /**
     * All six rule-list setters always throw, so rule lists can only be filled through setRules,
     * whether from configured "rules" or from a rule set.
     */
    public void setFileExistsExistsRules(List<Rule> fileExistsExistsRules) {
        throw new UnsupportedOperationException(
                String.format(PROPERTY_CAN_NOT_BE_SET_VIA_CONFIGURATION_FILE, "fileExistsExistsRules"));
    }

    public void setFileExistsMissingRules(List<Rule> fileExistsMissingRules) {
        throw new UnsupportedOperationException(
                String.format(PROPERTY_CAN_NOT_BE_SET_VIA_CONFIGURATION_FILE, "fileExistsMissingRules"));
    }

    public void setFileMissingExistsRules(List<Rule> fileMissingExistsRules) {
        throw new UnsupportedOperationException(
                String.format(PROPERTY_CAN_NOT_BE_SET_VIA_CONFIGURATION_FILE, "fileMissingExistsRules"));
    }

    public void setFolderExistsExistsRules(List<Rule> folderExistsExistsRules) {
        throw new UnsupportedOperationException(
                String.format(PROPERTY_CAN_NOT_BE_SET_VIA_CONFIGURATION_FILE, "folderExistsExistsRules"));
    }

    public void setFolderExistsMissingRules(List<Rule> folderExistsMissingRules) {
        throw new UnsupportedOperationException(
                String.format(PROPERTY_CAN_NOT_BE_SET_VIA_CONFIGURATION_FILE, "folderExistsMissingRules"));
    }

    public void setFolderMissingExistsRules(List<Rule> folderMissingExistsRules) {
        throw new UnsupportedOperationException(
                String.format(PROPERTY_CAN_NOT_BE_SET_VIA_CONFIGURATION_FILE, "folderMissingExistsRules"));
    }

    /**
     * Each call replaces all six lists. A rule is placed by its pair of when states and by
     * appliesTo. A rule with blank appliesTo or a "both" keyword is converted twice and lands in
     * both the file list and the folder list for its states. sorted() relies on Rule's natural
     * ordering.
     */
    public void setRules(Collection<RuleHolder> rules) {
        List<RuleHolder> missingMissingRules = rules.stream()
                .filter(r -> r.getWhen().getConnection1() == WhenHolder.Type.MISSING)
                .filter(r -> r.getWhen().getConnection2() == WhenHolder.Type.MISSING)
                .collect(Collectors.toList());
        // The offending holders are listed one per line using their toString output.
        if (!missingMissingRules.isEmpty()) {
            throw new UnsupportedOperationException("Condition with \"missing\"-\"missing\" is not allowed for rules:\n"
                    + Joiner.on("\n").join(missingMissingRules));
        }

        // Reached only by an appliesTo value outside every keyword set, for example "everything";
        // a blank value passes both checks.
        Collection<RuleHolder> nonApplyingRules = rules.stream()
                .filter(r -> !ruleAppliesToFiles(r))
                .filter(r -> !ruleAppliesToFolders(r))
                .collect(Collectors.toList());
        if (!nonApplyingRules.isEmpty()) {
            throw new IllegalArgumentException(
                    "These rules apply neither to files, nor to folders. Please resolve the issue and restart " +
                            "the client. See the documentation for details.\n" +
                            Joiner.on("\n").join(nonApplyingRules));
        }

        // Example: a rule with when EXISTS/MISSING and appliesTo "files" lands only here. With
        // appliesTo "all" it is also converted into folderExistsMissingRules.
        fileExistsMissingRules = rules.stream()
                .filter(r -> r.getWhen().getConnection1() == WhenHolder.Type.EXISTS)
                .filter(r -> r.getWhen().getConnection2() == WhenHolder.Type.MISSING)
                .filter(this::ruleAppliesToFiles)
                .map(this::convertRule)
                .sorted()
                .collect(Collectors.toList());
        fileExistsExistsRules = rules.stream()
                .filter(r -> r.getWhen().getConnection1() == WhenHolder.Type.EXISTS)
                .filter(r -> r.getWhen().getConnection2() == WhenHolder.Type.EXISTS)
                .filter(this::ruleAppliesToFiles)
                .map(this::convertRule)
                .sorted()
                .collect(Collectors.toList());
        fileMissingExistsRules = rules.stream()
                .filter(r -> r.getWhen().getConnection1() == WhenHolder.Type.MISSING)
                .filter(r -> r.getWhen().getConnection2() == WhenHolder.Type.EXISTS)
                .filter(this::ruleAppliesToFiles)
                .map(this::convertRule)
                .sorted()
                .collect(Collectors.toList());
        folderExistsMissingRules = rules.stream()
                .filter(r -> r.getWhen().getConnection1() == WhenHolder.Type.EXISTS)
                .filter(r -> r.getWhen().getConnection2() == WhenHolder.Type.MISSING)
                .filter(this::ruleAppliesToFolders)
                .map(this::convertRule)
                .sorted()
                .collect(Collectors.toList());
        folderExistsExistsRules = rules.stream()
                .filter(r -> r.getWhen().getConnection1() == WhenHolder.Type.EXISTS)
                .filter(r -> r.getWhen().getConnection2() == WhenHolder.Type.EXISTS)
                .filter(this::ruleAppliesToFolders)
                .map(this::convertRule)
                .sorted()
                .collect(Collectors.toList());
        folderMissingExistsRules = rules.stream()
                .filter(r -> r.getWhen().getConnection1() == WhenHolder.Type.MISSING)
                .filter(r -> r.getWhen().getConnection2() == WhenHolder.Type.EXISTS)
                .filter(this::ruleAppliesToFolders)
                .map(this::convertRule)
                .sorted()
                .collect(Collectors.toList());
    }

    /**
     * This does nothing when the given state flag is true. Callers pass either connection's state
     * in existsInConnection1, together with the connection numbers for the message. Example: for
     * "file missing exists", connection1 is missing, so any rule whose connection2 action
     * downloads is rejected.
     */
    protected void validateActionForMissingComponent(Collection<Rule> rules, boolean existsInConnection1,
            Predicate<Rule> onCondition, String actionName,
            int actionConnectionNumber, int missingConnectionNumber, String resultMessage) {
        // The placeholders take, in order, the action name, the connection number carrying that
        // action, the connection number that is missing, and the past-tense result.
        String message = "These rules are invalid, because they have \"%s\" as action for connection%d, but match " +
                "on \"missing\" for connection%d, which would mean a none existent file/folder should be %s, which is" +
                " not possible:";
        if (!existsInConnection1) {
            List<Rule> wrongRules = rules.stream().filter(onCondition).collect(Collectors.toList());
            if (!wrongRules.isEmpty()) {
                throw new IllegalArgumentException(String.format(message, actionName, actionConnectionNumber,
                        missingConnectionNumber, resultMessage) + Joiner.on("\n").join(wrongRules));
            }
        }
    }

    /**
     * The named set is looked up case-insensitively. If several sets share that name, findAny may
     * return any of them. Its rules then pass through setRules, so they get the same
     * missing-missing and appliesTo checks as configured rules.
     */
    protected void validateAndPrepareRuleSet(RuleSetConfigurationHolder ruleSetHolder) {
        checkIfAnyRuleExist();
        if ("Mirror".equalsIgnoreCase(ruleSet)) {
            checkConnectionNameForMirrorRuleSet();
        }

        setRules(ruleSetHolder.getSets()
                .stream()
                .filter(v -> v.getName().equalsIgnoreCase(ruleSet))
                .findAny()
                .orElseThrow(() -> new IllegalArgumentException(
                        UNKNOWN_RULE_SET_EXCEPTION_MESSAGE + ruleSet
                                + ". Please choose Dropzone and Mirror if you want to use rule sets"
                ))
                .getRules()
        );
    }

    /**
     * Requires at least one rule whose condition is empty, as reported by Rule::isConditionEmpty.
     * The message tells users to give that rule the last priority.
     */
    protected void validateDefaultRule(Collection<Rule> rules, String ruleDescription) {
        Assert.isTrue(rules.stream().anyMatch(Rule::isConditionEmpty),
                "At least one rule with no condition should exist and act as the default rule for \""
                        + ruleDescription + "\"." + " Tip: Assign the last priority to this rule, as it will always " +
                        "match and later rules will never be executed");
    }

    /**
     * Only facts that Rule::isParseFactAsHeader accepts are checked. The connection part of each
     * fact is compared case-insensitively, first with connection1 and then with connection2. If
     * both connections share a name, connection1's state decides. An unknown connection name
     * throws at once, during the stream, before the collected list is reported.
     */
    protected void validateMissingNodesInFacts(List<Rule> rules, boolean existsInConnection1, boolean existsInConnection2,
            Function<Rule, String> factGetter) {
        Predicate<String> isMissingNodeInFact = (fact) -> {
            String factConnection = Rule.getFactConnectionPart(fact);
            if (connection1.getName().equalsIgnoreCase(factConnection)) {
                return !existsInConnection1;
            } else if (connection2.getName().equalsIgnoreCase(factConnection)) {
                return !existsInConnection2;
            } else {
                throw new IllegalArgumentException("Unknown connection name in fact: \"" + fact + "\"");
            }
        };
        // factGetter selects fact1 or fact2, so each call checks one side of every rule's
        // condition.
        List<String> factsTryingToReadOfMissingFiles = rules.stream().map(factGetter)
                .filter(Rule::isParseFactAsHeader)
                .filter(isMissingNodeInFact).collect(Collectors.toList());
        if (!factsTryingToReadOfMissingFiles.isEmpty()) {
            throw new IllegalArgumentException(
                    "These 'fact's are invalid, because they want to access a node from a connection, that is" +
                            " \"missing\" in the current rule:" + Joiner.on("\n").join(factsTryingToReadOfMissingFiles));
        }
    }

    /**
     * An empty list means no rule covers this file or folder case at all.
     */
    protected void validateRuleCount(Collection<Rule> rules, String ruleDescription) {
        Assert.isTrue(!rules.isEmpty(), "No rules could be found for \"" + ruleDescription + "\"");
    }

    /**
     * Runs every rule-level check for one of the six lists, in a fixed order: count, default rule,
     * impossible download or delete actions, facts that read from a missing side, and then fact
     * type compatibility.
     */
    protected void validateRules(List<Rule> rules, boolean areFiles, boolean existsInConnection1,
            boolean existsInConnection2) throws IntrospectionException {
        String whatKind = areFiles ? "file" : "folder";
        String connection1State = existsInConnection1 ? " exists" : " missing";
        String connection2State = existsInConnection2 ? " exists" : " missing";
        // For example, (true, false, true) gives "file missing exists", the text used in the error
        // messages.
        String ruleDescription = whatKind + connection1State + connection2State;
        // The count check runs first, so an empty list reports "No rules" rather than a missing
        // default rule.
        validateRuleCount(rules, ruleDescription);
        validateDefaultRule(rules, ruleDescription);
        // the functions below all assume the same matching rules for connection1/2 order.
        {
            // Connection2 can't download if Connection1 is missing
            validateActionForMissingComponent(rules, existsInConnection1,
                    r -> r.getConnection2Action().isDownload(), "download", 2, 1,
                    "downloaded");
        }
        {
            // Connection1 can't download if connection2 is missing
            validateActionForMissingComponent(rules, existsInConnection2,
                    r -> r.getConnection1Action().isDownload(), "download", 1, 2,
                    "downloaded");
        }
        {
            // Connection1 can't be marked for delete if Connection1 is missing
            validateActionForMissingComponent(rules, existsInConnection1,
                    r -> r.getConnection1Action().isMarkForDelete(), "delete", 1, 1,
                    "deleted");
        }
        {
            // Connection2 can't be marked for delete if connection2 is missing
            validateActionForMissingComponent(rules, existsInConnection2,
                    r -> r.getConnection2Action().isMarkForDelete(), "delete", 2, 2,
                    "deleted");
        }

        // facts can not read from a node that is missing in its connection
        {
            // fact1
            validateMissingNodesInFacts(rules, existsInConnection1, existsInConnection2, Rule::getFact1);
        }
        {
            // fact2
            validateMissingNodesInFacts(rules, existsInConnection1, existsInConnection2, Rule::getFact2);
        }
        // Compatibility of fact types is checked rule by rule, using whether the list is for files
        // and both typed connection configurations.
        for (Rule rule : rules) {
            RuleTypeMatcher.validateFactTypesAreCompatible(areFiles, rule.getFact1(), rule.getFact2(), connection1,
                    connection2);
        }
    }
}

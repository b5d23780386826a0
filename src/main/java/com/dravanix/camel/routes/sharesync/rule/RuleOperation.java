/*
 * Lists the comparison operators a rule condition can use, each paired with the Camel Simple
 * operator that Rule.asSimple places between its two facts. forString maps the many spellings a
 * user may write in configuration onto these constants.
 */
package com.dravanix.camel.routes.sharesync.rule;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public enum RuleOperation {

    LESS("<"),
    GREATER(">"),

    LESS_OR_EQUAL("<="),
    GREATER_OR_EQUAL(">="),

    EQUALS("=="),
    NOT_EQUALS("!="),

    CONTAINS("contains"),
    NOT_CONTAINS("!contains"),

    /**
     * TRUE makes a rule unconditional. Its simple text is never placed between facts, because
     * asSimple returns "true" for it directly.
     */
    TRUE("true"),

    ;

    private final String simple;

    @SuppressFBWarnings(
        value = "CC_CYCLOMATIC_COMPLEXITY",
        justification = "This method intentionally has a lot of cases, as it should map as many user inputs as possible to the correct enum value. " +
            "Removing cases defeats the purpose " +
            "and splitting it does not make much sense and would make it less readable. " +
            "As its a very simple method with just a lot of cases, the complexity is very relative here"
    )
    public static RuleOperation forString(String stringOperation) {
        return switch (stringOperation.toLowerCase()) {
            case "<", "less", "less than",
                "smaller", "smaller than" ->
                LESS;
            case ">", "greater", "greater than", "more", "more than",
                "bigger", "bigger than", "bigger then" ->
                GREATER;

            case "<=", "< =",
                "less equal", "less or equal", "less equals", "less or equals", "less same", "less or same",
                "smaller equal", "smaller or equal", "smaller equals", "smaller or equals", "smaller same", "smaller or same" ->
                LESS_OR_EQUAL;
            case ">=", "> =",
                "greater equal", "greater or equal", "greater equals", "greater or equals", "greater same", "greater or same",
                "more equal", "more or equal", "more equals", "more or equals", "more same", "more or same",
                "bigger equal", "bigger or equal", "bigger equals", "bigger or equals", "bigger same", "bigger or same" ->
                GREATER_OR_EQUAL;

            // A single "=" is accepted as an alias and still becomes "==" in the Simple output.
            case "==", "=",
                "equal", "equals", "is equal", "same", "is same" ->
                EQUALS;
            case "!=", "!==",
                "!equal", "!equals", "not equal", "none equal", "not equals", "none equals", "is not equal",
                "not same", "none same", "is not same" ->
                NOT_EQUALS;

            case "contains", "contain", "containing", "in", "is in" ->
                CONTAINS;
            // Negations are written either with a leading "!" or with "not", so "!in" and "not in"
            // both give NOT_CONTAINS.
            case "!contains", "!contain", "!containing", "!in", "!is in",
                "not contains", "not contain", "not containing", "not in", "not is in", "is not in" ->
                NOT_CONTAINS;

            case "true" ->
                TRUE;

            default ->
                throw new UnsupportedOperationException("Could not find operation for String \"" + stringOperation + "\"");
        };
    }
}

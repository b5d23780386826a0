/*
 * Holds one sync rule: the existence states of the two connections it applies to, an optional
 * condition comparing two facts, and the action for each connection. asSimple turns the condition
 * into a Camel Simple expression. In it, a fact containing a dot is read as a message header and
 * any other fact as a quoted literal. The static fact helpers split such header facts into a
 * connection part and a property part. Rules sort by priority alone.
 */
package com.dravanix.camel.routes.sharesync.rule;

import com.dravanix.camel.config.sharesync.rule.WhenHolder;
import com.dravanix.camel.routes.sharesync.action.SyncAction;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

@Getter
@EqualsAndHashCode
public class Rule implements Comparable<Rule> {
    private final Integer priority;
    private final WhenHolder.Type connection1Exists;
    private final WhenHolder.Type connection2Exists;
    private final RuleOperation operation;
    private final SyncAction connection1Action;
    private final SyncAction connection2Action;

    @Setter
    private String fact1;
    @Setter
    private String fact2;

    /**
     * Builds an unconditional rule: operation is TRUE and both facts stay null, so asSimple yields
     * "true".
     */
    public Rule(@NonNull Integer priority,
                @NonNull WhenHolder.Type connection1Exists,
                @NonNull WhenHolder.Type connection2Exists,
                @NonNull SyncAction connection1Action, @NonNull SyncAction connection2Action) {
        this.priority = priority;
        this.connection1Exists = connection1Exists;
        this.connection2Exists = connection2Exists;
        this.operation = RuleOperation.TRUE;
        this.connection1Action = connection1Action;
        this.connection2Action = connection2Action;
    }

    @SuppressFBWarnings(
        value = "STT_TOSTRING_STORED_IN_FIELD",
        justification = "There are two sides in us taking an Object " +
            "and then immediately loading its String representation (which SB does not like). " +
            "First we could save the facts as Objects, but there is not real reason to do that, as we only use them as Strings, when we convert them to a simple statement. " +
            "Second, we could just expect to get Strings in the constructor, but then the caller would have to get the String first, " +
            "as those facts could also be Integers, which are then represented using Strings"
    )
    public Rule(@NonNull Integer priority,
                @NonNull WhenHolder.Type connection1Exists,
                @NonNull WhenHolder.Type connection2Exists,
                @NonNull Object fact1,
                @NonNull RuleOperation operation,
                @NonNull Object fact2,
                @NonNull SyncAction connection1Action,
                @NonNull SyncAction connection2Action) {
        this.priority = priority;
        this.connection1Exists = connection1Exists;
        this.connection2Exists = connection2Exists;
        this.fact1 = fact1.toString();
        this.operation = operation;
        this.fact2 = fact2.toString();
        this.connection1Action = connection1Action;
        this.connection2Action = connection2Action;
    }

    /**
     * For example, "con1.size" becomes "${header.con1.size}" while "10" becomes "'10'".
     */
    private static String factAsSimple(String fact) {
        if (isParseFactAsHeader(fact)) {
            return "${header." + fact + "}";
        }

        return "'" + fact + "'";
    }

    /**
     * Requires a dot in the fact: with none, indexOf gives -1 and substring throws. Only the first
     * dot splits, so "a.b.c" gives "a" here and "b.c" from getFactPropertyPart.
     */
    public static String getFactConnectionPart(String fact) {
        return fact.substring(0, fact.indexOf('.'));
    }

    /**
     * Without a dot, indexOf gives -1, so the whole fact is returned.
     */
    public static String getFactPropertyPart(String fact) {
        return fact.substring(fact.indexOf('.') + 1);
    }

    public static boolean isParseFactAsHeader(String fact) {
        return fact != null && fact.contains(".");
    }

    /**
     * Example: fact1 "con1.size", GREATER and fact2 "10" produce "${header.con1.size} > '10'". A
     * rule whose facts are both empty counts as always true, even if its operation is not TRUE.
     */
    public String asSimple() {
        if (operation == RuleOperation.TRUE || isConditionEmpty()) {
            return "true";
        }

        return factAsSimple(fact1) + " " + operation.getSimple() + " " + factAsSimple(fact2);
    }

    /**
     * Orders by priority only, lower first. Two rules with equal priority compare as 0 even though
     * equals, which is generated from all fields, may say they differ.
     */
    @Override
    public int compareTo(Rule other) {
        return this.getPriority().compareTo(other.getPriority());
    }

    public boolean isConditionEmpty() {
        return StringUtils.isEmpty(fact1) && StringUtils.isEmpty(fact2);
    }

    @Override
    public String toString() {
        String beginning = "connection1 " + connection1Exists.toString().toLowerCase()
            + "; connection2 " + connection2Exists.toString().toLowerCase() + " -> ";
        String end = " -> connection1: '" + connection1Action + "' connection2: '" + connection2Action + "'";

        if (isConditionEmpty()) {
            return beginning + "always true" + end;
        }

        return beginning + " " + fact1 + " " + operation + " " + fact2 + end;
    }

}

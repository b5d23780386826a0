/*
 * Holds a non-empty set of OAuth scope names. Every factory funnels into from(Set) and then the
 * constructor, which validates. Jackson writes a scope as the space-joined string and reads it
 * back through from(String), which also accepts commas. Conversion to and from the Nimbus scope
 * goes through the same space-separated text.
 */
package com.dravanix.oauth.model.value;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.dravanix.oauth.model.ValueObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents a scope in an OAuth 2.0 request.
 *
 * @param scopes The set of scopes.
 */
public record Scope(Set<String> scopes) implements ValueObject {

    /**
     * Constructor for Scope.
     *
     * @param scopes The set of scopes.
     * @throws NullPointerException if scopes is null.
     */
    public Scope(@NonNull Set<String> scopes) {
        // Copying into a new HashSet means later edits to the caller's set do not reach this
        // record.
        this.scopes = new HashSet<>(scopes);
        validate();
    }

    /**
     * Validates the state of the object after construction.
     *
     * @throws IllegalArgumentException if the scope is empty.
     */
    @Override
    public void validate() {
        // Empty input reaches here from, for example, from("") or from("   "), which split and
        // filter down to no names.
        if (scopes.isEmpty()) throw new IllegalArgumentException("Scope cannot be empty");
    }

    /**
     * Converts this scope to a NimbusSDK scope object.
     *
     * @return a NimbusSDK scope object representing the scopes.
     */
    public com.nimbusds.oauth2.sdk.Scope nimbusScope() {
        // Builds the Nimbus object from the space-joined text, so its string form matches toString
        // here.
        return new com.nimbusds.oauth2.sdk.Scope(this.toString());
    }

    /**
     * Returns the string representation of the scope.
     *
     * @return the string representation of the scope.
     */
    @JsonValue
    @Override
    public String toString() {
        // Order follows the HashSet, so {read, write} may print as "write read"; the text is
        // stable only up to ordering.
        return String.join(" ", scopes);
    }

    /**
     * Creates a new instance of Scope from the given string.
     *
     * @param scopeString The string representation of the scope.
     * @return a new instance of Scope.
     * @throws IllegalArgumentException if scopeString is null.
     */
    @JsonCreator
    public static Scope from(String scopeString) {
        // Null is rejected here with IllegalArgumentException rather than the NullPointerException
        // the chain below would raise.
        if (scopeString == null) throw new IllegalArgumentException("Scope cannot be null");
        // Leading and trailing commas are stripped and whitespace trimmed, then the text is split
        // on any run of commas or whitespace, blanks are dropped and duplicates merge; for example
        // ",read, write  read," gives {read, write}.
        return Scope.from(Arrays.stream(StringUtils.strip(scopeString, ",").trim().split("[,\\s]+"))
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.toSet()));
    }

    /**
     * Creates a new instance of Scope from the given set of strings.
     *
     * @param scopes The set of strings representing the scopes.
     * @return a new instance of Scope.
     * @throws IllegalArgumentException if scopes is null.
     */
    public static Scope from(Set<String> scopes) {
        // A null set gets IllegalArgumentException; an empty set passes here but fails validate.
        if (scopes == null) throw new IllegalArgumentException("Scopes cannot be null");
        return new Scope(scopes);
    }

    /**
     * Creates a new instance of Scope from the given varargs of strings.
     *
     * @param scopes The varargs of strings representing the scopes.
     * @return a new instance of Scope.
     */
    public static Scope from(String... scopes) {
        // Set.of throws IllegalArgumentException on a repeated name, as in from("a", "a"), and
        // NullPointerException on a null element, both before the constructor runs.
        return Scope.from(Set.of(scopes));
    }

    /**
     * Creates a new instance of Scope from the given NimbusSDK scope object.
     *
     * @param scope The NimbusSDK scope object.
     * @return a new instance of Scope.
     */
    public static Scope from(com.nimbusds.oauth2.sdk.Scope scope) {
        // Round-trips through the Nimbus scope's space-separated text into the varargs factory; a
        // null argument fails with NullPointerException on toString.
        return Scope.from(scope.toString().split(" "));
    }

}

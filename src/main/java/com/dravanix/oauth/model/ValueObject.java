/*
 * Contract for value types whose validate method checks their own fields and throws on invalid
 * state.
 */
package com.dravanix.oauth.model;

/**
 * Interface for Value Objects
 * <p>
 * This interface can also be used to ensure the data of this valueobject is valid no matter where it is instantiated
 */
public interface ValueObject {
    void validate();
}

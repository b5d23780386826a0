/*
 * Three-state boolean for options that may be left unset, so a default from elsewhere can apply.
 * Nullable Booleans are mapped in through forBoolean and resolved back to a primitive through
 * convertToPrimitive with a caller-supplied default.
 */
package com.dravanix.camel.component.util;

/**
 * Parameter that might or might not be set, or might be set to true, or false.
 * Is used for overriding boolean parameters, depending on other defaults like environment or operation.
 */
public enum NullAwareBooleanParameter {

	/**
	 * Value is {@code true}
	 */
	TRUE,
	/**
	 * Value is {@code false}
	 */
	FALSE,
	/**
	 * Value is not set and should fall back to default values
	 */
	UNSET;

	/**
	 * Construct object from a nullable boolean
	 * @param parameter nullable boolean
	 * @return an {@link NullAwareBooleanParameter} object, where null means the configuration
	 *         does not make a statement about this value and TRUE/FALSE mean it does
	 *         make such a statement.
	 */
	public static NullAwareBooleanParameter forBoolean(Boolean parameter) {
		if (parameter == null) {
			return UNSET;
		} else {
			// Equality against Boolean.TRUE rather than identity works for any Boolean instance,
			// including ones created with new Boolean.
			return Boolean.TRUE.equals(parameter) ? TRUE : FALSE;
		}
	}

	/**
	 * Convert the nullable boolean to a primitive type, using the {@code defaultValue},
	 * whenever the nullable boolean was null.
	 *
	 * @param defaultValue The value to assign to the nullable boolean, if the value is null.
	 * @return A primitive boolean representing the object
	 */
	public boolean convertToPrimitive(boolean defaultValue) {
		// Only UNSET uses the default. Example: UNSET.convertToPrimitive(true) returns true, while
		// FALSE.convertToPrimitive(true) returns false.
		if (TRUE == this) {
			return true;
		} else if (FALSE == this) {
			return false;
		} else {
			return defaultValue;
		}
	}

}

/*
 * Static converters for loosely typed endpoint parameters and message headers. Each converter maps
 * null input to a null or unset result and otherwise works on the value's string form. Lists come
 * from comma-separated text or from collections, and booleans map into the three-state
 * NullAwareBooleanParameter. Operation names are normalised for comparison by uppercasing and
 * removing underscores.
 */
package com.dravanix.camel.component.util;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.NonNull;
import lombok.experimental.UtilityClass;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Provide static helper methods that are often used and might be irritating to reimplement.
 */
@UtilityClass
public class ComponentUtil {

	/**
	 * Separator used by findListFromParameter; String.split treats it as a regular expression,
	 * which a plain comma matches literally.
	 */
	public static final String COMMA_SEPARATED_LIST_DELIMITER = ",";

	/**
	 * Convert an object to a String representation.
	 *
	 * @param object
	 * 		The object. Make sure, it overrides Object#toString() if it is not of truly primitive type. Can also be null.
	 * @return The objects String representation. Will be null if the object was null.
	 */
	public static String toString(Object object) {
		if (object == null) {
			return null;
		}
		// Here object is non-null, so this is object.toString(). A null input yields null, never
		// the text "null".
		return String.valueOf(object);
	}

	/**
	 * Interpret the given object as URI.<br />
	 * This will take its string representation and create the {@link URI} from that.
	 *
	 * @param object
	 * 		The object to read the URI from.
	 * @return An {@link URI}, if the object could be interpreted. Null, if the object was null.
	 */
	public static URI toNullableURI(Object object) {
		String uriString = toString(object);
		// URI.create throws IllegalArgumentException when the text is not valid URI syntax.
		return uriString == null ? null : URI.create(uriString);
	}

	/**
	 * Convert an object to a Character representation.
	 *
	 * @param object
	 * 		The object. Make sure, it overrides Object#toString() if it is not of truly primitive type. Can also be null.
	 * @return The objects Character representation. Will be null if the object was null. If the object is a String that
	 * does not consist of only one character, this will throw an {@link IllegalArgumentException}.
	 * @throws IllegalArgumentException This will be thrown when if the object can not be represented as a single character and is not null.
	 */
	public static Character toChar(Object object) {
		if (object == null) {
			return null;
		}
		String string = String.valueOf(object);
		// An empty string is treated like null rather than as an error.
		if ("".equals(string)) {
			return null;
		}
		// Example: 7 becomes "7" and returns '7'; "ab" throws. The length is counted in UTF-16
		// units, so a character outside the basic plane counts as two.
		if (string.length() > 1) {
			throw new IllegalArgumentException(
					"Could not convert String \"" + string + "\" to char, as it has more than one characters"
			);
		}
		return string.charAt(0);
	}

	/**
	 * Take a stream of objects that are supposed to be Strings and create a list of the supposed Strings.
	 * Trim them and ignore null and empty Strings.
	 *
	 * @param stream
	 * 		The stream of objects. They are supposed to be Strings or at least have a proper toString().
	 * @return A list of the Strings that are in the stream.
	 */
	private static List<String> parseToListOfStrings(Stream<String> stream) {
		// Trim comes before both filters, so " null " and "  " are also dropped. Example: ["a", "
		// null ", " ", "b "] becomes ["a", "b"].
		return stream
				.map(String::trim)
				.filter(string -> !"null".equals(string))
				.filter(string -> !"".equals(string))
				.collect(Collectors.toList());
	}

	/**
	 * Create a List of Strings from a comma separated list that was defined in a string.
	 * The order of the values will be kept as they were presented.
	 *
	 * @param string
	 * 		A comma separates list of Strings.
	 * @return A list of the Strings that were found in the comma separated list, or an empty list in case the string was null.
	 */
	public static List<String> findListFromParameter(String string) {
		// A null input gives a new, modifiable empty list; the Object overload returns null
		// instead.
		if (string == null) {
			return new ArrayList<>();
		}
		// Example: "x, y,,z" splits into "x", " y", "", "z" and results in [x, y, z]. An empty
		// string likewise ends as an empty list.
		return parseToListOfStrings(Arrays.stream(string.split(COMMA_SEPARATED_LIST_DELIMITER)));
	}

	/**
	 * Create a List of Strings from a comma separated list that was defined in a string.
	 * Actually, this method is nearly the same as {@link #findListFromParameter(String)}.
	 * However, this method takes the Strings object value and converts it to a string (via toString()).
	 * Hence it might fail with types that do not override toString() or that provide additional
	 * string representation such as escaped signs.
	 *
	 * @param object
	 * 		Either null, the string representation (same as {@link #findListFromParameter(String)}) or a Collection
	 * 		whose elements can be converted to Strings via toString().
	 * @return A list of the Strings that were found in the comma separated list, or null in case the object was null.
	 */
	@SuppressWarnings("unchecked")
	public static List<String> findListFromParameter(Object object) {
		// Overload resolution uses the static type, so a String passed as Object lands here and is
		// forwarded to the String overload below.
		if (object == null) {
			return null;
		}
		if (Collection.class.isAssignableFrom(object.getClass())) {
			// Collection elements are not split on commas: ["a,b"] stays one entry "a,b". The
			// elements are stringified with toString.
			return parseToListOfStrings(((Collection<Object>)object).stream().map(Object::toString));
		} else {
			return findListFromParameter(object.toString());
		}
	}

	/**
	 * Interpret an Object as an integer.
	 *
	 * @param object
	 * 		The object to be interpreted as integer.
	 * 		This will take its string representation and parse that to an Integer.
	 * @return An Integer object, if an object converted to a number or null if the object was null.
	 */
	public static Integer findOptionalIntegerFromObject(Object object) {
		if (object == null) {
			return null;
		} else {
			// Integer.valueOf throws NumberFormatException for text such as "12.5", " 3" or values
			// beyond the int range.
			return Integer.valueOf(toString(object));
		}
	}

	/**
	 * Interpret an Object as a long.
	 *
	 * @param object
	 * 		The object to be interpreted as long.
	 * 		This will take its string representation and parse that to a Long.
	 * @return A Long object, if an object converted to a number or null if the object was null.
	 */
	public static Long findOptionalLongFromObject(Object object) {
		if (object == null) {
			return null;
		} else {
			// Same parsing as the Integer variant, but with the long range; decimals or
			// surrounding spaces throw NumberFormatException.
			return Long.valueOf(toString(object));
		}
	}

	/**
	 * Interpret an Object as a boolean.
	 *
	 * @param object
	 * 		The object to be interpreted as boolean.
	 * 		This will take its string representation and parse that to a Boolean.
	 * @return 	{@link NullAwareBooleanParameter#UNSET} for null values and values that are neither "true" nor "false".
	 * 			{@link NullAwareBooleanParameter#TRUE} for {@code true} and "true".
	 * 			{@link NullAwareBooleanParameter#FALSE} for {@code false} and "false".
	 * 			See {@link BooleanUtils#toBooleanObject(String, String, String, String)}.
	 */
	public static NullAwareBooleanParameter findOptionalBooleanFromObject(Object object) {
		if (object == null) {
			return NullAwareBooleanParameter.UNSET;
		}

		// Boolean values skip the string parsing entirely.
		if (object instanceof Boolean) {
			return NullAwareBooleanParameter.forBoolean((Boolean)object);
		}

		String string = object.toString();
		try {
			// Matching uses the exact texts "true" and "false". Any other text, such as "yes",
			// makes BooleanUtils throw IllegalArgumentException, which the catch maps to UNSET.
			return NullAwareBooleanParameter.forBoolean(BooleanUtils.toBooleanObject(string, "true", "false", null));
		} catch (IllegalArgumentException e) {
			return NullAwareBooleanParameter.UNSET;
		}
	}

	/**
	 * Format a component operation for comparison, by converting it to uppercase and remving all underscores.
	 *
	 * @param operation
	 * 		A component operation or component operation parameter
	 * @return a String where all characters are upper case and there are no underscores.
	 */
	public static String formatComponentOperationForComparison(@NonNull String operation) {
		// Example: "get_file" and "GetFile" both become "GETFILE", so the two spellings compare
		// equal.
		return operation.toUpperCase().replaceAll("_", "");
	}

}

/*
 * Fills placeholders in template strings from properties collected on the instance. Callers
 * register values with addProperty or addProperties, which send List values to one map and
 * everything else to another. substitute then runs three passes in a fixed order: scalar
 * properties through a StringSubstitutor set to the configured delimiters, then date placeholders
 * formatted against getNow(), then list properties joined and replaced literally. The delimiters
 * and locale come from Spring configuration, and init must run after they are injected because the
 * date prefix is built from them. Two flags can drop structured values or escape values through
 * RouteSecurityBean before they are inserted.
 */
package com.dravanix.camel.template;

import com.dravanix.camel.component.util.RouteSecurityBean;

import jakarta.annotation.PostConstruct;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.text.StringSubstitutor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;

/** Context:
 * 	- template strings contain placeholders
 * 	- defaultSubstitutionProperties map: placeholder variable name -> value
 * 	- listSubstitutionProperties map: placeholder variable name -> list of values (the list will be joined with ", " when substituting)
 * Usage: add values with {@link #addProperty(String, Object)} and then call {@link #substitute(String)}
 * (don't use default and list properties together: in case of name collision, default properties have priority) */
@Slf4j
@NoArgsConstructor(access = AccessLevel.PROTECTED)
public class TemplateParser {
	/**
	 * Comes right after placeholderStart inside a date placeholder; the trailing semicolon is cut
	 * off when the MessageFormat pattern is built, leaving "date".
	 */
	public static final String DATE_PLACEHOLDER_KEYWORD = "date;";
	public static final String DEFAULT_VAR_START = "[["; // this constant should disappear when people have migrated to the value of the placeholder.start config field
	public static final String DEFAULT_VAR_END = "]]"; // this constant should disappear when people have migrated to the value of the placeholder.end config field
	public static final String DEFAULT_DATE_LOCALE = "en";
	protected static final String LIST_DELIMITER = ", ";
	/** Set of classes whose values are inherently safe with respect to path traversal and therefore need not be escaped. */
	private static final Set<Class<?>> PATH_TRAVERSAL_SAFE_CLASSES = Set.of(Short.class, Integer.class, Long.class, Double.class, Float.class, Boolean.class);
	/**
	 * Holds every non-List value. ConcurrentHashMap rejects null keys and values, and addProperty
	 * screens those out before it puts anything here.
	 */
	private final Map<String, Object> defaultSubstitutionProperties = new ConcurrentHashMap<>();
	/**
	 * Holds values that were added as a List, keyed by placeholder name; they are substituted only
	 * after the scalar and date passes.
	 */
	private final Map<String, List<Object>> listSubstitutionProperties = new ConcurrentHashMap<>();
	@Value("${locale.default:" + DEFAULT_DATE_LOCALE + "}")
	@Getter
	protected Locale locale;
	@Value("${template.placeholder.start:" + DEFAULT_VAR_START + "}")
	@Getter
	protected String placeholderStart;
	@Value("${template.placeholder.end:" + DEFAULT_VAR_END + "}")
	@Getter
	protected String placeholderEnd;
	/**
	 * Set in init to placeholderStart plus "date;", so with the default delimiters a date
	 * placeholder looks like "[[date;yyyyMMdd]]".
	 */
	@Getter
	protected String datePlaceholderPrefix;
	@Getter
	protected String datePlaceholderSuffix;
	/**
	 * This property determines whether the properties used for substitution should be secured against path-traversal-attacks.
	 * When true, their values will be transformed using {@link com.dravanix.camel.component.util.RouteSecurityBean#escapeForPathTraversal(String)}.
	 */
	@Getter
	@Setter
	private boolean securePropertiesAgainstPathTraversal = false;
	/**
	 * When enabled, this class will omit substitution of properties whose values are structured elements.
	 * A placeholder will be left untouched if its key is associated with any of the following values:
	 * <ul>
	 *   <li>a single map</li>
	 *   <li>a list containing a map or a collection</li>
	 * </ul>
	 */
	@Getter
	@Setter
	private boolean skipMapValues = false;
	/**
	 * Lazily injected and used only when securePropertiesAgainstPathTraversal is true.
	 */
	@Getter
	@Lazy
	@Autowired
	private RouteSecurityBean routeSecurityBean;

	/**
	 * Returns a read-only view, so later additions show through it but callers cannot change the
	 * map.
	 */
	public Map<String, Object> getDefaultSubstitutionProperties() {
		return Collections.unmodifiableMap(defaultSubstitutionProperties);
	}

	public Map<String, List<Object>> getListSubstitutionProperties() {
		return Collections.unmodifiableMap(listSubstitutionProperties);
	}

	/** @return a new instance of {@link StringSubstitutor}, initialized with SubstitutionProperties. */
	private StringSubstitutor createStringSubstitutor() {
		// Starts from the live map; each enabled option swaps the local reference for a filtered
		// or transformed copy, so the stored properties are never changed.
		Map<String, Object> defaultSubstitutionProperties = this.defaultSubstitutionProperties;
		if (skipMapValues) {
			// Once map-valued entries are dropped, StringSubstitutor treats their placeholders as
			// unknown and leaves them in the text.
			defaultSubstitutionProperties = defaultSubstitutionProperties.entrySet().stream().
					filter(entry -> !isMapValue(entry.getValue())).
					collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
		}
		if (securePropertiesAgainstPathTraversal) {
			defaultSubstitutionProperties = defaultSubstitutionProperties.entrySet().stream().
					collect(Collectors.toMap(Map.Entry::getKey, entry -> {
								Object value = entry.getValue();
								// Matches the exact class: these numeric and boolean values are
								// inserted as they are, while anything else is turned into a
								// string with toString and escaped.
								if (PATH_TRAVERSAL_SAFE_CLASSES.contains(value.getClass())) {
									return value;
								} else {
									return routeSecurityBean.escapeForPathTraversal(value.toString());
								}
							})
					);
		}
		// StringSubstitutor leaves variables with no matching key untouched, which is what lets
		// date and list placeholders survive this pass.
		StringSubstitutor stringSubstitutor = new StringSubstitutor(defaultSubstitutionProperties);
		stringSubstitutor.setVariablePrefix(placeholderStart);
		stringSubstitutor.setVariableSuffix(placeholderEnd);
		return stringSubstitutor;
	}

	protected Date getNow() {
		return new Date(); // overridable to change the point in time
	}

	@PostConstruct
	public void init() {
		this.datePlaceholderPrefix = placeholderStart + DATE_PLACEHOLDER_KEYWORD;
		this.datePlaceholderSuffix = placeholderEnd;
	}

	private String replaceDatePlaceholders(String string) {
		Date now = getNow();
		StringBuffer stringBuffer = new StringBuffer();
		// prevent regex problems by quoting them
		var pattern = Pattern.compile(Pattern.quote(datePlaceholderPrefix) + ".*?" + Pattern.quote(datePlaceholderSuffix));
		var matcher = pattern.matcher(string);
		// The lazy .*? stops at the first suffix, so two date placeholders on one line match
		// separately; . does not match line breaks, so a placeholder split across lines is not
		// matched.
		while (matcher.find()) {
			var placeholder = matcher.group();
			// in the MessageFormat below, we have to use "date" to make MessageFormat replace the placeholder with a date.
			String dateFormatPattern = "{0," + DATE_PLACEHOLDER_KEYWORD.substring(0, DATE_PLACEHOLDER_KEYWORD.length() - 1) + "," + placeholder.
					replaceAll(Pattern.quote(datePlaceholderPrefix), "").
					replaceAll(Pattern.quote(datePlaceholderSuffix), "") + "}"; // turn "<datePlaceholderPrefix>yyyyMMdd<datePlaceholderSuffix>" into "{0,date,yyyyMMdd}"
			// Formats in the configured locale, so month and day names in the pattern follow
			// locale.default.
			MessageFormat messageFormat = new MessageFormat(dateFormatPattern, locale);
			// Example with the default delimiters: "[[date;yyyyMMdd]]" becomes "{0,date,yyyyMMdd}"
			// and is replaced by the current date as eight digits. Every placeholder in one call
			// uses the same now.
			matcher.appendReplacement(stringBuffer, messageFormat.format(new Object[]{now}));
		}
		// Copies the text after the last match, or the whole string when nothing matched.
		matcher.appendTail(stringBuffer);
		return stringBuffer.toString();
	}

	/** Replaces all placeholders (e.g. "[[test]]" ) in the string with values from the SubstitutionProperties. Placeholders for which no SubstitutionProperty can be found, will be ignored.
	 * @param input String with placeholders to be replaced.
	 * @return String after replacing placeholders with values from the SubstitutionProperties. */
	public String substitute(String input) {
		// A null template gives an empty string rather than null.
		if (input == null) {
			return "";
		}
		if (skipMapValues) {
			// Only logs; the skipping itself happens in createStringSubstitutor and in the list
			// loop below.
			warnAboutSkippedMapValuePlaceholders(input);
		}
		// Scalar properties are applied first, so a key present in both maps is already replaced
		// before the list pass sees it; this is how default properties take priority over list
		// properties.
		input = replaceDatePlaceholders(createStringSubstitutor().replace(input)); // date placeholders need no property
		for (Map.Entry<String, List<Object>> listEntry : listSubstitutionProperties.entrySet()) {
			if (skipMapValues && containsStructuredElement(listEntry.getValue())) {
				continue;
			}
			// Example: a list of "a" and 1 is joined to "a, 1"; escaping, when enabled, is applied
			// to the joined string as a whole.
			String listJoined = listEntry.getValue().stream().map(Object::toString).collect(Collectors.joining(LIST_DELIMITER));
			if (securePropertiesAgainstPathTraversal) {
				listJoined = routeSecurityBean.escapeForPathTraversal(listJoined);
			}
			// Both the placeholder and the replacement are quoted, so regex characters in the key
			// and $ or \ in the value are taken literally; every occurrence is replaced.
			input = input.replaceAll(Pattern.quote(placeholderStart + listEntry.getKey() + placeholderEnd), Matcher.quoteReplacement(listJoined));
		}
		return input;
	}

	private static boolean isMapValue(Object value) {
		return value instanceof Map<?, ?>;
	}

	private static boolean containsStructuredElement(Collection<Object> collection) {
		return collection.stream().anyMatch(o -> o instanceof Map<?, ?> || o instanceof Collection<?>);
	}

	/**
	 * Warns once per key, from both maps, and only for keys whose exact placeholder appears in the
	 * input.
	 */
	private void warnAboutSkippedMapValuePlaceholders(String input) {
		Stream.concat(
						defaultSubstitutionProperties.entrySet().stream().
								filter(entry -> isMapValue(entry.getValue())).
								map(Map.Entry::getKey),
						listSubstitutionProperties.entrySet().stream().
								filter(entry -> containsStructuredElement(entry.getValue())).
								map(Map.Entry::getKey)
				).
				filter(key -> input.contains(placeholderStart + key + placeholderEnd)).
				forEach(key -> log.warn("Not substituting placeholder [{}]: its value is a whole map or a list containing structured elements, but this substitution target requires a single scalar value." +
						" Check that the template only references single fields, not whole objects", key));
	}

	/** "Substitutes" placeholders as described in {@link #substitute(String)}, but also deletes all remaining placeholders, which have no corresponding property.
	 * Example: "abc[[xyz]]" results in "abc"; after addProperty("xyz", "PLACEHOLDER") it results in "abcPLACEHOLDER". */
	public String substituteAndRemoveUnknownPlaceholders(String input) {
		// Removal is non-greedy and stays within one line: "abc[[x]]def[[y]]" becomes "abcdef"
		// when neither key is known, while known keys are substituted first and kept.
		return substitute(input).replaceAll(Pattern.quote(placeholderStart) + ".*?" + Pattern.quote(placeholderEnd), "");
	}

	/** Adds property/properties to substitution list.
	 * @return true if no existing value was overwritten, else false. */
	public boolean addProperties(@NonNull Map<String, Object> properties) {
		AtomicBoolean allAdded = new AtomicBoolean(true); // reason for AtomicBoolean: compiler complains that effectively final is required when using a local variable in lambdas
		// Every entry is added even after one overwrites, so the result only reports whether any
		// overwrite happened; Lombok's @NonNull throws NullPointerException for a null map.
		properties.forEach((k, v) -> {
			if (!addProperty(k, v)) allAdded.set(false);
		});
		return allAdded.get();
	}

	public boolean addProperty(String key, Object value) {
		var nullableValue = Optional.ofNullable(value);
		// A null key or value is ignored and counts as added, which also keeps nulls out of the
		// concurrent maps.
		if (key == null || nullableValue.isEmpty()) {
			return true;
		}
		Object formerObject;
		// Only List instances go to the list map; other collections, such as a Set, are stored as
		// scalars and substituted with their toString.
		if (nullableValue.get() instanceof List<?> list) {
			// The two maps are not checked against each other, so the same key can end up in both,
			// and adding it to one reports no overwrite from the other.
			formerObject = listSubstitutionProperties.put(key, (List<Object>) list);
		} else {
			formerObject = defaultSubstitutionProperties.put(key, value);
		}
		if (formerObject != null) { // happens when overwriting existing substitution
			log.debug("Added value [{}] for key [{}] into substitutions list, which did overwrite [{}]", value, key, formerObject);
		}
		return formerObject == null; // returns false whenever a former value was overwritten, even if it was equal
	}
}

/*
 * Pulls values out of text using a regex's named groups. It scans the regex source for group
 * names, runs the regex once against the content, and maps each name to what it captured.
 */
package com.dravanix.camel.regex;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;

/**
 * Helper methods for working with {@link Pattern Regular Expressions} and content matching.
 */
@UtilityClass
public final class PatternMatcher {

  /**
   * Matches only the opening "(?<name>" of a named group, where the name is a letter followed by
   * letters or digits; group 1 is the name.
   */
  public static final Pattern NAMED_MATCH_GROUP_REGEX = Pattern.compile("\\(\\?<([a-zA-Z][a-zA-Z0-9]*)>");

  /**
   * Find named capture groups in a regex ({@code (?<name>group)}) and use them to return a map of captured values keyed by capture group name.
   *
   * @param pattern A {@link Pattern Regular Expression} containing ({@code (?<somename>content)}) style named match groups.
   * @param xmlFragment The content to be matched using the specified Regular Expression.
   * @return A map containing the named capture groups as keys along with their matched values.
   */
  public static Map<String, String> findNamedMatchesInStringForRegex(String pattern, String xmlFragment) {
    Matcher matcher = NAMED_MATCH_GROUP_REGEX.matcher(pattern);
    List<String> groupNames = new LinkedList<>();
    while(matcher.find()) {
      groupNames.add(matcher.group(1));
    }
    // With the pattern "<id>(?<id>\d+)</id>" and the content "<id>42</id>", the result is {id=42}.
    Matcher xmlMatcher = Pattern.compile(pattern).matcher(xmlFragment);
    // Only the first match is used; when nothing matches, no group took part and the map is empty.
    if (!xmlMatcher.find()) {
      return Map.of();
    }
    // Named groups that took no part in the match are left out of the map.
    return groupNames.stream()
      .filter(name -> xmlMatcher.group(name) != null)
      .collect(Collectors.toMap(Function.identity(), xmlMatcher::group));
  }
}

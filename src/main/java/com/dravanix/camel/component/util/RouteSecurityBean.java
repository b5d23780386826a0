/*
 * Spring bean that replaces characters in file names and paths with a configurable escape
 * character. The file name variant also replaces separators, the path variant keeps separators and
 * a leading Windows drive prefix, and the traversal variant replaces separators including their
 * percent-encoded forms.
 */
package com.dravanix.camel.component.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * This bean provides helper functionality and utilities to the routes.
 */
@Configuration
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PUBLIC)
public class RouteSecurityBean {

	/**
	 * Characters replaced inside paths; slash and backslash are absent, so directory separators
	 * survive.
	 */
	private static final String NOT_WINDOWS_PATH_CONFORM_CHARACTERS = "[*<>:|?\"]";
	/**
	 * Same set as for paths plus slash and backslash, so a file name cannot introduce a directory.
	 */
	private static final String NOT_FILENAME_CONFORM_CHARACTERS = "[*<>:|?\"/\\\\]";
	/**
	 * Matches a drive letter, a colon and a backslash at the start, for example "C:\...".
	 */
	private static final String IS_ABSOLUTE_WINDOWS_PATH_REGEX = "^[a-zA-Z]:\\\\.*";

    /**
     * Injected from the security.path.escapeCharacter property, falling back to "_" when the
     * property is absent.
     */
    @Value("${security.path.escapeCharacter:_}")
	@Getter
	private Character pathEscapeCharacter;

	/**
	 * Escape invalid characters for a filename
	 * @param fileName - name of the file to be escaped
	 * @return the given {@code fileName} with all characters escaped, that can not be interpreted as part of a filename.
	 */
	public String escapeFileNameForInvalidCharacters(String fileName) {
		// Example with "_": "a/b:c?.txt" becomes "a_b_c_.txt".
		return fileName.replaceAll(RouteSecurityBean.NOT_FILENAME_CONFORM_CHARACTERS, ComponentUtil.toString(pathEscapeCharacter));
	}

	/**
	 * Escape invalid characters for a directory path
	 * @param path - name of the file to be escaped
	 * @return the given {@code path} with all characters escaped, that can not be interpreted as part of a filename (excl. slash and backslash).
	 */
	public String escapeFilePathForInvalidCharacters(String path) {
		Pattern winAbsolutePath = Pattern.compile(IS_ABSOLUTE_WINDOWS_PATH_REGEX);
		Matcher matcher = winAbsolutePath.matcher(path);
		if (matcher.matches()) {
			// The first three characters are the drive prefix, for example "C:\". Cutting them off
			// keeps its colon from being escaped like other colons.
			String pathWithoutPrefix = path.substring(3);
			pathWithoutPrefix = pathWithoutPrefix.replaceAll(NOT_WINDOWS_PATH_CONFORM_CHARACTERS, ComponentUtil.toString(pathEscapeCharacter));
			// Example with "_": "C:\dir\a?b" keeps "C:\" and becomes "C:\dir\a_b".
			return path.substring(0, 3) + pathWithoutPrefix;
		} else {
			// Without a drive prefix every colon is escaped, so "D:/x" becomes "D_/x".
			return path.replaceAll(NOT_WINDOWS_PATH_CONFORM_CHARACTERS, ComponentUtil.toString(pathEscapeCharacter));
		}
	}

    /**
     * Escape every occurrence of slash character with escapeCharacter.
     * For example, each occurrence of "/" will be replaced with "_"
     * @param path - path to be escaped for path traversals
     * @return Path that will avoid path traversal.
     */
    public String escapeForPathTraversal(String path) {
        // The plain replace calls below are literal, while replaceAll takes regular expressions,
        // with (?i) making them case-insensitive. Example with "_": "..%2F..%5cetc" becomes
        // ".._.._etc", and "%252f" becomes "_".
        String escaper = ComponentUtil.toString(pathEscapeCharacter);
        // 1. slash and back slash characters
        return path
                .replace("/", escaper)
                .replace("\\", escaper)
                // 2. upper or lower case of hex url encoded slash and backslash
                .replaceAll("(?i)%2f", escaper)
                .replaceAll("(?i)%5c", escaper)
                // 3. double encoded slash and backslash
                .replaceAll("(?i)%252f", escaper)
                .replaceAll("(?i)%255c", escaper);
    }

}

/*
 * Rewrites paths to use one separator chosen at build time, trims separators at both ends, and
 * joins folders and file names with that separator. Only Windows selects the backslash; any other
 * setting, or none, uses the slash.
 */
package com.dravanix.camel.util;

import java.util.Optional;
import java.util.regex.Pattern;

import lombok.Builder;

import org.apache.camel.component.file.remote.RemoteFileConfiguration;
import org.apache.camel.util.ObjectHelper;
import org.apache.commons.lang3.StringUtils;

/**
 * Utility class to make path-handling easier.
 * It normalizes paths to the separator of the configured server type.
 */
public class PathUtil {
	public static final char UNIX_PATH_SEPARATOR = '/';
	public static final char WINDOWS_PATH_SEPARATOR = '\\';

	private final char pathSeparator;
	private final char oppositeSeparator;

	@Builder
	private PathUtil(RemoteFileConfiguration.PathSeparator pathSeparator) {
		switch (Optional.ofNullable(pathSeparator).orElse(RemoteFileConfiguration.PathSeparator.Auto)) {
			case Windows -> {
				this.pathSeparator = WINDOWS_PATH_SEPARATOR;
				oppositeSeparator = UNIX_PATH_SEPARATOR;
			}
			default -> {
				this.pathSeparator = UNIX_PATH_SEPARATOR;
				oppositeSeparator = WINDOWS_PATH_SEPARATOR;
			}
		}
	}

	public String getName(String path) {
		// Example with the slash: "in\sub\x.csv" normalizes to "in/sub/x.csv" and gives "x.csv"; a
		// path without separators is returned whole.
		String[] pathElements = normalizePath(path).split(Pattern.quote(String.valueOf(pathSeparator)));
		return pathElements[pathElements.length - 1];
	}

	/**
	 * normalize fixes common errors:
	 * * not using the correct server type separators by replacing every opposite separator with the configured separator
	 * * replace trailing path separators
	 * * replace leading path separators
	 *
	 * @param path the path which should be given to some server which will not work with everything.
	 * @return the path which will work in most cases.
	 */
	public String normalizePath(String path) {
		// Null and empty paths are returned unchanged.
		if (ObjectHelper.isEmpty(path)) {
			return path;
		}
		String replacedPath = path.replace(oppositeSeparator, pathSeparator);
		String pathSeparatorString = String.valueOf(pathSeparator);
		// Loops so that repeated separators are removed too: "//a/b//" becomes "a/b". Separators
		// inside the path are kept, doubled or not.
		while (replacedPath.endsWith(pathSeparatorString)) {
			replacedPath = StringUtils.removeEnd(replacedPath, pathSeparatorString);
		}
		while (replacedPath.startsWith(pathSeparatorString)) {
			replacedPath = StringUtils.removeStart(replacedPath, pathSeparatorString);
		}
		return replacedPath;
	}

	public String resolve(String parentPath, String childPath) {
		// A blank parent gives the child alone, and the child is not normalized.
		return (StringUtils.isBlank(parentPath) ? "" : parentPath + pathSeparator) + childPath;
	}

	public String resolveFileWithFullPathInDifferentFolder(String pathOfFile, String pathToDifferentFolder) {
		// Example: file "in/x.csv" and folder "/out/" give "out/x.csv".
		return resolve(normalizePath(pathToDifferentFolder), getName(pathOfFile));
	}
}

/*
 * Offers file checks for route tests that accept a sentinel string in place of a real path.
 */
package com.dravanix.camel.test;

import java.nio.file.Files;
import java.nio.file.Path;

import lombok.NonNull;
import lombok.experimental.UtilityClass;

/** Class to give access to some useful functions/constants, to elements out of this jar that are needed for testing camel routes */
@UtilityClass
public class E2ETestInterface {
	public static final String FILE_CHECKS_SKIPPING_CONFIGURATION_VALUE = "noFileChecksWillBePerformedOnThisString";

	/**
	 * Returns true for the sentinel string without touching the file system; otherwise defers to
	 * Files.exists.
	 */
	public static boolean fileExists(@NonNull Path file) {
		return FILE_CHECKS_SKIPPING_CONFIGURATION_VALUE.equals(file.toString()) || Files.exists(file);
	}

	public static boolean fileIsRegularFile(@NonNull Path file) {
		return FILE_CHECKS_SKIPPING_CONFIGURATION_VALUE.equals(file.toString()) || Files.isRegularFile(file);
	}
}

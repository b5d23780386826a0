/*
 * Common contract for files passed through routes, combining activation DataSource access with
 * deletion, existence and timestamp queries, and a default ordering by name.
 */
package com.dravanix.camel.model.datatype.file;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import jakarta.activation.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;
import org.jetbrains.annotations.NotNull;

/**
 * JSON carries the concrete class in classType, and input without that property is read as a
 * FileSystemFile.
 */
@JsonTypeInfo(
		use = JsonTypeInfo.Id.MINIMAL_CLASS,
		property = "classType",
		defaultImpl = FileSystemFile.class)
public interface RouteFile extends Comparable<RouteFile>, DataSource {

	/** Sort files by name by default */
	@Override
	default int compareTo(@NotNull RouteFile other) {
		// Uses plain String ordering, so it is case-sensitive: "B.txt" sorts before "a.txt".
		return this.getName().compareTo(other.getName());
	}

	void delete();

	boolean exists();

	Long getContentLength();

	@JsonIgnore
	InputStream getInputStream() throws IOException;

	Long getLastModified();

	@JsonIgnore
	default Long getLastModifiedDelta() {
		return new Date().getTime() - this.getLastModified();
	}

	String getName();

	@JsonIgnore
	default String getNameNoExtension() {
		// Removes only the last extension: "report.tar.gz" gives "report.tar".
		return FilenameUtils.removeExtension(getName());
	}
}

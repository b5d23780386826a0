/*
 * Lists the operations the component supports, each tied to an operation string. Both static
 * lookups format the given text with ComponentUtil and compare it to that string, never to the
 * constant name, so CREATE_FOLDER is found through "CREATEFOLDER".
 */
package com.dravanix.camel.component.securoom.configuration;

import com.dravanix.camel.component.util.ComponentUtil;

import java.util.Arrays;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum SecuRoomOperation {

	UPLOAD("UPLOAD"),
	CREATE_FOLDER("CREATEFOLDER"),
	CREATE_DATAROOM("CREATEDATAROOM"),
	DELETE_FOLDER("DELETEFOLDER"),
	DOWNLOAD_FILE("DOWNLOADFILE"),
	DELETE_FILE("DELETEFILE"),
	FIND_CHILDREN("FINDCHILDREN"),
	ASSIGN_ACCESS_ROLE("ASSIGNACCESSROLE"),
	REVOKE_ALL_ACCESS_OF_USER("REVOKEALLACCESSOFUSER"),
	REVOKE_ACCESS_FOR_FOLDER("REVOKEACCESSFORFOLDER"),
	FIND_ACCESS_ROLES("FINDACCESSROLES"),
	RELEASE("RELEASE"),
	FILE_ACTIVITY_REPORT_FOR_DATAROOM("FILEACTIVITYREPORTFORDATAROOM"),
	POLL("POLL"),
	;

	private final String operation;

	/**
	 * Compares through toString, so toString must keep returning the operation string for this
	 * check to agree with findByOperation.
	 */
	public static boolean operationExists(final String operation) {
		return Arrays.stream(values())
					 .anyMatch(v -> v.toString().equals(ComponentUtil
														   .formatComponentOperationForComparison(operation)));
	}

	/**
	 * Returns the first matching constant, or null when none matches, so callers must handle null.
	 */
	public static SecuRoomOperation findByOperation(final String operation) {
		return Arrays.stream(values())
					 .filter(v -> v.operation
										   .equals(ComponentUtil.formatComponentOperationForComparison(operation)))
					 .findFirst()
					 .orElse(null);
	}

	@Override
	public String toString() {
		return this.operation;
	}
}

/*
 * Builds fragments of Camel Simple expressions as string constants, so routes can assemble
 * predicates by concatenation instead of repeating the syntax inline. It also holds header and
 * property names shared across routes. Type checks on the message body are derived from the sync
 * model class names, so renaming a model class updates the predicates too.
 */
package com.dravanix.camel.constants;

import com.dravanix.camel.model.sync.FTPSyncFile;
import com.dravanix.camel.model.sync.FTPSyncFolder;
import com.dravanix.camel.model.sync.FileSystemSyncFile;
import com.dravanix.camel.model.sync.FileSystemSyncFolder;
import com.dravanix.camel.model.sync.SecuRoomSyncFile;
import com.dravanix.camel.model.sync.SecuRoomSyncFolder;

public interface SimpleStrings {

    String HEADER_EXCEPTION_OCCURRED = "ExceptionOccurred";
    String HEADER_FAILED_EXCHANGE = "FailedExchange";
    String HEADER_CAMEL_JDBC_PARAMETERS = "CamelJdbcParameters";
    String DRAVANIX_SERVER_URL_PROPERTY = "dravanixServerUrl";
    String ORIGINAL_ROUTE_ID_HEADER = "OriginalRouteID";
    String EXECUTION_STARTED_AT_HEADER = "ExecutionStartedAt";

    /**
     * Opening fragments that expect a name and a closing fragment such as NAME to follow. For
     * example, HEADER + "file" + NAME gives "${header.file.name}".
     */
    String HEADER = "${header.";
    String PROPERTY = "${exchangeProperty.";
    String IS = "} is '";
    String NAME = ".name}";
    String NAME_UNCHECKED = ".nameUnchecked}";
    String IS_MARKED_FOR_DELETION = ".isMarkedForDeletion()}";
    String EXCHANGE_ID = "${exchange.exchangeId}";
    String BODY = "${body}";
    String BODY_DOT = "${body.";
    String BODY_IS = BODY + " is '";

    /**
     * For example, this expands to "${body} is '" plus the fully qualified FileSystemSyncFile
     * class name plus "'". That makes a Simple "is" type test on the body.
     */
    String SIMPLE_IS_FILE_SYSTEM_SYNC_FILE = BODY_IS + FileSystemSyncFile.class.getName() + "'";
    String SIMPLE_IS_SECUROOM_SYNC_FILE = BODY_IS + SecuRoomSyncFile.class.getName() + "'";
    String SIMPLE_IS_FTP_SYNC_FILE = BODY_IS + FTPSyncFile.class.getName() + "'";
    String SIMPLE_IS_FILE_SYSTEM_SYNC_FOLDER = BODY_IS + FileSystemSyncFolder.class.getName() + "'";
    String SIMPLE_IS_SECUROOM_SYNC_FOLDER = BODY_IS + SecuRoomSyncFolder.class.getName() + "'";
    String SIMPLE_IS_FTP_SYNC_FOLDER = BODY_IS + FTPSyncFolder.class.getName() + "'";

    /**
     * Starts with a space so it can be appended directly after an expression to form a Simple
     * regex predicate matching lowercase UUIDs.
     */
    String REGEX_IS_UUID = " regex '\\b[0-9a-f]{8}\\b-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-\\b[0-9a-f]{12}\\b'";
    String FILE_CONSUMER = "file://";
    String SERVER_URI_RAW = "serverUri=RAW(";
    String USER_IDENTIFIER_RAW = "userIdentifier=RAW(";

    String DRAVANIX_USER = ".dravanixUser}";
    String DRAVANIX_SERVER_URL = ".dravanixServerUrl}";

    /**
     * %1$s reuses the first argument, so String.format(IS_EMPTY_STRING, "${header.x}") yields
     * "${header.x} == null || ${header.x} == ''".
     */
    String IS_EMPTY_STRING = "%1$s == null || %1$s == ''"; // use String.format(IS_EMPTY_STRING, variableName)

    /**
     * Returns the sum of {@code a} and {@code b}.
     *
     * @param a first value
     * @param b second value
     * @return the sum
     */
    static long sum(long a, long b) {
        // Plain long addition, so an overflowing sum wraps around without any error.
        return a + b;
    }

}

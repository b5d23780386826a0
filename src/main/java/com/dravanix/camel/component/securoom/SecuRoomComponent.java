/*
 * Turns an dravanix-securoom endpoint URI into a SecuRoomEndpoint. Camel passes createEndpoint the
 * text after the scheme as the operation and the query options as a map. The method upper-cases
 * and checks the operation, reads the server URI and user identifier that every operation shares,
 * and builds the one configuration subclass that fits the operation. That configuration is then
 * bound again through setProperties and handed to the endpoint, which later uses the subclass to
 * pick its producer or consumer.
 */
package com.dravanix.camel.component.securoom;

import com.dravanix.camel.component.securoom.configuration.AssignAccessRoleConfiguration;
import com.dravanix.camel.component.securoom.configuration.CreateDataroomConfiguration;
import com.dravanix.camel.component.securoom.configuration.CreateFolderConfiguration;
import com.dravanix.camel.component.securoom.configuration.DeleteFileConfiguration;
import com.dravanix.camel.component.securoom.configuration.DeleteFolderConfiguration;
import com.dravanix.camel.component.securoom.configuration.DownloadFileConfiguration;
import com.dravanix.camel.component.securoom.configuration.FileActivityReportForDataroomConfiguration;
import com.dravanix.camel.component.securoom.configuration.FilePollConfiguration;
import com.dravanix.camel.component.securoom.configuration.FindAccessRolesConfiguration;
import com.dravanix.camel.component.securoom.configuration.FindChildrenConfiguration;
import com.dravanix.camel.component.securoom.configuration.RevokeAccessForFolderConfiguration;
import com.dravanix.camel.component.securoom.configuration.RevokeAllAccessOfUserConfiguration;
import com.dravanix.camel.component.securoom.configuration.SecuPassV3ReleaseConfiguration;
import com.dravanix.camel.component.securoom.configuration.SecuRoomOperation;
import com.dravanix.camel.component.securoom.configuration.SecuRoomRouteConfiguration;
import com.dravanix.camel.component.securoom.configuration.UploadFileConfiguration;
import com.dravanix.camel.component.util.ComponentUtil;
import com.dravanix.sdk.securoom.model.file.UploadStrategy;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;
import java.util.Map;

import javax.naming.OperationNotSupportedException;

import lombok.NoArgsConstructor;

import org.apache.camel.Endpoint;
import org.apache.camel.spi.annotations.Component;
import org.apache.camel.support.DefaultComponent;

@Component("dravanix-securoom")
@NoArgsConstructor
public class SecuRoomComponent extends DefaultComponent {
	/**
	 * Every endpoint setting is fixed here, so an unknown operation or an option that cannot be
	 * converted fails while the endpoint is being resolved, before any producer or consumer
	 * exists.
	 */
	@SuppressFBWarnings(value = "CE_CLASS_ENVY", justification = "This class uses ComponentUtil a lot, so in theory the class envy is correct. In practice though, the ComponentUtil is a util class, that is supposed to be used like this, thus a false positive")
	@Override
	protected Endpoint createEndpoint(String scheme, String remaining, Map<String, Object> parameters) throws Exception {
		// Upper-casing makes the path part case-insensitive: 'upload', 'Upload' and 'UPLOAD' all
		// reach the lookup as 'UPLOAD'.
		var operationString = remaining.toUpperCase();
		// The existence check runs before findByOperation, so an unknown name is reported with the
		// upper-cased text in the message; for example, 'dravanix-securoom:foo' fails with
		// '...endpoint: FOO'.
		if (!SecuRoomOperation.operationExists(operationString)) {
			throw new OperationNotSupportedException("Unknown operation for securoom component endpoint: " + operationString);
		}
		var operation = SecuRoomOperation.findByOperation(operationString);
		// Server URI and user identifier are read for every operation and passed first to each
		// constructor, which makes them the part common to all configuration subclasses.
		var serverUri = ComponentUtil.toNullableURI(parameters.get("serverUri"));
		var userIdentifier = ComponentUtil.toString(parameters.get("userIdentifier"));
		// This switch expression has no default, so it must list every SecuRoomOperation constant,
		// and a new constant will not compile until it has a case here. Each branch reads only its
		// own option names, with their exact casing, so an option meant for another operation is
		// not used at this step.
		SecuRoomRouteConfiguration configuration = switch (operation) {
			case UPLOAD -> new UploadFileConfiguration(
				serverUri,
				userIdentifier,
				ComponentUtil.toString(parameters.get("fileName")),
				ComponentUtil.findOptionalBooleanFromObject(parameters.get("escapeInvalidCharacters")),
				ComponentUtil.findOptionalLongFromObject(parameters.get("contentLength")),
				ComponentUtil.toString(parameters.get("parent")),
				ComponentUtil.findOptionalLongFromObject(parameters.get("contentLength")),
				UploadStrategy.fromString(ComponentUtil.toString(parameters.get("fileExistsStrategy")))
			);
			case CREATE_FOLDER -> new CreateFolderConfiguration(
				serverUri,
				userIdentifier,
				ComponentUtil.toString(parameters.get("name")),
				ComponentUtil.toString(parameters.get("parentId")),
				ComponentUtil.findOptionalBooleanFromObject(parameters.get("escapeInvalidCharacters"))
			);
			case CREATE_DATAROOM -> new CreateDataroomConfiguration(
				serverUri,
				userIdentifier,
				ComponentUtil.toString(parameters.get("name")),
				ComponentUtil.findOptionalBooleanFromObject(parameters.get("encrypted")),
				ComponentUtil.findOptionalBooleanFromObject(parameters.get("escapeInvalidCharacters"))
			);
			case DELETE_FOLDER -> new DeleteFolderConfiguration(
				serverUri,
				userIdentifier,
				ComponentUtil.toString(parameters.get("folder"))
			);
			case DOWNLOAD_FILE -> new DownloadFileConfiguration(
				serverUri,
				userIdentifier,
				ComponentUtil.toString(parameters.get("fileId"))
			);
			case DELETE_FILE -> new DeleteFileConfiguration(
				serverUri,
				userIdentifier,
				ComponentUtil.toString(parameters.get("file"))
			);
			case FIND_CHILDREN -> new FindChildrenConfiguration(
				serverUri,
				userIdentifier,
				ComponentUtil.toString(parameters.get("parentId")),
				ComponentUtil.toString(parameters.get("fileNameFilter"))
			);
			case ASSIGN_ACCESS_ROLE -> new AssignAccessRoleConfiguration(
				serverUri,
				userIdentifier,
				ComponentUtil.toString(parameters.get("accessRoleName")),
				ComponentUtil.toString(parameters.get("userEmails")),
				ComponentUtil.toString(parameters.get("parentId"))
			);
			case REVOKE_ALL_ACCESS_OF_USER -> new RevokeAllAccessOfUserConfiguration(
				serverUri,
				userIdentifier,
				ComponentUtil.toString(parameters.get("userEmail")),
				ComponentUtil.toString(parameters.get("targetDataroomId"))
			);
			case REVOKE_ACCESS_FOR_FOLDER -> new RevokeAccessForFolderConfiguration(
				serverUri,
				userIdentifier,
				ComponentUtil.toString(parameters.get("userEmail")),
				ComponentUtil.toString(parameters.get("targetFolderId"))
			);
			case FIND_ACCESS_ROLES -> new FindAccessRolesConfiguration(
				serverUri,
				userIdentifier,
				ComponentUtil.toString(parameters.get("targetDataroomOrFolderId"))
			);
			case RELEASE -> new SecuPassV3ReleaseConfiguration(
				serverUri,
				userIdentifier
			);
			// POLL is the only operation given scheduling, idempotency and read-lock options,
			// because its configuration goes to the consumer rather than to a producer.
			case POLL -> new FilePollConfiguration(
				serverUri,
				userIdentifier,
				ComponentUtil.findOptionalLongFromObject(parameters.get("delay")),
				ComponentUtil.findOptionalBooleanFromObject(parameters.get("idempotent")),
				ComponentUtil.toString(parameters.get("idempotentKey")),
				ComponentUtil.toString(parameters.get("idempotentRepository")),
				ComponentUtil.toString(parameters.get("baseFolder")),
				ComponentUtil.findOptionalBooleanFromObject(parameters.get("recursive")),
				ComponentUtil.toString(parameters.get("include")),
				ComponentUtil.findOptionalLongFromObject(parameters.get("readLockMinLength")),
				ComponentUtil.toString(parameters.get("pollStrategy"))
			);
			case FILE_ACTIVITY_REPORT_FOR_DATAROOM -> new FileActivityReportForDataroomConfiguration(
				serverUri,
				userIdentifier,
				ComponentUtil.toString(parameters.get("dataroomId")),
				ComponentUtil.findOptionalIntegerFromObject(parameters.get("paginationPage")),
				ComponentUtil.findOptionalIntegerFromObject(parameters.get("paginationPageSize"))
			);
		};
		// parameters.get only reads the map, so every option is still present when setProperties
		// binds the entries it can match. It runs after the switch because the bean it binds onto
		// depends on the operation.
		setProperties(configuration, parameters);
		// The endpoint keeps this configuration as its single source of settings for whatever it
		// creates.
		return new SecuRoomEndpoint(scheme, this, configuration);
	}
}

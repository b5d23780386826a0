/*
 * Two direct routes, active only when the sharesync licensed property is "true", list a sync
 * folder node's children or find one child by name. The find-child route reuses the children
 * route, which picks a SecuRoom, file-system or FTP backend from the body's type; neither route
 * has an error handler.
 */
package com.dravanix.camel.routes.sharesync;

import com.dravanix.camel.component.securoom.configuration.SecuRoomOperation;
import com.dravanix.camel.constants.SimpleStrings;

import java.util.Collections;

import lombok.NoArgsConstructor;

import org.apache.camel.builder.PredicateBuilder;
import org.apache.camel.builder.RouteBuilder;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component
@NoArgsConstructor
@ConditionalOnProperty(name = "processes.sharesync.licensed", havingValue = "true")
public class FileOperationRoutes extends RouteBuilder {
	public static final String CHILDREN_URI = "direct:ShareSyncFindChildren";
	public static final String FIND_CHILD_URI = "direct:ShareSyncHasChild";

	public static final String CREDENTIALS_HEADER = "FileOperationRouteCredentials";
	public static final String FIND_CHILD_NAME_HEADER = "ChildNodeName";

	protected static final String SECUROOM_CHILDREN_ENDPOINT = "SecuRoomChildrenEndpoint";
	public static final String FILE_SYSTEM_CHILDREN_ENDPOINT = "FileSystemChildrenEndpoint";

	/**
	 * Reads the server URL and user from the object in the credentials header; RAW stops Camel
	 * from URI-encoding either value.
	 */
	private static final String SECUTRANSFER_CREDENTIALS_URI_PROPERTIES = "serverUri=RAW(${header." + CREDENTIALS_HEADER + ".dravanixServerUrl})&userIdentifier=RAW(${header." + CREDENTIALS_HEADER + ".dravanixUser})";

	public void configure() throws Exception {
		// Expects the parent node in the body and the wanted name in the ChildNodeName header; the
		// body ends up as whatever findInListByName returns.
		from(FIND_CHILD_URI).routeId(FIND_CHILD_URI)
			.errorHandler(noErrorHandler())
			.to(CHILDREN_URI)
			.setBody()
			.method("shareSyncUtil", "findInListByName(${body},${header." + FIND_CHILD_NAME_HEADER + "})");

		from(CHILDREN_URI).routeId(CHILDREN_URI).errorHandler(noErrorHandler())
			.choice()
				.when(PredicateBuilder.or(body().isNull(), PredicateBuilder.not(simple("${body?.exists()}"))))
					.setBody(method(Collections.class, "emptyList"))
				.endChoice()
				.when(simple(SimpleStrings.SIMPLE_IS_SECUROOM_SYNC_FOLDER))
					.toD("dravanix-securoom://" + SecuRoomOperation.FIND_CHILDREN
						+ "?onlyDownloadableFiles=false&parentId=${body.id}&" + SECUTRANSFER_CREDENTIALS_URI_PROPERTIES)
					.id(SECUROOM_CHILDREN_ENDPOINT)
					.setBody().method("shareSyncUtil", "wrapNodeListSecuRooms(${body})")
				.endChoice()
				.when(simple(SimpleStrings.SIMPLE_IS_FILE_SYSTEM_SYNC_FOLDER))
					.setBody(simple("${body.getChildren()}"))
					.id(FILE_SYSTEM_CHILDREN_ENDPOINT)
				.endChoice()
				.when(simple(SimpleStrings.SIMPLE_IS_FTP_SYNC_FOLDER))
					.setBody().method("FtpRouteActions", "findChildren(${header."+ CREDENTIALS_HEADER + "},${body})")
				.endChoice()
				.otherwise()
					.throwException(UnsupportedOperationException.class, "Can't resolve file class ${body?.class.name}")
				.endChoice()
			.end();
	}

}

/*
 * Cleanup for routes whose consumer is FTP. It acts on the remote file that triggered the route,
 * named by the trigger headers, and either moves it to a folder or deletes it. The route fails
 * with IllegalStateException when the path header is missing. It then obtains an FTP operations
 * object from the FTPConnectionService bean, using the host, port and username headers, and stores
 * it in the "FTP" property. The move and delete steps are Simple expressions that call methods on
 * that object.
 */
package com.dravanix.camel.route.component.consumer.cleanup;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.FTPFileConsumerCleanupConfiguration;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NonNull;

import org.apache.camel.model.ProcessorDefinition;

@SuppressFBWarnings(value = {"FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY"}, justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class FTPFileConsumerCleanupComponent extends CleanupComponentBuilder<FTPFileConsumerCleanupConfiguration>{

	// Header names the cleanup reads. The path is required, and host, port and username select the
	// FTP connection.
	public static final String TRIGGER_FTP_FILE_HOST_HEADER = "TriggeringFTPFileHost";
	public static final String TRIGGER_FTP_FILE_PORT_HEADER = "TriggeringFTPFilePort";
	public static final String TRIGGER_FTP_FILE_USERNAME_HEADER = "TriggeringFTPFileUsername";
	public static final String TRIGGER_FTP_FILE_PATH_HEADER = "TriggeringFTPFilePath";
	// Holds the move target folder after template substitution. The buildDirectory and moveFile
	// expressions both read it.
	public static final String MOVE_TARGET_FOLDER_PROPERTY = "MoveTargetFolder";
	private static final String NO_TRIGGER_FILE_EXCEPTION = "FTPConsumerCleanup can only be used when the consumer is \"FTP\"";
	// The Simple expressions below refer to this property literally as exchangeProperty.FTP, so
	// the name and those strings must change together.
	private static final String FTP_OPERATIONS_PROPERTY = "FTP";

	public FTPFileConsumerCleanupComponent(@NonNull String routeName, @NonNull ComponentType componentType,
			Integer order, String fromUri, String routeIdPrefix, String routeIdSuffix,
			@NonNull FTPFileConsumerCleanupConfiguration configuration, @NonNull RouteUtil routeUtil) {
		super(routeName, componentType, order, fromUri, routeIdPrefix, routeIdSuffix, configuration, routeUtil);
	}

	@Override
	public ProcessorDefinition<?> doConfigureRoute() throws Exception {
		// Host and username are quoted in the bean call, while the port is inserted unquoted as a
		// number. For MOVE, the target directory is built before the move, so the folder exists
		// first. Any action other than MOVE or DELETE still performs the connection lookup and
		// then does nothing else.
		return this.getRouteUtil().from(this)
				// require the triggering ftp file path
				.choice()
				.when(header(TRIGGER_FTP_FILE_PATH_HEADER).isNull())
					.throwException(IllegalStateException.class, NO_TRIGGER_FILE_EXCEPTION)
				.endChoice()
				.end()
				.setProperty(FTP_OPERATIONS_PROPERTY)
				.method("FTPConnectionService", "getFtpOperations(\"${header." + TRIGGER_FTP_FILE_HOST_HEADER + "}\",${header." + TRIGGER_FTP_FILE_PORT_HEADER + "},\"${header." + TRIGGER_FTP_FILE_USERNAME_HEADER + "}\")")
				.choice()
				.when(constant(FTPFileConsumerCleanupConfiguration.Action.MOVE == this.getConfiguration().getAction()))
					.setProperty("TemplateParserHandlerTargetString", constant(this.getConfiguration().getFolder()))
					.setProperty(MOVE_TARGET_FOLDER_PROPERTY)
					.method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBodyForFilePath")
					.process(RouteUtil.processSimple("${exchangeProperty.FTP.buildDirectory(\"${exchangeProperty." + MOVE_TARGET_FOLDER_PROPERTY + "}\")}"))
					.process(RouteUtil.processSimple("${exchangeProperty.FTP.moveFile(\"${header." + TRIGGER_FTP_FILE_PATH_HEADER + "}\",\"${exchangeProperty." + MOVE_TARGET_FOLDER_PROPERTY + "}\")}"))
				.endChoice()
				.when(constant(FTPFileConsumerCleanupConfiguration.Action.DELETE == this.getConfiguration().getAction()))
					.process(RouteUtil.processSimple("${exchangeProperty.FTP.recursiveDeleteFile(\"${header." + TRIGGER_FTP_FILE_PATH_HEADER + "}\")}"))
				.endChoice()
				.end();
	}

}

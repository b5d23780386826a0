/*
 * For each file handed over by FileProcessingRouteBuilder, uploads the file's content to the
 * upload operation of the dravanix-securoom endpoint. Server URL, user and parent id templates are
 * resolved against the current body through TemplateParserHandler. File name, last-modified time
 * and content length are copied from the FileToProcess exchange property. The body is swapped for
 * the file's input stream for the call, and the request headers are removed afterwards.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.component.securoom.configuration.SecuRoomOperation;
import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.SecuRoomUploadFileConfiguration;
import com.dravanix.camel.route.FileProcessingRouteBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NonNull;

import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.model.RouteDefinition;

/**
 * Uploads a file to SecuRoom.
 */
@SuppressFBWarnings(
		value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
		justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value"
)
public class SecuRoomUploadFileComponent extends FileProcessingRouteBuilder<SecuRoomUploadFileConfiguration> {

	/**
	 * The operation is appended as the URI path, so the endpoint picks the upload operation from
	 * the URI rather than from a header.
	 */
	protected static final String CAMEL_UPLOAD_FILE_URI = "dravanix-securoom://" + SecuRoomOperation.UPLOAD;

	public SecuRoomUploadFileComponent(@NonNull String routeName,
	                                   @NonNull ComponentType componentType,
	                                   Integer routeStartPriority,
	                                   String displayName,
	                                   String description,
	                                   String supportLink,
	                                   @NonNull SecuRoomUploadFileConfiguration configuration,
	                                   @NonNull RouteUtil routeUtil) {
		super(routeName, componentType, routeStartPriority, displayName, description, supportLink, configuration, routeUtil);
	}

	@Override
	protected ProcessorDefinition<?> routeForEachFile(RouteDefinition routeDefinition) {
		// The templates must be resolved before the body is replaced, because the parser builds
		// its values from the body; moving setBody earlier would make them parse the input stream.
		// The body is kept in OriginalMessageBody, which this method does not put back. The
		// configured fileExistsStrategy is appended as a query parameter. For example, a strategy
		// value S gives the URI with "?fileExistsStrategy=S" appended.
		return routeDefinition
				.setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getDravanixServerUrl()))
				.setHeader("serverUri")
					.method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBody")
				.setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getUser()))
				.setHeader("userIdentifier")
					.method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBody")
				.setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getParentUuid()))
				.setHeader("parent")
					.method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBody")
				.setHeader("fileName").simple("${exchangeProperty.FileToProcess.name}")
				.setHeader("lastModified").simple("${exchangeProperty.FileToProcess.lastModified}")
				.setHeader("contentLength").simple("${exchangeProperty.FileToProcess.contentLength}")
				.setProperty("OriginalMessageBody", body())
				.setBody(simple("${exchangeProperty.FileToProcess.inputStream}"))
				.to(CAMEL_UPLOAD_FILE_URI +
						"?fileExistsStrategy=" + getConfiguration().getFileExistsStrategy())
				.removeHeader("serverUri")
				.removeHeader("userIdentifier")
				.removeHeader("parent")
				.removeHeader("fileName")
				.removeHeader("lastModified")
				.removeHeader("contentLength");
	}

}

/*
 * Cleanup for routes whose consumer is FileConsumer. It acts on the local file named in the
 * trigger path header and either deletes it or moves it. For MOVE, the target folder is computed
 * from the configured folder template using a parser built from the original body. That folder is
 * handed to FileMovingProcessor in the CamelMoveTargetFolder header, which is removed afterwards.
 */
package com.dravanix.camel.route.component.consumer.cleanup;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.FileConsumerCleanupConfiguration;
import com.dravanix.camel.processor.FileMovingProcessor;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.nio.file.Files;

import lombok.NonNull;

import org.apache.camel.LoggingLevel;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.support.ExchangeHelper;

@SuppressFBWarnings(value = {"FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY"}, justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class FileConsumerCleanupComponent extends CleanupComponentBuilder<FileConsumerCleanupConfiguration> {

	// Must hold a value Camel can convert to File. A missing header stops the route with
	// NO_TRIGGER_FILE_EXCEPTION.
	public static final String TRIGGER_FILE_PATH_HEADER = "FileConsumerTriggerFilePath";
	public static final String NO_TRIGGER_FILE_EXCEPTION = "FileConsumerCleanup can only be used when the consumer is \"FileConsumer\"";
	// Keeps the parser built once from the original body, so the substitution step reuses it
	// instead of building it again.
	private static final String TEMPLATE_PARSER_PROPERTY = "TemplateParserForMail";

	public FileConsumerCleanupComponent(@NonNull String routeName, @NonNull ComponentType componentType, Integer order,
			String fromUri, String routeIdPrefix, String routeIdSuffix,
			@NonNull FileConsumerCleanupConfiguration configuration, @NonNull RouteUtil routeUtil) {
		super(routeName, componentType, order, fromUri, routeIdPrefix, routeIdSuffix, configuration, routeUtil);
	}

	@Override
	public ProcessorDefinition<?> doConfigureRoute() throws Exception {
		// In the MOVE branch, the body is replaced by the trigger path and is not restored
		// afterwards. The original body stays in OriginalMessageBody. If parsing or substitution
		// throws, the error is logged and the configured folder is used unchanged as the target.
		return this.getRouteUtil().from(this)
				// require the triggering file path
				.choice()
				.when(header(TRIGGER_FILE_PATH_HEADER).isNull())
					.throwException(IllegalStateException.class, NO_TRIGGER_FILE_EXCEPTION)
				.endChoice()
				.end()
				// delete
				.choice()
				.when(constant(FileConsumerCleanupConfiguration.Action.DELETE == this.getConfiguration().getAction()))
					.process(exchange -> {
						// Files.delete throws NoSuchFileException when the file is already gone
						// and DirectoryNotEmptyException for a non-empty directory. Either
						// exception fails the exchange.
						Files.delete(ExchangeHelper.getMandatoryHeader(exchange.getMessage(), TRIGGER_FILE_PATH_HEADER, File.class).toPath());
					})
				.endChoice()
				// move
				.when(constant(FileConsumerCleanupConfiguration.Action.MOVE == this.getConfiguration().getAction()))
					.doTry()
					.setProperty("OriginalMessageBody", body())
					.setBody(header(TRIGGER_FILE_PATH_HEADER))
					// only set the template parser to not execute for every step
					.setProperty(TEMPLATE_PARSER_PROPERTY)
					.method(TemplateParserHandler.class, "createTemplateParser(${exchangeProperty.OriginalMessageBody})")
					.setProperty("TemplateParserHandlerTargetString", constant(this.getConfiguration().getFolder()))
					.setHeader("CamelMoveTargetFolder")
					.method(TemplateParserHandler.class, "substituteUsingTemplateParserForFilePath(" + "${exchangeProperty." + TEMPLATE_PARSER_PROPERTY + "},*)")
					.endDoTry()
					.doCatch(Exception.class)
						.log(LoggingLevel.ERROR, "Could not create TemplateParser; using folder path as is; Error: ${exception}")
						.setHeader("CamelMoveTargetFolder", constant(this.getConfiguration().getFolder()))
					.end()
					.process(new FileMovingProcessor())
					.removeHeader("CamelMoveTargetFolder")
				.endChoice()
				.end();
	}

}

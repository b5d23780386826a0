/*
 * For each file, splits a PDF into parts, either every N pages or at a keyword regex, and sends
 * each part to the configured queue or topic. Before each part is sent, the new branch is
 * announced. For a queue, the temporary-folder and cleanup-concurrency services are told. For a
 * topic, a header is set. After the split the file's original body is restored.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.SplitPdfConfiguration;
import com.dravanix.camel.processor.pdf.split.BasePdfSplitExpression;
import com.dravanix.camel.processor.pdf.split.SplitPdfByKeywordSplitExpression;
import com.dravanix.camel.processor.pdf.split.SplitPdfByPageSplitExpression;
import com.dravanix.camel.queue.QueueStore;
import com.dravanix.camel.route.FileProcessingRouteBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.concurrency.RouteCleanupConcurrencyService;
import com.dravanix.camel.temp.TemporaryFolderService;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NonNull;

import org.apache.camel.model.ChoiceDefinition;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.model.RouteDefinition;
import org.apache.commons.lang3.NotImplementedException;

@SuppressFBWarnings(
		value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
		justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value"
)
public class SplitPdfComponent extends FileProcessingRouteBuilder<SplitPdfConfiguration> {
	/**
	 * Property holding the body from before the split, so it can be restored after the split ends.
	 */
	private static final String ORIGINAL_BODY_PROPERTY = "OriginalBody";

	public SplitPdfComponent(@NonNull String routeName,
	                         @NonNull ComponentType componentType,
	                         Integer routeStartPriority,
	                         String displayName,
	                         String description,
	                         String supportLink,
	                         @NonNull SplitPdfConfiguration configuration,
	                         @NonNull RouteUtil routeUtil) {
		super(routeName, componentType, routeStartPriority, displayName, description, supportLink, configuration, routeUtil);
	}

	@Override
	protected ProcessorDefinition<?> routeForEachFile(RouteDefinition routeDefinition) {
		// PAGE splits by page number and KEYWORD by the splitting regex. Both share the property
		// extraction regexes and the new-file-name template.
		BasePdfSplitExpression expressionForRoute = switch (getConfiguration().getSplitType()) {
			case PAGE -> new SplitPdfByPageSplitExpression(
					getConfiguration().getPageNum(),
					getConfiguration().getPropertyExtractionsRegularExpressions(),
					getConfiguration().getNewFileNameTemplate()
			);
			case KEYWORD -> new SplitPdfByKeywordSplitExpression(
					getConfiguration().getSplittingRegularExpression(),
					getConfiguration().getPropertyExtractionsRegularExpressions(),
					getConfiguration().getNewFileNameTemplate()
			);
		};

		// The queue type is looked up once, when the route is built, so the choice below compares
		// fixed constants rather than values per message.
		var queueTypeForQueueName = QueueStore.findBean(getContext()).getQueueTypeForQueueName(getConfiguration().getQueueName());

		// The first end() closes the choice and the second closes the split, so setBody runs once
		// per file, after all parts are sent. An unknown queue type fails only when a part is
		// processed, with NotImplementedException.
		return routeDefinition
				.setProperty(ORIGINAL_BODY_PROPERTY, body())
				.split(expressionForRoute)
				.choice()
					.when(constant(queueTypeForQueueName == QueueStore.QueueType.QUEUE))
						.bean(TemporaryFolderService.class, "announceBranchingRoute")
						.bean(RouteCleanupConcurrencyService.class, "announceBranchingRoute")
					.endChoice()
					.when(constant(queueTypeForQueueName == QueueStore.QueueType.TOPIC))
						.setHeader("RouteConsumerAnnounceBranchingRoute", constant(true))
					.endChoice()
					.otherwise()
						.throwException(NotImplementedException.class, "Unknown queue type: " + queueTypeForQueueName)
					.endChoice()
				.end()
				.to(QueueStore.findBean(getContext()).getUriForQueueName(getConfiguration().getQueueName(), getConfiguration()))
				.end()
				.setBody(
					exchangeProperty(ORIGINAL_BODY_PROPERTY)
				);
	}

}

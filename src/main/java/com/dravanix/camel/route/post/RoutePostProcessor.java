/*
 * Defines one route for each route name and component type. The route counts messages arriving at
 * fromUri per IdempotentKey and, on the arrival that makes completionCount, runs the completion
 * steps. Counting uses a bean created in IdempotentAggregateBeanRepository; its result is stored
 * in DID_AGGREGATE_PROPERTY and tested by all three choice blocks. On completion the key is
 * removed from the named idempotent repository, the collected temporary files are handed over,
 * route completion is announced, and the execution is reported unless the exchange is marked as
 * already reported.
 */
package com.dravanix.camel.route.post;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.base.ArtemisRouteBuilder;
import com.dravanix.camel.routes.concurrency.RouteCleanupConcurrencyService;

import java.util.Locale;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;
import lombok.experimental.NonFinal;

import org.apache.camel.LoggingLevel;
import org.apache.camel.support.CamelContextHelper;
import org.apache.camel.support.builder.PredicateBuilder;

@RequiredArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
public class RoutePostProcessor extends ArtemisRouteBuilder {

    /**
     * Holds the Boolean returned by aggregate; it is true only on the arrival that completes the
     * count.
     */
    public static final String DID_AGGREGATE_PROPERTY = "didAggregate";
    /**
     * When this header is Boolean.TRUE, completion still runs but no execution report is sent.
     */
    public static final String ALREADY_REPORTED_HEADER = "AlreadyReported";
    String routeName;
    String fromUri;
    ComponentType typeToPostProcess;
    int completionCount;
    /**
     * Defaults to DEBUG; subclasses change it through the protected setter before routes are
     * configured.
     */
    @NonFinal
    @Setter(AccessLevel.PROTECTED)
    LoggingLevel loggingLevel = LoggingLevel.DEBUG;


    /**
     * For example, route name "A" gives "A postprocessor " followed by the type in lower case; the
     * repository bean is also keyed by this id.
     */
    public static String generateRouteId(String routeName, ComponentType typeToPostProcess) {
        return routeName + " postprocessor " + typeToPostProcess.toString().toLowerCase(Locale.ROOT);
    }

    public static String generateCompletionEndpointId(String routeName, ComponentType type) {
        return "CompletionEndpoint " + routeName + ' ' + type.toString().toLowerCase(Locale.ROOT);
    }

    @Override
    public void doConfigure() throws Exception {
        // mandatoryLookup throws if the repository bean is not registered in the Camel context.
        IdempotentAggregateBeanRepository repository = CamelContextHelper.mandatoryLookup(getContext(),
                IdempotentAggregateBeanRepository.BEAN_NAME, IdempotentAggregateBeanRepository.class);
        String routeId = generateRouteId(routeName, typeToPostProcess);
        // Each route and type pair gets its own counter bean; inside it, counts are kept
        // separately per IdempotentKey.
        String beanName = repository.createNew(routeId, completionCount);

        // In "aggregate(${header.IdempotentKey},*)", the "*" lets Camel bind the second parameter
        // from its @Header annotation. getAndClearTemporaryFiles is evaluated only in the
        // completion branch, so files are cleared only once the count is complete.
        from(fromUri)
                .routeId(routeId)
                .log(loggingLevel, "POST: Start aggregation of ${header.IdempotentKey} (" + completionCount + " times)")
                .setProperty(DID_AGGREGATE_PROPERTY, method(beanName,
                        "aggregate(${header.IdempotentKey},*)"))
                .choice()
                    .when(PredicateBuilder.and(exchangeProperty(DID_AGGREGATE_PROPERTY), header("IdempotentRepositoryName").isNotNull()))
                        .bean(RouteUtil.class, "removeKeyFromIdempotentRepository")
                    .endChoice()
                .end()
                .choice()
                    .when(exchangeProperty(DID_AGGREGATE_PROPERTY))
                        .bean("TemporaryFolderService", "announceRouteComplete(${bean:" + beanName + "?method=getAndClearTemporaryFiles(${header.IdempotentKey})})")
                        .bean(RouteCleanupConcurrencyService.class, "announceRouteComplete")
                        .log(loggingLevel, "POST: Finished aggregation of ${header.IdempotentKey}")
                        .id(generateCompletionEndpointId(routeName, typeToPostProcess))
                    .endChoice()
                .end()
                .choice()
                    .when(PredicateBuilder.and(exchangeProperty(DID_AGGREGATE_PROPERTY), header(ALREADY_REPORTED_HEADER).isNotEqualTo(Boolean.TRUE)))
                        .bean(ReportManager.class, "reportTheRouteExecution")
                    .endChoice()
                .end();
    }

}

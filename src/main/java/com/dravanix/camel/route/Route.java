/*
 * Builds the Camel routes for every configured route: a consumer, the ordered processors and a
 * producer, then the success and error handlers. Each component is created reflectively from its
 * configuration's builder class and registered with the Camel context as a route builder of its
 * own. One JmsUriBuilder per route chains the components through JMS URIs and also supplies the
 * dead-letter and post-processing endpoints. Two RoutePostProcessor routes close the success and
 * error branches.
 */
package com.dravanix.camel.route;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.RouteConfiguration;
import com.dravanix.camel.config.RouteConfigurationHolder;
import com.dravanix.camel.config.verification.AssertConfiguration;
import com.dravanix.camel.route.post.RoutePostProcessor;
import com.dravanix.camel.routes.base.IteratingArtemisRouteBuilder;
import com.dravanix.camel.routes.helper.JmsUriBuilder;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.AllArgsConstructor;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Manages all routes by using the found configuration and preparing the routes needed.
 * Must be called after {@link AssertConfiguration}.
 */
@Component
@AllArgsConstructor(onConstructor = @__(@SuppressFBWarnings(justification = "generated code")))
public class Route extends IteratingArtemisRouteBuilder<RouteConfiguration> {
    private final RouteConfigurationHolder configurationHolder;
    private final CamelContext camelContext;
    private final RouteUtil routeUtil;
    private final AssertConfiguration assertConfiguration;

    @Override
    public void configureForEach(RouteConfiguration configuration, String routeName) throws Exception {
        // Nothing is built for any route once configuration assertion has found errors, and
        // unlicensed routes are skipped without notice.
        if (assertConfiguration.hasErrors()) return;
        if (!configuration.getLicensed()) return;

        // Each component reads its from-URI and to-URI from this one builder, in argument order.
        // The consumer gets no from-URI and position 0, and processors are numbered from 1 in list
        // order.
        JmsUriBuilder jmsUriBuilder = new JmsUriBuilder(routeName);
        // consumer
        runComponent(routeName, ComponentType.CONSUMER, 0, null, jmsUriBuilder.getNextOrSuccessJmsUri(), jmsUriBuilder.getDeadLetterUri(), configuration.getConsumer());
        // processors
        final List<RouteComponentConfiguration> processDefinitions = configuration.getProcessDefinitions();
        for (int i = 0; i < processDefinitions.size(); i++) {
            runComponent(routeName, ComponentType.PROCESSOR, i + 1, jmsUriBuilder.getCurrentJmsUri(), jmsUriBuilder.getNextOrSuccessJmsUri(), jmsUriBuilder.getDeadLetterUri(), processDefinitions.get(i));
        }
        // mark process end
        jmsUriBuilder.finishProcess();
        // producer
        runComponent(routeName, ComponentType.PRODUCER, 0, jmsUriBuilder.getCurrentJmsUri(), jmsUriBuilder.getNextOrSuccessJmsUri(), jmsUriBuilder.getDeadLetterUri(), configuration.getProducer());
        // success handlers
        Map<Class<?>, AtomicInteger> counterMap = new HashMap<>();
        for (RouteComponentConfiguration routeComponentConfiguration : configuration.getSuccessHandler()) {
            // Positions are counted per configuration class, so handlers of classes A, A and B get
            // 1, 2 and 1. All success handlers read the same success URI and get no error URI. So
            // a failing handler passes the exchange on to the success post-processing URI without
            // marking the exception handled.
            int counter = counterMap.computeIfAbsent(routeComponentConfiguration.getClass(), ignore -> new AtomicInteger(0)).incrementAndGet();
            runComponent(routeName, ComponentType.SUCCESS_HANDLER, counter, jmsUriBuilder.getNextOrSuccessJmsUri(), jmsUriBuilder.getSuccessPostProcessUri(), null, routeComponentConfiguration);
        }
        // error handlers
        counterMap.clear();
        for (RouteComponentConfiguration routeComponentConfiguration : configuration.getErrorHandler()) {
            // Error handlers are numbered the same way, but they consume from the dead-letter URI
            // and end at the dead-letter post-processing URI.
            int counter = counterMap.computeIfAbsent(routeComponentConfiguration.getClass(), ignore -> new AtomicInteger(0)).incrementAndGet();
            runComponent(routeName, ComponentType.ERROR_HANDLER, counter, jmsUriBuilder.getDeadLetterUri(), jmsUriBuilder.getDeadLetterPostProcessUri(), null, routeComponentConfiguration);
        }
        // post processing
        camelContext.addRoutes(new RoutePostProcessor(routeName, jmsUriBuilder.getSuccessPostProcessUri(), ComponentType.SUCCESS_HANDLER, configuration.getSuccessHandler().size()));
        // Each post processor is given the number of handlers configured on its branch.
        camelContext.addRoutes(new RoutePostProcessor(routeName, jmsUriBuilder.getDeadLetterPostProcessUri(), ComponentType.ERROR_HANDLER, configuration.getErrorHandler().size()));
    }

    /**
     * Finds the correct constructor for a given builder.
     * Must match the configurations getRouteComponentBuilderClass() implementation.
     */
    private Constructor<? extends RouteComponentBuilder<?>> findConstructor(Class<? extends RouteComponentBuilder<?>> builderClass, RouteComponentConfiguration configuration) throws NoSuchMethodException {
        // getConstructor matches exact parameter types, so the builder needs a public constructor
        // whose configuration parameter is the configuration's concrete class. Otherwise
        // NoSuchMethodException stops route setup.
        return builderClass.getConstructor(String.class, ComponentType.class, Integer.class, String.class, String.class, String.class, configuration.getClass(), RouteUtil.class);
    }

    @Override
    public List<RouteConfiguration> getConfigurations() {
        return configurationHolder.getConfigurations();
    }

    @Override
    public String getID() {
        return "Route";
    }

    @Override
    public boolean isEnable() {
        return true;
    }

    private void runComponent(String routeName, ComponentType componentType, int componentPosition, String fromUri, String toUri, String errorUri, RouteComponentConfiguration routeComponentConfiguration) throws Exception {
        // The int position is boxed to Integer to fit the constructor, and the configuration
        // object itself is handed to the new builder.
        camelContext
                .addRoutes(
                        findConstructor(
                                routeComponentConfiguration.getRouteComponentBuilderClass(),
                                routeComponentConfiguration
                        )
                                .newInstance(
                                        routeName,
                                        componentType,
                                        componentPosition,
                                        fromUri,
                                        toUri,
                                        errorUri,
                                        routeComponentConfiguration,
                                        routeUtil
                                )
                );
    }

    @Override
    public boolean useRouteName() {
        return false;
    }
}

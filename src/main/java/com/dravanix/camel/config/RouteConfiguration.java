/*
 * Holds one route's settings: a consumer, a producer, ordered process definitions, and lists of
 * success and error handlers. The setters receive raw holders and convert them through the shared
 * strategy, which records any conversion errors. prepareAndValidate must be called after binding:
 * it stores the assertion sink, appends a logging handler to both handler lists, and then
 * validates licensed routes component by component.
 */
package com.dravanix.camel.config;

import com.dravanix.camel.config.component.LoggingConfiguration;
import com.dravanix.camel.config.strategy.RouteComponentConfigurationHolder;
import com.dravanix.camel.config.strategy.RouteComponentConfigurationStrategy;
import com.dravanix.camel.config.verification.AssertConfiguration;
import com.dravanix.camel.model.RouteDataType;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class RouteConfiguration implements ValidatingConfigurationObject, IterableConfiguration {

    /**
     * Each route has its own strategy, so the errors it collects refer only to this route's
     * components.
     */
    private final RouteComponentConfigurationStrategy configurationStrategy = new RouteComponentConfigurationStrategy();
    
    private AssertConfiguration assertConfiguration;
    
    private String name;

    /**
     * Boxed so that an unset value can be told apart from false and reported as missing.
     */
    private Boolean licensed;

    private RouteDataType dataType;

    private RouteComponentConfiguration consumer;

    private List<RouteComponentConfiguration> processDefinitions = new ArrayList<>();

    private RouteComponentConfiguration producer;

    private List<RouteComponentConfiguration> successHandler = new ArrayList<>();

    private List<RouteComponentConfiguration> errorHandler = new ArrayList<>();

    @Override
    public String getUniqueIdentifiable() {
        return name;
    }

    /**
     * Appends rather than replaces, so configured handlers keep their positions, the logger comes
     * last, and every call adds one more logger.
     */
    private void prepare() {
        successHandler.add(new LoggingConfiguration());
        errorHandler.add(new LoggingConfiguration());
    }

    @Override
    public void prepareAndValidate(final AssertConfiguration assertConfiguration) {
        this.assertConfiguration = assertConfiguration;
        // prepare runs before validate so the added logging handlers are validated too. validate
        // reads assertConfiguration, so it must be set before either step.
        prepare();
        validate();
    }

    public void setConsumer(final RouteComponentConfigurationHolder consumer) {
        this.consumer = configurationStrategy.convert(consumer);
    }

    public void setErrorHandler(final List<RouteComponentConfigurationHolder> errorHandler) {
        this.errorHandler = configurationStrategy.convert(errorHandler);
    }

    public void setProcessDefinitions(final List<RouteComponentConfigurationHolder> processDefinitions) {
        this.processDefinitions = configurationStrategy.convert(processDefinitions);
    }

    public void setProducer(final RouteComponentConfigurationHolder producer) {
        this.producer = configurationStrategy.convert(producer);
    }

    public void setSuccessHandler(final List<RouteComponentConfigurationHolder> successHandler) {
        this.successHandler = configurationStrategy.convert(successHandler);
    }

    protected void validate() {
        // notNull records a missing flag and short-circuits, so licensed is never unboxed while
        // null. An unlicensed route skips every later check.
        if (assertConfiguration.notNull(licensed, "Property \"licensed\" has to be configured for route \"" + name + "\"") && licensed) {
            // Only check the rest if the route is licensed!
            configurationStrategy.getErrors().forEach(error -> assertConfiguration.rejectWithMessage(error + " in route \"" + name + "\""));

            // Each missing part is reported on its own and validated only when present, so one
            // absent component does not hide errors in another.
            if (assertConfiguration.notNull(consumer, "No consumer was configured for route \"" + name + "\"")) {
                assertConfiguration.validateComponent(name, dataType, ComponentType.CONSUMER, consumer);
            }

            if (assertConfiguration.notNull(producer, "No producer was configured for route \"" + name + "\"")) {
                assertConfiguration.validateComponent(name, dataType, ComponentType.PRODUCER, producer);
            }

            // Lists are validated even when empty, with each list checked against its own role.
            assertConfiguration.validateComponents(name, dataType, ComponentType.PROCESSOR, processDefinitions);

            assertConfiguration.validateComponents(name, dataType, ComponentType.SUCCESS_HANDLER, successHandler);

            assertConfiguration.validateComponents(name, dataType, ComponentType.ERROR_HANDLER, errorHandler);
        }
    }
}

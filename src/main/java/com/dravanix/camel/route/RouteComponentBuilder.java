/*
 * Base for every route component. doConfigure installs error handling first, lets the subclass
 * define its route in configureRoute, then appends the shared essentials unless the subclass
 * already did. Those essentials are header cleanup, restoring the body, handling mail secrets and
 * the send to the to-URI. The routeWasUpdated flag makes sure the essentials are applied exactly
 * once per builder. With an error URI, failures go to a dead-letter channel that can replace the
 * exception and restores the original body; without one, failures continue to the to-URI.
 */
package com.dravanix.camel.route;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.model.datatype.mail.Mail;
import com.dravanix.camel.model.datatype.mail.MailSecretsHandler;
import com.dravanix.camel.routes.base.ArtemisRouteBuilder;
import com.dravanix.camel.routes.base.ProcessDefinitionRoutesPrepareFailureProcessor;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.concurrent.atomic.AtomicBoolean;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Exchange;
import org.apache.camel.model.ProcessorDefinition;
import org.springframework.util.Assert;

/**
 * Base-class for building a route with all needed functions for communication between other builders.
 * <p>
 * The craeted route takes data from fromUri, has a mandatory error handling strategy, overwritable business logic and sends data to toUri
 * </p>
 *
 * @param <T> The configuration the builder interprets.
 */
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value")
@Getter
@Setter
@Slf4j
public abstract class RouteComponentBuilder<T extends RouteComponentConfiguration> extends ArtemisRouteBuilder {
    /**
     * If set, the body is restored from this property before the route sends on
     */
    public static final String ORIGINAL_BODY_PROPERTY = "OriginalMessageBody";
    private final static String JMS_URI_PREFIX = "jms";
    @NonNull
    private final String routeName;
    @NonNull
    private final ComponentType componentType;
    /**
     * May be null; Route passes 0 for the consumer and producer and counts from 1 for processors
     * and handlers.
     */
    private final Integer componentPosition;
    @NonNull
    private final T configuration;
    @NonNull
    private final RouteUtil routeUtil;
    /**
     * Unlike the final fields, the three URIs can be replaced through the generated setters.
     */
    private String fromUri;
    private String toUri;
    private String errorUri;
    @Setter(AccessLevel.PROTECTED)
    private boolean skipSendToTo = false;
    /**
     * Records whether the essentials were appended; doConfigure reads it to catch both a missing
     * call and a repeated one.
     */
    private AtomicBoolean routeWasUpdated = new AtomicBoolean(false);

    public RouteComponentBuilder(@NonNull String routeName, @NonNull ComponentType componentType, Integer componentPosition, String fromUri, String toUri, String errorUri, @NonNull T configuration, @NonNull RouteUtil routeUtil) {
        this.routeName = routeName;
        this.componentType = componentType;
        this.componentPosition = componentPosition;
        this.fromUri = fromUri;
        this.toUri = toUri;
        this.errorUri = errorUri;
        this.configuration = configuration;
        this.routeUtil = routeUtil;
    }

    /**
     * @return the definition, when the route is ready for be altered (e.g. choice()) or null, if doUpdateRouteWithEssentials() has been called
     */
    public abstract ProcessorDefinition<?> configureRoute() throws Exception;

    @Override
    public final void doConfigure() throws Exception {
        // start process
        startErrorHandler();
        // actual route
        final ProcessorDefinition<?> definition = configureRoute();
        // A returned definition means the essentials are still missing, while null means the
        // subclass appended them itself. Either mismatch fails Spring's Assert with an
        // IllegalArgumentException.
        if (definition != null) {
            Assert.isTrue(
                    !routeWasUpdated.get(),
                    "Component " + getClass().getSimpleName() + " already updated its camel route with essentials. " +
                            "This is an implementation error. Make sure to not call doUpdateRouteWithEssentials() in configureRoute(), if you return the route from that method."
            );
            doUpdateRouteWithEssentials(definition);
        } else {
            Assert.isTrue(
                    routeWasUpdated.get(),
                    "Component " + getClass().getSimpleName() + " did not update its camel route with essentials. " +
                            "This is an implementation error. Make sure to call doUpdateRouteWithEssentials() in configureRoute(), if you do not return the route from that method."
            );
        }
        // hook for subclasses
        executeAfterRouteStart();
    }

    /**
     * Builds the essentials onto the route.
     * Essentials are:
     * - Remove all headers starting with Camel or JMS
     * - If the OriginalMessageBody property is set, restore the body from it
     * - If the body is a Mail, handle all of its secrets
     * - Send to to-uri, unless skipSendToTo is set
     *
     * @param definition the definition, when on an success
     * @return the enhanced definition
     */
    protected ProcessorDefinition<?> doUpdateRouteWithEssentials(ProcessorDefinition<?> definition) {
        // The literal property name is the same as ORIGINAL_BODY_PROPERTY. Headers are removed
        // before the body is restored, and mail secrets are handled on the restored body, so a
        // Mail saved in that property is handled too.
        definition = definition
                // remove all camel and jms headers
                .removeHeaders("Camel*")
                .removeHeaders("JMS*")
                .choice()
                .when(exchangeProperty("OriginalMessageBody").isNotNull())
                .setBody()
                .exchangeProperty("OriginalMessageBody")
                .endChoice()
                .end()
                .choice()
                .when(body().isInstanceOf(Mail.class))
                // handle all mail secrets
                .bean(MailSecretsHandler.class, "handleAllSecrets")
                .endChoice()
                .end();
        // only if needed
        if (!skipSendToTo) {
            // correct body and go on!
            definition.toD(getToUri());
        }
        // Set only once the definition is complete, so doConfigure's check sees it whether this
        // ran inside configureRoute or from doConfigure.
        routeWasUpdated.set(true);
        return definition;
    }

    /**
     * Overwritable, to execute some code after the route has been started
     */
    @SuppressFBWarnings(value = "ACEM_ABSTRACT_CLASS_EMPTY_METHODS", justification = "Optional for subclasses")
    public void executeAfterRouteStart() throws Exception {
    }

    public String getComponentName() {
        return RouteUtil.getComponentName(this);
    }

    protected boolean isJmsUri() {
        // Requires a non-null error URI; startErrorHandler calls it only in that case.
        return getErrorUri().startsWith(JMS_URI_PREFIX);
    }

    public ProcessDefinitionRoutesPrepareFailureProcessor prepareFailureProcessor(boolean isJmsUri) {
        return new ProcessDefinitionRoutesPrepareFailureProcessor(isJmsUri) {
            @Override
            public void customPostPrepare(Exchange exchange) {
                // Before a failed exchange goes to the dead-letter URI, the body saved under
                // ORIGINAL_BODY_PROPERTY replaces the current one, so the dead letter carries the
                // original message. With no saved body, the body is left as is.
                final Object originalBody = exchange.getProperty(ORIGINAL_BODY_PROPERTY);
                if (originalBody != null) {
                    exchange.getMessage().setBody(originalBody);
                }
            }
        };
    }

    protected void startErrorHandler() {
        // start with processing
        if (getErrorUri() != null) {
            errorHandler(
                    deadLetterChannel(getErrorUri())
                            .onExceptionOccurred(exchange -> {
                                // The caught exception is replaced by the subclass's version
                                // before the dead-letter channel continues, so later steps see the
                                // updated exception.
                                final Exception exception = updateThrownException(exchange.getProperty(Exchange.EXCEPTION_CAUGHT, Exception.class));
                                exchange.setProperty(Exchange.EXCEPTION_CAUGHT, exception);
                                log.debug("Debug logging exception, that should be logged later on anyways", exception);
                            })
                            // replace default ProcessDefinitionRoutesPrepareFailureProcessor
                            .onPrepareFailure(prepareFailureProcessor(isJmsUri()))
            );
        } else {
            // without error uri, send failed exchanges on to the to-uri without marking the exception handled
            onException(Exception.class)
                    .handled(false)
                    .to(getToUri());
        }
    }

    /**
     * @param e the current exception
     * @return a different exception to store
     */
    protected Exception updateThrownException(Exception e) {
        // Returns the exception unchanged; subclasses override it to store a different exception
        // for dead-letter handling.
        return e;
    }
}

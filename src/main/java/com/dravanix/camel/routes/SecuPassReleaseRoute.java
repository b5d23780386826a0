/*
 * Builds one timer-driven route per release configuration. Each tick calls two release endpoints
 * with the configured server URL and user, then adds the two released counts into one header. A
 * success is logged and reported through ReportManager only when that total is positive. The
 * injected holder supplies both the configurations and the license flag; the base class reads them
 * in its configure flow to decide whether any route is built at all.
 */
package com.dravanix.camel.routes;

import com.dravanix.camel.config.release.SecuPassReleaseConfiguration;
import com.dravanix.camel.config.release.SecuPassReleaseConfigurationHolder;
import com.dravanix.camel.route.post.ReportManager;
import com.dravanix.camel.routes.base.IteratingRouteBuilder;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.apache.camel.LoggingLevel;
import org.apache.camel.support.ExchangeHelper;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor(
        onConstructor = @__(@SuppressFBWarnings(
                justification = "generated code")))
public class SecuPassReleaseRoute extends IteratingRouteBuilder<SecuPassReleaseConfiguration> {
    // Every configuration's route uses this same timer name, so routes differ only in their period
    // and route id.
    private static final String TIMER_ID = "SecuPass Release Timer";
    // Written in the duration syntax that the timer's period option accepts; "5m" means five
    // minutes.
    public static final String DEFAULT_POLL_INTERVAL = "5m";
    // This header holds the whole configuration object, so the simple-language log expressions can
    // read its dravanixServerUrl and dravanixUser properties.
    private static final String ROUTE_CONFIGURATION_HEADER = "RouteConfiguration";
    private static final String TOTAL_RELEASED_HEADER = "TotalReleased";

    private final SecuPassReleaseConfigurationHolder secuPassReleaseConfigurationHolder;

    @Override
    public void configureForEach(SecuPassReleaseConfiguration config, String routeId) throws Exception {
        // RAW(...) makes Camel take the server URL and user literally instead of URL-decoding
        // them. The same query string is appended to both release endpoints.
        String userSpecifier = "?serverUri=RAW(" + config.getDravanixServerUrl() + ")&userIdentifier=RAW(" + config.getDravanixUser() + ")";
        from("timer://" + TIMER_ID + "?period=" + config.getPollInterval())
                .routeId(routeId)
                .setHeader(ROUTE_CONFIGURATION_HEADER, constant(config))
                .setHeader("OriginalRouteID", constant(routeId))
                .setHeader("ExecutionStartedAt", () -> System.currentTimeMillis())
                .log(LoggingLevel.INFO, "Looking for releasable access keys on server \"${header." + ROUTE_CONFIGURATION_HEADER + ".dravanixServerUrl}\" with user \"${header." + ROUTE_CONFIGURATION_HEADER + ".dravanixUser}\"")
                .to("dravanix-user://release" + userSpecifier)
                .to("dravanix-securoom://release" + userSpecifier)
                .process(exchange -> {
                    // getMandatoryHeader throws if either header is missing or can't become a
                    // Long, which fails the exchange before the choice. For example, 3 and 2 give
                    // 5, which is logged and reported; 0 and 0 give 0, and nothing is logged.
                    long totalReleased = ExchangeHelper.getMandatoryHeader(exchange.getIn(), "dravanixReleasedCount", Long.class) +
                            ExchangeHelper.getMandatoryHeader(exchange.getIn(), "ftapiV3ReleasedCount", Long.class);
                    exchange.getIn().setHeader(TOTAL_RELEASED_HEADER, totalReleased);
                })
                .choice()
                .when(header(TOTAL_RELEASED_HEADER).isGreaterThan(0))
                .log(LoggingLevel.INFO, "Released ${header." + TOTAL_RELEASED_HEADER + "} accessKeys on server \"${header." + ROUTE_CONFIGURATION_HEADER + ".dravanixServerUrl}\" with user \"${header." + ROUTE_CONFIGURATION_HEADER + ".dravanixUser}\"")
                .bean(ReportManager.class, "reportSecuPassReleaseSuccess")
                .endChoice()
                .end();
    }

    @Override
    public List<SecuPassReleaseConfiguration> getConfigurations() {
        return secuPassReleaseConfigurationHolder.getConfigurations();
    }

    @Override
    public String getID() {
        return "SecuPass Release";
    }

    @Override
    public boolean isEnable() {
        // If this returns false, the inherited configure returns early and no route is built for
        // any configuration.
        return secuPassReleaseConfigurationHolder.isLicensed();
    }
}

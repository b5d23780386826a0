/*
 * Sets up Camel's REST DSL for the whole application on the servlet component with JSON binding.
 * Host, port, context path, API docs path and the advertised scheme all come from Spring
 * properties. REST endpoints defined in other routes share this configuration. The class also
 * provides a filter bean for REST response headers.
 */
package com.dravanix.camel.routes.rest;

import com.dravanix.camel.processor.filter.AllowListHttpHeaderFilter;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.servlet.CamelHttpTransportServlet;
import org.apache.camel.model.rest.RestBindingMode;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Controller;

/**
 * Adds a REST Context to each Spring Boot server instance.
 * The REST Api's from all routes will be available under the context path configured by camel.component.servlet.context-path-uri
 */
@Slf4j
@Configuration
@Controller
public class GlobalRestConfiguration extends RouteBuilder {
    @Value("${camel.component.servlet.context-path-uri}")
    private String camelApiContextPathUri;

    @Value("${connections.api.swagger-docs}")
    private String swaggerUri;

    /**
     * Defaults to false when the property is absent, and that choice decides the scheme published
     * in the API docs.
     */
    @Value("${server.ssl.enabled:false}")
    private boolean sslEnabled;

    /**
     * The empty default leaves the host blank when no server.host is set.
     */
    @Value("${server.host:}")
    private String host;

    @Value("${server.port}")
    private int port;

    /**
     * Creates a filter bean that filters out non-allow listed headers from Rest Json responses.
     *
     * @return a {@link AllowListHttpHeaderFilter} for the Camel Rest response
     */
    @Bean
    public AllowListHttpHeaderFilter restResponseHeaderFilter() {
        // Only these two header names are passed as the allowed set for REST responses.
        return AllowListHttpHeaderFilter.forCamelHeadersOnly("DravanixProcessExecutionId", "Content-Encoding");
    }

    /**
     * Registers Camel's servlet, through which the servlet component serves the REST endpoints,
     * for every path below the configured context path, under the name the servlet component looks for.
     */
    @Bean
    public ServletRegistrationBean<CamelHttpTransportServlet> camelServlet() {
        ServletRegistrationBean<CamelHttpTransportServlet> registration = new ServletRegistrationBean<>(new CamelHttpTransportServlet(), camelApiContextPathUri + "/*");
        registration.setName("CamelServlet");
        return registration;
    }

    @Override
    public void configure() throws Exception {
        // apiContextPath serves the API docs at the configured path. The apiProperty entries fill
        // the docs' title, description, version and contact data, and the schemes value follows
        // sslEnabled.
        restConfiguration()
                .component("servlet")
                .bindingMode(RestBindingMode.json)
                .apiContextPath(swaggerUri)
                .host(host)
                .port(port)
                .contextPath(camelApiContextPathUri)
                .endpointProperty("headerFilterStrategy", "#restResponseHeaderFilter")

                .apiProperty("api.title", "Vendor Rest Api")
                .apiProperty("api.description", "<p>A Rest Api, that is used to integrate processes with a Vendor Server</p><p><u>Authentication:</u></p>" +
                        "<p>If configured, authentication is done via the token header:<br/><b>x-auth-token</b><br/>The token is set in the configuration of the Process Client</p>")
                .apiProperty("api.version", "1.0")
                .apiProperty("api.contact.name", "Vendor Support")
                .apiProperty("api.contact.email", "support@vendor.example")
                .apiProperty("api.contact.url", "https://www.vendor.example/service/support-anfrage")
                .apiProperty("schemes", sslEnabled ? "https" : "http")
        ;
    }
}

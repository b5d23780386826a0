/*
 * Exposes a GET REST operation that returns one page of the file activity report for a
 * SecuTransfer dataroom. The operation declares a dataroomId parameter plus optional page and
 * pageSize query parameters and forwards to an internal processing route. That route renames the
 * parameters to the headers the dravanix-securoom fileActivityReportForDataroom operation reads,
 * calls it and converts the result to PaginatedFileActivities. All headers are then removed from
 * the response.
 */
package com.dravanix.camel.routes.rest.api.securoom;

import com.dravanix.camel.config.rest.api.securoom.FileActivityReportForDataroomEndpointConfiguration;
import com.dravanix.camel.model.rest.PaginatedFileActivities;
import com.dravanix.camel.routes.helper.RestHelper;

import lombok.RequiredArgsConstructor;

import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.rest.RestBindingMode;
import org.apache.camel.model.rest.RestParamType;

@RequiredArgsConstructor
public class FileActivityReportForDataroomEndpointRoute extends RouteBuilder {

    public static final String ROUTE_ID = "FileActivityReportForDataroom";
    /**
     * Public so that the query parameter names can be referred to outside this class; the
     * processing route reads the incoming headers under these same names.
     */
    public static final String PAGINATION_PAGE_PARAM = "page";
    public static final String PAGINATION_PAGE_SIZE_PARAM = "pageSize";

    private final FileActivityReportForDataroomEndpointConfiguration configuration;

    @Override
    public void configure() throws Exception {
        final var url = this.configuration.getUrl();
        final var uri = RestHelper.processingRouteUrl(ROUTE_ID, url);

        // The declared defaults are 0 for page and 100 for pageSize. When the query omits them, a
        // request with only page=3 is passed on as paginationPage 3 and paginationPageSize 100.
        RestHelper.updateWithDefaultReturnCodes(
                rest(url)
                        .get()
                        .id(RestHelper.restRouteId(ROUTE_ID, url))
                        .description("Generates a file activity report for the specified dataroom. "
                                + "Note that this report needs administrator permissions to be generated.")
                        .param()
                        .name("dataroomId")
                        .description("The unique identifier of the dataroom to generate the file activity report for.")
                        .endParam()
                        .param()
                        .name(PAGINATION_PAGE_PARAM)
                        .type(RestParamType.query)
                        .required(false)
                        .defaultValue("0")
                        .description("The page number for pagination.")
                        .endParam()
                        .param()
                        .name(PAGINATION_PAGE_SIZE_PARAM)
                        .type(RestParamType.query)
                        .required(false)
                        .defaultValue("100")
                        .description("The page size for pagination.")
                        .endParam()
                        .bindingMode(RestBindingMode.json)
                        .produces("application/json")
                        .outType(PaginatedFileActivities.class),
                "Successfully generated file activity report for the specified dataroom")
                .to(uri);

        // The dataroomId header is set from itself, which leaves its value unchanged; only the two
        // pagination headers get new names. The log reads header.dataroomId, so it has to stay
        // before removeHeaders. Converting before removeHeaders also means the conversion still
        // sees the exchange as the component left it.
        from(uri)
                .routeId(RestHelper.processingRouteId(ROUTE_ID, url))
                .setHeader("dataroomId", header("dataroomId"))
                .setHeader("paginationPage", header(PAGINATION_PAGE_PARAM))
                .setHeader("paginationPageSize", header(PAGINATION_PAGE_SIZE_PARAM))
                .toD("dravanix-securoom://fileActivityReportForDataroom?serverUri=RAW(%s)&userIdentifier=RAW(%s)"
                        .formatted(this.configuration.getDravanixServerUrl(), this.configuration.getDravanixUser()))
                .log("Generated file activity report for dataroom ${header.dataroomId}")
                .convertBodyTo(PaginatedFileActivities.class)
                .removeHeaders("*");
    }
}

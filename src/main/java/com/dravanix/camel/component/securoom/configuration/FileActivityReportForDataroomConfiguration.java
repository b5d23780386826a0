/*
 * Holds the parameters for a file activity report on one dataroom: the dataroom ID plus a page
 * number and page size. The constructor sets the operation, passes the server URI and user
 * identifier to the inherited setters, and keeps the field defaults of page 0 and size 100
 * whenever the matching argument is null. Lombok generates the accessors, toString, and an
 * equals/hashCode that also covers the parent's fields.
 */
package com.dravanix.camel.component.securoom.configuration;

import java.net.URI;
import java.util.Optional;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.camel.spi.Metadata;
import org.apache.camel.spi.UriParam;
import org.apache.camel.spi.UriParams;

/**
 * The purpose of this class is to hold the configuration properties of the
 * FILE_ACTIVITY_REPORT_FOR_DATAROOM operation.
 * 
 * @see SecuRoomOperation.FILE_ACTIVITY_REPORT_FOR_DATAROOM
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
@UriParams
public class FileActivityReportForDataroomConfiguration extends SecuRoomRouteConfiguration {
    /**
     * Option names, spelled exactly like the fields they refer to.
     */
    public static final String DATAROOM_ID_PROPERTY = "dataroomId";
    public static final String PAGINATION_PAGE_PROPERTY = "paginationPage";
    public static final String PAGINATION_PAGE_SIZE_PROPERTY = "paginationPageSize";

    /**
     * These constants serve as the field initializers, so the constructor falls back to them
     * through the fields.
     */
    public static final int PAGINATION_PAGE_DEFAULT_VALUE = 0;
    public static final int PAGINATION_PAGE_SIZE_DEFAULT_VALUE = 100;

    @UriParam(description = "The ID of the dataroom for which the report should be generated.")
    @Metadata(required = true)
    private String dataroomId;

    @UriParam(description = "The page number for pagination.")
    @Metadata(required = false)
    private int paginationPage = PAGINATION_PAGE_DEFAULT_VALUE;

    @UriParam(description = "The page size for pagination.")
    @Metadata(required = false)
    private int paginationPageSize = PAGINATION_PAGE_SIZE_DEFAULT_VALUE;

    public FileActivityReportForDataroomConfiguration(URI uri, String userIdentifier, String dataRoomId, Integer page, Integer pageSize) {
        setOperation(SecuRoomOperation.FILE_ACTIVITY_REPORT_FOR_DATAROOM);

        setServerUri(uri);
        setUserIdentifier(userIdentifier);

        this.dataroomId = dataRoomId;

        // Field initializers run before the constructor body, so this.paginationPage is still 0
        // here. A null page keeps 0, while a page of 3 replaces it. The boxed Integer parameters
        // are what let callers leave a value unset.
        this.paginationPage = Optional.ofNullable(page).orElse(this.paginationPage);
        this.paginationPageSize = Optional.ofNullable(pageSize).orElse(this.paginationPageSize);
    }
}

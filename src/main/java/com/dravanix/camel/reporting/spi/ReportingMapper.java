/*
 * MapStruct mapper that turns an ExecutionReportDTO into the ExecutionReport model.
 */
package com.dravanix.camel.reporting.spi;

import com.dravanix.camel.reporting.model.ExecutionReport;
import com.dravanix.camel.reporting.model.dto.ExecutionReportDTO;

import org.mapstruct.Mapper;
import org.mapstruct.NullValueMappingStrategy;
import org.mapstruct.factory.Mappers;

/**
 * With RETURN_DEFAULT, a null source yields an empty report instead of null.
 */
@Mapper(nullValueMappingStrategy = NullValueMappingStrategy.RETURN_DEFAULT)
public interface ReportingMapper {
    ReportingMapper INSTANCE = Mappers.getMapper(ReportingMapper.class);

    ExecutionReport toModel(ExecutionReportDTO dto);
}

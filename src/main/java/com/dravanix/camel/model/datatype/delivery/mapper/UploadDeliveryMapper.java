/*
 * Declares a single-method mapping contract from an upload delivery DTO to the route's
 * subject/body parsing delivery model, with a shared static instance. Builders are disabled, so
 * the target is built through its constructor.
 */
package com.dravanix.camel.model.datatype.delivery.mapper;

import com.dravanix.camel.model.datatype.delivery.SubjectBodyParsingDRAVANIXUploadDelivery;
import com.dravanix.sdk.delivery.model.dto.UploadDeliveryDTO;

import org.mapstruct.Builder;
import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;

@Mapper(builder = @Builder(disableBuilder = true))
public interface UploadDeliveryMapper {

    UploadDeliveryMapper INSTANCE = Mappers.getMapper( UploadDeliveryMapper.class );

    /**
     * Maps an UploadDeliveryDTO to a SubjectBodyParsingDRAVANIXUploadDelivery, including its password.
     * */
    SubjectBodyParsingDRAVANIXUploadDelivery dravaNixUploadDeliveryToSubjectBodyParsingDRAVANIXUploadDelivery(UploadDeliveryDTO uploadDeliveryDTO);

}

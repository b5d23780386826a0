/*
 * Declares MapStruct mappings between upload and download delivery objects, their DTOs and the
 * message objects nested in them. Same-named fields are copied directly. securityLevel is instead
 * passed through DeliveryAssembler in each direction. The list methods reuse the single-item
 * methods for each element.
 */
package com.dravanix.sdk.delivery.spi;

import com.dravanix.sdk.delivery.api.DeliveryAssembler;
import com.dravanix.sdk.delivery.model.DRAVANIXDownloadDelivery;
import com.dravanix.sdk.delivery.model.DRAVANIXMessage;
import com.dravanix.sdk.delivery.model.DRAVANIXUploadDelivery;
import com.dravanix.sdk.delivery.model.dto.DownloadDeliveryDTO;
import com.dravanix.sdk.delivery.model.dto.MessageDTO;
import com.dravanix.sdk.delivery.model.dto.UploadDeliveryDTO;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.factory.Mappers;

/**
 * Maps upload and download delivery POJOs into their DTOs and vice versa
 */

@Mapper(imports = DeliveryAssembler.class)
public interface DeliverySDKDTOMapper {
  /**
   * Shared instance obtained from MapStruct, which locates the implementing class by its
   * Impl-suffixed name. Callers use this rather than building an implementation themselves.
   */
  DeliverySDKDTOMapper INSTANCE = Mappers.getMapper(DeliverySDKDTOMapper.class);

  /**
   * The two deliveryDTOToDelivery overloads are picked by the static type of the argument.
   * securityLevel is not copied by name but converted through
   * DeliveryAssembler.getSecurityLevelIdentifier.
   */
  @Mapping(target = "securityLevel", expression = "java( DeliveryAssembler.getSecurityLevelIdentifier(deliveryDTO.getSecurityLevel()) )")
  DRAVANIXUploadDelivery deliveryDTOToDelivery(UploadDeliveryDTO deliveryDTO);
  @Mapping(target = "securityLevel", expression = "java( DeliveryAssembler.getSecurityLevelIdentifier(deliveryDTO.getSecurityLevel()) )")
  DRAVANIXDownloadDelivery deliveryDTOToDelivery(DownloadDeliveryDTO deliveryDTO);

  /**
   * The reverse direction converts through DeliveryAssembler.getSecurityLevel. A round trip keeps
   * securityLevel intact only if the two assembler methods undo each other.
   */
  @Mapping(target="securityLevel", expression = "java( DeliveryAssembler.getSecurityLevel(delivery.getSecurityLevel()) )")
  UploadDeliveryDTO deliveryToDeliveryDTO(DRAVANIXUploadDelivery delivery);
  @Mapping(target="securityLevel", expression = "java( DeliveryAssembler.getSecurityLevel(delivery.getSecurityLevel()) )")
  DownloadDeliveryDTO deliveryToDeliveryDTO(DRAVANIXDownloadDelivery delivery);
  
  /**
   * Elements are converted one by one with the matching single-delivery overload.
   */
  List<DownloadDeliveryDTO> downloadDeliveriesToDownloadDeliveryDTOs(List<DRAVANIXDownloadDelivery> deliveries);
  List<DRAVANIXDownloadDelivery> downloadDeliveryDTOsToDownloadDeliveries(List<DownloadDeliveryDTO> deliveryDTOs);
  
  /**
   * Maps {@link DRAVANIXMessage} POJO into a {@link MessageDTO} and vice versa
   */

   DRAVANIXMessage messageDTOToMessage(MessageDTO delivery);

   MessageDTO messageToMessageDTO(DRAVANIXMessage delivery);

  List<UploadDeliveryDTO> uploadDeliveriesToUploadDeliveryDTOs(List<DRAVANIXUploadDelivery> deliveries);
  List<DRAVANIXUploadDelivery> uploadDeliveryDTOsToUploadDeliveries(List<UploadDeliveryDTO> deliveryDTOs);
}

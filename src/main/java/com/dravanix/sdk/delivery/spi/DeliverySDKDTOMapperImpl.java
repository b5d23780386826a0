/*
 * Converts deliveries and messages between their domain objects and DTOs, field by field. Each
 * single-object method returns null for null input. It converts the nested body through the
 * message methods and converts securityLevel through DeliveryAssembler. List fields are copied
 * into fresh ArrayLists, so later changes to a source list do not reach the result. The list
 * methods loop over their input, delegating each element to the single-object overload.
 */
package com.dravanix.sdk.delivery.spi;

import com.dravanix.sdk.delivery.api.DeliveryAssembler;
import com.dravanix.sdk.delivery.model.DRAVANIXDownloadDelivery;
import com.dravanix.sdk.delivery.model.DRAVANIXMessage;
import com.dravanix.sdk.delivery.model.DRAVANIXUploadDelivery;
import com.dravanix.sdk.delivery.model.dto.DownloadDeliveryDTO;
import com.dravanix.sdk.delivery.model.dto.MessageDTO;
import com.dravanix.sdk.delivery.model.dto.UploadDeliveryDTO;
import com.dravanix.sdk.file.model.file.dto.DownloadFileDTO;
import com.dravanix.sdk.file.model.file.dto.UploadFileDTO;

import java.util.ArrayList;
import java.util.List;

public class DeliverySDKDTOMapperImpl implements DeliverySDKDTOMapper {

    /**
     * Builds an upload delivery with its no-arg constructor and setters. Any source list that is
     * null leaves the target's list at its constructed default rather than setting it to null.
     */
    @Override
    public DRAVANIXUploadDelivery deliveryDTOToDelivery(UploadDeliveryDTO deliveryDTO) {
        // A null DTO maps to null rather than to an empty delivery, so callers must check the
        // result.
        if ( deliveryDTO == null ) {
            return null;
        }

        DRAVANIXUploadDelivery dravaNixUploadDelivery = new DRAVANIXUploadDelivery();

        // A null body stays null, because messageDTOToMessage returns null for null input.
        dravaNixUploadDelivery.setBody( messageDTOToMessage( deliveryDTO.getBody() ) );
        dravaNixUploadDelivery.setSubject( deliveryDTO.getSubject() );
        dravaNixUploadDelivery.setSender( deliveryDTO.getSender() );
        // A copy, not the same list, is stored: adding a recipient to the DTO afterwards leaves
        // the delivery unchanged, though the String elements are shared.
        List<String> list = deliveryDTO.getToRecipients();
        if ( list != null ) {
            dravaNixUploadDelivery.setToRecipients( new ArrayList<String>( list ) );
        }
        List<String> list1 = deliveryDTO.getCcRecipients();
        if ( list1 != null ) {
            dravaNixUploadDelivery.setCcRecipients( new ArrayList<String>( list1 ) );
        }
        List<String> list2 = deliveryDTO.getBccRecipients();
        if ( list2 != null ) {
            dravaNixUploadDelivery.setBccRecipients( new ArrayList<String>( list2 ) );
        }
        dravaNixUploadDelivery.setUuid( deliveryDTO.getUuid() );
        dravaNixUploadDelivery.setExpirationPeriod( deliveryDTO.getExpirationPeriod() );
        dravaNixUploadDelivery.setCreatedDate( deliveryDTO.getCreatedDate() );
        dravaNixUploadDelivery.setSentDate( deliveryDTO.getSentDate() );
        dravaNixUploadDelivery.setFolderUuid( deliveryDTO.getFolderUuid() );
        dravaNixUploadDelivery.setTotalSize( deliveryDTO.getTotalSize() );
        dravaNixUploadDelivery.setOwnerDeliveryUuid( deliveryDTO.getOwnerDeliveryUuid() );
        List<UploadFileDTO<?>> list3 = deliveryDTO.getFiles();
        if ( list3 != null ) {
            dravaNixUploadDelivery.setFiles( new ArrayList<UploadFileDTO<?>>( list3 ) );
        }
        // Only the upload direction carries the password itself; the download mapping copies just
        // the passwordProtected flag.
        dravaNixUploadDelivery.setPassword( deliveryDTO.getPassword() );

        // securityLevel is converted last through the assembler instead of being copied. Its value
        // in the delivery therefore depends on DeliveryAssembler.getSecurityLevelIdentifier.
        dravaNixUploadDelivery.setSecurityLevel( DeliveryAssembler.getSecurityLevelIdentifier(deliveryDTO.getSecurityLevel()) );

        return dravaNixUploadDelivery;
    }

    /**
     * Same steps as the upload overload, except that there is no password. Download deliveries
     * also copy originalRecipients and the passwordProtected flag.
     */
    @Override
    public DRAVANIXDownloadDelivery deliveryDTOToDelivery(DownloadDeliveryDTO deliveryDTO) {
        if ( deliveryDTO == null ) {
            return null;
        }

        DRAVANIXDownloadDelivery dravaNixDownloadDelivery = new DRAVANIXDownloadDelivery();

        dravaNixDownloadDelivery.setBody( messageDTOToMessage( deliveryDTO.getBody() ) );
        dravaNixDownloadDelivery.setSubject( deliveryDTO.getSubject() );
        dravaNixDownloadDelivery.setSender( deliveryDTO.getSender() );
        List<String> list = deliveryDTO.getToRecipients();
        if ( list != null ) {
            dravaNixDownloadDelivery.setToRecipients( new ArrayList<String>( list ) );
        }
        List<String> list1 = deliveryDTO.getCcRecipients();
        if ( list1 != null ) {
            dravaNixDownloadDelivery.setCcRecipients( new ArrayList<String>( list1 ) );
        }
        List<String> list2 = deliveryDTO.getBccRecipients();
        if ( list2 != null ) {
            dravaNixDownloadDelivery.setBccRecipients( new ArrayList<String>( list2 ) );
        }
        dravaNixDownloadDelivery.setUuid( deliveryDTO.getUuid() );
        dravaNixDownloadDelivery.setExpirationPeriod( deliveryDTO.getExpirationPeriod() );
        dravaNixDownloadDelivery.setCreatedDate( deliveryDTO.getCreatedDate() );
        dravaNixDownloadDelivery.setSentDate( deliveryDTO.getSentDate() );
        dravaNixDownloadDelivery.setFolderUuid( deliveryDTO.getFolderUuid() );
        dravaNixDownloadDelivery.setTotalSize( deliveryDTO.getTotalSize() );
        dravaNixDownloadDelivery.setOwnerDeliveryUuid( deliveryDTO.getOwnerDeliveryUuid() );
        List<DownloadFileDTO> list3 = deliveryDTO.getFiles();
        if ( list3 != null ) {
            dravaNixDownloadDelivery.setFiles( new ArrayList<DownloadFileDTO>( list3 ) );
        }
        // originalRecipients exists only on the download types. A null list leaves the field
        // unset, as with the other lists.
        List<String> list4 = deliveryDTO.getOriginalRecipients();
        if ( list4 != null ) {
            dravaNixDownloadDelivery.setOriginalRecipients( new ArrayList<String>( list4 ) );
        }
        // The flag is copied as read from isPasswordProtected, so no null check is made here.
        dravaNixDownloadDelivery.setPasswordProtected( deliveryDTO.isPasswordProtected() );
        
        dravaNixDownloadDelivery.setSecurityLevel( DeliveryAssembler.getSecurityLevelIdentifier(deliveryDTO.getSecurityLevel()) );

        return dravaNixDownloadDelivery;
    }

    /**
     * Builds the DTO through its builder, then calls build once at the end. A null source list
     * skips that builder call, leaving the builder's default for the field.
     */
    @Override
    public UploadDeliveryDTO deliveryToDeliveryDTO(DRAVANIXUploadDelivery delivery) {
        if ( delivery == null ) {
            return null;
        }

        // The wildcard type arguments come from the builder's generic self-typing. They let the
        // same builder variable accept every setter call below.
        UploadDeliveryDTO.UploadDeliveryDTOBuilder<?, ?> uploadDeliveryDTO = UploadDeliveryDTO.builder();

        uploadDeliveryDTO.subject( delivery.getSubject() );
        // Converts the nested message with messageToMessageDTO, so a null body yields a null DTO
        // body.
        uploadDeliveryDTO.body( messageToMessageDTO( delivery.getBody() ) );
        uploadDeliveryDTO.sender( delivery.getSender() );
        List<String> list = delivery.getToRecipients();
        if ( list != null ) {
            uploadDeliveryDTO.toRecipients( new ArrayList<String>( list ) );
        }
        List<String> list1 = delivery.getCcRecipients();
        if ( list1 != null ) {
            uploadDeliveryDTO.ccRecipients( new ArrayList<String>( list1 ) );
        }
        List<String> list2 = delivery.getBccRecipients();
        if ( list2 != null ) {
            uploadDeliveryDTO.bccRecipients( new ArrayList<String>( list2 ) );
        }
        uploadDeliveryDTO.uuid( delivery.getUuid() );
        uploadDeliveryDTO.expirationPeriod( delivery.getExpirationPeriod() );
        uploadDeliveryDTO.createdDate( delivery.getCreatedDate() );
        uploadDeliveryDTO.sentDate( delivery.getSentDate() );

        List<UploadFileDTO<?>> list3 = delivery.getFiles();
        if ( list3 != null ) {
            uploadDeliveryDTO.files( new ArrayList<UploadFileDTO<?>>( list3 ) );
        }
        uploadDeliveryDTO.totalSize( delivery.getTotalSize() );
        uploadDeliveryDTO.folderUuid( delivery.getFolderUuid() );
        uploadDeliveryDTO.ownerDeliveryUuid( delivery.getOwnerDeliveryUuid() );
        uploadDeliveryDTO.password( delivery.getPassword() );
        // securityLevel goes through DeliveryAssembler.getSecurityLevel, the inverse direction of
        // the identifier conversion used when reading DTOs.
        uploadDeliveryDTO.securityLevel( DeliveryAssembler.getSecurityLevel(delivery.getSecurityLevel()) );

        return uploadDeliveryDTO.build();
    }

    /**
     * Mirrors the upload builder path, but adds originalRecipients and the passwordProtected flag
     * instead of the password.
     */
    @Override
    public DownloadDeliveryDTO deliveryToDeliveryDTO(DRAVANIXDownloadDelivery delivery) {
        if ( delivery == null ) {
            return null;
        }

        DownloadDeliveryDTO.DownloadDeliveryDTOBuilder<?, ?> downloadDeliveryDTO = DownloadDeliveryDTO.builder();

        downloadDeliveryDTO.subject( delivery.getSubject() );
        downloadDeliveryDTO.body( messageToMessageDTO( delivery.getBody() ) );
        downloadDeliveryDTO.sender( delivery.getSender() );
        List<String> list = delivery.getToRecipients();
        if ( list != null ) {
            downloadDeliveryDTO.toRecipients( new ArrayList<String>( list ) );
        }
        List<String> list1 = delivery.getCcRecipients();
        if ( list1 != null ) {
            downloadDeliveryDTO.ccRecipients( new ArrayList<String>( list1 ) );
        }
        List<String> list2 = delivery.getBccRecipients();
        if ( list2 != null ) {
            downloadDeliveryDTO.bccRecipients( new ArrayList<String>( list2 ) );
        }
        downloadDeliveryDTO.uuid( delivery.getUuid() );
        downloadDeliveryDTO.expirationPeriod( delivery.getExpirationPeriod() );
        downloadDeliveryDTO.createdDate( delivery.getCreatedDate() );
        downloadDeliveryDTO.sentDate( delivery.getSentDate() );
        List<DownloadFileDTO> list3 = delivery.getFiles();
        if ( list3 != null ) {
            downloadDeliveryDTO.files( new ArrayList<DownloadFileDTO>( list3 ) );
        }
        downloadDeliveryDTO.totalSize( delivery.getTotalSize() );
        downloadDeliveryDTO.folderUuid( delivery.getFolderUuid() );
        downloadDeliveryDTO.ownerDeliveryUuid( delivery.getOwnerDeliveryUuid() );
        List<String> list4 = delivery.getOriginalRecipients();
        if ( list4 != null ) {
            downloadDeliveryDTO.originalRecipients( new ArrayList<String>( list4 ) );
        }
        downloadDeliveryDTO.passwordProtected( delivery.isPasswordProtected() );

        downloadDeliveryDTO.securityLevel( DeliveryAssembler.getSecurityLevel(delivery.getSecurityLevel()) );

        return downloadDeliveryDTO.build();
    }

    /**
     * A null list returns null, not an empty list. An empty list returns a new empty list.
     */
    @Override
    public List<DownloadDeliveryDTO> downloadDeliveriesToDownloadDeliveryDTOs(List<DRAVANIXDownloadDelivery> deliveries) {
        if ( deliveries == null ) {
            return null;
        }

        // Pre-sizing to the input size avoids regrowth; order and length are kept.
        List<DownloadDeliveryDTO> list = new ArrayList<DownloadDeliveryDTO>( deliveries.size() );
        for ( DRAVANIXDownloadDelivery dravanixDownloadDelivery : deliveries ) {
            // A null element maps to a null entry, so [a, null, b] becomes [dtoA, null, dtoB].
            list.add( deliveryToDeliveryDTO( dravanixDownloadDelivery ) );
        }

        return list;
    }

    /**
     * Same loop in the other direction. Each element is handled by the DownloadDeliveryDTO
     * overload of deliveryDTOToDelivery, chosen from the loop variable's type.
     */
    @Override
    public List<DRAVANIXDownloadDelivery> downloadDeliveryDTOsToDownloadDeliveries(List<DownloadDeliveryDTO> deliveryDTOs) {
        if ( deliveryDTOs == null ) {
            return null;
        }

        List<DRAVANIXDownloadDelivery> list = new ArrayList<DRAVANIXDownloadDelivery>( deliveryDTOs.size() );
        for ( DownloadDeliveryDTO downloadDeliveryDTO : deliveryDTOs ) {
            list.add( deliveryDTOToDelivery( downloadDeliveryDTO ) );
        }

        return list;
    }

    /**
     * Copies message, uuid and the encrypted flag onto a new DRAVANIXMessage. Both delivery mappings
     * use this for their body.
     */
    @Override
    public DRAVANIXMessage messageDTOToMessage(MessageDTO delivery) {
        if ( delivery == null ) {
            return null;
        }

        DRAVANIXMessage dravaNixMessage = new DRAVANIXMessage();

        dravaNixMessage.setMessage( delivery.getMessage() );
        dravaNixMessage.setUuid( delivery.getUuid() );
        dravaNixMessage.setEncrypted( delivery.isEncrypted() );

        return dravaNixMessage;
    }

    /**
     * Exact inverse of messageDTOToMessage, copying the same three fields onto a new MessageDTO.
     */
    @Override
    public MessageDTO messageToMessageDTO(DRAVANIXMessage delivery) {
        if ( delivery == null ) {
            return null;
        }

        MessageDTO messageDTO = new MessageDTO();

        messageDTO.setMessage( delivery.getMessage() );
        messageDTO.setUuid( delivery.getUuid() );
        messageDTO.setEncrypted( delivery.isEncrypted() );

        return messageDTO;
    }

    /**
     * The upload counterpart of the download list mapping, with the same null and element
     * handling.
     */
    @Override
    public List<UploadDeliveryDTO> uploadDeliveriesToUploadDeliveryDTOs(List<DRAVANIXUploadDelivery> deliveries) {
        if ( deliveries == null ) {
            return null;
        }

        List<UploadDeliveryDTO> list = new ArrayList<UploadDeliveryDTO>( deliveries.size() );
        for ( DRAVANIXUploadDelivery dravanixUploadDelivery : deliveries ) {
            list.add( deliveryToDeliveryDTO( dravanixUploadDelivery ) );
        }

        return list;
    }

    /**
     * Each DTO is handed to the UploadDeliveryDTO overload of deliveryDTOToDelivery, so the
     * password and securityLevel conversions apply per element.
     */
    @Override
    public List<DRAVANIXUploadDelivery> uploadDeliveryDTOsToUploadDeliveries(List<UploadDeliveryDTO> deliveryDTOs) {
        if ( deliveryDTOs == null ) {
            return null;
        }

        List<DRAVANIXUploadDelivery> list = new ArrayList<DRAVANIXUploadDelivery>( deliveryDTOs.size() );
        for ( UploadDeliveryDTO uploadDeliveryDTO : deliveryDTOs ) {
            list.add( deliveryDTOToDelivery( uploadDeliveryDTO ) );
        }

        return list;
    }
}

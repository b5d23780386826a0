/*
 * Copies an upload delivery DTO field by field into a new SubjectBodyParsingDRAVANIXUploadDelivery.
 * Scalar values and the message body are passed through as they are, while each recipient and file
 * list is copied into a fresh ArrayList so the target does not share the DTO's list objects. Most
 * values go through the fifteen-argument constructor, and the password is set afterwards through
 * its setter.
 */
package com.dravanix.camel.model.datatype.delivery.mapper;

import com.dravanix.camel.model.datatype.delivery.SubjectBodyParsingDRAVANIXUploadDelivery;
import com.dravanix.sdk.delivery.model.dto.MessageDTO;
import com.dravanix.sdk.delivery.model.dto.UploadDeliveryDTO;

import java.util.ArrayList;
import java.util.List;

public class UploadDeliveryMapperImpl implements UploadDeliveryMapper {

    @Override
    public SubjectBodyParsingDRAVANIXUploadDelivery dravaNixUploadDeliveryToSubjectBodyParsingDRAVANIXUploadDelivery(UploadDeliveryDTO uploadDeliveryDTO) {
        // A null DTO maps to null rather than to an empty delivery.
        if ( uploadDeliveryDTO == null ) {
            return null;
        }

        String subject = null;
        Integer securityLevel = null;
        String sender = null;
        List toRecipients = null;
        List ccRecipients = null;
        List bccRecipients = null;
        String uuid = null;
        Long expirationPeriod = null;
        Long createdDate = null;
        Long sentDate = null;
        List files = null;
        Long totalSize = null;
        String folderUuid = null;
        String ownerUuid = null;

        MessageDTO body = uploadDeliveryDTO.getBody();
        subject = uploadDeliveryDTO.getSubject();
        securityLevel = uploadDeliveryDTO.getSecurityLevel();
        sender = uploadDeliveryDTO.getSender();
        // The single collection variable is reused for all four lists, and a null source list
        // stays null in the target instead of becoming empty.
        List collection = uploadDeliveryDTO.getToRecipients();
        if ( collection != null ) {
            toRecipients = new ArrayList<>( collection );
        }
        collection = uploadDeliveryDTO.getCcRecipients();
        if ( collection != null ) {
            ccRecipients = new ArrayList<>( collection );
        }
        collection = uploadDeliveryDTO.getBccRecipients();
        if ( collection != null ) {
            bccRecipients = new ArrayList<>( collection );
        }
        uuid = uploadDeliveryDTO.getUuid();
        expirationPeriod = uploadDeliveryDTO.getExpirationPeriod();
        createdDate = uploadDeliveryDTO.getCreatedDate();
        sentDate = uploadDeliveryDTO.getSentDate();
        folderUuid = uploadDeliveryDTO.getFolderUuid();
        totalSize = uploadDeliveryDTO.getTotalSize();
        // The target's ownerUuid comes from the DTO's owner delivery UUID, not from a field of the
        // same name.
        ownerUuid = uploadDeliveryDTO.getOwnerDeliveryUuid();
        collection = uploadDeliveryDTO.getFiles();
        if ( collection != null ) {
            files = new ArrayList<>( collection );
        }

        SubjectBodyParsingDRAVANIXUploadDelivery dravaNixUploadDelivery = new SubjectBodyParsingDRAVANIXUploadDelivery( subject, body, securityLevel, sender, toRecipients, ccRecipients, bccRecipients, uuid, expirationPeriod, createdDate, sentDate, files, totalSize, folderUuid, ownerUuid );

        // The password is not a constructor argument, so it has to be applied after construction.
        dravaNixUploadDelivery.setPassword( uploadDeliveryDTO.getPassword() );

        return dravaNixUploadDelivery;
    }
}

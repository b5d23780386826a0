/*
 * Common base for files being uploaded, which may carry their data encrypted. Subclasses supply
 * the content length, and the transfer length is derived from it on first request and then cached
 * in the field.
 */
package com.dravanix.sdk.file.model.file;

import com.dravanix.sdk.base.api.crypto.util.CryptoUtilV2;
import com.dravanix.sdk.base.model.Encryptable;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NoArgsConstructor;

/**
 * Superclass for all upload files
 */
@NoArgsConstructor
public abstract class DRAVANIXUploadFile<T> extends DRAVANIXFile implements Encryptable<T> {

    /**
     * Constructor for (direct) subclasses.
     */
    protected DRAVANIXUploadFile(String uuid, String name, Long lastModified, Long transferLength, Long contentLength, Integer totalSegments, boolean encrypted) {
        this.uuid = uuid;
        this.name = name;
        this.lastModified = lastModified;
        this.transferLength = transferLength;
        this.contentLength = contentLength;
        this.totalSegments = totalSegments;
        this.encrypted = encrypted;
    }

    @Override
    @SuppressFBWarnings(value = "NAB_NEEDLESS_BOX_TO_UNBOX", justification = "We can't use the primitive long for the transferLength, because the variable is allowed to be null. The segmentCount has to be cast to int, because Math.ceil is a double, which we can't use for the count")
    public Long getTransferLength() {
        // A non-null value, whether set through the constructor or by an earlier call, is returned
        // unchanged without being recomputed.
        if(this.transferLength != null) {
            return this.transferLength;
        }
        this.transferLength = getContentLength();
        // For encrypted files, the crypto utility maps the plain content length to the length
        // actually sent, and that result replaces the cached value.
        if(this.isEncrypted()) {
            this.transferLength = CryptoUtilV2.getInstance().calculateTransferLength(this.transferLength);
        }
        return this.transferLength;
    }

    @Override
    public String getUuid() {
        return super.getUuid();
    }

}

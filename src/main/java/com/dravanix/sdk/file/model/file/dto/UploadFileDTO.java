/*
 * Base for files sent from the client. When no transfer length is stored, getTransferLength
 * derives one from the subclass's content length, converts it through CryptoUtilV2 if the file is
 * encrypted, and stores the result in the field.
 */
package com.dravanix.sdk.file.model.file.dto;

import com.dravanix.sdk.base.api.crypto.util.CryptoUtilV2;
import com.dravanix.sdk.base.model.Encryptable;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * An uploadable file in the client api.<br>
 * <br>
 * It may be protected (encrypted) on the server or unprotected (not encrypted, i.e. plain).
 *
 * @see IOUploadFileDTO
 */
@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@NoArgsConstructor
public abstract class UploadFileDTO<T> extends FileDTO implements Encryptable<T> {

	/**
	 * FileDTO's no-arg constructor runs implicitly, then the fields are assigned directly, with
	 * the same result as calling FileDTO's full constructor.
	 */
	protected UploadFileDTO(String uuid, String name, Long lastModified, Long transferLength, Long contentLength, Integer totalSegments, boolean encrypted) {
		this.uuid = uuid;
		this.name = name;
		this.lastModified = lastModified;
		this.transferLength = transferLength;
		this.contentLength = contentLength;
		this.totalSegments = totalSegments;
		this.encrypted = encrypted;
	}

	@SuppressFBWarnings(value = "NAB_NEEDLESS_BOX_TO_UNBOX", justification = "We can't use the primitive long for the transferLength, because the variable is allowed to be null. The segmentCount has to be cast to int, because Math.ceil is a double, which we can't use for the count")
	@Override
	public Long getTransferLength() {
		if (transferLength != null) {
			return super.getTransferLength();
		}

		// Uses the overridable getter, so IOUploadFileDTO supplies the file's length and
		// StreamResolverUploadFileDTO throws when no length was given. For example, an unencrypted
		// 1000-byte file yields and stores 1000, and later calls return that stored value even if
		// the content length changes.
		transferLength = getContentLength();
		if (encrypted) {
			transferLength = CryptoUtilV2.getInstance().calculateTransferLength(transferLength);
		}

		return transferLength;
	}

	@Override
	public String getUuid() {
		return super.getUuid();
	}
}

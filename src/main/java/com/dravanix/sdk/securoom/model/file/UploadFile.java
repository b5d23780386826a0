/*
 * Base for files to be uploaded; it adds only an abstract content stream to DataroomFile, which
 * subclasses supply.
 */
package com.dravanix.sdk.securoom.model.file;

import java.io.IOException;
import java.io.InputStream;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public abstract class UploadFile extends DataroomFile {
    public abstract InputStream getInputStream() throws IOException;
}

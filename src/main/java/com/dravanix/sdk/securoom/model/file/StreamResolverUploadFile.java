/*
 * An upload file whose content comes from an InputStreamResolver rather than held bytes. The
 * builder-annotated constructor copies the descriptive fields into the UploadFile and DataroomFile
 * parents through their setters. getInputStream asks the resolver for a stream on every call.
 */
package com.dravanix.sdk.securoom.model.file;

import com.dravanix.sdk.base.model.InputStreamResolver;

import java.io.InputStream;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class StreamResolverUploadFile extends UploadFile {

    private final InputStreamResolver inputStreamResolver;

    @Builder(builderMethodName = "streamResolverUploadFileBuilder")
    public StreamResolverUploadFile(final InputStreamResolver inputStreamResolver,
                                    final String id,
                                    final Long intendedForSharingAt,
                                    final Long sharedAt,
                                    final String name,
                                    final Long size,
                                    final String sharer,
                                    final String state,
                                    final String parentId,
                                    final Long fileSystemLastModified,
                                    final FileInformation fileInformation) {
        this.inputStreamResolver = inputStreamResolver;
        super.setId(id);
        super.setIntendedForSharingAt(intendedForSharingAt);
        super.setSharedAt(sharedAt);
        super.setName(name);
        super.setSize(size);
        super.setSharer(sharer);
        // The builder parameter state is stored as the parent's file state, and
        // fileSystemLastModified as its last-modified value.
        super.setFileState(state);
        super.setParentId(parentId);
        super.setLastModified(fileSystemLastModified);
        super.setFileInformation(fileInformation);
    }

    @Override
    public InputStream getInputStream() {
        // Nothing is cached here, so each call resolves again and a second read gets whatever the
        // resolver returns that time.
        return inputStreamResolver.resolveInputStream();
    }

}

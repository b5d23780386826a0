package com.dravanix.sdk.securoom.spi.graphql;

import com.dravanix.sdk.graphql.generated.DataroomContentItemGQL;
import com.dravanix.sdk.graphql.generated.FileGQL;
import com.dravanix.sdk.graphql.generated.FileStateGQL;
import com.dravanix.sdk.graphql.generated.FolderGQL;
import com.dravanix.sdk.graphql.generated.RegisterFileOutputGQL;
import com.dravanix.sdk.graphql.generated.RegisterFileV2OutputGQL;
import com.dravanix.sdk.securoom.model.file.DataroomFile;
import com.dravanix.sdk.securoom.model.file.FileInformation;
import com.dravanix.sdk.securoom.model.file.FileVersionInformation;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;

import lombok.Generated;

public final class SecuRoomContentFactory {

    public static FolderGQL createFolder(final DataroomContentItemGQL item, final String dataroomId) {
        return FolderGQL.builder()
                .setId(item.getId())
                .setName(item.getName())
                .setFileSystemLastModified(item.getLastModified())
                .setParentFolderId(item.getParentId())
                .setDataroomId(dataroomId)
                .setCreatedBySecutransferUser(item.getSharer())
                .setAccessRolesAssigned(null)
                .setAccessRolesAssignedV2(List.of())
                .setCreatedAt(item.getAccessibleSince())
                .setEncrypted(item.getEncrypted())
                .setUnknownJsonValues(item.getUnknownJsonValues())
                .build();
    }

    public static DataroomFile createFile(final DataroomContentItemGQL item) {
        return DataroomFile.builder()
                .id(item.getId())
                .name(item.getName())
                .size(item.getSize())
                .sharer(item.getSharer())
                .fileState(item.getFileState() == null ? null : item.getFileState().name())
                .parentId(item.getParentId())
                .parentName(null)
                .lastModified(item.getLastModified())
                .fileInformation(
                        item.getFileInformation() == null ? null : FileInformation.builder()
                                .isChunked(item.getFileInformation().getIsChunked())
                                .chunkSize(item.getFileInformation().getChunkSize())
                                .build()
                )
                .intendedForSharingAt(null)
                .sharedAt(null)
                .encrypted(item.getEncrypted())
                .deletionDate(item.getDeletionDate())
                .fileVersionInformation(item.getFileVersionInformation() == null ? null : FileVersionInformation.builder()
                        .fileVersionSetId(item.getFileVersionInformation().getFileVersionSetId())
                        .fileVersion(item.getFileVersionInformation().getFileVersion())
                        .build())
                .build();
    }

    public static DataroomFile createFile(final RegisterFileOutputGQL fileOutput,
                                          final DataroomFile sourceFile,
                                          final String userId) {
        return DataroomFile.builder()
                .id(fileOutput.getFileId().toString())
                .name(sourceFile.getName())
                .size(sourceFile.getSize())
                .sharer(userId)
                .fileState(FileStateGQL.INTENDED_FOR_SHARING.name())
                .parentId(sourceFile.getParentId())
                .parentName(null)
                .lastModified(sourceFile.getLastModified())
                .fileInformation(
                        FileInformation.builder()
                                .isChunked(fileOutput.getChunked())
                                .chunkSize(fileOutput.getChunkSize() == null ? null : Math.toIntExact(fileOutput.getChunkSize()))
                                .build()
                )
                .intendedForSharingAt(null)
                .sharedAt(null)
                .encrypted(fileOutput.getEncrypted())
                .deletionDate(null)
                .fileVersionInformation(
                        fileOutput.getFileVersionInformation() == null ? null : FileVersionInformation.builder()
                                .fileVersionSetId(fileOutput.getFileVersionInformation().getFileVersionSetId())
                                .fileVersion(fileOutput.getFileVersionInformation().getFileVersion())
                                .build()
                )
                .build();
    }

    public static DataroomFile createFile(final RegisterFileV2OutputGQL registerOutput,
                                          final DataroomFile sourceFile,
                                          final String userId) {
        final var isChunked = registerOutput.getEncryption() != null;
        return DataroomFile.builder()
                .id(registerOutput.getFileId().toString())
                .name(sourceFile.getName())
                .size(sourceFile.getSize())
                .sharer(userId)
                .fileState(FileStateGQL.INTENDED_FOR_SHARING.name())
                .parentId(sourceFile.getParentId())
                .parentName(null)
                .lastModified(sourceFile.getLastModified())
                .fileInformation(
                        FileInformation.builder()
                                .isChunked(isChunked)
                                .chunkSize(isChunked ? Math.toIntExact(registerOutput.getEncryption().getChunkSize()) : null)
                                .build()
                )
                .intendedForSharingAt(null)
                .sharedAt(null)
                .encrypted(isChunked)
                .deletionDate(null)
                .fileVersionInformation(
                        registerOutput.getFileVersionInformation() == null ? null : FileVersionInformation.builder()
                                .fileVersionSetId(registerOutput.getFileVersionInformation().getFileVersionSetId())
                                .fileVersion(registerOutput.getFileVersionInformation().getFileVersion())
                                .build()
                )
                .build();
    }

    public static DataroomFile createFile(final FileGQL item) {
        return DataroomFile.builder()
                .id(item.getId())
                .name(item.getName())
                .size(item.getSize())
                .sharer(item.getSharer())
                .fileState(item.getState() == null ? null : item.getState().name())
                .parentId(item.getParentId())
                .parentName(null)
                .lastModified(item.getFileSystemLastModified())
                .fileInformation(
                        item.getFileInformation() == null ? null : FileInformation.builder()
                                .isChunked(item.getFileInformation().getIsChunked())
                                .chunkSize(item.getFileInformation().getChunkSize())
                                .build()
                )
                .intendedForSharingAt(item.getIntendedForSharingAt())
                .sharedAt(item.getSharedAt())
                .encrypted(item.getEncrypted())
                .fileVersionInformation(null)
                .deletionDate(null)
                .build();
    }

    @Generated
    @SuppressFBWarnings(justification = "generated code")
    private SecuRoomContentFactory() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}

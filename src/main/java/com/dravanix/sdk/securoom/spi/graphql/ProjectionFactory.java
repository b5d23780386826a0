package com.dravanix.sdk.securoom.spi.graphql;

import com.dravanix.sdk.graphql.generated.AssignedAccessRoleProjection;
import com.dravanix.sdk.graphql.generated.DataroomContentItemProjection;
import com.dravanix.sdk.graphql.generated.DataroomPathItemProjection;
import com.dravanix.sdk.graphql.generated.DataroomPathProjection;
import com.dravanix.sdk.graphql.generated.DataroomProjection;
import com.dravanix.sdk.graphql.generated.DeleteContentsPayloadProjection;
import com.dravanix.sdk.graphql.generated.FileEncryptionMetaDataProjection;
import com.dravanix.sdk.graphql.generated.FileInformationProjection;
import com.dravanix.sdk.graphql.generated.FileProjection;
import com.dravanix.sdk.graphql.generated.FileVersionInformationProjection;
import com.dravanix.sdk.graphql.generated.FolderProjection;
import com.dravanix.sdk.graphql.generated.LicensedActionsProjection;
import com.dravanix.sdk.graphql.generated.PageableProjection;
import com.dravanix.sdk.graphql.generated.PaginatedDataroomContentProjection;
import com.dravanix.sdk.graphql.generated.PaginatedFileActivitiesProjection;
import com.dravanix.sdk.graphql.generated.ParentProjection;
import com.dravanix.sdk.graphql.generated.RegisterFileOutputProjection;
import com.dravanix.sdk.graphql.generated.RegisterFileV2OutputProjection;
import com.dravanix.sdk.graphql.generated.RevokeAccessForFolderPayloadProjection;
import com.dravanix.sdk.graphql.generated.RevokeAllAccessesOfUserPayloadProjection;
import com.dravanix.sdk.graphql.generated.SecuPassProjection;
import com.dravanix.sdk.graphql.generated.SecuPassPublicKeyInformationProjection;
import com.dravanix.sdk.graphql.generated.SecutransferUserDisplayNameProjection;
import com.dravanix.sdk.graphql.generated.SecutransferUserProjection;
import com.dravanix.sdk.graphql.generated.UserFileEncryptedKeyProjection;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Generated;

@SuppressFBWarnings(value = "CE_CLASS_ENVY", justification = "false positive, as this classes job is to create instances of the projection roots, which means it will mainly call those classes")
public final class ProjectionFactory {

    public static DataroomProjection createDataroomProjectionRoot() {
        return new DataroomProjection()
                .id()
                .createdAt()
                .name()
                .createdBy(new SecutransferUserDisplayNameProjection().all$())
                .accessRolesAssignedToMeV2(
                        new AssignedAccessRoleProjection()
                                .id()
                                .typename()
                )
                .actionsAllowedByAccessRolesAssignedToMe(new LicensedActionsProjection().all$())
                .encrypted()
                .deletionPeriod()
                .typename();
    }

    private static AssignedAccessRoleProjection assignedAccessRoleFields() {
        return new AssignedAccessRoleProjection()
                .id()
                .accessRoleName()
                .assignedOn()
                .assignedBySecutransferUserId()
                .forDataroom()
                .forFolder()
                .isPending()
                .pendingUserEmail()
                .typename();
    }

    public static ParentProjection parentProjectionRoot() {
        return new ParentProjection()
                .all$(-1)
                .accessRolesAssignedV2(assignedAccessRoleFields()
                        .authorizedUser(new SecutransferUserProjection()
                                .id()
                                .email()
                                .firstName()
                                .lastName()
                                .displayName()
                                .registered()
                                .secuPass(new SecuPassProjection().all$())
                                .typename()
                        ));
    }

    public static UserFileEncryptedKeyProjection registerUserFileEncryptionKeysProjectionRoot() {
        return new UserFileEncryptedKeyProjection().all$();
    }

    public static FileEncryptionMetaDataProjection registerFileEncryptionMetaDataProjectionRoot() {
        return new FileEncryptionMetaDataProjection().all$();
    }

    public static SecuPassPublicKeyInformationProjection registerUserFileEncryptionKeysOnlyProjectionRoot() {
        return new SecuPassPublicKeyInformationProjection().all$();
    }

    public static PaginatedFileActivitiesProjection getFileActivitiesForDataroomProjectionRoot() {
        return new PaginatedFileActivitiesProjection().all$();
    }

    public static AssignedAccessRoleProjection listAccessRolesAssignedForDataroomProjectionRoot() {
        return assignAccessRoleProjectionRoot();
    }

    public static AssignedAccessRoleProjection listAccessRolesAssignedForFolderProjectionRoot() {
        return assignAccessRoleProjectionRoot();
    }

    public static AssignedAccessRoleProjection assignAccessRoleProjectionRoot() {
        return assignedAccessRoleFields()
                .authorizedUser(new SecutransferUserProjection()
                        .id()
                        .email()
                        .firstName()
                        .lastName()
                        .displayName()
                        .registered()
                        .secuPass(new SecuPassProjection().all$())
                        .typename()
                );
    }

    public static RevokeAllAccessesOfUserPayloadProjection revokeAllAccessesOfUserPayloadProjectionRoot() {
        return new RevokeAllAccessesOfUserPayloadProjection()
                .revokedAssignedAccessRoles(assignAccessRoleProjectionRoot());
    }

    public static RevokeAccessForFolderPayloadProjection revokeAccessForFolderPayloadProjectionRoot() {
        return new RevokeAccessForFolderPayloadProjection()
                .revokedAssignedAccessRoles(assignAccessRoleProjectionRoot());
    }

    public static DataroomContentItemProjection shareFilesThroughDataroomProjectionRoot() {
        return new DataroomContentItemProjection().all$();
    }

    public static RegisterFileOutputProjection registerFileProjectionRoot() {
        return new RegisterFileOutputProjection().all$();
    }

    public static RegisterFileV2OutputProjection registerFileV2ProjectionRoot() {
        return new RegisterFileV2OutputProjection().all$();
    }

    public static DataroomContentItemProjection createDataroomContentItemProjectionRoot() {
        return new DataroomContentItemProjection().all$();
    }

    public static FolderProjection folderProjectionRoot() {
        return new FolderProjection()
                .id()
                .createdAt()
                .parentFolderId()
                .dataroomId()
                .name()
                .createdBySecutransferUser()
                .fileSystemLastModified()
                .accessRolesAssignedV2(assignAccessRoleProjectionRoot())
                .encrypted()
                .typename();
    }

    public static PaginatedDataroomContentProjection listContentFromDataroomOnWhichIHaveAccessProjectionRoot() {
        return new PaginatedDataroomContentProjection()
                .all$()
                .items(new PageableProjection()
                        .all$()
                        .onDataroomContentItem(new DataroomContentItemProjection()
                                .id()
                                .name()
                                .sharer()
                                .sharerDisplayName(new SecutransferUserDisplayNameProjection().all$())
                                .size()
                                .lastModified()
                                .accessibleSince()
                                .parentId()
                                .type()
                                .fileState()
                                .reviewResult()
                                .actionsAllowedByAccessRolesAssignedToMe(new LicensedActionsProjection().all$())
                                .userFileEncryptedKey(new UserFileEncryptedKeyProjection().all$())
                                .fileInformation(new FileInformationProjection().all$())
                                .encrypted()
                                .deletionDate()
                                .fileVersionInformation(new FileVersionInformationProjection().all$())
                                .typename())
                )
                .path(new DataroomPathProjection()
                        .all$()
                        .item(new DataroomPathItemProjection()
                                .all$()
                                .onDataroom(new DataroomProjection().id())
                                .onDataroomContentItem(new DataroomContentItemProjection().id()))
                );
    }

    public static DeleteContentsPayloadProjection deleteContentsProjectionRoot() {
        return new DeleteContentsPayloadProjection().all$();
    }

    public static FileProjection fileProjectionRoot() {
        return new FileProjection().all$();
    }

    @Generated
    @SuppressFBWarnings(justification = "generated code")
    private ProjectionFactory() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}

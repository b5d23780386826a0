package com.dravanix.sdk.securoom.spi;

import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.base.api.util.GraphQLUtil;
import com.dravanix.sdk.graphql.generated.AssignedAccessRoleGQL;
import com.dravanix.sdk.graphql.generated.DataroomContentItemGQL;
import com.dravanix.sdk.graphql.generated.DataroomGQL;
import com.dravanix.sdk.graphql.generated.DeleteContentsPayloadGQL;
import com.dravanix.sdk.graphql.generated.FileGQL;
import com.dravanix.sdk.graphql.generated.FolderGQL;
import com.dravanix.sdk.graphql.generated.PaginatedDataroomContentGQL;
import com.dravanix.sdk.graphql.generated.PaginatedFileActivitiesGQL;
import com.dravanix.sdk.graphql.generated.ParentGQL;
import com.dravanix.sdk.graphql.generated.RegisterFileOutputGQL;
import com.dravanix.sdk.graphql.generated.RegisterFileV2OutputGQL;
import com.dravanix.sdk.graphql.generated.SecuPassPublicKeyInformationGQL;
import com.dravanix.sdk.securoom.api.exception.DRAVANIXSecuRoomException;
import com.dravanix.sdk.securoom.model.file.DataroomFile;
import com.dravanix.sdk.securoom.model.graphql.SecuPassPublicKeyCollection;
import com.dravanix.sdk.securoom.model.graphql.UserFileEncryptedKey;
import com.dravanix.sdk.securoom.model.wrapper.DataroomContentWrapper;
import com.dravanix.sdk.securoom.spi.graphql.SecuRoomContentFactory;
import com.dravanix.sdk.securoom.spi.graphql.model.AssignedAccessRoleForAssignAccessRole;
import com.dravanix.sdk.securoom.spi.graphql.model.AssignedAccessRoleForDataroomCollection;
import com.dravanix.sdk.securoom.spi.graphql.model.AssignedAccessRoleForFolderCollection;
import com.netflix.graphql.dgs.client.GraphQLResponse;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Generated;

public final class SecuRoomSDKObjectMapper {

    private static String ERROR_MESSAGE = "Parsing List of AssignedAccessRoles to Object failed.";

    public static DataroomGQL mapApiReturnToDataroom(
            GraphQLResponse graphQLResponse,
            String entityFieldPath
    ) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        doCheckForErrors(graphQLResponse);
        try {
            return graphQLResponse.extractValueAsObject(entityFieldPath, DataroomGQL.class);
        } catch (final Exception e) {
            throw new GenericDRAVANIXException("Parsing Dataroom to Object failed.", e);
        }
    }

    @SuppressFBWarnings(value = "BED_BOGUS_EXCEPTION_DECLARATION", justification = "False positive, as the called method does in fact throw the declared exception")
    private static void doCheckForErrors(GraphQLResponse graphQLResponse) throws DRAVANIXSecuRoomException {
        GraphQLUtil.checkForErrors(graphQLResponse, DRAVANIXSecuRoomException::new);
    }

    public static List<AssignedAccessRoleGQL> mapApiReturnToAssignedAccessRoleForAssignAccessRole(
            GraphQLResponse graphQLResponse
    ) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        doCheckForErrors(graphQLResponse);
        try {
            return graphQLResponse.dataAsObject(AssignedAccessRoleForAssignAccessRole.class).getAssignAccessRole();
        } catch (final Exception e) {
            throw new GenericDRAVANIXException(
                    ERROR_MESSAGE,
                    e
            );
        }
    }

    public static List<AssignedAccessRoleGQL> mapApiReturnToAssignedAccessRoleForFolderList(
            GraphQLResponse graphQLResponse
    ) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        doCheckForErrors(graphQLResponse);
        try {
            return graphQLResponse.dataAsObject(AssignedAccessRoleForFolderCollection.class).getListAccessRolesAssignedForFolderV2();
        } catch (final Exception e) {
            throw new GenericDRAVANIXException(
                    ERROR_MESSAGE,
                    e
            );
        }
    }

    public static List<AssignedAccessRoleGQL> mapApiReturnToAssignedAccessRoleForDataroomList(
            GraphQLResponse graphQLResponse
    ) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        doCheckForErrors(graphQLResponse);
        try {
            return graphQLResponse.dataAsObject(AssignedAccessRoleForDataroomCollection.class).getListAccessRolesAssignedForDataroomV2();
        } catch (final Exception e) {
            throw new GenericDRAVANIXException(
                    ERROR_MESSAGE,
                    e
            );
        }
    }

    public static PaginatedFileActivitiesGQL mapApiReturnToFileActivityList(
            GraphQLResponse graphQLResponse,
            String entityFieldPath
    ) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        doCheckForErrors(graphQLResponse);
        try {
            return graphQLResponse.extractValueAsObject(entityFieldPath, PaginatedFileActivitiesGQL.class);
        } catch (final Exception e) {
            throw new GenericDRAVANIXException("Parsing List of FileActivities to Object failed.", e);
        }
    }

    public static List<SecuPassPublicKeyInformationGQL> mapApiReturnToSecuPassFromSecuPassGQLList(
            GraphQLResponse graphQLResponse
    ) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        doCheckForErrors(graphQLResponse);
        try {
            return graphQLResponse.dataAsObject(SecuPassPublicKeyCollection.class).getRegisterUserFileEncryptionKeysOnly();
        } catch (final Exception e) {
            throw new GenericDRAVANIXException("Parsing File to object failed.", e);
        }
    }

    public static FolderGQL mapApiReturnToFolder(
            GraphQLResponse graphQLResponse,
            String entityFieldPath
    ) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        doCheckForErrors(graphQLResponse);
        try {
            return extractFolder(graphQLResponse, entityFieldPath);
        } catch (final Exception e) {
            throw new GenericDRAVANIXException("Parsing Folder to Object failed.", e);
        }
    }

    private static FolderGQL extractFolder(GraphQLResponse graphQLResponse, String entityFieldPath) {
        try {
            return graphQLResponse.extractValueAsObject(entityFieldPath, FolderGQL.class);
        } catch (Exception e) {
            // fall back to reading the value as a content item and converting it to a folder
            final var dataroomContentItem = graphQLResponse.extractValueAsObject(
                    entityFieldPath, DataroomContentItemGQL.class
            );
            dataroomContentItem.setParentId(null);
            return SecuRoomContentFactory.createFolder(dataroomContentItem, null);
        }
    }

    public static ParentGQL mapApiReturnToParent(
            GraphQLResponse graphQLResponse,
            String entityFieldPath
    ) throws GenericDRAVANIXException {
        try {
            return graphQLResponse.extractValueAsObject(entityFieldPath, ParentGQL.class);
        } catch (final Exception e) {
            throw new GenericDRAVANIXException("Parsing Parent to Object failed.", e);
        }
    }

    public static DataroomFile mapApiReturnToDataroomFileFromDataroomContentItem(
            GraphQLResponse graphQLResponse,
            String entityFieldPath
    ) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        doCheckForErrors(graphQLResponse);
        try {
            return SecuRoomContentFactory.createFile(findDataroomContentItemFromResponseData(
                    graphQLResponse.extractValue(entityFieldPath)
            ));
        } catch (final Exception e) {
            throw new GenericDRAVANIXException("Parsing File to object failed.", e);
        }
    }

    public static RegisterFileOutputGQL mapApiReturnToRegisterFileOutput(
            GraphQLResponse graphQLResponse,
            String entityFieldPath
    ) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        doCheckForErrors(graphQLResponse);
        try {
            return graphQLResponse.extractValueAsObject(entityFieldPath, RegisterFileOutputGQL.class);
        } catch (final Exception e) {
            throw new GenericDRAVANIXException("Parsing RegisterFileOutput to object failed.", e);
        }
    }

    public static RegisterFileV2OutputGQL mapApiReturnToRegisterFileV2Output(
            GraphQLResponse graphQLResponse,
            String fieldPath
    ) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        doCheckForErrors(graphQLResponse);
        try {
            return graphQLResponse.extractValueAsObject(fieldPath, RegisterFileV2OutputGQL.class);
        } catch (final Exception e) {
            throw new GenericDRAVANIXException("Parsing RegisterFileV2Output to object failed.", e);
        }
    }

    private static DataroomContentItemGQL findDataroomContentItemFromResponseData(Object responseData) throws DRAVANIXSecuRoomException {
        final Map<String, Object> result;
        if (responseData instanceof List<?> list) {
            if (list.size() != 1) {
                throw new DRAVANIXSecuRoomException(List.of("Unexpected amount of files were returned. Expected 1, but was " + list.size()));
            }
            //noinspection unchecked
            result = (Map<String, Object>) list.get(0);
        } else {
            //noinspection unchecked
            result = (Map<String, Object>) responseData;
        }

        return JsonMappers.STANDARD.convertValue(result, DataroomContentItemGQL.class);
    }

    public static DeleteContentsPayloadGQL mapApiReturnToDeleteContentsPayload(
            GraphQLResponse graphQLResponse,
            String entityFieldPath
    ) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        doCheckForErrors(graphQLResponse);
        try {
            return graphQLResponse.extractValueAsObject(entityFieldPath, DeleteContentsPayloadGQL.class);
        } catch (final Exception e) {
            throw new GenericDRAVANIXException("Parsing DeleteContentsPayload to Object failed.", e);
        }
    }

    public static Set<DataroomContentWrapper> mapApiReturnToDataroomContent(
            GraphQLResponse graphQLResponse,
            String entityFieldPath
    ) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        doCheckForErrors(graphQLResponse);
        try {
            return DataroomContentWrapper.from(graphQLResponse.extractValueAsObject(entityFieldPath, PaginatedDataroomContentGQL.class));
        } catch (final Exception e) {
            throw new GenericDRAVANIXException("Parsing PaginatedDataroomContent to Object failed.", e);
        }
    }

    public static Set<UserFileEncryptedKey> mapApiReturnToUserFileEncryptedKey(
            GraphQLResponse graphQLResponse,
            String entityFieldPath
    ) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        doCheckForErrors(graphQLResponse);
        try {
            return UserFileEncryptedKey.from(graphQLResponse.extractValueAsObject(entityFieldPath, PaginatedDataroomContentGQL.class));
        } catch (final Exception e) {
            throw new GenericDRAVANIXException("Parsing PaginatedDataroomContent to Object failed.", e);
        }
    }

    public static DataroomFile mapApiReturnToFileFromFile(GraphQLResponse graphQLResponse, String entityFieldPath) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        doCheckForErrors(graphQLResponse);
        try {
            return SecuRoomContentFactory.createFile(graphQLResponse.extractValueAsObject(entityFieldPath, FileGQL.class));
        } catch (final Exception e) {
            throw new GenericDRAVANIXException("Parsing File to object failed.", e);
        }
    }

    @Generated
    @SuppressFBWarnings(justification = "generated code")
    private SecuRoomSDKObjectMapper() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}

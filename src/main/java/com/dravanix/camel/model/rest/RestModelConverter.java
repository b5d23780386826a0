/*
 * Bridges REST models, SDK user DTOs and GraphQL results for Camel's type conversion: each
 * @Converter method declares one source-to-target pair. Most pairs go through the shared Jackson
 * mapper, either converting one object into another by matching property names or reading and
 * writing JSON text. Access roles and file activities are built by hand because their source and
 * target shapes differ, and paginated activities reuse the Camel context's converter to turn each
 * item, so they depend on a file activity converter being available.
 */
package com.dravanix.camel.model.rest;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.graphql.generated.AssignedAccessRoleGQL;
import com.dravanix.sdk.graphql.generated.DataroomGQL;
import com.dravanix.sdk.graphql.generated.FileActivityGQL;
import com.dravanix.sdk.graphql.generated.FolderGQL;
import com.dravanix.sdk.graphql.generated.PaginatedFileActivitiesGQL;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.util.UUID;

import org.apache.camel.Converter;
import org.apache.camel.Exchange;
import org.apache.camel.TypeConverters;
import org.springframework.stereotype.Component;

@Component
@SuppressFBWarnings(
        value = "CE_CLASS_ENVY",
        justification = "This is a converter class and is supposed to have a lot of calls to the class it creates. "
                + "This way we keep the model class free of methods, that are only used to instantiate it")
public class RestModelConverter implements TypeConverters {

    /**
     * One shared mapper serves every method, so its configuration decides how unknown or missing
     * properties behave in all these conversions.
     */
    private final ObjectMapper objectMapper = JsonMappers.STANDARD;

    // Converter for User-related transfers
    @Converter
    public UserDTO toUserDTO(RestUserForCreate restUser) {
        // convertValue maps by JSON property names, so the create and update models only feed
        // UserDTO fields whose names match.
        return objectMapper.convertValue(restUser, UserDTO.class);
    }

    @Converter
    public UserDTO toUserDTO(RestUserForUpdate restUser) {
        return objectMapper.convertValue(restUser, UserDTO.class);
    }

    @Converter
    public RestUser fromUserDTO(UserDTO user) {
        return objectMapper.convertValue(user, RestUser.class);
    }

    // Converter for request bodies
    @Converter
    public RestUser fromString(String user) throws IOException {
        // A parse failure surfaces as an IOException from readValue and reaches whoever requested
        // the conversion.
        return objectMapper.readValue(user, RestUser.class);
    }

    @Converter
    public String toString(RestUser user) throws JsonProcessingException {
        return objectMapper.writeValueAsString(user);
    }

    @Converter
    public String toString(RestDataroom dataroom) throws JsonProcessingException {
        return objectMapper.writeValueAsString(dataroom);
    }

    @Converter
    public String toString(RestFolder folder) throws JsonProcessingException {
        return objectMapper.writeValueAsString(folder);
    }

    @Converter
    public RestUserForUpdate forUpdateFromString(String update) throws IOException {
        return objectMapper.readValue(update, RestUserForUpdate.class);
    }

    @Converter
    public String forUpdateToString(RestUserForUpdate update) throws JsonProcessingException {
        return objectMapper.writeValueAsString(update);
    }

    @Converter
    public RestUserForCreate forCreateFromString(String create) throws IOException {
        return objectMapper.readValue(create, RestUserForCreate.class);
    }

    @Converter
    public String forCreateToString(RestUserForCreate create) throws JsonProcessingException {
        return objectMapper.writeValueAsString(create);
    }

    // Converters for REST models
    @Converter
    public RestDataroom toRestDataroom(DataroomGQL dataroom) {
        // Jackson converts the GraphQL object through its property names, turning the id text into
        // a UUID, so DataroomGQL's properties must carry the same names as RestDataroom's JSON
        // names.
        return objectMapper.convertValue(dataroom, RestDataroom.class);
    }

    @Converter
    public RestFolder toRestFolder(FolderGQL folder) {
        return objectMapper.convertValue(folder, RestFolder.class);
    }

    @Converter
    public RestAccessRole toRestAccessRole(AssignedAccessRoleGQL accessRole) {
        // Read once so the three dependent components below agree on the same branch; the id
        // strings must be valid UUIDs, or UUID.fromString throws IllegalArgumentException.
        boolean isPending = accessRole.getIsPending();
        // Example: a pending assignment with an invited email yields pendingUserAddress set and
        // both authorized fields null, so only the invited address is serialized; a non-pending
        // one reads the nested authorized user, which must then be present.
        return new RestAccessRole(
                UUID.fromString(accessRole.getId()),
                accessRole.getAccessRoleName(),
                accessRole.getAssignedOn(),
                UUID.fromString(accessRole.getAssignedBySecutransferUserId()),
                isPending,
                isPending ? accessRole.getPendingUserEmail() : null,
                !isPending ? UUID.fromString(accessRole.getAuthorizedUser().getId()) : null,
                !isPending ? accessRole.getAuthorizedUser().getEmail() : null);
    }

    @Converter
    public FileActivity toFileActivity(FileActivityGQL fileActivity) {
        // Arguments are passed by position, so their order must follow FileActivity's constructor.
        return new FileActivity(
                fileActivity.getActivityType(),
                fileActivity.getFileId(),
                fileActivity.getPath(),
                fileActivity.getFileVersion(),
                fileActivity.getEmail(),
                fileActivity.getHappenedAt()
        );
    }

    @Converter
    public PaginatedFileActivities toPaginatedFileActivities(
            PaginatedFileActivitiesGQL paginatedFileActivities,
            Exchange exchange) {
        // Taking the Exchange gives access to the context's converter, so each item goes through
        // whichever FileActivityGQL-to-FileActivity converter is registered, such as
        // toFileActivity.
        var typeConverter = exchange.getContext().getTypeConverter();
        var items = paginatedFileActivities.getItems().stream()
                .map(activity -> typeConverter.convertTo(FileActivity.class, activity))
                .toList();
        // The third argument is the number of items on this page, not a total: page 3 with
        // pageSize 50 and 12 returned items gives 12.
        return new PaginatedFileActivities(
                paginatedFileActivities.getPage(),
                paginatedFileActivities.getPageSize(),
                items.size(),
                paginatedFileActivities.getHasBefore(),
                paginatedFileActivities.getHasAfter(),
                items
        );
    }
}

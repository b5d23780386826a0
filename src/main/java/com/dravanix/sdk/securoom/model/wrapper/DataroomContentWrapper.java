/*
 * Turns one page of dataroom content from the GraphQL layer into a set of wrappers, each holding
 * either a file or a folder, with a flag saying which. `from` walks the page's items, rejects any
 * item without a type, and sends FILE items to `buildFile` and FOLDER items to `buildFolder`. A
 * folder also needs the id of the dataroom found at depth 0 of the page's path. `getName` and
 * `getId` read from whichever side the flag selects.
 */
package com.dravanix.sdk.securoom.model.wrapper;

import com.dravanix.sdk.graphql.generated.DataroomContentItemGQL;
import com.dravanix.sdk.graphql.generated.DataroomContentTypeGQL;
import com.dravanix.sdk.graphql.generated.DataroomGQL;
import com.dravanix.sdk.graphql.generated.DataroomPathGQL;
import com.dravanix.sdk.graphql.generated.FolderGQL;
import com.dravanix.sdk.graphql.generated.PageableGQL;
import com.dravanix.sdk.graphql.generated.PaginatedDataroomContentGQL;
import com.dravanix.sdk.securoom.api.exception.DRAVANIXSecuRoomException;
import com.dravanix.sdk.securoom.model.file.DataroomFile;
import com.dravanix.sdk.securoom.spi.graphql.SecuRoomContentFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class DataroomContentWrapper {
    /**
     * Selects the populated side: the private constructor is only called by `buildFile` (file set,
     * folder null) and `buildFolder` (folder set, file null), so `getName` and `getId` never read
     * the null side.
     */
    private boolean isFile;
    private DataroomFile file;
    private FolderGQL folder;

    public String getName() {
        return isFile ? file.getName() : folder.getName();
    }

    public String getId() {
        return isFile ? file.getId() : folder.getId();
    }

    public static Set<DataroomContentWrapper> from(PaginatedDataroomContentGQL gql) throws DRAVANIXSecuRoomException {
        List<? extends PageableGQL> items = gql.getItems();
        // `@Data` generates equals and hashCode over all three fields, so two wrappers with equal
        // flag, file and folder collapse into one entry.
        Set<DataroomContentWrapper> result = new HashSet<>(items.size());
        for (PageableGQL page : items) {
            // Every page item is assumed to be a `DataroomContentItemGQL`; any other subtype fails
            // here with a `ClassCastException`.
            DataroomContentItemGQL item = (DataroomContentItemGQL) page;
            DataroomContentTypeGQL type = item.getType();
            if (type == null) {
                throw new DRAVANIXSecuRoomException(List.of(String.format("DataroomContent type is neither File nor Folder, but null. DataroomContent id: %s", item.getId())));
            }

            DataroomContentWrapper contentItem = switch (type) {
                case FILE -> buildFile(item);
                case FOLDER -> buildFolder(gql, item);
            };

            result.add(contentItem);
        }
        return result;
    }

    private static DataroomContentWrapper buildFolder(PaginatedDataroomContentGQL gql, DataroomContentItemGQL item) throws DRAVANIXSecuRoomException {
        // The containing dataroom id is looked up again from the page's path for every folder
        // item; all folders in one page get the same id.
        FolderGQL folder = SecuRoomContentFactory.createFolder(item, retrieveContainingDataroomIdFromPath(gql.getPath()));
        return new DataroomContentWrapper(false, null, folder);
    }

    private static DataroomContentWrapper buildFile(DataroomContentItemGQL item) {
        return new DataroomContentWrapper(true, SecuRoomContentFactory.createFile(item), null);
    }

    private static String retrieveContainingDataroomIdFromPath(List<DataroomPathGQL> path) throws DRAVANIXSecuRoomException {
        // Takes any path entry with depth 0, casts its item to `DataroomGQL` and returns its id; a
        // path with no depth-0 entry raises `DRAVANIXSecuRoomException`.
        return ((DataroomGQL) path.stream().filter(p -> p.getDepth() == 0).findAny().orElseThrow(
                () -> new DRAVANIXSecuRoomException(List.of(String.format("No dataroom found in path: %s", path)))).getItem()).getId();
    }
}

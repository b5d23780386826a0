/*
 * Static helpers build the SDK's download and upload file descriptors from plain values through
 * their builders; Lombok's @UtilityClass makes every method static and the class final with a
 * private constructor. A download is described by an id plus the user and server URI. An upload is
 * described either by stream-resolver data with an explicit name, size and timestamp, or by a
 * filesystem Path with an optional name, and the two-argument Path overload forwards to the
 * three-argument one. Each @NonNull parameter gets a Lombok check that throws NullPointerException
 * before any builder runs.
 */
package com.dravanix.sdk.securoom.api;

import com.dravanix.sdk.base.model.InputStreamResolver;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.securoom.model.file.DownloadFile;
import com.dravanix.sdk.securoom.model.file.IOUploadFile;
import com.dravanix.sdk.securoom.model.file.StreamResolverUploadFile;
import com.dravanix.sdk.securoom.model.file.UploadFile;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;
import java.nio.file.Path;

import lombok.NonNull;
import lombok.experimental.UtilityClass;

/**
 * Utility class for simplified creation instances of {@link DownloadFile} and {@link UploadFile}
 */
@UtilityClass
@SuppressFBWarnings(value = "CE_CLASS_ENVY",
        justification = "false positive, as this classes job is to create instances of the projection roots, which means it will mainly call those classes")
public class FileFactory {


    /**
     * Creates an instance of {@link DownloadFile}
     *
     * @param uuid Id of the object (should be a {@link java.util.UUID}) of file to be downloaded if known
     * @param user The user downloading the file
     * @param uri  The server uri of the user
     * @return an instance of DownloadFile
     */
    public DownloadFile createDownloadFile(@NonNull String uuid, @NonNull UserDTO user, @NonNull URI uri) {
        // Only id, user and uri are set here; every other DownloadFile field is left to the
        // builder's defaults.
        return DownloadFile.downloadFileBuilder()
                .id(uuid)
                .user(user)
                .uri(uri)
                .build();
    }

    /**
     * Creates an instance of {@link UploadFile}
     *
     * @param name                of the file (with extension)
     * @param size                of the file
     * @param parentId            id of the folder (If file is to be uploaded into dataroom root the id of the dataroom should be used)
     * @param inputStreamResolver of {@link java.io.InputStream} for the file
     * @param lastModified        modified date of the file (in epoch milli)
     * @return an instance of UploadFile
     */
    public UploadFile createUploadFile(@NonNull String name,
                                       @NonNull Long size,
                                       @NonNull String parentId,
                                       @NonNull InputStreamResolver inputStreamResolver,
                                       @NonNull Long lastModified) {
        // lastModified is stored as fileSystemLastModified, in epoch milliseconds per the
        // parameter doc; name and size are taken as given and are never compared with what the
        // resolver's stream actually yields.
        return StreamResolverUploadFile.streamResolverUploadFileBuilder()
                .name(name)
                .size(size)
                .parentId(parentId)
                .inputStreamResolver(inputStreamResolver)
                .fileSystemLastModified(lastModified)
                .build();
    }

    /**
     * Creates an instance of {@link UploadFile}
     *
     * @param parentId of the folder (If file is to be uploaded into dataroom root the id of the dataroom should be used)
     * @param file     the path of the file to be uploaded (should be a file)
     * @return an instance of UploadFile
     */
    public UploadFile createUploadFile(@NonNull String parentId, @NonNull Path file) {
        // Only one three-argument overload exists, so the null literal binds to the name parameter
        // without ambiguity, and this becomes the Path-based upload with no explicit name.
        return createUploadFile(null, parentId, file);
    }

    /**
     * Creates an instance of {@link UploadFile}
     *
     * @param name     name to be used for uploaded file, may be null
     * @param parentId id of the parent folder
     * @param file     the path of the file to be uploaded (should be a file)
     * @return an instance of UploadFile
     */
    public UploadFile createUploadFile(String name, @NonNull String parentId, @NonNull Path file) {
        // name carries no @NonNull check, so a null from the two-argument overload reaches the
        // builder as is; neither size nor a last-modified value is set here, unlike the
        // stream-resolver variant.
        return IOUploadFile.iOUploadFileBuilder()
                .name(name)
                .parentId(parentId)
                .file(file)
                .build();
    }

}

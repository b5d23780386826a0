/*
 * Static helpers that build upload DTOs from three kinds of local source: a stream resolver with a
 * caller-supplied estimated length, a java.io.File with or without an explicit encryption flag, or
 * an NIO Path.
 */
package com.dravanix.sdk.file.api;

import com.dravanix.sdk.base.model.InputStreamResolver;
import com.dravanix.sdk.file.model.file.dto.IOUploadFileDTO;
import com.dravanix.sdk.file.model.file.dto.StreamResolverUploadFileDTO;

import java.io.File;
import java.nio.file.Path;

import lombok.NonNull;
import lombok.experimental.UtilityClass;

/**
 * Factory to create implementations objects of the {@link UploadFileDTO}.
 */

@UtilityClass
public final class UploadFileFactory {

  /**
   * Create a new {@link StreamResolverUploadFileDTO}. The file content is provided by an
   * {@link InputStreamResolver}.
   *
   * @param inputStreamResolver     inputStreamResolver that returns the file stream when calling
   *                                {@link InputStreamResolver#getInputStream()}
   * @param fileName                file name
   * @param estimatedTransferLength estimated transfer length
   * @return UploadFileDTO
   */
  public static StreamResolverUploadFileDTO createUploadFileFromStreamResolver(
      @NonNull InputStreamResolver inputStreamResolver, @NonNull String fileName,
      long estimatedTransferLength) {
    // The resolver is stored, not called, and the length is only the caller's estimate, so it need
    // not match the bytes the stream finally yields.
    return new StreamResolverUploadFileDTO(inputStreamResolver, fileName,
        estimatedTransferLength);
  }

  /**
   * Create a new {@link IOUploadFileDTO} using a {@link File} as the base.
   *
   * @param file      file to upload
   * @param encrypted whether the file will be encrypted
   * @return UploadFileDTO
   */
  public static IOUploadFileDTO createUploadFileFromIOFile(@NonNull File file, boolean encrypted) {
    // The flag is passed through explicitly, unlike the one-argument overload, which leaves
    // encryption to IOUploadFileDTO.
    return new IOUploadFileDTO(file, encrypted);
  }

  /**
   * Create a new {@link IOUploadFileDTO} using a {@link File} as the base.
   *
   * @param file file to upload
   * @return UploadFileDTO
   */
  public static IOUploadFileDTO createUploadFileFromIOFile(@NonNull File file) {
    // No encryption flag is given, so the encrypted state is whatever IOUploadFileDTO sets for a
    // bare File.
    return new IOUploadFileDTO(file);
  }

  /**
   * Create a new {@link IOUploadFileDTO} using a {@link Path} as the base.
   *
   * @param path path to the file to upload
   * @return UploadFileDTO
   */
  public static IOUploadFileDTO createUploadFileFromIOFile(@NonNull Path path) {
    // Converted with Path.toFile, so this matches the one-argument File overload; a Path from a
    // non-default file system makes toFile throw UnsupportedOperationException.
    return new IOUploadFileDTO(path.toFile());
  }
}

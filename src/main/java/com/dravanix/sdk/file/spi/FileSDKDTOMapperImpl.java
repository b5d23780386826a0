/*
 * Copies file models and DTOs field by field in both directions. Each method first returns null
 * for a null source, then builds a fresh target with its no-argument constructor. The encrypted
 * flag is handled unevenly: going to a DTO it is copied only when the model's getEncrypted gives a
 * non-null value, while going back to a model the DTO's isEncrypted result is always written.
 * Beyond the common fields, the upload mappings also carry across the file or the stream resolver
 * of their subtype.
 */
package com.dravanix.sdk.file.spi;

import com.dravanix.sdk.file.model.file.DRAVANIXDownloadFile;
import com.dravanix.sdk.file.model.file.FTAPIIOUploadFile;
import com.dravanix.sdk.file.model.file.DRAVANIXStreamResolverUploadFile;
import com.dravanix.sdk.file.model.file.dto.DownloadFileDTO;
import com.dravanix.sdk.file.model.file.dto.IOUploadFileDTO;
import com.dravanix.sdk.file.model.file.dto.StreamResolverUploadFileDTO;

/**
 * Implements the mapper interface whose INSTANCE field obtains this class through MapStruct.
 */
public class FileSDKDTOMapperImpl implements FileSDKDTOMapper {

    @Override
    public DownloadFileDTO doMapDownloadFileToDownloadFileDTO(DRAVANIXDownloadFile downloadFile) {
        if (downloadFile == null) {
            return null;
        }

        DownloadFileDTO downloadFileDTO = new DownloadFileDTO();

        downloadFileDTO.setUuid(downloadFile.getUuid());
        downloadFileDTO.setName(downloadFile.getName());
        downloadFileDTO.setLastModified(downloadFile.getLastModified());
        downloadFileDTO.setTransferLength(downloadFile.getTransferLength());
        downloadFileDTO.setContentLength(downloadFile.getContentLength());
        downloadFileDTO.setTotalSegments(downloadFile.getTotalSegments());
        // A null model flag is skipped rather than passed to the DTO setter, so the DTO keeps the
        // value it was constructed with.
        if (downloadFile.getEncrypted() != null) {
            downloadFileDTO.setEncrypted(downloadFile.getEncrypted());
        }
        downloadFileDTO.setContentType(downloadFile.getContentType());

        return downloadFileDTO;
    }

    @Override
    public DRAVANIXDownloadFile downloadFileDTOToDownloadFile(DownloadFileDTO downloadFileDTO) {
        // Null maps to null here rather than throwing, unlike the interface's default download
        // method, which rejects null arguments through Lombok.
        if (downloadFileDTO == null) {
            return null;
        }

        // Only the fields listed below are set; the input stream, which the mapper interface marks
        // as ignored, is left as the new model's constructor makes it.
        DRAVANIXDownloadFile dravanixDownloadFile = new DRAVANIXDownloadFile();

        dravanixDownloadFile.setUuid(downloadFileDTO.getUuid());
        dravanixDownloadFile.setName(downloadFileDTO.getName());
        dravanixDownloadFile.setLastModified(downloadFileDTO.getLastModified());
        dravanixDownloadFile.setTransferLength(downloadFileDTO.getTransferLength());
        dravanixDownloadFile.setContentLength(downloadFileDTO.getContentLength());
        // This count is what the download input stream compares its segment index against to
        // decide that the file has no segments left.
        dravanixDownloadFile.setTotalSegments(downloadFileDTO.getTotalSegments());
        // Unlike the direction to a DTO, the flag is written here without a null check.
        dravanixDownloadFile.setEncrypted(downloadFileDTO.isEncrypted());

        return dravanixDownloadFile;
    }

    @Override
    public FTAPIIOUploadFile ioUploadFileDTOToIOUploadFile(IOUploadFileDTO ioUploadFileDTO) {
        if (ioUploadFileDTO == null) {
            return null;
        }

        FTAPIIOUploadFile ftapiioUploadFile = new FTAPIIOUploadFile();

        ftapiioUploadFile.setUuid(ioUploadFileDTO.getUuid());
        ftapiioUploadFile.setName(ioUploadFileDTO.getName());
        ftapiioUploadFile.setLastModified(ioUploadFileDTO.getLastModified());
        ftapiioUploadFile.setTransferLength(ioUploadFileDTO.getTransferLength());
        ftapiioUploadFile.setContentLength(ioUploadFileDTO.getContentLength());
        ftapiioUploadFile.setTotalSegments(ioUploadFileDTO.getTotalSegments());
        ftapiioUploadFile.setEncrypted(ioUploadFileDTO.isEncrypted());
        // The IO variant additionally passes across the value returned by getFile.
        ftapiioUploadFile.setFile(ioUploadFileDTO.getFile());

        return ftapiioUploadFile;
    }

    @Override
    public IOUploadFileDTO ioUploadFileToIOUploadFileDTO(FTAPIIOUploadFile ioUploadFile) {
        if (ioUploadFile == null) {
            return null;
        }

        // Each call builds a new DTO, so mapping the same model twice yields two distinct objects
        // that can be changed independently.
        IOUploadFileDTO ioUploadFileDTO = new IOUploadFileDTO();

        ioUploadFileDTO.setUuid(ioUploadFile.getUuid());
        ioUploadFileDTO.setName(ioUploadFile.getName());
        ioUploadFileDTO.setLastModified(ioUploadFile.getLastModified());
        ioUploadFileDTO.setTransferLength(ioUploadFile.getTransferLength());
        ioUploadFileDTO.setContentLength(ioUploadFile.getContentLength());
        ioUploadFileDTO.setTotalSegments(ioUploadFile.getTotalSegments());
        // Same null guard as for download files: a missing flag leaves the DTO's initial value in
        // place.
        if (ioUploadFile.getEncrypted() != null) {
            ioUploadFileDTO.setEncrypted(ioUploadFile.getEncrypted());
        }
        ioUploadFileDTO.setFile(ioUploadFile.getFile());

        return ioUploadFileDTO;
    }

    @Override
    public DRAVANIXStreamResolverUploadFile
    streamResolverUploadFileDTOToStreamResolverUploadFile(StreamResolverUploadFileDTO streamResolverUploadFileDTO) {
        if (streamResolverUploadFileDTO == null) {
            return null;
        }

        DRAVANIXStreamResolverUploadFile dravanixStreamResolverUploadFile =
                new DRAVANIXStreamResolverUploadFile();

        dravanixStreamResolverUploadFile.setUuid(streamResolverUploadFileDTO.getUuid());
        dravanixStreamResolverUploadFile.setName(streamResolverUploadFileDTO.getName());
        dravanixStreamResolverUploadFile.setLastModified(streamResolverUploadFileDTO.getLastModified());
        dravanixStreamResolverUploadFile.setTransferLength(streamResolverUploadFileDTO.getTransferLength());
        dravanixStreamResolverUploadFile.setContentLength(streamResolverUploadFileDTO.getContentLength());
        dravanixStreamResolverUploadFile.setTotalSegments(streamResolverUploadFileDTO.getTotalSegments());
        dravanixStreamResolverUploadFile.setEncrypted(streamResolverUploadFileDTO.isEncrypted());
        // The stream resolver is only passed from getter to setter; the mapping itself opens and
        // reads nothing.
        dravanixStreamResolverUploadFile.setStreamResolver(streamResolverUploadFileDTO.getStreamResolver());

        return dravanixStreamResolverUploadFile;
    }

    @Override
    public StreamResolverUploadFileDTO
    streamResolverUploadFileToStreamResolverUploadFileDTO(DRAVANIXStreamResolverUploadFile ioUploadFile) {
        if (ioUploadFile == null) {
            return null;
        }

        StreamResolverUploadFileDTO streamResolverUploadFileDTO =
                new StreamResolverUploadFileDTO();

        streamResolverUploadFileDTO.setUuid(ioUploadFile.getUuid());
        streamResolverUploadFileDTO.setName(ioUploadFile.getName());
        streamResolverUploadFileDTO.setLastModified(ioUploadFile.getLastModified());
        streamResolverUploadFileDTO.setTransferLength(ioUploadFile.getTransferLength());
        streamResolverUploadFileDTO.setContentLength(ioUploadFile.getContentLength());
        streamResolverUploadFileDTO.setTotalSegments(ioUploadFile.getTotalSegments());
        // Guarded like the other model-to-DTO methods, so a null flag is never written.
        if (ioUploadFile.getEncrypted() != null) {
            streamResolverUploadFileDTO.setEncrypted(ioUploadFile.getEncrypted());
        }
        streamResolverUploadFileDTO.setStreamResolver(ioUploadFile.getStreamResolver());

        return streamResolverUploadFileDTO;
    }
}

/*
 * Declares MapStruct conversions between the SDK delivery DTOs, the route's Mail model and
 * RouteFile, plus hand-written default methods for file handling. The generated implementation
 * calls these defaults for nested fields: download files become SecuTransferFile, and upload files
 * become FileSystemFile. On the way back, every RouteFile is first turned into a java.io.File, and
 * a file that is not already a FileSystemFile is copied into a temporary file; UploadFileFactory
 * then wraps each result. Code outside Spring injection uses the static INSTANCE.
 */
package com.dravanix.camel.model.datatype.converter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.camel.model.datatype.delivery.SubjectBodyParsingDRAVANIXUploadDelivery;
import com.dravanix.camel.model.datatype.file.FileSystemFile;
import com.dravanix.camel.model.datatype.file.RouteFile;
import com.dravanix.camel.model.datatype.file.SecuTransferFile;
import com.dravanix.camel.model.datatype.file.TemporaryFileSystemFile;
import com.dravanix.camel.model.datatype.mail.Mail;
import com.dravanix.camel.temp.TemporaryFolderService;
import com.dravanix.sdk.delivery.api.MessageFactory;
import com.dravanix.sdk.delivery.model.dto.DownloadDeliveryDTO;
import com.dravanix.sdk.delivery.model.dto.UploadDeliveryDTO;
import com.dravanix.sdk.file.api.UploadFileFactory;
import com.dravanix.sdk.file.model.file.dto.DownloadFileDTO;
import com.dravanix.sdk.file.model.file.dto.IOUploadFileDTO;
import com.dravanix.sdk.file.model.file.dto.UploadFileDTO;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.apache.camel.Exchange;
import org.apache.commons.io.IOUtils;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingConstants;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper(componentModel = MappingConstants.ComponentModel.SPRING,
		imports = {
				MessageFactory.class,
				FileConverter.class,
		},
		injectionStrategy = InjectionStrategy.CONSTRUCTOR
)
interface ConverterHelper {

	// MapStruct's factory loads the generated implementation by class name, so this works without
	// Spring; FileConverter relies on it.
	ConverterHelper INSTANCE = Mappers.getMapper(ConverterHelper.class);

	//region SDK DTO -> Mail

	// downloadDeliveryDTOToMail
	@Mapping(target = "body", expression = "java( downloadDeliveryDTO.getBody() == null ? null : downloadDeliveryDTO.getBody().getMessage() )")
	Mail downloadDeliveryDTOToMail(DownloadDeliveryDTO downloadDeliveryDTO);
	// Wraps the DTO unchanged in a SecuTransferFile.
	default RouteFile secuTransferDownloadFileToRouteFile(DownloadFileDTO downloadFileDTO) {
		return new SecuTransferFile(downloadFileDTO);
	}

	// uploadDeliveryDTOToMail
	@Mapping(target = "body", expression = "java( uploadDeliveryDTO.getBody() == null ? null : uploadDeliveryDTO.getBody().getMessage() )")
	Mail uploadDeliveryDTOToMail(UploadDeliveryDTO uploadDeliveryDTO);
	// A null list becomes an immutable empty list rather than null, unlike the download side in
	// the implementation, which keeps null.
	default List<RouteFile> map(List<UploadFileDTO<?>> files) {
		if (files == null) {
			return List.of();
		}
		return files.stream()
				.map(this::uploadFileDTOToRouteFile)
				.toList();
	}
	default RouteFile uploadFileDTOToRouteFile(UploadFileDTO<?> dto) {
		// A DTO backed by a local file keeps that file's path; otherwise its name is handed to
		// FileSystemFile, and a null or blank name is rejected.
		if (dto instanceof IOUploadFileDTO ioUploadDTO && ioUploadDTO.getFile() != null) {
			return new FileSystemFile(ioUploadDTO.getFile().toPath());
		}
		String name = dto.getName();
		if (name == null || name.isBlank()) {
			throw new IllegalArgumentException("UploadFileDTO cannot be converted to RouteFile, " +
					"because neither file nor name is set");
		}
		return new FileSystemFile(name);
	}
	//endregion

	//region Mail -> SDK DTO

	// mailToSubjectBodyParsingDRAVANIXUploadDelivery
	@Mappings({
			// The files expression runs routeFilesToUploadFileDTOs, which may create temporary
			// files tied to the given exchange before the upload DTOs exist.
			@Mapping(target = "body", expression = "java( MessageFactory.createMessage(mail.getBody(), null) )"),
			@Mapping(target = "files", expression = "java( this.routeFilesToUploadFileDTOs(mail.getFiles(), exchange) )"),
	})
	SubjectBodyParsingDRAVANIXUploadDelivery mailToSubjectBodyParsingDRAVANIXUploadDelivery(Mail mail, Exchange exchange);

	//endregion

	//region String -> RouteFile

	default RouteFile stringToRouteFile(String value) {
		// A string that deserializes to a RouteFile is used as is; any other string, such as
		// /data/in/a.txt, fails to parse and falls back to a FileSystemFile built from the raw
		// value.
		final RouteFile file;
		try {
			file = JsonMappers.STANDARD.readValue(value, RouteFile.class);
		} catch(JsonProcessingException e) {
			// could not convert json String to routeFile => assume value is a path on the filesystem
			return new FileSystemFile(value);
		}
		return file;
	}
	//endregion

	//region RouteFile -> File

	@SneakyThrows
	default File routeFileToJavaIoFile(RouteFile routeFile, Exchange exchange) {
		// Subclasses of FileSystemFile also pass this check and are returned directly without
		// copying. IO failures below propagate unchecked through @SneakyThrows, which lets this
		// method run inside stream lambdas.
		if (FileSystemFile.class.isAssignableFrom(routeFile.getClass())) {
			return ((FileSystemFile) routeFile).getFile().toFile();
		} else {
			// Any other file is streamed into a new temporary file that TemporaryFolderService
			// creates for this exchange. Both streams are closed by try-with-resources before the
			// source's modification time is copied over.
			TemporaryFileSystemFile newLocalFile = TemporaryFolderService.getInstance().createTemporaryFileInFileSystem(routeFile.getName(), exchange);
			try (InputStream is = routeFile.getInputStream();
				 OutputStream os = newLocalFile.getOutputStream()) {
				IOUtils.copy(is, os);
			}
			newLocalFile.setLastModified(routeFile.getLastModified());
			return newLocalFile.getFile().toFile();
		}
	}
	// Keeps the input order; a null list throws, because stream() is called on it directly.
	default List<File> routeFilesToJavaIoFiles(List<RouteFile> routeFiles, Exchange exchange) {
		return routeFiles.stream()
				.map(rf -> routeFileToJavaIoFile(rf, exchange))
				.collect(Collectors.toList());
	}
	//endregion

	//region File -> RouteFile

	default RouteFile javaIoFileToRouteFile(File source) {
		return new FileSystemFile(source.toPath());
	}

	//endregion

	//region RouteFile -> UploadFileDTO<?>
	default List<UploadFileDTO<?>> routeFilesToUploadFileDTOs(List<RouteFile> routeFiles, Exchange exchange) {
		// Each file is materialized on disk first, so the upload DTOs always point at local files,
		// in the same order as the input.
		return routeFilesToJavaIoFiles(routeFiles, exchange).stream()
				.map(UploadFileFactory::createUploadFileFromIOFile)
				.collect(Collectors.toList());
	}
	//endregion

}

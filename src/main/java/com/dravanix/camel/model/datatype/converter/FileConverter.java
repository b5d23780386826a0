/*
 * Registers Camel type converters for RouteFile: its content can be read as a stream or as text in
 * the SDK's default charset. A RouteFile can also be built from a string or from a download DTO
 * through ConverterHelper.INSTANCE, since Camel creates converters outside injection.
 */
package com.dravanix.camel.model.datatype.converter;

import com.dravanix.camel.model.datatype.file.RouteFile;
import com.dravanix.sdk.base.api.Constants;
import com.dravanix.sdk.file.model.file.dto.DownloadFileDTO;

import java.io.IOException;
import java.io.InputStream;

import org.apache.camel.Converter;
import org.apache.camel.TypeConverters;
import org.springframework.stereotype.Component;

@Component
public class FileConverter implements TypeConverters {

	@Converter
	public String toString(RouteFile routeFile) throws IOException {
		// Reads the whole content into memory and closes the stream afterwards, even when decoding
		// fails.
		try (InputStream inputStream = toInputStream(routeFile)) {
			return new String(inputStream.readAllBytes(), Constants.Defaults.DEFAULT_CHARSET);
		}
	}

	@Converter
	public InputStream toInputStream(RouteFile routeFile) throws IOException {
		return routeFile.getInputStream();
	}

	@Converter
	public RouteFile toRouteFile(String file) {
		// JSON describing a RouteFile is parsed; any other string is treated as a file system
		// path.
		return ConverterHelper.INSTANCE.stringToRouteFile(file);
	}

	@Converter
	public RouteFile toRouteFile(DownloadFileDTO downloadFileDTO) {
		return ConverterHelper.INSTANCE.secuTransferDownloadFileToRouteFile(downloadFileDTO);
	}

}

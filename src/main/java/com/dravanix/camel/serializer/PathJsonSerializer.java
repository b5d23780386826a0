/*
 * Writes a Path as a JSON object describing the file: its URL-encoded name, its file URI, and its
 * size in bytes. A field is left out when its value can't be found.
 */
package com.dravanix.camel.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Custom {@link StdSerializer JSON Serializer} for {@link Path}. Outputs a map containing useful context about the file at that path.
 */
public class PathJsonSerializer extends StdSerializer<Path> {

  public PathJsonSerializer() {
    this(null);
  }

  public PathJsonSerializer(Class<Path> t) {
    super(t);
  }

  @Override
  public void serialize(Path value, JsonGenerator jGen, SerializerProvider provider) throws IOException {
    jGen.writeStartObject();
    Path fileName = value.getFileName();
    // getFileName returns null for a path with no name elements, such as a root.
    if(fileName != null) {
      // Form encoding turns spaces into plus signs, so "my file.txt" is written as "my+file.txt".
      jGen.writeStringField("fileName", URLEncoder.encode(fileName.toString(), StandardCharsets.UTF_8));
    }
    // toUri resolves a relative path against the working directory, giving an absolute file URI.
    jGen.writeStringField("filePath", value.toUri().toString());
    // The size is read only when the path exists, so a missing file gives just the name and path.
    if(Files.exists(value)) {
      jGen.writeNumberField("fileSize", Files.size(value));
    }
    jGen.writeEndObject();
  }
}

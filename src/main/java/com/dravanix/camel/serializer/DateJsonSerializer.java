/*
 * Writes a java.util.Date as a JSON string taken from Date.toString(). The text uses the JVM
 * default time zone and toString's fixed layout, and ignores any date format set on the provider.
 */
package com.dravanix.camel.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.util.Date;

/**
 * Custom {@link StdSerializer JSON Serializer} for {@link Date}. Does not add any formatting instructions.
 */
public class DateJsonSerializer extends StdSerializer<Date> {

  public DateJsonSerializer() {
    this(null);
  }

  public DateJsonSerializer(Class<Date> t) {
    super(t);
  }

  @Override
  public void serialize(Date value, JsonGenerator jGen, SerializerProvider provider) throws IOException {
    jGen.writeString(value.toString());
  }
}

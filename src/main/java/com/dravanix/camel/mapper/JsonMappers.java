/*
 * Builds shared, preconfigured Jackson mappers. Each one comes from a single factory that always
 * turns off failing on unknown JSON properties and then applies its own setting. The settings
 * differ only in whether null fields are dropped on output and whether the root value is wrapped
 * on write and unwrapped on read.
 */
package com.dravanix.camel.mapper;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.function.Consumer;

/**
 * A collection of {@link ObjectMapper Jackson Object Mappers}.
 */
public class JsonMappers {

  /**
   * A standard Object Mapper. This is a good mapper to use as the basis for any custom setups.
   */
  public static final ObjectMapper STANDARD = objectMapperWithCommonDefaults(mapper -> {});

  /**
   * Drops null-valued properties on write, so an object with a=1 and b=null becomes {"a":1}.
   */
  public static final ObjectMapper INCLUDE_NON_NULL = objectMapperWithCommonDefaults(
      mapper -> mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL));

  /**
   * Output is nested under a single key named for the root type, and input must arrive inside that
   * same single wrapping key.
   */
  public static final ObjectMapper WRAP_UNWRAP_ROOT_VALUE = objectMapperWithCommonDefaults(
      mapper -> mapper.enable(SerializationFeature.WRAP_ROOT_VALUE)
          .enable(DeserializationFeature.UNWRAP_ROOT_VALUE));

  public static final ObjectMapper WRAP_UNWRAP_ROOT_VALUE_INCLUDE_NON_NULL = objectMapperWithCommonDefaults(
      mapper -> mapper.enable(SerializationFeature.WRAP_ROOT_VALUE)
          .enable(DeserializationFeature.UNWRAP_ROOT_VALUE)
          .setSerializationInclusion(JsonInclude.Include.NON_NULL));

  /**
   * Wraps on write only, so JSON read back through this mapper is not unwrapped.
   */
  public static final ObjectMapper WRAP_ROOT_VALUE = objectMapperWithCommonDefaults(
      mapper -> mapper.enable(SerializationFeature.WRAP_ROOT_VALUE));

  private static ObjectMapper objectMapperWithCommonDefaults(Consumer<ObjectMapper> consumer) {
    var mapper = new ObjectMapper()
        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    // Runs after the common default, so a setting here could replace it.
    consumer.accept(mapper);
    return mapper;
  }
}

package com.dravanix.camel.mapper;

import com.fasterxml.jackson.databind.ObjectWriter;

/**
 * A collection of {@link ObjectWriter} instances. These are particularly useful for writing a formatted JSON string.
 */
public class JsonWriters {

  /**
   * A pretty-printing object writer for outputting formatted JSON.
   */
  public static final ObjectWriter PRETTY_PRINTING = JsonMappers.STANDARD.writerWithDefaultPrettyPrinter();
}

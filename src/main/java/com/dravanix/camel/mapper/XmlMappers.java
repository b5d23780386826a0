package com.dravanix.camel.mapper;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.fasterxml.jackson.module.jakarta.xmlbind.JakartaXmlBindAnnotationModule;

/**
 * A collection of {@link XmlMapper XML Mappers}.
 */
public class XmlMappers {

  /**
   * A standard XML Mapper. This is a good mapper to use as the basis for any custom setups.
   */
  public static final XmlMapper STANDARD = XmlMapper.builder()
      .addModule(new JakartaXmlBindAnnotationModule())
      .build();
}

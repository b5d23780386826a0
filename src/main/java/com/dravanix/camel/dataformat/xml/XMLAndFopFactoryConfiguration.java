/*
 * Builds two Spring beans registered under the name constants: a JAXP TransformerFactory with
 * secure processing and external stylesheet and DTD access shut off, and a FopFactory rooted in a
 * fresh temporary directory. Building the FOP factory also sets JVM-wide system properties, one
 * turning off FOP user agent caching and one naming the SAX parser factory class, so these
 * settings reach every later FOP run and SAX factory lookup in the process, not only this bean.
 */
package com.dravanix.camel.dataformat.xml;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.validation.Schema;

import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.FopFactoryBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Configuration class for;
 *
 * <ul>
 *   <li>TransformerFactory (for XML processing)
 *   <li>FopFactory (for PDF generation)
 * </ul>
 *
 * These factories are configured to disable access to external files or resources such as XSLT's,
 * DTD's, external entities or other resources. Also FOP is configured to not use caching or
 * apply any form of strict validation.
 */
@Configuration
public class XMLAndFopFactoryConfiguration {

  public static final String BLOCK_IMPORTS_XML_FACTORY_BEAN_NAME = "blockImportsXmlTransformerFactory";

  public static final String BLOCK_IMPORTS_FOP_FACTORY_BEAN_NAME = "blockImportsFopTransformerFactory";

  @Bean(BLOCK_IMPORTS_XML_FACTORY_BEAN_NAME)
  public TransformerFactory blockImportsXmlTransformerFactory() throws TransformerConfigurationException {
    // Secure processing plus empty access lists for external stylesheets and DTDs
    TransformerFactory factory = TransformerFactory.newInstance();
    factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
    // An empty value in the JAXP access attributes allows no protocol, so xsl:import, xsl:include
    // and external DTDs cannot load.
    factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
    factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
    return factory;
  }

  @Bean(BLOCK_IMPORTS_FOP_FACTORY_BEAN_NAME)
  public FopFactory fopFactory() throws URISyntaxException, IOException {

    //Setup tmp Dir
    Path tmpDir = Files.createTempDirectory("ProcessClient-FOP");
    // deleteOnExit removes the directory at JVM exit only if it is empty by then.
    tmpDir.toFile().deleteOnExit();
    // The temporary directory's URI becomes the builder's base URI, against which FOP resolves
    // relative resource references.
    URI fontDir = tmpDir.toUri();

    FopFactoryBuilder foFactoryBuilder = new FopFactoryBuilder(fontDir);
    // Source and target resolution are both fixed at 72 dpi, so no rescaling happens between them.
    foFactoryBuilder.setSourceResolution(72F);
    foFactoryBuilder.setTargetResolution(72F);
    foFactoryBuilder.setAccessibility(false);
    // Non-strict validation lets FOP accept FO input that strict checking would reject.
    foFactoryBuilder.setStrictFOValidation(false);

    FopFactory fopFactory = foFactoryBuilder.build();
    // Disable FOP caching
    System.setProperty("org.apache.fop.apps.FOUserAgent.useCache", "false");

    // Configure a SAXParserFactory without external entities and register its class as default
    try {
      // Any failure here is only printed to standard error; the FOP factory is still returned and
      // the system property is left as it was.
      SAXParserFactory spf = new NoExternalEntitiesSAXParserFactory();
      System.setProperty(
          "javax.xml.parsers.SAXParserFactory", spf.getClass().getName());
    } catch (Exception e) {
      // If this can't be set, FOP might still use a vulnerable Parser and
      // resolve external Resources
      System.err.println("Warning: Could not configure SAXParserFactory: " + e.getMessage());
    }

    return fopFactory;
  }

  /**
   * The SAX parser factory class registered above: the default lookup creates a new instance for
   * each caller, and each instance starts as the JDK's own factory with secure processing on and
   * external general and parameter entities off.
   */
  public static class NoExternalEntitiesSAXParserFactory extends SAXParserFactory {

    private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

    public NoExternalEntitiesSAXParserFactory() throws ParserConfigurationException, SAXException {
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
      factory.setNamespaceAware(isNamespaceAware());
      factory.setValidating(isValidating());
      return factory.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException,
        SAXNotSupportedException {
      factory.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException,
        SAXNotSupportedException {
      return factory.getFeature(name);
    }

    @Override
    public void setSchema(Schema schema) {
      factory.setSchema(schema);
    }

    @Override
    public Schema getSchema() {
      return factory.getSchema();
    }

    @Override
    public void setXIncludeAware(boolean state) {
      factory.setXIncludeAware(state);
    }

    @Override
    public boolean isXIncludeAware() {
      return factory.isXIncludeAware();
    }
  }
}

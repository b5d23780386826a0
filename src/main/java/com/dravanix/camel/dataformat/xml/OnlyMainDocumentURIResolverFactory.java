/*
 * Gives Camel's XSLT component a URI resolver that loads only the stylesheet the endpoint names
 * and rejects every other import or include with a TransformerConfigurationException.
 */
package com.dravanix.camel.dataformat.xml;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.apache.camel.CamelContext;
import org.apache.camel.component.xslt.XsltUriResolverFactory;
import org.apache.camel.support.ResourceHelper;
import org.springframework.stereotype.Component;

@Component(OnlyMainDocumentURIResolverFactory.BEAN_NAME)
public class OnlyMainDocumentURIResolverFactory implements XsltUriResolverFactory {

  public static final String BEAN_NAME = "OnlyMainDocumentURIResolverFactory";

  @Override
  public URIResolver createUriResolver(CamelContext context, String mainDocument) {
    return (href, base) -> {
      // A null or empty href passes this check and goes straight to resource resolution.
      if (href != null && !href.isEmpty() && !href.equals(mainDocument)) {
        throw new TransformerConfigurationException("Imports/Includes are blocked for XSLTs: " + href);
      }
      try {
        // Any resolution failure is wrapped so the XSLT engine sees a configuration error naming
        // the href.
        return new StreamSource(ResourceHelper.resolveResourceAsInputStream(context, href));
      } catch (Exception e) {
        throw new TransformerConfigurationException("Failed to resolve main document: " + href, e);
      }
    };
  }
}

/*
 * Spring configuration exposing two named aggregation strategies that load a MailConfiguration
 * from file content in the new exchange's body. One parses XML through JAXB with a hardened SAX
 * parser, and the other parses JSON with JsonMappers.STANDARD. Both pass the result to
 * RouteUtil.setOrUpdateMail on the old exchange's message and return the old exchange. A missing
 * exchange raises IllegalStateException, and parse or I/O failures are wrapped in
 * IllegalArgumentException. The JAXBContext is created on first use and cached in a static field
 * shared by every caller.
 */
package com.dravanix.camel.route.aggregation;

import com.dravanix.camel.config.model.MailConfiguration;
import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.camel.route.RouteUtil;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.apache.camel.AggregationStrategy;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * FileContentAggregationStrategies configuration.
 */
@Configuration
public class FileContentAggregationStrategies {
    /**
     * Bean names let routes refer to these strategies by name instead of by type.
     */
    public static final String JSON_FILE_CONTENT_AGGREGATION_STRATEGY_BEAN = "jsonFileContentAggregationStrategy";
    public static final String XML_FILE_CONTENT_AGGREGATION_STRATEGY_BEAN = "xmlFileContentAggregationStrategy";

    /**
     * The necessary feature to enable or disable the use of DTDs using {@link SAXParserFactory}.
     * In general, it has to be set to {@code true} to prevent XXE attacks.
     */
    private static final String FEATURE_DISALLOW_DTD = "http://apache.org/xml/features/disallow-doctype-decl";

    /**
     * Filled on the first call to getMailConfigurationJaxbContext and reused afterwards.
     */
    private static JAXBContext mailConfigurationJaxbContext;

    /**
     * Creates an xml strategy for file content.
     * @return AggregationStrategy for XML configuration files.
     */
    @Bean(XML_FILE_CONTENT_AGGREGATION_STRATEGY_BEAN)
    public AggregationStrategy getXmlStrategy(RouteUtil routeUtil) {
        return (oldExchange, newExchange) -> {
            if (oldExchange == null || newExchange == null) {
                throw new IllegalStateException("Could not find file for aggregation");
            }
            // Camel's type conversion supplies the body as a stream, whatever form the file
            // content arrived in.
            try (InputStream is = newExchange.getMessage().getBody(InputStream.class)) {

                // A new Unmarshaller per aggregation, since JAXB unmarshallers are not thread-safe
                // while the shared context is.
                Unmarshaller unmarshaller = getMailConfigurationJaxbContext().createUnmarshaller();

                // A fresh factory per call, so the features set below apply only to this parse.
                SAXParserFactory parserFactory = SAXParserFactory.newInstance();

                // reject DOCTYPE declarations entirely
                parserFactory.setFeature(FEATURE_DISALLOW_DTD, true);
                // enable secure processing as an additional safeguard against XML external entity processing
                parserFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
                parserFactory.setNamespaceAware(false);

                SAXParser parser = parserFactory.newSAXParser();
                XMLReader xmlReader = parser.getXMLReader();

                InputSource inputSource = new InputSource(is);

                // Pairing the configured XMLReader with the input makes JAXB parse through it
                // rather than through a default parser of its own.
                SAXSource saxSource = new SAXSource(xmlReader, inputSource);
                // Unmarshalling with a declared type returns a JAXBElement whatever the root
                // element is named; getValue unwraps the MailConfiguration.
                JAXBElement<MailConfiguration> jaxbElement = unmarshaller.unmarshal(saxSource, MailConfiguration.class);

                routeUtil.setOrUpdateMail(oldExchange.getMessage(), jaxbElement.getValue());

                return oldExchange;
            } catch (JAXBException | ParserConfigurationException | SAXException | IOException e) {
                // The lambda cannot throw checked exceptions, so every parse and I/O failure is
                // rethrown unchecked with the cause kept.
                throw new IllegalArgumentException("Exception occurred loading properties from file content", e);
            }
        };
    }

    /**
     * Creates a json strategy for file content.
     * @return AggregationStrategy for JSON configuration files.
     */
    @Bean(JSON_FILE_CONTENT_AGGREGATION_STRATEGY_BEAN)
    public AggregationStrategy getJsonStrategy(RouteUtil routeUtil) {
        return (oldExchange, newExchange) -> {
            if (oldExchange == null || newExchange == null) {
                throw new IllegalStateException("Could not find file for aggregation");
            }
            try {
                // The whole body is converted to a single String before parsing.
                String json = newExchange.getMessage().getBody(String.class);

                MailConfiguration mailConfiguration = JsonMappers.STANDARD.readValue(json, MailConfiguration.class);

                routeUtil.setOrUpdateMail(oldExchange.getMessage(), mailConfiguration);

                return oldExchange;
            } catch (IOException e) {
                throw new IllegalArgumentException("Exception occurred loading properties from file content", e);
            }
        };
    }

    /**
     * Lazy creation with no locking; the first caller builds the context and later callers get the
     * same instance.
     */
    public static JAXBContext getMailConfigurationJaxbContext() throws JAXBException {
        if (mailConfigurationJaxbContext == null) {
            mailConfigurationJaxbContext = JAXBContext.newInstance(MailConfiguration.class);
        }

        return mailConfigurationJaxbContext;
    }
}

/*
 * The mail settings of a control file or a JSON request: the delivery fields, the files and folders
 * to attach and any further properties. It is read from JSON, from XML through Jackson's XmlMapper
 * or through JAXB, and RouteUtil merges it into a Mail by writing it as JSON. That is why empty
 * values are left out when it is written: they must not overwrite the values of the mail. Fields
 * that are not listed here become additional properties, which keep their names.
 * <p>
 * Example in XML:
 * <pre>{@code
 * <mail>
 *     <subject>Invoice</subject>
 *     <toRecipients><toRecipient>recipient@partner.example</toRecipient></toRecipients>
 *     <files><file>invoice.pdf</file></files>
 *     <customerNumber>4711</customerNumber>
 * </mail>
 * }</pre>
 */
package com.dravanix.camel.config.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.adapters.XmlAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.w3c.dom.Element;

@Data
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@XmlRootElement(name = "mail")
@XmlAccessorType(XmlAccessType.FIELD)
public class MailConfiguration {

    private String sender;
    private String subject;
    private String body;
    private Integer securityLevel;
    private Long expirationPeriod;
    private String dravanixServerUrl;

    @XmlElementWrapper(name = "toRecipients")
    @XmlElement(name = "toRecipient")
    private List<String> toRecipients = new ArrayList<>();

    @XmlElementWrapper(name = "ccRecipients")
    @XmlElement(name = "ccRecipient")
    private List<String> ccRecipients = new ArrayList<>();

    @XmlElementWrapper(name = "bccRecipients")
    @XmlElement(name = "bccRecipient")
    private List<String> bccRecipients = new ArrayList<>();

    /**
     * Files to attach; relative paths are resolved against the working directory of the mail.
     */
    @XmlElementWrapper(name = "files")
    @XmlElement(name = "file")
    @XmlJavaTypeAdapter(PathAdapter.class)
    private List<Path> files = new ArrayList<>();

    /**
     * Folders whose files are attached; relative paths are resolved against the working directory
     * of the mail.
     */
    @XmlElementWrapper(name = "folders")
    @XmlElement(name = "folder")
    @XmlJavaTypeAdapter(PathAdapter.class)
    private List<Path> folders = new ArrayList<>();

    @XmlTransient
    private Map<String, Object> additionalProperties = new LinkedHashMap<>();

    /**
     * Only used by JAXB, which collects unknown elements here; afterUnmarshal moves them into the
     * additional properties.
     */
    @XmlAnyElement
    @JsonIgnore
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private List<Element> otherElements;

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String key, Object value) {
        additionalProperties.put(key, value);
    }

    /**
     * JAXB callback: each unknown element becomes an additional property holding its text.
     */
    @SuppressWarnings("unused")
    private void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
        if (otherElements != null) {
            otherElements.forEach(element -> setAdditionalProperty(element.getLocalName(), element.getTextContent()));
            otherElements = null;
        }
    }

    /**
     * Reads and writes a path as its text.
     */
    public static class PathAdapter extends XmlAdapter<String, Path> {

        @Override
        @SuppressFBWarnings(value = "PATH_TRAVERSAL_IN",
                            justification = "Paths of a mail configuration are given by an administrator or a trusted system, like all file paths of the routes")
        public Path unmarshal(String value) {
            return value == null ? null : Paths.get(value.trim());
        }

        @Override
        public String marshal(Path value) {
            return value == null ? null : value.toString();
        }
    }
}

/*
 * Builds the upload delivery DTO that gets sent from a Camel exchange and a send configuration.
 * The subject, body, security level, expiration period and the to, cc and bcc recipient lists each
 * come from a message header when that header is set, and from the configuration otherwise. Only a
 * null header falls back. process() assembles these values through the SDK builder. The files come
 * from loadFiles, which each nested subclass implements for one kind of body: File, Path, a path
 * String, GenericFile, a list mixing these, or no files at all.
 */
package com.dravanix.camel.component.strategy.delivery;

import com.dravanix.camel.component.configuration.SendConfiguration;
import com.dravanix.sdk.delivery.api.DeliveryFactory;
import com.dravanix.sdk.delivery.model.dto.UploadDeliveryDTO;
import com.dravanix.sdk.file.api.UploadFileFactory;
import com.dravanix.sdk.file.model.file.dto.UploadFileDTO;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.component.file.GenericFile;

public abstract class DeliveryLoadingStrategyFromHeaderAndURI implements DeliveryLoadingStrategy {

    /**
     * Delegates to the SDK factory. The list subclass uses it as a method reference.
     */
    private static UploadFileDTO<?> toUploadFileDTO(File file) {
        return UploadFileFactory.createUploadFileFromIOFile(file);
    }

    /**
     * Requires a non-null collection, since size() is called first. An empty collection yields an
     * empty list. A null element throws NullPointerException, and an element such as an Integer
     * throws IllegalArgumentException naming it. Order is kept.
     */
    protected List<String> convertToListOfString(Collection<?> recipients) {
        List<String> result = new ArrayList<>(recipients.size());
        for (Object recipient : recipients) {
            if (recipient.getClass().isAssignableFrom(String.class)) {
                result.add((String) recipient);
            } else {
                throw new IllegalArgumentException("Recipients have to be of the type String. This was not: " + recipient);
            }
        }
        return result;
    }

    protected List<String> loadBccRecipients(SendConfiguration configuration, Message message) {
        List<?> list = message.getHeader("bccRecipients", (List.class));
        // A header set to an empty list still overrides the configured list, giving no bcc
        // recipients. Only an absent header falls back.
        list = list == null ? configuration.getBccRecipients() : list;

        return convertToListOfString(list);
    }

    protected String loadBody(SendConfiguration configuration, Message message) {
        String content = message.getHeader("body", String.class);
        // An empty-string header is not null, so it replaces the configured body.
        return content == null ? configuration.getBody() : content;
    }

    protected List<String> loadCcRecipients(SendConfiguration configuration, Message message) {
        List<?> list = message.getHeader("ccRecipients", (List.class));
        list = list == null ? configuration.getCcRecipients() : list;

        return convertToListOfString(list);
    }

    protected Long loadExpirationPeriod(SendConfiguration configuration, Message message) {
        // Camel converts the header to Long, so a String header "30" yields 30L.
        Long expirationPeriod = message.getHeader("expirationPeriod", Long.class);
        return expirationPeriod == null ? configuration.getExpirationPeriod() : expirationPeriod;
    }

    /**
     * Each subclass reads the message body in its own way. The result is passed unchanged to the
     * builder.
     */
    protected abstract List<UploadFileDTO<?>> loadFiles(SendConfiguration configuration, Message message);

    protected Integer loadSecurityLevel(SendConfiguration configuration, Message message) {
        Integer securityLevel = message.getHeader("securityLevel", Integer.class);
        return securityLevel == null ? configuration.getSecurityLevel() : securityLevel;
    }

    protected String loadSubject(SendConfiguration configuration, Message message) {
        String subjectLine = message.getHeader("subject", String.class);
        return subjectLine == null ? configuration.getSubject() : subjectLine;
    }

    protected List<String> loadToRecipients(SendConfiguration configuration, Message message) {
        List<?> list = message.getHeader("toRecipients", (List.class));
        list = list == null ? configuration.getToRecipients() : list;

        return convertToListOfString(list);
    }

    @Override
    public UploadDeliveryDTO process(Exchange exchange, SendConfiguration configuration) {
        Message message = exchange.getMessage();
        DeliveryFactory.UploadDeliveryDTOBuilder builder = DeliveryFactory.createDeliveryBuilder();

        // Each value is loaded independently, so one missing header affects only its own field.
        builder.subject(loadSubject(configuration, message));
        builder.body(loadBody(configuration, message));
        builder.securityLevel(loadSecurityLevel(configuration, message));
        builder.expirationPeriod(loadExpirationPeriod(configuration, message));
        builder.toRecipients(loadToRecipients(configuration, message));
        builder.ccRecipients(loadCcRecipients(configuration, message));
        builder.bccRecipients(loadBccRecipients(configuration, message));
        builder.files(loadFiles(configuration, message));

        return builder.build();
    }

    public static final class FilesByFileBody extends DeliveryLoadingStrategyFromHeaderAndURI {

        @Override
        protected List<UploadFileDTO<?>> loadFiles(SendConfiguration configuration, Message message) {
            // Camel converts the body to File. The result is always a one-element list.
            return Collections.singletonList(toUploadFileDTO(message.getBody(File.class)));
        }
    }

    public static final class FilesByPathBody extends DeliveryLoadingStrategyFromHeaderAndURI {

        @Override
        protected List<UploadFileDTO<?>> loadFiles(SendConfiguration configuration, Message message) {
            // A body that cannot be converted to Path makes toFile() throw NullPointerException.
            return Collections.singletonList(toUploadFileDTO(message.getBody(Path.class).toFile()));
        }
    }

    public static final class FilesByStringBody extends DeliveryLoadingStrategyFromHeaderAndURI {

        @SuppressFBWarnings(value = "PATH_TRAVERSAL_IN", justification = "false positive")
        @Override
        protected List<UploadFileDTO<?>> loadFiles(SendConfiguration configuration, Message message) {
            // The String is used as a filesystem path. A relative path is resolved against the
            // process working directory when the file is read.
            return Collections.singletonList(toUploadFileDTO(Paths.get(message.getBody(String.class)).toFile()));
        }
    }

    public static final class FilesByGenericFileBody extends DeliveryLoadingStrategyFromHeaderAndURI {

        @Override
        protected List<UploadFileDTO<?>> loadFiles(SendConfiguration configuration, Message message) {
            // GenericFile.getFile() returns Object, so the cast works only when the generic file
            // wraps a java.io.File. Otherwise it throws ClassCastException.
            return Collections.singletonList(toUploadFileDTO((File) message.getBody(GenericFile.class).getFile()));
        }
    }

    public static final class FilesByUnknownFileBody extends DeliveryLoadingStrategyFromHeaderAndURI {

        @Override
        protected List<UploadFileDTO<?>> loadFiles(SendConfiguration configuration, Message message) {
            // Gives a delivery with no files; the other fields are still loaded.
            return Collections.emptyList();
        }
    }

    public static final class FilesByFileListBody extends DeliveryLoadingStrategyFromHeaderAndURI {

        @SuppressFBWarnings(value = {"PATH_TRAVERSAL_IN","ITC_INHERITANCE_TYPE_CHECKING"}, justification = "PATH_TRAVERSAL_IN: false positive; " +
                "ITC_INHERITANCE_TYPE_CHECKING:Can't move the type checks to the base class as that would be java.(n)io and String." +
                "Best fix would be Pattern Matching for instanceof, but that requires Java 21")
        @Override
        protected List<UploadFileDTO<?>> loadFiles(SendConfiguration configuration, Message message) {
            // Elements may mix types. For example, [Path a.pdf, "b.txt"] yields two files in that
            // order.
            List<?> list = message.getBody(List.class);

            List<File> result = new ArrayList<>();
            for (Object obj : list) {
                if (obj instanceof Path path) {
                    result.add(path.toFile());
                }
                else if(obj instanceof File file)
                {
                    result.add(file);
                }
                else if(obj instanceof String string)
                {
                    result.add(Paths.get(string).toFile());
                }
                else {
                    // Null elements also land here, because instanceof is false for null. One bad
                    // element rejects the whole list.
                    throw new IllegalArgumentException("An item of the list in the body was not of type File, Path or String: " + obj);
                }
            }

            // Stream.toList() returns an unmodifiable list in the same order as the body.
            return result.stream()
                    .map(DeliveryLoadingStrategyFromHeaderAndURI::toUploadFileDTO)
                    .toList();
        }
    }

}

/*
 * Filters the files of a Mail body with a predicate that may also record properties for each file.
 * The matching files go into one exchange property. The properties recorded for those files, keyed
 * by file name, go into another. Properties gathered for rejected files are discarded.
 */
package com.dravanix.camel.processor;

import com.dravanix.camel.model.datatype.file.RouteFile;
import com.dravanix.camel.model.datatype.mail.Mail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Processor;

/**
 * Can only run on messages with body of type <code>Mail</code>
 *
 */
@RequiredArgsConstructor
public class MailAttachmentFilter implements Processor {

    /**
     * Exchange property holding the list of files the predicate accepted, in mail order.
     */
    public static final String FILES_MATCHING_FILTER_PROPERTY = "RouteFilesCollectFromFileFilter";
    /**
     * Exchange property holding a map from accepted file name to the properties the predicate
     * recorded for that file.
     */
    public static final String PROPERTIES_COLLECTED_IN_FILTER_PROPERTY = "PropertiesPerRouteFileFromFilter";

    /**
     * Supplied through the constructor; it is called once per file in the mail.
     */
    private final PredicateWithCollectedProperties filterForFile;

    @Override
    public void process(Exchange exchange) throws Exception {
        Message in = exchange.getMessage();
        Mail mail = in.getBody(Mail.class);
        if (mail == null)
            throw new IllegalArgumentException("This filter can only process messages with a " + Mail.class.getName() + " body, but was: " + exchange.getMessage().getBody());

        Map<RouteFile, Map<String, Object>> filesWithCollectedProperties = new HashMap<>();
        // computeIfAbsent creates a file's property map before the test runs, so the predicate
        // writes straight into the map that is kept. Files that are equal share a single map.
        List<RouteFile> filteredFiles = mail.getFiles().stream()
                .filter(file -> filterForFile.test(file,
                        filesWithCollectedProperties.computeIfAbsent(file, f -> new HashMap<>())))
                .collect(Collectors.toList());

        // Removes the maps of files the predicate rejected, so only accepted files' properties are
        // published.
        filesWithCollectedProperties.keySet().retainAll(filteredFiles);

        exchange.setProperty(FILES_MATCHING_FILTER_PROPERTY, filteredFiles);
        // Keys by file name. Two accepted files with the same name make Collectors.toMap throw
        // IllegalStateException.
        exchange.setProperty(PROPERTIES_COLLECTED_IN_FILTER_PROPERTY,
                filesWithCollectedProperties.entrySet().stream().collect(Collectors.toMap(e -> e.getKey().getName(), Map.Entry::getValue)));
    }

    /**
     * Returns whether the file is kept; it may add entries to the given map while deciding.
     */
    @FunctionalInterface
    public interface PredicateWithCollectedProperties {
        boolean test(RouteFile routeFile, Map<String, Object> collectedProperties);
    }

}

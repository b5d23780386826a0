/*
 * Static helpers that load PDFs with PDFBox and pull named values out of their text. Text from
 * getContent is split into lines, and every line the regex finds a match in becomes a map of named
 * groups. Those maps are merged into a map owned by the caller, which rejects a second, different
 * value for a key already present. The same map can therefore be passed across several split PDFs.
 */
package com.dravanix.camel.processor.pdf;

import com.dravanix.camel.regex.PatternMatcher;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

public final class PdfReader {
    public static String getContent(PDDocument pdDocument) throws IOException {
        return new PDFTextStripper().getText(pdDocument);
    }

    public static void collectProperties(String pdfContent, String regex, Map<String, String> collectedProperties) {
        // Compiled once only to pre-filter lines, while PatternMatcher extracts the named groups
        // from the raw regex string.
        var pattern = Pattern.compile(regex);
        // Splits on "\n" only, so a preceding "\r" stays at the line end. Because find() is used,
        // a match anywhere in a line counts.
        List<Map<String, String>> collected = Arrays.stream(pdfContent.split("\\n"))
                .filter(line -> pattern.matcher(line).find())
                .map(line -> PatternMatcher.findNamedMatchesInStringForRegex(regex, line))
                .toList();

        for (var singleMap : collected) {
            // Example: collectedProperties holds {id=7}. A line giving {id=7, name=A} passes and
            // adds name, while {id=8} throws, so equal repeats are allowed.
            Map<String, String> alreadyCollectedKeysWithAnotherValue = singleMap.entrySet().stream()
                    .filter(it -> collectedProperties.containsKey(it.getKey()))
                    .filter(it -> !collectedProperties.get(it.getKey()).equals(it.getValue()))
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

            if (!alreadyCollectedKeysWithAnotherValue.isEmpty()) {
                throw new IllegalStateException("These keys were found multiple times in a split pdf file, which is not allowed: ["
                        + String.join(", ", alreadyCollectedKeysWithAnotherValue.keySet())
                        + "]. Please make sure, that each split pdf contains each property only once"
                );
            }

            // Runs only after the check, so when a line throws the map keeps just the values from
            // earlier lines.
            collectedProperties.putAll(singleMap);
        }
    }

    public static PDDocument getPDDocument(InputStream inputStream) throws IOException {
        // The stream is closed whether loading succeeds or fails, so callers must not reuse it.
        try (inputStream) {
            return Loader.loadPDF(new RandomAccessReadBuffer(inputStream));
        }
    }

    public static PDDocument getPDDocument(Path path) throws IOException {
        // Loads straight from the file, and the caller must close the returned document.
        return Loader.loadPDF(path.toFile());
    }

    private PdfReader() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}

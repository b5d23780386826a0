package com.dravanix.camel.processor.pdf.split;

import com.dravanix.camel.processor.pdf.PdfReader;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class SplitPdfByKeywordSplitExpression extends BasePdfSplitExpression {

    private final String splittingRegularExpression;

    protected Map<String, String> propertiesOfCurrentPage = new HashMap<>();

    /**
     * @param splittingRegularExpression       The regular expression, after which to split
     * @param newFileNameTemplate              The file name scheme of the file name of the new PDFs. Properties of the Mail will be substituted
     */
    public SplitPdfByKeywordSplitExpression(String splittingRegularExpression, Set<String> propertyExtractionsRegularExpression, String newFileNameTemplate) {
        super(propertyExtractionsRegularExpression, newFileNameTemplate);
        this.splittingRegularExpression = splittingRegularExpression;
    }

    @Override
    protected boolean shouldPageBeAddedToCurrentDocument(int pageNumber, String content) {
        final Map<String, String> actualPropertiesOfCurrentPage = new HashMap<>();
        PdfReader.collectProperties(content, this.splittingRegularExpression, actualPropertiesOfCurrentPage);

        if (actualPropertiesOfCurrentPage.isEmpty()) {
            // We did not find the keywords, so we assume the document can be appended
            return true;
        }

        boolean shouldPageBeSeparated = false;
        for (Map.Entry<String, String> entry: actualPropertiesOfCurrentPage.entrySet()) {
            final String previouslyFoundValue = propertiesOfCurrentPage.get(entry.getKey());
            // The previous properties did not contain the found property or the previous property equals to the new.
            // For example "currentInvoiceNumber: 15201" should be in one document, but "currentInvoiceNumber: 15202" should be in another
            if (previouslyFoundValue == null || previouslyFoundValue.equals(entry.getValue())) {
                shouldPageBeSeparated = true;
                break;
            }
        }
        propertiesOfCurrentPage.putAll(actualPropertiesOfCurrentPage);

        return shouldPageBeSeparated;
    }

    @Override
    protected void startNewDocument() {
        this.propertiesOfCurrentPage.clear();
    }

}

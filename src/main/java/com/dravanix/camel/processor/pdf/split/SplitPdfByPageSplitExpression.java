package com.dravanix.camel.processor.pdf.split;

import java.util.Set;

public class SplitPdfByPageSplitExpression extends BasePdfSplitExpression {

    /**
     * How many pages the source file should get split at
     */
    private final int pagesPerSplit;

    /**
     * @param pagesPerSplit                    How many pages the source file should get split at
     * @param propertyExtractionsRegularExpression The regular expressions that find specific information in the PDF, that gets then added to the new PDF
     * @param newFileNameTemplate              The file name scheme of the file name of the new PDFs. Properties of the Mail will be substituted
     */
    public SplitPdfByPageSplitExpression(int pagesPerSplit, Set<String> propertyExtractionsRegularExpression, String newFileNameTemplate) {
        super(propertyExtractionsRegularExpression, newFileNameTemplate);
        this.pagesPerSplit = pagesPerSplit;
    }

    @Override
    protected boolean shouldPageBeAddedToCurrentDocument(int pageNumber, String content) {
        return (pageNumber - 1) % this.pagesPerSplit != 0;
    }
}

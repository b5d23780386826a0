/*
 * Holds one inbox-forwarding setup and checks it through an ErrorCollectingAssert, which records
 * every failed rule as a message rather than stopping at the first. prepareAndValidate runs all
 * checks in a fixed order, then walks the CSV file entries. The server URL doubles as the
 * identifier that labels those messages for this setup.
 */
package com.dravanix.camel.config.inboxforwarding;

import com.dravanix.camel.component.util.ComponentUtil;
import com.dravanix.camel.config.ErrorCollectingAssert;
import com.dravanix.camel.config.IterableConfiguration;
import com.google.common.collect.Sets;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class InboxForwardingConfiguration implements IterableConfiguration {
    private String updateCronJob;
    private String dravanixServerUrl;
    private String dravanixUser;
    /**
     * Defaults to a comma when no separator is configured.
     */
    private Character csvListEntrySeparator = ',';
    private List<CsvFileConfiguration> csvFiles;
    private String errorReportFilesFolder;

    @Override
    public String getUniqueIdentifiable() {
        return dravanixServerUrl;
    }

    public void prepareAndValidate(ErrorCollectingAssert eca) {
        eca.notBlank(updateCronJob, "The \"updateCronJob\" should not be empty. For example: \"*/30 * * * * ?\"");
        eca.isURI(dravanixServerUrl, "A valid \"dravanixServerUrl\" has to be given and not \"" + dravanixServerUrl + "\"");
        eca.notBlank(dravanixUser, "The \"dravanixUser\" should not be blank");
        eca.notBlank(ComponentUtil.toString(csvListEntrySeparator), "The \"csvListEntrySeparator\" should not be empty");
        eca.notBlank(errorReportFilesFolder, "The \"errorReportFilesFolder\" pointing to a folder should be given");
        // notEmpty only records an error and does not stop the method, so csvFiles is still tested
        // for null before the loop.
        eca.notEmpty(csvFiles, "At least one CSV file configuration must be provided in \"csvFiles\"");
        if (csvFiles != null) {
            // Collects paths already seen; Set.add returns false on a repeat, so two entries with
            // "a.csv" give one duplicate message.
            final var seenFilePaths = Sets.<String>newHashSetWithExpectedSize(csvFiles.size());
            for (final var configuration : csvFiles) {
                final var csvFilePath = configuration.csvFilePath;
                eca.notBlank(csvFilePath, "The \"csvFilePath\" pointing to an existing file should be given");
                // A null path has already been reported by notBlank and stays out of the duplicate
                // check, while a blank but non-null path still takes part.
                if (csvFilePath != null) {
                    if (!seenFilePaths.add(csvFilePath)) {
                        eca.rejectWithMessage("Duplicate csvFilePath found: \"" + csvFilePath + "\". Each CSV file path must be unique.");
                    }
                }
                // A blank column name counts as absent, so only a non-null index together with a
                // non-blank name is rejected.
                if(configuration.csvEntryAddressIndex != null && StringUtils.isNotBlank(configuration.csvEntryAddressColumnName)) {
                    eca.rejectWithMessage("""
                            Configuration error: "csvEntryAddressIndex" and "csvEntryAddressColumnName" are mutually exclusive options. \
                            Please provide only one, as specifying both makes it unclear which CSV column should be used to identify addresses.""");
                }
            }
        }
    }

    /**
     * Describes one CSV source; its address column is picked either by zero or more index or by
     * header name, never both.
     */
    public record CsvFileConfiguration(String csvFilePath,
            Integer csvEntryAddressIndex,
            String csvEntryAddressColumnName) {
    }
}

/*
 * Abstract base for components that pick files by a regular expression, with flags for no match,
 * several matches and stopping after the first file. doValidate is final: it tries to compile
 * matchingFileRegex and records a rejection if that throws, then always hands on to the subclass's
 * validate.
 */
package com.dravanix.camel.config.component.base;

import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;

import java.util.regex.Pattern;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public abstract class FileProcessingComponentConfiguration implements RouteComponentConfiguration {
    /**
     * The default .* matches every file name.
     */
    private String matchingFileRegex = ".*";
    private boolean errorOnNoFiles = true;
    private boolean errorOnMultipleFiles = true;
    private boolean stopOnFirstFile = false;

    @Override
    public final void doValidate(ConfigurationUtil util, RouteDataType type, AssertComponentConfiguration configuration) {
        try {
            // The compiled pattern is discarded, so this call only checks the syntax. For example,
            // "[a" throws and is rejected, while "log.*" passes. A null value also throws and is
            // caught, because any Exception counts here.
            Pattern.compile(matchingFileRegex);
        } catch (Exception e) {
            configuration.rejectWithMessage("matchingFileRegex \"" + matchingFileRegex + "\" is not a valid regular expression: " + e.getMessage());
        }
        validate(util, type, configuration);
    }

    abstract protected void validate(ConfigurationUtil util, RouteDataType type, AssertComponentConfiguration configuration);
}

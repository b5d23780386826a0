package com.dravanix.camel.component.securoom.strategy.file;

import com.dravanix.camel.component.securoom.configuration.UploadFileConfiguration;
import com.dravanix.sdk.securoom.model.file.UploadFile;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Map;

import lombok.Generated;

import org.apache.camel.Exchange;
import org.apache.camel.component.file.GenericFile;

public class UploadFileLoadingStrategyHolder {

    private UploadFileLoadingStrategyHolder() {

    }

    @SuppressFBWarnings(justification = "generated code")
    @Generated
    private static final Object LOCK = new Object[] { };
    private static UploadFileLoadingStrategyHolder instance = null;

    public static UploadFileLoadingStrategyHolder getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new UploadFileLoadingStrategyHolder();
            }
            return instance;
        }
    }

    protected Map<Class<?>, UploadFileLoadingStrategy> strategyForClass = Map.of(File.class,
        new UploadFileLoadingStrategyFromFile(), Path.class,
        new UploadFileLoadingStrategyFromPath(), String.class,
        new UploadFileLoadingStrategyFromString(), GenericFile.class,
        new UploadFileLoadingStrategyFromGenericFile(), InputStream.class,
        new UploadFileLoadingStrategyFromInputStream(), UploadFile.class,
        new UploadFileLoadingStrategyFromUploadFile());

    protected UploadFile doProcess(Exchange exchange,
        UploadFileConfiguration configuration,
        UploadFileLoadingStrategy strategy) {

        return strategy.process(exchange, configuration);
    }

    public UploadFile findFile(Exchange exchange,
        UploadFileConfiguration configuration) {

        Class<?> clazz = exchange.getMessage().getBody().getClass();
        // Use the strategy of the first registered type the body is assignable to
        return doProcess(exchange,
            configuration,
            strategyForClass.get(strategyForClass.keySet().stream().filter(key ->
                key.isAssignableFrom(clazz)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(
                    "The message body was of an unsupported type. Please make sure to set a "
                    + "type that can be read by the component. Given type: " + clazz))));
    }
}

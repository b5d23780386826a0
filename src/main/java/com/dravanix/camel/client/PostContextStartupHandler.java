/*
 * Once the application reports ready, checks whether configuration verification collected any
 * errors and, if so, shuts the context down and reports them.
 */
package com.dravanix.camel.client;

import com.dravanix.camel.config.verification.AssertConfiguration;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
@Slf4j
public class PostContextStartupHandler implements ApplicationListener<ApplicationReadyEvent> {

    private final ConfigurableApplicationContext applicationContext;
    private final AssertConfiguration assertConfiguration;

    /**
     * The event itself is unused. Closing happens before the errors are printed, so the
     * application stops running either way and the error list is the last output.
     */
    @Override
    public void onApplicationEvent(final @Nullable ApplicationReadyEvent event) {
        if (assertConfiguration.hasErrors()) {
            applicationContext.close();
            log.error("############ There were errors in the configuration ############");
            assertConfiguration.printErrors();
        }
    }

}

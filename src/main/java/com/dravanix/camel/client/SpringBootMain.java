/*
 * Dispatches a command-line subcommand either to a full Spring Boot start or to a standalone
 * helper tool. With no arguments it defaults to "client". The first argument selects the branch,
 * and the helper tools receive the remaining arguments without the command word. Only client and
 * testConfiguration create a Spring context, which scans com.dravanix with data source and
 * user-details auto-configuration excluded.
 */
package com.dravanix.camel.client;

import com.dravanix.camel.security.ConfigKeyEncryptor;
import com.google.common.base.Joiner;
import com.ulisesbocchio.jasyptspringboot.annotation.EnableEncryptableProperties;

import java.io.IOException;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.jdbc.autoconfigure.DataSourceAutoConfiguration;
import org.springframework.boot.security.autoconfigure.UserDetailsServiceAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Excluding the data source and user details auto-configurations lets the context start without
 * database or login settings.
 */
@ComponentScan("com.dravanix")
@EnableScheduling
@EnableEncryptableProperties
@SpringBootApplication(exclude = {
        UserDetailsServiceAutoConfiguration.class,
        DataSourceAutoConfiguration.class,
})
@Slf4j
public class SpringBootMain {

    // These strings are the accepted first arguments; the default branch lists them all in this
    // order.
    private static final String CLIENT = "client";
    private static final String TEST_CONFIG = "testConfiguration";
    private static final String PASSWORD_ENCRYPTOR = "password-encryptor";
    private static final String PDF_PRINTER = "pdf-printer";
    private static final String PDF_FORM_FILL_PRINTER = "pdf-form-fill-printer";
    private static final String EPOST_PDF_VALIDATOR = "epost-pdf-validator";
    private static final String FTP_FEATURE_CHECKER = "ftp-feature-checker";
    private static final String O_AUTH_AUTHENTICATOR = "oauth-authenticator";
    private static final String GMAIL_O_AUTH_AUTHENTICATOR = "gmail-oauth-authenticator";

    public static void main(final String[] args) throws IOException {
        String[] arguments = args;

        // With no arguments, the command becomes "client", so a bare start runs the application.
        if (args.length == 0) {
            arguments = new String[]{CLIENT};
        }
        final String command = arguments[0];
        switch (command) {
            case CLIENT -> {
                // Spring receives the full array, including the command word.
                SpringApplication.run(SpringBootMain.class, arguments);
            }
            case TEST_CONFIG -> {
                // the config gets initialized and the errors are collected during context creation
                // see PostContextStartupHandler
                // this means we can just initialize the context and close it to see if all variables are configured correctly
                SpringApplication.run(SpringBootMain.class, arguments).close();
            }

            // Helper tools receive the arguments with the command word removed and run without a
            // Spring context.
            case PASSWORD_ENCRYPTOR -> ConfigKeyEncryptor.main(removeFirstElement(arguments));

            case PDF_PRINTER -> new PdfPlaintextPrinter(removeFirstElement(arguments)).evaluate();

            case PDF_FORM_FILL_PRINTER -> new PdfFormFillPrinter(removeFirstElement(arguments)).evaluate();

            case EPOST_PDF_VALIDATOR -> new EPostPdfValidator(removeFirstElement(arguments)).evaluate();

            case FTP_FEATURE_CHECKER -> new FTPFeatureChecker(removeFirstElement(arguments)).evaluate();

            case O_AUTH_AUTHENTICATOR -> new OAuthAuthenticator(removeFirstElement(arguments)).evaluate();

            case GMAIL_O_AUTH_AUTHENTICATOR -> new GMailOAuthAuthenticator(removeFirstElement(arguments)).evaluate();

            // An unknown command only logs the valid options and returns without starting
            // anything.
            default -> log.info("""
                            Could not find executable [{}]. These are all valid options:
                            {}""",
                    command,
                    Joiner.on("\n").join(List.of(
                            CLIENT,
                            TEST_CONFIG,
                            PASSWORD_ENCRYPTOR,
                            PDF_PRINTER,
                            PDF_FORM_FILL_PRINTER,
                            EPOST_PDF_VALIDATOR,
                            FTP_FEATURE_CHECKER,
                            O_AUTH_AUTHENTICATOR,
                            GMAIL_O_AUTH_AUTHENTICATOR
                    ))
            );
        }
    }

    // Drops index 0. ["pdf-printer", "/a.pdf"] becomes ["/a.pdf"], and a single-element array
    // becomes empty.
    private static String[] removeFirstElement(final String[] arguments) {
        return ArrayUtils.subarray(arguments, 1, arguments.length);
    }

}

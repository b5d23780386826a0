/*
 * Command-line tool that reads one value, rejects it if empty and prints its encrypted form. The
 * output is meant for use as an encrypted configuration property. It relies on the same settings
 * as the runtime decryptor, so anything it prints can be read back at startup.
 */
package com.dravanix.camel.security;

import com.dravanix.sdk.base.api.Constants;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class ConfigKeyEncryptor {

    public static final String ENCRYPTED_TEXT_LOG_PREFIX = "Encrypted text: ";
    public static final String ASK_FOR_INPUT = "Property to encrypt:";

    private String input;

    public static void main(String[] args) throws IOException {

        var cli = new ConfigKeyEncryptor();

        System.out.println(ASK_FOR_INPUT);
        
        Console console = System.console();
        // With an interactive console the input is read without echo. Without one, for example
        // when stdin is redirected, a plain line is read, which gives null at end of input.
        var input = console == null ? new BufferedReader(new InputStreamReader(System.in, Constants.Defaults.DEFAULT_CHARSET)).readLine() : String.valueOf(console.readPassword());
        cli.setInput(input);

        // Null or empty input prints a hint to stderr and exits without encrypting anything.
        if (!cli.validate()) {
            return;
        }

        System.out.println(ENCRYPTED_TEXT_LOG_PREFIX + cli.encrypt());

    }

    /**
     * Builds a fresh encryptor on each call from the shared settings.
     */
    protected String encrypt() {
        return ConfigKeyEncryptionConfiguration
            .getPasswordEncryptor()
            .encrypt(getInput());
    }

    protected boolean validate() {

        if (StringUtils.isEmpty(getInput())) {
            System.err.println("Please enter a property to encrypt");
            return false;
        }

        return true;
        
    }

}

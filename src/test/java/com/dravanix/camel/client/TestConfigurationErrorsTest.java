/*
 * Calls the program's main entry with the testConfiguration command and an extra YAML file of
 * faulty routes, while standard output is captured. It checks for the error header, one message
 * for each of three faults, exactly three lines from the collecting assert, and the Camel shutdown
 * line, which shows that the command closes on its own.
 */
package com.dravanix.camel.client;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * The "testConfiguration" command with faulty route settings logs the error header and one message per fault, and
 * closes again.
 */
@ExtendWith(OutputCaptureExtension.class)
class TestConfigurationErrorsTest {

    @Test
    void logsEachConfigurationErrorAndCloses(CapturedOutput output) throws IOException {
        // Port 0 lets the embedded server take any free port, so this run doesn't clash with other
        // tests' servers.
        SpringBootMain.main(new String[]{"testConfiguration",
                "--spring.config.additional-location=classpath:application-config-errors.yml", "--server.port=0"});

        assertThat(output.getOut()).contains(
                "############ There were errors in the configuration ############",
                "Property \"licensed\" has to be configured for route \"noLicence\"",
                "Unknown component type \"NoSuchComponent\" in route \"unknownType\"",
                "Route \"missingKey\" => Component \"ReportFile\" => The \"file\" may not be empty");
        // Counting the lines that contain ErrorCollectingAssert fixes the number of reported
        // faults at three, so an extra or missing report fails the test.
        assertThat(output.getOut().lines().filter(line -> line.contains("ErrorCollectingAssert")).count()).isEqualTo(3);
        assertThat(output.getOut()).containsPattern("Apache Camel .* shutdown in");
    }
}

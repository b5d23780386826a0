/*
 * Boots the application with one property given in ENC(...) form and checks encryption three ways.
 * The configuration holder must see the decrypted text, and the password-encryptor command's
 * printed value must decrypt back to its typed input. The testConfiguration command must report an
 * ENC value it cannot read. Both commands run SpringBootMain.main in-process, and
 * OutputCaptureExtension captures their output.
 */
package com.dravanix.camel.security;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.dravanix.camel.client.SpringBootMain;
import com.dravanix.camel.config.StaticConfigurationHolder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.jasypt.encryption.StringEncryptor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.util.ClassUtils;

/**
 * Encrypted settings: the value below was printed by the password-encryptor command for "owner-secret-42".
 */
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
@SpringBootTest(classes = SpringBootMain.class,
        properties = "dravanix.pdf.lock.ownerPassword=ENC(7lLjdOb2djjq7IHLxBjyp+M+r3ogS5t7ShDpP6dJwqA=)")
@ExtendWith(OutputCaptureExtension.class)
class EncryptedSettingsTest {

    @Autowired
    private StaticConfigurationHolder settings;

    @Autowired
    @Qualifier("jasyptStringEncryptor")
    private StringEncryptor decryptor;

    @Test
    void theProgramReadsTheEncryptedSettingInPlainText() {
        assertThat(settings.getPdfLockOwnerPassword()).isEqualTo("owner-secret-42");
    }

    @Test
    void passwordEncryptorPrintsAValueTheProgramDecrypts(CapturedOutput output) throws IOException {
        InputStream stdin = System.in;
        // The command reads its input from System.in. It is swapped for one fixed line and
        // restored in finally even if main throws, so later code keeps the real stdin.
        System.setIn(new ByteArrayInputStream("db-password\n".getBytes(StandardCharsets.UTF_8)));
        try {
            SpringBootMain.main(new String[]{"password-encryptor"});
        } finally {
            System.setIn(stdin);
        }

        // Everything after the log prefix, trimmed, is taken as the encrypted value, so nothing
        // else may be printed after that line.
        String encrypted = StringUtils.substringAfter(output.getOut(), ConfigKeyEncryptor.ENCRYPTED_TEXT_LOG_PREFIX).trim();
        assertThat(decryptor.decrypt(encrypted)).isEqualTo("db-password");
    }

    @Test
    void testConfigurationReportsAnUnreadableEncryptedSetting(CapturedOutput output) throws IOException {
        // The test is skipped rather than failed when that class is absent from the classpath.
        assumeTrue(ClassUtils.isPresent("com.dravanix.camel.client.PostContextStartupHandler", null),
                "the configuration check (PostContextStartupHandler, AssertConfiguration) is not in the build yet");

        // Port 0 avoids a clash with the already running test context, and ENC(not-encrypted)
        // cannot be decrypted.
        SpringBootMain.main(new String[]{"testConfiguration", "--server.port=0",
                "--dravanix.pdf.lock.ownerPassword=ENC(not-encrypted)"});

        // containsSubsequence requires both texts, in this order.
        assertThat(output.getOut()).containsSubsequence("There were errors in the configuration",
                SensitiveDataHidingStringEncryptor.ERROR_MESSAGE);
    }
}

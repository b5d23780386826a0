/*
 * Builds an SMTP endpoint URI from a configuration that differs only in its SSL and TLS flags,
 * then checks the URI's start and query options. With SSL alone, the URI must begin with the
 * secure scheme and carry no STARTTLS option. With TLS alone, it keeps the plain scheme and turns
 * STARTTLS on.
 */
package com.dravanix.camel.route.component;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.SmtpConfiguration;
import com.dravanix.camel.route.RouteUtil;

import org.junit.jupiter.api.Test;

/**
 * The SSL and TLS flags of the Smtp component choose the protocol and STARTTLS of its endpoint URI.
 */
class SmtpComponentTest {

    /**
     * Host, port 465 and username stay fixed. No password is ever set, so the SSL case can assert
     * that the word is absent from the URI.
     */
    private static String smtpUri(boolean ssl, boolean tls) throws Exception {
        SmtpConfiguration configuration = new SmtpConfiguration();
        configuration.setEnableSslSecurity(ssl);
        configuration.setEnableTlsSecurity(tls);
        configuration.setSmtpUrl("mail.local.test");
        configuration.setPort(465);
        configuration.setUsername("route-user");
        // RouteUtil is an unstubbed Mockito mock, so any call buildSmtpUri makes on it gets
        // Mockito's default answers. The null and 0 arguments are passed as they stand.
        return new SmtpComponent("route", ComponentType.PRODUCER, 0, "direct:in", "direct:out", null, configuration, mock(RouteUtil.class))
                .buildSmtpUri();
    }

    @Test
    void sslChoosesSmtpsAndTlsAddsStartTls() throws Exception {
        // The trailing ampersand after the username requires at least one more query option to
        // follow it.
        assertThat(smtpUri(true, false)).startsWith("smtps://mail.local.test:465?username=route-user&")
                .doesNotContain("starttls").doesNotContain("password");
        assertThat(smtpUri(false, true)).startsWith("smtp://mail.local.test:465?")
                .contains("mail.smtp.starttls.enable=true");
    }
}

/*
 * Boots the whole application on a random web port and checks the live context. The Camel context
 * must report Started, and a message sent through the JmsTemplate to the embedded broker must come
 * back unchanged. Each of five component schemes must resolve to a component class from the
 * program's own component package. AFTER_CLASS discards the context after this class, so later
 * test classes get a fresh one.
 */
package com.dravanix.camel.client;

import static org.assertj.core.api.Assertions.assertThat;

import org.apache.camel.CamelContext;
import org.apache.camel.ServiceStatus;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.jms.core.JmsTemplate;

/**
 * Starts the program's Spring context with the shipped settings: Camel runs and the embedded broker takes messages.
 */
@SpringBootTest(classes = SpringBootMain.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
class SpringBootMainStartTest {

    @Autowired
    private CamelContext camelContext;

    @Autowired
    private JmsTemplate jmsTemplate;

    @Test
    void startsCamelAndTheEmbeddedBroker() {
        assertThat(camelContext.getStatus()).isEqualTo(ServiceStatus.Started);

        // JmsTemplate waits indefinitely by default. Five seconds gives the broker time to hand
        // the message back, and a lost message fails the test instead of hanging it.
        jmsTemplate.setReceiveTimeout(5000);
        jmsTemplate.convertAndSend("start-test", "ping");
        assertThat(jmsTemplate.receiveAndConvert("start-test")).isEqualTo("ping");
    }

    @Test
    void findsTheComponentsOfTheProductServerSchemes() {
        for (String scheme : new String[]{"dravanix-admin-user", "dravanix-delivery", "dravanix-securoom", "dravanix-user",
                "dravanix-global-server-processes"}) {
            // The description set by as(scheme) names the failing scheme in the message. The
            // package check shows that the scheme is served by the program's own component, not
            // merely that some component exists.
            assertThat(camelContext.getComponent(scheme)).as(scheme).isNotNull()
                    .extracting(component -> component.getClass().getPackageName()).asString()
                    .startsWith("com.dravanix.camel.component");
        }
    }
}

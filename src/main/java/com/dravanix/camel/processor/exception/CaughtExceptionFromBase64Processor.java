/*
 * Restores a caught exception that was carried as a Base64 text header back onto the exchange as
 * the caught-exception property. It reverses CaughtExceptionToBase64Processor, which serializes
 * Exchange.EXCEPTION_CAUGHT with Java serialization and Base64-encodes it into a header. This
 * processor decodes that header, reads the object back, then drops the header. The two processors
 * share only the header name constant, so the encoding processor must have run on this message
 * first for anything to be restored.
 */
package com.dravanix.camel.processor.exception;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Base64;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;

@Slf4j
public class CaughtExceptionFromBase64Processor implements Processor {
    @Override
    @SuppressFBWarnings(value = "OBJECT_DESERIALIZATION", justification =
            "The objects, that are deserialize here are loaded from the ActiveMQ DLQ, which means, that writing " +
                    "infected data to that queue (/topic) is where an attack would happen. The java objects we write " +
                    "into that queue are always exceptions, that were thrown by some other java code (for example the " +
                    "json object mapper, the pdf component or the dravanix consumer), where the only data from a user, " +
                    "that might make its way into the java object, is then part of the error message, which is not a " +
                    "security concern. " +
                    "This means, that no user input is ever able to exploit this code with remote code execution. " +
                    "A header of the same name arriving from outside (a mail or HTTP header) is removed at the start " +
                    "of every route, before the failure processor could set it, so it can never reach this processor." +
                    "The other attack scenario is somebody writing infected code directly into the DLQ to then be " +
                    "picked up and resolved by this component. For this to happen, there are two prerequisites. " +
                    "First the attacker has to know, that the object is a serialized class and that it is Base64 " +
                    "encoded (this is not hard to find out for an attacker, but still worth mentioning). Second, that " +
                    "attacker has to have access to the ActiveMQ. At the moment of writing this, the ActiveMQ is " +
                    "deployed embedded into the client itself, so it runs on the same machine as the ProcessClient. " +
                    "It is a given, that this client is only executed on a server, that is secured, so only " +
                    "authorized people can access it. If this assumption is not correct, there is no reason for an " +
                    "attacker to try to get access via this code, because he can just add his own jars or change the " +
                    "configuration to achieve his goal, which means, that we don't have to worry about this case here." +
                    "At a later point, we will have an ActiveMQ deployed on some server, let each route run in its " +
                    "own container and just connect to that central server. At this point will will have to " +
                    "implement appropriate security measures to make sure, that only the allowed routes can connect " +
                    "to the ActiveMQ. This is something that has to be done anyway, because an attacker could " +
                    "intercept every message this way, so we are save here too." +
                    "In summary: This could in theory be a place, where the client could be attacked, but in " +
                    "reality, the only way to get infected messages into the system is when having administrative " +
                    "permissions on the client or its server, at which point there are way easier and more effective " +
                    "attacks")
    public void process(Exchange exchange) throws Exception {
        // The header is requested as a String, so the Base64 text written by the encoding
        // processor comes back unchanged.
        String encodedException = exchange.getMessage().getHeader(CaughtExceptionToBase64Processor.EXCEPTION_CAUGHT_BASE64_HEADER, String.class);
        // A missing header is not an error: the exchange is left untouched and only a warning is
        // logged.
        if (encodedException == null) {
            log.warn("Called Processor without there being a caught exception");
            return;
        }

        // Text that is not valid Base64 makes the decoder throw IllegalArgumentException before
        // any stream is opened, and the header stays on the message.
        byte[] bytes = Base64.getDecoder().decode(encodedException);
        // The ObjectInputStream constructor already reads the serialization stream header, so
        // truncated or non-serialized bytes fail here with an IOException.
        try (ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
             ObjectInputStream ois = new ObjectInputStream(bis)) {

            // The object is kept as a plain Object and not cast, so whatever class was written is
            // restored as is; a class missing from the classpath raises ClassNotFoundException.
            Object caughtException = ois.readObject();

            // The header is removed only after readObject succeeded, so a failed read leaves the
            // encoded exception on the message.
            exchange.getMessage().removeHeader(CaughtExceptionToBase64Processor.EXCEPTION_CAUGHT_BASE64_HEADER);
            exchange.setProperty(Exchange.EXCEPTION_CAUGHT, caughtException);
        }
    }
}

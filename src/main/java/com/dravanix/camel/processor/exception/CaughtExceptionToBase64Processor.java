/*
 * Serializes the exchange's caught exception with Java serialization and stores it Base64-encoded
 * in a String header, so it travels with the message and can later be restored by
 * CaughtExceptionFromBase64Processor.
 */
package com.dravanix.camel.processor.exception;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;

public class CaughtExceptionToBase64Processor implements Processor {
    /**
     * Header name shared with the decoding processor; both must use this constant.
     */
    public static final String EXCEPTION_CAUGHT_BASE64_HEADER = "FTAPIExceptionCaughtBase64";

    @Override
    public void process(Exchange exchange) throws Exception {
        Exception caughtException = exchange.getProperty(Exchange.EXCEPTION_CAUGHT, Exception.class);
        // Without a caught exception no header is written.
        if (caughtException == null) {
            return;
        }

        try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
             ObjectOutputStream oos = new ObjectOutputStream(bos)) {

            // Throws NotSerializableException if the exception graph holds a non-serializable
            // object.
            oos.writeObject(caughtException);
            oos.flush();
            String encodedObject = Base64.getEncoder().encodeToString(bos.toByteArray());

            exchange.getMessage().setHeader(EXCEPTION_CAUGHT_BASE64_HEADER, encodedObject);
        }
    }
}

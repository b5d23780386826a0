/*
 * Swaps the two connection sides on a Camel message by exchanging eight header pairs: the file,
 * parent folder, credentials and sync activity of connection 1 and connection 2. Every header name
 * has a default. The six-argument constructor replaces only the file, parent folder and
 * credentials names, so the two activity header names always keep their defaults. Apart from these
 * names the processor holds no state, so one instance can serve many exchanges.
 */
package com.dravanix.camel.routes.sharesync.processor;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Processor;

@NoArgsConstructor(access = AccessLevel.PUBLIC)
@FieldDefaults(level = AccessLevel.PRIVATE)
public class SwapConnectionHeadersProcessor implements Processor {

    /**
     * Names of the headers that are read and rewritten. Each connection-1 name pairs with the
     * connection-2 name of the same kind, and the pairs must stay aligned for the swap to be
     * symmetric.
     */
    String connection1FileHeader = "con1File";
    String connection1ParentFolderHeader = "con1ParentFolder";
    String connection1Credentials = "con1Credentials";
    String connection2FileHeader = "con2File";
    String connection2ParentFolderHeader = "con2ParentFolder";
    String connection2Credentials = "con2Credentials";
    String connection1ActivityHeader = "sync.activity.connection1";
    String connection2ActivityHeader = "sync.activity.connection2";

    public SwapConnectionHeadersProcessor(String connection1FileHeader, String connection1ParentFolderHeader,
                                          String connection1Credentials, String connection2FileHeader,
                                          String connection2ParentFolderHeader, String connection2Credentials) {
        this.connection1FileHeader = connection1FileHeader;
        this.connection1ParentFolderHeader = connection1ParentFolderHeader;
        this.connection2FileHeader = connection2FileHeader;
        this.connection2ParentFolderHeader = connection2ParentFolderHeader;
        this.connection1Credentials = connection1Credentials;
        this.connection2Credentials = connection2Credentials;
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        // All eight values are read before any header is written. Writing first would overwrite
        // connection 1's values before they were copied to connection 2, which would leave both
        // sides equal. Running the processor twice restores the original headers.
        Message originalMessage = exchange.getMessage();

        Object originalConnection1File = originalMessage.getHeader(connection1FileHeader);
        Object originalConnection1ParentFolder = originalMessage.getHeader(connection1ParentFolderHeader);
        Object originalConnection2File = originalMessage.getHeader(connection2FileHeader);
        Object originalConnection2ParentFolder = originalMessage.getHeader(connection2ParentFolderHeader);
        Object originalConnection1Credentials = originalMessage.getHeader(connection1Credentials);
        Object originalConnection2Credentials = originalMessage.getHeader(connection2Credentials);
        Object originalConnection1Activity = originalMessage.getHeader(connection1ActivityHeader);
        Object originalConnection2Activity = originalMessage.getHeader(connection2ActivityHeader);

        originalMessage.setHeader(connection1FileHeader, originalConnection2File);
        originalMessage.setHeader(connection1ParentFolderHeader, originalConnection2ParentFolder);
        originalMessage.setHeader(connection2FileHeader, originalConnection1File);
        originalMessage.setHeader(connection2ParentFolderHeader, originalConnection1ParentFolder);
        originalMessage.setHeader(connection1Credentials, originalConnection2Credentials);
        originalMessage.setHeader(connection2Credentials, originalConnection1Credentials);
        originalMessage.setHeader(connection1ActivityHeader, originalConnection2Activity);
        originalMessage.setHeader(connection2ActivityHeader, originalConnection1Activity);
    }
}

/*
 * Prepares a RouteFile body for a Camel file producer. It copies the file's name and last-modified
 * time into the CamelFileName and CamelFileLastModified headers, then replaces the body with the
 * file's input stream.
 */
package com.dravanix.camel.processor;

import com.dravanix.camel.model.datatype.file.RouteFile;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Processor;

/**
 * Sets the <code>CamelFileName</code> and <code>CamelFileLastModified</code> headers of the given file
 * and replaces the body with the file's input stream.
 *
 */
public class PrepareRouteFileForFileProducerProcessor implements Processor {

    @Override
    public void process(Exchange exchange) throws Exception {
        Message in = exchange.getMessage();
        // Throws if the body cannot be converted to RouteFile.
        RouteFile body = in.getMandatoryBody(RouteFile.class);
        in.setHeader("CamelFileName", body.getName());
        in.setHeader("CamelFileLastModified", body.getLastModified());
        // The headers are set before this line because once the body is replaced the RouteFile is
        // no longer available.
        in.setBody(body.getInputStream());
    }

}

/*
 * Generates the JMS endpoint URIs for one route named by uniqueRouteID: a numbered queue for each
 * sub-process step, then a success topic once finishProcess has been called, plus dead-letter and
 * post-process topics. The builder holds state, so each route needs its own instance, and the
 * order of getNextOrSuccessJmsUri calls decides the numbering.
 */
package com.dravanix.camel.routes.helper;

/**
 * Jms Uri for a queue: "jms:MyQueue"<br>
 * For a topic: "jms:topic:topic1"<br>
 * For a durable topic: "jms:durableTopic:Cheese"<br>
 *
 */
public class JmsUriBuilder {

    /**
     * Queues connect one producer to one consumer. No copies of a message are created if multiple consumers are connected. These
     * competing consumers resemble the default behavior when using web servers. There is no guarantee as to which consumer will receive
     * a particular message.
     */
    public static final String JMS_QUEUE = "jms:";
    /**
     * Topics provide publish-and-subscribe behavior. Each subscriber will receive a copy of the message.
     */
    public static final String JMS_TOPIC = JMS_QUEUE + "topic:";
    public static final String SUB_PROCESS = "-SubProcess-";
    public static final String DLQ = "DLQ-";
    public static final String POST = "PostProcess-";
    public static final String SUCCESS = "Success-";
    private final String uniqueRouteID;
    /**
     * This variable saves the last result of {@link #getNextOrSuccessJmsUri()} */
    private String currentJmsUri;
    /**
     * Next sub-process index; it only advances while the process is not finished.
     */
    private int iter = 0;
    private boolean isProcessFinished = false;

    public JmsUriBuilder(String uniqueRouteID) {
        this.uniqueRouteID = uniqueRouteID;
    }

    public void finishProcess() {
        isProcessFinished = true;
    }

    public String getCurrentJmsUri() {
        // Null until getNextOrSuccessJmsUri has been called once.
        return currentJmsUri;
    }

    public String getDeadLetterPostProcessUri() {
        // For id "R1" this gives "jms:topic:PostProcess-DLQ-R1"; the dead-letter topic itself is
        // "jms:topic:DLQ-R1".
        return JMS_TOPIC + POST + DLQ + uniqueRouteID;
    }

    public String getDeadLetterUri() {
        return JMS_TOPIC + DLQ + uniqueRouteID;
    }

    public String getNextOrSuccessJmsUri() {
        String nextJmsUri;
        // For id "R1": first "jms:R1-SubProcess-0", then "jms:R1-SubProcess-1"; after
        // finishProcess every call returns "jms:topic:Success-R1" and the index stops.
        if (this.isProcessFinished) {
            nextJmsUri = JMS_TOPIC + SUCCESS + uniqueRouteID;
        } else {
            nextJmsUri = JMS_QUEUE + uniqueRouteID + SUB_PROCESS + iter;
            iter++;
        }
        currentJmsUri = nextJmsUri;
        return nextJmsUri;
    }

    public String getSuccessPostProcessUri() {
        return JMS_TOPIC + POST + SUCCESS + uniqueRouteID;
    }
}

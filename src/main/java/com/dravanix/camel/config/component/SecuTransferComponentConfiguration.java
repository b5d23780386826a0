/*
 * Declares get and set accessors for a SecuTransfer server URL and user.
 */
package com.dravanix.camel.config.component;

public interface SecuTransferComponentConfiguration {

    String getDravanixServerUrl();

    String getUser();

    void setDravanixServerUrl(String dravanixServerUrl);

    void setUser(String user);

}

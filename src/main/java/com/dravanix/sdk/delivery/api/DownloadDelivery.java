package com.dravanix.sdk.delivery.api;

import com.dravanix.sdk.delivery.model.Delivery;
import com.dravanix.sdk.file.model.file.dto.DownloadFileDTO;

import java.util.List;

/**
 * Interface for a delivery that is transported to the DRAVANIX server and can be downloaded from it.
 */
public interface DownloadDelivery extends Delivery {

    /**
     * Get a list of the files of this delivery
     *
     * @return the list of files
     */
    List<DownloadFileDTO> getFiles();

    /**
     * Set a list of the files of this delivery
     */
    void setFiles(List<DownloadFileDTO> files);

    /**
     * Get a list of the original recipients of a delivery.
     *
     * @return original recipients
     */
    List<String> getOriginalRecipients();

    /**
     * Set a list of the original recipients of a delivery.
     */
    void setOriginalRecipients(List<String> originalRecipients);

    /**
     * If the delivery is password protected this flag will be set.
     *
     * @return if the delivery is password protected
     */
    boolean isPasswordProtected();

    /**
     * If the delivery is password protected this flag can be set.
     */
    void setPasswordProtected(boolean passwordProtected);
}

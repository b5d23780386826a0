package com.dravanix.sdk.delivery.api;

import com.dravanix.sdk.delivery.model.Delivery;
import com.dravanix.sdk.file.model.file.dto.UploadFileDTO;

import java.util.List;

/**
 * Interface for a delivery that should be transported to the DRAVANIX server
 */
public interface UploadDelivery extends Delivery {

    /**
     * Get a list of the files of this delivery.
     *
     * @return list of files
     */
    List<UploadFileDTO<?>> getFiles();

    /**
     * Set a list of the files of this delivery
     */
    void setFiles(List<UploadFileDTO<?>> files);

    /**
     * Get password in plain string
     *
     * @return plain password
     */
    String getPassword();

    /**
     * Set the password in plain string
     *
     * @param password
     */
    void setPassword(String password);
}

/*
 * Mutable record of one receipt photo to upload: the picture's file path, its quantity as text and
 * the vehicle name. Prefs stores lists of these as JSON through ImageListHolder.
 */
package model;

import java.io.Serializable;

/** One receipt photo to upload: the picture's file, its quantity and the vehicle. */
public class UploadItem implements Serializable {
    private String filePath;
    private String quantity;
    private String vehicleName;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    @Override
    public String toString() {
        // Prints the three fields in order, as UploadItem{p.jpg, 5, V1}; unset fields print as
        // null.
        return "UploadItem{" + filePath + ", " + quantity + ", " + vehicleName + "}";
    }
}

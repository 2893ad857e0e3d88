/*
 * Mutable pair of a plant id and a plant name, both strings, set and read through plain accessors
 * and null until set.
 */
package model;

/** A plant (vehicle) of the outlet's plant master. */
public class PlantMaster {
    private String plantId;
    private String plantName;

    public String getPlantId() {
        return plantId;
    }

    public void setPlantId(String plantId) {
        this.plantId = plantId;
    }

    public String getPlantName() {
        return plantName;
    }

    public void setPlantName(String plantName) {
        this.plantName = plantName;
    }
}

package model;

/** An LCV of the LCV master; the screen shows its capacity. */
public class LcvVehicle {
    private final String capacity;

    public LcvVehicle(int id, String contractor, String number, String capacity) {
        this.capacity = capacity;
    }

    public String getCapacity() {
        return capacity;
    }
}

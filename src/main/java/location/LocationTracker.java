/*
 * Reads the device's last known position from the network and GPS providers, without asking for
 * updates. The constructor reads once. Later getLocation calls refresh both the fix and the
 * canGetLocation flag, and the latitude and longitude getters read whatever fix is stored at that
 * moment. stopUsingGps clears that state until the next read.
 */
package location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's position: the last known fix of the GPS or the network provider. Latitude and
 * longitude are 0.0 while there is no fix.
 */
public class LocationTracker {
    private final Context context;
    private Location location;
    /**
     * True when GPS or network is enabled, even if neither has a fix yet; false after a
     * SecurityException or stopUsingGps.
     */
    private boolean canGetLocation;

    public LocationTracker(Context context) {
        this.context = context;
        getLocation();
    }

    public Location getLocation() {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            canGetLocation = gpsEnabled || networkEnabled;
            // Network is checked first and GPS second, so a GPS fix replaces a network one: with a
            // network fix at 19.0 and a GPS fix at 19.11, latitude reads 19.11.
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (provider.equals(LocationManager.GPS_PROVIDER) ? gpsEnabled : networkEnabled) {
                    Location last = locationManager.getLastKnownLocation(provider);
                    // A provider with no fix leaves the stored location as it was, so an older fix
                    // survives the refresh.
                    if (last != null) {
                        location = last;
                    }
                }
            }
        } catch (SecurityException e) {
            // Thrown when location permission is missing; the flag turns false, but any earlier
            // fix is kept and returned.
            canGetLocation = false;
        }
        return location;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }

    /** Forgets the fix; getLocation() reads a new one. */
    public void stopUsingGps() {
        location = null;
        canGetLocation = false;
    }

    /** Asks the user to turn location on, and opens the location settings if they agree. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("Location settings")
                .setMessage("Location is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}

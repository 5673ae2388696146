/*
 * Finds the city of the newest last-known fix among the enabled location providers by reverse
 * geocoding it. Every failure comes back as the text "null", never as a null reference, so callers
 * must compare strings.
 */
package com.velvaro.ciyuanbi.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

/**
 * The current city from the newest last-known location. "null" means it could not be found.
 */
public class LocationUtils {
    private static final LocationUtils INSTANCE = new LocationUtils();

    public static LocationUtils getInstance() {
        return INSTANCE;
    }

    public String getLocations(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = null;
            // getProviders(true) lists only enabled providers, and each may hold a fix of a
            // different age.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                // Keeps the fix with the largest getTime(). For example, a GPS fix at 1000 and a
                // network fix at 5000 leave the network fix.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
            if (location == null || !Geocoder.isPresent()) {
                return "null";
            }
            // Asks for at most one address at the fix's coordinates, in the device's default
            // locale.
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return "null";
            }
            String city = addresses.get(0).getLocality();
            // Some addresses have no locality, and then the administrative area, a larger region,
            // is used.
            if (city == null) {
                city = addresses.get(0).getAdminArea();
            }
            return city == null ? "null" : city;
        } catch (Exception e) {
            // No permission, no location service or no geocoder answer.
            return "null";
        }
    }
}

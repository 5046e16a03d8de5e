/*
 * Stateless location helpers. One reads the last known GPS location when a location permission is
 * held, and one builds an address string from a reverse-geocoding result. Another formats a
 * coordinate as "lat:lng" with six decimals, and the last reports whether GPS or network location
 * is switched on.
 */
package app.utils;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.math.BigDecimal;

public class LocationUtils {
    public static Location getLastKnownLocation(Context context) {

        // Returns null only when neither fine nor coarse permission is granted. With coarse
        // permission alone, the GPS provider is still queried.
        if (ContextCompat.checkSelfPermission(context, permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // Get the LocationManager instance
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        // Only the GPS provider is read; other providers are skipped even when GPS has no
        // location, and in that case the result is null.
        for (String provider : mLocationManager.getAllProviders()) {
            if (provider.equals(LocationManager.GPS_PROVIDER)) {
                // Keep the first non-null GPS location
                Location loc = mLocationManager.getLastKnownLocation(provider);
                if (loc != null && location == null) {
                    location = loc;
                }
            }
        }
        return location;
    }

    public static String getAddressText(RegeocodeResult regeocodeResult) {
        // The district alone is the starting value.
        String addressText = regeocodeResult.getRegeocodeAddress().getDistrict();
        try {
            // Appends the name of the first area of interest. An empty list throws here and moves
            // on to the township branch.
            addressText = regeocodeResult.getRegeocodeAddress().getDistrict() + regeocodeResult.getRegeocodeAddress().getAois().get(0).getAoiName();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Falls back to district plus township.
                addressText = regeocodeResult.getRegeocodeAddress().getDistrict() + regeocodeResult.getRegeocodeAddress().getTownship();
            } catch (Exception ex) {
                addressText = regeocodeResult.getRegeocodeAddress().getDistrict() + regeocodeResult.getRegeocodeAddress().getTownship();
            }
        }
        return addressText;
    }

    public static String formatLatLng(LatLng latLng) {
        // new BigDecimal(double) keeps the exact binary value, then setScale rounds half-up to six
        // places. For example, 39.9087243 and 116.3974876 give "39.908724:116.397488".
        BigDecimal bigDecimal1 = new BigDecimal(latLng.latitude);
        BigDecimal bigDecimal2 = new BigDecimal(latLng.longitude);
        String lat = bigDecimal1.setScale(6, BigDecimal.ROUND_HALF_UP).toString();
        String lng = bigDecimal2.setScale(6, BigDecimal.ROUND_HALF_UP).toString();
        return lat + ":" + lng;
    }

    /**
     * 定位开启未开启检查方法
     */
    public static final boolean isLocationEnabled(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // True when either the GPS or the network provider is enabled.
        return gps || enabled;
    }

}

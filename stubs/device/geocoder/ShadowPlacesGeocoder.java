// Stand-in for the device's Geocoder, which needs a network service: it answers a reverse lookup
// with the nearest place of the small table stubs/device/places.csv (name, area, state, country,
// latitude, longitude). The start command and the tests register it as a Robolectric shadow.
package geocoder;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowPlacesGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        File table = new File(System.getProperty("basedir", System.getProperty("user.dir")), "stubs/device/places.csv");
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        List<String> lines = Files.readAllLines(table.toPath(), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            String[] p = line.split(",", -1);
            double dLat = Math.toRadians(Double.parseDouble(p[4]) - latitude);
            double dLon = Math.toRadians(Double.parseDouble(p[5]) - longitude) * Math.cos(Math.toRadians(latitude));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = p;
            }
        }
        List<Address> result = new ArrayList<>();
        // Gives at most one address, whatever maxResults is, whereas the platform Geocoder can
        // give up to maxResults addresses.
        if (best != null && maxResults > 0) {
            Address address = new Address(Locale.getDefault());
            address.setSubLocality(best[1].isEmpty() ? null : best[1]);
            address.setFeatureName(best[1].isEmpty() ? null : best[1]);
            address.setLocality(best[0]);
            address.setAdminArea(best[2].isEmpty() ? null : best[2]);
            address.setCountryName(best[3]);
            address.setAddressLine(0, String.join(", ", best[1], best[0], best[2], best[3]));
            // The address carries the queried point rather than the matched place's own
            // coordinates.
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            result.add(address);
        }
        return result;
    }
}

// Part of the stand-in for the AMap SDK (com.amap.api), which needs AMap's servers, a device fix
// and a map renderer. This class reads the stand-in's settings: the class-path file
// amap-stand-in.properties (the position the location client reports and the places that searches
// look through), each key overridable by a system property "amap-stand-in.<key>".
package com.amap.api.standin;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public final class AMapStandIn {
    private static final String FILE = "amap-stand-in.properties";
    private static final String OVERRIDE_PREFIX = "amap-stand-in.";
    private static Properties sProps;

    private AMapStandIn() {
    }

    private static synchronized Properties props() {
        if (sProps == null) {
            InputStream in = AMapStandIn.class.getClassLoader().getResourceAsStream(FILE);
            if (in == null) throw new IllegalStateException(FILE + " is not on the class path");
            Properties p = new Properties();
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                p.load(reader);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + FILE, e);
            }
            sProps = p;
        }
        return sProps;
    }

    public static String get(String key) {
        return System.getProperty(OVERRIDE_PREFIX + key, props().getProperty(key));
    }

    public static double getDouble(String key) {
        return Double.parseDouble(get(key));
    }

    /** The configured places, in file order. */
    public static List<Place> places() {
        List<Place> places = new ArrayList<>();
        for (int i = 1; get("place." + i) != null; i++) {
            String[] f = get("place." + i).split("\\|");
            places.add(new Place(f[0], f[1], f[2], f[3], f[4], f[5],
                    Double.parseDouble(f[6]), Double.parseDouble(f[7])));
        }
        return Collections.unmodifiableList(places);
    }

    /** Great-circle distance in metres (haversine, mean earth radius). */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Runs a result delivery on the main looper, as the SDK's callbacks arrive there. */
    public static void postToMain(Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(delivery);
    }

    public static final class Place {
        public final String name;
        public final String province;
        public final String city;
        public final String district;
        public final String cityCode;
        public final String adCode;
        public final double latitude;
        public final double longitude;

        Place(String name, String province, String city, String district, String cityCode,
              String adCode, double latitude, double longitude) {
            this.name = name;
            this.province = province;
            this.city = city;
            this.district = district;
            this.cityCode = cityCode;
            this.adCode = adCode;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /** Whether a city given by name (e.g. "北京" or "北京市"), city code or ad code is this place's. */
        public boolean inCity(String cityKey) {
            return cityKey.equals(cityCode) || cityKey.equals(adCode) || city.startsWith(cityKey);
        }
    }
}

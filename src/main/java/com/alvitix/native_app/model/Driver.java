/*
 * Driver records are parsed from JSON into lists ordered by trip duration, or converted to and
 * from string-valued maps. The parseDriver(Map) and toMap methods agree on keys and store numbers
 * as strings, so the fields toMap writes round-trip through them. Duration and distance appear
 * only in the JSON form.
 */
package com.alvitix.native_app.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Driver {
	public String city;
	public double lat;
	public double lon;
	public double bearing;
	public long timestamp;
	public String mobile;
	public String name;
	public String status;
	public String taxiNum;
	public int durationSeconds;
	public int durationRounded;
	public String durationText;
	public int distanceMeters;
	public String distanceText;

	/**
	 * Each value under the top-level keys must be a JSON object; entries that fail to parse are
	 * skipped.
	 */
	public static List<Driver> parseDrivers(JSONObject json) {

		List<Driver> drivers = new ArrayList<Driver>();

		Iterator<String> iter = json.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			try {
				JSONObject value = (JSONObject) json.get(key);
				Driver d = parseDriver(value);
				if (d != null) {
					// keep the list sorted by duration
					boolean added = false;
					for (int i = 0; i < drivers.size(); i++) {
						// The comparison is strict, so ties keep their arrival order: durations
						// 120, 60, 120 give 60, then the first 120, then the second.
						if (d.durationSeconds < drivers.get(i).durationSeconds) {
							drivers.add(i, d);
							added = true;
							break;
						}
					}

					if (!added)
						drivers.add(d);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return drivers;
	}

    public static List<Driver> parseDriversActual(JSONObject json) {

        List<Driver> drivers = new ArrayList<Driver>();

        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                JSONObject value = (JSONObject) json.get(key);
                Driver d = parseDriver(value);
                // only drivers updated within the last 9 hours
                if (d != null && (d.timestamp+(60000*60*9)>= Calendar.getInstance(TimeZone.getTimeZone("GMT+0")).getTimeInMillis())) {
                    Log.d("DRIVER",""+d.taxiNum);
                    boolean added = false;
                    for (int i = 0; i < drivers.size(); i++) {
                        if (d.durationSeconds < drivers.get(i).durationSeconds) {
                            drivers.add(i, d);
                            added = true;
                            break;
                        }
                    }

                    if (!added)
                        drivers.add(d);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return drivers;
    }


    /**
     * Returns null if any required field is missing or has the wrong type, and both list parsers
     * skip null results. Only timestamp is optional, defaulting to 0.
     */
    public static Driver parseDriver(JSONObject json) {

		try {
			Driver d = new Driver();
			d.city = json.getString("city");
			d.lat = json.getDouble("lat");
			d.lon = json.getDouble("lon");
			// Read as a number, so leading zeros are lost: 0123 becomes 123.
			d.mobile = String.valueOf(json.getLong("mobile"));
			d.name = json.getString("name");
			d.status = json.getString("status");
			d.taxiNum = json.getString("taxiNum");
            if(json.has("timestamp")) {
                d.timestamp = json.getLong("timestamp");
            } else {
                d.timestamp = 0;
            }
			d.durationSeconds = json.getInt("durationSeconds");
			d.durationText = json.getString("durationText");
			d.distanceMeters = json.getInt("distanceMeters");
			d.distanceText = json.getString("distanceText");
			// Rounds seconds to the nearest minute, with a minimum of 1: 89 s gives 1, 90 s gives
			// 2, and 20 s rounds to 0 and is raised to 1.
			d.durationRounded = Math.round(d.durationSeconds / 60f);
			if (d.durationRounded == 0)
				d.durationRounded = 1;
			return d;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Expects lat, lon and the optional bearing and timestamp as strings; a missing lat or lon
	 * throws NullPointerException from parseDouble.
	 */
	public static Driver parseDriver(Map<String, Object> json) {
		Driver d = new Driver();
		d.city = (String) json.get("city");
		d.lat = Double.parseDouble((String) json.get("lat"));
		d.lon = Double.parseDouble((String) json.get("lon"));
		if (json.containsKey("bearing")) {
			d.bearing = Double.parseDouble((String) json.get("bearing"));
		} else {
			d.bearing = 0;
		}
		if (json.containsKey("timestamp")) {
			d.timestamp = Long.parseLong((String) json.get("timestamp"));
		} else {
			d.timestamp = 0;
		}
		d.mobile = ((String) json.get("mobile"));
		d.name = (String) json.get("name");
		d.status = (String) json.get("status");
		d.taxiNum = (String) json.get("taxiNum");

		return d;
	}

	/**
	 * Numbers are written as strings so that parseDriver(Map) can read them back.
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("city", city);
		map.put("lat", ""+lat);
		map.put("lon", ""+lon);
		map.put("bearing", ""+bearing);
		map.put("mobile", mobile);
		map.put("name", name);
		map.put("status", status);
		map.put("taxiNum", taxiNum);
		map.put("timestamp", ""+timestamp);
		return map;
	}
}

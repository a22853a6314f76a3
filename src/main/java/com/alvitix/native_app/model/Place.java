/*
 * Holds a place parsed from either a string-valued map or JSON, with the travel duration in
 * seconds rounded to whole minutes in time.
 */
package com.alvitix.native_app.model;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Place {
	public String address;
	public String description;
	public String icons;
	public String id;
	public String name;
	public Double lat;
	public Double lon;
	public int prominence;

	public String placeId;
	public int time;// in minutes

	@Override
	public String toString() {
		return name;
	}

	/**
	 * lat, lon and prominence must be present as strings, and duration as an Integer.
	 * Math.round(150/60f) rounds 2.5 up, so 150 s gives 3 minutes.
	 */
	public void parse(Map<String, Object> newPost, String placeId) {
		address = (String) newPost.get("address");
		description = (String) newPost.get("description");
		icons = (String) newPost.get("icons");
		id = (String) newPost.get("id");
		name = (String) newPost.get("name");
		lat = Double.valueOf((String) newPost.get("lat"));
		lon = Double.valueOf((String) newPost.get("lon"));
		prominence = Integer.valueOf((String) newPost.get("prominence"));
		this.placeId = placeId;
		time = Math.round((Integer) newPost.get("duration") / 60f);
	}

	/**
	 * On a JSONException, fields set before the failing key keep their new values and the rest
	 * keep their old ones. placeId copies id.
	 */
	public void parse(JSONObject json) {
		try {
			address = json.getString("address");
			description = json.getString("description");
			icons = json.getString("icons");
			id = json.getString("id");
			name = json.getString("name");
			lat = Double.valueOf(json.getString("lat"));
			lon = Double.valueOf(json.getString("lon"));
			prominence = Integer.valueOf(json.getString("prominence"));
			this.placeId = id;
			time = Math.round(json.getInt("duration") / 60f);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

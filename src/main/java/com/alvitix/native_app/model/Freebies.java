/*
 * Turns a JSON array of freebies into a list, keyed by the type field. An entry that throws a
 * JSONException is skipped, and the rest are still read.
 */
package com.alvitix.native_app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Freebies {
	public List<Freebie> freebies = new ArrayList<Freebie>();

	public static Freebies parseFreebies(JSONArray array) {
		Freebies fs = new Freebies();
		fs.freebies = new ArrayList<Freebie>();
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject json = array.getJSONObject(i);

				Freebie f = new Freebie();
				f.type = json.getString("type");
				// The title read from JSON is replaced by a fixed label, and the provider list
				// stays empty.
				if (f.type.equals("itunes")) {
					f.providers = new ArrayList<Freebie.Provider>();
					f.id = json.getInt("id");
					f.title = json.getString("title");
					f.title = "R100\nITUNES VOUCHER";
				} else if (f.type.equals("data")) {
					f.providers = new ArrayList<Freebie.Provider>();
					JSONArray provs = json.getJSONArray("providers");
					// Each provider's title also goes into f.title, but the fixed label set after
					// the loop replaces it.
					for (int j = 0; j < provs.length(); j++) {
						JSONObject prov = provs.getJSONObject(j);
						Freebie.Provider p = new Freebie.Provider();
						p.id = prov.getInt("id");
						p.name = prov.getString("provider");
						f.title = prov.getString("title");
						p.title = prov.getString("title");
						f.providers.add(p);
					}
					f.title = "100MB DATA";
				}
				// A type other than the two handled ones is still added, with a null title and
				// null providers.
				fs.freebies.add(f);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return fs;
	}
}

/*
 * Holds one freebie: its type, id, display title and an optional list of providers, each of which
 * displays as its name.
 */
package com.alvitix.native_app.model;

import java.util.List;

public class Freebie {
	public String type;
	public int id;
	public String title;
	public List<Provider> providers;

	public static class Provider {
		public int id;
		public String name;
		public String title;

		@Override
		public String toString() {
			return name;
		}
	}
}

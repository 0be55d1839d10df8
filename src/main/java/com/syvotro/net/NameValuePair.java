/*
 * Name and value pair whose equality needs both fields non-null and equal, so a pair with a null
 * name or value equals nothing, not even itself.
 */
package com.syvotro.net;

public final class NameValuePair {
	public final String name;
	public String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public final boolean equals(Object obj) {
		if (!(obj instanceof NameValuePair))
			return false;

		NameValuePair pair = (NameValuePair) obj;

		return (pair.name != null && pair.name.equals(name)) &&
		  (pair.value != null && pair.value.equals(value));
	}
}

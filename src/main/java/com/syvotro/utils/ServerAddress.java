/*
 * Rewrites a backend URL when the facemaster.server property is set; otherwise the URL comes back
 * unchanged.
 */
package com.syvotro.utils;

/**
 * The backend's address. The system property "facemaster.server" (for example
 * http://127.0.0.1:8000) takes the place of the host and port that the code names.
 */
public class ServerAddress {

	public static String resolve(String url) {
		String server = System.getProperty("facemaster.server");
		if (server == null)
			return url;
		// Only a leading match of the named host, with or without its port, is replaced; the path
		// after it is kept.
		return url.replaceFirst("^http://203\\.0\\.113\\.10(:8000)?", server);
	}
}

/*
 * Writes a whole byte array to a stream and flushes it, returning the number of bytes written.
 */
package com.syvotro.utils;

import java.io.IOException;
import java.io.OutputStream;

public class StreamWriter {

	public static int writeBytes(OutputStream outputStream, byte[] bytes)
			throws IOException {
		outputStream.write(bytes);
		outputStream.flush();
		return bytes.length;
	}
	
}

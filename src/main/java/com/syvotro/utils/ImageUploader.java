/*
 * Uploads image bytes as a multipart form field named img over HttpURLConnection and parses the
 * server's reply as a JSON object. Both upload methods build a query-string URL, stream the
 * multipart body, require HTTP 200, and read the whole reply through readStream. Any URL, I/O or
 * JSON error is printed and gives null. The connection sits in one static field that each call
 * sets, then disconnects and clears in its finally block.
 */
package com.syvotro.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;

public class ImageUploader 
{
	private static HttpURLConnection connection;

	/**
	 * The same boundary goes into the Content-Type header and into the MultipartEntity, so the
	 * server can split the parts.
	 */
	private static String boundary = "---------mianxiangdashi-------congfugailvhendiba------";

	/**
	 * Every readStream call allocates a buffer of this many bytes.
	 */
	private static int bufferSize = 1000000;

	/**
	 * Reads until read returns zero or -1. If an IOException occurs partway, the bytes collected
	 * so far are still decoded and returned.
	 */
	private static String readStream(InputStream is) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] buff = new byte[bufferSize];
		try {
			int bytesRead = 0;
			while (true) {
				bytesRead = is.read(buff);
				if (bytesRead <= 0)
					break;
				// The bytes are decoded as UTF-8 once the stream ends, so a multi-byte character
				// stays whole even when a read splits it.
				buffer.write(buff, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new String(buffer.toByteArray(), Charset.forName("UTF-8"));
	}

	public static JSONObject uploadImageByType(byte[] bitmapbuffer,String uuid,int type)
	{
		try {
			// The server address is resolved through ServerAddress, and uuid and type are appended
			// without URL encoding.
			String urlString = ServerAddress.resolve("http://203.0.113.10/qian?uuid=")+uuid+"&type="+type;

			connection = (HttpURLConnection) new URL(urlString).openConnection();

			connection.setDoInput(true);
			connection.setDoOutput(true);
			// Reads time out after 15 seconds and connecting after 5.
			connection.setReadTimeout((int) (1000 * 15));
			connection.setConnectTimeout((int) (1000 * 5));
			connection.setRequestProperty("connection", "keep-alive");
			connection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);

			OutputStream os = connection.getOutputStream();

			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.STRICT, boundary,
					Charset.forName("UTF-8"));
			entity.addPart("img", new ByteArrayBody(bitmapbuffer, "bitmap")); // 以表单名称img上传图片数据
			// The body is written fully to the connection's stream before the response code is
			// requested, and that request is what sends the exchange.
			entity.writeTo(os);
			// addPart：设置上传表单的名称，ByteArrayBody：设置上传的内容以及内容的名称

			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException();
			else {
				// This point is reached only on HTTP 200. Any other status throws an IOException,
				// which the catch below turns into null.
				InputStream is = connection.getInputStream();

				String responseString;
				responseString = readStream(is);

				// A reply that isn't a JSON object throws JSONException, and the method returns
				// null.
				JSONObject json = new JSONObject(responseString);

				return json;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on success as well, which is possible because the reply has already been read
			// fully into a string.
			connection.disconnect();
			connection = null;
		}

		return null;
	}

	/**
	 * Follows the same steps as uploadImageByType, but uses a different query.
	 */
	public static JSONObject uploadPoseImage(byte[] bitmapbuffer,
			String username, String time, String cName) {
		try {
			// Only cName is URL-encoded, as UTF-8. username and time are appended as they are.
			String urlString = ServerAddress.resolve("http://203.0.113.10/?uuid=") + username
					+ "&pose=" + time
					+ "&birth="
					+ URLEncoder.encode(cName, "UTF-8");

			connection = (HttpURLConnection) new URL(urlString).openConnection();

			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setReadTimeout((int) (1000 * 15));
			connection.setConnectTimeout((int) (1000 * 5));
			connection.setRequestProperty("connection", "keep-alive");
			connection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);

			OutputStream os = connection.getOutputStream();

			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.STRICT, boundary,
					Charset.forName("UTF-8"));
			entity.addPart("img", new ByteArrayBody(bitmapbuffer, "bitmap")); // 以表单名称img上传图片数据
			entity.writeTo(os);
			// addPart：设置上传表单的名称，ByteArrayBody：设置上传的内容以及内容的名称

			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException();
			else {
				InputStream is = connection.getInputStream();

				String responseString;
				responseString = readStream(is);

				JSONObject json = new JSONObject(responseString);

				return json;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			connection.disconnect();
			connection = null;
		}

		return null;
	}
}

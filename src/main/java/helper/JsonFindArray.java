package helper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONArray;

/**
 * Fetches a JSON array from a content URL.
 */
public class JsonFindArray {

	/**
	 * GETs the url and parses the body as a JSONArray. Returns null when the request fails or the
	 * body is empty or not an array, which the callers take as "no data".
	 */
	public static JSONArray getJSONfromURL(String url) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			reader.close();
			String body = sb.toString().trim();
			return body.isEmpty() ? null : new JSONArray(body);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

package stubserver;

import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.refuse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the backend's image upload (COMMONAPI.upoadImage, POST /common/image/upload):
 * multipart "belong" and "file[i]"; each file's bytes go to the store's images, served at
 * /images/{id}; the answer lists [{id, url}] in file order.
 */
final class UploadApi {

	static ApiServer.Reply handle(String api, ApiServer.Call call) {
		if (!"POST /common/image/upload".equals(api)) {
			return null;
		}
		call.user();
		call.need("belong");
		Map<Integer, Store.Image> ordered = new TreeMap<Integer, Store.Image>();
		for (Map.Entry<String, Store.Image> file : call.files.entrySet()) {
			String name = file.getKey();
			if (name.startsWith("file[") && name.endsWith("]")) {
				ordered.put(Integer.valueOf(name.substring(5, name.length() - 1)), file.getValue());
			}
		}
		if (ordered.isEmpty()) {
			throw refuse(400, "缺少文件");
		}
		List<String> ids = new ArrayList<String>();
		for (Store.Image file : ordered.values()) {
			ids.add(call.store.putImage(file.bytes, file.contentType));
		}
		return ok(images(call, ids));
	}

	/** The images as {id, url}, their urls at this server's address as the client reached it. */
	static List<Map<String, String>> images(ApiServer.Call call, List<String> ids) {
		List<Map<String, String>> images = new ArrayList<Map<String, String>>();
		for (String id : ids) {
			Map<String, String> image = new LinkedHashMap<String, String>();
			image.put("id", id);
			image.put("url", call.base() + "/images/" + id);
			images.add(image);
		}
		return images;
	}

	/**
	 * Reads a multipart/form-data body (type: its Content-Type with the boundary): text fields go to
	 * params, files (parts with a filename) to files by field name.
	 */
	static void parse(String type, byte[] body, Map<String, String> params, Map<String, Store.Image> files)
			throws UnsupportedEncodingException {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
		// ISO-8859-1 maps each byte to one char, so the file bytes come back unchanged.
		String text = new String(body, "ISO-8859-1");
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			String head = part.substring(0, end);
			String value = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			String name = attribute(head, "name");
			if (name == null) {
				continue;
			}
			if (attribute(head, "filename") == null) {
				params.put(name, new String(value.getBytes("ISO-8859-1"), "UTF-8").trim());
			} else {
				int ct = head.indexOf("Content-Type:");
				String contentType = ct < 0 ? "application/octet-stream" : head.substring(ct + 13).split("\r\n")[0].trim();
				files.put(name, new Store.Image(value.getBytes("ISO-8859-1"), contentType));
			}
		}
	}

	/** The value of key="..." in a part's Content-Disposition, or null. */
	private static String attribute(String head, String key) {
		int at = head.indexOf(" " + key + "=\"");
		if (at < 0) {
			at = head.indexOf(";" + key + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int start = at + key.length() + 3;
		return head.substring(start, head.indexOf('"', start));
	}
}

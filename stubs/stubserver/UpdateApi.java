package stubserver;

import static stubserver.ApiServer.ok;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the backend's update paths: the update check (COMMONAPI.checkupdate) and the download
 * of the newest Android client's APK.
 */
final class UpdateApi {

	private static final String DOWNLOAD = "GET /download/";

	/** The newest client (seed.json "android"); apk names its file beside seed.json. */
	static final class Release {
		int clientVersion;
		String name;
		String msg;
		boolean forceUpdate;
		String osMinVer;
		String apk;
		transient byte[] bytes;

		/** The release as UpgradeVO reads it; its APK is downloaded from base. */
		Map<String, Object> vo(String base) {
			Map<String, Object> vo = new LinkedHashMap<String, Object>();
			vo.put("url", base + "/download/" + apk);
			try {
				vo.put("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))));
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
			vo.put("fileSize", bytes.length);
			vo.put("clientVersion", clientVersion);
			vo.put("name", name);
			vo.put("msg", msg);
			vo.put("forceUpdate", forceUpdate);
			vo.put("osMinVer", osMinVer);
			return vo;
		}
	}

	/** The answer to the path, or null when it is not an update path. */
	static ApiServer.Reply handle(String api, ApiServer.Call call) {
		Release release = call.store.android;
		if (api.equals("GET /common/checkupdate")) {
			int version = Integer.parseInt(call.need("clientVersion"));
			boolean newer = "ANDROID".equals(call.need("osType")) && release.clientVersion > version;
			return ok(newer ? release.vo(call.base()) : null);
		}
		if (api.startsWith(DOWNLOAD)) {
			if (!api.substring(DOWNLOAD.length()).equals(release.apk)) {
				return new ApiServer.Reply(404, 404, "文件不存在: " + api, null);
			}
			return ApiServer.raw("application/vnd.android.package-archive", release.bytes);
		}
		return null;
	}
}

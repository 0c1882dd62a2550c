package stubserver;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the backend's database, in memory: users with their shops, sessions and SMS codes,
 * seeded from seed.json (on the class path, else stubs/stubserver/seed.json under the working folder),
 * and the newest Android client with its APK file.
 */
final class Store {

	private static final String SEED_DIR = "stubs/stubserver/";

	/** A registered user; pwd is the MD5 hex (lower case) the app sends, null when none is set. */
	static final class User {
		String id;
		String phone;
		String pwd;
		String name;
		String idCardNum;
		String avatar;
		String baiduUserId;
		String baiduChannelId;
		Shop shop;

		/** The user as UserInfoVO reads it, without the password. */
		Map<String, Object> vo() {
			Map<String, Object> vo = new LinkedHashMap<String, Object>();
			vo.put("id", id);
			vo.put("phone", phone);
			vo.put("name", name);
			vo.put("idCardNum", idCardNum);
			vo.put("avatar", avatar);
			vo.put("shopUrl", shop == null ? null : shop.shopUrl);
			vo.put("hasPwd", pwd != null);
			vo.put("baiduUserId", baiduUserId);
			vo.put("baiduChannelId", baiduChannelId);
			return vo;
		}
	}

	/** A user's shop, with the fields of ShopVO. */
	static final class Shop {
		String id;
		String name;
		String imgUrl;
		String bannerUrl;
		String shopUrl;
		String description;
		boolean danbao;
		int countOfOrderPaid;
		double commisionRate;
		List<Object> thirdCommissions = new ArrayList<Object>();
	}

	private static final class Seed {
		List<User> users;
		UpdateApi.Release android;
	}

	/** The newest Android client, with its APK's bytes. */
	UpdateApi.Release android;

	private final Map<String, User> mUsers = new LinkedHashMap<String, User>();
	private final Map<String, User> mSessions = new HashMap<String, User>();
	private final Map<String, String> mCodes = new HashMap<String, String>();
	private final SecureRandom mRandom = new SecureRandom();
	private int mLastId;

	static Store seed() throws IOException {
		Seed seed = new Gson().fromJson(new String(read("seed.json"), "UTF-8"), Seed.class);
		Store store = new Store();
		store.android = seed.android;
		store.android.bytes = read(seed.android.apk);
		for (User user : seed.users) {
			store.mUsers.put(user.phone, user);
			store.mLastId = Math.max(store.mLastId, Integer.parseInt(user.id));
			if (user.shop != null) {
				store.mLastId = Math.max(store.mLastId, Integer.parseInt(user.shop.id));
			}
		}
		return store;
	}

	/** A file of the stand-in server: on the class path, else under stubs/stubserver in the working folder. */
	static byte[] read(String name) throws IOException {
		InputStream in = Store.class.getResourceAsStream(name);
		if (in == null) {
			in = new FileInputStream(SEED_DIR + name);
		}
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	User byPhone(String phone) {
		return mUsers.get(phone);
	}

	/** Registers the phone with an empty shop, whose page is under base. */
	User addUser(String phone, String pwd, String base) {
		User user = new User();
		user.id = String.valueOf(++mLastId);
		user.phone = phone;
		user.pwd = pwd;
		user.shop = new Shop();
		user.shop.id = String.valueOf(++mLastId);
		user.shop.name = "我的小店";
		user.shop.shopUrl = base + "/shop/" + user.shop.id;
		mUsers.put(phone, user);
		return user;
	}

	/** Makes a new code for the phone and purpose, and "sends" it: the log line stands in for the SMS. */
	void sendCode(String purpose, String phone) {
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mCodes.put(purpose + ":" + phone, code);
		ApiServer.LOG.info("SMS to " + phone + ": " + code);
	}

	boolean checkCode(String purpose, String phone, String code) {
		return code.equals(mCodes.get(purpose + ":" + phone));
	}

	void dropCode(String purpose, String phone) {
		mCodes.remove(purpose + ":" + phone);
	}

	String openSession(User user) {
		String id = UUID.randomUUID().toString().replace("-", "");
		mSessions.put(id, user);
		return id;
	}

	User sessionUser(String sessionId) {
		return sessionId == null ? null : mSessions.get(sessionId);
	}

	void closeSession(String sessionId) {
		if (sessionId != null) {
			mSessions.remove(sessionId);
		}
	}
}

package stubserver;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the backend's database, in memory: users with their shops, sessions and SMS codes,
 * images and page templates, seeded from seed.json
 * (on the class path, else stubs/stubserver/seed.json under the working folder).
 */
final class Store {

	private static final String DIR = "stubs/stubserver/";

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
		IncomeApi.Income income = new IncomeApi.Income();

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
		String bulletin;
		String wechat;
		/** The area: its zones' ids and its text. */
		String provinceId;
		String cityId;
		String location;
		/** Whether postage is charged, how much, and the rule shown to buyers. */
		boolean selectShipping;
		String postage;
		String shippingRule;
		/** A supplier's products are offered on the Sales tab for other shops to distribute. */
		boolean supplier;
		/** The product categories, in the shop's order. */
		List<Category> categories = new ArrayList<Category>();
		/** The id of the page's template; null: the first. */
		String templateId;
		/** Visits of the shop's page by day (yyyy-MM-dd). */
		transient Map<String, Integer> visits = new HashMap<String, Integer>();
	}

	/** A product category of a shop. */
	static final class Category {
		String id;
		String name;
	}

	/** A zone of the area picker: the provinces' parentId is "1". */
	static final class Zone {
		String id;
		String parentId;
		String name;
	}

	/** A template of the shop's page. */
	static final class Template {
		String id;
		String name;
	}

	/** An image kept in memory, served at /images/{id}. */
	static final class Image {
		final byte[] bytes;
		final String contentType;

		Image(byte[] bytes, String contentType) {
			this.bytes = bytes;
			this.contentType = contentType;
		}
	}

	private static final class Seed {
		List<User> users;
		List<Template> templates;
		List<Product> products;
		List<Object> banks;
		List<Zone> zones;
		UpdateApi.Release android;
		/** Orders placed at seeding through the buyer calls (OrderApi.seed). */
		List<OrderApi.SeedOrder> orders;
		List<Object> sortTypes;
		List<ActivityApi.Promotion> promotions;
	}

	/** The provinces and their cities. */
	List<Zone> zones;

	/** The banks a payout card can be opened at (IncomeApi). */
	List<Object> banks;

	/** The Sales tab's sorts (title, value) (SalesApi). */
	List<Object> sortTypes;

	/** The newest Android client, with its APK's bytes. */
	UpdateApi.Release android;

	private final Map<String, User> mUsers = new LinkedHashMap<String, User>();
	private final Map<String, User> mSessions = new HashMap<String, User>();
	private final Map<String, String> mCodes = new HashMap<String, String>();
	private final SecureRandom mRandom = new SecureRandom();
	private final List<Product> mProducts = new ArrayList<Product>();
	private int mLastId;
	private final Map<String, Image> mImages = new HashMap<String, Image>();
	/** The page templates, in order. */
	List<Template> templates;
	/** The ids of the default shop pictures, made at start. */
	final List<String> defaultPics = new ArrayList<String>();

	static Store seed() throws IOException {
		InputStream in = open("seed.json");
		if (in == null) {
			throw new FileNotFoundException(DIR + "seed.json");
		}
		Seed seed;
		try {
			seed = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), Seed.class);
		} finally {
			in.close();
		}
		Store store = new Store();
		store.banks = seed.banks;
		store.zones = seed.zones;
		store.android = seed.android;
		store.sortTypes = seed.sortTypes;
		store.android.bytes = open(seed.android.apk).readAllBytes();
		for (User user : seed.users) {
			store.mUsers.put(user.phone, user);
			store.mLastId = Math.max(store.mLastId, Integer.parseInt(user.id));
			if (user.shop != null) {
				store.mLastId = Math.max(store.mLastId, Integer.parseInt(user.shop.id));
				for (Category category : user.shop.categories) {
					store.mLastId = Math.max(store.mLastId, Integer.parseInt(category.id));
				}
			}
		}
		store.templates = seed.templates;
		for (int rgb : new int[] { 0xF4A261, 0x2A9D8F, 0xE76F51 }) {
			store.defaultPics.add(store.putImage(plainPng(rgb), "image/png"));
		}
		for (Product product : seed.products) {
			store.mProducts.add(product);
			store.mLastId = Math.max(store.mLastId, Integer.parseInt(product.id));
		}
		OrderApi.seed(store, seed.orders);
		store.seedPromotions(seed.promotions);
		return store;
	}

	/** A data file beside seed.json: on the class path, else under DIR in the working folder; null when absent. */
	static InputStream open(String name) throws IOException {
		InputStream in = Store.class.getResourceAsStream(name);
		if (in == null && new File(DIR + name).isFile()) {
			in = new FileInputStream(DIR + name);
		}
		return in;
	}

	/** A 720x240 PNG of one colour. */
	private static byte[] plainPng(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(720, 240, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 720; x++) {
			for (int y = 0; y < 240; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	String newId() {
		return String.valueOf(++mLastId);
	}

	/** Keeps the image; answers its id, under which /images/{id} serves it. */
	String putImage(byte[] bytes, String contentType) {
		String id = newId();
		mImages.put(id, new Image(bytes, contentType));
		return id;
	}

	Image image(String id) {
		return mImages.get(id);
	}

	Shop shop(String id) {
		for (User user : mUsers.values()) {
			if (user.shop != null && user.shop.id.equals(id)) {
				return user.shop;
			}
		}
		return null;
	}

	/** The shop's stored products of the category. */
	int countProducts(Shop shop, String categoryId) {
		int count = 0;
		for (Product product : products(shop)) {
			if (product.category != null && String.valueOf(product.category.id).equals(categoryId)) {
				count++;
			}
		}
		return count;
	}

	/** Leaves the shop's products of the category without one. */
	void uncategoriseProducts(Shop shop, String categoryId) {
		for (Product product : products(shop)) {
			if (product.category != null && String.valueOf(product.category.id).equals(categoryId)) {
				product.category = null;
			}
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

	/**
	 * A product of a shop (shopId), under ProductVO's field names, as the product answers send it.
	 * status: ONSALE, INSTOCK or FORSALE; a delayed release is ONSALE with delay and delayAt.
	 */
	static final class Product {
		String id;
		String shopId;
		String name;
		String imgUrl;
		String description;
		String status;
		double price;
		Integer amount;
		Integer sales;
		CategoryRef category;
		String url;
		boolean distribution;
		/** The share of the price a distributing shop earns (HProductVO). */
		double commissionRate;
		/** A distributed copy's supplier shop and product. */
		String sourceShopId;
		String sourceProductId;
		boolean delay;
		boolean freePostage;
		Long delayAt;
		Long onsaleAt;
		Long instockAt;
		Long forsaleAt;
		Long createdAt;
		Long updatedAt;
		List<ProductImage> imgs = new ArrayList<ProductImage>();
		List<Sku> skus = new ArrayList<Sku>();
		/** The description sections (OuerFragment); showModel: above the picture. */
		List<Section> fragments = new ArrayList<Section>();
	}

	/** The category a product is in (CategoryVO's id and name). */
	static final class CategoryRef {
		long id;
		String name;
	}

	static final class ProductImage {
		String imgId;
		String imgUrl;
	}

	static final class Sku {
		String id;
		String spec;
		double price;
		int amount;
	}

	static final class Section {
		String id;
		String name;
		String description;
		boolean showModel;
	}

	/** The shop's products, in stored order (a copy: removing goes through removeProduct). */
	List<Product> products(Shop shop) {
		List<Product> list = new ArrayList<Product>();
		for (Product product : mProducts) {
			if (shop.id.equals(product.shopId)) {
				list.add(product);
			}
		}
		return list;
	}

	/** The shop's product with the id, or null when there is none or it is another shop's. */
	Product product(Shop shop, String id) {
		Product product = product(id);
		return product != null && shop.id.equals(product.shopId) ? product : null;
	}

	/** The product with the id, of any shop, or null. */
	Product product(String id) {
		for (Product product : mProducts) {
			if (product.id.equals(id)) {
				return product;
			}
		}
		return null;
	}

	/** Puts each product's page (url) at base, this server's address as the client reached it. */
	void locateProducts(String base) {
		for (Product product : mProducts) {
			product.url = base + "/product/" + product.id;
		}
	}

	/** The products of the supplier shops, in stored order. */
	List<Product> supplierProducts() {
		List<Product> list = new ArrayList<Product>();
		for (Product product : mProducts) {
			Shop shop = shop(product.shopId);
			if (shop != null && shop.supplier) {
				list.add(product);
			}
		}
		return list;
	}

	void addProduct(Product product) {
		mProducts.add(product);
	}

	void removeProduct(Product product) {
		mProducts.remove(product);
	}

	/** A feedback: "USE" or "ERROR", the text, its user's id (null for a guest) and when it came. */
	static final class Feedback {
		String type;
		String content;
		String userId;
		long time;
	}

	private final List<Feedback> mFeedbacks = new ArrayList<Feedback>();

	void addFeedback(String type, String content, String userId) {
		Feedback feedback = new Feedback();
		feedback.type = type;
		feedback.content = content;
		feedback.userId = userId;
		feedback.time = System.currentTimeMillis();
		mFeedbacks.add(feedback);
		ApiServer.LOG.info("feedback " + type + " from " + (userId == null ? "guest" : userId) + ": " + content);
	}

	/**
	 * An order of a shop (shopId), under OrderVO's field names, as the order answers send it. status:
	 * a name of OrderVO.OrderStatus; seq: its number in the shop (1: the first); createdAt, paidAt: ms.
	 */
	static final class Order {
		String id;
		String shopId;
		String sn;
		long seq;
		String status;
		List<Item> items = new ArrayList<Item>();
		BigDecimal totalFee;
		String imgUrl;
		Address orderAddress;
		String addressDetails;
		String wechat;
		String remark;
		long createdAt;
		Long paidAt;
		String expressCompany;
		String expressNo;
		BigDecimal refundFee;
	}

	/** A line of an order: the product (or SKU) as bought. */
	static final class Item {
		String productId;
		String productName;
		String productImgUrl;
		String skuStr;
		BigDecimal price;
		int amount;
	}

	/** The buyer who receives the order. */
	static final class Address {
		String consignee;
		String phone;
	}

	private final List<Order> mOrders = new ArrayList<Order>();

	/** Stores a new order of the shop with the next id, sn and seq. */
	Order addOrder(Shop shop, Order order) {
		order.id = String.valueOf(++mLastId);
		order.shopId = shop.id;
		order.seq = orders(shop).size() + 1;
		order.sn = "SN" + order.id;
		mOrders.add(order);
		return order;
	}

	/** The shop's orders, in the order they were placed. */
	List<Order> orders(Shop shop) {
		List<Order> list = new ArrayList<Order>();
		for (Order order : mOrders) {
			if (shop.id.equals(order.shopId)) {
				list.add(order);
			}
		}
		return list;
	}

	/** The order with the id, or null. */
	Order order(String id) {
		for (Order order : mOrders) {
			if (order.id.equals(id)) {
				return order;
			}
		}
		return null;
	}

	/** The day of ms, yyyy-MM-dd, as visits are kept. */
	static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	/** Counts a visit of the shop's page today. */
	void countVisit(Shop shop) {
		String day = day(System.currentTimeMillis());
		Integer visits = shop.visits.get(day);
		shop.visits.put(day, visits == null ? 1 : visits + 1);
	}

	int visits(Shop shop, String day) {
		Integer visits = shop.visits.get(day);
		return visits == null ? 0 : visits;
	}

	/** The platform's promotions and the shops' own (ActivityApi), newest last. */
	final List<ActivityApi.Promotion> promotions = new ArrayList<ActivityApi.Promotion>();

	/** Keeps the seeded promotions, their days from now turned into ms. */
	private void seedPromotions(List<ActivityApi.Promotion> seeded) {
		long now = System.currentTimeMillis();
		for (ActivityApi.Promotion p : seeded) {
			p.applyStartAt = now + p.days[0] * ActivityApi.DAY;
			p.applyEndAt = now + p.days[1] * ActivityApi.DAY;
			p.startAt = now + p.days[2] * ActivityApi.DAY;
			p.endAt = now + p.days[3] * ActivityApi.DAY;
			promotions.add(p);
			mLastId = Math.max(mLastId, Integer.parseInt(p.id));
		}
	}
}

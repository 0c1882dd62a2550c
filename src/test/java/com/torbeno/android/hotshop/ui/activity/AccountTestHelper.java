package com.torbeno.android.hotshop.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.hotshop.AppApplication;
import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.broadcasts.LoginUpdateReceiver;
import com.torbeno.android.hotshop.commons.AConstants;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.http.bizInterface.HttpLoader;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ApiServer;

/** The account tests' helpers: the stand-in server in this JVM, its SMS codes, typing, submitting and waiting. */
public final class AccountTestHelper {

	/** The seeded user (stubs/stubserver/seed.json), password "123456". */
	public static final String PHONE = "13800138000";
	public static final String PWD = "123456";

	private static final Pattern SMS = Pattern.compile("SMS to (\\d+): (\\d+)");
	private static final Map<String, String> sCodes = new ConcurrentHashMap<String, String>();
	private static final Logger sServerLog = Logger.getLogger("stubserver");
	private static final List<String> sLog = new CopyOnWriteArrayList<String>();
	/** The counted tasks (noneInFlight) that have not yet run to their end. */
	private static final AtomicInteger sInFlight = new AtomicInteger();

	static {
		sServerLog.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				sLog.add(String.valueOf(record.getMessage()));
				Matcher m = SMS.matcher(String.valueOf(record.getMessage()));
				if (m.matches()) {
					sCodes.put(m.group(1), m.group(2));
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	private AccountTestHelper() {
	}

	/**
	 * Starts the server on a free port with fresh data and points the app at it; returns the port.
	 * Forgets what earlier tests left in the JVM's singletons: the user, the income, and the screens listening for logins.
	 */
	public static int startServer() throws Exception {
		BizCoreDataManager data = BizCoreDataManager.getInstance(RuntimeEnvironment.getApplication());
		data.setUserInfo(null);
		data.setShop(null);
		data.setIncome(null);
		Field receiver = LoginUpdateReceiver.class.getDeclaredField("sInstance");
		receiver.setAccessible(true);
		receiver.set(null, null);
		sCodes.clear();
		sLog.clear();
		int port = ApiServer.start(0);
		AConstants.API_URL = "http://127.0.0.1:" + port;
		return port;
	}

	/**
	 * The rule of each test that runs the app: from the test's start it counts the tasks of the app's HTTP clients
	 * (NetworkClient's and HttpLoader's) and of the image loader, and the test ends only once none is in flight.
	 */
	public static TestRule noneInFlight() {
		return new TestRule() {
			public Statement apply(final Statement test, Description description) {
				return new Statement() {
					public void evaluate() throws Throwable {
						Object[] owners = { AppApplication.getInstance().getClient(), HttpLoader.getDefault(AppApplication.getInstance()) };
						for (Object owner : owners) {
							AsyncHttpClient client = ReflectionHelpers.getField(owner, "mHttpClient");
							client.setThreadPool(CountedExecutor.of(client.getThreadPool()));
						}
						Object engine = ReflectionHelpers.getField(ImageLoader.getInstance(), "engine");
						for (String executor : new String[] { "taskExecutor", "taskExecutorForCachedImages", "taskDistributor" }) {
							ReflectionHelpers.setField(engine, executor, CountedExecutor.of(ReflectionHelpers.<ExecutorService>getField(engine, executor)));
						}
						try {
							test.evaluate();
						} finally {
							waitForNoneInFlight();
						}
					}
				};
			}
		};
	}

	/**
	 * Waits until every request the app sent and every image load it started has ended and its callback has run
	 * on the main looper.
	 */
	public static void waitForNoneInFlight() throws Exception {
		waitUntil("every request and image load to end", new Callable<Boolean>() {
			public Boolean call() {
				// a task posts its callback before it ends: once none is counted, the looper holds them all
				return sInFlight.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
	}

	/** Runs each task on the executor, counted in sInFlight from its submission until it has run. */
	private static final class CountedExecutor extends AbstractExecutorService {
		private final ExecutorService mExecutor;

		private CountedExecutor(ExecutorService executor) {
			mExecutor = executor;
		}

		/** The executor counted (the image loader's outlive a test: they are counted once). */
		static ExecutorService of(ExecutorService executor) {
			return executor instanceof CountedExecutor ? executor : new CountedExecutor(executor);
		}

		public void execute(final Runnable task) {
			sInFlight.incrementAndGet();
			try {
				mExecutor.execute(new Runnable() {
					public void run() {
						try {
							task.run();
						} finally {
							sInFlight.decrementAndGet();
						}
					}
				});
			} catch (RuntimeException e) {
				sInFlight.decrementAndGet();
				throw e;
			}
		}

		public void shutdown() {
			mExecutor.shutdown();
		}

		public List<Runnable> shutdownNow() {
			List<Runnable> dropped = mExecutor.shutdownNow();
			sInFlight.addAndGet(-dropped.size());
			return dropped;
		}

		public boolean isShutdown() {
			return mExecutor.isShutdown();
		}

		public boolean isTerminated() {
			return mExecutor.isTerminated();
		}

		public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
			return mExecutor.awaitTermination(timeout, unit);
		}
	}

	/** Idles the main looper, where the answers arrive, until check holds (at most 5 s). */
	public static void waitUntil(String what, Callable<Boolean> check) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (check.call()) {
				return;
			}
			assertTrue("no " + what + " in time; latest toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * Waits for the Sales tab's first page, which MainActivity loads with the tab beside it; for a guest the tab
	 * then opens RegisterOrLoginActivity once, so a test waits for it before the screens it starts itself.
	 */
	public static void waitForSalesPage(MainActivity main) throws Exception {
		final ListView sales = (ListView) main.findViewById(R.id.home_id_list);
		waitUntil("the Sales tab's first page", new Callable<Boolean>() {
			public Boolean call() {
				return sales.getAdapter() != null
						&& sales.getAdapter().getCount() > sales.getHeaderViewsCount() + sales.getFooterViewsCount();
			}
		});
	}

	/** Taps the Shop tab's button once the shop is known, and opens the screen it starts. */
	public static <T extends Activity> T fromShopTab(int button, Class<T> cls) throws Exception {
		final MainActivity main = open(MainActivity.class, null);
		waitUntil("the shop", new Callable<Boolean>() {
			public Boolean call() {
				return BizCoreDataManager.getInstance(main).getShop() != null;
			}
		});
		main.findViewById(button).performClick();
		return open(cls, waitForActivity(cls));
	}

	/** Waits for the next started activity and checks that it is cls. */
	public static Intent waitForActivity(Class<?> cls) throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil(cls.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Waits for a toast with the text resId (with args) gives. */
	public static void waitForToast(final int resId, final Object... args) throws Exception {
		final String text = RuntimeEnvironment.getApplication().getString(resId, args);
		waitUntil("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until the signed-in user is the one with phone. */
	public static UserInfoVO waitForUser(final String phone) throws Exception {
		waitUntil("user " + phone, new Callable<Boolean>() {
			public Boolean call() {
				UserInfoVO user = BizCoreDataManager.getInstance(RuntimeEnvironment.getApplication()).getUserInfo();
				return user != null && phone.equals(user.getPhone());
			}
		});
		return BizCoreDataManager.getInstance(RuntimeEnvironment.getApplication()).getUserInfo();
	}

	/** The last SMS code the server sent to phone (waits for it). */
	public static String smsCode(final String phone) throws Exception {
		waitUntil("SMS to " + phone, new Callable<Boolean>() {
			public Boolean call() {
				return sCodes.containsKey(phone);
			}
		});
		return sCodes.get(phone);
	}

	/** The server's log lines since startServer that start with prefix (e.g. "GET /common/checkupdate"). */
	public static List<String> serverLog(String prefix) {
		List<String> lines = new ArrayList<String>();
		for (String line : sLog) {
			if (line.startsWith(prefix)) {
				lines.add(line);
			}
		}
		return lines;
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Types into the EditTexts ids[i] the texts[i]. */
	public static void type(Activity activity, int[] ids, String... texts) {
		for (int i = 0; i < ids.length; i++) {
			((EditText) activity.findViewById(ids[i])).setText(texts[i]);
		}
	}

	/** Clicks the top bar's right nav (how the account screens submit), after forgetting earlier toasts. */
	public static void submit(Activity activity) {
		ShadowToast.reset();
		activity.findViewById(R.id.top_id_right_nav).performClick();
	}

	/** The shown text view (or button) with text under root, or null. */
	public static TextView find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the shown button with text under root. */
	public static void click(View root, String text) {
		assertTrue("no " + text, find(root, text).performClick());
	}

	/** Hands the closed screen's result (code and data) to the screen that started it with intent. */
	public static void handBack(Activity starter, Intent intent, Activity closed) {
		assertTrue(closed.isFinishing());
		shadowOf(starter).receiveResult(intent, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
	}

	/** Logs in as phone through LoginActivity, which then closes (onDestroy, as after finish on a device). */
	public static UserInfoVO login(String phone, String pwd) throws Exception {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		type(login, new int[] { R.id.login_id_phone, R.id.login_id_pwd }, phone, pwd);
		submit(login);
		UserInfoVO user = waitForUser(phone);
		assertTrue(login.isFinishing());
		controller.pause().stop().destroy();
		return user;
	}
}

package com.brivazo.tt.imlib;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.brivazo.tt.TTConfiguration;
import com.brivazo.tt.TTManager;
import com.brivazo.tt.bean.IMUser;
import com.brivazo.tt.imlib.service.IMService;
import com.brivazo.tt.log.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Logs in to the IM server over one TCP connection (protocol: IMPacket) and keeps the login state.
 * Connecting and writing run on one background thread, reading on another; what they read is handled
 * on the main thread.
 */
public class IMLoginManager {
	private static final int			CONNECT_TIMEOUT	= 5000;
	private static final int			LOGIN_TIMEOUT	= 10000;
	private static final IMLoginManager	sInstance		= new IMLoginManager();

	private final Logger				logger			= Logger.getLogger(IMLoginManager.class);
	private final Gson					mGson			= new GsonBuilder().disableHtmlEscaping().create();
	private final ExecutorService		mExecutor		= Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "tt-im-writer");
			thread.setDaemon(true);
			return thread;
		}
	});
	private IMService					mService;
	private Handler						mHandler;
	private String						mUserId;
	private String						mPassword;
	private IMUser						mLoginUser;
	// The connection in use; null when none. Lines and closes of an older one are ignored.
	private volatile Link				mLink;
	private volatile boolean			mLoginOK;

	public static IMLoginManager instance() {
		return sInstance;
	}

	/** Called by IMService.onCreate: broadcasts and received messages go through the service. */
	public void init(IMService service) {
		mService = service;
		mHandler = new Handler(Looper.getMainLooper());
	}

	public boolean isLoginOK() {
		return mLoginOK;
	}

	public IMUser getLoginUser() {
		return mLoginUser;
	}

	/** Connects and logs in; the result comes as ACTION_LOGIN_RESULT. */
	public void login(String userId, String password) {
		mUserId = userId;
		mPassword = password;
		connect();
	}

	/** Logs in again with the last user, unless logged in, logging in, or logged out. */
	void relogin() {
		if (!mLoginOK && mLink == null && mUserId != null) {
			connect();
		}
	}

	/** Closes the connection and forgets the user and the recent sessions. */
	public void logOut() {
		mUserId = null;
		mPassword = null;
		mLoginUser = null;
		mLoginOK = false;
		closeLink();
		if (mService != null) {
			mService.getRecentSessionManager().clear();
		}
	}

	/** Queues one packet for the server; false when not logged in. */
	boolean send(IMPacket packet) {
		final Link link = mLink;
		if (!mLoginOK || link == null) {
			return false;
		}
		final String line = mGson.toJson(packet);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				link.write(line);
			}
		});
		return true;
	}

	private void connect() {
		if (mService == null) {
			logger.e("login#IMService is not created, no login");
			return;
		}
		closeLink();
		TTConfiguration conf = TTManager.getInstance().getConfiguration();
		IMPacket packet = new IMPacket();
		packet.cmd = "login";
		packet.userId = mUserId;
		packet.password = mPassword;
		Link link = new Link(conf.getLoginServerIP(), conf.getLoginServerPort(), mGson.toJson(packet));
		mLink = link;
		logger.d("login#connect %s:%d", conf.getLoginServerIP(), conf.getLoginServerPort());
		IMActions.send(mService, new Intent(IMActions.ACTION_DOING_LOGIN));
		mExecutor.execute(link);
	}

	private void closeLink() {
		final Link link = mLink;
		mLink = null;
		if (link != null) {
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					link.close();
				}
			});
		}
	}

	private void onLine(Link link, String line) {
		if (link != mLink) {
			return;
		}
		IMPacket packet;
		try {
			packet = mGson.fromJson(line, IMPacket.class);
		} catch (JsonParseException e) {
			logger.e("login#bad line from server: %s", line);
			return;
		}
		if (packet == null) {
			return;
		}
		if ("login".equals(packet.cmd)) {
			int result = packet.result == null ? -1 : packet.result;
			if (result == 0) {
				mLoginOK = true;
				mLoginUser = new IMUser(mUserId);
				sendLoginResult(IMActions.LOGIN_OK, 0);
			} else {
				closeLink();
				sendLoginResult(IMActions.LOGIN_ERROR_REFUSED, result);
			}
		} else if ("msg".equals(packet.cmd) && mLoginOK) {
			mService.getMessageManager().onReceive(packet);
		}
	}

	private void onClosed(Link link) {
		if (link != mLink) {
			return;
		}
		mLink = null;
		if (mLoginOK) {
			mLoginOK = false;
			IMActions.send(mService, new Intent(IMActions.ACTION_SERVER_DISCONNECTED));
		} else {
			sendLoginResult(IMActions.LOGIN_ERROR_CONNECT, 0);
		}
	}

	private void sendLoginResult(int errorCode, int serverCode) {
		logger.d("login#result %d, server %d", errorCode, serverCode);
		Intent intent = new Intent(IMActions.ACTION_LOGIN_RESULT);
		intent.putExtra(IMActions.EXTRA_LOGIN_ERROR_CODE, errorCode);
		intent.putExtra(IMActions.EXTRA_MSG_SERVER_ERROR_CODE, serverCode);
		IMActions.send(mService, intent);
	}

	/** One connection: run() connects and sends the login line, then a thread reads until it closes. */
	private class Link implements Runnable {
		private final String	mHost;
		private final int		mPort;
		private final String	mLoginLine;
		private final Socket	mSocket	= new Socket();
		private Writer			mOut;

		Link(String host, int port, String loginLine) {
			mHost = host;
			mPort = port;
			mLoginLine = loginLine;
		}

		@Override
		public void run() {
			try {
				mSocket.connect(new InetSocketAddress(mHost, mPort), CONNECT_TIMEOUT);
				mSocket.setSoTimeout(LOGIN_TIMEOUT);
				mOut = new OutputStreamWriter(mSocket.getOutputStream(), "UTF-8");
				final BufferedReader in = new BufferedReader(new InputStreamReader(
						mSocket.getInputStream(), "UTF-8"));
				Thread reader = new Thread(new Runnable() {
					@Override
					public void run() {
						read(in);
					}
				}, "tt-im-reader");
				reader.setDaemon(true);
				reader.start();
				write(mLoginLine);
			} catch (IOException e) {
				logger.e("login#connect failed: %s", e);
				close();
				postClosed();
			}
		}

		void write(String line) {
			try {
				mOut.write(line + "\n");
				mOut.flush();
			} catch (IOException e) {
				// The reader then ends and reports the close.
				logger.e("login#write failed: %s", e);
				close();
			}
		}

		void close() {
			try {
				mSocket.close();
			} catch (IOException e) {
				// already closed
			}
		}

		private void read(BufferedReader in) {
			try {
				String line;
				while ((line = in.readLine()) != null) {
					// The login answer came: from now on the connection may stay quiet.
					mSocket.setSoTimeout(0);
					final String l = line;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							onLine(Link.this, l);
						}
					});
				}
			} catch (IOException e) {
				logger.d("login#connection ended: %s", e);
			}
			close();
			postClosed();
		}

		private void postClosed() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onClosed(Link.this);
				}
			});
		}
	}
}

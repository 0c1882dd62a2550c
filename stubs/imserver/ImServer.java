package imserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Stand-in for the IM server that the TT library (com.brivazo.tt) logs in to. It speaks the protocol
 * described in com.brivazo.tt.imlib.IMPacket (JSON lines over TCP): a login whose password is
 * MD5(userId + "_IMVER_1") is accepted (0), any other refused (1) and closed; a newer login of a user
 * replaces its older connection; a message goes to its "to" with the sender's name and avatar, or waits
 * for that user's login. Each login and message is logged (logger "imserver"). Run: mvn -B -q compile
 * exec:java -Dexec.mainClass=imserver.ImServer [-Dexec.args=PORT], on the loopback address, port 8008 by
 * default.
 */
public class ImServer {

	public static final int DEFAULT_PORT = 8008;
	/** Held here so that a handler a test adds to the logger stays on it. */
	static final Logger LOG = Logger.getLogger("imserver");

	private static ImServer sServer;

	private final ServerSocket mSocket;
	private final Thread mAcceptor;
	private final List<Conn> mConns = new ArrayList<Conn>();
	private final Map<String, Conn> mOnline = new HashMap<String, Conn>();
	private final Map<String, List<JsonObject>> mWaiting = new HashMap<String, List<JsonObject>>();

	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		LOG.info("listening on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port);
		sServer.mAcceptor.join();
	}

	/** Stops the running server, if any, and starts an empty one on the loopback address (0: a free port). */
	public static synchronized int start(int port) throws IOException {
		stop();
		sServer = new ImServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
		return sServer.mSocket.getLocalPort();
	}

	/** Stops the server and closes every connection, as a server going away does. */
	public static synchronized void stop() {
		if (sServer != null) {
			sServer.close();
			sServer = null;
		}
	}

	/** The password the server accepts for userId: MD5(userId + "_IMVER_1") in lower-case hex. */
	public static String password(String userId) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest((userId + "_IMVER_1").getBytes("UTF-8"))) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private ImServer(ServerSocket socket) {
		mSocket = socket;
		mAcceptor = new Thread(new Runnable() {
			public void run() {
				accept();
			}
		}, "imserver");
		mAcceptor.setDaemon(true);
		mAcceptor.start();
	}

	private void accept() {
		try {
			while (true) {
				final Conn conn = new Conn(mSocket.accept());
				synchronized (this) {
					mConns.add(conn);
				}
				Thread reader = new Thread(new Runnable() {
					public void run() {
						serve(conn);
					}
				}, "imserver-conn");
				reader.setDaemon(true);
				reader.start();
			}
		} catch (IOException closed) {
			// stopped
		}
	}

	private synchronized void close() {
		try {
			mSocket.close();
		} catch (IOException e) {
			// already closed
		}
		for (Conn conn : mConns) {
			conn.close();
		}
		LOG.info("stopped");
	}

	/** Reads the connection's lines: first a login, then messages, until it closes. */
	private void serve(Conn conn) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.socket.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				JsonObject packet = JsonParser.parseString(line).getAsJsonObject();
				String cmd = text(packet, "cmd");
				if (conn.userId == null && !("login".equals(cmd) && login(conn, packet))) {
					break;
				} else if (conn.userId != null && "msg".equals(cmd)) {
					relay(conn, packet);
				}
			}
		} catch (Exception e) {
			// closed, or a line that is no JSON object: the connection ends
		}
		conn.close();
		synchronized (this) {
			mConns.remove(conn);
			if (conn.userId != null && mOnline.get(conn.userId) == conn) {
				mOnline.remove(conn.userId);
				LOG.info("logout " + conn.userId);
			}
		}
	}

	private synchronized boolean login(Conn conn, JsonObject packet) {
		String userId = text(packet, "userId");
		boolean ok = userId != null && password(userId).equals(text(packet, "password"));
		conn.send("{\"cmd\":\"login\",\"result\":" + (ok ? 0 : 1) + "}");
		if (!ok) {
			LOG.info("login " + userId + " refused");
			return false;
		}
		conn.userId = userId;
		conn.name = text(packet, "name");
		conn.avatar = text(packet, "avatar");
		Conn older = mOnline.put(userId, conn);
		if (older != null) {
			older.close();
		}
		List<JsonObject> waiting = mWaiting.remove(userId);
		LOG.info("login " + userId + " accepted"
				+ (waiting == null ? "" : ", " + waiting.size() + " waiting messages relayed"));
		if (waiting != null) {
			for (JsonObject msg : waiting) {
				conn.send(msg.toString());
			}
		}
		return true;
	}

	private synchronized void relay(Conn from, JsonObject msg) {
		String to = text(msg, "to");
		msg.addProperty("from", from.userId);
		if (from.name != null) {
			msg.addProperty("name", from.name);
		}
		if (from.avatar != null) {
			msg.addProperty("avatar", from.avatar);
		}
		Conn target = mOnline.get(to);
		LOG.info("msg " + from.userId + " -> " + to + ": " + text(msg, "content")
				+ (target == null ? " (waits for its login)" : ""));
		if (target != null) {
			target.send(msg.toString());
		} else if (to != null) {
			if (!mWaiting.containsKey(to)) {
				mWaiting.put(to, new ArrayList<JsonObject>());
			}
			mWaiting.get(to).add(msg);
		}
	}

	private static String text(JsonObject packet, String key) {
		return packet.has(key) && !packet.get(key).isJsonNull() ? packet.get(key).getAsString() : null;
	}

	/** One client connection and the user logged in on it. */
	private static final class Conn {
		final Socket socket;
		String userId;
		String name;
		String avatar;

		Conn(Socket socket) {
			this.socket = socket;
		}

		synchronized void send(String line) {
			try {
				Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
				out.write(line + "\n");
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}

package imserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for a buyer's chat app (runs and tests only): logs in to the IM server (ImServer) as a named
 * buyer, sends texts to the seller (images and cards are texts with MessageSplitHeler's markers) and hands
 * over the messages it receives. Run: mvn -B -q compile exec:java -Dexec.mainClass=imserver.BuyerClient
 * -Dexec.args="BUYER_ID NAME SELLER_ID TEXT..."; it prints what comes back until a minute passes quietly.
 */
public class BuyerClient {

	private final Socket mSocket;
	private final Writer mOut;
	private final BlockingQueue<JsonObject> mReceived = new LinkedBlockingQueue<JsonObject>();

	public static void main(String[] args) throws Exception {
		BuyerClient buyer = new BuyerClient(ImServer.DEFAULT_PORT, args[0], args[1]);
		for (int i = 3; i < args.length; i++) {
			buyer.send(args[2], args[i]);
			System.out.println("sent to " + args[2] + ": " + args[i]);
		}
		JsonObject msg;
		while ((msg = buyer.receive(60000)) != null) {
			System.out.println("from " + msg.get("from").getAsString() + ": " + msg.get("content").getAsString());
		}
		buyer.close();
	}

	/** Connects to the server on this machine's loopback port and logs in; an IOException when refused. */
	public BuyerClient(int port, String buyerId, String name) throws IOException {
		mSocket = new Socket(InetAddress.getLoopbackAddress(), port);
		mOut = new OutputStreamWriter(mSocket.getOutputStream(), "UTF-8");
		JsonObject login = new JsonObject();
		login.addProperty("cmd", "login");
		login.addProperty("userId", buyerId);
		login.addProperty("password", ImServer.password(buyerId));
		login.addProperty("name", name);
		write(login);
		final BufferedReader in = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), "UTF-8"));
		String answer = in.readLine();
		if (answer == null || JsonParser.parseString(answer).getAsJsonObject().get("result").getAsInt() != 0) {
			close();
			throw new IOException("login of " + buyerId + " refused: " + answer);
		}
		Thread reader = new Thread(new Runnable() {
			public void run() {
				try {
					String line;
					while ((line = in.readLine()) != null) {
						mReceived.add(JsonParser.parseString(line).getAsJsonObject());
					}
				} catch (IOException closed) {
					// the connection ended
				}
			}
		}, "buyer-client");
		reader.setDaemon(true);
		reader.start();
	}

	/** Sends content as a text message (type 1) to the user to. */
	public void send(String to, String content) throws IOException {
		JsonObject msg = new JsonObject();
		msg.addProperty("cmd", "msg");
		msg.addProperty("to", to);
		msg.addProperty("type", 1);
		msg.addProperty("content", content);
		msg.addProperty("time", System.currentTimeMillis() / 1000);
		write(msg);
	}

	/** The next message received ({"from", "content", ...}), waiting at most timeoutMillis; null if none came. */
	public JsonObject receive(long timeoutMillis) throws InterruptedException {
		return mReceived.poll(timeoutMillis, TimeUnit.MILLISECONDS);
	}

	public void close() throws IOException {
		mSocket.close();
	}

	private synchronized void write(JsonObject packet) throws IOException {
		mOut.write(packet + "\n");
		mOut.flush();
	}
}

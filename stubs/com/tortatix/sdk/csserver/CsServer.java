/*
 * Stand-in for the customer-service server (outside this project), for runs and tests on this machine: it
 * listens on free ports of a host given as a setting (loopback), a queue socket and an XMPP endpoint (XmppEndpoint).
 * Queue protocol, one JSON line per packet {"code":C,"msg":M,"status":S,"content":{...}}:
 *  -100 confirm (the client answers {"code":-100}); 100 check code (content.text: the client answers
 *  {"name":Base64(AES(key = last 16 characters of text, {"count":appId})),"value":"1.0"}, checked against this
 *  server's app id, a mismatch answers code 1); 200 asks the customer info (the client answers with it);
 *  300 waiting; 400 notice (content.text: the queue position); then, once the agent is free, -100 confirm and
 *  500 with a HelperInfo (content) pointing at the XMPP endpoint, whose chat login must echo that ticket.
 */
package com.tortatix.sdk.csserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CsServer {
	interface Handler {
		void serve(Socket socket) throws Exception;
	}

	private final String host;
	private final int appId;
	private final ServerSocket queueSocket;
	private final XmppEndpoint xmpp;
	private final Map<String, JsonObject> tickets = new ConcurrentHashMap<String, JsonObject>();
	private final Object lock = new Object();
	private boolean agentFree = true;
	private int waiting;
	private int ticketCount;

	public CsServer(String host, int appId) throws IOException {
		this.host = host;
		this.appId = appId;
		queueSocket = new ServerSocket(0, 50, InetAddress.getByName(host));
		xmpp = new XmppEndpoint(this, host);
		listen(queueSocket, this::serveQueue);
	}

	public int getQueuePort() {
		return queueSocket.getLocalPort();
	}

	/** While the agent is busy, queued customers wait after the 400 notice. */
	public void setAgentFree(boolean free) {
		synchronized (lock) {
			agentFree = free;
			lock.notifyAll();
		}
	}

	/** The agent goes offline: every chat gets its unavailable presence. */
	public void agentOffline() {
		xmpp.agentOffline();
	}

	/** Whether the XMPP endpoint offers TLS (it does unless a test turns it off). */
	public void setTlsOffered(boolean offered) {
		xmpp.tlsOffered = offered;
	}

	/** Another user of the server (another agent, the admin) writes to every customer in a chat. */
	public void messageFrom(String user, String text) {
		xmpp.messageFrom(user, text);
	}

	public void close() throws IOException {
		queueSocket.close();
		xmpp.close();
	}

	static void listen(final ServerSocket server, final Handler handler) {
		Thread acceptor = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					final Socket socket = server.accept();
					new Thread(() -> {
						try (Socket s = socket) {
							handler.serve(s);
						} catch (Exception e) {
							// the client went away
						}
					}).start();
				} catch (IOException e) {
					// closed
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void serveQueue(Socket socket) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		if (!confirm(in, out)) {
			return;
		}
		String key = UUID.randomUUID().toString().replace("-", "");
		send(out, 0, null, 100, text(key));
		JsonObject payload = JsonParser.parseString(in.readLine()).getAsJsonObject();
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.substring(key.length() - 16).getBytes(StandardCharsets.UTF_8), "AES"));
		String count = new String(cipher.doFinal(Base64.getDecoder().decode(payload.get("name").getAsString())), StandardCharsets.UTF_8);
		if (JsonParser.parseString(count).getAsJsonObject().get("count").getAsInt() != appId) {
			send(out, 1, "check code mismatch", 0, null);
			while (in.readLine() != null) {
			}
			return;
		}
		send(out, 0, null, 200, null);
		JsonObject customer = JsonParser.parseString(in.readLine()).getAsJsonObject();
		send(out, 0, null, 300, null);
		int ticket;
		synchronized (lock) {
			send(out, 0, null, 400, text(customer.get("domain").getAsString() + "，您前面还有" + waiting++ + "位玩家"));
			while (!agentFree) {
				lock.wait();
			}
			waiting--;
			ticket = ++ticketCount;
		}
		if (!confirm(in, out)) {
			return;
		}
		JsonObject helper = new JsonObject();
		helper.addProperty("nickName", "客服" + ticket);
		helper.addProperty("opJid", "agent" + ticket);
		helper.addProperty("domain", host);
		helper.addProperty("port", xmpp.getPort());
		helper.addProperty("workOrderId", ticket);
		helper.addProperty("img", "agent" + ticket + ".png");
		helper.addProperty("auth", UUID.randomUUID().toString());
		helper.addProperty("timeStamp", System.currentTimeMillis());
		helper.addProperty("clientJid", "c" + customer.get("nickName").getAsString() + "_" + ticket);
		tickets.put(helper.get("clientJid").getAsString(), helper);
		send(out, 0, null, 500, helper);
		while (in.readLine() != null) {
		}
	}

	/** Sends a confirm and reads the answer; false when the client has given up instead. */
	private boolean confirm(BufferedReader in, Writer out) throws IOException {
		send(out, 0, null, -100, null);
		String answer = in.readLine();
		return answer != null && JsonParser.parseString(answer).getAsJsonObject().get("code").getAsInt() == -100;
	}

	private static JsonObject text(String text) {
		JsonObject content = new JsonObject();
		content.addProperty("text", text);
		return content;
	}

	private static void send(Writer out, int code, String msg, int status, JsonObject content) throws IOException {
		JsonObject packet = new JsonObject();
		packet.addProperty("code", code);
		if (msg != null) {
			packet.addProperty("msg", msg);
		}
		packet.addProperty("status", status);
		if (content != null) {
			packet.add("content", content);
		}
		out.write(packet + "\r\n");
		out.flush();
	}

	/** The ticket a chat login names, when its request echoes the ticket's time stamp and image and this app id. */
	JsonObject login(String clientJid, String request) {
		JsonObject ticket = tickets.get(clientJid);
		JsonObject req = JsonParser.parseString(request).getAsJsonObject();
		if (ticket != null && Objects.equals(ticket.get("timeStamp"), req.get("timeStamp"))
				&& Objects.equals(ticket.get("img"), req.get("img")) && new JsonPrimitive(appId).equals(req.get("appId"))) {
			return ticket;
		}
		return null;
	}
}

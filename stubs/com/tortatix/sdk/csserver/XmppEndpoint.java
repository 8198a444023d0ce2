/*
 * Stand-in for the customer-service server's XMPP endpoint (outside this project): a minimal XMPP server that
 * Smack 3.2.1 accepts, without SASL: stream and features, STARTTLS (required; its key and certificate come from
 * the keystore that the javax.net.ssl.keyStore and javax.net.ssl.keyStorePassword properties name; a test can
 * turn the offer off), non-SASL login (jabber:iq:auth) checked against the queue's ticket, roster get/set (the
 * agent is the one contact), presence (a subscription is answered by the agent's presence) and messages: the
 * ticket's agent answers each message that has a body with a text made from it, and can go offline (unavailable
 * presence); another user of the server can write to each customer.
 */
package com.tortatix.sdk.csserver;

import com.google.gson.JsonObject;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Serves customer chats on a free port of the host, each connection on its own thread through
 * serve, which swaps stream headers, optionally moves the socket to TLS and restarts the stream,
 * then reads each top-level stanza into an El tree and answers it in handle. A session is added to
 * the shared sessions list only after its jabber:iq:auth login matches a queue ticket through
 * CsServer.login, and it is removed when serve returns or fails; agentOffline and messageFrom push
 * a stanza to every listed session. Presence and message stanzas get no answer while the session
 * has no ticket.
 */
class XmppEndpoint {
	private static class El {
		String name;
		String text = "";
		Map<String, String> attrs = new HashMap<String, String>();
		List<El> kids = new ArrayList<El>();

		String attr(String key) {
			return attrs.containsKey(key) ? attrs.get(key) : "";
		}

		String kidText(String kidName) {
			for (El kid : kids) {
				if (kid.name.equals(kidName)) {
					return kid.text;
				}
			}
			return null;
		}
	}

	private class Session {
		Writer out;
		String jid;
		JsonObject ticket;
		int answers;

		synchronized void send(String xml) throws IOException {
			out.write(xml);
			out.flush();
		}

		String agent() {
			return ticket.get("opJid").getAsString() + "@" + domain;
		}
	}

	private final CsServer server;
	private final String domain;
	private final ServerSocket socket;
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	volatile boolean tlsOffered = true;

	XmppEndpoint(CsServer server, String host) throws IOException {
		this.server = server;
		this.domain = host;
		socket = new ServerSocket(0, 50, InetAddress.getByName(host));
		CsServer.listen(socket, this::serve);
	}

	int getPort() {
		return socket.getLocalPort();
	}

	void close() throws IOException {
		socket.close();
	}

	void agentOffline() {
		toEachChat(session -> "<presence type='unavailable' from='" + session.agent() + "/agent' to='" + session.jid + "'/>");
	}

	void messageFrom(String user, String text) {
		toEachChat(session -> "<message type='chat' from='" + user + "@" + domain + "/desk' to='" + esc(session.jid) + "'><body>"
				+ esc(text) + "</body></message>");
	}

	private void toEachChat(Function<Session, String> stanza) {
		for (Session session : sessions) {
			try {
				session.send(stanza.apply(session));
			} catch (IOException e) {
				// that chat has ended
			}
		}
	}

	private void serve(Socket client) throws Exception {
		Session session = new Session();
		String auth = "<auth xmlns='http://jabber.org/features/iq-auth'/>";
		boolean tls = tlsOffered;
		XmlPullParser parser = openStream(session, client, tls ? "<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'><required/></starttls>" : auth);
		if (tls) {
			while (parser.next() != XmlPullParser.START_TAG) { // the client's starttls
			}
			session.send("<proceed xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
			SSLSocket secure = (SSLSocket) tlsContext().getSocketFactory().createSocket(client, null, client.getPort(), true);
			secure.setUseClientMode(false);
			parser = openStream(session, secure, auth);
		}
		try {
			for (int event = parser.next(); event != XmlPullParser.END_TAG && event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					handle(session, read(parser));
				}
			}
		} finally {
			sessions.remove(session);
		}
	}

	/** Waits for the client's stream header and answers with this server's header and features. */
	private XmlPullParser openStream(Session session, Socket socket, String features) throws Exception {
		session.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		while (parser.next() != XmlPullParser.START_TAG) {
		}
		session.send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
				+ " id='" + Integer.toHexString(System.identityHashCode(session)) + "' from='" + domain + "' version='1.0'>"
				+ "<stream:features>" + features + "</stream:features>");
		return parser;
	}

	private static SSLContext tlsContext() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	private static El read(XmlPullParser parser) throws Exception {
		El el = new El();
		el.name = parser.getName();
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			el.attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				el.kids.add(read(parser));
			} else if (event == XmlPullParser.TEXT) {
				el.text += parser.getText();
			}
		}
		return el;
	}

	private void handle(Session session, El stanza) throws IOException {
		String type = stanza.attr("type");
		if (stanza.name.equals("iq") && (type.equals("get") || type.equals("set"))) {
			El query = stanza.kids.isEmpty() ? new El() : stanza.kids.get(0);
			String ns = query.attr("xmlns");
			String child = "";
			String to = "";
			if (ns.equals("jabber:iq:auth") && type.equals("get")) {
				child = "<query xmlns='jabber:iq:auth'><username>" + esc(query.kidText("username")) + "</username><password/><resource/></query>";
			} else if (ns.equals("jabber:iq:auth")) {
				session.ticket = server.login(query.kidText("username"), query.kidText("password"));
				if (session.ticket == null) {
					session.send("<iq type='error' id='" + stanza.attr("id") + "'><error code='401' type='auth'>"
							+ "<not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
					return;
				}
				session.jid = query.kidText("username") + "@" + domain + "/" + query.kidText("resource");
				to = " to='" + esc(session.jid) + "'";
				sessions.add(session);
			} else if (ns.equals("jabber:iq:roster") && type.equals("get")) {
				child = "<query xmlns='jabber:iq:roster'><item jid='" + session.agent() + "' name='"
						+ esc(session.ticket.get("nickName").getAsString()) + "' subscription='both'/></query>";
			}
			// Any get or set that no branch matched, such as a roster set, gets an empty result
			// here: nothing is stored and no roster push follows, unlike an XMPP server under RFC
			// 6121, which pushes each roster change.
			session.send("<iq type='result' id='" + stanza.attr("id") + "'" + to + ">" + child + "</iq>");
		} else if (stanza.name.equals("presence") && type.equals("subscribe") && session.ticket != null) {
			session.send("<presence type='subscribed' from='" + session.agent() + "' to='" + esc(session.jid) + "'/>"
					+ "<presence from='" + session.agent() + "/agent' to='" + esc(session.jid) + "'/>");
		} else if (stanza.name.equals("message") && stanza.kidText("body") != null && session.ticket != null) {
			String thread = stanza.kidText("thread");
			session.send("<message type='chat' id='answer" + (++session.answers) + "' from='" + session.agent() + "/agent' to='" + esc(session.jid) + "'>"
					+ (thread == null ? "" : "<thread>" + esc(thread) + "</thread>")
					+ "<body>" + esc("收到您的消息：" + stanza.kidText("body")) + "</body><request xmlns='urn:xmpp:receipts'/></message>");
		}
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}
}

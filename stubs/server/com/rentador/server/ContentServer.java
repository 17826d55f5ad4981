/*
 * Stand-in for the app's content server, which can't be had here: an in-process HTTPS server on
 * 127.0.0.1:443 (stubs/hosts points api.example at it, and api.example.p12 holds its certificate,
 * which the test JVM trusts) that answers every endpoint the app calls
 * from catalog.xml and the media files beside it. Sign-in and billing are plain stand-ins: any
 * device id signs in, and a purchase or subscription with the right PIN is declined as unpaid
 * unless a test's own call to approvePayments() allows it.
 */
package com.rentador.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ContentServer {

	/** What the server keeps for one device. */
	static class Device {
		String pin = null;
		String expirationDate = "";
		final Set<String> bought = new LinkedHashSet<String>();
	}

	private final Document catalog;
	private final Map<String, Device> devices = new HashMap<String, Device>();
	private final Map<String, Device> sessions = new HashMap<String, Device>();
	private final Map<String, KeyPair> keys = new HashMap<String, KeyPair>();
	private boolean paymentsApproved = false;
	private HttpsServer http;

	public ContentServer() throws Exception {
		catalog = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(resource("catalog.xml"));
	}

	public void start() throws Exception {
		char[] password = "standin".toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(resource("api.example.p12"), password);
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		http = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		http.setHttpsConfigurator(new HttpsConfigurator(tls));
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** Lets the billing stand-in take payments; only a test calls it. */
	public synchronized void approvePayments() {
		paymentsApproved = true;
	}

	private static InputStream resource(String name) {
		return ContentServer.class.getClassLoader().getResourceAsStream(name);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		try {
			if (path.startsWith("/media/")) {
				InputStream in = resource(path.substring(1));
				if (in == null) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				body = in.readAllBytes();
				in.close();
			} else {
				Map<String, List<String>> params = parseForm(exchange.getRequestBody().readAllBytes());
				body = ("<response>" + answer(path.substring(path.lastIndexOf('/') + 1), params)
						+ "</response>").getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			body = ("<response>" + err(500, e.toString()) + "</response>").getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, List<String>> parseForm(byte[] form) {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		for (String pair : new String(form, StandardCharsets.UTF_8).split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			params.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
		}
		return params;
	}

	private static String param(Map<String, List<String>> params, String name) {
		List<String> values = params.get(name);
		return values == null ? "" : values.get(0);
	}

	private synchronized String answer(String endpoint, Map<String, List<String>> params) throws Exception {
		if ("auth".equals(endpoint)) {
			String sessionId = UUID.randomUUID().toString();
			sessions.put(sessionId, devices.computeIfAbsent(param(params, "uniqueid"), k -> new Device()));
			return "<auth session_id=\"" + sessionId + "\"/>" + err(200, "OK");
		}
		String sessionId = param(params, "session_id");
		Device device = sessions.get(sessionId);
		if (device == null)
			return err(401, "Not signed in");
		switch (endpoint) {
		case "get_secure_key": {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			KeyPair pair = generator.generateKeyPair();
			keys.put(sessionId, pair);
			RSAPublicKey key = (RSAPublicKey) pair.getPublic();
			return "<rsa><n>" + key.getModulus().toString(16) + "</n><e>"
					+ key.getPublicExponent().toString(16) + "</e></rsa>" + err(200, "OK");
		}
		case "categories_list_by_status":
			return categoriesList(param(params, "status_id"));
		case "content_list":
			return articlesList(device, param(params, "category_id"), param(params, "status_id"));
		case "article_data":
			return articleData(device, param(params, "article_id"));
		case "save_card":
			return saveCard(sessionId, device, param(params, "card"));
		case "check_pin":
			return pinMatches(sessionId, device, param(params, "pin")) ? err(200, "OK") : err(400, "Wrong password");
		case "buy_article": {
			String result = charge(sessionId, device, param(params, "pin"));
			if (result != null)
				return result;
			device.bought.add(param(params, "article_id"));
			return err(200, "The article is yours");
		}
		case "subscribe": {
			String result = charge(sessionId, device, param(params, "pin"));
			if (result != null)
				return result;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Calendar expiry = Calendar.getInstance();
			if (subscribed(device))
				expiry.setTime(format.parse(device.expirationDate));
			expiry.add(Calendar.MONTH, 1);
			device.expirationDate = format.format(expiry.getTime());
			return "<expiration_date>" + device.expirationDate + "</expiration_date>" + err(200, "Subscribed");
		}
		case "subscription_expiration":
			return "<expiration_date>" + device.expirationDate + "</expiration_date>" + err(200, "OK");
		case "delete_bought_content": {
			List<String> ids = params.get("article[]");
			if (ids != null)
				device.bought.removeAll(ids);
			return err(200, "Deleted");
		}
		default:
			return err(404, "Unknown request " + endpoint);
		}
	}

	/** Null when the right PIN may pay; else the reply that refuses it. */
	private String charge(String sessionId, Device device, String encryptedPin) throws Exception {
		if (!pinMatches(sessionId, device, encryptedPin))
			return err(400, "Wrong password");
		if (!paymentsApproved)
			return err(402, "Payment declined: the account is unpaid");
		return null;
	}

	private boolean pinMatches(String sessionId, Device device, String encryptedPin) throws Exception {
		return device.pin != null && device.pin.equals(decrypt(sessionId, encryptedPin));
	}

	private String decrypt(String sessionId, String base64) throws Exception {
		KeyPair pair = keys.get(sessionId);
		if (pair == null || base64.trim().isEmpty())
			return null;
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	private String saveCard(String sessionId, Device device, String cardXml) throws Exception {
		Element card = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(cardXml))).getDocumentElement();
		Map<String, String> values = new HashMap<String, String>();
		for (String attribute : new String[] {"number", "csv", "expire_date"})
			values.put(attribute, decrypt(sessionId, card.getAttribute(attribute)));
		NodeList tags = card.getElementsByTagName("*");
		for (int i = 0; i < tags.getLength(); i++) {
			Element tag = (Element) tags.item(i);
			if (!"client".equals(tag.getTagName()))
				values.put(tag.getTagName(), decrypt(sessionId, tag.getTextContent()));
		}
		String pin = values.get("access_password");
		if (pin == null || pin.isEmpty())
			return err(400, "The card could not be read");
		device.pin = pin;
		return err(200, "Card saved");
	}

	private static boolean subscribed(Device device) {
		return !device.expirationDate.isEmpty()
				&& device.expirationDate.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())) >= 0;
	}

	private List<Element> children(String tag) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = catalog.getDocumentElement().getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++)
			list.add((Element) nodes.item(i));
		return list;
	}

	private Element category(String id) {
		for (Element category : children("category"))
			if (category.getAttribute("id").equals(id))
				return category;
		return null;
	}

	private static String text(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	private String categoriesList(String statusId) {
		StringBuilder xml = new StringBuilder("<categories_list>");
		for (Element category : children("category")) {
			if (!category.getAttribute("status").equals(statusId))
				continue;
			int count = 0;
			for (Element article : children("article"))
				if (article.getAttribute("category").equals(category.getAttribute("id")))
					count++;
			xml.append("<category category_id=\"").append(category.getAttribute("id"))
					.append("\" articles_num=\"").append(count).append("\"><name>")
					.append(escape(text(category, "name"))).append("</name><sponsor>")
					.append(escape(text(category, "sponsor"))).append("</sponsor></category>");
		}
		return xml.append("</categories_list>").append(err(200, "OK")).toString();
	}

	private static String statusOf(Element category) {
		return category == null ? "" : category.getAttribute("status");
	}

	private String bought(Device device, Element article) {
		if (device.bought.contains(article.getAttribute("id")))
			return "YES";
		if ("true".equals(article.getAttribute("free")))
			return "FREE";
		return subscribed(device) ? "AVAILABLE" : "NO";
	}

	private String articlesList(Device device, String categoryId, String statusId) {
		boolean myContent = "0".equals(categoryId) && "0".equals(statusId);
		StringBuilder xml = new StringBuilder("<articles_list>");
		for (Element article : children("article")) {
			Element category = category(article.getAttribute("category"));
			if (myContent ? !device.bought.contains(article.getAttribute("id"))
					: !(article.getAttribute("category").equals(categoryId) && statusOf(category).equals(statusId)))
				continue;
			xml.append("<article id=\"").append(article.getAttribute("id"))
					.append("\" layout_id=\"").append(article.getAttribute("layout"))
					.append("\" status_id=\"").append(statusOf(category))
					.append("\" category_id=\"").append(article.getAttribute("category"))
					.append("\" time_created=\"").append(article.getAttribute("date"))
					.append("\"><title>").append(escape(text(article, "title")))
					.append("</title><date>").append(article.getAttribute("date"))
					.append("</date><sponsored_text>").append(escape(text(article, "sponsored_text")))
					.append("</sponsored_text><price>").append(article.getAttribute("price"))
					.append("</price><icon>").append(article.getAttribute("icon"))
					.append("</icon><bought>").append(bought(device, article))
					.append("</bought><content_size>").append(contentSize(article))
					.append("</content_size></article>");
		}
		return xml.append("</articles_list>").append(err(200, "OK")).toString();
	}

	/** The bytes of the article's media files and texts. */
	private static long contentSize(Element article) {
		long size = 0;
		NodeList items = article.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			String content = text(item, "content");
			if ("text".equals(item.getAttribute("type"))) {
				size += content.getBytes(StandardCharsets.UTF_8).length;
				continue;
			}
			try (InputStream in = resource("media/" + content)) {
				if (in != null)
					size += in.readAllBytes().length;
			} catch (IOException e) {
				// an unreadable file adds nothing
			}
		}
		return size;
	}

	private String articleData(Device device, String articleId) {
		for (Element article : children("article")) {
			if (!article.getAttribute("id").equals(articleId))
				continue;
			if ("NO".equals(bought(device, article)))
				return err(403, "Buy this article or subscribe to read it");
			StringBuilder xml = new StringBuilder("<article_data>");
			NodeList items = article.getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				xml.append("<item id=\"").append(articleId).append('_').append(i + 1)
						.append("\" placeholder_id=\"").append(item.getAttribute("placeholder"))
						.append("\" type=\"").append(item.getAttribute("type")).append("\"><title>")
						.append(escape(text(item, "title"))).append("</title><content>")
						.append(escape(text(item, "content"))).append("</content><image><publication>")
						.append(escape(item.getAttribute("publication"))).append("</publication><country>")
						.append(escape(item.getAttribute("country"))).append("</country><year>")
						.append(item.getAttribute("year")).append("</year></image></item>");
			}
			return xml.append("</article_data>").append(err(200, "OK")).toString();
		}
		return err(404, "No such article");
	}

	private static String err(int code, String message) {
		return "<err code=\"" + code + "\">" + escape(message) + "</err>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

/*
 * Stand-in for the media service that the app's TulixClient talks to: not the real service, a
 * small replacement for tests and local runs, written from the app's own requests and parser.
 * Its users, channels and recordings come from stubs/media-service-data.tsv; sessions and
 * favourites live in memory while it runs. It serves no video: stream URLs only point at it.
 *
 * Alone: java stubs/mediaservice/MediaServiceStandIn.java [service URL] [data file]
 */
package mediaservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class MediaServiceStandIn {

	public static final String DEFAULT_SERVICE_URL = "http://127.0.0.1:18080/api/droid4/service.php?";
	public static final String DEFAULT_DATA_FILE = "stubs/media-service-data.tsv";

	private static class User {
		String password;
		String firstName;
		List<String> channelIds;
		Set<String> favorites;
	}

	private final HttpServer server;
	private final String servicePath;
	private final String address;
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, String> countryColours = new HashMap<String, String>();
	private final Map<String, String> categoryColours = new HashMap<String, String>();
	private final Map<String, String[]> channels = new LinkedHashMap<String, String[]>();
	private final Map<String, List<String[]>> recordings = new HashMap<String, List<String[]>>();
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();

	/** Listens on the host and port of serviceURL and answers the operations at its path. */
	public MediaServiceStandIn(String serviceURL, Path dataFile) throws IOException {
		URI uri = URI.create(serviceURL);
		servicePath = uri.getPath();
		address = "http://" + uri.getHost() + ":" + uri.getPort();
		for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			String[] f = line.split("\t", -1);
			if (line.startsWith("#") || f.length < 3) {
				continue;
			}
			if (f[0].equals("user")) {
				User user = new User();
				user.password = f[2];
				user.firstName = f[3];
				user.channelIds = Arrays.asList(f[4].split(","));
				user.favorites = new LinkedHashSet<String>(Arrays.asList(f[5].split(",")));
				users.put(f[1], user);
			} else if (f[0].equals("country")) {
				countryColours.put(f[1], f[2]);
			} else if (f[0].equals("category")) {
				categoryColours.put(f[1], f[2]);
			} else if (f[0].equals("channel")) {
				channels.put(f[1], f);
			} else if (f[0].equals("recording")) {
				recordings.computeIfAbsent(f[1], k -> new ArrayList<String[]>()).add(f);
			}
		}
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "text/xml; charset=UTF-8";
		if (path.equals(servicePath)) {
			body = plist(operation(query(exchange.getRequestURI().getRawQuery()))).getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/dvr/") && path.endsWith(".xml")) {
			body = plist(recordingList(path.substring(5, path.length() - 4))).getBytes(StandardCharsets.UTF_8);
		} else if (path.matches("/logo/[0-9a-f]{6}\\.png")) {
			body = logo(path.substring(6, 12));
			type = "image/png";
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	/** The raw query's parameters, each split at '=' and decoded, but loginToken kept raw. */
	private static Map<String, String> query(String rawQuery) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = pair.substring(eq + 1);
				params.put(pair.substring(0, eq), pair.startsWith("loginToken=") ? value : decode(value));
			}
		}
		return params;
	}

	private static String decode(String value) {
		return URLDecoder.decode(value, StandardCharsets.UTF_8);
	}

	private String operation(Map<String, String> params) {
		String op = String.valueOf(params.get("operation"));
		if (op.equals("userLogin")) {
			// loginToken is email:password, each URL-encoded, so the first raw ':' splits them
			String token = String.valueOf(params.get("loginToken"));
			int colon = token.indexOf(':');
			String email = colon < 0 ? token : decode(token.substring(0, colon));
			User user = users.get(email);
			if (colon < 0 || user == null || !user.password.equals(decode(token.substring(colon + 1)))) {
				return error("Invalid email or password");
			}
			String sid = String.format("%032x", new java.math.BigInteger(128, random));
			sessions.put(sid, email);
			return dict("loginSessionID", sid, "userFirstName", user.firstName);
		}
		String email = params.get("sid") == null ? null : sessions.get(params.get("sid"));
		if (email == null) {
			return error("Invalid or expired session");
		}
		User user = users.get(email);
		String channelId = params.get("channelId");
		switch (op) {
			case "getSubscribedPlanChannels":
				StringBuilder array = new StringBuilder("<array>");
				for (String id : user.channelIds) {
					array.append(channel(channels.get(id), user.favorites.contains(id))).append('\n');
				}
				return array.append("</array>").toString();
			case "addChannelToUserFavorites":
			case "removeChannelFromUserFavorites":
				if (channelId == null || !user.channelIds.contains(channelId)) {
					return error("Unknown channel");
				}
				boolean adding = op.startsWith("add");
				if (adding) {
					user.favorites.add(channelId);
				} else {
					user.favorites.remove(channelId);
				}
				return dict("favoritesStatus", adding ? "added" : "removed");
			case "keepAlive":
				return dict("UserIsAlive", "YES");
			case "logoutUser":
				sessions.remove(params.get("sid"));
				return dict("loggedOutUser", email);
			default:
				return error("Unknown operation " + op);
		}
	}

	private String channel(String[] c, boolean favorite) {
		String logo = logoURL(c[5]);
		String stream = address + "/stream/" + c[1];
		return dict("id", c[1], "name", c[2], "category", c[3], "country", c[4],
				"categoryIcon", logoURL(categoryColours.get(c[3])), "countryIcon", logoURL(countryColours.get(c[4])),
				"isFavorite", String.valueOf(favorite), "logoUrlHD", logo, "logoUrlSD", logo,
				"HlsStreamURL", stream + "/index.m3u8", "RtspStreamURL", "rtsp://" + address.substring(7) + "/stream/" + c[1],
				"XMLURL", c[6].equals("dvr") ? address + "/dvr/" + c[1] + ".xml" : null);
	}

	/** The channel's recordings; the LIVE item plays the channel's own stream. */
	private String recordingList(String channelId) {
		String[] c = channels.get(channelId);
		if (c == null || !recordings.containsKey(channelId)) {
			return error("Unknown channel");
		}
		StringBuilder array = new StringBuilder("<array>");
		for (String[] r : recordings.get(channelId)) {
			String stream = address + "/stream/" + channelId + (r[2].equals("LIVE") ? "/index" : "/" + r[2]) + ".m3u8";
			array.append(dict("id", r[2], "name", r[3], "description", r[4],
					"logoUrlHD", logoURL(c[5]), "logoUrlSD", logoURL(c[5]), "HlsStreamURL", stream)).append('\n');
		}
		return array.append("</array>").toString();
	}

	private String logoURL(String colour) {
		return address + "/logo/" + colour + ".png";
	}

	/** A plain filled circle in the given colour. */
	private static byte[] logo(String colour) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(Integer.parseInt(colour, 16)));
		g.fillOval(0, 0, 48, 48);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static String error(String message) {
		return dict("Error", message);
	}

	/**
	 * The app's parser walks a dict's children two at a time (key, then its value two nodes on),
	 * so each element is followed by exactly one text node. A null value leaves its key out.
	 */
	private static String dict(String... keysAndValues) {
		StringBuilder dict = new StringBuilder("<dict>");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			if (keysAndValues[i + 1] != null) {
				dict.append("<key>").append(keysAndValues[i]).append("</key>\n<string>")
						.append(escape(keysAndValues[i + 1])).append("</string>\n");
			}
		}
		return dict.append("</dict>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String plist(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">" + body + "</plist>\n";
	}

	public static void main(String[] args) throws IOException {
		String serviceURL = args.length > 0 ? args[0] : DEFAULT_SERVICE_URL;
		new MediaServiceStandIn(serviceURL, Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA_FILE)).start();
		System.out.println("Media service stand-in answering at " + serviceURL);
	}
}

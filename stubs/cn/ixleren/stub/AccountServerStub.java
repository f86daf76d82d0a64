/*
 * Serves the sign-in paths over plain HTTP and HTTPS on 127.0.0.1. Accounts, guests, SMS codes and
 * the last request per path live in static maps that all handler threads share. handle records how
 * each request came, merges query and form-body parameters and gets a JSON body from answer
 * through result; an unknown path gets 404 with status 0. Guests are numbered per IMEI, and
 * retrievepwd needs a verified code first. start runs once per JVM and treats a taken port as a
 * server already running.
 */
package cn.ixleren.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A small in-memory stand-in for the account (sign-in) server the SDK talks to.
 * It is not the real service: it is for tests and the example start only.
 * Accounts, guests and verification codes live in memory and are lost when the JVM ends;
 * every answer is worked out from what was sent to it, nothing is canned.
 * Point the SDK's server names here with -Djdk.net.hosts.file=stubs/hosts. It answers plain HTTP and
 * HTTPS, with the key in the PKCS12 file named by -Dstub.keystore (password stubpass; the build makes it).
 */
public class AccountServerStub {

	private static class Account {
		String md5;
		String mobile;
		boolean realNameBound;
		boolean mayResetPassword;
	}

	private static class Guest {
		String name;
		String boundAccount;
	}

	private static final Map<String, Account> accounts = new HashMap<String, Account>();
	private static final Map<String, Guest> guestsByImei = new HashMap<String, Guest>();
	private static final Map<String, Guest> guestsByName = new HashMap<String, Guest>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Map<String, String> lastRequests = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();
	private static int lastGuestNumber = 0;
	private static boolean started = false;

	/**
	 * Starts the server once per JVM on 127.0.0.1: HTTP on port 80 or the system property stub.port,
	 * HTTPS on port 443 or stub.tlsport.
	 */
	public static synchronized void start() {
		if (started) {
			return;
		}
		int port = Integer.parseInt(System.getProperty("stub.port", "80"));
		final HttpServer server;
		final HttpsServer tlsServer;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1",
					Integer.parseInt(System.getProperty("stub.tlsport", "443"))), 0);
			tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
		} catch (BindException e) {
			// the port is taken: take it that a stand-in is already running there
			started = true;
			return;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (HttpServer each : new HttpServer[] { server, tlsServer }) {
			each.createContext("/", AccountServerStub::handle);
			each.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "account-server-stub");
				t.setDaemon(true);
				return t;
			}));
			// the dispatcher thread takes the daemon flag of the thread that starts it
			Thread starter = new Thread(each::start);
			starter.setDaemon(true);
			starter.start();
			try {
				starter.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		started = true;
	}

	private static SSLContext tlsContext() throws IOException {
		char[] password = "stubpass".toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Starts the server and keeps running, for manual use. */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("account server stub on 127.0.0.1:" + System.getProperty("stub.port", "80") + " and "
				+ System.getProperty("stub.tlsport", "443"));
		while (true) {
			Thread.sleep(Long.MAX_VALUE);
		}
	}

	/** The last verification code made for this mobile, or null. */
	public static synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	/** How the last request to this path came: "https POST", "http GET ?query" and so on; null before any. */
	public static synchronized String lastRequest(String path) {
		return lastRequests.get(path);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String query = exchange.getRequestURI().getRawQuery();
			synchronized (AccountServerStub.class) {
				lastRequests.put(exchange.getRequestURI().getPath(), (exchange instanceof HttpsExchange ? "https " : "http ")
						+ exchange.getRequestMethod() + (query == null ? "" : " ?" + query));
			}
			// parameters come in the query, or in a form body
			Map<String, String> params = parseQuery(query);
			params.putAll(parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String body = answer(exchange.getRequestURI().getPath(), params);
			int httpStatus = 200;
			if (body == null) {
				httpStatus = 404;
				body = result(0, "Error", "", "");
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(httpStatus, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} finally {
			exchange.close();
		}
	}

	private static Map<String, String> parseQuery(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (query == null) {
			return params;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return params;
	}

	/** The JSON answer for one request, or null for an unknown path. */
	private static synchronized String answer(String path, Map<String, String> p) {
		String account = get(p, "account");
		Account acc = accounts.get(account);
		switch (path) {
		case "/OAuth2/OpenSDK":
			return result(1, "Success", "", "");
		case "/OAuth2/Authoriza":
			if (acc == null) {
				return result(0, "Account_Not_Exist", "", "");
			}
			if (!acc.md5.equals(get(p, "md5Password"))) {
				return result(0, "Account_Password_Error", "", "");
			}
			return result(1, "Success", freshCode(), "");
		case "/OAuth2/QuickAuthoriza": {
			String imei = get(p, "imei");
			Guest guest = guestsByImei.get(imei);
			if (guest == null) {
				guest = new Guest();
				guest.name = String.valueOf(++lastGuestNumber);
				guestsByImei.put(imei, guest);
				guestsByName.put(guest.name, guest);
			}
			if (guest.boundAccount == null) {
				return result(1, "QuickLogin_VistorAccount", freshCode(), guest.name);
			}
			return result(1, "QuickLogin_Account", "", guest.boundAccount);
		}
		case "/OAuth2/Bind": {
			if (acc != null) {
				return result(0, "Account_Existed", "", "");
			}
			createAccount(account, get(p, "md5password"), account);
			Guest guest = guestsByName.get(get(p, "accountid"));
			if (guest != null) {
				guest.boundAccount = account;
			}
			return result(1, "Success", "", "");
		}
		case "/OAuth2/sendmobilecode": {
			String mobile = get(p, "mobile");
			String mode = get(p, "codemode");
			if (mode.equals("2")) {
				if (acc == null) {
					return result(0, "Account_Not_Exist", "", "");
				}
				if (!mobile.equals(acc.mobile)) {
					return result(0, "Email_Not_Exist", "", "");
				}
			} else if (!mode.equals("1")) {
				return result(0, "Error", "", "");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			System.out.println("[sms] " + mobile + ": " + code);
			return result(1, "Success", "", "");
		}
		case "/OAuth2/MobileRegister": {
			String mobile = get(p, "mobile");
			if (accounts.containsKey(mobile)) {
				return result(0, "Account_Existed", "", "");
			}
			if (!get(p, "verifycode").equals(codes.get(mobile))) {
				return result(0, "ValidateCode_Error", "", "");
			}
			createAccount(mobile, get(p, "md5Password"), mobile);
			codes.remove(mobile);
			return result(1, "Success", "", "");
		}
		case "/OAuth2/Register":
			if (acc != null) {
				return result(0, "Account_Existed", "", "");
			}
			createAccount(account, get(p, "md5Password"), null);
			return result(1, "Success", "", "");
		case "/OAuth2/verifyretrievepwdcode": {
			String mobile = get(p, "retrievetype");
			if (get(p, "verifycode").equals(codes.get(mobile)) && acc != null && mobile.equals(acc.mobile)) {
				acc.mayResetPassword = true;
				return result(1, "Success", "", "");
			}
			return result(0, "ValidateCode_Error", "", "");
		}
		case "/OAuth2/retrievepwd":
			if (acc == null) {
				return result(0, "Account_Not_Exist", "", "");
			}
			if (!acc.mayResetPassword) {
				return result(0, "ValidateCode_Error", "", "");
			}
			acc.md5 = get(p, "newpassword");
			acc.mayResetPassword = false;
			return result(1, "Success", "", "");
		case "/OAuth2/modifypwd":
			if (acc == null) {
				return result(0, "Account_Not_Exist", "", "");
			}
			if (!acc.md5.equals(get(p, "oldpassword"))) {
				return result(0, "Account_Password_Error", "", "");
			}
			acc.md5 = get(p, "newpassword");
			return result(1, "Success", "", "");
		case "/OAuth2/LoginOut":
			return result(1, "Success", freshCode(), "");
		case "/IDCardBind/GetIdCodeInfo":
			return "{\"status\":1,\"code\":" + (acc != null && acc.realNameBound ? 2 : 1) + "}";
		case "/IDCardBind/BindIdCard":
			if (acc == null) {
				return result(0, "Account_Not_Exist", "", "");
			}
			if (get(p, "realname").isEmpty() || !get(p, "idcard").matches("\\d{15}|\\d{17}[\\dX]")) {
				return result(0, "IDCard_Error", "", "");
			}
			acc.realNameBound = true;
			return result(1, "Success", "", "");
		default:
			return null;
		}
	}

	private static void createAccount(String name, String md5, String mobile) {
		Account acc = new Account();
		acc.md5 = md5;
		acc.mobile = mobile;
		accounts.put(name, acc);
	}

	private static String get(Map<String, String> p, String name) {
		String value = p.get(name);
		return value == null ? "" : value;
	}

	private static String freshCode() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static String result(int status, String msgCode, String code, String tmpUserName) {
		return "{\"status\":" + status + ",\"data\":{\"code\":\"" + escape(code) + "\",\"msgCode\":\""
				+ escape(msgCode) + "\",\"tmpUserName\":\"" + escape(tmpUserName) + "\"}}";
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}

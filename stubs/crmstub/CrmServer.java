/*
 * Stand-in for the CRM server that the app talks to: a small working replacement of its JSON REST API
 * (service/v4_1/rest.php), written from the app's own calls. It serves the methods the app calls
 * (login, get_entry_list, get_entry, set_entry, set_relationship, get_relationships) for one user,
 * with the records kept in memory. Start it with: CrmServer <port> <user name> <password>.
 */
package crmstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class CrmServer {

	/** The fields of each module that the app reads or writes. */
	static final Map<String, List<String>> FIELDS = new HashMap<String, List<String>>();
	static {
		FIELDS.put("Accounts", Arrays.asList("name", "phone_office", "website", "email1", "description",
				"shipping_address_street", "shipping_address_street_2", "shipping_address_street_3",
				"shipping_address_street_4", "shipping_address_city", "shipping_address_state",
				"shipping_address_postalcode", "shipping_address_country"));
		FIELDS.put("Contacts", Arrays.asList("name", "full_name", "first_name", "last_name", "phone_mobile", "email1",
				"description", "account_id", "account_name"));
		FIELDS.put("Leads", Arrays.asList("name", "full_name", "first_name", "last_name", "phone_work", "email1",
				"description", "account_name"));
		FIELDS.put("Opportunities", Arrays.asList("name", "amount", "sales_stage", "description", "account_id",
				"account_name"));
		FIELDS.put("Cases", Arrays.asList("name", "case_number", "priority", "state", "status", "type", "resolution",
				"description", "account_id", "account_name"));
		FIELDS.put("Calls", Arrays.asList("name", "status", "direction", "date_start", "description", "parent_type",
				"parent_id", "parent_name"));
		FIELDS.put("Meetings", Arrays.asList("name", "status", "direction", "date_start", "description", "parent_type",
				"parent_id", "parent_name"));
	}
	/** An account's link fields and the module each one links. */
	static final Map<String, String> LINKS = new HashMap<String, String>();
	static {
		LINKS.put("contacts", "Contacts");
		LINKS.put("opportunities", "Opportunities");
		LINKS.put("cases", "Cases");
		LINKS.put("calls", "Calls");
		LINKS.put("meetings", "Meetings");
	}
	/**
	 * This stub accepts only a single table.field like '...' clause, turning % and _ into a regex.
	 * The CRM's REST API takes any SQL where clause as the query, so other queries get error 40
	 * here but would run on the CRM.
	 */
	static final Pattern QUERY = Pattern.compile("^\\s*(\\w+)\\.(\\w+)\\s+like\\s+'((?:[^'\\\\]|''|\\\\.)*)'\\s*$",
			Pattern.CASE_INSENSITIVE);
	static final Pattern DATETIME = Pattern.compile("^\\s*(\\d{4})-(\\d{1,2})-(\\d{1,2})[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?\\s*$");

	private final String userName;
	private final String passwordHash;
	private final Set<String> sessions = new HashSet<String>();
	/** module name to record id to field values */
	private final Map<String, Map<String, Map<String, String>>> records = new HashMap<String, Map<String, Map<String, String>>>();
	private int lastCaseNumber;
	private HttpServer server;

	public CrmServer(String userName, String password) {
		this.userName = userName;
		this.passwordHash = md5(password);
		for (String module : FIELDS.keySet()) {
			records.put(module, new LinkedHashMap<String, Map<String, String>>());
		}
	}

	/** Serves the API on the loopback address at the port given, 0 for a free one; answers the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/service/v4_1/rest.php", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Ends every session, as a server restart does. */
	public synchronized void dropSessions() {
		sessions.clear();
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		Object data = JSONValue.parse(String.valueOf(form.get("rest_data")));
		String answer = JSONValue.toJSONString(call(form.get("method"),
				data instanceof JSONObject ? (JSONObject) data : new JSONObject()));
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	synchronized Object call(String method, JSONObject data) {
		if ("login".equals(method)) {
			JSONObject auth = data.get("user_auth") instanceof JSONObject ? (JSONObject) data.get("user_auth") : new JSONObject();
			if (!userName.equals(auth.get("user_name")) || !passwordHash.equalsIgnoreCase(String.valueOf(auth.get("password")))) {
				return error("Invalid Login", 10, "Login attempt failed please check the username and password");
			}
			String session = UUID.randomUUID().toString().replace("-", "");
			sessions.add(session);
			// The login answer here holds only the session id, while the CRM's own login answer
			// also carries the module name and a name_value_list of user details.
			return object("id", session);
		}
		if (!sessions.contains(data.get("session"))) {
			return error("Invalid Session ID", 11, "The session ID is invalid");
		}
		String module = String.valueOf(data.get("module_name"));
		if (!records.containsKey(module)) {
			return error("Module Does Not Exist", 20, "This module is not available on this server");
		}
		if ("get_entry_list".equals(method)) {
			return getEntryList(module, data);
		} else if ("get_entry".equals(method)) {
			// get_entry here ignores select_fields and sends every known field, where the CRM's
			// API sends only the fields asked for.
			Map<String, String> record = records.get(module).get(data.get("id"));
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			if (record != null) {
				found.add(record);
			}
			return entryList(module, found, null);
		} else if ("set_entry".equals(method)) {
			return setEntry(module, data.get("name_value_list"));
		} else if ("set_relationship".equals(method) || "get_relationships".equals(method)) {
			Object linked = LINKS.get(data.get("link_field_name"));
			// Relationships are served only from Accounts, through the five link fields in LINKS;
			// the CRM's API serves them for any module and link.
			if (!"Accounts".equals(module) || linked == null || !records.get(module).containsKey(data.get("module_id"))) {
				return error("Invalid Relationship", 41, "The account or its link field is not known");
			}
			String account = (String) data.get("module_id");
			if ("get_relationships".equals(method)) {
				List<Map<String, String>> found = new ArrayList<Map<String, String>>();
				for (Map<String, String> record : records.get(linked).values()) {
					if (account.equals(record.get("account_id")) || account.equals(record.get("parent_id"))) {
						found.add(record);
					}
				}
				return entryList((String) linked, found, values(data.get("related_fields")));
			}
			int created = 0;
			for (Object id : values(data.get("related_ids"))) {
				Map<String, String> record = records.get(linked).get(id);
				if (record != null) {
					if (FIELDS.get(linked).contains("account_id")) {
						record.put("account_id", account);
					} else {
						record.put("parent_type", "Accounts");
						record.put("parent_id", account);
					}
					created++;
				}
			}
			JSONObject answer = object("created", created);
			answer.put("failed", values(data.get("related_ids")).size() - created);
			// The delete flag is ignored here and deleted is always 0, while the CRM's API removes
			// the links when that flag is set.
			answer.put("deleted", 0);
			return answer;
		}
		return error("Invalid Method", 1000, "The method is not served here");
	}

	/**
	 * order_by, select_fields and the deleted flag are ignored here: records come back in the
	 * order they were made, with all their fields, unlike the CRM's API, which honours them.
	 */
	private Object getEntryList(String module, JSONObject data) {
		String query = data.get("query") == null ? "" : data.get("query").toString();
		Pattern like = null;
		String field = null;
		if (query.trim().length() > 0) {
			Matcher m = QUERY.matcher(query);
			if (!m.matches() || !FIELDS.get(module).contains(m.group(2))) {
				return error("Invalid query", 40, "The query is not understood: " + query);
			}
			field = m.group(2);
			String pattern = m.group(3).replace("''", "'").replaceAll("\\\\(.)", "$1");
			StringBuilder regex = new StringBuilder();
			for (char c : pattern.toCharArray()) {
				regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
			}
			like = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		}
		int offset = number(data.get("offset"), 0);
		int max = number(data.get("max_results"), Integer.MAX_VALUE);
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		int skipped = 0;
		for (Map<String, String> record : records.get(module).values()) {
			if (like == null || like.matcher(value(module, record, field)).matches()) {
				if (skipped++ >= offset && found.size() < max) {
					found.add(record);
				}
			}
		}
		JSONObject answer = entryList(module, found, null);
		answer.put("result_count", found.size());
		answer.put("next_offset", offset + found.size());
		return answer;
	}

	private Object setEntry(String module, Object nameValueList) {
		Map<String, String> given = new LinkedHashMap<String, String>();
		if (nameValueList instanceof JSONObject) {
			for (Object e : ((JSONObject) nameValueList).entrySet()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) e;
				Object v = entry.getValue() instanceof JSONObject ? ((JSONObject) entry.getValue()).get("value") : entry.getValue();
				given.put(entry.getKey().toString(), v == null ? "" : v.toString());
			}
		} else if (nameValueList instanceof JSONArray) {
			for (Object o : (JSONArray) nameValueList) {
				JSONObject pair = (JSONObject) o;
				given.put(String.valueOf(pair.get("name")), pair.get("value") == null ? "" : pair.get("value").toString());
			}
		}
		Map<String, String> record = records.get(module).get(given.get("id"));
		if (record == null) {
			record = new LinkedHashMap<String, String>();
			String id = UUID.randomUUID().toString();
			record.put("id", id);
			if ("Cases".equals(module)) {
				record.put("case_number", String.valueOf(++lastCaseNumber));
			}
			records.get(module).put(id, record);
		}
		given.remove("id");
		given.remove("case_number");
		if (given.containsKey("date_start")) {
			Matcher m = DATETIME.matcher(given.get("date_start"));
			if (m.matches()) {
				given.put("date_start", String.format("%s-%02d-%02d %02d:%02d:%02d", m.group(1), Integer.parseInt(m.group(2)),
						Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)),
						m.group(6) == null ? 0 : Integer.parseInt(m.group(6))));
			}
		}
		record.putAll(given);
		return object("id", record.get("id"));
	}

	/** A field's value as the server shows it: names and related names are worked out, unset fields are "". */
	private String value(String module, Map<String, String> record, String field) {
		if (("name".equals(field) || "full_name".equals(field)) && FIELDS.get(module).contains("first_name")) {
			return (value(module, record, "first_name") + " " + value(module, record, "last_name")).trim();
		}
		if ("account_name".equals(field) || "parent_name".equals(field)) {
			Map<String, String> account = records.get("Accounts").get(record.get("account_name".equals(field) ? "account_id" : "parent_id"));
			if (account != null) {
				return value("Accounts", account, "name");
			}
		}
		String v = record.get(field);
		return v == null ? "" : v;
	}

	private JSONObject entryList(String module, List<Map<String, String>> found, List<Object> fields) {
		JSONArray list = new JSONArray();
		for (Map<String, String> record : found) {
			Set<String> names = new java.util.LinkedHashSet<String>(FIELDS.get(module));
			names.addAll(record.keySet());
			if (fields != null && !fields.isEmpty()) {
				names.retainAll(new HashSet<Object>(fields));
				names.add("id");
			}
			JSONObject nameValueList = new JSONObject();
			for (String name : names) {
				JSONObject pair = object("name", name);
				pair.put("value", value(module, record, name));
				nameValueList.put(name, pair);
			}
			JSONObject entry = object("id", record.get("id"));
			entry.put("module_name", module);
			entry.put("name_value_list", nameValueList);
			list.add(entry);
		}
		JSONObject answer = object("entry_list", list);
		answer.put("relationship_list", new JSONArray());
		return answer;
	}

	/** The values of a JSON object, the elements of an array, or a lone value. */
	private static List<Object> values(Object o) {
		List<Object> list = new ArrayList<Object>();
		if (o instanceof JSONObject) {
			list.addAll(((JSONObject) o).values());
		} else if (o instanceof Collection) {
			list.addAll((Collection<?>) o);
		} else if (o != null && o.toString().length() > 0) {
			list.add(o);
		}
		return list;
	}

	private static int number(Object o, int otherwise) {
		try {
			return Integer.parseInt(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	@SuppressWarnings("unchecked")
	private static JSONObject object(String key, Object value) {
		JSONObject o = new JSONObject();
		o.put(key, value);
		return o;
	}

	private static JSONObject error(String name, int number, String description) {
		JSONObject o = object("name", name);
		o.put("number", number);
		o.put("description", description);
		return o;
	}

	/** The hex MD5 of a text, as the app sends a password. */
	public static String md5(String text) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return String.format("%032x", new BigInteger(1, md5.digest(text.getBytes(StandardCharsets.UTF_8))));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 3) {
			System.err.println("usage: CrmServer <port> <user name> <password>");
			System.exit(2);
		}
		int port = new CrmServer(args[1], args[2]).start(Integer.parseInt(args[0]));
		System.out.println("CRM stand-in at http://127.0.0.1:" + port + "/service/v4_1/rest.php, user " + args[1]);
	}
}

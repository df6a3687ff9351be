// 代替应用的服务器：Interface.php 接口(https://www.api-host.example/Interface.php)、发验证码的短信网关
// (验证码打印到 System.out)和图片服务器(各个 *.example 主机上的 GET /images/<名字>)。
// 数据放在内存里，启动和 reset() 时从同目录的 seed.txt 读回初始状态。
// stubs/hosts 把应用的主机名指向 127.0.0.1，本服务监听 127.0.0.1:80(HTTP，只给图片)和 127.0.0.1:443(HTTPS，
// 启动时用 JDK 的 keytool 生成自签名证书，并让本 JVM 信任它)。
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

	/** 每种数据的列，名字就是实体类的字段名(user 的 class 即 EntityUserInfo.clazz) */
	private static final Map<String, String[]> COLS = Map.of(
			"city", new String[] { "id", "name" },
			"area", new String[] { "id", "fid", "name" },
			"user", new String[] { "uid", "class", "phone_num", "pwd", "nickname", "address", "phone", "city_id",
					"area_id", "longitude", "latitude", "reg_time", "header" },
			"dish", new String[] { "id", "uid", "class", "style", "name", "like_num", "img", "intro" },
			"comment", new String[] { "id", "uid", "gid", "total_num", "score", "dateline", "content" },
			"photo", new String[] { "id", "uid", "img" });

	private static final Map<String, Map<String, Map<String, String>>> db = new HashMap<>();
	private static final Map<String, byte[]> images = new HashMap<>();
	/** "uid:gid" */
	private static final Set<String> likes = new LinkedHashSet<>(), collects = new LinkedHashSet<>();
	/** 每个手机号最后一次发出的验证码 */
	private static final Map<String, String> codes = new HashMap<>();
	/** 忘记密码时已通过验证、可以设新密码的手机号 */
	private static final Set<String> verified = new HashSet<>();
	private static final Random random = new Random();
	private static final List<HttpServer> servers = new ArrayList<>();
	private static SSLContext tls;
	private static int seq;
	/** 当前请求的参数；上传的文件在 files 里，文件名在 req 里 */
	private static Map<String, String> req;
	private static Map<String, byte[]> files;

	private static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	public static synchronized void start() {
		if (!servers.isEmpty())
			return;
		reset();
		try {
			// JVM 只读一次信任库，所以证书只生成一次
			if (tls == null)
				tls = tlsContext();
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			servers.add(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
			servers.add(https);
			for (HttpServer s : servers) {
				s.createContext("/", Backend::handle);
				// 服务器线程继承启动线程的 daemon 属性，这样 JVM 可以退出
				Thread thread = new Thread(s::start);
				thread.setDaemon(true);
				thread.start();
				thread.join();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException | GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 后端停机(连不上)，直到再次 start() */
	public static synchronized void stop() {
		servers.forEach(s -> s.stop(0));
		servers.clear();
	}

	/** www.api-host.example 的自签名证书，放进临时的 PKCS12 文件，同时作为本 JVM 的信任库 */
	private static SSLContext tlsContext() throws IOException, InterruptedException, GeneralSecurityException {
		File store = File.createTempFile("backend", ".p12");
		store.delete();
		store.deleteOnExit();
		String pass = "backend";
		Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-validity", "3650",
				"-dname", "CN=www.api-host.example", "-ext", "SAN=dns:www.api-host.example",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", pass).inheritIO().start();
		if (keytool.waitFor() != 0)
			throw new IOException("keytool: " + keytool.exitValue());
		System.setProperty("javax.net.ssl.trustStore", store.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", pass);
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, pass.toCharArray());
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, pass.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	public static synchronized void reset() {
		db.clear();
		images.clear();
		likes.clear();
		collects.clear();
		codes.clear();
		verified.clear();
		seq = 1000;
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(Backend.class.getResourceAsStream("seed.txt"), UTF_8))) {
			for (String line; (line = reader.readLine()) != null;) {
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] f = Arrays.stream(line.split("\t")).map(s -> "-".equals(s) ? "" : s).toArray(String[]::new);
				if ("like".equals(f[0]) || "collect".equals(f[0])) {
					req = Map.of("api", "add_" + f[0], "uid", f[1], "gid", f[2]);
					call();
					continue;
				}
				Map<String, String> row = add(f[0], Arrays.copyOfRange(f, 1, f.length));
				// 种子里的图片是颜色，生成一张纯色 PNG
				for (String key : List.of("header", "img")) {
					if (row.getOrDefault(key, "").startsWith("#")) {
						String name = f[0] + f[1] + ".png";
						images.put(name, png(row.get(key)));
						row.put(key, name);
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body;
			String type;
			if (path.startsWith("/images/")) {
				body = images.get(path.substring(8));
				if (body == null) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				type = Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(path),
						"application/octet-stream");
			} else if (!(exchange instanceof HttpsExchange)) {
				// 接口只走 HTTPS
				exchange.sendResponseHeaders(403, -1);
				return;
			} else {
				parse(exchange.getRequestBody().readAllBytes(),
						String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
				Map<String, Object> answer;
				try {
					answer = call();
				} catch (Fail e) {
					answer = new LinkedHashMap<>();
					answer.put("s", 1);
					answer.put("e", e.getMessage());
				}
				body = json(answer).getBytes(UTF_8);
				type = "application/json; charset=utf-8";
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} finally {
			exchange.close();
		}
	}

	/** 表单(Volley)或 multipart/form-data(httpmime)的请求体 */
	private static void parse(byte[] in, String contentType) {
		req = new HashMap<>();
		files = new HashMap<>();
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
		if (!boundary.find()) {
			for (String pair : new String(in, UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					req.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
			}
			return;
		}
		// ISO-8859-1 一个字节对应一个字符，切分后还能还原出原始字节
		for (String part : new String(in, ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0)
				continue;
			Matcher name = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?").matcher(part.substring(0, end));
			if (!name.find())
				continue;
			byte[] data = part.substring(end + 4, part.length() - 2).getBytes(ISO_8859_1);
			if (name.group(2) != null) {
				files.put(name.group(1), data);
				req.put(name.group(1), name.group(2));
			} else {
				req.put(name.group(1), new String(data, UTF_8));
			}
		}
	}

	private static Map<String, Object> call() {
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("s", 0);
		String api = v("api"), uid = v("uid"), gid = v("gid"), phone = v("phone_num");
		Map<String, String> user, dish;
		switch (api) {
		case "get_authcode":
		case "get_authcode_pw":
			if (!phone.matches("1\\d{10}"))
				throw new Fail("手机号格式不正确");
			if ("get_authcode".equals(api) && byPhone(phone) != null)
				throw new Fail("该手机号已注册");
			if ("get_authcode_pw".equals(api) && byPhone(phone) == null)
				throw new Fail("该手机号未注册");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			System.out.println("[短信网关] 发往 " + phone + " 的验证码：" + code);
			break;
		case "user_reg":
			if (byPhone(phone) != null)
				throw new Fail("该手机号已注册");
			checkCode(phone);
			out.put("uid", add("user", next(), "1", phone, v("pwd"), "食客" + phone.substring(phone.length() - 4), "", "",
					"", "", "", "", now(), "").get("uid"));
			break;
		case "user_login":
			user = byPhone(phone);
			if (user == null)
				throw new Fail("该手机号未注册");
			if (!user.get("pwd").equals(v("pwd")))
				throw new Fail("密码错误");
			out.put("uid", user.get("uid"));
			break;
		case "user_info":
			user = new LinkedHashMap<>(row("user", uid));
			user.remove("pwd");
			out.put("data", user);
			break;
		case "verify_code":
			checkCode(phone);
			verified.add(phone);
			break;
		case "set_pwd":
			if (!verified.remove(phone))
				throw new Fail("请先验证手机号");
			byPhone(phone).put("pwd", v("pwd"));
			break;
		case "up_pwd":
			user = row("user", uid);
			if (!user.get("pwd").equals(v("old_pwd")))
				throw new Fail("原密码错误");
			user.put("pwd", v("new_pwd"));
			break;
		case "up_nickname":
		case "up_address":
			String key = api.substring(3);
			row("user", uid).put(key, v(key));
			out.put(key, v(key));
			break;
		case "up_header":
			user = row("user", uid);
			user.put("header", upload());
			out.put("header", user.get("header"));
			break;
		case "get_city":
			out.put("data", table("city").values());
			break;
		case "get_area":
			out.put("data", table("area").values().stream().filter(a -> a.get("fid").equals(v("fid")))
					.map(a -> pick(a, "id", "name")).collect(Collectors.toList()));
			break;
		case "index":
			String city = v("city_id"), aid = v("aid"), keyword = v("keyword");
			String order = "2".equals(v("order")) ? "like_num" : "3".equals(v("order")) ? "colour_num" : "meters";
			List<Map<String, String>> all = sort(foods(d -> {
				Map<String, String> shop = row("user", d.get("uid"));
				return d.get("class").equals(v("class")) && (city.isEmpty() || city.equals(shop.get("city_id")))
						&& (aid.isEmpty() || "-1".equals(aid) || aid.equals(shop.get("area_id"))) && holds(d, keyword);
			}, true), order);
			int size = Integer.parseInt(v("displayNumber")), from = (Integer.parseInt(v("pageIndex")) - 1) * size;
			out.put("total_page", (all.size() + size - 1) / size);
			out.put("data", all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
			break;
		case "index_search":
			out.put("data", sort(foods(d -> holds(d, v("keyword")), true), "meters"));
			break;
		case "merchant_greens":
			out.put("data", foods(d -> d.get("uid").equals(v("suid")), false).collect(Collectors.toList()));
			break;
		case "greens_details":
			dish = row("dish", gid);
			String shopId = dish.get("uid");
			Map<String, Object> detail = new LinkedHashMap<>(food(dish, false));
			detail.put("intro", dish.get("intro"));
			detail.putAll(pick(row("user", shopId), "address", "phone"));
			detail.put("is_like", likes.contains(uid + ":" + gid) ? "1" : "0");
			detail.put("is_collect", collects.contains(uid + ":" + gid) ? "1" : "0");
			detail.put("merchant_num", average(table("comment").values().stream()
					.filter(c -> row("dish", c.get("gid")).get("uid").equals(shopId)).map(c -> c.get("total_num"))));
			detail.put("comment", comments(c -> c.get("gid").equals(gid)).map(c -> {
				Map<String, String> m = pick(c, "id", "uid");
				m.putAll(pick(row("user", c.get("uid")), "nickname", "header"));
				m.putAll(pick(c, "score", "content", "dateline"));
				return m;
			}).collect(Collectors.toList()));
			out.put("data", detail);
			break;
		case "hot_search":
			out.put("data", sort(table("user").values().stream().filter(u -> "2".equals(u.get("class"))).map(u -> {
				Map<String, String> m = pick(u, "uid", "nickname", "longitude", "latitude");
				m.put("meters", meters(u));
				return m;
			}), "meters"));
			break;
		case "add_like":
		case "del_like":
		case "add_collect":
		case "del_collect":
			row("user", uid);
			dish = row("dish", gid);
			boolean adding = api.startsWith("add"), like = api.endsWith("like");
			Set<String> set = like ? likes : collects;
			if ((adding ? set.add(uid + ":" + gid) : set.remove(uid + ":" + gid)) && like)
				dish.put("like_num", String.valueOf(Integer.parseInt(dish.get("like_num")) + (adding ? 1 : -1)));
			break;
		case "my_like":
		case "my_collect":
			out.put("data", ("my_like".equals(api) ? likes : collects).stream().filter(k -> k.startsWith(uid + ":"))
					.map(k -> food(row("dish", k.substring(uid.length() + 1)), true)).collect(Collectors.toList()));
			break;
		case "add_comment":
			row("user", uid);
			row("dish", gid);
			add("comment", next(), uid, gid, v("total_num"), v("colour_num"), now(), v("content"));
			break;
		case "is_comment":
			out.put("is_comment", comments(c -> c.get("gid").equals(gid) && c.get("uid").equals(uid)).count() > 0 ? 1 : 0);
			break;
		case "my_comment":
			out.put("data", comments(c -> c.get("uid").equals(uid)).map(c -> {
				Map<String, String> m = pick(row("dish", c.get("gid")), "id", "name", "style");
				m.putAll(pick(c, "score", "content", "dateline"));
				return m;
			}).collect(Collectors.toList()));
			break;
		case "insert_greens":
			row("user", uid);
			add("dish", next(), uid, v("class"), v("style"), v("name"), "0", upload(), v("intro"));
			break;
		case "get_album":
		case "merchant_album":
			String owner = "get_album".equals(api) ? uid : v("suid");
			out.put("data", table("photo").values().stream().filter(p -> p.get("uid").equals(owner))
					.map(p -> pick(p, "id", "img")).collect(Collectors.toList()));
			break;
		case "insert_album":
			row("user", uid);
			add("photo", next(), uid, upload());
			break;
		case "del_album":
			if (table("photo").remove(v("id")) == null)
				throw new Fail("照片不存在");
			break;
		default:
			throw new Fail("未知的接口：" + api);
		}
		return out;
	}

	private static String v(String key) {
		return req.getOrDefault(key, "");
	}

	private static Map<String, Map<String, String>> table(String kind) {
		return db.computeIfAbsent(kind, k -> new LinkedHashMap<>());
	}

	private static Map<String, String> add(String kind, String... values) {
		Map<String, String> row = new LinkedHashMap<>();
		String[] cols = COLS.get(kind);
		for (int i = 0; i < cols.length; i++)
			row.put(cols[i], values[i]);
		table(kind).put(values[0], row);
		return row;
	}

	private static Map<String, String> row(String kind, String id) {
		Map<String, String> row = table(kind).get(id);
		if (row == null)
			throw new Fail("user".equals(kind) ? "用户不存在，请重新登录" : "该菜品不存在");
		return row;
	}

	private static Map<String, String> byPhone(String phone) {
		return table("user").values().stream().filter(u -> u.get("phone_num").equals(phone)).findFirst().orElse(null);
	}

	private static void checkCode(String phone) {
		if (!v("authcode").equals(codes.get(phone)))
			throw new Fail("验证码错误");
	}

	private static String next() {
		return String.valueOf(++seq);
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static Map<String, String> pick(Map<String, String> row, String... keys) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String key : keys)
			m.put(key, row.get(key));
		return m;
	}

	/** 菜品列表的一行(EntityFood)，with meters 时带上到请求坐标的距离 */
	private static Map<String, String> food(Map<String, String> dish, boolean withMeters) {
		Map<String, String> shop = row("user", dish.get("uid"));
		Map<String, String> m = pick(dish, "id", "name", "style", "img", "uid", "like_num");
		m.putAll(pick(shop, "nickname", "longitude", "latitude"));
		m.put("colour_num", average(comments(c -> c.get("gid").equals(dish.get("id"))).map(c -> c.get("score"))));
		if (withMeters)
			m.put("meters", meters(shop));
		return m;
	}

	private static Stream<Map<String, String>> foods(Predicate<Map<String, String>> filter, boolean withMeters) {
		return table("dish").values().stream().filter(filter).map(d -> food(d, withMeters));
	}

	/** 菜名、菜系、店名或店址含关键词 */
	private static boolean holds(Map<String, String> dish, String keyword) {
		Map<String, String> shop = row("user", dish.get("uid"));
		return Stream.of(dish.get("name"), dish.get("style"), shop.get("nickname"), shop.get("address"))
				.anyMatch(s -> s.contains(keyword));
	}

	/** 新的在前 */
	private static Stream<Map<String, String>> comments(Predicate<Map<String, String>> filter) {
		return table("comment").values().stream().filter(filter)
				.sorted(Comparator.comparingLong((Map<String, String> c) -> Long.parseLong(c.get("dateline"))).reversed());
	}

	/** meters 由近到远，其它由大到小 */
	private static List<Map<String, String>> sort(Stream<Map<String, String>> rows, String key) {
		Comparator<Map<String, String>> order = Comparator.comparingDouble(m -> Double.parseDouble(m.get(key)));
		return rows.sorted("meters".equals(key) ? order : order.reversed()).collect(Collectors.toList());
	}

	private static String average(Stream<String> values) {
		DoubleSummaryStatistics stats = values.mapToDouble(Double::parseDouble).summaryStatistics();
		return stats.getCount() == 0 ? "0" : String.format(Locale.ROOT, "%.1f", stats.getAverage());
	}

	/** 请求的经纬度到 place 的大圆距离，整米 */
	private static String meters(Map<String, String> place) {
		double lat1 = Math.toRadians(Double.parseDouble(v("latitude")));
		double lat2 = Math.toRadians(Double.parseDouble(place.get("latitude")));
		double dLng = Math.toRadians(Double.parseDouble(place.get("longitude")) - Double.parseDouble(v("longitude")));
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(a))));
	}

	/** 存下上传的 pic，返回图片名 */
	private static String upload() {
		byte[] data = files.get("pic");
		if (data == null || data.length == 0)
			throw new Fail("请选择图片");
		String fileName = v("pic");
		String name = "upload" + next() + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg");
		images.put(name, data);
		return name;
	}

	private static byte[] png(String colour) throws IOException {
		BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[120 * 120];
		Arrays.fill(pixels, Integer.parseInt(colour.substring(1), 16));
		image.setRGB(0, 0, 120, 120, pixels, 0, 120);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String json(Object value) {
		if (value instanceof Map || value instanceof Collection) {
			boolean map = value instanceof Map;
			StringJoiner joiner = new StringJoiner(",", map ? "{" : "[", map ? "}" : "]");
			for (Object item : map ? ((Map<?, ?>) value).entrySet() : (Collection<?>) value)
				joiner.add(map ? json(((Map.Entry<?, ?>) item).getKey()) + ":" + json(((Map.Entry<?, ?>) item).getValue()) : json(item));
			return joiner.toString();
		}
		if (value instanceof Number)
			return value.toString();
		StringBuilder out = new StringBuilder("\"");
		for (char c : String.valueOf(value).toCharArray())
			out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return out.append('"').toString();
	}
}

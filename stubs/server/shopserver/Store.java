// Stand-in for the shop server (the real one can't be had): its in-memory data, seeded from seed.json.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

/** All data the server holds; tests read it through ShopServer.store. Dates in the seed are "daysAgo". */
public class Store {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public JSONObject areas;
	public String defaultLogo;
	public JSONArray shopTypes, payments, deliveries, goodTypes, brands, suppliers, shops, goods, customers,
			orders, returnOrders, comments, visits;
	public final Map<String, String> toggles = new HashMap<>();    // supplierId/deliveryId -> "0"|"1"
	public final Map<String, JSONObject> certs = new HashMap<>();  // shopId/Atype -> submitted data
	public final Map<String, String> smsCodes = new HashMap<>();   // phone -> last code sent
	public final Map<String, byte[]> files = new HashMap<>();      // "/upload/n.jpg" -> bytes
	private int seq = 1000, uploads = 0;

	public Store(String seedPath) throws IOException {
		JSONObject s = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
		addPictures(s);
		areas = s.getJSONObject("areas");
		defaultLogo = s.getString("defaultLogo");
		shopTypes = s.getJSONArray("shopTypes");
		payments = s.getJSONArray("payments");
		deliveries = s.getJSONArray("deliveries");
		goodTypes = s.getJSONArray("goodTypes");
		brands = s.getJSONArray("brands");
		suppliers = s.getJSONArray("suppliers");
		shops = s.getJSONArray("shops");
		goods = s.getJSONArray("goods");
		customers = s.getJSONArray("customers");
		orders = s.getJSONArray("orders");
		returnOrders = s.getJSONArray("returnOrders");
		comments = s.getJSONArray("comments");
		visits = s.getJSONArray("visits");
		for (int i = 0; i < orders.size(); i++) {
			JSONObject o = orders.getJSONObject(i), c = find(customers, "id", o.getString("customer"));
			stamp(o, "createtime");
			JSONArray wares = new JSONArray();
			int num = 0;
			double sum = 0;
			for (Object w : (JSONArray) o.remove("wares")) {
				JSONObject g = find(goods, "id", ((JSONArray) w).getString(0));
				int n = ((JSONArray) w).getIntValue(1);
				wares.add(new JSONObject().fluentPut("name", g.getString("name")).fluentPut("number", "" + n)
						.fluentPut("price", g.getString("price")).fluentPut("pic", firstPic(g)));
				num += n;
				sum += n * Double.parseDouble(g.getString("price"));
				if (!o.containsKey("supplierId")) o.put("supplierId", ownerOfGood(g.getString("id")));
			}
			double total = sum + o.getDoubleValue("deliveryCost") - o.getDoubleValue("priceDiscount");
			o.put("code", o.getString("createtime").substring(0, 10).replace("-", "") + String.format("%04d", i + 1));
			o.put("saleWareList", wares);
			o.put("orderNum", "" + num);
			o.put("goodMoney", money(sum));
			o.put("money", money(total));
			o.put("orderMoney", money(total));
			o.put("pic", wares.getJSONObject(0).getString("pic"));
			o.put("linkman", c.getString("name"));
			o.put("mobile", c.getString("mobile"));
			o.put("address", c.getString("address"));
		}
		// a return order carries the data of the order it returns, with its own id, time and returnState
		for (int i = 0; i < returnOrders.size(); i++) {
			JSONObject r = returnOrders.getJSONObject(i);
			JSONObject o = (JSONObject) find(orders, "id", r.getString("order")).clone();
			o.putAll(r);
			stamp(o, "createtime");
			returnOrders.set(i, o);
		}
		for (Object x : comments) {
			JSONObject m = (JSONObject) x, g = find(goods, "id", m.getString("good"));
			stamp(m, "time");
			m.put("supplierId", ownerOfGood(g.getString("id")));
			m.put("customerName", find(customers, "id", m.getString("customer")).getString("name"));
			m.put("pic", firstPic(g));
			m.put("replyStatus", m.containsKey("reply") ? 1 : 0);
			if (!m.containsKey("reply")) m.put("reply", "暂无回复");
		}
		for (Object x : visits) {
			JSONObject v = (JSONObject) x, c = find(customers, "id", v.getString("customer"));
			stamp(v, "time");
			v.put("supplierId", ownerOfGood(v.getString("good")));
			v.put("name", c.getString("name"));
			v.put("pic", c.getString("pic"));
			v.put("price", find(goods, "id", v.getString("good")).getString("price"));
		}
	}

	public synchronized String nextId() {
		return String.valueOf(++seq);
	}

	public synchronized String nextUpload() {
		return "/upload/" + (++uploads) + ".jpg";
	}

	public static JSONObject find(JSONArray a, String key, String value) {
		for (Object o : a) {
			if (value != null && value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
		}
		return null;
	}

	public String ownerOfGood(String goodId) {
		JSONObject g = find(goods, "id", goodId), s = g == null ? null : find(shops, "id", g.getString("shopId"));
		return s == null ? "" : s.getString("ownerId");
	}

	static String firstPic(JSONObject g) {
		String pics = g.getString("pics");
		return pics == null || pics.isEmpty() ? "" : pics.split(",")[0];
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	static LocalDate day(JSONObject o, String key) {
		return LocalDate.parse(o.getString(key).substring(0, 10));
	}

	/** "daysAgo" (+ optional "at" HH:mm) -> an absolute time under key */
	private static void stamp(JSONObject o, String key) {
		if (!o.containsKey("daysAgo")) return;
		LocalTime t = LocalTime.parse(o.containsKey("at") ? o.getString("at") : "10:00");
		o.put(key, LocalDate.now().minusDays(o.getIntValue("daysAgo")).atTime(t).format(TIME));
		o.remove("daysAgo");
		o.remove("at");
	}

	/** every "/upload/..." picture the seed names is served as a small placeholder image */
	private void addPictures(Object v) throws IOException {
		if (v instanceof JSONObject) {
			for (Object x : ((JSONObject) v).values()) addPictures(x);
		} else if (v instanceof JSONArray) {
			for (Object x : (JSONArray) v) addPictures(x);
		} else if (v instanceof String) {
			for (String p : ((String) v).split(",")) {
				if (p.startsWith("/upload/") && !files.containsKey(p)) {
					BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
					for (int i = 0; i < 256; i++) im.setRGB(i % 16, i / 16, p.hashCode() & 0xffffff);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					ImageIO.write(im, "jpg", out);
					files.put(p, out.toByteArray());
				}
			}
		}
	}
}

/* Stand-in for the cycling-club app's backend, which can't be had: the Discover operations.
 * Rankings are summed from the trajectory points members uploaded (sysUp); the club news is the
 * data file news.json beside this one; nearby are the shops and clubs (Shops) and the club feed's
 * posts (Feed) that have a position. Reply shapes follow the app's parsing code. */
package standin.server;

import com.google.gson.reflect.TypeToken;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Discover {

	/** Rows of a ranking. */
	static final int RANKED = 50;

	private final Backend backend;
	/** NAME and IMAGE_PATH of the publisher, and DS, the news items. */
	private final Map<String, Object> news;

	Discover(Backend backend) {
		this.backend = backend;
		news = Backend.data("news.json", new TypeToken<Map<String, Object>>() { }.getType());
		backend.actions.put("getAllOrder", this::getAllOrder);
		backend.services.put("getAllInformation", this::getAllInformation);
		backend.actions.put("getAllShop", this::getAllShop);
		backend.actions.put("getAllSpitslot", this::getAllSpitslot);
	}

	/** Ranks the members by what they uploaded this week (type 1, from Monday), month (2) or year (3):
	 * steps walked (movementType 1: points of types 0 and 1), or whole metres run (2) or ridden (3).
	 * ROW:PARAMS is memberNo's own row, with mileage "" when they have nothing in the period. */
	private Map<String, Object> getAllOrder(Backend.Req r) {
		String movement = r.get("movementType");
		LocalDate today = LocalDate.now();
		String from = (r.get("type").equals("3") ? today.withDayOfYear(1)
				: r.get("type").equals("2") ? today.withDayOfMonth(1) : today.with(DayOfWeek.MONDAY)).toString();
		Map<Backend.Member, Long> totals = new LinkedHashMap<>();
		for (Backend.Member m : backend.members.values()) {
			double sum = 0;
			for (Map<String, Object> point : Backend.pointsOf(m)) {
				int type = (Integer) point.get("MOVEMENT_TYPE");
				if (((String) point.get("MOVEMENT_TIME")).compareTo(from) < 0) {
					continue;
				}
				if (movement.equals("1") && (type == 0 || type == 1)) {
					sum += (Integer) point.get("STEP");
				} else if (movement.equals(String.valueOf(type)) && type > 1) {
					sum += (Double) point.get("DIATANCE");
				}
			}
			if (Math.round(sum) > 0) {
				totals.put(m, Math.round(sum));
			}
		}
		List<Backend.Member> order = new ArrayList<>(totals.keySet());
		order.sort((a, b) -> Long.compare(totals.get(b), totals.get(a)));
		Map<String, Object> mine = Backend.reply("memberNo", r.get("memberNo"), "memberName", "", "mileage", "",
				"image", "", "top", "", "type", movement);
		List<Object> ranked = new ArrayList<>();
		for (int i = 0; i < order.size(); i++) {
			Backend.Member m = order.get(i);
			Map<String, Object> row = Backend.reply("memberNo", m.p.get("MEMBER_NO"), "memberName",
					m.p.get("MEMBER_NAME"), "mileage", String.valueOf(totals.get(m)), "image", m.p.get("u_IMAGE"),
					"top", String.valueOf(i + 1), "type", movement);
			if (i < RANKED) {
				ranked.add(row);
			}
			if (m.p.get("MEMBER_NO").equals(r.get("memberNo"))) {
				mine = row;
			}
		}
		return Backend.reply("ROW:PARAMS", mine, "DATASET:DS", ranked);
	}

	/** The published news items (STATUS "1"), newest first, with the publisher's NAME and IMAGE_PATH. */
	private Map<String, Object> getAllInformation(Backend.Req r) {
		List<Map<String, Object>> published = new ArrayList<>();
		for (Object item : (List<?>) news.get("DS")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> row = (Map<String, Object>) item;
			if ("1".equals(row.get("STATUS"))) {
				published.add(row);
			}
		}
		published.sort((a, b) -> ((String) b.get("REL_TIME")).compareTo((String) a.get("REL_TIME")));
		return Backend.reply("NAME", news.get("NAME"), "IMAGE_PATH", news.get("IMAGE_PATH"), "DATASET:DS", published);
	}

	/** The shops (type "0") or clubs ("1") within distance metres of point ("lng,lat"), nearest
	 * first; CODE "0" when there is none. */
	private Map<String, Object> getAllShop(Backend.Req r) {
		String point = r.get("point");
		List<Map<String, String>> near = new ArrayList<>();
		for (Map<String, String> shop : backend.shops.shops.values()) {
			if (shop.get("type").equals(r.get("type"))
					&& metres(point, shop.get("shopPoint")) <= Backend.toDouble(r.get("distance"))) {
				near.add(shop);
			}
		}
		near.sort(Comparator.comparingDouble(shop -> metres(point, shop.get("shopPoint"))));
		return Backend.reply("CODE", near.isEmpty() ? "0" : "1", "DATASET:DS", near);
	}

	/** Page pageNow of the posts written within distance metres of position ("lng,lat"), nearest
	 * first, each with its distance in metres; empty past the last page. */
	private Object getAllSpitslot(Backend.Req r) {
		List<Map<String, Object>> near = new ArrayList<>();
		for (Map<String, Object> post : backend.feed.posts) {
			double metres = metres(r.get("position"), post.get("longitude") + "," + post.get("latitude"));
			if (metres <= Backend.toDouble(r.get("distance"))) {
				Map<String, Object> shown = backend.feed.shown(post);
				shown.put("distance", Math.round(metres));
				near.add(shown);
			}
		}
		near.sort(Comparator.comparingLong(post -> (Long) post.get("distance")));
		return Feed.page(near, r.get("pageNow"), Feed.POST_PAGE);
	}

	/** Metres between two "lng,lat" points on the earth's sphere; MAX_VALUE if one has no position. */
	static double metres(String from, String to) {
		String[] a = from.split(",");
		String[] b = to.split(",");
		if (a.length != 2 || b.length != 2 || b[0].isEmpty() || b[1].isEmpty()) {
			return Double.MAX_VALUE;
		}
		double lat1 = Math.toRadians(Backend.toDouble(a[1]));
		double lat2 = Math.toRadians(Backend.toDouble(b[1]));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(Backend.toDouble(b[0]) - Backend.toDouble(a[0]));
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}

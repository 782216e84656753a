/* Stand-in for the cycling-club app's backend, which can't be had: shops (type "0") and clubs
 * (type "1"). A member opens one with photos, lists the own and the collected (joined) ones,
 * searches them by name, reads one and collects or uncollects it. Replies are shaped as the app's
 * SCChild reads them; every value is a string. */
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Shops {

	private final Backend backend;
	/** Every shop and club by shop id, in the order they were opened, with the fields SCChild names. */
	final Map<String, Map<String, String>> shops = new LinkedHashMap<>();
	/** The ids of the shops each member collected or clubs the member joined, by member number. */
	private final Map<String, Set<String>> collected = new HashMap<>();
	private int nextId = 1;

	Shops(Backend backend) {
		this.backend = backend;
		backend.actions.put("addShop", this::addShop);
		backend.actions.put("getMyShop", this::getMyShop);
		backend.actions.put("getCollectShop", this::getCollectShop);
		backend.actions.put("getShops", this::getShops);
		backend.actions.put("getShopInfo", this::getShopInfo);
		backend.actions.put("collectShop", this::collectShop);
		backend.actions.put("delCollectShop", this::delCollectShop);
	}

	/**
	 * Opens a shop or club at once (nobody reviews it). Its photos are the file fields upload
	 * (one picture) and upload1..upload9, in that order; its position (shopPoint "lng,lat") is where
	 * the owner's latest trajectory point lies, empty without one: the app sends none.
	 */
	private Object addShop(Backend.Req r) {
		Backend.Member owner = backend.members.get(r.get("memberNo"));
		if (owner == null || r.get("shopName").isEmpty()) {
			return Backend.reply("msg", "申请失败");
		}
		List<String> images = new ArrayList<>();
		for (Map.Entry<String, String> field : r.p.entrySet()) {
			if (field.getKey().startsWith("upload") && !field.getValue().isEmpty()) {
				images.add(field.getValue());
			}
		}
		Map<String, Object> latest = Backend.latestPoint(owner);
		String point = latest == null ? "" : latest.get("LONGITUDE") + "," + latest.get("LATITUDE");
		String id = String.valueOf(nextId++);
		Map<String, String> shop = new LinkedHashMap<>();
		shop.put("shopId", id);
		shop.put("type", r.get("type"));
		shop.put("memberNo", r.get("memberNo"));
		shop.put("shopName", r.get("shopName"));
		shop.put("phone", r.get("phone"));
		shop.put("email", r.get("email"));
		shop.put("shopLocation", r.get("shopLocation"));
		shop.put("shopIntroduce", r.get("shopIntroduce"));
		shop.put("images", String.join(",", images));
		shop.put("shopPoint", point);
		shop.put("shopCreateTime", Backend.now());
		shops.put(id, shop);
		return Backend.reply("msg", "申请成功!");
	}

	/** The member's own shops or clubs of the type. */
	private Object getMyShop(Backend.Req r) {
		List<Map<String, String>> mine = new ArrayList<>();
		for (Map<String, String> shop : shops.values()) {
			if (shop.get("memberNo").equals(r.get("memberNo")) && shop.get("type").equals(r.get("type"))) {
				mine.add(shop);
			}
		}
		return mine;
	}

	/** The shops the member collected or the clubs the member joined, of the type. */
	private Object getCollectShop(Backend.Req r) {
		List<Map<String, String>> kept = new ArrayList<>();
		for (String id : collectedBy(r)) {
			if (shops.get(id).get("type").equals(r.get("type"))) {
				kept.add(shops.get(id));
			}
		}
		return kept;
	}

	/** Shops and clubs whose name holds the text; type "2" is both kinds. */
	private Object getShops(Backend.Req r) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> shop : shops.values()) {
			if (shop.get("shopName").contains(r.get("shopName"))
					&& (r.get("type").equals("2") || shop.get("type").equals(r.get("type")))) {
				found.add(shop);
			}
		}
		return found;
	}

	/** One shop or club, with isCollect "1" when the viewer has collected or joined it, else "0". */
	private Object getShopInfo(Backend.Req r) {
		Map<String, String> shop = shops.get(r.get("shopId"));
		if (shop == null) {
			return Backend.reply("msg", "店铺不存在");
		}
		Map<String, String> info = new LinkedHashMap<>(shop);
		info.put("isCollect", collectedBy(r).contains(r.get("shopId")) ? "1" : "0");
		return info;
	}

	private Object collectShop(Backend.Req r) {
		if (backend.members.get(r.get("memberNo")) == null || !shops.containsKey(r.get("shopId"))) {
			return Backend.reply("msg", "收藏失败");
		}
		collectedBy(r).add(r.get("shopId"));
		return Backend.reply("msg", "收藏成功");
	}

	private Object delCollectShop(Backend.Req r) {
		if (backend.members.get(r.get("memberNo")) == null || !shops.containsKey(r.get("shopId"))) {
			return Backend.reply("msg", "取消收藏失败");
		}
		collectedBy(r).remove(r.get("shopId"));
		return Backend.reply("msg", "取消收藏成功");
	}

	/** The ids the requesting member (memberNo) collected or joined. */
	private Set<String> collectedBy(Backend.Req r) {
		return collected.computeIfAbsent(r.get("memberNo"), k -> new LinkedHashSet<>());
	}
}

/* Stand-in for the cycling-club app's backend, which can't be had: the club feed (posts on the
 * ride board, sportType 1, and the run board, 2; their floors, that is replies, and the comments
 * on floors) and a member's public profile. Each post, floor and comment keeps its member; a post
 * keeps its board and position. The boards' pinned posts come from feed.json. Reply shapes follow
 * TaFragment1 and FitDetailActivity (Tieba, Floor), FDGAdapter and UserInforFragment. */
package standin.server;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Feed {

	static final int POST_PAGE = 10;
	static final int FLOOR_PAGE = 10;
	static final int COMMENT_PAGE = 20;
	/** Comments a floor brings along before the app asks for the rest. */
	static final int FIRST_COMMENTS = 3;
	/** Experience a post (reward type 2) or a floor (type 3) earns, within the day's cap. */
	static final int EXP = 10;
	/** The profile fields anyone may see. */
	static final String[] PUBLIC = {"MEMBER_NO", "MEMBER_NAME", "SEX", "u_IMAGE", "HOBBY", "PERSONAL_RESUME",
			"USER_ADDRESS", "BODY_LENGTH", "BODY_WEIGHT"};

	private final Backend backend;
	/** Posts in the order written, by the app's field names (Tieba) plus sportType; position in
	 * latitude, longitude and address ("" when not given). */
	final List<Map<String, Object>> posts = new ArrayList<>();
	/** Floors in the order written: dtId, floorId, floorCount, memberNo, floorContent, floorTime,
	 * floorImage, cTime (the last comment's time). */
	final List<Map<String, Object>> floors = new ArrayList<>();
	/** Comments in the order written: cId, floorId, dtId, memberNo, cContent, cTime. */
	final List<Map<String, Object>> comments = new ArrayList<>();

	Feed(Backend backend) {
		this.backend = backend;
		List<Map<String, Object>> pinned = Backend.data("feed.json",
				new TypeToken<List<Map<String, Object>>>() { }.getType());
		for (Map<String, Object> post : pinned) {
			post.put("dtId", String.valueOf(posts.size() + 1));
			posts.add(post);
		}
		backend.actions.put("addDongTai", this::addDongTai);
		backend.actions.put("getAllTopDongTai", r -> list(r, p -> onBoard(p, r) && "1".equals(p.get("isTop"))));
		backend.actions.put("getAllDongTai", this::getAllDongTai);
		backend.actions.put("getDongTai", this::getDongTai);
		backend.actions.put("getAllFloor", this::getAllFloor);
		backend.actions.put("addFloor", this::addFloor);
		backend.actions.put("getAllComment", this::getAllComment);
		backend.actions.put("addComment", this::addComment);
		backend.actions.put("getUserInfo", this::getUserInfo);
	}

	/** A post with title and content on board sportType; the files upload1..9 become its images. */
	private Object addDongTai(Backend.Req r) {
		Backend.Member m = backend.members.get(r.get("memberNo"));
		if (m == null || r.get("title").isEmpty() || r.get("content").isEmpty()) {
			return Backend.reply("msg", "发布失败");
		}
		List<String> images = new ArrayList<>();
		for (int i = 1; i <= 9; i++) {
			if (!r.get("upload" + i).isEmpty()) {
				images.add(r.get("upload" + i));
			}
		}
		posts.add(Backend.reply("dtId", String.valueOf(posts.size() + 1), "memberNo", r.get("memberNo"),
				"title", r.get("title"), "content", r.get("content"), "image", String.join(",", images),
				"isName", r.get("isName"), "source", r.get("source"), "type", r.get("type"),
				"sportType", r.get("sportType"), "latitude", r.get("latitude"), "longitude", r.get("longitude"),
				"address", r.get("address"), "relsaseTime", Backend.now(), "isTop", "0", "isFine", "0",
				"rCount", "0"));
		earn(m, 2);
		return Backend.reply("msg", "添加成功");
	}

	/** One member's posts (all boards), or the board's posts that are not pinned; newest first. */
	private Object getAllDongTai(Backend.Req r) {
		String member = r.get("memberNo");
		return list(r, p -> member.isEmpty() ? onBoard(p, r) && !"1".equals(p.get("isTop"))
				: member.equals(p.get("memberNo")));
	}

	/** One post; each read counts as a view. */
	private Object getDongTai(Backend.Req r) {
		Map<String, Object> post = byId(posts, "dtId", r.get("dtId"));
		if (post == null) {
			return Backend.reply("msg", "帖子不存在");
		}
		post.put("rCount", String.valueOf(Backend.toInt((String) post.get("rCount")) + 1));
		return shown(post);
	}

	/** A page of a post's floors in order; isFloorHost "1" keeps only the post author's. */
	private Object getAllFloor(Backend.Req r) {
		Map<String, Object> post = byId(posts, "dtId", r.get("dtId"));
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> f : floors) {
			if (post != null && f.get("dtId").equals(post.get("dtId"))
					&& (!r.get("isFloorHost").equals("1") || f.get("memberNo").equals(post.get("memberNo")))) {
				found.add(f);
			}
		}
		List<Object> page = new ArrayList<>();
		for (Map<String, Object> f : page(found, r.get("pageNow"), FLOOR_PAGE)) {
			Map<String, Object> floor = by(f, "memberName");
			floor.put("isFloorHost", f.get("memberNo").equals(post.get("memberNo")) ? "1" : "0");
			List<Object> all = commentsOf(f, post);
			floor.put("cCount", String.valueOf(all.size()));
			floor.put("commentContent", all.subList(0, Math.min(FIRST_COMMENTS, all.size())));
			page.add(floor);
		}
		return page;
	}

	/** A page of a floor's comments in order. */
	private Object getAllComment(Backend.Req r) {
		Map<String, Object> floor = byId(floors, "floorId", r.get("floorId"));
		if (floor == null) {
			return new ArrayList<>();
		}
		return page(commentsOf(floor, byId(posts, "dtId", (String) floor.get("dtId"))), r.get("pageNow"),
				COMMENT_PAGE);
	}

	/** A reply to a post: its next floor. */
	private Object addFloor(Backend.Req r) {
		Backend.Member m = backend.members.get(r.get("memberNo"));
		String dtId = r.get("dtId");
		if (m == null || byId(posts, "dtId", dtId) == null || r.get("floorContent").isEmpty()) {
			return Backend.reply("msg", "添加失败");
		}
		String floorId = String.valueOf(floors.size() + 1);
		// the post itself is the first floor
		floors.add(Backend.reply("dtId", dtId, "floorId", floorId, "floorCount", String.valueOf(floorsOf(dtId) + 2),
				"memberNo", r.get("memberNo"), "floorContent", r.get("floorContent"), "floorTime", Backend.now(),
				"floorImage", "", "cTime", ""));
		earn(m, 3);
		return Backend.reply("msg", "添加成功", "floorId", floorId);
	}

	/** A comment on a floor. */
	private Object addComment(Backend.Req r) {
		Backend.Member m = backend.members.get(r.get("memberNo"));
		Map<String, Object> floor = byId(floors, "floorId", r.get("floorId"));
		if (m == null || floor == null || r.get("cContent").isEmpty()) {
			return Backend.reply("msg", "添加失败");
		}
		floor.put("cTime", Backend.now());
		comments.add(Backend.reply("cId", String.valueOf(comments.size() + 1), "floorId", floor.get("floorId"),
				"dtId", floor.get("dtId"), "memberNo", r.get("memberNo"), "cContent", r.get("cContent"),
				"cTime", floor.get("cTime")));
		return Backend.reply("msg", "添加成功");
	}

	/** A member's public profile, with the level. */
	private Object getUserInfo(Backend.Req r) {
		Backend.Member m = backend.members.get(r.get("memberNo"));
		if (m == null) {
			return Backend.reply("msg", "用户不存在");
		}
		Map<String, Object> profile = Backend.reply("LEVEL", Backend.level(m));
		for (String key : PUBLIC) {
			profile.put(key, m.p.get(key));
		}
		return profile;
	}

	/** The requested page of the posts that pass the test, newest first, as the app shows them. */
	private List<Object> list(Backend.Req r, Predicate<Map<String, Object>> test) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			if (test.test(posts.get(i))) {
				found.add(posts.get(i));
			}
		}
		List<Object> page = new ArrayList<>();
		for (Map<String, Object> post : page(found, r.get("pageNow"), POST_PAGE)) {
			page.add(shown(post));
		}
		return page;
	}

	private static boolean onBoard(Map<String, Object> post, Backend.Req r) {
		return r.get("sportType").equals(post.get("sportType"));
	}

	/** A post with its author's name, avatar and level and its number of floors. */
	Map<String, Object> shown(Map<String, Object> post) {
		Map<String, Object> shown = by(post, "userName");
		shown.put("cCount", String.valueOf(floorsOf(post.get("dtId"))));
		return shown;
	}

	private int floorsOf(Object dtId) {
		int count = 0;
		for (Map<String, Object> f : floors) {
			count += f.get("dtId").equals(dtId) ? 1 : 0;
		}
		return count;
	}

	/** A floor's comments in order, each with its author and whether that is the post's author. */
	private List<Object> commentsOf(Map<String, Object> floor, Map<String, Object> post) {
		List<Object> found = new ArrayList<>();
		for (Map<String, Object> c : comments) {
			if (c.get("floorId").equals(floor.get("floorId"))) {
				Map<String, Object> comment = by(c, "memberName");
				comment.put("isFloorHost", c.get("memberNo").equals(post.get("memberNo")) ? "1" : "0");
				found.add(comment);
			}
		}
		return found;
	}

	/** A copy of the item with its member's name (under nameKey), avatar and level; an item of no
	 * member (the pinned posts) keeps its own. */
	private Map<String, Object> by(Map<String, Object> item, String nameKey) {
		Map<String, Object> copy = Backend.reply();
		copy.putAll(item);
		Backend.Member m = backend.members.get(item.get("memberNo"));
		if (m != null) {
			copy.put(nameKey, m.p.get("MEMBER_NAME"));
			copy.put("u_image", m.p.get("u_IMAGE"));
			copy.put("level", Backend.level(m));
		}
		return copy;
	}

	private void earn(Backend.Member m, int type) {
		if (backend.grant(m, type, "exp", EXP, Backend.EXP_CAP[type])) {
			m.experience += EXP;
		}
	}

	private static Map<String, Object> byId(List<Map<String, Object>> items, String key, String id) {
		for (Map<String, Object> item : items) {
			if (item.get(key).equals(id)) {
				return item;
			}
		}
		return null;
	}

	/** Page pageNow (from 1) of the given size; empty past the last. */
	static <T> List<T> page(List<T> all, String pageNow, int size) {
		int from = Math.max(0, (Backend.toInt(pageNow) - 1) * size);
		return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}
}

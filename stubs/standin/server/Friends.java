/* Stand-in for the cycling-club app's backend, which can't be had: finding members to befriend
 * (getAroundMembers, near the last point each uploaded; seekUser by name, phone or number), the
 * friends one adds by nickname (addFriends), names and pictures for a list of members
 * (getUserInfoByMemBerNos), asking a friend's phone for its position (sendCommandMsg, a command
 * message through the chat stand-in's service in this process, as a real backend posts through
 * the chat service's REST API; a server started on its own has no phones on that service), and
 * the chat groups' names, pictures and descriptions (addGroups, getAllgroupsById). Reply shapes
 * follow the app's parsing code. */
package standin.server;

import com.hyphenate.chat.ChatServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Friends {

	private final Backend backend;
	/** The friends each member added by nickname, by member number. */
	private final Map<String, Set<String>> friends = new HashMap<>();
	/** Chat groups by id, as the app reads them: groupId, group_pic, group_name, group_desc. */
	private final Map<String, Map<String, Object>> groups = new LinkedHashMap<>();

	Friends(Backend backend) {
		this.backend = backend;
		backend.actions.put("getAroundMembers", this::getAroundMembers);
		backend.actions.put("seekUser", this::seekUser);
		backend.actions.put("addFriends", this::addFriends);
		backend.actions.put("getUserInfoByMemBerNos", this::getUserInfoByMemBerNos);
		backend.actions.put("sendCommandMsg", this::sendCommandMsg);
		backend.actions.put("addGroups", this::addGroups);
		backend.actions.put("getAllgroupsById", this::getAllgroupsById);
	}

	/** Members whose last uploaded point lies within DISTANCE metres of POINTS ("lng,lat"); none
	 * without a position. */
	private Object getAroundMembers(Backend.Req r) {
		List<Object> rows = new ArrayList<>();
		for (Backend.Member m : backend.members.values()) {
			Map<String, Object> last = Backend.latestPoint(m);
			if (last != null && Discover.metres(r.get("POINTS"), last.get("LONGITUDE") + "," + last.get("LATITUDE"))
					<= Backend.toDouble(r.get("DISTANCE"))) {
				rows.add(row(m));
			}
		}
		return rows;
	}

	/** Members whose nickname holds memberName, or whose phone or number is memberName. */
	private Object seekUser(Backend.Req r) {
		String q = r.get("memberName");
		List<Object> rows = new ArrayList<>();
		for (Backend.Member m : backend.members.values()) {
			if (!q.isEmpty() && (m.p.get("MEMBER_NAME").contains(q) || q.equals(m.p.get("MOBILE"))
					|| q.equals(m.p.get("MEMBER_NO")))) {
				rows.add(row(m));
			}
		}
		return rows;
	}

	/** CURRENT_NO adds MEMBER_NO as a friend; both must be members, and not the same one. */
	private Map<String, Object> addFriends(Backend.Req r) {
		String me = r.get("CURRENT_NO");
		String friend = r.get("MEMBER_NO");
		if (!backend.members.containsKey(me) || !backend.members.containsKey(friend) || me.equals(friend)) {
			return Backend.reply("msg", "添加失败");
		}
		friends.computeIfAbsent(me, k -> new LinkedHashSet<>()).add(friend);
		return Backend.reply("msg", "添加成功");
	}

	/** Number, name and picture of each member in MEMBER_LIST ("[100002,100003]" or "100002, 100003");
	 * unknown numbers are skipped. */
	private Object getUserInfoByMemBerNos(Backend.Req r) {
		List<Object> rows = new ArrayList<>();
		for (String no : r.get("MEMBER_LIST").replaceAll("[\\[\\]\"]", "").split("[,\\s]+")) {
			Backend.Member m = backend.members.get(no);
			if (m != null) {
				rows.add(row(m));
			}
		}
		return rows;
	}

	/** Sends a command message (holding text) from one member to another through the chat service. */
	private Map<String, Object> sendCommandMsg(Backend.Req r) {
		String from = r.get("from");
		String target = r.get("sendTarget");
		if (!backend.members.containsKey(from) || !backend.members.containsKey(target)) {
			return Backend.reply("msg", "失败");
		}
		ChatServer.sendCommand(from, target, "text", r.get("text"));
		return Backend.reply("msg", "成功");
	}

	/** Keeps a new chat group's name, description and picture (the file field upload) under its chat id. */
	private Map<String, Object> addGroups(Backend.Req r) {
		String id = r.get("GROUPID");
		if (id.isEmpty() || !backend.members.containsKey(r.get("MEMBER_NO"))) {
			return Backend.reply("msg", "创建失败");
		}
		groups.put(id, Backend.reply("groupId", id, "group_pic", r.get("upload"),
				"group_name", r.get("GROUP_NAME"), "group_desc", r.get("GROUP_DESC")));
		return Backend.reply("msg", "创建成功");
	}

	/** The kept groups among GROUP_LIST (chat ids, comma-separated); unknown ids are skipped. */
	private Object getAllgroupsById(Backend.Req r) {
		List<Object> rows = new ArrayList<>();
		for (String id : r.get("GROUP_LIST").split(",")) {
			if (groups.containsKey(id.trim())) {
				rows.add(groups.get(id.trim()));
			}
		}
		return rows;
	}

	private static Map<String, Object> row(Backend.Member m) {
		return Backend.reply("MEMBER_NO", m.p.get("MEMBER_NO"), "MEMBER_NAME", m.p.get("MEMBER_NAME"),
				"u_IMAGE", m.p.get("u_IMAGE"));
	}
}

/* Stand-in for the cycling-club app's backend, which can't be had: workouts — deleting one
 * workout's uploaded points (deleteInfo), the friends a member lets see the position during a
 * workout (saveToShareMember) and that position (updateLastLoc), which goes on to each of those
 * friends as a command message through the chat stand-in's service, as sendCommandMsg sends one.
 * Reply shapes follow the app's parsing code. */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.hyphenate.chat.ChatServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Workouts {

	private final Backend backend;
	/** The member numbers each member shares the position with. */
	final Map<String, List<String>> sharedWith = new HashMap<>();
	/** Each member's latest position ("lng,lat") and when it came, by member number. */
	final Map<String, String[]> lastPoint = new HashMap<>();

	Workouts(Backend backend) {
		this.backend = backend;
		backend.actions.put("deleteInfo", this::deleteInfo);
		backend.actions.put("saveToShareMember", this::saveToShareMember);
		backend.actions.put("updateLastLoc", this::updateLastLoc);
	}

	/**
	 * Deletes the member's points of one workout: those of movement_type (any type when empty)
	 * from startTime to endTime (yyyy-MM-dd HH:mm:ss, inclusive). msg "1" also when none was
	 * uploaded; "2" for an unknown member.
	 */
	private Map<String, Object> deleteInfo(Backend.Req r) {
		Backend.Member m = backend.members.get(r.get("member_no"));
		if (m == null) {
			return Backend.reply("msg", "2");
		}
		String type = r.get("movement_type");
		String from = r.get("startTime");
		String to = r.get("endTime");
		m.points.values().removeIf(p -> {
			String time = (String) p.get("MOVEMENT_TIME");
			return time.compareTo(from) >= 0 && time.compareTo(to) <= 0
					&& (type.isEmpty() || type.equals(String.valueOf(p.get("MOVEMENT_TYPE"))));
		});
		return Backend.reply("msg", "1");
	}

	/** Replaces the friends (TO_SAVE_MEMBERNO_DATA, [{"TO_SAVE_MEMBERNO":no}, …]) MEMBER_NO shares the position with. */
	private Map<String, Object> saveToShareMember(Backend.Req r) {
		String no = r.get("MEMBER_NO");
		List<String> friends = new ArrayList<>();
		try {
			for (JsonElement e : JsonParser.parseString(r.get("TO_SAVE_MEMBERNO_DATA")).getAsJsonArray()) {
				friends.add(Backend.text(e.getAsJsonObject(), "TO_SAVE_MEMBERNO"));
			}
		} catch (RuntimeException e) {
			return Backend.reply("msg", "保存失败");
		}
		if (!backend.members.containsKey(no) || !backend.members.keySet().containsAll(friends)) {
			return Backend.reply("msg", "保存失败");
		}
		sharedWith.put(no, friends);
		return Backend.reply("msg", "保存成功");
	}

	/** Keeps MEMBER_NO's position NOW_POINT ("lng,lat") and its time, and sends it (cmdType "1",
	 * latitude, longitude) from MEMBER_NO to each friend MEMBER_NO shares the position with. */
	private Map<String, Object> updateLastLoc(Backend.Req r) {
		String no = r.get("MEMBER_NO");
		String[] point = r.get("NOW_POINT").split(",");
		if (!backend.members.containsKey(no) || point.length != 2) {
			return Backend.reply("msg", "保存失败");
		}
		lastPoint.put(no, new String[] {r.get("NOW_POINT"), Backend.now()});
		for (String friend : sharedWith.getOrDefault(no, new ArrayList<>())) {
			ChatServer.sendCommand(no, friend, "cmdType", "1", "latitude", point[1], "longitude", point[0]);
		}
		return Backend.reply("msg", "保存成功");
	}
}

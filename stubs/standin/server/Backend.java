/* Stand-in for the cycling-club app's backend, which can't be had: the state and the operations.
 * Everything lives in memory; every reply is computed from that state. Reply shapes follow the
 * app's parsing code (see StandInServer for the transport). */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;

final class Backend {

	/** One request: parameters (names case-insensitive, first value wins) and exchange DataSets. */
	static final class Req {
		final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		/** Exchange DataSets by name. */
		final Map<String, JsonArray> sets = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

		/** The trimmed value, "" when absent. */
		String get(String name) {
			String v = p.get(name);
			return v == null ? "" : v.trim();
		}
	}

	/** An operation: request in, reply (a JSON object or array, or an exchange form) out. */
	interface Op {
		Object run(Req r);
	}

	static final class Member {
		/** The profile exactly as the login reply's DS row names it. */
		final Map<String, String> p = new LinkedHashMap<>();
		String password;
		String token = "";
		/** Third-party user ids: QQ, WeChat, Weibo. */
		final String[] auth = new String[3];
		int experience;
		int kCount;
		final List<Map<String, Object>> targets = new ArrayList<>();
		/** Trajectory points by (time, type, lat, lng), so a re-sent batch adds nothing. */
		final Map<String, Map<String, Object>> points = new HashMap<>();
	}

	static final class Code {
		final String code;
		final String type;
		final long expires;
		boolean used;

		Code(String code, String type, long expires) {
			this.code = code;
			this.type = type;
			this.expires = expires;
		}
	}

	static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
	/** Daily caps per reward type (1 sport, 2 post, 3 reply). */
	static final int[] EXP_CAP = {0, 100, 50, 50};
	static final int[] COIN_CAP = {0, 10, 5, 5};
	static final String[] REWARD_NAME = {"", "运动", "发帖", "回帖"};

	final Map<String, Op> actions = new HashMap<>();
	final Map<String, Op> services = new HashMap<>();

	final Map<String, Member> members = new LinkedHashMap<>();
	/** The club feed's posts, floors and comments (other areas search its posts). */
	final Feed feed;
	/** The latest code sent to each phone number or e-mail address. */
	final Map<String, Code> codes = new HashMap<>();
	/** The last text "sent" to each phone number or e-mail address. */
	final Map<String, String> outbox = new HashMap<>();
	/** The e-mail address each member (by number) last asked a type-1 code for: upEmail sends none. */
	final Map<String, String> emailAsked = new HashMap<>();
	/** Nickname given by a third-party login that still has to bind a phone, by platform user id. */
	private final Map<String, String> pendingNames = new HashMap<>();
	/** Rewards granted per member, day, type and kind, for the daily caps. */
	private final Map<String, Integer> ledger = new HashMap<>();
	private final Map<String, Map<String, String>> weather;
	private final SecureRandom random = new SecureRandom();
	/** Shops and clubs, also for the nearby search. */
	final Shops shops;
	private int nextMemberNo = 100001;

	Backend() {
		weather = data("weather.json", new TypeToken<Map<String, Map<String, String>>>() { }.getType());
		actions.put("getCode", this::getCode);
		actions.put("regUser", this::regUser);
		actions.put("regUserByEmail", this::regUserByEmail);
		actions.put("userLogin", this::userLogin);
		actions.put("getPassword", this::getPassword);
		actions.put("getPasswordByEmail", this::getPasswordByEmail);
		actions.put("updateLevel", this::updateLevel);
		actions.put("updateKCount", this::updateKCount);
		actions.put("getAllMemberDataSum", this::getAllMemberDataSum);
		actions.put("getData", this::getData);
		services.put("sys", this::sys);
		services.put("sysUp", this::sysUp);
		services.put("setTarget", this::setTarget);
		services.put("getCityWeatherInfo", this::getCityWeatherInfo);
		new Profile(this);
		shops = new Shops(this);
		feed = new Feed(this);
		new Friends(this);
		new Discover(this);
		new Workouts(this);
		new Notes(this);
	}

	// ---------------------------------------------------------------- accounts

	/** Sends a 4-digit code: type 1 e-mail, 2 phone registration, 3 password reset, 4-6 bind phone. */
	private Map<String, Object> getCode(Req r) {
		String name = r.get("name");
		String type = r.get("type");
		if (name.isEmpty()) {
			return reply("msg", "发送失败");
		}
		switch (type) {
			case "1":
				if (byEmail(name) != null) {
					return reply("msg", "该邮箱已被绑定");
				}
				emailAsked.put(r.get("memberNo"), name);
				break;
			case "2": case "4": case "5": case "6":
				if (byMobile(name) != null) {
					return reply("msg", "手机号已被注册");
				}
				break;
			case "3":
				if (byMobile(name) == null) {
					return reply("msg", "手机号未注册");
				}
				break;
			default:
				return reply("msg", "发送失败");
		}
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(name, new Code(code, type, System.currentTimeMillis() + CODE_LIFETIME_MS));
		send(name, "验证码: " + code);
		return reply("msg", "发送成功");
	}

	/** Registers by phone; with authCode and type 4-6 it binds the phone to a third-party account and logs in. */
	private Map<String, Object> regUser(Req r) {
		String mobile = r.get("mobile");
		String password = r.get("passWord");
		String authCode = r.get("authCode");
		boolean bind = !authCode.isEmpty();
		int slot = bind ? Arrays.asList("4", "5", "6").indexOf(r.get("type")) : -1;
		String error;
		if (mobile.isEmpty() || password.isEmpty() || (bind && slot < 0)) {
			error = "注册失败";
		} else if (byMobile(mobile) != null) {
			error = "手机号已被注册";
		} else {
			error = useCode(mobile, r.get("code"), bind ? r.get("type") : "2");
		}
		if (error != null) {
			return reply("msg", error, "MSG", error);
		}
		String name = bind ? pendingNames.remove(authCode) : r.get("memberName");
		Member m = newMember(mobile, password, name);
		m.p.put("MOBILE", mobile);
		if (!bind) {
			return reply("msg", "注册成功", "MSG", "注册成功");
		}
		m.auth[slot] = authCode;
		Map<String, Object> reply = login(m);
		reply.put("msg", reply.get("MSG"));
		return reply;
	}

	/** Registers by e-mail; RegisterActivity sends the address as "mobile". */
	private Map<String, Object> regUserByEmail(Req r) {
		String email = r.get("email").isEmpty() ? r.get("mobile") : r.get("email");
		String password = r.get("passWord");
		String error;
		if (email.isEmpty() || password.isEmpty()) {
			error = "注册失败";
		} else if (byEmail(email) != null) {
			error = "邮箱已被注册";
		} else {
			error = useCode(email, r.get("code"), "1");
		}
		if (error != null) {
			return reply("msg", error);
		}
		int at = email.indexOf('@');
		Member m = newMember(email, password, at > 0 ? email.substring(0, at) : email);
		m.p.put("EMAIL", email);
		return reply("msg", "注册成功");
	}

	/** LOGIN_TYPE 0: e-mail or phone with password; 1 QQ, 2 WeChat, 3 Weibo with AUTH_CODE. */
	private Map<String, Object> userLogin(Req r) {
		String type = r.get("LOGIN_TYPE");
		Member m;
		if (type.equals("0")) {
			String email = r.get("EMAIL");
			String user = r.get("USER_NAME");
			m = !email.isEmpty() ? byEmail(email) : user.isEmpty() ? null : byMobile(user);
			if (m == null) {
				return reply("MSG", "用户不存在");
			}
			if (!m.password.equals(r.get("PASS_WORD"))) {
				return reply("MSG", "密码错误!");
			}
		} else {
			final int slot = Arrays.asList("1", "2", "3").indexOf(type);
			final String auth = r.get("AUTH_CODE");
			if (slot < 0 || auth.isEmpty()) {
				return reply("MSG", "登录失败");
			}
			m = find(x -> auth.equals(x.auth[slot]));
			if (m == null) {
				pendingNames.put(auth, r.get("MEMBER_NAME"));
				return reply("MSG", "请绑定手机号");
			}
		}
		return login(m);
	}

	/** Sets a new password after checking the type-3 code sent to the phone. */
	private Map<String, Object> getPassword(Req r) {
		String mobile = r.get("mobile");
		String password = r.get("password");
		Member m = byMobile(mobile);
		if (m == null) {
			return reply("msg", "手机号未注册");
		}
		if (password.length() < 6 || password.length() > 16) {
			return reply("msg", "修改密码失败");
		}
		String error = useCode(mobile, r.get("code"), "3");
		if (error != null) {
			return reply("msg", error);
		}
		m.password = password;
		return reply("msg", "修改密码成功");
	}

	/** Sets a new temporary password for the member with that e-mail address and "mails" it. */
	private Map<String, Object> getPasswordByEmail(Req r) {
		String email = r.get("email");
		Member m = email.isEmpty() ? null : byEmail(email);
		if (m == null) {
			return reply("msg", "该邮箱未被绑定");
		}
		m.password = String.format("%08d", random.nextInt(100000000));
		send(email, "您的新密码: " + m.password);
		return reply("msg", "邮件已发送");
	}

	/** Heartbeat: answers MSG "1" and the member's current token. */
	private Map<String, Object> sys(Req r) {
		Member m = members.get(r.get("memberno"));
		if (m == null) {
			return reply("MSG", "用户不存在");
		}
		return reply("MSG", "1", "TOKEN", m.token);
	}

	// ---------------------------------------------------------------- sport data

	/** Stores uploaded trajectory points (DataSet "points") if TOKEN is the member's current token. */
	private Map<String, Object> sysUp(Req r) {
		Member m = members.get(r.get("MEMBER_NO"));
		if (m == null) {
			return reply("MSG", "用户不存在");
		}
		if (m.token.isEmpty() || !m.token.equals(r.get("TOKEN"))) {
			return reply("MSG", "token失效");
		}
		JsonArray rows = r.sets.get("points");
		for (JsonElement e : rows == null ? new JsonArray() : rows) {
			JsonObject row = e.getAsJsonObject();
			Map<String, Object> point = new LinkedHashMap<>();
			point.put("MOVEMENT_TIME", text(row, "MOVEMENT_TIME"));
			point.put("MOVEMENT_TYPE", (int) num(row, "MOVEMENT_TYPE"));
			point.put("LATITUDE", num(row, "LATITUDE"));
			point.put("LONGITUDE", num(row, "LONGITUDE"));
			point.put("ALTITUDE", num(row, "ALTITUDE"));
			point.put("STEP", (int) num(row, "STEP"));
			point.put("CALORIES", num(row, "CALORIES"));
			point.put("DIATANCE", num(row, "DIATANCE"));
			point.put("SPEEN", num(row, "SPEEN"));
			point.put("HEARD_RATE", (int) num(row, "HEARD_RATE"));
			point.put("STAMP", num(row, "STAMP"));
			point.put("ADDRESS", text(row, "ADDRESS"));
			m.points.put(point.get("MOVEMENT_TIME") + "|" + point.get("MOVEMENT_TYPE") + "|"
					+ point.get("LATITUDE") + "|" + point.get("LONGITUDE"), point);
		}
		return reply("MSG", "1");
	}

	/** The months (yyyy-MM, ascending) in which the member has points. */
	private Map<String, Object> getAllMemberDataSum(Req r) {
		Member m = members.get(r.get("member_no"));
		TreeSet<String> months = new TreeSet<>();
		for (Map<String, Object> point : pointsOf(m)) {
			String time = (String) point.get("MOVEMENT_TIME");
			months.add(time.length() >= 7 ? time.substring(0, 7) : time);
		}
		List<Object> rows = new ArrayList<>();
		for (String month : months) {
			rows.add(reply("MOVEMENT_TIME", month));
		}
		return reply("DATASET:POINTS", rows);
	}

	/** The member's points whose time starts with movement_time (all of them without it), in time order. */
	private Map<String, Object> getData(Req r) {
		Member m = members.get(r.get("member_no"));
		String prefix = r.get("movement_time");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> point : pointsOf(m)) {
			if (((String) point.get("MOVEMENT_TIME")).startsWith(prefix)) {
				rows.add(point);
			}
		}
		rows.sort((a, b) -> ((String) a.get("MOVEMENT_TIME")).compareTo((String) b.get("MOVEMENT_TIME")));
		return reply("DATASET:POINTS", rows);
	}

	/** Adds a daily target (TITLE 0 mild, 1 normal, 2 lose weight; the other values are label texts). */
	private Map<String, Object> setTarget(Req r) {
		Member m = members.get(r.get("MEMBER_NO"));
		if (m == null) {
			return reply("MSG", "用户不存在");
		}
		if (!Arrays.asList("0", "1", "2").contains(r.get("TITLE"))) {
			return reply("MSG", "目标设置失败");
		}
		Map<String, Object> target = reply("TITLE", r.get("TITLE"), "CALORIES", r.get("CALORIES"),
				"CYCLING", r.get("CYCLING"), "WALKING", r.get("WALKING"), "RUN", r.get("run"),
				"MEMBER_NO", m.p.get("MEMBER_NO"), "EFFECTIVE_DATE", now());
		m.targets.add(target);
		Map<String, Object> reply = new LinkedHashMap<>(target);
		reply.put("MSG", "目标设置成功");
		return reply;
	}

	/** Adds LEVEL_COUNT experience of TYPE (1 sport, 2 post, 3 reply) within the daily cap; answers the level. */
	private Map<String, Object> updateLevel(Req r) {
		return reward(r, "LEVEL_COUNT", EXP_CAP, "exp", "level", "添加", "经验");
	}

	/** Adds K_COUNT coins of TYPE within the daily cap; answers the balance. */
	private Map<String, Object> updateKCount(Req r) {
		return reward(r, "K_COUNT", COIN_CAP, "coin", "k_count", "修改", "卡币");
	}

	/** Adds the amount field of TYPE to the member's experience ("exp") or coins ("coin") within
	 * the daily cap; answers msg (verb + 成功/失败, or the cap text) and the new total under totalKey. */
	private Map<String, Object> reward(Req r, String amountField, int[] caps, String kind, String totalKey,
			String verb, String what) {
		Member m = members.get(r.get("MEMBER_NO"));
		if (m == null) {
			return reply("msg", "用户不存在", totalKey, "");
		}
		int type = toInt(r.get("TYPE"));
		int add = Math.max(0, toInt(r.get(amountField)));
		String msg;
		if (type < 1 || type > 3) {
			msg = verb + "失败";
		} else if (grant(m, type, kind, add, caps[type])) {
			if (kind.equals("exp")) {
				m.experience += add;
			} else {
				m.kCount += add;
			}
			msg = verb + "成功";
		} else {
			msg = REWARD_NAME[type] + "获取的" + what + "已达到今天上限";
		}
		return reply("msg", msg, totalKey, kind.equals("exp") ? level(m) : String.valueOf(m.kCount));
	}

	// ---------------------------------------------------------------- weather

	/** MSG "0" (found) with TIANQI, WENDU, KONGQI for the city; the table is weather.json. */
	private Map<String, Object> getCityWeatherInfo(Req r) {
		String city = r.get("cityname");
		Map<String, String> w = weather.get(city);
		if (w == null) {
			return reply("MSG", "没有此城市的天气");
		}
		return reply("MSG", "0", "CITYNAME", city, "TIANQI", w.get("TIANQI"), "WENDU", w.get("WENDU"),
				"KONGQI", w.get("KONGQI"));
	}

	// ---------------------------------------------------------------- helpers

	private Member newMember(String userName, String password, String name) {
		Member m = new Member();
		String no = String.valueOf(nextMemberNo++);
		m.password = password;
		m.p.put("MEMBER_NO", no);
		m.p.put("USER_NAME", userName);
		m.p.put("MEMBER_NAME", name == null || name.isEmpty() ? "骑友" + no : name);
		m.p.put("SEX", "");
		m.p.put("BODY_LENGTH", "170");
		m.p.put("BODY_WEIGHT", "60");
		m.p.put("AGE", "");
		m.p.put("EMAIL", "");
		m.p.put("MOBILE", "");
		m.p.put("USER_ADDRESS", "");
		m.p.put("u_IMAGE", "");
		m.p.put("PERSONAL_RESUME", "");
		m.p.put("DOB", "");
		m.p.put("REGIST_TIME", now());
		m.p.put("IS_MERCHANTS", "0");
		m.p.put("HOBBY", "2");
		// every member starts with the app's "normal" daily target for this default body
		m.targets.add(reply("TITLE", "1", "CALORIES", "306", "CYCLING", "8.82km", "WALKING", "4304步",
				"RUN", "3.51km", "MEMBER_NO", no, "EFFECTIVE_DATE", now()));
		members.put(no, m);
		return m;
	}

	/** Issues a new token (so an older login's heartbeat no longer matches) and builds the login reply. */
	private Map<String, Object> login(Member m) {
		m.token = UUID.randomUUID().toString().replace("-", "");
		Map<String, Object> user = new LinkedHashMap<>(m.p);
		user.put("TOKEN", m.token);
		user.put("LEVEL", level(m));
		user.put("k_COUNT", String.valueOf(m.kCount));
		int steps = 0;
		double run = 0;
		double ride = 0;
		for (Map<String, Object> point : m.points.values()) {
			int type = (Integer) point.get("MOVEMENT_TYPE");
			if (type == 0 || type == 1) {
				steps += (Integer) point.get("STEP");
			} else if (type == 2) {
				run += (Double) point.get("DIATANCE");
			} else if (type == 3) {
				ride += (Double) point.get("DIATANCE");
			}
		}
		return reply("MSG", "登录成功!", "DATASET:DS", Arrays.asList(user),
				"ROW:MOVEDATA", Arrays.asList(reply("RUN", String.valueOf(run), "RIDE", String.valueOf(ride),
						"STEPS", String.valueOf(steps))),
				"DATASET:TAGET", m.targets);
	}

	/** null if code is the unused, unexpired code last sent to target for that type; else the error text. */
	String useCode(String target, String code, String type) {
		Code c = codes.get(target);
		if (c == null || c.used || !c.code.equals(code) || !c.type.equals(type)) {
			return "验证码错误";
		}
		if (System.currentTimeMillis() > c.expires) {
			return "验证码已过期";
		}
		c.used = true;
		return null;
	}

	/** Records a reward unless it would pass today's cap for that type and kind. */
	boolean grant(Member m, int type, String kind, int add, int cap) {
		String key = m.p.get("MEMBER_NO") + "|" + LocalDate.now() + "|" + type + "|" + kind;
		int used = ledger.getOrDefault(key, 0);
		if (add > 0 && used + add > cap) {
			return false;
		}
		ledger.put(key, used + add);
		return true;
	}

	static String level(Member m) {
		return String.valueOf(1 + (int) Math.sqrt(m.experience / 100.0));
	}

	/** There is no SMS or mail gateway: the text is logged and kept in the outbox. */
	void send(String to, String text) {
		outbox.put(to, text);
		System.out.println("[stand-in] to " + to + ": " + text);
	}

	Member byMobile(String mobile) {
		return find(x -> mobile.equals(x.p.get("MOBILE")));
	}

	Member byEmail(String email) {
		return find(x -> email.equalsIgnoreCase(x.p.get("EMAIL")));
	}

	/** The member's trajectory points; none for an unknown member. */
	static Collection<Map<String, Object>> pointsOf(Member m) {
		return m == null ? new ArrayList<>() : m.points.values();
	}

	/** The member's point with the latest time, or null when there is none. */
	static Map<String, Object> latestPoint(Member m) {
		Map<String, Object> latest = null;
		for (Map<String, Object> point : pointsOf(m)) {
			if (latest == null || ((String) point.get("MOVEMENT_TIME")).compareTo((String) latest.get("MOVEMENT_TIME")) > 0) {
				latest = point;
			}
		}
		return latest;
	}

	Member find(Predicate<Member> test) {
		for (Member m : members.values()) {
			if (test.test(m)) {
				return m;
			}
		}
		return null;
	}

	/** An ordered map of the given key, value pairs. */
	static Map<String, Object> reply(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String text(JsonObject row, String key) {
		JsonElement e = row.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static double num(JsonObject row, String key) {
		return toDouble(text(row, key));
	}

	static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int toInt(String s) {
		return (int) toDouble(s);
	}

	/** A JSON data file of the stand-in from the class path, or from stubs/standin/server/ under the working directory. */
	static <T> T data(String name, Type type) {
		try (InputStream in = Backend.class.getResource(name) != null
				? Backend.class.getResourceAsStream(name)
				: Files.newInputStream(Paths.get("stubs/standin/server", name))) {
			return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}

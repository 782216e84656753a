/* Stand-in for the cycling-club app's backend, which can't be had: one's own profile (upInfo, the
 * avatar upImage, binding an e-mail upEmail), feedback (upFeed) and the FAQ (exchange getFaq, the
 * questions and answers from faq.json). Reply shapes follow the app's parsing code. */
package standin.server;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Profile {

	private final Backend backend;
	/** FAQ rows as the app reads them: FAQ_ID, FAQ_TITLE, FAQ_CONTENT. */
	private final List<Map<String, Object>> faqs;
	/** Feedback received: MEMBER_NO, FEEDTEXT and the time. */
	private final List<Map<String, Object>> feedback = new ArrayList<>();

	Profile(Backend backend) {
		this.backend = backend;
		faqs = Backend.data("faq.json", new TypeToken<List<Map<String, Object>>>() { }.getType());
		backend.actions.put("upInfo", this::upInfo);
		backend.actions.put("upImage", this::upImage);
		backend.actions.put("upEmail", this::upEmail);
		backend.actions.put("upFeed", this::upFeed);
		backend.services.put("getFaq", r -> Backend.reply("DATASET:DS", faqs));
	}

	/** Sets the member's own profile; height and weight must be numbers. */
	private Map<String, Object> upInfo(Backend.Req r) {
		Backend.Member m = backend.members.get(r.get("memberNo"));
		if (m == null || !isNumber(r.get("body_length")) || !isNumber(r.get("body_weight"))) {
			return Backend.reply("msg", "修改失败");
		}
		m.p.put("MEMBER_NAME", r.get("member_name"));
		m.p.put("SEX", r.get("sex"));
		m.p.put("BODY_LENGTH", r.get("body_length"));
		m.p.put("BODY_WEIGHT", r.get("body_weight"));
		m.p.put("USER_ADDRESS", r.get("userAddress"));
		m.p.put("PERSONAL_RESUME", r.get("personal_resume"));
		m.p.put("HOBBY", r.get("hobby"));
		return Backend.reply("msg", "修改成功!");
	}

	/** The avatar file (its URL on this server) becomes the member's u_IMAGE. */
	private Map<String, Object> upImage(Backend.Req r) {
		Backend.Member m = backend.members.get(r.get("MEMBER_NO"));
		String url = r.get("upload");
		if (m == null || url.isEmpty()) {
			return Backend.reply("msg", "上传失败");
		}
		m.p.put("u_IMAGE", url);
		return Backend.reply("msg", "上传成功", "u_image", url);
	}

	/** Binds the address the member last asked a type-1 code for, if the code is right. */
	private Map<String, Object> upEmail(Backend.Req r) {
		String memberNo = r.get("memberNo");
		Backend.Member m = backend.members.get(memberNo);
		String email = backend.emailAsked.get(memberNo);
		if (m == null || email == null) {
			return Backend.reply("msg", "验证码错误");
		}
		String error = backend.useCode(email, r.get("code"), "1");
		if (error == null && backend.byEmail(email) != null) {
			error = "该邮箱已被绑定";
		}
		if (error != null) {
			return Backend.reply("msg", error);
		}
		m.p.put("EMAIL", email);
		return Backend.reply("msg", "修改成功!");
	}

	private Map<String, Object> upFeed(Backend.Req r) {
		if (!backend.members.containsKey(r.get("MEMBER_NO")) || r.get("FEEDTEXT").isEmpty()) {
			return Backend.reply("msg", "反馈失败");
		}
		feedback.add(Backend.reply("MEMBER_NO", r.get("MEMBER_NO"), "FEEDTEXT", r.get("FEEDTEXT"),
				"CREATED_AT", Backend.now()));
		return Backend.reply("msg", "反馈成功");
	}

	private static boolean isNumber(String s) {
		return s.matches("\\d+(\\.\\d+)?");
	}
}

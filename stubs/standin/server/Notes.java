/* Stand-in for the cycling-club app's backend, which can't be had: the mood notebook (exchange
 * sysMood, a note with its text, place, position and photos). Reply shapes follow AddNoteActivity. */
package standin.server;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class Notes {

	/** What the app puts between a note's text and its place in MOOD_TEXT. */
	static final String PLACE_MARK = "##%#7%@&&";
	/** What the app puts between the photos in MOOD_PHOTO. */
	static final String PHOTO_MARK = "|,|";

	private final Backend backend;
	/** Notes in the order received: MOOD_ID, MEMBER_NO, MOVEMENT_TYPE, CREATE_TIME, LATITUDE,
	 * LONGITUDE, MOOD_TEXT, ADDRESS and PHOTOS (each photo's NAME and BYTES). */
	final List<Map<String, Object>> moods = new ArrayList<>();

	Notes(Backend backend) {
		this.backend = backend;
		backend.services.put("sysMood", this::sysMood);
	}

	/** Keeps a member's note; its photos come hex-encoded, named in MOOD_PHOTO_NAME. */
	private Map<String, Object> sysMood(Backend.Req r) {
		if (!backend.members.containsKey(r.get("MEMBER_NO"))) {
			return Backend.reply("MSG", "用户不存在");
		}
		String text = r.get("MOOD_TEXT");
		int mark = text.lastIndexOf(PLACE_MARK);
		String[] point = r.get("POINT").split(",");
		List<Map<String, Object>> photos = new ArrayList<>();
		if (!r.get("MOOD_PHOTO").isEmpty()) {
			String[] hex = r.get("MOOD_PHOTO").split(Pattern.quote(PHOTO_MARK));
			String[] names = r.get("MOOD_PHOTO_NAME").split(",");
			if (hex.length != names.length) {
				return Backend.reply("MSG", "图片数量不符");
			}
			for (int i = 0; i < hex.length; i++) {
				try {
					photos.add(Backend.reply("NAME", names[i], "BYTES", Hex.decodeHex(hex[i])));
				} catch (DecoderException e) {
					return Backend.reply("MSG", "图片格式错误");
				}
			}
		}
		Map<String, Object> mood = new LinkedHashMap<>();
		mood.put("MOOD_ID", moods.size() + 1);
		mood.put("MEMBER_NO", r.get("MEMBER_NO"));
		mood.put("MOVEMENT_TYPE", r.get("MOVEMENT_TYPE"));
		mood.put("CREATE_TIME", r.get("CREATE_TIME"));
		mood.put("LATITUDE", Backend.toDouble(point[0]));
		mood.put("LONGITUDE", point.length > 1 ? Backend.toDouble(point[1]) : 0.0);
		mood.put("MOOD_TEXT", mark < 0 ? text : text.substring(0, mark));
		mood.put("ADDRESS", mark < 0 ? "" : text.substring(mark + PLACE_MARK.length()));
		mood.put("PHOTOS", photos);
		moods.add(mood);
		return Backend.reply("MSG", "1");
	}
}

/*
 * Turns JSON response text into plain string maps for callers, where every response carries an
 * envelope of iResultCode, sResultMsg and oResultContent. Each static method parses only the
 * string passed to it, and none keeps state between calls. getCityList and getKeyWord first
 * require the code "200" and the message "OK", then copy fields from each element of the content.
 * getResultMsg returns only the envelope and makes no success check. All three catch
 * JSONException, print the stack trace and return whatever they had built, so callers never get an
 * exception and must treat an empty result as failure.
 */
package com.elvomex.cyclingclub.utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the static parsers, the class has one instance field holding a sample city-list
 * response; the static methods cannot see that field, and the parameter they parse shares its
 * name. The sample shows the shape getCityList expects: oResultContent is an object whose Rows
 * array holds objects with AreaId and AreaName keys.
 */
public class JsonParserSide {

    // Sample city list response in the format parsed by getCityList
    String jsonString =
            "{\"iResultCode\":200,"
                    + "\"sResultMsg\":\"OK\","
                    + "\"oResultContent\":"
                    + "{\"Rows\":["
                    + "{\"AreaId\":1,\"AreaName\":\"北京\"},"
                    + "{\"AreaId\":2,\"AreaName\":\"天津\"},"
                    + "{\"AreaId\":9,\"AreaName\":\"上海\"},"
                    + "{\"AreaId\":22,\"AreaName\":\"重庆\"},"
                    + "{\"AreaId\":36,\"AreaName\":\"石家庄\"},"
                    + "{\"AreaId\":37,\"AreaName\":\"唐山\"},"
                    + "{\"AreaId\":38,\"AreaName\":\"秦皇岛\"},"
                    + "{\"AreaId\":39,\"AreaName\":\"邯郸\"},"
                    + "{\"AreaId\":40,\"AreaName\":\"邢台\"},"
                    + "{\"AreaId\":41,\"AreaName\":\"保定\"},"
                    + "{\"AreaId\":42,\"AreaName\":\"张家口\"},"
                    + "{\"AreaId\":43,\"AreaName\":\"承德\"},"
                    + "{\"AreaId\":44,\"AreaName\":\"沧州\"},"
                    + "{\"AreaId\":45,\"AreaName\":\"廊坊\"},"
                    + "{\"AreaId\":46,\"AreaName\":\"衡水\"},"
                    + "{\"AreaId\":47,\"AreaName\":\"太原\"},"
                    + "{\"AreaId\":48,\"AreaName\":\"大同\"},"
                    + "{\"AreaId\":49,\"AreaName\":\"阳泉\"},"
                    + "{\"AreaId\":50,\"AreaName\":\"长治\"},"
                    + "{\"AreaId\":51,\"AreaName\":\"晋城\"},"
                    + "{\"AreaId\":52,\"AreaName\":\"朔州\"},"
                    + "{\"AreaId\":53,\"AreaName\":\"晋中\"},"
                    + "{\"AreaId\":54,\"AreaName\":\"运城\"},"
                    + "{\"AreaId\":55,\"AreaName\":\"忻州\"},"
                    + "{\"AreaId\":56,\"AreaName\":\"临汾\"},"
                    + "{\"AreaId\":57,\"AreaName\":\"吕梁\"},"
                    + "{\"AreaId\":58,\"AreaName\":\"呼和浩特\"},"
                    + "{\"AreaId\":59,\"AreaName\":\"包头\"},"
                    + "{\"AreaId\":60,\"AreaName\":\"乌海\"},"
                    + "{\"AreaId\":61,\"AreaName\":\"赤峰\"},"
                    + "{\"AreaId\":62,\"AreaName\":\"通辽\"},"
                    + "{\"AreaId\":63,\"AreaName\":\"鄂尔多斯\"},"
                    + "{\"AreaId\":64,\"AreaName\":\"呼伦贝尔\"},"
                    + "{\"AreaId\":65,\"AreaName\":\"巴彦淖尔\"},"
                    + "{\"AreaId\":66,\"AreaName\":\"乌兰察布\"},"
                    + "{\"AreaId\":67,\"AreaName\":\"兴安盟\"},"
                    + "{\"AreaId\":68,\"AreaName\":\"锡林郭勒盟\"},"
                    + "{\"AreaId\":69,\"AreaName\":\"阿拉善盟\"},"
                    + "{\"AreaId\":70,\"AreaName\":\"沈阳\"},"
                    + "{\"AreaId\":71,\"AreaName\":\"大连\"},"
                    + "{\"AreaId\":72,\"AreaName\":\"鞍山\"},"
                    + "{\"AreaId\":73,\"AreaName\":\"抚顺\"},"
                    + "{\"AreaId\":74,\"AreaName\":\"本溪\"},"
                    + "{\"AreaId\":75,\"AreaName\":\"丹东\"},"
                    + "{\"AreaId\":76,\"AreaName\":\"锦州\"},"
                    + "{\"AreaId\":77,\"AreaName\":\"营口\"},"
                    + "{\"AreaId\":78,\"AreaName\":\"阜新\"},"
                    + "{\"AreaId\":79,\"AreaName\":\"辽阳\"},"
                    + "{\"AreaId\":80,\"AreaName\":\"盘锦\"},"
                    + "{\"AreaId\":81,\"AreaName\":\"铁岭\"},"
                    + "{\"AreaId\":82,\"AreaName\":\"朝阳\"},"
                    + "{\"AreaId\":83,\"AreaName\":\"葫芦岛\"},"
                    + "{\"AreaId\":84,\"AreaName\":\"长春\"},"
                    + "{\"AreaId\":85,\"AreaName\":\"吉林\"},"
                    + "{\"AreaId\":86,\"AreaName\":\"四平\"},"
                    + "{\"AreaId\":87,\"AreaName\":\"辽源\"},"
                    + "{\"AreaId\":88,\"AreaName\":\"通化\"},"
                    + "{\"AreaId\":89,\"AreaName\":\"白山\"},"
                    + "{\"AreaId\":90,\"AreaName\":\"松原\"},"
                    + "{\"AreaId\":91,\"AreaName\":\"白城\"},"
                    + "{\"AreaId\":93,\"AreaName\":\"哈尔滨\"},"
                    + "{\"AreaId\":94,\"AreaName\":\"齐齐哈尔\"},"
                    + "{\"AreaId\":95,\"AreaName\":\"鸡西\"},"
                    + "{\"AreaId\":96,\"AreaName\":\"鹤岗\"},"
                    + "{\"AreaId\":97,\"AreaName\":\"双鸭山\"},"
                    + "{\"AreaId\":98,\"AreaName\":\"大庆\"},"
                    + "{\"AreaId\":99,\"AreaName\":\"伊春\"},"
                    + "{\"AreaId\":100,\"AreaName\":\"佳木斯\"},"
                    + "{\"AreaId\":101,\"AreaName\":\"七台河\"},"
                    + "{\"AreaId\":102,\"AreaName\":\"牡丹江\"},"
                    + "{\"AreaId\":103,\"AreaName\":\"黑河\"},"
                    + "{\"AreaId\":104,\"AreaName\":\"绥化\"},"
                    + "{\"AreaId\":105,\"AreaName\":\"大兴安岭\"},"
                    + "{\"AreaId\":108,\"AreaName\":\"南京\"},"
                    + "{\"AreaId\":109,\"AreaName\":\"无锡\"},"
                    + "{\"AreaId\":110,\"AreaName\":\"徐州\"},"
                    + "{\"AreaId\":111,\"AreaName\":\"常州\"},"
                    + "{\"AreaId\":112,\"AreaName\":\"苏州\"},"
                    + "{\"AreaId\":113,\"AreaName\":\"南通\"},"
                    + "{\"AreaId\":114,\"AreaName\":\"连云港\"},"
                    + "{\"AreaId\":115,\"AreaName\":\"淮安\"},"
                    + "{\"AreaId\":116,\"AreaName\":\"盐城\"},"
                    + "{\"AreaId\":117,\"AreaName\":\"扬州\"},"
                    + "{\"AreaId\":118,\"AreaName\":\"镇江\"},"
                    + "{\"AreaId\":119,\"AreaName\":\"泰州\"},"
                    + "{\"AreaId\":120,\"AreaName\":\"宿迁\"},"
                    + "{\"AreaId\":121,\"AreaName\":\"杭州\"},"
                    + "{\"AreaId\":122,\"AreaName\":\"宁波\"},"
                    + "{\"AreaId\":123,\"AreaName\":\"温州\"},"
                    + "{\"AreaId\":124,\"AreaName\":\"嘉兴\"},"
                    + "{\"AreaId\":125,\"AreaName\":\"湖州\"},"
                    + "{\"AreaId\":126,\"AreaName\":\"绍兴\"},"
                    + "{\"AreaId\":127,\"AreaName\":\"金华\"},"
                    + "{\"AreaId\":128,\"AreaName\":\"衢州\"},"
                    + "{\"AreaId\":129,\"AreaName\":\"舟山\"},"
                    + "{\"AreaId\":130,\"AreaName\":\"台州\"},"
                    + "{\"AreaId\":131,\"AreaName\":\"丽水\"},"
                    + "{\"AreaId\":132,\"AreaName\":\"合肥\"},"
                    + "{\"AreaId\":133,\"AreaName\":\"芜湖\"},"
                    + "{\"AreaId\":134,\"AreaName\":\"蚌埠\"},"
                    + "{\"AreaId\":135,\"AreaName\":\"淮南\"},"
                    + "{\"AreaId\":136,\"AreaName\":\"马鞍山\"},"
                    + "{\"AreaId\":137,\"AreaName\":\"淮北\"},"
                    + "{\"AreaId\":138,\"AreaName\":\"铜陵\"},"
                    + "{\"AreaId\":139,\"AreaName\":\"安庆\"},"
                    + "{\"AreaId\":140,\"AreaName\":\"黄山\"},"
                    + "{\"AreaId\":141,\"AreaName\":\"滁州\"},"
                    + "{\"AreaId\":142,\"AreaName\":\"阜阳\"},"
                    + "{\"AreaId\":143,\"AreaName\":\"宿州\"},"
                    + "{\"AreaId\":144,\"AreaName\":\"巢湖\"},"
                    + "{\"AreaId\":145,\"AreaName\":\"六安\"},"
                    + "{\"AreaId\":146,\"AreaName\":\"亳州\"},"
                    + "{\"AreaId\":147,\"AreaName\":\"池州\"},"
                    + "{\"AreaId\":148,\"AreaName\":\"宣城\"},"
                    + "{\"AreaId\":149,\"AreaName\":\"福州\"},"
                    + "{\"AreaId\":150,\"AreaName\":\"厦门\"},"
                    + "{\"AreaId\":151,\"AreaName\":\"莆田\"},"
                    + "{\"AreaId\":152,\"AreaName\":\"三明\"},"
                    + "{\"AreaId\":153,\"AreaName\":\"泉州\"},"
                    + "{\"AreaId\":154,\"AreaName\":\"漳州\"},"
                    + "{\"AreaId\":155,\"AreaName\":\"南平\"},"
                    + "{\"AreaId\":156,\"AreaName\":\"龙岩\"},"
                    + "{\"AreaId\":157,\"AreaName\":\"宁德\"},"
                    + "{\"AreaId\":158,\"AreaName\":\"南昌\"},"
                    + "{\"AreaId\":159,\"AreaName\":\"景德镇\"},"
                    + "{\"AreaId\":160,\"AreaName\":\"萍乡\"},"
                    + "{\"AreaId\":161,\"AreaName\":\"九江\"},"
                    + "{\"AreaId\":162,\"AreaName\":\"新余\"},"
                    + "{\"AreaId\":163,\"AreaName\":\"鹰潭\"},"
                    + "{\"AreaId\":164,\"AreaName\":\"赣州\"},"
                    + "{\"AreaId\":165,\"AreaName\":\"吉安\"},"
                    + "{\"AreaId\":166,\"AreaName\":\"宜春\"},"
                    + "{\"AreaId\":167,\"AreaName\":\"抚州\"},"
                    + "{\"AreaId\":168,\"AreaName\":\"上饶\"},"
                    + "{\"AreaId\":169,\"AreaName\":\"济南\"},"
                    + "{\"AreaId\":170,\"AreaName\":\"青岛\"},"
                    + "{\"AreaId\":171,\"AreaName\":\"淄博\"},"
                    + "{\"AreaId\":172,\"AreaName\":\"枣庄\"},"
                    + "{\"AreaId\":173,\"AreaName\":\"东营\"},"
                    + "{\"AreaId\":174,\"AreaName\":\"烟台\"},"
                    + "{\"AreaId\":175,\"AreaName\":\"潍坊\"},"
                    + "{\"AreaId\":176,\"AreaName\":\"济宁\"},"
                    + "{\"AreaId\":177,\"AreaName\":\"泰安\"},"
                    + "{\"AreaId\":178,\"AreaName\":\"威海\"},"
                    + "{\"AreaId\":179,\"AreaName\":\"日照\"},"
                    + "{\"AreaId\":180,\"AreaName\":\"莱芜\"},"
                    + "{\"AreaId\":181,\"AreaName\":\"临沂\"},"
                    + "{\"AreaId\":182,\"AreaName\":\"德州\"},"
                    + "{\"AreaId\":183,\"AreaName\":\"聊城\"},"
                    + "{\"AreaId\":184,\"AreaName\":\"滨州\"},"
                    + "{\"AreaId\":185,\"AreaName\":\"荷泽\"},"
                    + "{\"AreaId\":186,\"AreaName\":\"郑州\"},"
                    + "{\"AreaId\":187,\"AreaName\":\"开封\"},"
                    + "{\"AreaId\":188,\"AreaName\":\"洛阳\"},"
                    + "{\"AreaId\":189,\"AreaName\":\"平顶山\"},"
                    + "{\"AreaId\":190,\"AreaName\":\"安阳\"},"
                    + "{\"AreaId\":191,\"AreaName\":\"鹤壁\"},"
                    + "{\"AreaId\":192,\"AreaName\":\"新乡\"},"
                    + "{\"AreaId\":193,\"AreaName\":\"焦作\"},"
                    + "{\"AreaId\":194,\"AreaName\":\"濮阳\"},"
                    + "{\"AreaId\":195,\"AreaName\":\"许昌\"},"
                    + "{\"AreaId\":196,\"AreaName\":\"漯河\"},"
                    + "{\"AreaId\":197,\"AreaName\":\"三门峡\"},"
                    + "{\"AreaId\":198,\"AreaName\":\"南阳\"},"
                    + "{\"AreaId\":199,\"AreaName\":\"商丘\"},"
                    + "{\"AreaId\":200,\"AreaName\":\"信阳\"},"
                    + "{\"AreaId\":201,\"AreaName\":\"周口\"},"
                    + "{\"AreaId\":202,\"AreaName\":\"驻马店\"},"
                    + "{\"AreaId\":203,\"AreaName\":\"武汉\"},"
                    + "{\"AreaId\":204,\"AreaName\":\"黄石\"},"
                    + "{\"AreaId\":205,\"AreaName\":\"十堰\"},"
                    + "{\"AreaId\":206,\"AreaName\":\"宜昌\"},"
                    + "{\"AreaId\":207,\"AreaName\":\"襄樊\"},"
                    + "{\"AreaId\":208,\"AreaName\":\"鄂州\"},"
                    + "{\"AreaId\":209,\"AreaName\":\"荆门\"},"
                    + "{\"AreaId\":210,\"AreaName\":\"孝感\"},"
                    + "{\"AreaId\":211,\"AreaName\":\"荆州\"},"
                    + "{\"AreaId\":212,\"AreaName\":\"黄冈\"},"
                    + "{\"AreaId\":213,\"AreaName\":\"咸宁\"},"
                    + "{\"AreaId\":214,\"AreaName\":\"随州\"},"
                    + "{\"AreaId\":217,\"AreaName\":\"长沙\"},"
                    + "{\"AreaId\":218,\"AreaName\":\"株洲\"},"
                    + "{\"AreaId\":219,\"AreaName\":\"湘潭\"},"
                    + "{\"AreaId\":220,\"AreaName\":\"衡阳\"},"
                    + "{\"AreaId\":221,\"AreaName\":\"邵阳\"},"
                    + "{\"AreaId\":222,\"AreaName\":\"岳阳\"},"
                    + "{\"AreaId\":223,\"AreaName\":\"常德\"},"
                    + "{\"AreaId\":224,\"AreaName\":\"张家界\"},"
                    + "{\"AreaId\":225,\"AreaName\":\"益阳\"},"
                    + "{\"AreaId\":226,\"AreaName\":\"郴州\"},"
                    + "{\"AreaId\":227,\"AreaName\":\"永州\"},"
                    + "{\"AreaId\":228,\"AreaName\":\"怀化\"},"
                    + "{\"AreaId\":229,\"AreaName\":\"娄底\"},"
                    + "{\"AreaId\":231,\"AreaName\":\"广州\"},"
                    + "{\"AreaId\":232,\"AreaName\":\"韶关\"},"
                    + "{\"AreaId\":233,\"AreaName\":\"深圳\"},"
                    + "{\"AreaId\":234,\"AreaName\":\"珠海\"},"
                    + "{\"AreaId\":235,\"AreaName\":\"汕头\"},"
                    + "{\"AreaId\":236,\"AreaName\":\"佛山\"},"
                    + "{\"AreaId\":237,\"AreaName\":\"江门\"},"
                    + "{\"AreaId\":238,\"AreaName\":\"湛江\"},"
                    + "{\"AreaId\":239,\"AreaName\":\"茂名\"},"
                    + "{\"AreaId\":240,\"AreaName\":\"肇庆\"},"
                    + "{\"AreaId\":241,\"AreaName\":\"惠州\"},"
                    + "{\"AreaId\":242,\"AreaName\":\"梅州\"},"
                    + "{\"AreaId\":243,\"AreaName\":\"汕尾\"},"
                    + "{\"AreaId\":244,\"AreaName\":\"河源\"},"
                    + "{\"AreaId\":245,\"AreaName\":\"阳江\"},"
                    + "{\"AreaId\":246,\"AreaName\":\"清远\"},"
                    + "{\"AreaId\":247,\"AreaName\":\"东莞\"},"
                    + "{\"AreaId\":248,\"AreaName\":\"中山\"},"
                    + "{\"AreaId\":249,\"AreaName\":\"潮州\"},"
                    + "{\"AreaId\":250,\"AreaName\":\"揭阳\"},"
                    + "{\"AreaId\":251,\"AreaName\":\"云浮\"},"
                    + "{\"AreaId\":252,\"AreaName\":\"南宁\"},"
                    + "{\"AreaId\":253,\"AreaName\":\"柳州\"},"
                    + "{\"AreaId\":254,\"AreaName\":\"桂林\"},"
                    + "{\"AreaId\":255,\"AreaName\":\"梧州\"},"
                    + "{\"AreaId\":256,\"AreaName\":\"北海\"},"
                    + "{\"AreaId\":257,\"AreaName\":\"防城港\"},"
                    + "{\"AreaId\":258,\"AreaName\":\"钦州\"},"
                    + "{\"AreaId\":259,\"AreaName\":\"贵港\"},"
                    + "{\"AreaId\":260,\"AreaName\":\"玉林\"},"
                    + "{\"AreaId\":261,\"AreaName\":\"百色\"},"
                    + "{\"AreaId\":262,\"AreaName\":\"贺州\"},"
                    + "{\"AreaId\":263,\"AreaName\":\"河池\"},"
                    + "{\"AreaId\":264,\"AreaName\":\"来宾\"},"
                    + "{\"AreaId\":265,\"AreaName\":\"崇左\"},"
                    + "{\"AreaId\":266,\"AreaName\":\"海口\"},"
                    + "{\"AreaId\":267,\"AreaName\":\"三亚\"},"
                    + "{\"AreaId\":272,\"AreaName\":\"成都\"},"
                    + "{\"AreaId\":273,\"AreaName\":\"自贡\"},"
                    + "{\"AreaId\":274,\"AreaName\":\"攀枝花\"},"
                    + "{\"AreaId\":275,\"AreaName\":\"泸州\"},"
                    + "{\"AreaId\":276,\"AreaName\":\"德阳\"},"
                    + "{\"AreaId\":277,\"AreaName\":\"绵阳\"},"
                    + "{\"AreaId\":278,\"AreaName\":\"广元\"},"
                    + "{\"AreaId\":279,\"AreaName\":\"遂宁\"},"
                    + "{\"AreaId\":280,\"AreaName\":\"内江\"},"
                    + "{\"AreaId\":281,\"AreaName\":\"乐山\"},"
                    + "{\"AreaId\":282,\"AreaName\":\"南充\"},"
                    + "{\"AreaId\":283,\"AreaName\":\"眉山\"},"
                    + "{\"AreaId\":284,\"AreaName\":\"宜宾\"},"
                    + "{\"AreaId\":285,\"AreaName\":\"广安\"},"
                    + "{\"AreaId\":286,\"AreaName\":\"达州\"},"
                    + "{\"AreaId\":287,\"AreaName\":\"雅安\"},"
                    + "{\"AreaId\":288,\"AreaName\":\"巴中\"},"
                    + "{\"AreaId\":289,\"AreaName\":\"资阳\"},"
                    + "{\"AreaId\":293,\"AreaName\":\"贵阳\"},"
                    + "{\"AreaId\":294,\"AreaName\":\"六盘水\"},"
                    + "{\"AreaId\":295,\"AreaName\":\"遵义\"},"
                    + "{\"AreaId\":296,\"AreaName\":\"安顺\"},"
                    + "{\"AreaId\":297,\"AreaName\":\"铜仁\"},"
                    + "{\"AreaId\":299,\"AreaName\":\"毕节\"},"
                    + "{\"AreaId\":302,\"AreaName\":\"昆明\"},"
                    + "{\"AreaId\":303,\"AreaName\":\"曲靖\"},"
                    + "{\"AreaId\":304,\"AreaName\":\"玉溪\"},"
                    + "{\"AreaId\":305,\"AreaName\":\"保山\"},"
                    + "{\"AreaId\":306,\"AreaName\":\"昭通\"},"
                    + "{\"AreaId\":307,\"AreaName\":\"丽江\"},"
                    + "{\"AreaId\":308,\"AreaName\":\"思茅\"},"
                    + "{\"AreaId\":309,\"AreaName\":\"临沧\"},"
                    + "{\"AreaId\":318,\"AreaName\":\"拉萨\"},"
                    + "{\"AreaId\":319,\"AreaName\":\"昌都\"},"
                    + "{\"AreaId\":320,\"AreaName\":\"山南\"},"
                    + "{\"AreaId\":321,\"AreaName\":\"日喀则\"},"
                    + "{\"AreaId\":322,\"AreaName\":\"那曲\"},"
                    + "{\"AreaId\":323,\"AreaName\":\"阿里\"},"
                    + "{\"AreaId\":324,\"AreaName\":\"林芝\"},"
                    + "{\"AreaId\":325,\"AreaName\":\"西安\"},"
                    + "{\"AreaId\":326,\"AreaName\":\"铜川\"},"
                    + "{\"AreaId\":327,\"AreaName\":\"宝鸡\"},"
                    + "{\"AreaId\":328,\"AreaName\":\"咸阳\"},"
                    + "{\"AreaId\":329,\"AreaName\":\"渭南\"},"
                    + "{\"AreaId\":330,\"AreaName\":\"延安\"},"
                    + "{\"AreaId\":331,\"AreaName\":\"汉中\"},"
                    + "{\"AreaId\":332,\"AreaName\":\"榆林\"},"
                    + "{\"AreaId\":333,\"AreaName\":\"安康\"},"
                    + "{\"AreaId\":334,\"AreaName\":\"商洛\"},"
                    + "{\"AreaId\":335,\"AreaName\":\"兰州\"},"
                    + "{\"AreaId\":336,\"AreaName\":\"嘉峪关\"},"
                    + "{\"AreaId\":337,\"AreaName\":\"金昌\"},"
                    + "{\"AreaId\":338,\"AreaName\":\"白银\"},"
                    + "{\"AreaId\":339,\"AreaName\":\"天水\"},"
                    + "{\"AreaId\":340,\"AreaName\":\"武威\"},"
                    + "{\"AreaId\":341,\"AreaName\":\"张掖\"},"
                    + "{\"AreaId\":342,\"AreaName\":\"平凉\"},"
                    + "{\"AreaId\":343,\"AreaName\":\"酒泉\"},"
                    + "{\"AreaId\":344,\"AreaName\":\"庆阳\"},"
                    + "{\"AreaId\":345,\"AreaName\":\"定西\"},"
                    + "{\"AreaId\":346,\"AreaName\":\"陇南\"},"
                    + "{\"AreaId\":349,\"AreaName\":\"西宁\"},"
                    + "{\"AreaId\":350,\"AreaName\":\"海东\"},"
                    + "{\"AreaId\":357,\"AreaName\":\"银川\"},"
                    + "{\"AreaId\":358,\"AreaName\":\"石嘴山\"},"
                    + "{\"AreaId\":359,\"AreaName\":\"吴忠\"},"
                    + "{\"AreaId\":360,\"AreaName\":\"固原\"},"
                    + "{\"AreaId\":361,\"AreaName\":\"中卫\"},"
                    + "{\"AreaId\":362,\"AreaName\":\"乌鲁木齐\"},"
                    + "{\"AreaId\":363,\"AreaName\":\"克拉玛依\"},"
                    + "{\"AreaId\":364,\"AreaName\":\"吐鲁番\"},"
                    + "{\"AreaId\":365,\"AreaName\":\"哈密\"},"
                    + "{\"AreaId\":369,\"AreaName\":\"阿克苏\"},"
                    + "{\"AreaId\":371,\"AreaName\":\"喀什\"},"
                    + "{\"AreaId\":372,\"AreaName\":\"和田\"},"
                    + "{\"AreaId\":374,\"AreaName\":\"塔城\"},"
                    + "{\"AreaId\":375,\"AreaName\":\"阿勒泰\"},"
                    + "{\"AreaId\":119074,\"AreaName\":\"襄阳\"}"
                    + "]}}";

    /**
     * Builds one map per element of oResultContent.Rows, in array order. AreaId is stored under
     * the renamed key "areaId" and AreaName under "city", so callers must use these lower-case
     * keys rather than the response's own names. An empty Rows array gives an empty list, and
     * repeated rows are kept as separate maps rather than merged.
     */
    public static ArrayList<HashMap<String, String>> getCityList(
            String jsonString) {
        // Created before the try so that every path, including a parse failure on the first line,
        // returns a non-null list the caller can iterate.
        ArrayList<HashMap<String, String>> cityList = new ArrayList<HashMap<String, String>>();
        try {
            // Text that is not a JSON object throws here and jumps to the catch, so the caller
            // gets the still-empty list.
            JSONObject jsonObject = new JSONObject(jsonString);
            // getString throws when the key is absent, so a response missing either envelope field
            // ends with an empty list. The sample carries iResultCode as a JSON number, and the
            // check below compares the text getString returns for it with "200".
            String iResultCode = jsonObject.getString("iResultCode");
            String sResultMsg = jsonObject.getString("sResultMsg");
            // Both comparisons are exact and case-sensitive, so a message of "ok" or a code of
            // "201" skips the rows silently. No exception is raised and nothing is logged, so the
            // caller sees the same empty list it would get after a parse error.
            if (iResultCode.equals("200") && sResultMsg.equals("OK")) {
                // Here oResultContent must be an object that wraps Rows; a response whose content
                // is a bare array, as getKeyWord expects, throws at this call.
                JSONObject result = jsonObject
                        .getJSONObject("oResultContent");
                // The key is matched exactly, so "rows" or a missing Rows array throws and leaves
                // the list empty.
                JSONArray rows = result.getJSONArray("Rows");
                // With zero elements the body never runs and the empty list is returned as
                // success.
                for (int i = 0; i < rows.length(); i++) {
                    // A new map for each row keeps entries independent, so a later change to one
                    // city's map does not affect another.
                    HashMap<String, String> city = new HashMap<String, String>();
                    // Element i is looked up afresh for each field. An element that is not an
                    // object, or that lacks AreaId, throws in the middle of the loop and ends
                    // parsing at that row.
                    city.put("areaId", rows.getJSONObject(i).getString(
                            "AreaId"));
                    // Example: if the element at index 2 lacks AreaName, this call throws after
                    // areaId was already put in the new map. That map is never added, so the
                    // returned list holds only the two maps for indexes 0 and 1.
                    city.put("city", rows.getJSONObject(i).getString(
                            "AreaName"));
                    // A map is added only after both puts succeed, so every map in the returned
                    // list has both areaId and city.
                    cityList.add(city);
                }
            }
        } catch (JSONException e) {
            // The exception is only printed; the method still returns normally, with zero, some or
            // all rows depending on where parsing stopped.
            e.printStackTrace();
        }
        // The caller cannot tell a full list from one cut short by a bad row, because no status
        // comes back with the list.
        return cityList;
    }

    /**
     * Unlike getCityList, this method expects oResultContent itself to be the array, not an object
     * wrapping Rows. Each map keeps the response's own five field names as its keys, with no
     * renaming. If a city-list response is passed here, getJSONArray throws and the result is an
     * empty list.
     */
    public static ArrayList<HashMap<String, String>> getKeyWord(
            String jsonString) {
        // Allocated outside the try for the same reason as in getCityList: the method returns a
        // non-null list even when parsing fails.
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        try {
            // A string that cannot be parsed as a JSON object ends here with an empty list and a
            // printed stack trace.
            JSONObject jsonObject = new JSONObject(jsonString);
            String iResultCode = jsonObject.getString("iResultCode");
            String sResultMsg = jsonObject.getString("sResultMsg");
            // The same exact "200" and "OK" gate as in getCityList applies; any other envelope
            // returns an empty list with nothing logged.
            if (iResultCode.equals("200") && sResultMsg.equals("OK")) {
                // The call throws when oResultContent is an object or is missing, so those
                // responses also produce an empty list.
                JSONArray rows = jsonObject
                        .getJSONArray("oResultContent");
                // Elements are copied in array order, and an empty array counts as success with no
                // entries.
                for (int i = 0; i < rows.length(); i++) {
                    // Each keyword gets its own map, created per element so that no fields carry
                    // over from the previous element.
                    HashMap<String, String> keywordObj = new HashMap<String, String>();
                    // All five fields are required. The first one missing throws, and no map for
                    // that element or any later one is added.
                    keywordObj.put("PopularKeywordId", rows.getJSONObject(
                            i).getString("PopularKeywordId"));
                    // Example: if element 0 lacks CreateTime, the four earlier puts go into a map
                    // that is dropped, and the method returns an empty list.
                    keywordObj.put("PopularKeyword", rows.getJSONObject(i)
                            .getString("PopularKeyword"));
                    // KeywordType and its text form are read as separate fields; nothing here
                    // checks that the two agree.
                    keywordObj.put("KeywordType", rows.getJSONObject(i)
                            .getString("KeywordType"));
                    // The value is copied exactly as getString returns it, with no trimming or
                    // decoding.
                    keywordObj.put("KeywordTypeText", rows.getJSONObject(
                            i).getString("KeywordTypeText"));
                    // CreateTime stays a string; no date parsing happens here, so its format is
                    // whatever the response sends.
                    keywordObj.put("CreateTime", rows.getJSONObject(i)
                            .getString("CreateTime"));
                    // The map is added only after all five puts succeed, so each returned map has
                    // exactly these five keys.
                    list.add(keywordObj);
                }
            }
        } catch (JSONException e) {
            // The exception is swallowed after printing, so keywords parsed before the failing
            // element are still returned.
            e.printStackTrace();
        }
        // An empty list can mean a failed envelope check, bad JSON, or a genuinely empty keyword
        // array.
        return list;
    }

    /**
     * Reads only the envelope and makes no success check, so it returns the code and message of
     * error responses as well. Callers can use it to show why getCityList or getKeyWord came back
     * empty. oResultContent is never touched, so its shape does not matter here.
     */
    public static HashMap<String, String> getResultMsg(String jsonString) {
        // A new map on each call; an empty map on return means parsing failed.
        HashMap<String, String> infoObj = new HashMap<String, String>();
        try {
            // Text that is not a JSON object leaves the map empty.
            JSONObject jsonObject = new JSONObject(jsonString);
            // Both values are read before either is stored, so the map holds both keys or neither.
            String iResultCode = jsonObject.getString("iResultCode");
            // Example: if sResultMsg is missing, this call throws after iResultCode was read but
            // before it was put, so the caller gets an empty map rather than a code with no
            // message.
            String sResultMsg = jsonObject.getString("sResultMsg");
            // Values are stored as returned by getString, with no comparison against "200" or
            // "OK".
            infoObj.put("iResultCode", iResultCode);
            infoObj.put("sResultMsg", sResultMsg);
        } catch (JSONException e) {
            // The failure is printed and swallowed, and the caller sees it only as the missing
            // keys.
            e.printStackTrace();
        }
        // Check for the key with containsKey before using its value, because the map is empty
        // whenever parsing failed.
        return infoObj;
    }
}

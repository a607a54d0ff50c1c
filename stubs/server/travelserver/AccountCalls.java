package travelserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server's account calls, with the users kept in the store "users" (seeded from account_users.json):
 * Login, Register (UserMobileHandler.ashx, answered as "(json)"), FindPwd/Modify, Modify (the profile), JSTJ (the
 * user's counts of orders, plans and favourites), BBGX (the newest release in app_versions.json and the store
 * "versions"), TSJY (feedback, kept in the store "feedback"); and the SMS gateway's send call (v.juhe.cn/sms/send),
 * which fills its template and keeps each message {"Phone","Text"} in the outbox, the store "sms".
 */
class AccountCalls implements TravelServer.Calls {

	/** The gateway's templates by tpl_id; tpl_value fills "#name#" fields. */
	private static final String[] SMS_TEMPLATES = {null, "【武汉旅游】您的验证码是#code#，如非本人操作，请忽略本短信"};

	private static boolean seeded;

	@Override
	public String answer(String path, Map<String, String> params) throws IOException, JSONException {
		if (path.endsWith("/sms/send")) {
			return sendSms(params);
		}
		if (path.endsWith("/User/UserMobileHandler.ashx")) {
			return "(" + register(params.get("telphone"), params.get("password")) + ")";
		}
		if (!path.endsWith("/MobileApp/MobileHandler.ashx")) {
			return null;
		}
		JSONObject condition = TravelServer.lenient(params.get("conditionparm"));
		List<JSONObject> users = users();
		synchronized (users) {
			switch (TravelServer.call(params)) {
			case "Login/":
				JSONObject user = user("PhoneNumber", condition.optString("LoginID"));
				if (user == null) {
					user = user("Nickname", condition.optString("LoginID"));
				}
				JSONArray data = new JSONArray();
				if (user != null && user.getString("Pwd").equals(condition.optString("Pwd"))) {
					JSONObject shown = new JSONObject(user.toString());
					shown.remove("Pwd");
					shown.remove("UserID");
					data.put(shown);
				}
				return new JSONObject().put("IsSuccess", data.length() > 0).put("Data", data).toString();
			case "FindPwd/Modify":
				user = user("PhoneNumber", condition.optString("Phone"));
				if (user != null && condition.optString("Pwd").length() > 0) {
					user.put("Pwd", condition.getString("Pwd"));
				}
				return success(user != null && condition.optString("Pwd").length() > 0);
			case "Modify/":
				user = user("UserID", condition.optString("ID"));
				if (user != null) {
					user.put("Nickname", condition.optString("NickName")).put("Name", condition.optString("Name"))
							.put("Sex", condition.optInt("Sex") == 1).put("City", condition.optString("City"));
				}
				return success(user != null);
			case "JSTJ/List":
				String id = condition.optString("UserID");
				return new JSONObject().put("B2C", count("orders", id)).put("TravlePlan", count("plans", id))
						.put("Collect", count("favourites", id)).toString();
			case "BBGX/Index":
				JSONObject newest = null;
				for (JSONObject release : TravelServer.records("app_versions.json")) {
					newest = newer(newest, release);
				}
				List<JSONObject> published = TravelServer.store("versions");
				synchronized (published) {
					for (JSONObject release : published) {
						newest = newer(newest, release);
					}
				}
				return newest.toString();
			case "TSJY/Index":
				user = user("UserID", condition.optString("UserID"));
				boolean kept = user != null && condition.optString("Content").trim().length() > 0;
				if (kept) {
					List<JSONObject> feedback = TravelServer.store("feedback");
					synchronized (feedback) {
						feedback.add(condition);
					}
				}
				return success(kept);
			default:
				return null;
			}
		}
	}

	/** Register: a new user for a valid phone number not yet taken; the password arrives as Base64. */
	private static String register(String phone, String password) throws JSONException {
		List<JSONObject> users = users();
		synchronized (users) {
			if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
				return new JSONObject().put("key", "fail").put("message", "手机号码不正确").toString();
			}
			if (user("PhoneNumber", phone) != null) {
				return new JSONObject().put("key", "fail").put("message", "该手机号已注册").toString();
			}
			String pwd = new String(Base64.getDecoder().decode(password.replaceAll("\\s", "")), StandardCharsets.UTF_8);
			int id = 1;
			for (JSONObject user : users) {
				id = Math.max(id, user.getInt("ID") + 1);
			}
			JSONObject user = new JSONObject().put("UserID", String.valueOf(id)).put("ID", id).put("PhoneNumber", phone)
					.put("Pwd", pwd).put("Nickname", phone).put("Name", "").put("Email", "").put("Sex", JSONObject.NULL)
					.put("Birthday", "").put("City", "").put("ImgHead", "").put("UserDiscount", "1")
					.put("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			users.add(user);
			return new JSONObject(user.toString()).put("key", "success").put("ID", String.valueOf(id))
					.put("Sex", "").toString();
		}
	}

	/** The SMS gateway: fills the template with tpl_value ("#code#=123456", URL-encoded) and keeps the message. */
	private static String sendSms(Map<String, String> params) throws IOException, JSONException {
		String mobile = params.get("mobile");
		int template = params.get("tpl_id") == null || !params.get("tpl_id").matches("\\d+") ? 0
				: Integer.parseInt(params.get("tpl_id"));
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return new JSONObject().put("error_code", 205401).put("reason", "错误的手机号码").toString();
		}
		if (template <= 0 || template >= SMS_TEMPLATES.length) {
			return new JSONObject().put("error_code", 205402).put("reason", "错误的短信模板ID").toString();
		}
		String text = SMS_TEMPLATES[template];
		for (String field : URLDecoder.decode(String.valueOf(params.get("tpl_value")), "UTF-8").split("&")) {
			int eq = field.indexOf('=');
			if (eq > 0) {
				text = text.replace(field.substring(0, eq), field.substring(eq + 1));
			}
		}
		List<JSONObject> outbox = TravelServer.store("sms");
		synchronized (outbox) {
			outbox.add(new JSONObject().put("Phone", mobile).put("Text", text));
			return new JSONObject().put("error_code", 0).put("reason", "操作成功")
					.put("result", new JSONObject().put("sid", String.valueOf(outbox.size())).put("fee", 1).put("count", 1))
					.toString();
		}
	}

	/** The kept users, seeded once from account_users.json. */
	private static List<JSONObject> users() {
		List<JSONObject> users = TravelServer.store("users");
		synchronized (users) {
			if (!seeded) {
				try {
					users.addAll(TravelServer.records("account_users.json"));
				} catch (IOException | JSONException e) {
					throw new IllegalStateException(e);
				}
				seeded = true;
			}
		}
		return users;
	}

	/** The kept user whose field has the value, or null; the caller holds the lock of users(). */
	private static JSONObject user(String field, String value) {
		for (JSONObject user : users()) {
			if (user.optString(field).equals(value) && value.length() > 0) {
				return user;
			}
		}
		return null;
	}

	/** How many records of one kind the server keeps for the user. */
	private static int count(String kind, String userId) {
		List<JSONObject> records = TravelServer.store(kind);
		synchronized (records) {
			int n = 0;
			for (JSONObject record : records) {
				n += record.optString("UserID").equals(userId) ? 1 : 0;
			}
			return n;
		}
	}

	private static JSONObject newer(JSONObject a, JSONObject b) throws JSONException {
		return a == null || Float.parseFloat(b.getString("Verson")) > Float.parseFloat(a.getString("Verson")) ? b : a;
	}

	private static String success(boolean done) throws JSONException {
		return new JSONObject().put("IsSuccess", done).toString();
	}
}

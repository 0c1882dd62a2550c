package stubserver;

import static stubserver.ApiServer.answer;
import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.refuse;

import java.util.regex.Pattern;

/**
 * Stand-in for the backend's account paths (USRAPI): the phone check, SMS codes, registering,
 * logging in and out, the session check, changing and resetting the password.
 */
final class AccountApi {

	private static final String REGISTER = "register";
	private static final String FIND_PWD = "findpwd";
	private static final Pattern MOBILE = Pattern.compile("^1[3578]\\d{9}$");

	/** The answer to the path, or null when it is not an account path. */
	static ApiServer.Reply handle(String api, ApiServer.Call call) {
		Store store = call.store;
		switch (api) {
		case "GET /user/phone/check":
			return ok(store.byPhone(mobile(call)) != null);
		case "POST /user/register/authcode":
			return sendCode(call, REGISTER, false);
		case "POST /user/register/authcode/verify":
			return ok(store.checkCode(REGISTER, mobile(call), call.need("smsCode")));
		case "POST /user/register":
			return register(call);
		case "POST /user/login":
			return login(call);
		case "GET /user/checklogin":
			return ok(call.user().vo());
		case "POST /user/logout":
			call.logout();
			return ok(true);
		case "POST /user/password/modify":
			return modifyPwd(call);
		case "POST /user/password/sms":
			return sendCode(call, FIND_PWD, true);
		case "POST /user/password/sms/verify":
			return ok(store.checkCode(FIND_PWD, mobile(call), call.need("smsCode")));
		case "POST /user/password/reset":
			return resetPwd(call);
		default:
			return null;
		}
	}

	private static String mobile(ApiServer.Call call) {
		String mobile = call.need("mobile");
		if (!MOBILE.matcher(mobile).matches()) {
			throw refuse(400, "手机号格式不正确");
		}
		return mobile;
	}

	/** A register code goes to a new phone only, a find-password code to a registered one only. */
	private static ApiServer.Reply sendCode(ApiServer.Call call, String purpose, boolean registered) {
		String phone = mobile(call);
		if ((call.store.byPhone(phone) != null) != registered) {
			throw refuse(400, registered ? "该手机号未注册" : "该手机号已注册");
		}
		call.store.sendCode(purpose, phone);
		return ok(null);
	}

	private static void checkCode(ApiServer.Call call, String purpose, String phone) {
		if (!call.store.checkCode(purpose, phone, call.need("smsCode"))) {
			throw refuse(400, "验证码错误");
		}
		call.store.dropCode(purpose, phone);
	}

	/** Creates the user and an empty shop, and logs the user in. */
	private static ApiServer.Reply register(ApiServer.Call call) {
		String phone = mobile(call);
		String pwd = call.need("pwd");
		if (call.store.byPhone(phone) != null) {
			throw refuse(400, "该手机号已注册");
		}
		checkCode(call, REGISTER, phone);
		Store.User user = call.store.addUser(phone, pwd, call.base());
		user.baiduChannelId = call.param("baiduChannelId");
		user.baiduUserId = call.param("baiduUserId");
		call.login(user);
		return ok(user.vo());
	}

	/** A wrong phone or password answers errorCode 401 with HTTP 200, as LoginActivity reads it. */
	private static ApiServer.Reply login(ApiServer.Call call) {
		Store.User user = call.store.byPhone(call.need("phone"));
		String pwd = call.need("password");
		if (user == null || !pwd.equals(user.pwd)) {
			return answer(401, "手机号或密码错误", null);
		}
		call.login(user);
		return ok(user.vo());
	}

	/** The old password must match; it is left out only by an account that has none. */
	private static ApiServer.Reply modifyPwd(ApiServer.Call call) {
		Store.User user = call.user();
		String newPwd = call.need("newPwd");
		if (user.pwd != null && !user.pwd.equals(call.param("oldPwd"))) {
			return answer(200, "原密码错误", false);
		}
		user.pwd = newPwd;
		return ok(true);
	}

	/** Sets the new password with the find-password code and logs the user in. */
	private static ApiServer.Reply resetPwd(ApiServer.Call call) {
		String phone = mobile(call);
		String pwd = call.need("pwd");
		Store.User user = call.store.byPhone(phone);
		if (user == null) {
			throw refuse(400, "该手机号未注册");
		}
		checkCode(call, FIND_PWD, phone);
		user.pwd = pwd;
		call.login(user);
		return ok(user.vo());
	}
}

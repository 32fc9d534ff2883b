/*
 * Part of the server replacement (see StubServer): the accounts in the "users" table.
 * Registering with the code sent by SMS, logging in with the password, the profile, the
 * avatar and the password. The SMS is the device here: each code made is kept, and
 * lastCode(phone) reads it.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Account implements StubServer.Module {
	/** The profile fields that EditUserInfo may change. */
	private static final String[] PROFILE = { "Sex", "ParentName", "PhoneNo", "Province", "City", "Address",
			"Consignee", "BabyName", "Birthday" };
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();

	/** The last verification code sent to the phone number, or null. */
	public static synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	public void register(final StubServer server) {
		// CheckUserLogin (n: phone, mid: device id): "registered" or "unregistered"
		server.handle("CheckUserLogin", request -> server.find("users", "PhoneNo", request.get("n")) != null
				? "registered" : "unregistered");

		// GetVerificationCode (mid, n: phone, t: register or password, time): sends a new 6-digit code
		server.handle("GetVerificationCode", request -> {
			String code = String.valueOf(100000 + random.nextInt(900000));
			synchronized (Account.class) {
				codes.put(request.get("n"), code);
			}
			return "1";
		});

		// UserLogin (mid, n: phone, p: password, r: registered or not, code, t): a new number with
		// its code is registered, a known one logs in; "注册成功|登录成功,token,phone,id" or the failure
		server.handle("UserLogin", request -> {
			String phone = request.get("n");
			JsonObject user = server.find("users", "PhoneNo", phone);
			String done = "登录成功,";
			if (user == null) {
				if (request.get("code") == null || !request.get("code").equals(lastCode(phone))) {
					return "注册失败,验证码错误";
				}
				user = new JsonObject();
				user.addProperty("Id", server.nextId("users"));
				user.addProperty("PhoneNo", phone);
				user.addProperty("Password", request.get("p"));
				user.addProperty("Token", "t-" + phone + "-" + Long.toString(System.nanoTime(), 36));
				for (String field : PROFILE) {
					if (!user.has(field)) {
						user.addProperty(field, "");
					}
				}
				user.addProperty("Img", "");
				server.table("users").add(user);
				forget(phone);
				done = "注册成功,";
			} else if (!user.get("Password").getAsString().equals(request.get("p"))) {
				return "登录失败,密码错误";
			}
			user.addProperty("MobileId", request.get("mid"));
			user.addProperty("LoginTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
			return done + user.get("Token").getAsString() + "," + phone + "," + id(user);
		});

		// GetUserInfo (PhoneNo, Password, Uuid): the user's row, or an empty list
		server.handle("GetUserInfo", request -> {
			JsonObject user = server.find("users", "PhoneNo", request.get("PhoneNo"));
			JsonArray rows = new JsonArray();
			if (user != null && user.get("Password").getAsString().equals(request.get("Password"))) {
				rows.add(profile(user));
			}
			return rows;
		});

		// EditUserInfo (id, content: a JSON object of the profile fields): the changed row
		server.handle("EditUserInfo", request -> {
			JsonObject user = server.find("users", "Id", request.get("id"));
			JsonArray rows = new JsonArray();
			if (user != null) {
				JsonObject content = JsonParser.parseString(request.get("content")).getAsJsonObject();
				for (String field : PROFILE) {
					if (content.has(field)) {
						// the phone of the profile is where to call; the login keeps its number
						user.add("PhoneNo".equals(field) ? "ContactNo" : field, content.get(field));
					}
				}
				rows.add(profile(user));
			}
			return rows;
		});

		// UpdatePassword (id, mid, n: phone, oldp, newp, code, t, time): "1" when changed
		server.handle("UpdatePassword", request -> {
			JsonObject user = server.find("users", "Id", request.get("id"));
			if (user == null || !user.get("PhoneNo").getAsString().equals(request.get("n"))) {
				return "用户不存在";
			}
			if (!user.get("Password").getAsString().equals(request.get("oldp"))) {
				return "原密码错误";
			}
			return newPassword(user, request);
		});

		// ForgetPassword (mid, n: phone, newp, code, t): "1" when changed
		server.handle("ForgetPassword", request -> {
			JsonObject user = server.find("users", "PhoneNo", request.get("n"));
			return user == null ? "该手机号还未注册" : newPassword(user, request);
		});

		// EditUserImg (id, file1: the picture, multipart): stores it as the user's Img; replies its path
		server.handle("EditUserImg", request -> {
			JsonObject user = server.find("users", "Id", request.get("id"));
			if (user == null || request.files.isEmpty()) {
				return "0";
			}
			String path = "UploadFiles/user/" + id(user) + "_" + System.currentTimeMillis() + ".jpg";
			server.putFile(path, request.files.values().iterator().next().data);
			user.addProperty("Img", path);
			return path;
		});
	}

	private static synchronized void forget(String phone) {
		codes.remove(phone);
	}

	private static int id(JsonObject user) {
		return user.get("Id").getAsInt();
	}

	/** The row as the app reads it: the profile's phone in PhoneNo. */
	private static JsonObject profile(JsonObject user) {
		JsonObject copy = user.deepCopy();
		if (user.has("ContactNo")) {
			copy.add("PhoneNo", user.get("ContactNo"));
		}
		copy.remove("ContactNo");
		return copy;
	}

	/** Sets request's newp when its code is the last one sent to the user's phone. */
	private static String newPassword(JsonObject user, StubServer.Request request) {
		String phone = user.get("PhoneNo").getAsString();
		if (request.get("code") == null || !request.get("code").equals(lastCode(phone))) {
			return "验证码错误";
		}
		user.addProperty("Password", request.get("newp"));
		forget(phone);
		return "1";
	}
}

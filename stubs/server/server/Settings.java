/*
 * Part of the server replacement (see StubServer): the settings area's handlers, the
 * users' feedback and their messages. The new version's file is served from
 * files/download/obleria.apk.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Settings implements StubServer.Module {

	public void register(final StubServer server) {
		// UserFeedBack (t: the text, c: the contact): stores it, replies with a plain text
		server.handle("UserFeedBack", request -> {
			String text = request.get("t");
			if (text == null || text.trim().isEmpty()) {
				return "反馈内容不能为空";
			}
			JsonObject feedback = new JsonObject();
			feedback.addProperty("Text", text);
			feedback.addProperty("Contact", request.get("c"));
			feedback.addProperty("Time", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
			server.table("feedback").add(feedback);
			return "提交成功，感谢您的反馈！";
		});
		// GetMyMessageList (i: the user's Id, mid: the phone's id): the messages to everyone
		// (Uid 0) and those to that user (by Id, else by the phone's id)
		server.handle("GetMyMessageList", request -> {
			int uid = request.getInt("i", 0);
			String mid = request.get("mid");
			if (uid == 0 && mid != null && !mid.isEmpty()) {
				for (JsonElement user : server.table("users")) {
					if (mid.equals(user.getAsJsonObject().get("MobileId").getAsString())) {
						uid = user.getAsJsonObject().get("Id").getAsInt();
					}
				}
			}
			JsonArray rows = new JsonArray();
			for (JsonElement row : server.table("messages")) {
				int to = row.getAsJsonObject().get("Uid").getAsInt();
				if (to == 0 || to == uid) {
					rows.add(row);
				}
			}
			return rows;
		});
	}
}

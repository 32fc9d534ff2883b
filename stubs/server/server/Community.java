/*
 * Part of the server replacement (see StubServer): the community. Posts ("posts": the author's
 * id in MainId, city, position, text, pictures, the hot mark, the deleted mark), their comments
 * ("comments": C wrote to B), praise ("praise": C praised B's post), who follows whom ("follows")
 * and the background pictures of the users' own pages ("journalBackgrounds"). Names and avatars
 * come from "users". Lists of posts are newest first, PAGE a page, pages i counted from 1.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Community implements StubServer.Module {
	static final int PAGE = 5;
	private StubServer server;

	public void register(final StubServer server) {
		this.server = server;
		// GetJournalInfoByArea (area: city, i: page): the city's posts
		server.handle("GetJournalInfoByArea", request -> page(request, p -> text(p, "Area").equals(request.get("area"))));
		// GetJournalInfoIsHot (i): the posts marked hot
		server.handle("GetJournalInfoIsHot", request -> page(request, p -> "1".equals(text(p, "IsHotspot"))));
		// GetJournalInfo (uid, i): that user's posts
		server.handle("GetJournalInfo", request -> page(request, p -> text(p, "MainId").equals(request.get("uid"))));
		// GetJournalOfFriends (uid, i): the posts of the users that uid follows
		server.handle("GetJournalOfFriends", request -> page(request, p -> server.find("follows", "UserId", request.get("uid"), "FriendId", text(p, "MainId")) != null));
		// GetJournalBackgroundImg (id, uid): the user's name, avatar and page background
		server.handle("GetJournalBackgroundImg", request -> {
			String uid = request.get("uid") != null ? request.get("uid") : request.get("id");
			JsonArray rows = new JsonArray();
			JsonObject user = server.find("users", "Id", uid);
			if (user != null) {
				JsonObject bg = server.find("journalBackgrounds", "UserId", uid);
				JsonObject row = new JsonObject();
				row.addProperty("Id", user.get("Id").getAsInt());
				row.addProperty("UserId", user.get("Id").getAsInt());
				row.addProperty("UserName", text(user, "ParentName"));
				row.addProperty("UserImg", text(user, "Img"));
				row.addProperty("Img", bg == null ? "" : text(bg, "Img"));
				row.addProperty("Status", "1");
				rows.add(row);
			}
			return rows;
		});
		// EditJournalImg (id: the user, in the query; a picture uploaded): the new page background
		server.handle("EditJournalImg", request -> {
			String uid = request.get("id");
			if (server.find("users", "Id", uid) == null || request.files.isEmpty()) {
				return "0";
			}
			String path = "UploadFiles/journal/bg" + uid + "_" + System.currentTimeMillis() + ".jpg";
			server.putFile(path, request.files.values().iterator().next().data);
			JsonObject bg = server.find("journalBackgrounds", "UserId", uid);
			if (bg == null) {
				bg = new JsonObject();
				bg.addProperty("UserId", Integer.parseInt(uid));
				server.table("journalBackgrounds").add(bg);
			}
			bg.addProperty("Img", path);
			return "1";
		});
		// AddJournalInfo (uid, content, area, coordinate; the pictures uploaded): a new post
		server.handle("AddJournalInfo", request -> {
			if (server.find("users", "Id", request.get("uid")) == null) {
				return "0";
			}
			int id = server.nextId("posts");
			JsonArray images = new JsonArray();
			for (StubServer.Upload upload : request.files.values()) {
				String path = "UploadFiles/journal/" + id + "_" + (images.size() + 1) + ".jpg";
				server.putFile(path, upload.data);
				JsonObject image = new JsonObject();
				image.addProperty("URL", path);
				images.add(image);
			}
			JsonObject post = new JsonObject();
			post.addProperty("Id", id);
			post.addProperty("MainId", request.get("uid"));
			post.addProperty("Area", text(request.form, "area"));
			post.addProperty("Coordinate", text(request.form, "coordinate"));
			post.addProperty("Time", now());
			post.addProperty("IsHotspot", "0");
			post.addProperty("IsDel", "0");
			post.addProperty("Content", text(request.form, "content"));
			post.add("ImageList", images);
			server.table("posts").add(post);
			return "1";
		});
		// DeleteJournal (id: the post, uid: its author): marks the post deleted
		server.handle("DeleteJournal", request -> {
			JsonObject post = server.find("posts", "Id", request.get("id"));
			if (post == null || !text(post, "MainId").equals(request.get("uid"))) {
				return "0";
			}
			post.addProperty("IsDel", "1");
			return "1";
		});
		// UserPraise (f: add, j: the post, b: its author, c: the user): praises once; the post's praise list
		server.handle("UserPraise", request -> {
			String post = request.get("j");
			if ("add".equals(request.get("f")) && server.find("posts", "Id", post) != null
					&& server.find("users", "Id", request.get("c")) != null && server.find("praise", "JournalId", post, "Cid", request.get("c")) == null) {
				server.table("praise").add(record("praise", post, request.get("b"), request.get("c")));
			}
			JsonArray rows = new JsonArray();
			for (JsonObject praise : all("praise", "JournalId", post)) {
				JsonObject row = new JsonObject();
				row.add("Id", praise.get("Id"));
				row.addProperty("JournalId", post);
				row.addProperty("Bname", name(praise.get("Bid")));
				row.addProperty("Cname", name(praise.get("Cid")));
				row.add("Time", praise.get("Time"));
				rows.add(row);
			}
			return rows;
		});
		// Review (f: add, j: the post, c: the writer, B: the one answered, content): the post's comments
		server.handle("Review", request -> {
			String post = request.get("j");
			if ("add".equals(request.get("f")) && server.find("posts", "Id", post) != null && server.find("users", "Id", request.get("c")) != null) {
				JsonObject comment = record("comments", post, request.get("B"), request.get("c"));
				comment.addProperty("Content", text(request.form, "content"));
				server.table("comments").add(comment);
			}
			return comments(post);
		});
		// Friends (t: add, h: the follower, f: the one followed): the answer as text
		server.handle("Friends", request -> {
			String me = request.get("h"), friend = request.get("f");
			if (!"add".equals(request.get("t")) || server.find("users", "Id", me) == null || server.find("users", "Id", friend) == null
					|| me.equals(friend)) {
				return "关注失败";
			}
			if (server.find("follows", "UserId", me, "FriendId", friend) != null) {
				return "已关注";
			}
			JsonObject follow = new JsonObject();
			follow.addProperty("UserId", Integer.parseInt(me));
			follow.addProperty("FriendId", Integer.parseInt(friend));
			server.table("follows").add(follow);
			return "关注成功";
		});
	}

	/** The page i of the posts (not deleted) that pass, newest first, with author, praise count, comments. */
	private JsonArray page(StubServer.Request request, Predicate<JsonObject> filter) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : server.table("posts")) {
			JsonObject post = e.getAsJsonObject();
			if (!"1".equals(text(post, "IsDel")) && filter.test(post)) {
				found.add(post);
			}
		}
		found.sort((a, b) -> b.get("Id").getAsInt() - a.get("Id").getAsInt());
		JsonArray rows = new JsonArray();
		int from = (Math.max(1, request.getInt("i", 1)) - 1) * PAGE;
		for (int i = from; i < found.size() && i < from + PAGE; i++) {
			JsonObject row = found.get(i).deepCopy();
			JsonObject user = server.find("users", "Id", text(row, "MainId"));
			row.addProperty("UserId", text(row, "MainId"));
			row.addProperty("Name", user == null ? "" : text(user, "ParentName"));
			row.addProperty("Img", user == null ? "" : text(user, "Img"));
			row.addProperty("PhoneNo", user == null ? "" : text(user, "PhoneNo"));
			row.addProperty("Praise", all("praise", "JournalId", text(row, "Id")).size());
			row.add("ReviewList", comments(text(row, "Id")));
			if (row.getAsJsonArray("ImageList").size() == 0) {
				row.remove("ImageList"); // a post without pictures has none (the post screen takes a list as holding one)
			}
			rows.add(row);
		}
		return rows;
	}

	private JsonArray comments(String post) {
		JsonArray rows = new JsonArray();
		for (JsonObject comment : all("comments", "JournalId", post)) {
			JsonObject row = comment.deepCopy();
			JsonObject writer = server.find("users", "Id", text(comment, "Cid"));
			JsonObject answered = server.find("users", "Id", text(comment, "Bid"));
			row.addProperty("Cname", writer == null ? "" : text(writer, "ParentName"));
			row.addProperty("Cimg", writer == null ? "" : text(writer, "Img"));
			row.addProperty("Bname", answered == null ? "" : text(answered, "ParentName"));
			row.addProperty("Bimg", answered == null ? "" : text(answered, "Img"));
			rows.add(row);
		}
		return rows;
	}

	/** A new row of a praise or comment table: the post, B (the author or the one answered), C (the user). */
	private JsonObject record(String table, String post, String b, String c) {
		JsonObject row = new JsonObject();
		row.addProperty("Id", server.nextId(table));
		row.addProperty("JournalId", Integer.parseInt(post));
		row.addProperty("Bid", parse(b));
		row.addProperty("Cid", parse(c));
		row.addProperty("Time", now());
		return row;
	}

	private List<JsonObject> all(String table, String field, String value) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : server.table(table)) {
			if (text(e.getAsJsonObject(), field).equals(value)) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	private String name(JsonElement id) {
		JsonObject user = server.find("users", "Id", id.getAsString());
		return user == null ? "" : text(user, "ParentName");
	}

	private static int parse(String number) {
		try {
			return Integer.parseInt(number.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String text(JsonObject row, String field) {
		JsonElement value = row.get(field);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static String text(Map<String, String> form, String field) {
		return form.get(field) == null ? "" : form.get(field);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}
}

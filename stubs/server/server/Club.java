/*
 * Part of the server replacement (see StubServer): the VIP club. Members apply at a shop with
 * the shop's key and get their level's gifts; a gift is received at the shop, and a received
 * one may be deleted from the list; the club's introduction.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Club implements StubServer.Module {

	public void register(final StubServer server) {
		// ApplyMember (n, mn: phone; uid, token: the login; mid: device; sp: the shop's key;
		// ln: the level; name, d, s: product, stage, standard; c: count): the new member with
		// its gifts, or ResultCode -1 and the reason
		server.handle("ApplyMember", request -> {
			JsonObject user = server.find("users", "PhoneNo", request.get("n"));
			if (user == null || !user.get("Token").getAsString().equals(request.get("token"))) {
				return answer(-1, "请登陆！");
			}
			JsonObject shop = server.find("clubShops", "ShopPassword", request.get("sp"));
			if (shop == null) {
				return answer(-1, "输入的门店密钥不对！");
			}
			JsonObject level = server.find("clubLevels", "LevelName", request.get("ln"));
			JsonObject product = null;
			for (JsonElement row : server.table("productOptions")) {
				JsonObject p = row.getAsJsonObject();
				if (p.get("Name").getAsString().equals(request.get("name"))
						&& p.get("DanGrading").getAsString().equals(request.get("d"))
						&& p.get("ProductStandard").getAsString().equals(request.get("s"))) {
					product = p;
				}
			}
			if (level == null || product == null || request.getInt("c", 0) < 1) {
				return answer(-1, "办理信息不正确，请重新选择产品和数量！");
			}
			if (server.find("clubMembers", "UserPhoneNo", user.get("PhoneNo").getAsString()) != null) {
				return answer(-1, "你已经是妈妈俱乐部会员，不能重复办理！");
			}
			String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
			int id = server.nextId("clubMembers");
			JsonObject member = new JsonObject();
			member.addProperty("Id", id);
			member.addProperty("MemberNumber", String.format("YYH%06d", id));
			member.addProperty("LevelName", level.get("LevelName").getAsString());
			member.add("UserId", user.get("Id"));
			member.add("UserPhoneNo", user.get("PhoneNo"));
			member.add("ShopId", shop.get("Id"));
			member.add("ShopName", shop.get("ShopName"));
			member.addProperty("OrderId", String.valueOf(id));
			member.addProperty("OrderProductCount", String.valueOf(request.getInt("c", 0)));
			member.addProperty("OrderProductName", request.get("name") + " " + request.get("d") + " " + request.get("s"));
			member.add("OrderProductId", product.get("Id"));
			member.addProperty("CreateTime", now);
			server.table("clubMembers").add(member);
			for (JsonElement name : level.getAsJsonArray("Gifts")) {
				int giftId = server.nextId("clubGifts");
				JsonObject gift = new JsonObject();
				gift.addProperty("Id", giftId);
				gift.addProperty("MemberId", id);
				gift.add("Name", name);
				gift.addProperty("GiftPassword", String.valueOf(100000 + giftId * 7919 % 900000));
				gift.addProperty("Status", "未领取");
				gift.addProperty("TradeTime", "");
				gift.addProperty("IsDel", "0");
				gift.addProperty("Createtime", now);
				server.table("clubGifts").add(gift);
			}
			JsonObject reply = answer(1, "办理成功").get(0).getAsJsonObject();
			reply.add("UserId", user.get("Id"));
			reply.add("MemberNumber", member.get("MemberNumber"));
			reply.add("LevelName", member.get("LevelName"));
			reply.add("MobileNumber", user.get("PhoneNo"));
			for (String field : new String[] { "ShopName", "TelephoneNumber", "ShopAddress", "ShopCoordinates" }) {
				reply.add(field, shop.get(field));
			}
			reply.add("ProductId", product.get("Id"));
			reply.addProperty("MemberCreateTime", now);
			reply.add("GiftList", gifts(server, member));
			JsonArray list = new JsonArray();
			list.add(reply);
			return list;
		});
		// GetMember (n: phone): [{BaceResult: the member with its GiftList}], or [] for no member
		server.handle("GetMember", request -> {
			JsonArray list = new JsonArray();
			JsonObject member = server.find("clubMembers", "UserPhoneNo", request.get("n"));
			if (member != null) {
				JsonObject result = member.deepCopy();
				result.add("GiftList", gifts(server, member));
				JsonObject out = new JsonObject();
				out.add("BaceResult", result);
				list.add(out);
			}
			return list;
		});
		// ReceiveGift (id): marks a gift not yet received as received; "1", or nothing
		server.handle("ReceiveGift", request -> {
			JsonObject gift = server.find("clubGifts", "Id", request.get("id"));
			if (gift == null || !"0".equals(gift.get("IsDel").getAsString())
					|| !"未领取".equals(gift.get("Status").getAsString())) {
				return null;
			}
			gift.addProperty("Status", "已领取");
			gift.addProperty("TradeTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
			return "1";
		});
		// DeleteGift (id): takes a received gift off the member's list; "1", or nothing
		server.handle("DeleteGift", request -> {
			JsonObject gift = server.find("clubGifts", "Id", request.get("id"));
			if (gift == null || !"0".equals(gift.get("IsDel").getAsString())
					|| !"已领取".equals(gift.get("Status").getAsString())) {
				return null;
			}
			gift.addProperty("IsDel", "1");
			return "1";
		});
		// GetObleriaClub: the club's introduction (Name, Title, Content, Img)
		server.handle("GetObleriaClub", request -> server.table("club"));
	}

	/** A member's gifts that are not deleted, each with its member's fields. */
	static JsonArray gifts(StubServer server, JsonObject member) {
		JsonArray list = new JsonArray();
		for (JsonElement row : server.table("clubGifts")) {
			JsonObject gift = row.getAsJsonObject();
			if (gift.get("MemberId").getAsInt() == member.get("Id").getAsInt() && "0".equals(gift.get("IsDel").getAsString())) {
				JsonObject g = gift.deepCopy();
				g.add("UserId", member.get("UserId"));
				g.add("UserPhoneNo", member.get("UserPhoneNo"));
				g.add("Shopid", member.get("ShopId"));
				g.add("ShopName", member.get("ShopName"));
				g.add("MemberNumber", member.get("MemberNumber"));
				g.add("MemberLevel", member.get("LevelName"));
				list.add(g);
			}
		}
		return list;
	}

	static JsonArray answer(int code, String text) {
		JsonObject o = new JsonObject();
		o.addProperty("ResultCode", code);
		o.addProperty("ResultText", text);
		JsonArray list = new JsonArray();
		list.add(o);
		return list;
	}
}

/*
 * Part of the server replacement (see StubServer): the shops near the caller, nearest
 * first, a page at a time, with the user's order shop (table shopOrders) marked.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Shops implements StubServer.Module {
	static final int PAGE = 10;

	public void register(final StubServer server) {
		// GetShopList (mid: the device's id, unused; c: the caller's "lat,lon"; i: the page,
		// from 1; uid: the user's id, or absent): the shops with Distance, whole metres from c
		// to their Coord ("lon,lat"), nearest first, 10 a page; IsOrder 已订购 on the user's
		// order shop, else 未订购; a shop without both parts of Coord is at Distance 0
		server.handle("GetShopList", request -> {
			String[] c = request.get("c").split(",");
			double lat = Double.parseDouble(c[0]), lon = Double.parseDouble(c[1]);
			String orderShop = null;
			for (JsonElement row : server.table("shopOrders")) {
				if (row.getAsJsonObject().get("UserId").getAsString().equals(request.get("uid"))) {
					orderShop = row.getAsJsonObject().get("ShopId").getAsString();
				}
			}
			List<JsonObject> shops = new ArrayList<JsonObject>();
			for (JsonElement row : server.table("shops")) {
				JsonObject shop = row.getAsJsonObject().deepCopy();
				String[] coord = shop.get("Coord").getAsString().split(",");
				double metres = coord.length < 2 ? 0 : distance(lat, lon, Double.parseDouble(coord[1]), Double.parseDouble(coord[0]));
				shop.addProperty("Distance", String.valueOf(Math.round(metres)));
				shop.addProperty("IsOrder", shop.get("Id").getAsString().equals(orderShop) ? "已订购" : "未订购");
				shops.add(shop);
			}
			shops.sort(Comparator.comparingLong(shop -> Long.parseLong(shop.get("Distance").getAsString())));
			int from = (Math.max(request.getInt("i", 1), 1) - 1) * PAGE;
			JsonArray page = new JsonArray();
			for (int k = from; k < Math.min(from + PAGE, shops.size()); k++) {
				page.add(shops.get(k));
			}
			return page;
		});
	}

	/** Great-circle distance in metres between two points in degrees (haversine). */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}

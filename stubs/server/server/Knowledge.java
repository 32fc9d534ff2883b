/*
 * Part of the server replacement (see StubServer): growth knowledge, items of three types
 * (yyzs nutrition, pyzs upbringing, hlzs care), each for a month of the baby's age.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class Knowledge implements StubServer.Module {

	/** The type that each t names, as the items show it. */
	private static final Map<String, String> TYPES = new HashMap<String, String>();
	static {
		TYPES.put("yyzs", "营养");
		TYPES.put("pyzs", "培养");
		TYPES.put("hlzs", "护理");
	}

	public void register(final StubServer server) {
		// GetKnowledgeInfo (t: all, yyzs, pyzs or hlzs; uid: the asking user, 0 when nobody is
		// logged in; the knowledge is the same for everyone): for a type, its items; for all,
		// every month from the first to the last that has items, each as {month, list}, also
		// the months without items
		server.handle("GetKnowledgeInfo", request -> {
			String t = request.get("t");
			JsonArray items = server.table("knowledge");
			JsonArray reply = new JsonArray();
			if ("all".equals(t)) {
				int last = 0;
				for (JsonElement item : items) {
					last = Math.max(last, item.getAsJsonObject().get("Month").getAsInt());
				}
				for (int month = 1; month <= last; month++) {
					JsonArray list = new JsonArray();
					for (JsonElement item : items) {
						if (item.getAsJsonObject().get("Month").getAsInt() == month) {
							list.add(item);
						}
					}
					JsonObject group = new JsonObject();
					group.addProperty("month", String.valueOf(month));
					group.add("list", list);
					reply.add(group);
				}
			} else if (TYPES.containsKey(t)) {
				for (JsonElement item : items) {
					if (TYPES.get(t).equals(item.getAsJsonObject().get("Type").getAsString())) {
						reply.add(item);
					}
				}
			}
			return reply;
		});
	}
}

/*
 * Part of the server replacement (see StubServer): the QR codes printed on the products; a
 * scanned code tells whether it is one of ours and which products it was printed on.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class QuickMark implements StubServer.Module {

	public void register(final StubServer server) {
		// QuickMarkInfo (code): one ErWeiMaInfo, ResultCode "1" and the code's products
		// (ProductInfoList: Id, Name, Img, Type, Content, DanGrading, ProductStandard) for a known
		// code, ResultCode "0" and no products for an unknown one; ResultQRCode is the code asked
		server.handle("QuickMarkInfo", request -> {
			String code = request.get("code") == null ? "" : request.get("code").trim();
			JsonObject info = new JsonObject();
			info.addProperty("ResultCode", "0");
			info.addProperty("ResultQRCode", code);
			info.add("ProductInfoList", new JsonArray());
			for (JsonElement row : server.table("quickMarks")) {
				JsonObject mark = row.getAsJsonObject();
				if (mark.get("Code").getAsString().equals(code)) {
					info.addProperty("ResultCode", "1");
					info.add("ProductInfoList", mark.getAsJsonArray("ProductInfoList"));
				}
			}
			JsonArray reply = new JsonArray();
			reply.add(info);
			return reply;
		});
	}
}

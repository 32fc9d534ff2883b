/*
 * Part of the server replacement (see StubServer): the products that can be chosen, by
 * purpose (t: PrivilegePurchase for a discounted purchase, ObleriaClub for a club card,
 * Order for an order by SMS), each row one stage and standard of a product.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ProductOptions implements StubServer.Module {

	public void register(final StubServer server) {
		// GetProductInfo (t): the rows of the products offered for that purpose
		server.handle("GetProductInfo", request -> {
			String purpose = request.get("t");
			JsonArray rows = new JsonArray();
			for (JsonElement row : server.table("productOptions")) {
				JsonObject option = row.getAsJsonObject();
				for (JsonElement offered : option.getAsJsonArray("For")) {
					if (offered.getAsString().equals(purpose)) {
						rows.add(option);
					}
				}
			}
			return rows;
		});
	}
}

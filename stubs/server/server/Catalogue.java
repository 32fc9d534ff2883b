/*
 * Part of the server replacement (see StubServer): the product catalogue (its categories and
 * the products of each) and the company introduction.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class Catalogue implements StubServer.Module {

	public void register(final StubServer server) {
		// GetProductCategory (w, h: the screen's size; the pictures come in one size): the
		// categories, each with its name, picture (Img) and text (Content)
		server.handle("GetProductCategory", request -> server.table("productCategories"));

		// GetProduct2 (name: a category's name): the products of that category
		server.handle("GetProduct2", request -> {
			JsonArray rows = new JsonArray();
			for (JsonElement row : server.table("products")) {
				if (row.getAsJsonObject().get("Name").getAsString().equals(request.get("name"))) {
					rows.add(row);
				}
			}
			return rows;
		});

		// CompanyInfo (w, h: the screen's size; the picture comes in one size): the company's
		// introduction, its picture first
		server.handle("CompanyInfo", request -> server.table("company"));
	}
}

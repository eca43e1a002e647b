/*
 * Exercises the catalogue side of the service: the navigation tree, looking up categories, listing
 * a category's products and searching products. Each test calls a service method, then checks the
 * parsed result and, through last(...), the parameters the service sent on that path. Calling put,
 * refuse or remove before a call changes the server's answer for one path, which steers the
 * service into its fetch-on-miss, empty-page and error branches.
 */
package com.melvero.enjoy.lib.sdl.gvp;

import com.melvero.enjoy.lib.GvpCase;
import com.melvero.enjoy.lib.sdl.data.Category;
import com.melvero.enjoy.lib.sdl.data.Product;
import com.melvero.enjoy.lib.sdl.data.type.AdultFilterType;
import com.melvero.enjoy.lib.sdl.data.type.MovieSortType;
import com.melvero.enjoy.lib.sdl.data.type.ProductType;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CatalogueTest extends GvpCase {

	/** The tree from the instance's root channel fills the catalog, which serves categories and subcategories. */
	@Test
	public void navigationTreeCategoriesAndProducts() throws Exception {
		Category root = service.getNavigationTree();
		assertEquals("100", root.getId());
		assertTrue(root.isRootNode());
		assertEquals(2, root.getChildren().size());
		// The tree is asked for from the instance's root channel "100", five levels deep.
		Map<String, String> sent = last("Channel/GetDetailedChannelTree").params();
		assertEquals("100", sent.get("parentChannelId"));
		assertEquals("5", sent.get("channelLevels"));
		// Three entries are the root "100" plus its two children, so the tree fetch indexes every
		// node it parsed.
		assertEquals(3, service.getCatalog().size());

		// assertSame shows the lookup hands back the very node held in the tree, not a copy.
		assertSame(root.getChildren().get(0), service.getCategory("101"));
		ArrayList<Category> subs = service.getSubcategories("100");
		assertEquals("101", subs.get(0).getId());
		assertEquals("Series", subs.get(1).getName());
		// No Channel/GetChannel request went out, so categories already in the catalog are
		// answered without a server call.
		assertNull(last("Channel/GetChannel"));

		// "103" is not in the tree, so getCategory has to fetch it, and this answer is what it
		// gets.
		put("Channel/GetChannel", "{\"ID\": \"103\", \"Title\": \"Kids\", \"ParentChannelId\": \"100\", \"HasChildren\": false,"
				+ " \"HasMovies\": true, \"HasFeaturedMovies\": false, \"RequiresPin\": false, \"Images\": []}");
		Category kids = service.getCategory("103");
		assertEquals("Kids", kids.getName());
		assertEquals("103", last("Channel/GetChannel").params().get("channelId"));

		// The arguments include child products and ask for non-adult products only, which go out
		// as includeChildProducts "true" and adultFilter "1".
		Vector<Product> products = service.getCategoryProducts("101", true, MovieSortType.Unknown, AdultFilterType.NonAdultOnly, true);
		assertEquals(3, products.size());
		assertEquals("Paper Birds", products.get(2).getName());
		sent = last("Channel/GetChannelSimpleProducts").params();
		assertEquals("101", sent.get("channelId"));
		assertEquals("true", sent.get("includeChildProducts"));
		assertEquals("1", sent.get("adultFilter"));

		// a cleared tree, or one told of more children than it holds, still takes children
		root.clear();
		root.addChildren(kids);
		assertEquals(1, root.getChildrenCount());
		// The count is raised above the one child actually held, and the next add still appends,
		// giving two.
		root.setChildrenCount(3);
		root.addChildren(service.getCategory("101"));
		assertEquals(2, root.getChildren().size());
	}

	/** The tree with the products of each channel and their counts per type. */
	@Test
	public void navigationTreeWithProducts() {
		Category root = service.getNavigationTreeWithProducts();
		Category movies = (Category) root.getChildren().get(0);
		assertEquals(3, movies.getProducts().size());
		assertEquals("1002", ((Product) movies.getProducts().get(1)).getId());
		// The per-type count matches the three movies parsed for this channel.
		assertEquals(3, movies.getProductCount(ProductType.Movie));
		// The products call also fills the catalog, with the same node objects as the returned
		// tree.
		assertSame(movies, service.getCatalog().get("101"));
		Map<String, String> sent = last("Channel/GetDetailedChannelProductsTree").params();
		assertEquals("100", sent.get("parentChannelId"));
		assertEquals("15", sent.get("productObjectsPerChannel"));
	}

	/** The terms go out as the search filter; the products found come back. */
	@Test
	public void searchProducts() throws Exception {
		Vector<Product> found = service.searchProducts(new String[] {"harbour", "mountains"}, 0, true);
		assertEquals(2, found.size());
		assertEquals("Quiet Mountains", found.get(1).getName());
		Map<String, String> sent = last("Movie/SearchSimpleMovies").params();
		// The filter goes out as JSON array text, one object per term, in the order the terms were
		// given.
		JSONArray filter = new JSONArray(sent.get("filter"));
		assertEquals("harbour", filter.getJSONObject(0).getString("Value"));
		assertEquals("mountains", filter.getJSONObject(1).getString("Value"));
		// Page 0 sends no offset. Page 1 sends "15", the page size seen elsewhere in these tests.
		assertNull(sent.get("offset"));
		// a page past the last one comes back empty
		put("Movie/SearchSimpleMovies", "{\"Count\": 2, \"List\": []}");
		assertTrue(service.searchProducts(new String[] {"harbour"}, 1, true).isEmpty());
		assertEquals("15", last("Movie/SearchSimpleMovies").params().get("offset"));
	}

	/** An error StatusCode or a missing data file gives no tree and no products. */
	@Test
	public void errorsGiveNothing() throws Exception {
		// The server answers this path with error StatusCode 5.
		refuse("Channel/GetDetailedChannelTree", 5);
		assertNull(service.getNavigationTree());
		remove("Channel/GetChannelSimpleProducts");
		assertTrue(service.getCategoryProducts("101", false, MovieSortType.Unknown, AdultFilterType.NonAdultOnly, true).isEmpty());
		refuse("Movie/SearchSimpleMovies", 5);
		assertTrue(service.searchProducts(new String[] {"harbour"}, 0, true).isEmpty());
	}
}

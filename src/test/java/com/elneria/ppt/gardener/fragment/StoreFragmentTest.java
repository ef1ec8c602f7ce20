/*
 * Robolectric tests of the store tab and the product details screen. The tab is hosted in the main
 * screen, its grid fills from the backend's products table, and a grid click starts the details
 * screen. That screen is then built from the very intent the click produced, and its fields are
 * checked. The second test adds a seventh product that has no picture field to the shared table
 * and removes it in a finally block, so the table goes back to its seed rows even when an
 * assertion fails.
 */
package com.elneria.ppt.gardener.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;
import com.elneria.ppt.gardener.activity.MainActivity;
import com.elneria.ppt.gardener.activity.ProductDetailsActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        TestSupport.login("13800000040", "000040");
    }

    /**
     * Reads a TextView anywhere in the activity as a string. The cast fails if the id names a view
     * that is not a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void storeListsProductsAndOpensOnesDetails() {
        StoreFragment store = StoreFragment.newInstance(2);
        MainActivity main = OldTabHost.show(store);
        final GridView grid = (GridView) store.getView().findViewById(R.id.gridView);
        // The product list arrives asynchronously. The test waits until the grid has any rows,
        // then checks the exact count against the seed's six products.
        TestSupport.idleUntil(() -> grid.getAdapter().getCount() > 0);
        assertEquals(6, grid.getAdapter().getCount());
        // getView with a null convert view inflates a fresh row, so its texts can be read without
        // the grid having been laid out.
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Picture book set (10 books)", ((TextView) first.findViewById(R.id.tv_product_name)).getText().toString());
        // The grid row shows the price with no space after the currency sign, while the details
        // screen below puts a space there.
        assertEquals("¥89.00", ((TextView) first.findViewById(R.id.tv_product_price)).getText().toString());
        assertEquals("已售356件", ((TextView) first.findViewById(R.id.tv_seal_num)).getText().toString());

        // Position 1 and id 1 select the second product, so the details asserted below belong to
        // that product and not the first.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent toDetails = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), toDetails.getComponent().getClassName());

        // Only the click's intent tells the details screen which product to show.
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, toDetails).setup().get();
        assertEquals("商品详情", text(details, R.id.bar_title_txt));
        assertEquals("Wooden building blocks", text(details, R.id.tv_product_name));
        assertEquals("¥ 129.00", text(details, R.id.tv_product_price));
        assertEquals("库存45", text(details, R.id.tv_left_num));
        assertEquals("已售210", text(details, R.id.tv_has_seal));
        assertEquals("Solid beech blocks for counting, sorting and building.", text(details, R.id.tv_recommend_info));
    }

    @Test
    public void aProductWithoutAPictureIsListed() {
        // The added product has only an id, a name and a price, with no picture field, to check
        // that the grid still lists a row whose image is missing.
        JsonObject stickers = new JsonObject();
        stickers.addProperty("id", 7);
        stickers.addProperty("productName", "Sticker sheets");
        stickers.addProperty("price", "9.00");
        Backend.get().table("products").add(stickers);
        try {
            StoreFragment store = StoreFragment.newInstance(2);
            OldTabHost.show(store);
            final GridView grid = (GridView) store.getView().findViewById(R.id.gridView);
            // Waiting for exactly 7 ties the wait to the added row, which is last, at position 6.
            TestSupport.idleUntil(() -> grid.getAdapter().getCount() == 7);
            View row = grid.getAdapter().getView(6, null, grid);
            assertEquals("Sticker sheets", ((TextView) row.findViewById(R.id.tv_product_name)).getText().toString());
        } finally {
            // This runs in finally so the shared table loses the extra row even when the assertion
            // above fails.
            Backend.get().table("products").remove(stickers);
        }
    }
}

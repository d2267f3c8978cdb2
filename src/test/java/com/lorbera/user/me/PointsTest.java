/*
 * Walks the points screens for a seeded student: summary, shop, product detail, records,
 * description page and medal wall. Each test builds an activity directly, or from the intent the
 * previous screen captured. It settles pending server calls, then lays out the RecyclerView so
 * cells exist to find and click. After an exchange the balance is read back through the MeApi
 * module, so the check covers what the server stored and not just the screen. Tests that need more
 * data add products or records to that module before opening a screen.
 */
package com.lorbera.user.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.R;
import com.lorbera.user.ui.activity.MedalWallActivity;
import com.lorbera.user.ui.activity.integral.IntegralDetailActivity;
import com.lorbera.user.ui.activity.integral.IntegralInfoActivity;
import com.lorbera.user.ui.activity.integral.IntegralShopActivity;
import com.lorbera.user.ui.activity.integral.IntegralShopDetailActivity;
import com.lorbera.user.ui.activity.integral.StudentIntegralActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.MeApi;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {
    private MeStub stub;

    @Before
    public void setUp() {
        stub = new MeStub();
        // 王小米 (5001) has 100 points in the seed
        stub.login("13800000002", 0);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Layout creates view holders; without it findViewHolderForAdapterPosition and findViewById on
     * the grid would find nothing.
     */
    private static RecyclerView layOut(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    @Test
    public void summaryLeadsToShopWhereAnExchangeSpendsPoints() {
        // Built with no extras; the balance appears only after settle lets the summary request
        // finish.
        StudentIntegralActivity summary = Robolectric.buildActivity(StudentIntegralActivity.class).setup().get();
        stub.settle();
        assertEquals("100", ((TextView) summary.findViewById(R.id.tv_score)).getText().toString());

        summary.findViewById(R.id.ll_shop).performClick();
        // The click is captured as an intent instead of launching, so the shop is built from it by
        // hand.
        Intent toShop = MeStub.nextStarted(summary);
        assertEquals(IntegralShopActivity.class.getName(), toShop.getComponent().getClassName());
        IntegralShopActivity shop = Robolectric.buildActivity(IntegralShopActivity.class, toShop).setup().get();
        stub.settle();
        RecyclerView grid = layOut(shop.findViewById(R.id.recyclerview));
        // 4 products, two a row
        assertEquals(2, grid.getAdapter().getItemCount());

        // the first cell: 卡通铅笔套装, 30 学豆
        grid.findViewById(R.id.ll_root).performClick();
        Intent toDetail = MeStub.nextStarted(shop);
        assertEquals(IntegralShopDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // The product name is checked before any settle, so the detail screen can show it without
        // a server call.
        IntegralShopDetailActivity detail = Robolectric.buildActivity(IntegralShopDetailActivity.class, toDetail).setup().get();
        assertEquals("卡通铅笔套装", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        detail.findViewById(R.id.btn_buy).performClick();
        stub.settle();

        assertTrue(MeStub.dialogText().contains("兑换成功"));
        // 100 points minus 30 leaves 70 on the server.
        assertEquals(70, stub.server.module(MeApi.class).points("5001"));
    }

    @Test
    public void exchangeWithoutEnoughPointsIsRefused() {
        IntegralShopActivity shop = Robolectric.buildActivity(IntegralShopActivity.class).setup().get();
        stub.settle();
        RecyclerView grid = layOut(shop.findViewById(R.id.recyclerview));
        // second row, second cell: 保温水杯 for 300 学豆
        RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(1);
        android.view.ViewGroup cells = (android.view.ViewGroup) row.itemView;
        cells.getChildAt(cells.getChildCount() - 1).findViewById(R.id.ll_root).performClick();
        IntegralShopDetailActivity detail = Robolectric.buildActivity(IntegralShopDetailActivity.class, MeStub.nextStarted(shop)).setup().get();
        assertEquals("保温水杯", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        detail.findViewById(R.id.btn_buy).performClick();
        stub.settle();

        // The toast gives the shortfall, 300 minus 100 gives 200, and the server balance stays at
        // 100 because the exchange is refused.
        assertEquals("学豆不足，还差200学豆", ShadowToast.getTextOfLatestToast());
        assertEquals(100, stub.server.module(MeApi.class).points("5001"));
    }

    @Test
    public void shopLoadsItsNextPageAtTheEnd() {
        MeApi me = stub.server.module(MeApi.class);
        // Adds products p5 to p25, 21 of them, to the 4 seeded, 25 in all.
        for (int i = 5; i <= 25; i++) {
            MeApi.Product p = new MeApi.Product();
            p.id = "p" + i;
            p.name = "商品" + i;
            p.point = i;
            me.products.add(p);
        }
        IntegralShopActivity shop = Robolectric.buildActivity(IntegralShopActivity.class).setup().get();
        stub.settle();
        RecyclerView grid = shop.findViewById(R.id.recyclerview);
        // An exact 1080x800 box lets only part of the first page fit, so scrolling has somewhere
        // to go and reaches the end of the list.
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 800);
        // The first page is 10 rows, 20 products at two a row.
        assertEquals(10, grid.getAdapter().getItemCount());
        // A distance far larger than the content scrolls to the last row, which makes the shop ask
        // for the next page.
        grid.scrollBy(0, 100000);
        stub.settle();
        // The last 5 products bring the total to 25, and 25 at two a row needs 13 rows, the last
        // one holding a single cell.
        assertEquals(13, grid.getAdapter().getItemCount());
    }

    @Test
    public void removingAShopCellMovesTheNextOnesBack() {
        IntegralShopActivity shop = Robolectric.buildActivity(IntegralShopActivity.class).setup().get();
        stub.settle();
        RecyclerView grid = layOut(shop.findViewById(R.id.recyclerview));
        // 笔记本, the first row's second cell, goes: 儿童绘本 moves up beside 卡通铅笔套装
        ((com.lorbera.user.ui.adapter.IntegralShopAdapter) grid.getAdapter()).dataSetChangeItemRemoved(1);
        // Laid out again so the rows are rebound to the shifted products before they are read.
        layOut(grid);
        android.view.ViewGroup cells = (android.view.ViewGroup) grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("儿童绘本", ((TextView) cells.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void recordsListTheExchangeAsSpent() {
        MeApi.PointRecord r = new MeApi.PointRecord();
        r.studentId = "5001";
        r.actionName = "兑换笔记本";
        r.point = -60;
        r.time = "2026-12-17 09:00:00";
        // Added to the module's records for student 5001 before the list opens, so the first load
        // includes it.
        stub.server.module(MeApi.class).pointRecords.add(r);

        IntegralDetailActivity list = Robolectric.buildActivity(IntegralDetailActivity.class).setup().get();
        stub.settle();
        RecyclerView rv = layOut(list.findViewById(R.id.recyclerView));
        // The added record joins the seeded records for 4 items, and it is listed first.
        assertEquals(4, rv.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0);
        assertEquals("兑换笔记本", ((TextView) first.itemView.findViewById(R.id.tvActionName)).getText().toString());
        // tvSource shows the signed point value, so a spend shows as -60.
        assertEquals("-60", ((TextView) first.itemView.findViewById(R.id.tvSource)).getText().toString());
    }

    @Test
    public void descriptionPageLoadsTheNote() {
        IntegralInfoActivity info = Robolectric.buildActivity(IntegralInfoActivity.class).setup().get();
        stub.settle();
        // The shadow keeps the data of the last loadDataWithBaseURL call, so the page body can be
        // read as a string without rendering.
        String html = shadowOf((android.webkit.WebView) info.findViewById(R.id.wv_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("学豆介绍"));
    }

    @Test
    public void medalWallCountsLitMedals() {
        MedalWallActivity wall = Robolectric.buildActivity(MedalWallActivity.class).setup().get();
        stub.settle();
        // 100 points earned: 3 of the 4 medals lit
        assertEquals("我的勋章（3/4）", ((TextView) wall.findViewById(R.id.tv_mine_medal)).getText().toString());
        // Only checks that an adapter is attached; the medals themselves aren't inspected.
        assertNotNull(((RecyclerView) wall.findViewById(R.id.recyclerView)).getAdapter());
    }
}

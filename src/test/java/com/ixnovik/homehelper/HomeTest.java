/*
 * Drives the main screen's home tab and the screens it leads to against the in-process backend:
 * the banner roll, the category and section rows, pull-to-refresh, location and the service dial,
 * second-level, spec and quantity pages, search, and the positions that click listeners report.
 * Most tests start from home(), which builds MainActivity and waits until the first calls have
 * filled the list. Checks read both the views and the requests the backend logged, whose counts
 * and bodies show what the app asked for. A test that replaces a backend route registers the
 * catalogue module again in a finally block.
 */
package com.ixnovik.homehelper;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnovik.homehelper.business.activity.LoginActivity;
import com.ixnovik.homehelper.business.activity.SearchActivity;
import com.ixnovik.homehelper.business.activity.SecondCateActivity;
import com.ixnovik.homehelper.business.adapter.HomeAdapter;
import com.ixnovik.homehelper.business.adapter.SecondCateAdapter;
import com.ixnovik.homehelper.business.fragment.FourthCateFragment;
import com.ixnovik.homehelper.business.fragment.HomeFragment;
import com.ixnovik.homehelper.business.fragment.PublishFragment;
import com.ixnovik.homehelper.business.response.HomeSecondRSPContent;
import com.ixnovik.homehelper.business.singleton.LocationManager;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.CatalogueModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 5: the home tab, catalogue and search.
 */
public class HomeTest extends BackendCase {

    /**
     * Set by home() and read by the test that called it.
     */
    private MainActivity main;

    /** The program's main screen with the home tab, permissions granted, its first calls answered. */
    private MainActivity home() {
        // Granted before the activity is built, so they already hold when the home fragment
        // starts.
        shadowOf(app).grantPermissions(HomeFragment.PERMISSIONS);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.rv);
        // Both conditions must hold: more than six rows means the sections have arrived, and three
        // titles in row 1 means the category grid is bound. If row 1 is not laid out yet, row()
        // fails an assertion, which waitFor counts as not yet.
        waitFor("the home page", () -> rv.getAdapter().getItemCount() > 6 && texts(row(rv, 1), R.id.tv_title).size() == 3);
        return main;
    }

    @Test
    public void homeShowsBannerCategoriesAndSectionsAndRefreshes() {
        home();
        RecyclerView rv = main.findViewById(R.id.rv);
        // Row 0 holds the banner roll, and the seed banners give its adapter four pages.
        ViewPager roll = row(rv, 0).findViewById(R.id.viewpager);
        assertEquals(4, roll.getAdapter().getCount());
        assertEquals(Arrays.asList("家电维修", "水电维修", "家居保洁"), texts(row(rv, 1), R.id.tv_title));
        assertEquals(Arrays.asList("空调清洗", "管道疏通", "开锁换锁"), texts(row(rv, 3), R.id.tv_txt));
        assertEquals("家电维修", texts(row(rv, 5), R.id.tv_title).get(0));
        assertEquals(Arrays.asList("空调维修", "洗衣机维修", "油烟机维修"), texts(row(rv, 5), R.id.tv_txt));
        assertEquals("家居保洁", texts(row(rv, 6), R.id.tv_title).get(0));

        SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        // The refresh asks for banners, categories and sections again, so each path is logged
        // twice: once from the first load and once from the refresh.
        refresh.autoRefresh();
        waitFor("the refresh", () -> !refresh.isRefreshing());
        for (String path : new String[]{"Config/GetRotation", "Config/GetCategory", "Config/CategoryPart"}) {
            assertEquals(path, 2, backend.requests(path).size());
        }
        // The list still has eight rows after the reload, so the refresh replaced the rows rather
        // than appending to them.
        assertEquals(8, rv.getAdapter().getItemCount());
        ViewPager rolled = row(rv, 0).findViewById(R.id.viewpager);
        // Pages from the first load must be gone: the pager can hold no more child views than its
        // adapter has pages.
        assertTrue("pages of the earlier loads stay in the roll", rolled.getChildCount() <= rolled.getAdapter().getCount());
    }

    @Test
    public void theBannerRollsOnlyWhileInTheList() {
        home();
        RecyclerView rv = main.findViewById(R.id.rv);
        ViewPager roll = row(rv, 0).findViewById(R.id.viewpager);
        // Laying out the last row scrolls row 0 out of the list, which detaches the banner's pager
        // from the window.
        row(rv, rv.getAdapter().getItemCount() - 1);
        assertFalse(roll.isAttachedToWindow());
        int page = roll.getCurrentItem();
        // Five seconds of looper time would turn the page if the roll's timer kept running while
        // the pager was detached.
        advance(5000);
        assertEquals("rolled while out of the list", page, roll.getCurrentItem());
        row(rv, 0);
        advance(5000);
        assertNotEquals("rolls again when back", page, roll.getCurrentItem());
    }

    @Test
    public void locatesAndDialsTheServicePhone() {
        home();
        assertEquals("定位中...", text(main, R.id.tv_location));
        // Lets the app's delayed location result run, after which the label shows the place and
        // LocationManager holds its latitude.
        advance(2100);
        assertEquals("国贸商城", text(main, R.id.tv_location));
        assertEquals(39.90870, LocationManager.sAmapLocation.getLatitude(), 1e-9);
        View service = main.findViewById(R.id.iv_service);
        // The click is repeated on each pass because a dial may start only after the service phone
        // has arrived. getNextStartedActivity returns null until the click has started something.
        waitFor("the dial", () -> {
            service.performClick();
            Intent dial = shadowOf(main).getNextStartedActivity();
            return dial != null && dial.getAction().equals(Intent.ACTION_DIAL)
                    && dial.getData().toString().equals("tel:400-820-5566");
        });
    }

    @Test
    public void bannerWithAnHttpLinkOpensTheWebPage() {
        home();
        ViewPager roll = row(main.<RecyclerView>findViewById(R.id.rv), 0).findViewById(R.id.viewpager);
        // Of the two banners, only the second is expected to start anything: its page opens a
        // GetFragmentActivity whose WebView loads the page the backend serves.
        banner(roll, backend.fileUrl("banner-newuser.png")).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        banner(roll, backend.fileUrl("banner-aircon.png")).performClick();
        GetFragmentActivity web = next(main, GetFragmentActivity.class);
        WebView webView = web.findViewById(R.id.webView);
        assertEquals(backend.fileUrl("aircon-season.html"), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void secondLevelPagesOfBothKinds() {
        home();
        RecyclerView rv = main.findViewById(R.id.rv);
        // The second cell of the category grid in row 1 opens a project page, whose request
        // carries "p-water".
        child(row(rv, 1), 1).performClick();
        SecondCateActivity project = next(main, SecondCateActivity.class);
        RecyclerView list = project.findViewById(R.id.rv);
        waitFor("the project's second level", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("p-water", backend.lastRequest("Config/CategoryPTwo").get("project").getAsString());
        assertEquals(Arrays.asList("水路", "管道疏通", "水龙头更换"), texts(row(list, 1), R.id.tv_title));
        assertEquals(Arrays.asList("电路", "插座安装", "灯具安装"), texts(row(list, 2), R.id.tv_title));
        // The list's last row is the footer, so four rows means two groups plus the header and the
        // footer.
        assertEquals(project.getString(R.string.footer_1), texts(row(list, 3), R.id.tv_title).get(0));

        // The third cell in row 3 opens the same activity for the other kind, which calls
        // Config/CategoryOTwo instead.
        child(row(rv, 3), 2).performClick();
        SecondCateActivity operat = next(main, SecondCateActivity.class);
        RecyclerView list2 = operat.findViewById(R.id.rv);
        waitFor("the product's second level", () -> list2.getAdapter().getItemCount() == 4);
        assertEquals("o-lock", backend.lastRequest("Config/CategoryOTwo").get("project").getAsString());
        assertEquals(Arrays.asList("开锁", "开锁"), texts(row(list2, 1), R.id.tv_title));
        assertEquals(Arrays.asList("换锁", "换锁芯"), texts(row(list2, 2), R.id.tv_title));
    }

    @Test
    public void specAndQuantityWithTheStepperLeadToPublishing() {
        home();
        RecyclerView rv = main.findViewById(R.id.rv);
        // The first cell of the section in row 5 opens the spec page for "t-aircon-fix".
        child(row(rv, 5), 0).performClick();
        GetFragmentActivity spec = next(main, GetFragmentActivity.class);
        RecyclerView list = spec.findViewById(R.id.rv);
        waitFor("the specs", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("请选择空调类型", text(spec, R.id.tv_title));
        assertEquals("t-aircon-fix", backend.lastRequest("Config/CategoryFour").get("project").getAsString());
        // Selecting a row shows its counter, which starts at 1. Two adds and one reduce give 1 + 2
        // - 1 = 2. The unselected row 0 keeps its counter hidden.
        row(list, 1).performClick();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.layout_count).getVisibility());
        row(list, 1).findViewById(R.id.iv_add).performClick();
        row(list, 1).findViewById(R.id.iv_add).performClick();
        row(list, 1).findViewById(R.id.iv_reduce).performClick();
        assertEquals("2", texts(row(list, 1), R.id.tv_count).get(0));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.layout_count).getVisibility());

        View nextButton = spec.findViewById(R.id.tv_next);
        // With no user logged in, tv_next opens LoginActivity. After login(), the same button
        // starts the publish screen with the chosen spec and count.
        nextButton.performClick();
        next(spec, LoginActivity.class);
        login();
        nextButton.performClick();
        Intent publish = shadowOf(spec).getNextStartedActivity();
        assertEquals(PublishFragment.class, publish.getSerializableExtra("KEY_FRAGMENT"));
        assertEquals("t-aircon-fix", publish.getStringExtra("KEY_ID"));
        assertEquals("f-aircon-stand", publish.getStringExtra("KEY_ID_2"));
        assertEquals(2, publish.getIntExtra("KEY_COUNT", -1));
        assertEquals(0, publish.getIntExtra("KEY_TYPE", -1));
        assertEquals("空调维修", publish.getStringExtra("KEY_TITLE"));
        assertEquals("柜式空调", publish.getStringExtra("KEY_TITLE_2"));

        // The first cell of the row 6 section opens a quantity page: four fixed counts, then a
        // custom choice.
        child(row(rv, 6), 0).performClick();
        GetFragmentActivity quantity = next(main, GetFragmentActivity.class);
        RecyclerView counts = quantity.findViewById(R.id.rv);
        assertEquals(Arrays.asList("1", "2", "3", "4", "自定义数量"), texts(counts, R.id.tv_title));
        // The custom row's counter starts at 1, so two adds give 3. KEY_TYPE is 1 here, while the
        // spec path above sent 0.
        row(counts, 4).performClick();
        row(counts, 4).findViewById(R.id.iv_add).performClick();
        row(counts, 4).findViewById(R.id.iv_add).performClick();
        quantity.findViewById(R.id.tv_next).performClick();
        Intent publish2 = shadowOf(quantity).getNextStartedActivity();
        assertEquals("t-hourly", publish2.getStringExtra("KEY_ID"));
        assertEquals(3, publish2.getIntExtra("KEY_COUNT", -1));
        assertEquals(1, publish2.getIntExtra("KEY_TYPE", -1));
        assertEquals("日常保洁", publish2.getStringExtra("KEY_TITLE"));
    }

    @Test
    public void noBannersKeepTheRollAndFewerSectionsRedrawTheList() {
        // With the banner list empty, the roll still shows five pages.
        backend.route("Config/GetRotation", req -> Backend.ok(new JsonArray()));
        try {
            home();
            RecyclerView rv = main.findViewById(R.id.rv);
            ViewPager roll = row(rv, 0).findViewById(R.id.viewpager);
            assertEquals(5, roll.getAdapter().getCount());

            // Scrolls to the last row first, so the refresh must shrink the list from a scrolled
            // position.
            row(rv, 7);
            // With no sections returned, the list drops to six rows, and row 5 shows no section
            // titles.
            backend.route("Config/CategoryPart", req -> Backend.ok(new JsonArray()));
            SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
            refresh.autoRefresh();
            waitFor("the refresh", () -> !refresh.isRefreshing());
            assertEquals(6, rv.getAdapter().getItemCount());
            assertTrue(texts(row(rv, 5), R.id.tv_title).isEmpty());
        } finally {
            // Puts the replaced banner and section routes back for the later tests, which share
            // this backend.
            backend.module(CatalogueModule.class).register(backend);
        }
    }

    @Test
    public void specsThatFailToLoadLeadNowhere() {
        login();
        // Builds the spec page for "t-tap" straight from its intent. The toast shows that no specs
        // came back, and tv_next must then start no activity.
        GetFragmentActivity spec = Robolectric.buildActivity(GetFragmentActivity.class, GetFragmentActivity.getIntent(app,
                FourthCateFragment.class).putExtra("KEY_ID", "t-tap").putExtra("KEY_TITLE", "水龙头更换").putExtra("KEY_TYPE", 0)).setup().get();
        waitToast("没有该服务的规格");
        spec.findViewById(R.id.tv_next).performClick();
        assertNull(shadowOf(spec).getNextStartedActivity());
    }

    @Test
    public void searchShowsHotTagsSearchesAfterThePauseAndLeadsOn() {
        home();
        main.findViewById(R.id.tv_search).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        ViewGroup tags = search.findViewById(R.id.layout_flow);
        waitFor("the hot tags", () -> tags.getChildCount() == 4);
        assertEquals(Arrays.asList("空调清洗", "管道疏通", "开锁", "日常保洁"), texts(tags, R.id.tv_name));

        EditText box = search.findViewById(R.id.et_search);
        // Tapping a hot tag copies its text into the search box.
        tags.getChildAt(1).performClick();
        assertEquals("管道疏通", box.getText().toString());
        // The pause restarts on each change. No request is sent 300 + 499 ms after the first
        // keystroke, and exactly one is sent at 500 ms after the last one, carrying only the
        // latest text.
        box.setText("空");
        advance(300);
        box.setText("空调");
        advance(499);
        assertEquals(0, backend.requests("Config/CategorySearch").size());
        advance(1);
        RecyclerView results = search.findViewById(R.id.rv);
        waitFor("the results", () -> results.getAdapter().getItemCount() == 2);
        assertEquals(1, backend.requests("Config/CategorySearch").size());
        assertEquals("空调", backend.lastRequest("Config/CategorySearch").get("search").getAsString());
        assertEquals(Arrays.asList("空调维修", "空调清洗"), texts(results, R.id.tv_item_name));
        // A result opens the spec page directly, with KEY_HAS set.
        row(results, 0).performClick();
        Intent spec = shadowOf(search).getNextStartedActivity();
        assertEquals(FourthCateFragment.class, spec.getSerializableExtra("KEY_FRAGMENT"));
        assertEquals("t-aircon-fix", spec.getStringExtra("KEY_ID"));
        assertEquals(0, spec.getIntExtra("KEY_TYPE", -1));
        assertTrue(spec.getBooleanExtra("KEY_HAS", false));

        // A search with no results shows the empty view and hides the list.
        box.setText("洗碗机");
        advance(500);
        View empty = search.findViewById(R.id.layout_empty);
        waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void aSectionShowsItsMoreLinkAndGroupsReportTheRowTheyAreOnAfterAReload() {
        home();
        RecyclerView rv = main.findViewById(R.id.rv);
        HomeAdapter home = (HomeAdapter) rv.getAdapter();
        // A section that lists eight of its entries and not all of them has a "more" link.
        JsonObject part = new Gson().toJsonTree(home.getDatas().get(5)).getAsJsonObject();
        JsonArray subs = part.getAsJsonArray("category_sub");
        while (subs.size() < 8) subs.add(subs.get(0).deepCopy());
        part.addProperty("iswhole", false);
        home.getDatas().set(5, new Gson().fromJson(part, HomeSecondRSPContent.CategoryPartBean.class));
        home.notifyItemChanged(5);
        View moreLink = row(rv, 5).findViewById(R.id.tv_right);
        assertTrue(moreLink.isShown());
        moreLink.performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondCateActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("家电维修", more.getStringExtra("KEY_TITLE"));

        child(row(rv, 1), 1).performClick();
        SecondCateActivity project = next(main, SecondCateActivity.class);
        RecyclerView list = project.findViewById(R.id.rv);
        waitFor("the project's second level", () -> list.getAdapter().getItemCount() == 4);
        List<Integer> reported = new ArrayList<>();
        ((SecondCateAdapter) list.getAdapter()).setOnMultiClickListener((h, o, position, v) -> reported.add(position));
        // Both listeners record the position they are given. The home adapter's listener is
        // replaced, so the click opens nothing.
        home.setOnThirdCateClickListener((h, o, position, v) -> reported.add(position));
        // The lists load again without their first row, so the rows' holders show other positions.
        for (RecyclerView r : new RecyclerView[]{list, rv}) {
            ((com.zhy.adapter.recyclerview.MultiItemTypeAdapter<?>) r.getAdapter()).getDatas().remove(0);
            // Removing the first item from each adapter and notifying a full change shifts each
            // row's position down by one.
            r.getAdapter().notifyDataSetChanged();
        }
        // The clicks must report 0 and 1, and then 4 and 5, which are the positions after the
        // removal. If a holder reported the position it had when first bound, the list would hold
        // different numbers.
        for (int i : new int[]{0, 1}) child(row(list, i), 0).performClick();
        for (int i : new int[]{4, 5}) child(row(rv, i), 0).performClick();
        assertEquals(Arrays.asList(0, 1, 4, 5), reported);
    }

    /** The roll's page that shows the picture. */
    static View banner(ViewPager roll, String img) {
        // Pages are matched by their tag, which holds the picture URL. The view returned is the
        // page's child with id 1, which takes the click.
        for (int i = 0; i < roll.getChildCount(); i++) {
            if (img.equals(roll.getChildAt(i).getTag())) return roll.getChildAt(i).findViewById(1);
        }
        throw new AssertionError("no banner " + img);
    }
}

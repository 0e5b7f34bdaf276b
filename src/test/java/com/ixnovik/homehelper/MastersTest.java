/*
 * Checks the masters near the user, a master's page and its paged reviews, as well as GradeView's
 * partial star fill and how rows are bound again when holders are reused. The two tests that list
 * masters first grant location permissions, log in and build MainActivity, and advancing 2100 ms
 * lets the home tab store a location in LocationManager. The nearby-masters request then carries
 * that location's latitude. The star test draws with native graphics and reads pixels at known
 * positions.
 */
package com.ixnovik.homehelper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ixnovik.homehelper.business.activity.MasterListActivity;
import com.ixnovik.homehelper.business.activity.OrderDetailActivity;
import com.ixnovik.homehelper.business.bean.CommentBean;
import com.ixnovik.homehelper.business.bean.MasterBean;
import com.ixnovik.homehelper.business.fragment.CommentListFragment;
import com.ixnovik.homehelper.business.fragment.HomeFragment;
import com.ixnovik.homehelper.business.singleton.LocationManager;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.customview.GradeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import backend.AddressModule;
import backend.Backend;
import backend.OrderModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 5: the masters near the user, a master's page and all its reviews.
 */
public class MastersTest extends BackendCase {

    @Test
    public void nearbyMastersLeadToAMasterAndAllItsReviews() {
        shadowOf(app).grantPermissions(HomeFragment.PERMISSIONS);
        login();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the home tab's delayed location result run, so LocationManager holds the position
        // that the masters list sends.
        advance(2100);
        assertNotNull("the home tab has located the user", LocationManager.sAmapLocation);
        // The order is created directly in the backend for the seed user and the seed contact, so
        // its detail page has a step with the masters button.
        OrderModule.Order order = backend.module(OrderModule.class).create(Backend.SEED_GUID, json("project_three_id", "t-pipe",
                "project_three_name", "管道疏通", "contact_id", AddressModule.SEED_CONTACT));
        OrderDetailActivity detail = orderDetail(order);
        RecyclerView steps = detail.findViewById(R.id.rv);
        // inRows lays out every row and returns null until some row holds the button.
        waitFor("the masters button", () -> inRows(steps, R.id.tv_masters) != null);
        inRows(steps, R.id.tv_masters).performClick();

        MasterListActivity list = next(detail, MasterListActivity.class);
        RecyclerView masters = list.findViewById(R.id.rv);
        waitFor("the masters", () -> masters.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("李强", "王建国", "张秀兰"), texts(masters, R.id.tv_name));
        assertEquals(Arrays.asList("0.4km", "0.5km", "2.8km"), texts(masters, R.id.tv_distance));
        // The expected text is built with the same float product, so 0.95f * 100 is compared in
        // its own float form.
        assertEquals("好评率" + 0.95f * 100 + "%", texts(row(masters, 1), R.id.tv_comment_rate).get(0));
        JsonObject asked = backend.lastRequest("Order/GetNearbyBusiness");
        assertEquals(39.90870, asked.get("lat").getAsDouble(), 1e-9);

        row(masters, 1).performClick();
        GetFragmentActivity master = next(list, GetFragmentActivity.class);
        RecyclerView page = master.findViewById(R.id.rv);
        waitFor("the master's page", () -> page.getAdapter().getItemCount() == 1);
        View head = row(page, 0);
        assertEquals("王建国", texts(head, R.id.tv_name).get(0));
        assertEquals("0.5km", texts(head, R.id.tv_distance).get(0));
        assertEquals("22", texts(head, R.id.tv_comment_count).get(0));
        assertEquals("家电维修(大家电)\n家居保洁(家电清洗)", texts(head, R.id.tv_category).get(0));
        // The head's tv_name views hold the master's name first and then its three tags.
        assertEquals(Arrays.asList("准时上门", "明码标价", "保修90天"), texts(head, R.id.tv_name).subList(1, 4));
        assertEquals(Arrays.asList("李女士", "张先生", "赵女士"), texts(head, R.id.tv_user_name));

        head.findViewById(R.id.tv_right_comment).performClick();
        GetFragmentActivity all = next(master, GetFragmentActivity.class);
        RecyclerView reviews = all.findViewById(R.id.rv);
        // The first page holds 20 reviews, and loading more adds the remaining 2, for 22 in all,
        // with pageIndex 2 and the master's id in the request.
        waitFor("the first page of reviews", () -> reviews.getAdapter().getItemCount() == 20);
        SmartRefreshLayout more = all.findViewById(R.id.smartLayout);
        more.autoLoadmore();
        waitFor("the second page", () -> reviews.getAdapter().getItemCount() == 22);
        assertEquals("谢先生", texts(row(reviews, 21), R.id.tv_user_name).get(0));
        assertEquals(2, backend.lastRequest("Order/GetEvaluateList").get("pageIndex").getAsInt());
        assertEquals("m-wang", backend.lastRequest("Order/GetEvaluateList").get("business_id").getAsString());
        // The third page comes back empty. Load-more then turns off: autoLoadmore returns false,
        // and the count stays at 22.
        more.autoLoadmore();
        waitFor("the empty third page", () -> backend.requests("Order/GetEvaluateList").size() == 3);
        waitFor("load-more off", () -> !more.isLoading());
        assertFalse(more.autoLoadmore());
        assertEquals(22, reviews.getAdapter().getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRatingOfThreeAndAHalfShowsHalfOfTheFourthStar() {
        GradeView grade = new GradeView(app);
        grade.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        grade.layout(0, 0, 500, 100);
        grade.setSelectCnt(3.5f);
        Bitmap shot = Bitmap.createBitmap(500, 100, Bitmap.Config.ARGB_8888);
        grade.draw(new Canvas(shot));
        // stars of 98 px, 2 px apart: the fourth spans 300 to 398
        int full = shot.getPixel(20, 50), empty = shot.getPixel(420, 50);
        // x = 20 lies in the first star and x = 420 in the fifth, which spans 400 to 498, so the
        // two sample a filled star and an empty one.
        assertNotEquals(full, empty);
        // A rating of 3.5 fills the fourth star's left half, from 300 to 349. So x = 320 matches
        // the filled color, and x = 380 matches the empty one.
        assertEquals("left half of the fourth star", full, shot.getPixel(320, 50));
        assertEquals("right half of the fourth star", empty, shot.getPixel(380, 50));
    }

    /** A row's holder bound again to another master or review, as scrolling recycles it. */
    @Test
    public void aRecycledRowShowsItsOwnMastersDistanceAndPhoto() {
        shadowOf(app).grantPermissions(HomeFragment.PERMISSIONS);
        login();
        Robolectric.buildActivity(MainActivity.class).setup();
        advance(2100);
        // Built with no extras. The list comes from the location stored above.
        MasterListActivity list = Robolectric.buildActivity(MasterListActivity.class).setup().get();
        RecyclerView masters = list.findViewById(R.id.rv);
        waitFor("the masters", () -> masters.getAdapter().getItemCount() == 3);
        MultiItemTypeAdapter<Object> adapter = (MultiItemTypeAdapter<Object>) masters.getAdapter();
        ViewHolder holder = (ViewHolder) masters.getChildViewHolder(row(masters, 0));
        ImageView head = holder.getView(R.id.iv_head);
        waitFor("the first master's photo", () -> head.getDrawable() instanceof BitmapDrawable);
        // A master with no photo and no position gives no distance.
        MasterBean unplaced = (MasterBean) adapter.getDatas().get(2);
        // With the photo emptied and the distance set to 0, binding row 0's holder to this master
        // must show the default head and hide the distance.
        unplaced.setBi_photo("");
        unplaced.setDistance(0);
        adapter.onBindViewHolder(holder, 2);
        assertEquals(R.drawable.ic_head_default, shadowOf(head.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, holder.getView(R.id.tv_distance).getVisibility());
        // Binding the same holder to master 1 must show the distance again. If a bind left
        // visibility as the previous one set it, the view would stay hidden.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.getView(R.id.tv_distance).getVisibility());
        assertEquals("0.5km", texts(holder.itemView, R.id.tv_distance).get(0));

        GetFragmentActivity all = Robolectric.buildActivity(GetFragmentActivity.class,
                GetFragmentActivity.getIntent(app, CommentListFragment.class).putExtra("KEY_ID", "m-wang")).setup().get();
        RecyclerView reviews = all.findViewById(R.id.rv);
        waitFor("the reviews", () -> reviews.getAdapter().getItemCount() == 20);
        MultiItemTypeAdapter<CommentBean> comments = (MultiItemTypeAdapter<CommentBean>) reviews.getAdapter();
        // Review 0 is given a picture the backend serves. Binding the same holder to review 1 must
        // put back the default head rather than keep review 0's bitmap.
        comments.getDatas().get(0).setOe_portrait_url(backend.fileUrl("m-li.png"));
        ViewHolder review = (ViewHolder) reviews.getChildViewHolder(row(reviews, 0));
        ImageView portrait = review.getView(R.id.iv_head);
        comments.onBindViewHolder(review, 0);
        waitFor("the reviewer's portrait", () -> portrait.getDrawable() instanceof BitmapDrawable);
        comments.onBindViewHolder(review, 1);
        assertEquals(R.drawable.ic_head_default, shadowOf(portrait.getDrawable()).getCreatedFromResId());
    }
}

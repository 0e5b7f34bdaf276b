/*
 * Robolectric tests that open the publish form from the home page and fill it with pictures, a
 * video, a recording, a description and a time, then check what the fake backend stored: the
 * uploaded files and, after them, one created order. Other tests seed an order, open its
 * requirement page, and check its media lists, audio download and playback, and video thumbnail.
 * The rest cover the form's validation order, the time-period picker's wheels and the date
 * conversions. Login, navigation, waiting and file helpers come from BackendCase. The wheel
 * helpers at the end lay out a WheelPicker at a fixed size and send touch pairs, so that each tap
 * moves a wheel by one row.
 */
package com.ixnovik.homehelper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.itheima.wheelpicker.WheelPicker;
import com.ixnovik.homehelper.business.activity.AddressActivity;
import com.ixnovik.homehelper.business.activity.OrderDetailActivity;
import com.ixnovik.homehelper.business.adapter.VideoUrlAdapter;
import com.ixnovik.homehelper.business.bean.DateWrap;
import com.ixnovik.homehelper.business.bean.ImageBean;
import com.ixnovik.homehelper.business.dialog.TimePeriodPickFragment;
import com.ixnovik.homehelper.business.fragment.HomeFragment;
import com.ixnovik.homehelper.business.fragment.PubSuccessFragment;
import com.ixnovik.homehelper.business.fragment.PublishFragment;
import com.ixnovik.homehelper.business.fragment.RequirementFragment;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.util.DateTypeChangeUtil;
import com.ixnovik.homehelper.common.util.StorageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import backend.AddressModule;
import backend.Backend;
import backend.OrderModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 5: publishing a requirement, and the requirement's detail.
 */
public class PublishTest extends BackendCase {

    /** The home tab, shown to the seed user, with the permissions granted. */
    private MainActivity home() {
        // The permissions are granted before the activity is built, so that any check made while
        // the home tab starts already finds them.
        shadowOf(app).grantPermissions(HomeFragment.PERMISSIONS);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.rv);
        // More than six items means the sixth row (index 5), which callers open, has been bound.
        waitFor("the sections", () -> rv.getAdapter().getItemCount() > 6);
        return main;
    }

    /** The publish form that the third service of the home page's sixth row opens. */
    private GetFragmentActivity publishForm() {
        MainActivity main = home();
        // Row index 5 is the sixth row and child index 2 is its third service; the validation test
        // expects this form's KEY_ID to be "t-hood-fix".
        child(row(main.findViewById(R.id.rv), 5), 2).performClick();
        return next(main, GetFragmentActivity.class);
    }

    @Test
    public void publishUploadsTheFilesThenCreatesTheOrder() throws Exception {
        MainActivity main = home();
        // The first service of the same row goes through a spec page first: the test waits for its
        // three specs, then taps next to reach the publish form.
        child(row(main.findViewById(R.id.rv), 5), 0).performClick();
        GetFragmentActivity spec = next(main, GetFragmentActivity.class);
        RecyclerView specs = spec.findViewById(R.id.rv);
        waitFor("the specs", () -> specs.getAdapter().getItemCount() == 3);
        spec.findViewById(R.id.tv_next).performClick();
        GetFragmentActivity publish = next(spec, GetFragmentActivity.class);
        // The default contact loads asynchronously, so the test waits for the phone before
        // checking the address.
        waitFor("the default contact", () -> text(publish, R.id.tv_phone).contains(Backend.SEED_PHONE));
        assertTrue(text(publish, R.id.tv_address).contains("国贸商城3号楼1单元101"));

        pickImages(publish, R.id.rv_1, file("sink-1.jpg"), file("sink-2.jpg"));
        // The count text is formatted with the current count and the limit as strings: two picked
        // out of 10.
        assertEquals(publish.getString(R.string.pic_count_txt, "2", "10"), text(publish, R.id.tv_count_pic));
        // The first cell of rv_2 opens a chooser; its item 0 starts a picker for a result, and the
        // test answers it with a local mp4 file's URI.
        row(publish.findViewById(R.id.rv_2), 0).performClick();
        chooseItem(0);
        ShadowActivity.IntentForResult video = shadowOf(publish).getNextStartedActivityForResult();
        shadowOf(publish).receiveResult(video.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("leak.mp4"))));
        record(publish);
        type(publish, R.id.et_msg, "厨房水槽下方漏水，需要上门检查");
        // Day 1 is tomorrow with the picker's default hours, which the asserts below expect as
        // 08:00 to 09:00.
        pickTime(publish, 1);

        // Clearing earlier starts makes the activity polled by the next wait the one that
        // publishing starts, not one left over from picking media.
        shadowOf(publish).clearNextStartedActivities();
        publish.findViewById(R.id.tv_next).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("空调维修", text(confirm, R.id.tv_title2));
        confirm.findViewById(R.id.tv_right).performClick();
        // The order request is only sent after every file has uploaded, so waiting for it also
        // waits for the uploads.
        waitFor("the order", () -> !backend.requests("Order/CreateOrder").isEmpty());
        waitFor("the success page", () -> shadowOf(publish).peekNextStartedActivity() != null);
        GetFragmentActivity success = next(publish, GetFragmentActivity.class);
        assertTrue(content(success) instanceof PubSuccessFragment);
        assertEquals("需求已发布，等待师傅报价", text(success, R.id.tv_title));
        assertTrue(publish.isFinishing());
        // Publishing also closes the spec page opened before the form, through the event named in
        // the assertion message.
        assertTrue("the spec page closes on PublishSuccessEvent", spec.isFinishing());

        OrderModule.Order order = backend.module(OrderModule.class).ordersOf(Backend.SEED_GUID).get(0);
        assertEquals(1, order.o_status);
        assertEquals("t-aircon-fix", order.o_project_three_id);
        assertEquals("f-aircon-wall", order.o_project_four_id);
        assertEquals(AddressModule.SEED_CONTACT, order.contact_id);
        assertEquals("厨房水槽下方漏水，需要上门检查", order.o_describe);
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day(1));
        assertEquals(tomorrow + " 08:00:00", order.o_start_time);
        assertEquals(tomorrow + " 09:00:00", order.o_end_time);
        // img_src holds the image URLs joined by '|'; the bar is escaped because split takes a
        // regular expression.
        String[] images = order.o_img_src.split("\\|");
        assertEquals(2, images.length);
        for (String url : new String[]{images[0], images[1], order.o_video_src, order.o_audio_src}) {
            // Removing the backend's base URL from each URL leaves the stored key. A file under
            // that key proves the upload reached the backend, and the URL is used as the assertion
            // message.
            assertNotNull(url, backend.file(url.substring(backend.baseUrl().length())));
        }
        assertTrue(images[0].endsWith(".jpg"));
        assertTrue(order.o_video_src.endsWith(".mp4"));
        assertTrue(order.o_audio_src.endsWith(".3GPP"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPickPastTheLimitKeepsTheFirstTenPictures() throws Exception {
        GetFragmentActivity publish = publishForm();
        // Eleven files: one more than the limit of 10 shown in the count text.
        File[] shots = new File[11];
        for (int i = 0; i < shots.length; i++) shots[i] = file("shot-" + i + ".jpg");
        pickImages(publish, R.id.rv_1, shots);
        assertEquals(publish.getString(R.string.pic_count_txt, "10", "10"), text(publish, R.id.tv_count_pic));
        // The kept list is private, so it is read by reflection. Index 9 holding shot-9 shows that
        // the first ten files in pick order are kept and shot-10 is dropped.
        Field field = PublishFragment.class.getDeclaredField("imgFilePaths");
        field.setAccessible(true);
        List<ImageBean> kept = (List<ImageBean>) field.get(content(publish));
        assertTrue(kept.get(9).getImgUrl().endsWith("shot-9.jpg"));
    }

    @Test
    public void aFileThatFailsToUploadStopsThePublishing() throws Exception {
        GetFragmentActivity publish = publishForm();
        waitFor("the default contact", () -> text(publish, R.id.tv_phone).contains(Backend.SEED_PHONE));
        pickImages(publish, R.id.rv_1, file("hood.jpg"));
        row(publish.findViewById(R.id.rv_2), 0).performClick();
        chooseItem(0);
        File video = file("hood.mp4");
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        type(publish, R.id.et_msg, "油烟机不转");
        pickTime(publish, 1);
        // The video's file is deleted after it was picked, so its upload fails; delete() returning
        // true confirms that the file existed.
        assertTrue("deleted from the gallery before publishing", video.delete());
        publish.findViewById(R.id.tv_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        waitToast("上传失败！");
        // settle lets the queued work finish, so the check for no CreateOrder request comes after
        // the whole failed flow and not in the middle of it.
        settle();
        assertTrue(backend.requests("Order/CreateOrder").isEmpty());
        assertFalse(publish.isFinishing());
    }

    @Test
    public void requirementShowsTheOrdersMediaAndPlaysItsAudioAfterTheDownload() {
        // The order's media URLs point at keys stored on the backend, so the page's downloads can
        // succeed.
        String oss = backend.baseUrl() + "jiatingmao/";
        String[] media = {"a1.jpg", "a2.jpg", "v1.mp4", "s1.3GPP"};
        // Each file is 512 zero bytes; further on, the downloaded audio file must have that same
        // length.
        for (String key : media) backend.putFile("jiatingmao/" + key, new byte[512], "application/octet-stream");
        OrderModule orders = backend.module(OrderModule.class);
        OrderModule.Order order = orders.create(Backend.SEED_GUID, json("project_three_id", "t-aircon-fix",
                "project_three_name", "空调维修", "project_four_id", "f-aircon-wall", "project_four_name", "挂式空调",
                "quantity", 2, "contact_id", AddressModule.SEED_CONTACT,
                "start_time", "2019-07-02 09:00:00", "end_time", "2019-07-02 11:00:00",
                "img_src", oss + media[0] + "|" + oss + media[1], "video_src", oss + media[2], "audio_src", oss + media[3],
                "describe", "空调不制冷，外机有异响"));
        orders.quote(order.o_id, "m-wang", 150, 2, "今天下午可以上门");
        // Called only for its login and permission grants; the returned activity is not used.
        home();
        OrderDetailActivity detail = orderDetail(order);
        RecyclerView steps = detail.findViewById(R.id.rv);
        // The steps list fills asynchronously; inRows finds tv_step_1 in whichever row holds it.
        waitFor("the order's steps", () -> inRows(steps, R.id.tv_step_1) != null);
        inRows(steps, R.id.tv_step_1).performClick();

        GetFragmentActivity requirement = next(detail, GetFragmentActivity.class);
        TextView text = requirement.findViewById(R.id.tv_msg);
        waitFor("the requirement", () -> text.getText().length() > 0);
        assertEquals("空调不制冷，外机有异响", text.getText().toString());
        assertEquals("空调维修 挂式空调", text(requirement, R.id.tv_detail));
        // The stored start and end times lose their seconds and share one date: "2019-07-02
        // 09:00:00" and "…11:00:00" become "2019-07-02 09:00-11:00".
        assertTrue(text(requirement, R.id.tv_time_wish).endsWith("2019-07-02 09:00-11:00"));
        assertTrue(text(requirement, R.id.tv_address).contains("国贸商城3号楼1单元101"));
        // Two images come from splitting img_src on '|', and one video from video_src.
        assertEquals(2, requirement.<RecyclerView>findViewById(R.id.rv_1).getAdapter().getItemCount());
        assertEquals(1, requirement.<RecyclerView>findViewById(R.id.rv_2).getAdapter().getItemCount());

        // The audio is expected under the audio directory with the URL's last segment as its name.
        // Registering 3000 ms for that data source lets ShadowMediaPlayer prepare it, and 3000 ms
        // is shown as "3s".
        File local = new File(StorageUtil.getAudioDir(requirement), media[3]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(requirement, Uri.fromFile(local)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        View audio = requirement.findViewById(R.id.layout_audio);
        assertEquals(View.VISIBLE, audio.getVisibility());
        audio.performClick();
        TextView seconds = requirement.findViewById(R.id.tv_audio_time);
        waitFor("the download and the playing", () -> seconds.getText().toString().equals("3s"));
        assertEquals(512, local.length());
        // Shows that the audio came through a backend download and was not already on disk.
        assertTrue(fetched("jiatingmao/" + media[3]));
        ImageView voice = requirement.findViewById(R.id.iv_2);
        // The voice icon's frame animation runs while the audio plays.
        assertTrue(((AnimationDrawable) voice.getDrawable()).isRunning());
    }

    @Test
    public void aClearedVideoListExtractsItsThumbnailAgain() {
        String video = backend.baseUrl() + "jiatingmao/v1.mp4";
        backend.putFile("jiatingmao/v1.mp4", new byte[512], "application/octet-stream");
        // An order with only a video: no images or audio, and empty fourth-level fields.
        OrderModule.Order order = backend.module(OrderModule.class).create(Backend.SEED_GUID, json("project_three_id", "t-aircon-fix",
                "project_three_name", "空调维修", "project_four_id", "", "project_four_name", "", "quantity", 1,
                "contact_id", AddressModule.SEED_CONTACT, "start_time", "2019-07-02 09:00:00", "end_time", "2019-07-02 11:00:00",
                "img_src", "", "video_src", video, "audio_src", "", "describe", "外机有异响"));
        login();
        // Opens the requirement page directly with the order's id as KEY_ID, without the home or
        // detail pages.
        GetFragmentActivity requirement = Robolectric.buildActivity(GetFragmentActivity.class,
                GetFragmentActivity.getIntent(app, RequirementFragment.class).putExtra("KEY_ID", order.o_id)).setup().get();
        RecyclerView videos = requirement.findViewById(R.id.rv_2);
        waitFor("the video", () -> videos.getAdapter().getItemCount() == 1);
        // No frame can be read yet: the placeholder.
        waitFor("the placeholder", () -> ((ImageView) row(videos, 0).findViewById(R.id.iv_img)).getDrawable() != null);
        // The frame is registered only after the placeholder appears. Clearing the adapter and
        // notifying must make row 0 show a bitmap taken from this frame.
        ShadowMediaMetadataRetriever.addFrame(video, new HashMap<>(), 1, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        VideoUrlAdapter adapter = (VideoUrlAdapter) videos.getAdapter();
        adapter.clear();
        adapter.notifyDataSetChanged();
        waitFor("the thumbnail", () -> ((ImageView) row(videos, 0).findViewById(R.id.iv_img)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theFormRefusesAMissingAddressImageDescriptionOrTime() throws Exception {
        AddressModule addresses = backend.module(AddressModule.class);
        // Removing the seed contact leaves no default contact for the form to show; it is added
        // back before the address picker opens.
        AddressModule.Contact seed = addresses.contactsOf(Backend.SEED_GUID).remove(0);
        GetFragmentActivity publish = publishForm();
        assertEquals("t-hood-fix", publish.getIntent().getStringExtra("KEY_ID"));
        // After the lookup request, 100 ms of scheduler time lets the form handle the empty answer
        // before next is tapped.
        waitFor("the default contact's answer", () -> !backend.requests("Consumer/GetDContact").isEmpty());
        advance(100);
        View nextButton = publish.findViewById(R.id.tv_next);
        // Each tap on next reports only the first missing field, in this order: address, images,
        // description, time.
        nextButton.performClick();
        assertEquals("请添加联系人地址信息！", ShadowToast.getTextOfLatestToast());

        addresses.contactsOf(Backend.SEED_GUID).add(seed);
        publish.findViewById(R.id.layout_address).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        // The address page is built with the intent the form started, so its result can be handed
        // back by hand below.
        AddressActivity picker = Robolectric.buildActivity(AddressActivity.class, pick.intent).setup().get();
        RecyclerView contacts = picker.findViewById(R.id.rv);
        waitFor("the contacts", () -> contacts.getAdapter().getItemCount() == 2);
        row(contacts, 0).performClick();
        assertTrue(picker.isFinishing());
        // Passes the picker's result code and intent back to the form, which fills the contact
        // from them.
        shadowOf(publish).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(text(publish, R.id.tv_phone).contains(Backend.SEED_PHONE));

        nextButton.performClick();
        assertEquals("请上传相关图片！", ShadowToast.getTextOfLatestToast());
        pickImages(publish, R.id.rv_1, file("hood.jpg"));
        nextButton.performClick();
        assertEquals("请填写问题描述！", ShadowToast.getTextOfLatestToast());
        type(publish, R.id.et_msg, "油烟机不转");
        nextButton.performClick();
        assertEquals("请填写期待上门时间！", ShadowToast.getTextOfLatestToast());
        // The latest dialog has no tv_right button, so the confirm dialog that publishing opens
        // never appeared.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_right) == null);
        assertTrue(backend.requests("Order/CreateOrder").isEmpty());
    }

    @Test
    public void timePickerOffersSixteenDaysAndHoursFromTheNextOne() {
        GetFragmentActivity publish = publishForm();
        TimePeriodPickFragment picker = openPicker(publish);
        WheelPicker days = picker.getDialog().findViewById(R.id.wheel1);
        WheelPicker starts = picker.getDialog().findViewById(R.id.wheel2);
        WheelPicker ends = picker.getDialog().findViewById(R.id.wheel3);
        // Sixteen days: today at index 0 through day 15.
        assertEquals(16, days.getData().size());
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        assertEquals(ymd.format(day(0)), ymd.format(((DateWrap) days.getData().get(0)).getDate()));
        assertEquals(ymd.format(day(15)), ymd.format(((DateWrap) days.getData().get(15)).getDate()));
        // The start wheel begins at the next whole hour and runs to "24:00". The end wheel selects
        // position min(1, 24 - next): at 14:30, next is 15 and the end position is 1; at 23:30,
        // next is 24 and the position is 0.
        int next = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1;
        assertEquals(next + ":00", starts.getData().get(0));
        assertEquals("24:00", starts.getData().get(starts.getData().size() - 1));
        assertEquals(Math.min(1, 24 - next), ends.getCurrentItemPosition());

        // Moving to tomorrow gives the full day: 24 start hours from "1:00", with 8:00 to 9:00
        // selected by default.
        tapBelowMiddle(days);
        assertEquals(24, starts.getData().size());
        assertEquals("1:00", starts.getData().get(0));
        assertEquals("8:00", starts.getData().get(starts.getCurrentItemPosition()));
        assertEquals("9:00", ends.getData().get(ends.getCurrentItemPosition()));
        // Moving the start to 9:00 rebuilds the end wheel from "9:00" to "24:00", 16 entries. The
        // end selected is then 9:00, equal to the start, so confirming is refused and the dialog
        // stays open.
        tapBelowMiddle(starts);
        assertEquals("9:00", ends.getData().get(0));
        assertEquals(16, ends.getData().size());
        picker.getDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("结束时间需晚于开始时间！", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.getDialog().isShowing());
        // Moving the end to 10:00 makes the period valid, and the time text gets the month-day and
        // "9:00-10:00".
        tapBelowMiddle(ends);
        picker.getDialog().findViewById(R.id.tv_ok).performClick();
        String md = new SimpleDateFormat("MM月dd日", Locale.CHINA).format(day(1));
        assertEquals(publish.getString(R.string.make_time_txt) + ":" + md + " 9:00-10:00", text(publish, R.id.tv_time));
    }

    @Test
    public void timePickerRefusesAnEndBeforeTheStart() {
        GetFragmentActivity publish = publishForm();
        TimePeriodPickFragment picker = openPicker(publish);
        WheelPicker ends = picker.getDialog().findViewById(R.id.wheel3);
        // Tomorrow's defaults are 8:00 to 9:00; two taps above move the end back to 7:00, earlier
        // than the start.
        tapBelowMiddle(picker.getDialog().findViewById(R.id.wheel1));
        tapAboveMiddle(ends);
        tapAboveMiddle(ends);
        assertEquals("7:00", ends.getData().get(ends.getCurrentItemPosition()));
        picker.getDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("结束时间需晚于开始时间！", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.getDialog().isShowing());
    }

    @Test
    public void dateTextsConvertBothWays() throws Exception {
        // The text parses into a timestamp, and each formatter then renders a part of that
        // timestamp.
        long stamp = DateTypeChangeUtil.timeStrToNumberAll("2019-01-02 09:05:07");
        assertEquals("2019-01-02 09:05:07", DateTypeChangeUtil.stampToDateSecond(stamp));
        assertEquals("2019-01-02 09:05", DateTypeChangeUtil.stampToDateHM(stamp));
        assertEquals("09:05", DateTypeChangeUtil.stampToHourMinute(stamp));
        assertEquals("2019.01.02", DateTypeChangeUtil.stampToDateDot(stamp));
        assertEquals("01月02日", DateTypeChangeUtil.stampToDateMD(stamp));
        assertEquals("01-02 09:05", DateTypeChangeUtil.stampToMonthDayHourMinute(stamp));
        // null, a slash-separated date and the empty string must each throw ParseException;
        // reaching the AssertionError means one parsed.
        for (String bad : new String[]{null, "2019/01/02 09:05:07", ""}) {
            try {
                DateTypeChangeUtil.timeStrToNumberAll(bad);
                throw new AssertionError("parsed " + bad);
            } catch (java.text.ParseException expected) {
                // the caller shows no time
            }
        }
    }

    // ---- acting on the publish form ----

    /**
     * Holds the record button down for a little over a second; the sound goes into the file that
     * the recorder was given, as a device's recorder would write it.
     */
    static void record(Activity publish) throws IOException, InterruptedException {
        // A long click starts the recording into a new file in the audio directory. Exactly one
        // file must then exist, so the directory must hold no earlier take.
        View button = publish.findViewById(R.id.progress);
        button.performLongClick();
        File[] takes = new File(StorageUtil.getAudioDir(publish)).listFiles();
        assertEquals(1, takes.length);
        // Robolectric's recorder writes nothing, so 1600 bytes are written into the take by hand.
        try (FileOutputStream out = new FileOutputStream(takes[0])) {
            out.write(new byte[1600]);
        }
        // Both real time and the scheduler's clock are moved past a second, since the recording's
        // length may be measured by either.
        Thread.sleep(1100);
        advance(1000);
        long now = SystemClock.uptimeMillis();
        // Releasing the button stops the recording, and the label then changes to the play text.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(publish.getString(R.string.play), text(publish, R.id.tv_save));
    }

    /** Opens the time picker, moves to the day (0 is today) and confirms its default hours. */
    static void pickTime(GetFragmentActivity publish, int day) {
        TimePeriodPickFragment picker = openPicker(publish);
        WheelPicker days = picker.getDialog().findViewById(R.id.wheel1);
        // Each tap below the middle moves the day wheel one day on, so day taps reach that offset
        // from today.
        for (int i = 0; i < day; i++) tapBelowMiddle(days);
        picker.getDialog().findViewById(R.id.tv_ok).performClick();
    }

    /** Taps the time and returns the picker it shows. */
    static TimePeriodPickFragment openPicker(GetFragmentActivity publish) {
        publish.findViewById(R.id.tv_time).performClick();
        // Running posted tasks attaches the dialog fragment before it is looked up.
        advance(0);
        return fragment(publish, TimePeriodPickFragment.class);
    }

    /** A tap below the wheel's middle row, which moves it on by one. */
    static void tapBelowMiddle(WheelPicker wheel) {
        // 490 of the 500 px height lies below the middle row (250), near the bottom edge.
        tapWheel(wheel, 490);
    }

    /** A tap above the wheel's middle row, which moves it back by one. */
    static void tapAboveMiddle(WheelPicker wheel) {
        // 10 px lies above the middle row, near the top edge.
        tapWheel(wheel, 10);
    }

    /** A tap at height y of the wheel, laid out 500 px high. */
    private static void tapWheel(WheelPicker wheel, int y) {
        // Without an exact layout the wheel has no size in a test, and the tap heights would not
        // land relative to its middle row.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 200, 500);
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Down and up at the same point 50 ms apart form a tap, not a drag or a fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, y, 0));
    }

    /**
     * Returns now moved by offset days, keeping the time of day; callers format only the date.
     */
    static java.util.Date day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return c.getTime();
    }
}

package com.ixnovik.homehelper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnovik.homehelper.business.activity.LoginActivity;
import com.ixnovik.homehelper.business.activity.SlashActivity;
import com.ixnovik.homehelper.business.activity.SlideActivity;
import com.ixnovik.homehelper.business.activity.VideoPlayActivity;
import com.ixnovik.homehelper.business.bean.User;
import com.ixnovik.homehelper.business.dialog.CouponDialog;
import com.ixnovik.homehelper.business.dialog.VersionDialog;
import com.ixnovik.homehelper.business.fragment.MyFragment;
import com.ixnovik.homehelper.business.fragment.OrderHomeFragment;
import com.ixnovik.homehelper.business.fragment.base.ImageExplorerFragment;
import com.ixnovik.homehelper.business.singleton.UserInfoManager;
import com.ixnovik.homehelper.business.view.CP;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.receiver.NetWorkChangeReceiver;
import com.ixnovik.homehelper.common.util.StorageUtil;
import com.ixnovik.homehelper.core.sharedprefs.SharedPrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import backend.StartModule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fields app and backend and the helpers advance, next, login, waitFor, text and fragment are
 * all inherited from BackendCase, because none of them is declared or imported here.
 */
public class StartTest extends BackendCase {

    /** A 1x1 PNG, for the pictures the stand-in serves. */
    static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);

    @Test
    public void firstRunGoesThroughTheSlidesToTheTabs() {
        // The test grants the splash's permissions before building it, so no permission request
        // holds up the path to the slides.
        shadowOf(app).grantPermissions(SlashActivity.PERMISSIONS);
        SlashActivity slash = Robolectric.buildActivity(SlashActivity.class).setup().get();
        advance(1300);
        SlideActivity slide = next(slash, SlideActivity.class);
        ViewPager pager = slide.findViewById(R.id.viewpager);
        // The pager jumps to page 3 without animation, and the 2100 ms wait that follows matches
        // the pause RunApp takes after the last slide before it expects MainActivity.
        pager.setCurrentItem(3, false);
        advance(2100);
        MainActivity main = next(slide, MainActivity.class);
        assertTrue(main.findViewById(R.id.tab_home_layout1).isShown());
    }

    @Test
    public void laterRunGoesStraightToTheTabs() {
        // This marks the first run as done in the prefs, which is what sends the splash to
        // MainActivity here instead of to SlideActivity as in the test above.
        SharedPrefsHelper.getInstance().putNotFirst();
        shadowOf(app).grantPermissions(SlashActivity.PERMISSIONS);
        SlashActivity slash = Robolectric.buildActivity(SlashActivity.class).setup().get();
        advance(1300);
        MainActivity main = next(slash, MainActivity.class);
        // The splash finishes itself once it has started the tabs, so back from the tabs does not
        // return to it.
        assertTrue(slash.isFinishing());
        assertTrue(main.findViewById(R.id.tab_home_layout1).isShown());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only shows the exit warning toast and leaves the activity running.
        main.onBackPressed();
        assertEquals("再按一次退出应用！", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        Thread.sleep(2100); // the app reads the wall clock
        main.onBackPressed();
        assertFalse("a press after 2 s only warns again", main.isFinishing());
        // This press comes right after the one at 188, well inside the two-second window, so it is
        // the one that finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabsSwitchAndOrdersAndNoticesAskForLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logged out, the second and third tabs each start LoginActivity and leave the first tab's
        // indicator shown, so the selection does not move.
        for (int tab : new int[]{R.id.tab_home_layout2, R.id.tab_home_layout3}) {
            main.findViewById(tab).performClick();
            next(main, LoginActivity.class);
            assertTrue(main.findViewById(R.id.iv_indicator_1).isShown());
        }
        main.findViewById(R.id.tab_home_layout4).performClick();
        advance(100);
        // The "My" tab needs no login: its fragment is added under the tag "MY" and its indicator
        // replaces the first one.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MY") instanceof MyFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MY").isVisible());
        assertTrue(main.findViewById(R.id.iv_indicator_4).isShown());
        assertFalse(main.findViewById(R.id.iv_indicator_1).isShown());
        // With no stored login, building MainActivity and switching tabs sends no
        // Personal/VerifyLogin request at all.
        assertTrue("nobody to verify at start", backend.requests("Personal/VerifyLogin").isEmpty());

        // After login the same second-tab click that opened LoginActivity now shows
        // OrderHomeFragment under the tag "ORDER" and hides the "MY" fragment.
        login();
        main.findViewById(R.id.tab_home_layout2).performClick();
        advance(100);
        Fragment orders = main.getSupportFragmentManager().findFragmentByTag("ORDER");
        assertTrue(orders instanceof OrderHomeFragment && orders.isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("MY").isVisible());
        assertTrue(main.findViewById(R.id.iv_indicator_2).isShown());
    }

    @Test
    public void newerVersionOffersTheUpdateAndInstallsTheDownload() throws Exception {
        backend.module(StartModule.class).setLatestVersion("1.1.0", false);
        // Package installs are allowed up front, so the download can end in an install intent.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("version dialog", () -> ShadowDialog.getLatestDialog() instanceof VersionDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本V1.1.0", text(dialog, R.id.tv_title2));
        assertTrue("optional: cancel and update", dialog.findViewById(R.id.layout_2).isShown());
        // The version check happens while the activity is being set up, so the request is already
        // recorded when the dialog shows.
        assertEquals("100", backend.lastRequest("Auxiliary/GetEdition").get("version").getAsString());

        // Clicking tv_right closes the dialog and starts the download; the install intent only
        // appears once the file is written, so the test waits for it.
        dialog.findViewById(R.id.tv_right).performClick();
        assertFalse(dialog.isShowing());
        waitFor("install intent", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(StartModule.APK_TYPE, install.getType());
        // The APK is handed to the installer through the app's FileProvider authority rather than
        // as a plain file URI.
        assertEquals("com.ixnovik.homehelper.fileprovider", install.getData().getAuthority());
        File apk = StorageUtil.getApkFile("1.1.0");
        assertArrayEquals(backend.file(StartModule.apkName("1.1.0")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void forcedUpdateLeavesOnlyTheUpdateButton() {
        backend.module(StartModule.class).setLatestVersion("1.1.0", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("version dialog", () -> ShadowDialog.getLatestDialog() instanceof VersionDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // When the update is forced, only bt_1 shows, the cancel/update pair in layout_2 is
        // hidden, and the dialog cannot be cancelled with back.
        assertTrue(dialog.findViewById(R.id.bt_1).isShown());
        assertFalse(dialog.findViewById(R.id.layout_2).isShown());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    /** The seed user's login as an earlier run left it: a session, prefs and Room, nothing in memory. */
    private User storedLogin() {
        User user = login();
        // Only the in-memory singleton is cleared, so a new MainActivity has to rebuild the user
        // from what was stored.
        UserInfoManager.getInstance().clear();
        return user;
    }

    @Test
    public void storedLoginIsVerifiedAndTheUserLoadedFromRoom() {
        User user = storedLogin();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("user restored", () -> UserInfoManager.getInstance().hasUser());
        // The guid and nick come back from the stored record, and the VerifyLogin request carries
        // the same guid as consumer and the stored record value.
        assertEquals(user.getGuid(), UserInfoManager.getInstance().getUser().getGuid());
        assertEquals(user.getNick(), UserInfoManager.getInstance().getUser().getNick());
        JsonObject verify = backend.lastRequest("Personal/VerifyLogin");
        assertEquals(user.getGuid(), verify.get("consumer").getAsString());
        assertEquals(user.getRecord(), verify.get("record").getAsString());
    }

    @Test
    public void refusedLoginIsCleared() {
        User user = storedLogin();
        backend.closeSession(user.getGuid());
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("login cleared", () -> TextUtils.isEmpty(SharedPrefsHelper.getInstance().getUid()));
        assertFalse(UserInfoManager.getInstance().hasUser());
        assertTrue(TextUtils.isEmpty(SharedPrefsHelper.getInstance().getRecord()));
        // A refused login never reaches the activity-picture request, which the next test shows
        // follows a verified login.
        assertTrue(backend.requests("Config/GetActivityPicture").isEmpty());
    }

    @Test
    public void verifiedLoginShowsTheCouponPicture() {
        storedLogin();
        String img = backend.putFile("coupon.png", PNG, "image/png");
        backend.module(StartModule.class).setActivityPicture("新人券", img, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // CouponDialog is looked up as a fragment whose getDialog() is showing, and closing it
        // removes the fragment, so the lookup at 293 returns null.
        waitFor("coupon dialog", () -> fragment(main, CouponDialog.class) != null
                && fragment(main, CouponDialog.class).getDialog().isShowing());
        CouponDialog dialog = fragment(main, CouponDialog.class);
        dialog.getDialog().findViewById(R.id.tv_close).performClick();
        advance(100);
        assertNull(fragment(main, CouponDialog.class));
    }

    @Test
    public void losingWifiWhileMobileDataStaysUpKeepsTheAppOnline() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // Mobile data is set as the active network before the broadcasts, so the Wi-Fi drop that
        // follows arrives while another network is up.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        // NetWorkChangeReceiver.isConnected is static and outlives the test, so it is saved here
        // and put back in the finally block.
        boolean before = NetWorkChangeReceiver.isConnected;
        try {
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile));
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                            0, true, NetworkInfo.State.DISCONNECTED)));
            // This runs the queued broadcasts so the receiver has handled both before the check.
            advance(0);
            assertTrue(NetWorkChangeReceiver.isConnected);
        } finally {
            NetWorkChangeReceiver.isConnected = before;
        }
    }

    @Test
    public void videoPlaysTheServedFileAndClosesWhenDone() {
        String url = backend.putFile("clip.mp4", new byte[4096], "video/mp4");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The screen reads the video address from the KEY_URL extra.
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(app, VideoPlayActivity.class).putExtra("KEY_URL", url)).setup();
        VideoPlayActivity act = controller.get();
        CP player = act.findViewById(R.id.videoplayer);
        assertEquals(url, player.jzDataSource.getCurrentUrl());
        // The screen hands the player its surface, as a device's display would.
        player.mediaInterface.onSurfaceTextureAvailable(new SurfaceTexture(0), 360, 640);
        // The player is created only after the surface arrives, so the test waits until it exists
        // and its shadow reports STARTED.
        waitFor("media player", () -> mediaPlayer(player) != null
                && shadowOf(mediaPlayer(player)).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(url), shadowOf(mediaPlayer(player)).getDataSource());
        assertFalse(act.isFinishing());
        // Moving 3100 ms passes the 3000 ms duration set at 321, so playback completes and the
        // screen finishes itself.
        advance(3100);
        waitFor("finish on completion", act::isFinishing);
        controller.pause(); // the system pauses the finished screen, which releases the player
    }

    private static MediaPlayer mediaPlayer(CP player) {
        // This cast holds only while the player uses JZMediaSystem as its engine, and mediaPlayer
        // may be null before the surface is available.
        return ((cn.jzvd.JZMediaSystem) player.mediaInterface).mediaPlayer;
    }

    @Test
    public void imageExplorerShowsIndexAndPages() {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(backend.putFile("a.png", PNG, "image/png"),
                backend.putFile("b.png", PNG, "image/png"), backend.putFile("c.png", PNG, "image/png")));
        Intent intent = GetFragmentActivity.getIntent(app, ImageExplorerFragment.class)
                .putStringArrayListExtra("KEY_DATA", urls).putExtra("KEY_TYPE", 1);
        GetFragmentActivity act = Robolectric.buildActivity(GetFragmentActivity.class, intent).setup().get();
        ViewPager pager = act.findViewById(R.id.viewpager);
        TextView index = act.findViewById(R.id.tv_index);
        // The explorer opens on item 1 and the index label shows position plus one over the count:
        // item 1 of 3 reads "2/3", item 2 "3/3" and item 0 "1/3", each updated as soon as the page
        // changes.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", index.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("1/3", index.getText().toString());
    }
}

/*
 * Drives the account screens end to end under Robolectric, starting from MainActivity and working
 * against the backend object that BackendCase provides. The tests also read that backend to check
 * what the server stored. Each test taps and types through the helpers, whose click refuses hidden
 * or disabled views. It then checks toasts, finished screens, backend records, shared preferences,
 * UserInfoManager and the Room row. startMain must run before assertLoggedOutAfterClearIntent,
 * which delivers the logout intent through the controller that startMain stored. Tests that need a
 * session call login() before starting MainActivity.
 */
package com.ixnovik.homehelper;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixnovik.homehelper.business.activity.AccountActivity;
import com.ixnovik.homehelper.business.activity.FindPWDActivity;
import com.ixnovik.homehelper.business.activity.LoginActivity;
import com.ixnovik.homehelper.business.activity.MyHeadImgActivity;
import com.ixnovik.homehelper.business.activity.MyInfoActivity;
import com.ixnovik.homehelper.business.activity.PasswordAlterActivity;
import com.ixnovik.homehelper.business.activity.PayPassAlterActivity;
import com.ixnovik.homehelper.business.activity.SetSexActivity;
import com.ixnovik.homehelper.business.activity.SlashActivity;
import com.ixnovik.homehelper.business.bean.User;
import com.ixnovik.homehelper.business.dialog.PickHeadDialog;
import com.ixnovik.homehelper.business.event.ActivityFragmentReceiverEvent;
import com.ixnovik.homehelper.business.event.LoginEvent;
import com.ixnovik.homehelper.business.event.PublishSuccessEvent;
import com.ixnovik.homehelper.business.fragment.SetNickFragment;
import com.ixnovik.homehelper.business.fragment.base.WebFragment;
import com.ixnovik.homehelper.business.singleton.UserInfoManager;
import com.ixnovik.homehelper.business.viewmodel.LoginViewModel;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.viewmodel.Resource;
import com.ixnovik.homehelper.core.db.RoomManager;
import com.ixnovik.homehelper.core.net.response.Status;
import com.ixnovik.homehelper.core.sharedprefs.SharedPrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.AccountModule;
import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens (issue 4) from MainActivity against the backend stand-in.
 */
public class AccountTest extends BackendCase {

    /**
     * Used both to register a new account and as the replacement number in the phone-change test.
     * It passes the mobile rule of 11 digits starting with 13.
     */
    private static final String NEW_PHONE = "13912345678";

    /**
     * Set by each startMain call. assertLoggedOutAfterClearIntent sends the logout intent to this
     * controller, so it must belong to the activity being checked.
     */
    private ActivityController<MainActivity> mainController;

    // ---- 1 register ----

    @Test
    public void registerRefusesBadInputThenRegistersAndOpensTheLoginForm() {
        LoginActivity login = openLoginFromOrdersTab();
        click(login.findViewById(R.id.tv_reg));
        View scode = login.findViewById(R.id.tv_scode);
        View reg = login.findViewById(R.id.bt_reg);

        // The second digit 2 fails the mobile rule, so the code button stays disabled.
        type(login, R.id.et_phone, "12345678901");
        assertFalse("a number not of a mobile form gets no code", scode.isEnabled());
        type(login, R.id.et_phone, NEW_PHONE);
        click(scode);
        waitToast("验证码已发送");
        // The code is taken from the account module for the phone it was sent to, not from a
        // message.
        String code = accounts().smsCode(NEW_PHONE);

        type(login, R.id.et_scode, code);
        type(login, R.id.et_pass, "pass123");
        // A one-letter difference is enough to disable register and put the pass_not_equal error
        // on the repeat field.
        type(login, R.id.et_pass2, "pass124");
        assertFalse("mismatched passwords cannot register", reg.isEnabled());
        assertEquals(login.getString(R.string.pass_not_equal), ((EditText) login.findViewById(R.id.et_pass2)).getError().toString());
        type(login, R.id.et_pass2, "pass123");
        click(reg);
        waitToast("注册成功请登录！");

        // The stored password equals the typed one, so the two are compared directly.
        Backend.User u = backend.userByPhone(NEW_PHONE);
        assertEquals("pass123", u.pwd);
        // A successful registration switches to the login form with the new phone already filled
        // in.
        assertTrue(login.findViewById(R.id.layout_login).isShown());
        assertFalse(login.findViewById(R.id.layout_reg).isShown());
        assertEquals(NEW_PHONE, text(login, R.id.et_phone_login));
    }

    @Test
    public void aRegistrationReplyWithNoBodyReachesTheRegisterObserver() throws Exception {
        // The registration handler now throws, so the request fails on the server side and the
        // screen shows the server-error toast.
        backend.route("Personal/RegistPersonal", req -> {
            throw new IllegalStateException("down");
        });
        try {
            LoginActivity login = openLoginFromOrdersTab();
            click(login.findViewById(R.id.tv_reg));
            type(login, R.id.et_phone, NEW_PHONE);
            click(login.findViewById(R.id.tv_scode));
            waitToast("验证码已发送");
            type(login, R.id.et_scode, accounts().smsCode(NEW_PHONE));
            type(login, R.id.et_pass, "pass123");
            type(login, R.id.et_pass2, "pass123");
            click(login.findViewById(R.id.bt_reg));
            waitToast("服务器内部错误！");
            // ViewModelProviders.of with the same content fragment returns the model the screen
            // uses, so its register LiveData holds the failed Resource.
            LoginViewModel vm = ViewModelProviders.of(content(login)).get(LoginViewModel.class);
            Resource<?> reg = vm.getRegLiveData().getValue();
            assertEquals(Status.FAIL, reg.status);
            assertEquals("服务器内部错误！", reg.message);
            assertTrue(login.findViewById(R.id.layout_reg).isShown());
        } finally {
            // Runs even when an assertion fails. It re-registers the account module so later tests
            // get its handler back instead of the throwing one.
            accounts().register(backend);
        }
    }

    // ---- 2 log in ----

    @Test
    public void logInWithAWrongThenTheRightPassword() throws Exception {
        // Registered before the login, so every event posted during it is counted; it is
        // unregistered at the end of the test.
        Events events = new Events();
        EventBus.getDefault().register(events);
        MainActivity main = startMain();
        RecyclerView rv = myTab(main);
        // While logged out, the header avatar in the first My-tab row leads to the login screen.
        click(row(rv, 0).findViewById(R.id.iv_head));
        LoginActivity login = next(main, LoginActivity.class);
        assertTrue(login.findViewById(R.id.layout_login).isShown());

        type(login, R.id.et_phone_login, Backend.SEED_PHONE);
        // This password passes the format rules, so the button is enabled and the backend does the
        // rejecting.
        type(login, R.id.et_pass_login, "abc999");
        click(login.findViewById(R.id.bt_login));
        waitToast("密码错误");
        assertFalse(login.isFinishing());

        type(login, R.id.et_pass_login, Backend.SEED_PWD);
        click(login.findViewById(R.id.bt_login));
        waitToast("登录成功！");
        assertTrue(login.isFinishing());

        Backend.User u = backend.userByPhone(Backend.SEED_PHONE);
        // The login is kept in three places: shared preferences, the in-memory UserInfoManager,
        // and the Room row checked below.
        assertEquals(u.guid, SharedPrefsHelper.getInstance().getUid());
        assertEquals(u.record, SharedPrefsHelper.getInstance().getRecord());
        assertEquals(u.guid, UserInfoManager.getInstance().getUser().getGuid());
        assertEquals(Backend.SEED_NICK, roomUser(u.guid).getNick());
        // A single login posts one login event of type 0, two receiver events and one publish
        // event.
        assertEquals(1, events.logins.size());
        assertEquals(0, events.logins.get(0).getType());
        assertEquals(2, events.receivers.size());
        assertEquals(1, events.published.size());
        waitFor("the header to show the user", () -> Backend.SEED_NICK.equals(text(row(rv, 0), R.id.tv_name)));
        // With a session, the My tab asks for the sign state, the share link and the activity
        // picture. The sign request carries the session record.
        waitFor("sign state and share link asked", () -> backend.lastRequest("Consumer/JudgeSign") != null
                && backend.lastRequest("Config/GetTeilen") != null && backend.lastRequest("Config/GetActivityPicture") != null);
        assertEquals(u.record, backend.lastRequest("Consumer/JudgeSign").get("record").getAsString());
        EventBus.getDefault().unregister(events);
    }

    // ---- 3 user agreement ----

    @Test
    public void theContractLinkOpensTheAgreementPage() {
        LoginActivity login = openLoginFromOrdersTab();
        click(login.findViewById(R.id.tv_reg));
        // Opening the register form loads the agreement link, and advance(0) applies the reply
        // before the link is tapped.
        waitFor("the agreement link", () -> backend.lastRequest("Config/GetAgreement") != null);
        advance(0);
        click(login.findViewById(R.id.tv_contract));
        GetFragmentActivity web = next(login, GetFragmentActivity.class);
        assertTrue(content(web) instanceof WebFragment);
        WebView webView = web.findViewById(R.id.webView);
        // The page shown is the backend's file URL for the agreement page, and that file exists.
        assertEquals(backend.fileUrl(AccountModule.AGREEMENT_PAGE), shadowOf(webView).getLastLoadedUrl());
        assertNotNull(backend.file(AccountModule.AGREEMENT_PAGE));
    }

    // ---- 4 forgotten password ----

    @Test
    public void resetAForgottenPassword() {
        LoginActivity login = openLoginFromOrdersTab();
        click(login.findViewById(R.id.tv_forget));
        FindPWDActivity find = next(login, FindPWDActivity.class);
        type(find, R.id.et_phone, Backend.SEED_PHONE);
        click(find.findViewById(R.id.tv_scode));
        waitToast("验证码已发送");
        // Uses the code sent for the seed phone; the new password then replaces the seed password
        // on the backend.
        type(find, R.id.et_scode, accounts().smsCode(Backend.SEED_PHONE));
        type(find, R.id.et_pass, "reset99");
        type(find, R.id.et_pass2, "reset99");
        click(find.findViewById(R.id.bt_reg));
        waitToast("密码修改成功！");
        assertTrue(find.isFinishing());
        assertEquals("reset99", backend.userByPhone(Backend.SEED_PHONE).pwd);
    }

    // ---- 5 change the phone ----

    @Test
    public void changeThePhoneThenTheLoginIsCleared() {
        // Logs in before MainActivity starts, so the account rows are reachable.
        User user = login();
        MainActivity main = startMain();
        // Row 0 of the account list opens the phone change inside GetFragmentActivity.
        GetFragmentActivity alter = openAccountRow(main, 0, GetFragmentActivity.class);
        type(alter, R.id.et_phone, NEW_PHONE);
        click(alter.findViewById(R.id.tv_scode));
        waitToast("验证码已发送");
        type(alter, R.id.et_code, accounts().smsCode(NEW_PHONE));
        click(alter.findViewById(R.id.tv_next));
        waitToast("手机号修改成功，请重新登录！");
        assertTrue(alter.isFinishing());
        assertEquals(NEW_PHONE, backend.userByGuid(user.getGuid()).phone);
        // The old session is no longer valid on the backend after the change.
        assertFalse(backend.sessionValid(user.getGuid(), user.getRecord()));

        assertLoggedOutAfterClearIntent(main);
    }

    // ---- 6 login password ----

    @Test
    public void changeTheLoginPassword() {
        User user = login();
        // Row 1 is the login password, which, unlike the pay password, needs the original.
        PasswordAlterActivity alter = openAccountRow(startMain(), 1, PasswordAlterActivity.class);
        type(alter, R.id.et_pass_ori, Backend.SEED_PWD);
        typeNewPassword(alter, "xyz789");
        click(alter.findViewById(R.id.tv_next));
        waitToast("密码修改成功！");
        assertTrue(alter.isFinishing());
        assertEquals("xyz789", backend.userByGuid(user.getGuid()).pwd);
    }

    // ---- 7 pay password ----

    @Test
    public void setThePayPassword() {
        User user = login();
        // Row 2 sets the pay password without typing an original.
        PayPassAlterActivity alter = openAccountRow(startMain(), 2, PayPassAlterActivity.class);
        typeNewPassword(alter, "246810");
        click(alter.findViewById(R.id.tv_next));
        waitToast("支付密码设置成功！");
        assertTrue(alter.isFinishing());
        assertEquals("246810", accounts().payPassword(user.getGuid()));
    }

    // ---- 8 log out ----

    @Test
    public void logOutFromTheLastAccountRow() {
        login();
        MainActivity main = startMain();
        AccountActivity account = openAccount(main);
        RecyclerView rv = account.findViewById(R.id.rv);
        // The last row's tv_next is the logout button, whatever the row count.
        click(row(rv, rv.getAdapter().getItemCount() - 1).findViewById(R.id.tv_next));
        assertTrue(account.isFinishing());
        assertLoggedOutAfterClearIntent(main);
        // Once logged out again, the orders tab leads to the login screen.
        click(main.findViewById(R.id.tab_home_layout2));
        next(main, LoginActivity.class);
    }

    // ---- 9 profile: nickname and sex ----

    @Test
    public void changeTheNicknameAndTheSex() throws Exception {
        User user = login();
        MainActivity main = startMain();
        RecyclerView my = myTab(main);
        MyInfoActivity info = openInfo(main, my);
        // The seed user's profile is shown before any change.
        assertEquals(Backend.SEED_NICK, text(info, R.id.tv_nick));
        assertEquals("男", text(info, R.id.tv_sex));

        click(info.findViewById(R.id.tv_nick));
        GetFragmentActivity nick = next(info, GetFragmentActivity.class);
        assertTrue(content(nick) instanceof SetNickFragment);
        click(nick.findViewById(R.id.tv_next));
        // An empty nickname is refused before any request, so the toast is there without waiting.
        assertEquals("请输入新的昵称！", ShadowToast.getTextOfLatestToast());
        type(nick, R.id.et_nick, "小明");
        click(nick.findViewById(R.id.tv_next));
        waitToast("昵称修改成功");
        assertEquals("小明", backend.userByGuid(user.getGuid()).nick);
        assertEquals("小明", text(info, R.id.tv_nick));
        // The new nickname reaches the backend, the info screen and the My-tab header.
        assertEquals("小明", text(row(my, 0), R.id.tv_name));

        click(info.findViewById(R.id.tv_sex));
        SetSexActivity sex = next(info, SetSexActivity.class);
        // layout_coupon is the option selected on entry for the seed user's sex.
        assertTrue(sex.findViewById(R.id.layout_coupon).isSelected());
        click(sex.findViewById(R.id.layout_female));
        click(sex.findViewById(R.id.tv_next));
        waitToast("性别修改成功");
        // The backend stores the English value while the screen shows 女.
        assertEquals("Female", backend.userByGuid(user.getGuid()).sex);
        assertEquals("女", text(info, R.id.tv_sex));

        // The Room row is updated along with the backend for both fields.
        User saved = roomUser(user.getGuid());
        assertEquals("小明", saved.getNick());
        assertEquals("Female", saved.getSex());
    }

    // ---- 10 avatar ----

    @Test
    public void changeTheAvatar() throws Exception {
        User user = login();
        MainActivity main = startMain();
        MyInfoActivity info = openInfo(main, myTab(main));
        click(info.findViewById(R.id.iv_enter_head));
        MyHeadImgActivity head = next(info, MyHeadImgActivity.class);
        Fragment headFragment = content(head);
        // The upload needs the fragment's mService client, so it is awaited and read through
        // reflection.
        waitFor("the OSS client", () -> field(headFragment, "mService") != null);

        // The right icon opens the PickHeadDialog, which is found by its tag once posted work has
        // run.
        click(head.findViewById(R.id.iv_right));
        advance(0);
        PickHeadDialog dialog = (PickHeadDialog) head.getSupportFragmentManager().findFragmentByTag("head");
        assertNotNull(dialog);
        // The picker hands the dialog a picked file as ImageGetAndEditComposite does.
        dialog.updateImage(file("picked.png"));

        waitToast("头像上传成功！");
        String photo = backend.userByGuid(user.getGuid()).photo;
        // The stored photo is the backend base URL followed by an object key under jiatingmao/
        // ending in .png. Cutting off the base URL gives the key: the base URL plus
        // jiatingmao/a.png gives jiatingmao/a.png.
        assertTrue(photo, photo.startsWith(backend.baseUrl() + "jiatingmao/") && photo.endsWith(".png"));
        String object = photo.substring(backend.baseUrl().length());
        assertTrue(backend.file(object).length > 0);
        assertEquals(photo, UserInfoManager.getInstance().getUser().getPhoto());
        ImageView big = head.findViewById(R.id.iv_head);
        ImageView small = info.findViewById(R.id.iv_head);
        // Both the large and the small avatar must have loaded the uploaded object as a bitmap.
        waitFor("the avatar shown", () -> fetched(object) && big.getDrawable() instanceof BitmapDrawable
                && small.getDrawable() instanceof BitmapDrawable);
        assertEquals(photo, roomUser(user.getGuid()).getPhoto());
    }

    // ---- 11 forced logout ----

    @Test
    public void aLoginErrorFromAnEndpointClearsTheLogin() {
        User user = login();
        MainActivity main = startMain();
        MyInfoActivity info = openInfo(main, myTab(main));
        // The account logs in on another device, which ends this session.
        backend.login(Backend.SEED_PHONE);
        click(info.findViewById(R.id.tv_nick));
        GetFragmentActivity nick = next(info, GetFragmentActivity.class);
        type(nick, R.id.et_nick, "小红");
        click(nick.findViewById(R.id.tv_next));
        // The ended session makes the nickname request fail with this toast, and the backend
        // nickname stays the seed value.
        waitToast("登录已过期，请重新登录");
        assertEquals(Backend.SEED_NICK, backend.userByGuid(user.getGuid()).nick);
        assertLoggedOutAfterClearIntent(main);
    }

    // ---- rules ----

    @Test
    public void passwordCheckViewEnablesSaveByType() {
        // Built directly, without MainActivity or a login, since only the rules that enable the
        // save button are checked.
        PasswordAlterActivity login = Robolectric.buildActivity(PasswordAlterActivity.class).setup().get();
        View save = login.findViewById(R.id.tv_next);
        typeNewPassword(login, "abc123");
        assertFalse("the login password needs the original", save.isEnabled());
        // Five characters is one short of the minimum.
        type(login, R.id.et_pass_ori, "abc12");
        assertFalse("an original too short", save.isEnabled());
        type(login, R.id.et_pass_ori, "old123");
        assertTrue(save.isEnabled());
        // A hyphen breaks the letters-and-digits rule of the login password.
        typeNewPassword(login, "abc-123");
        assertFalse("a login password of letters and digits only", save.isEnabled());
        type(login, R.id.et_pass1, "abc123");
        type(login, R.id.et_pass2, "abc124");
        assertFalse("the two new passwords differ", save.isEnabled());

        PayPassAlterActivity pay = Robolectric.buildActivity(PayPassAlterActivity.class).setup().get();
        View paySave = pay.findViewById(R.id.tv_next);
        typeNewPassword(pay, "12345");
        assertFalse("a pay password of 5", paySave.isEnabled());
        // The pay screen accepts symbols that the login password rejects.
        typeNewPassword(pay, "12-45!");
        assertTrue("a pay password needs only 6 characters, no original", paySave.isEnabled());
    }

    // ---- helpers ----

    public static class Events {
        /**
         * Each list keeps events in posting order; with EventBus's default thread mode, the
         * handlers run on the posting thread.
         */
        final List<LoginEvent> logins = new ArrayList<>();
        final List<ActivityFragmentReceiverEvent> receivers = new ArrayList<>();
        final List<PublishSuccessEvent> published = new ArrayList<>();

        @Subscribe
        public void onLogin(LoginEvent e) {
            logins.add(e);
        }

        @Subscribe
        public void onReceiver(ActivityFragmentReceiverEvent e) {
            receivers.add(e);
        }

        @Subscribe
        public void onPublish(PublishSuccessEvent e) {
            published.add(e);
        }
    }

    /**
     * The account part of the backend, used here for SMS codes, pay passwords and route
     * registration.
     */
    private static AccountModule accounts() {
        return backend.module(AccountModule.class);
    }

    /** MainActivity as the splash screen leaves it, its permissions granted. */
    private MainActivity startMain() {
        // setup() takes MainActivity through create, start and resume with the permissions already
        // granted.
        shadowOf(app).grantPermissions(SlashActivity.PERMISSIONS);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        return mainController.get();
    }

    /** Logged out, the orders tab opens the login screen on its login form. */
    private LoginActivity openLoginFromOrdersTab() {
        MainActivity main = startMain();
        click(main.findViewById(R.id.tab_home_layout2));
        return next(main, LoginActivity.class);
    }

    /**
     * The My tab, once the loads it starts a second after it shows (sign state and share link when
     * logged in, the public account always) have come back: a sign-state reply that lands together
     * with a logout would keep the header's name (ItemHeadDelegate.refresh).
     */
    private static RecyclerView myTab(MainActivity main) {
        // tab_home_layout4 opens the My tab, and advance(1000) runs past the one-second delay
        // before its loads start.
        click(main.findViewById(R.id.tab_home_layout4));
        advance(1000);
        RecyclerView rv = main.getSupportFragmentManager().findFragmentByTag("MY").getView().findViewById(R.id.rv);
        // The tab is ready once the second row is laid out and the public-account request has gone
        // out.
        waitFor("the My tab", () -> rv.findViewHolderForAdapterPosition(1) != null
                && backend.lastRequest("Config/GetWeChat") != null);
        settle();
        return rv;
    }

    private static AccountActivity openAccount(MainActivity main) {
        RecyclerView my = myTab(main);
        // Row 1 of the My tab opens the account screen; advance(0) lets its list bind before rows
        // are tapped.
        click(row(my, 1));
        AccountActivity account = next(main, AccountActivity.class);
        advance(0);
        return account;
    }

    /** The account screen's row at the position, tapped; returns the screen it opens. */
    private static <T extends Activity> T openAccountRow(MainActivity main, int position, Class<T> cls) {
        AccountActivity account = openAccount(main);
        click(row(account.findViewById(R.id.rv), position));
        return next(account, cls);
    }

    private MyInfoActivity openInfo(MainActivity main, RecyclerView my) {
        // With a session, the header avatar opens the profile screen instead of the login screen.
        click(row(my, 0).findViewById(R.id.iv_head));
        return next(main, MyInfoActivity.class);
    }

    /** MyFragment.onLogout started MainActivity with the clear-login intent; singleTask delivers it. */
    private void assertLoggedOutAfterClearIntent(MainActivity main) {
        // The logout started MainActivity again; the intent is taken from the shadow instead of
        // being launched.
        Intent clear = shadowOf(main).getNextStartedActivity();
        assertNotNull(clear);
        assertEquals(MainActivity.class.getName(), clear.getComponent().getClassName());
        // newIntent delivers the intent to the running activity, as singleTask would, so the same
        // MainActivity handles it.
        mainController.newIntent(clear);
        // A cleared uid may be null or empty; both count as logged out.
        assertTrue(SharedPrefsHelper.getInstance().getUid() == null || SharedPrefsHelper.getInstance().getUid().isEmpty());
        assertFalse(UserInfoManager.getInstance().hasUser());
        RecyclerView my = main.getSupportFragmentManager().findFragmentByTag("MY").getView().findViewById(R.id.rv);
        waitFor("the header logged out", () -> "未登录".equals(text(row(my, 0), R.id.tv_name)));
    }

    /**
     * Scans every Room row for the guid and returns null when none matches; the blocking query
     * runs through onDisk.
     */
    private static User roomUser(String guid) {
        return onDisk(() -> {
            for (User u : RoomManager.getInstance().getUserDao().getAllUsers()) {
                if (guid.equals(u.getGuid())) return u;
            }
            return null;
        });
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField sees only fields declared on the object's own class, not inherited
            // ones.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The new password and its repeat, typed alike. */
    private static void typeNewPassword(Activity a, String pass) {
        type(a, R.id.et_pass1, pass);
        type(a, R.id.et_pass2, pass);
    }

    /** A tap as a user makes it: only on a shown, enabled view. */
    private static void click(View v) {
        // A hidden or disabled view fails the test instead of taking a tap a user could not make;
        // advance(0) then runs the work the tap posted.
        assertTrue("not shown", v.isShown());
        assertTrue("not enabled", v.isEnabled());
        v.performClick();
        advance(0);
    }
}

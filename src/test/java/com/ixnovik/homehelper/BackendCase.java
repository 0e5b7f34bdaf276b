package com.ixnovik.homehelper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ixnovik.homehelper.business.bean.User;
import com.ixnovik.homehelper.business.repository.UserRepo;
import com.ixnovik.homehelper.business.singleton.LocationManager;
import com.ixnovik.homehelper.business.singleton.UserInfoManager;
import com.ixnovik.homehelper.core.db.RoomManager;
import com.ixnovik.homehelper.core.sharedprefs.SharedPrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the backend stand-in, started in-process on the port
 * that the app's setting api_base_url names. Each test begins as a fresh process would: the app's
 * singletons are dropped after every test, and the system's sticky connectivity broadcast is there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendCase {
    protected static Backend backend;
    protected Application app;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.startOnce();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void freshStart() {
        backend.reset();
        app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void endProcess() throws Exception {
        // Replies still on their way are delivered before the process ends, not into the next test.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        UserRepo.instance = null;
        for (Object[] f : new Object[][]{{SharedPrefsHelper.class, "sharedPrefsHelper"},
                {RoomManager.class, "ourInstance"}, {UserInfoManager.class, "userInfoManager"},
                {EventBus.class, "defaultInstance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        LocationManager.clearLocation();
    }

    /** Runs the main looper until cond holds; replies from the stand-in arrive on other threads. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the app's delayed posts (splash timers, debounces) run. */
    protected static void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The seed user, logged in as LoginRegisterFragment leaves it: a session, prefs, Room and memory. */
    protected User login() {
        Backend.User u = backend.login("13800138000");
        User user = new User();
        user.setGuid(u.guid);
        user.setRecord(u.record);
        user.setPhone(u.phone);
        user.setNick(u.nick);
        user.setSex(u.sex);
        SharedPrefsHelper.getInstance().putLogin(u.guid, u.record);
        // Room refuses writes on the main thread, so the row is saved as the app saves it: off it.
        Thread save = new Thread(() -> RoomManager.getInstance().getUserDao().save(user));
        save.start();
        try {
            save.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        UserInfoManager.getInstance().setUser(user);
        return user;
    }

    /** The activity that from started last, which must be of the given class, created and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}

package com.ixnovik.homehelper;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnovik.homehelper.business.activity.OrderDetailActivity;
import com.ixnovik.homehelper.business.adapter.ItemHeadDelegate;
import com.ixnovik.homehelper.business.bean.User;
import com.ixnovik.homehelper.business.repository.UserRepo;
import com.ixnovik.homehelper.business.singleton.LocationManager;
import com.ixnovik.homehelper.business.singleton.UserInfoManager;
import com.ixnovik.homehelper.core.ExecutorManager;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.OrderModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        settle();
        UserRepo.instance = null;
        ItemHeadDelegate.refresh = -1;
        for (Object[] f : new Object[][]{{SharedPrefsHelper.class, "sharedPrefsHelper"},
                {RoomManager.class, "ourInstance"}, {UserInfoManager.class, "userInfoManager"},
                {EventBus.class, "defaultInstance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        LocationManager.clearLocation();
    }

    // ---- time ----

    /**
     * Runs the main looper until cond holds, its clock moving on as real time passes, as a device's
     * does: replies from the stand-in arrive on other threads, and the app posts work for later
     * (lists load a second after they show). A condition that fails an assertion does not hold yet.
     */
    protected static void waitFor(String what, BooleanSupplier cond) {
        long last = System.currentTimeMillis();
        long end = last + 10000;
        while (true) {
            AssertionError notYet;
            try {
                if (cond.getAsBoolean()) return;
                notYet = null;
            } catch (AssertionError e) {
                notYet = e;
            }
            long now = System.currentTimeMillis();
            if (now > end) throw new AssertionError("timed out waiting for " + what, notYet);
            advance(now - last);
            last = now;
            sleep(10);
        }
    }

    /** Lets the app's delayed posts (splash timers, debounces) run. */
    protected static void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper, its clock held, for about 300 ms: replies already on their way land. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The first value the LiveData gives, waited for on the main looper. */
    @SuppressWarnings("unchecked")
    public static <T> T await(LiveData<T> liveData) {
        Object[] box = new Object[1];
        Observer<T> observer = value -> box[0] = value;
        liveData.observeForever(observer);
        waitFor("a value", () -> box[0] != null);
        liveData.removeObserver(observer);
        return (T) box[0];
    }

    // ---- the user and the stand-in ----

    /** The seed user, logged in as LoginRegisterFragment leaves it: a session, prefs, Room and memory. */
    protected User login() {
        Backend.User u = backend.login(Backend.SEED_PHONE);
        User user = new User();
        user.setGuid(u.guid);
        user.setRecord(u.record);
        user.setPhone(u.phone);
        user.setNick(u.nick);
        user.setSex(u.sex);
        SharedPrefsHelper.getInstance().putLogin(u.guid, u.record);
        // Room refuses writes on the main thread, so the row is saved as the app saves it: off it.
        onDisk(() -> RoomManager.getInstance().getUserDao().save(user));
        UserInfoManager.getInstance().setUser(user);
        return user;
    }

    /** Runs the job on the app's disk thread, where Room takes its queries, and returns its result. */
    protected static <T> T onDisk(Callable<T> job) {
        FutureTask<T> task = new FutureTask<>(job);
        ExecutorManager.getInstance().disk().execute(task);
        try {
            return task.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the job on the app's disk thread and waits for it. */
    protected static void onDisk(Runnable job) {
        onDisk(Executors.callable(job));
    }

    /** Whether the stand-in served the file. */
    protected static boolean fetched(String path) {
        for (Backend.Logged l : backend.requests()) {
            if (l.path.equals(path) && l.method.equals("GET") && l.status == 200) return true;
        }
        return false;
    }

    /** A JSON object of the keys and values, as the app's requests carry them. */
    protected static JsonObject json(Object... keysAndValues) {
        JsonObject d = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            d.add((String) keysAndValues[i], Backend.json(keysAndValues[i + 1]));
        }
        return d;
    }

    /** A small file of the app's own, as a picker or the camera would leave it: a picture for .jpg, .png. */
    protected File file(String name) throws IOException {
        File f = new File(app.getExternalCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (name.endsWith(".jpg") || name.endsWith(".png")) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(name.endsWith(".jpg")
                        ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
            } else {
                out.write(new byte[2048]);
            }
        }
        return f;
    }

    // ---- screens ----

    /** The activity that from started last, which must be of the given class, created and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The order's detail as a notice or the list opens it (KEY_ID). */
    protected OrderDetailActivity orderDetail(OrderModule.Order o) {
        return Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(app, OrderDetailActivity.class).putExtra("KEY_ID", o.o_id)).setup().get();
    }

    /** The activity's fragment of the class, or null. */
    protected static <F extends Fragment> F fragment(FragmentActivity a, Class<F> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    /** The fragment that a GetFragmentActivity shows. */
    protected static Fragment content(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    protected static String text(View root, int id) {
        TextView tv = root.findViewById(id);
        assertNotNull("no text view " + root.getResources().getResourceEntryName(id), tv);
        return tv.getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    protected static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    protected static void waitToast(String s) {
        waitFor("toast " + s, () -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- lists ----

    /** The list's row at the position, scrolled into view and laid out. */
    protected static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The first view with the id in the list's rows, or null. */
    protected static View inRows(RecyclerView rv, int id) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View found = row(rv, i).findViewById(id);
            if (found != null) return found;
        }
        return null;
    }

    /** The index-th cell of the grid inside the row, laid out. */
    protected static View child(View row, int index) {
        RecyclerView sub = row.findViewById(R.id.rv_sub);
        sub.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        sub.layout(0, 0, 720, sub.getMeasuredHeight());
        return sub.findViewHolderForAdapterPosition(index).itemView;
    }

    /** The texts of the views with this id under the view, in layout order. */
    protected static List<String> texts(View view, int id) {
        List<String> out = new ArrayList<>();
        collect(view, id, out);
        return out;
    }

    private static void collect(View view, int id, List<String> out) {
        if (view.getId() == id && view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) view;
            rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 720, rv.getMeasuredHeight());
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, out);
        }
    }

    // ---- pickers ----

    /** Chooses an item of the list dialog shown last. */
    protected static void chooseItem(int index) {
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, index, index);
    }

    /** Taps the picture list's add cell, chooses the album and returns the files from the picker. */
    protected static void pickImages(Activity activity, int list, File... files) {
        RecyclerView pics = activity.findViewById(list);
        row(pics, pics.getAdapter().getItemCount() - 1).performClick();
        chooseItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        ClipData clip = ClipData.newRawUri("images", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, result);
    }
}

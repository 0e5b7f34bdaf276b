package com.ixnovik.homehelper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command (README, "Run the app"), not run by a plain `mvn test`:
 * `mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false`. It starts the backend
 * stand-in, starts the activity that the manifest names as launcher, grants the permissions the
 * splash asks for, pages through the first run's slides to the tabs, and saves a picture of the
 * screen as target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp extends BackendCase {

    @Test
    public void run() throws Exception {
        System.out.println("backend stand-in at " + backend.baseUrl() + ", app " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("launcher " + launcher.getSimpleName());

        advance(1000);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        if (asked != null) {
            System.out.println("permissions granted: " + Arrays.toString(asked.requestedPermissions));
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        advance(300);

        Activity current = follow(splash);
        ViewPager slides = current.findViewById(R.id.viewpager);
        if (slides != null && slides.getAdapter() != null) {
            for (int i = 1; i < slides.getAdapter().getCount(); i++) {
                slides.setCurrentItem(i, false);
                advance(500);
            }
            advance(2100);
            current = follow(current);
        }
        assertTrue("the tabs show", current instanceof MainActivity);

        // Let the home tab's requests to the stand-in come back.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            advance(50);
            Thread.sleep(20);
        }

        View decor = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(current.getClass().getSimpleName() + " shown; picture saved to " + png.getAbsolutePath());
    }

    /** Creates the activity that `from` started last. */
    private static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println(from.getClass().getSimpleName() + " -> " + cls.getSimpleName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }
}

package com.ixnovik.homehelper;

import android.support.v4.view.ViewPager;

import com.ixnovik.homehelper.business.activity.SlashActivity;
import com.ixnovik.homehelper.business.activity.SlideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends BackendCase {

    @Test
    public void firstRunGoesThroughTheSlidesToTheTabs() {
        shadowOf(app).grantPermissions(SlashActivity.PERMISSIONS);
        SlashActivity slash = Robolectric.buildActivity(SlashActivity.class).setup().get();
        advance(1300);
        SlideActivity slide = next(slash, SlideActivity.class);
        ViewPager pager = slide.findViewById(R.id.viewpager);
        pager.setCurrentItem(3, false);
        advance(2100);
        MainActivity main = next(slide, MainActivity.class);
        assertTrue(main.findViewById(R.id.tab_home_layout1).isShown());
    }
}

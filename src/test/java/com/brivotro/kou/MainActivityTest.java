package com.brivotro.kou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeScreenSizesBannerAndAsksToLogIn() {
        start();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams banner = activity.findViewById(R.id.banner).getLayoutParams();
        assertEquals(width, banner.width);
        assertEquals((int) (width / 1.62), banner.height);
        assertTrue(ShadowToast.showedToast("请先登录"));
    }
}

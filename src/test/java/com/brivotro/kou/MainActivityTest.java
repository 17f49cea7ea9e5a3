package com.brivotro.kou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.brivotro.kou.fragment.ui.BillFragment;
import com.brivotro.kou.view.ui.KeyActivity;
import com.brivotro.kou.view.ui.LoginActivity;
import com.brivotro.kou.view.ui.WorkDemoActivity;
import com.common.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    private String nextStarted() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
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

    @Test
    public void billsButtonShowsBillFragment() {
        grantStorage();
        start();
        click(R.id.bc_img);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof BillFragment && shown.isVisible());
        assertFalse(activity.findViewById(R.id.banner).isShown());
    }

    @Test
    public void keyButtonOpensKeyActivityWithoutLogin() {
        grantStorage();
        start();
        click(R.id.txt_ac);
        assertEquals(KeyActivity.class.getName(), nextStarted());
    }

    @Test
    public void gatedButtonAsksForLoginThenOpensItsScreen() {
        start();
        ShadowToast.reset();
        click(R.id.txt_work);
        assertTrue(ShadowToast.showedToast("请先登录"));
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertNull(shadowOf(activity).getNextStartedActivity());

        SPUtils.put(context, "token", "token");
        grantStorage();
        click(R.id.txt_work);
        assertEquals(WorkDemoActivity.class.getName(), nextStarted());
    }

    private AlertDialog denyStorage(int id) {
        click(id);
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void deniedPermissionShowsDialogThatClosesOrOpensSettings() {
        start();
        AlertDialog dialog = denyStorage(R.id.txt_cut);
        assertTrue(dialog.isShowing());
        assertEquals("申请权限", shadowOf(dialog).getTitle());
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());

        assertTrue(denyStorage(R.id.txt_ac).isShowing());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.brivotro.kou", settings.getDataString());
    }
}

/*
 * Robolectric tests that drive MainActivity's home screen through its buttons and check what it
 * starts, toasts and stores. Tests that need the screen build a fresh activity with start();
 * helpers click views and idle the main looper, grant or deny the two storage permissions, pop the
 * next started Intent, and poll with await for work that ends on background threads. Login is
 * checked against the local Backend server and with no server running; path lookup uses a Pictures
 * content provider registered under the authority pictures.
 */
package com.brivotro.kou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.brivotro.kou.fragment.ui.BillFragment;
import com.brivotro.kou.fragment.ui.IndexFragment;
import com.brivotro.kou.server.Backend;
import com.brivotro.kou.view.ui.KeyActivity;
import com.brivotro.kou.view.ui.LoginActivity;
import com.brivotro.kou.view.ui.WorkDemoActivity;
import com.common.util.SPUtils;
import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Order matters: denyStorage gives one grant result per name at the same index, so both arrays
     * hold two entries.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * The same application context the app uses, so SPUtils reads here see what the app stored.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    private void start() {
        // setup() runs create, start, resume and visible, so onCreate has added IndexFragment and
        // its views exist before a test looks them up.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void click(View view) {
        view.performClick();
        // Runs what the click posted to the main looper, such as fragment transactions and toasts,
        // before the test checks.
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    private void grantStorage() {
        // Must come before the click that asks, since XXPermissions.request checks
        // checkSelfPermission then and answers at once when nothing is missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    private String nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each call gives the next start
        // and null once none remain; null here would throw.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 seconds, idling the main looper each round so answers
        // posted through HttpManager's main handler arrive; on timeout it returns quietly and the
        // caller's assertions fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void homeScreenSizesBannerAndAsksToLogIn() {
        start();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams banner = activity.findViewById(R.id.banner).getLayoutParams();
        assertEquals(width, banner.width);
        // The height is width / 1.62 truncated: a width of 320 pixels gives 197.
        assertEquals((int) (width / 1.62), banner.height);
        // No token is stored in a fresh test, so the log-in prompt is expected at launch.
        assertTrue(ShadowToast.showedToast("请先登录"));
    }

    @Test
    public void sampleLoginStoresTheAnsweredUser() throws Exception {
        // The server must listen on the server_url port, since HttpManager builds its address from
        // that resource.
        HttpServer server = Backend.start(Uri.parse(context.getString(R.string.server_url)).getPort());
        try {
            start();
            // The login starts by itself at launch; this waits for its success toast.
            await(() -> ShadowToast.showedToast("登录成功"));
        } finally {
            // Stopped in finally so the port is freed even when waiting fails, and later tests
            // find no server.
            server.stop(0);
        }
        // A fresh Backend gives the first openid uid 1; a String default makes SPUtils.get read
        // with getString.
        assertEquals("1", SPUtils.get(context, "uid", ""));
        // The token is random for each login, so only that it is present is checked.
        assertFalse("".equals(SPUtils.get(context, "token", "")));
        assertEquals("123465789465789465", SPUtils.get(context, "openId", ""));
    }

    @Test
    public void failedLoginToastsAndStoresNothing() throws Exception {
        start();
        // The latest dialog is the one ProgressSubscriber.onStart showed for the launch login.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // No server runs here, so the post fails and onError dismisses the dialog, which ends the
        // wait.
        await(() -> !progress.isShowing());
        assertEquals("登录中...", shadowOf(progress).getMessage());
        // The ConnectException message passes through ProgressSubscriber.onError to onFail and is
        // expected as the latest toast.
        assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.get(context, "token", ""));
    }

    @Test
    public void billsButtonShowsBillFragment() {
        // Granted first so the permission check passes at once and the click acts without a system
        // request.
        grantStorage();
        start();
        click(R.id.bc_img);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The bill fragment must fill the container and be visible while the home banner is
        // hidden.
        assertTrue(shown instanceof BillFragment && shown.isVisible());
        assertFalse(activity.findViewById(R.id.banner).isShown());
    }

    @Test
    public void keyButtonOpensKeyActivityWithoutLogin() {
        grantStorage();
        start();
        click(R.id.txt_ac);
        // The key screen needs storage permission but no token.
        assertEquals(KeyActivity.class.getName(), nextStarted());
    }

    @Test
    public void gatedButtonAsksForLoginThenOpensItsScreen() {
        start();
        // Clears the launch toast so the check below sees only the click's prompt.
        ShadowToast.reset();
        click(R.id.txt_work);
        assertTrue(ShadowToast.showedToast("请先登录"));
        assertEquals(LoginActivity.class.getName(), nextStarted());
        // Only the login screen was started; the gated screen was not.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Any stored token counts as logged in here; storage must be granted too before the screen
        // opens.
        SPUtils.put(context, "token", "token");
        grantStorage();
        click(R.id.txt_work);
        assertEquals(WorkDemoActivity.class.getName(), nextStarted());
    }

    @Test
    public void pictureToolOpensPickerAndToastsThePickedPath() {
        grantStorage();
        start();
        click(R.id.txt_size);
        assertEquals(3, IndexFragment.current);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1 carries no fragment index in its high bits (1 >> 16 is 0), so
        // MainActivity.onActivityResult forwards the result to IndexFragment.
        assertEquals(1, picker.requestCode);
        // Matisse.forResult hands on to the platform's ACTION_GET_CONTENT picker.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // A file Uri's path is toasted as it stands.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));
        assertTrue(ShadowToast.showedToast("/sdcard/DCIM/a.jpg"));

        Robolectric.setupContentProvider(Pictures.class, "pictures");
        click(R.id.txt_size);
        picker = shadowOf(activity).getNextStartedActivityForResult();
        // The none segment gives an empty cursor, so no path is found and String.valueOf in
        // ToastUtil.showErrorMsg shows the text null.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/none")));
        assertEquals("null", ShadowToast.getTextOfLatestToast());
    }

    private AlertDialog denyStorage(int id) {
        click(id);
        // The platform's permission request is recorded as a started intent; answering it with the
        // names and results below reaches onRequestPermissionsResult of the requesting fragment.
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        // With both permissions denied, the app is expected to show its own dialog, fetched here.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void deniedPermissionShowsDialogThatClosesOrOpensSettings() {
        start();
        AlertDialog dialog = denyStorage(R.id.txt_cut);
        assertTrue(dialog.isShowing());
        assertEquals("申请权限", shadowOf(dialog).getTitle());
        // The negative button only closes the dialog.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());

        assertTrue(denyStorage(R.id.txt_ac).isShowing());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
        // The positive button opens this app's details page in system settings, addressed by a
        // package: Uri.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.brivotro.kou", settings.getDataString());
    }

    @Test
    public void realFilePathFollowsTheScheme() {
        // The content cases below need this provider to answer.
        Robolectric.setupContentProvider(Pictures.class, "pictures");
        // A Uri with no scheme and a file Uri give their path; a content Uri gives the _data
        // column of its first row; no row, no such column or another scheme give null.
        assertEquals("/sdcard/a.jpg", IndexFragment.getRealFilePath(context, Uri.parse("/sdcard/a.jpg")));
        assertEquals("/sdcard/a.jpg", IndexFragment.getRealFilePath(context, Uri.parse("file:///sdcard/a.jpg")));
        assertEquals("/sdcard/b.jpg", IndexFragment.getRealFilePath(context, Uri.parse("content://pictures/row")));
        assertNull(IndexFragment.getRealFilePath(context, Uri.parse("content://pictures/none")));
        assertNull(IndexFragment.getRealFilePath(context, Uri.parse("content://pictures/untitled")));
        assertNull(IndexFragment.getRealFilePath(context, Uri.parse("http://pictures/a.jpg")));
    }

    /** Answers a row with the _data column, no row for "none" and a row without that column for "untitled". */
    public static class Pictures extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String segment = uri.getLastPathSegment();
            // For untitled the only column is title, so a lookup of the _data column finds none.
            MatrixCursor cursor = new MatrixCursor(new String[]{"untitled".equals(segment) ? "title" : MediaStore.Images.ImageColumns.DATA});
            if (!"none".equals(segment)) {
                // Every segment but none gets one row, whose single value is the path.
                cursor.addRow(new Object[]{"/sdcard/b.jpg"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}

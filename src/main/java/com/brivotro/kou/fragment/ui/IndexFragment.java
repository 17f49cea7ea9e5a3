/*
 * Runs the index screen of the app. When the view is created it sizes the banner image, logs in
 * with a fixed sample account if no token is stored, and builds one permission dialog that the
 * click handlers share. Each of the 16 bound views asks for storage read and write permission
 * through XXPermissions, and 9 of them first require a stored token. Once permission is granted, a
 * click opens an activity, swaps MainActivity's content to a new BillFragment, or records a mode
 * number in the static current and opens the picture picker with INPUT_FILE_REQUEST_CODE. A picked
 * picture comes back through onActivityResult, which resolves the first URI to a file path with
 * getRealFilePath and shows that path in a toast.
 */
package com.brivotro.kou.fragment.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.mvpbase.BaseFragment;
import com.common.net.entity.SubjectPost;
import com.common.net.listener.HttpOnNextListener;
import com.common.net.subscribers.ProgressSubscriber;
import com.common.net.util.JSONUtils;
import com.common.util.LogUtil;
import com.common.util.SPUtils;
import com.common.util.ScreenUtil;
import com.common.util.StartActivityUtil;
import com.common.util.ToastUtil;
import com.google.gson.JsonObject;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.brivotro.kou.MainActivity;
import com.brivotro.kou.R;
import com.brivotro.kou.http.HttpManager;
import com.brivotro.kou.util.SelectPicUtil;
import com.brivotro.kou.view.ui.BanShenDemoActivity;
import com.brivotro.kou.view.ui.DaPianPhotoActivity;
import com.brivotro.kou.view.ui.KeyActivity;
import com.brivotro.kou.view.ui.LoginActivity;
import com.brivotro.kou.view.ui.TempActivity;
import com.brivotro.kou.view.ui.WorkDemoActivity;
import com.zhihu.matisse.Matisse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home-screen fragment whose click handlers share one permission-denied dialog and one static mode
 * number, current.
 */
public class IndexFragment extends BaseFragment {
    /**
     * billFragment is replaced by a new BillFragment on every granted bc_img click, so no earlier
     * instance is reused.
     */
    private Fragment fragment, billFragment;
    private String flag = "1";
    private FragmentTransaction ft;
    private FragmentManager fragmentManager;
    /**
     * The picture picker's request code, which onActivityResult acts on.
     */
    public final static int INPUT_FILE_REQUEST_CODE = 1;
    private FragmentManager fm;
    /**
     * Bound by ButterKnife in initView. Until the bind call runs it is null.
     */
    @Bind(R.id.banner)
    ImageView mzBannerView;
    @Bind(R.id.bc_img)
    ImageView bc_img;
    /**
     * Built once in initView and shown from every noPermission callback in onViewClicked. Both of
     * its buttons dismiss it before doing anything else.
     */
    private AlertDialog mDialog;
    /**
     * Looked up by id in initView. The handlers shown never use it.
     */
    private WebView mWebView;
    private OnButtonClick mListener;
    /**
     * Static, so the last mode chosen outlives this fragment instance. It starts at 0, and granted
     * picker clicks set it to a value from 1 to 10 before the picker opens, so code that runs
     * after the picker can tell which tool started it.
     */
    public static int current = 0;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    private String mCameraPhotoPath;
    /**
     * Must stay different from INPUT_FILE_REQUEST_CODE (1) so that a return from the settings
     * screen is never taken for a picker result.
     */
    private static final int SETTINGS_REQUEST_CODE = 2;
    String urlDemo, saveImageUrl;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the caller attaches the returned view.
        view = inflater.inflate(R.layout.fragment_index, null);
        // Must run before the next line, because mzBannerView and bc_img stay null until
        // ButterKnife binds them.
        ButterKnife.bind(this, view);
        // Width is the full screen width and height is that width divided by 1.62, truncated to an
        // int. For example, a 1080 px wide screen gives 1080 / 1.62 = 666.67, so the banner is 666
        // px tall.
        mzBannerView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mContext), (int) (ScreenUtil.getScreenWidth(mContext) / 1.62)));
        mWebView = view.findViewById(R.id.webview_bill);

        // An empty stored token shows a toast and logs in with the sample user. The buttons that
        // need a login check the token again in onViewClicked.
        if ("".equals(SPUtils.get(mContext, "token", "").toString())) {
            ToastUtil.getInstance().showErrorMsg("请先登录");
            // The login request is asynchronous and the token is only written in its onNext
            // callback. A click made before the response arrives still finds no token and is sent
            // to LoginActivity.
            login();
        }
        // The dialog tells the user that some features won't work without the permission, and
        // offers a settings button and a cancel button.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("申请权限")
                .setMessage("由于您未授权会导致部分功能无法使用")
                .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes the dialog before leaving for the settings screen, so it is not
                        // still showing when the user comes back.
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Builds a package: URI for this app, which makes the settings screen open
                        // this app's detail page.
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        // This is started with request code SETTINGS_REQUEST_CODE (2).
                        // onActivityResult only acts on INPUT_FILE_REQUEST_CODE, so coming back from the
                        // settings screen does nothing in this fragment.
                        IndexFragment.this.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog and does not ask for the permission again.
                        // The next click on a feature requests it afresh.
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                });
        mDialog = builder.create();
        // A touch outside the dialog does not close it, so the user has to pick one of the two
        // buttons.
        mDialog.setCanceledOnTouchOutside(false);
        return view;
    }

    /**
     * The BaseFragment hooks from here through initPresenter are left empty. There is no lazy
     * loading, progress display, error display or presenter in this fragment.
     */
    @Override
    protected void lazyload() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void errorMsg(String msg) {

    }

    @Override
    public void onDestroyView() {
        // Only defers to BaseFragment. No state kept by this fragment is cleared here.
        super.onDestroyView();

    }

    @Override
    public void initPresenter() {

    }

    /**
     * Every case requests WRITE_ and READ_EXTERNAL_STORAGE and reacts only in the callbacks, so
     * nothing happens before the user answers. Picker modes set in current: cut 1, format 2, size
     * 3, compress 4, paiban 5, color 6, koutu 7, change_bg 8, wuping_bg 9, tuxing_bg 10. Views
     * with no token check: bc_img, ac, compress, cut, format, paiban and size.
     */
    @OnClick({R.id.bc_img, R.id.txt_ac, R.id.txt_banshen, R.id.txt_dapian, R.id.txt_change_bg, R.id.txt_color,
            R.id.txt_compress, R.id.txt_cut, R.id.txt_format, R.id.txt_id_photo, R.id.txt_koutu, R.id.txt_paiban,
            R.id.txt_size, R.id.txt_tuxing_bg, R.id.txt_work, R.id.txt_wuping_bg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Once permission is granted, the fragment does not open an activity. It replaces
            // itself inside MainActivity with a new BillFragment.
            case R.id.bc_img:
                XXPermissions.with(getActivity()).permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // The cast requires the host activity to be MainActivity. switchFragments
                        // returns a transaction, and this call commits it.
                        MainActivity activity = (MainActivity) getActivity();
                        billFragment = new BillFragment();
                        activity.switchFragments(billFragment).commit();

                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // The dialog opens only when at least one permission was refused. The
                        // quick flag is ignored, so the behaviour is the same whether or not the
                        // refusal was immediate.
                        if (!denied.isEmpty()) {
                            // The isShowing check stops repeated refusals from showing the shared
                            // dialog a second time while it is already up.
                            if (mDialog != null && !mDialog.isShowing()) {
                                mDialog.show();
                            }
                        }
                    }
                });
                break;
            // Opens KeyActivity with no token check.
            case R.id.txt_ac:
                XXPermissions.with(getActivity()).permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {

                        StartActivityUtil.startActivity(mContext, KeyActivity.class);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (!denied.isEmpty()) {
                            if (mDialog != null && !mDialog.isShowing()) {
                                mDialog.show();
                            }
                        }
                    }
                });
                break;
            // With no token, the user sees a toast and is sent to LoginActivity, and the method
            // returns before asking for any permission. Here the fallback is a login screen, not
            // the sample login used in initView. The same gate appears in every case that needs a
            // login.
            case R.id.txt_banshen:
                if ("".equals(SPUtils.get(mContext, "token", "").toString())) {
                    ToastUtil.getInstance().showErrorMsg("请先登录");
                    StartActivityUtil.startActivity(mContext, LoginActivity.class);
                    return;
                }
                XXPermissions.with(getActivity()).permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        StartActivityUtil.startActivity(mContext, BanShenDemoActivity.class);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (!denied.isEmpty()) {
                            if (mDialog != null && !mDialog.isShowing()) {
                                mDialog.show();
                            }
                        }
                    }
                });
                break;
            case R.id.txt_dapian:
                if ("".equals(SPUtils.get(mContext, "token", "").toString())) {
                    ToastUtil.getInstance().showErrorMsg("请先登录");
                    StartActivityUtil.startActivity(mContext, LoginActivity.class);
                    return;
                }
                XXPermissions.with(getActivity()).permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        StartActivityUtil.startActivity(mContext, DaPianPhotoActivity.class);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (!denied.isEmpty()) {
                            if (mDialog != null && !mDialog.isShowing()) {
                                mDialog.show();
                            }
                        }
                    }
                });
                break;
            case R.id.txt_change_bg:
                if ("".equals(SPUtils.get(mContext, "token", "").toString())) {
                    ToastUtil.getInstance().showErrorMsg("请先登录");
                    StartActivityUtil.startActivity(mContext, LoginActivity.class);
                    return;
                }
                XXPermissions.with(getActivity()).permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // current is set before the picker opens so that, by the time the result
                        // arrives, the mode already names this tool (8).
                        current = 8;
                        // The picker is launched from the host activity with
                        // INPUT_FILE_REQUEST_CODE, the code onActivityResult checks.
                        SelectPicUtil.selectPic(getActivity(), 1, INPUT_FILE_REQUEST_CODE);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (!denied.isEmpty()) {
                            if (mDialog != null && !mDialog.isShowing()) {
                                mDialog.show();
                            }
                        }
                    }
                });

                break;
            case R.id.txt_color:
                if ("".equals(SPUtils.get(mContext, "token", "").toString())) {
                    ToastUtil.getInstance().showErrorMsg("请先登录");
                    StartActivityUtil.startActivity(mContext, LoginActivity.class);
                    return;
                }
                XXPermissions.with(getActivity()).permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Colour mode (6), which sits behind the token gate above.
                        current = 6;
                        SelectPicUtil.selectPic(getActivity(), 1, INPUT_FILE_REQUEST_CODE);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (!denied.isEmpty()) {
                            if (mDialog != null && !mDialog.isShowing()) {
                                mDialog.show();
                            }
                        }
                    }
                });
                break;
            case R.id.txt_compress:
                XXPermissions.with(getActivity()).permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Compress mode (4). Only storage permission is needed, no login.
                        current = 4;
                        SelectPicUtil.selectPic(getActivity(), 1, INPUT_FILE_REQUEST_CODE);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (!denied.isEmpty()) {
                            if (mDialog != null && !mDialog.isShowing()) {
                                mDialog.show();
                            }
                        }
                    }
                });
                break;
            case R.id.txt_cut:
                XXPermissions.with(getActivity()).permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Cut mode (1). Only storage permission is needed.
                        current = 1;
                        SelectPicUtil.selectPic(getActivity(), 1, INPUT_FILE_REQUEST_CODE);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (!denied.isEmpty()) {
                            if (mDialog != null && !mDialog.isShowing()) {
                                mDialog.show();
                            }
                        }
                    }
                });
                break;
            case R.id.txt_format:
                XXPermissions.with(getActivity()).permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Format mode (2). Only storage permission is needed.
                        current = 2;
                        SelectPicUtil.selectPic(getActivity(), 1, INPUT_FILE_REQUEST_CODE);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (!denied.isEmpty()) {
                            if (mDialog != null && !mDialog.isShowing()) {
                                mDialog.show();
                            }
                        }
                    }
                });
                break;
            // Goes to TempActivity after both the token gate and the permission grant.
            case R.id.txt_id_photo:
                if ("".equals(SPUtils.get(mContext, "token", "").toString())) {
                    ToastUtil.getInstance().showErrorMsg("请先登录");
                    StartActivityUtil.startActivity(mContext, LoginActivity.class);
                    return;
                }
                XXPermissions.with(getActivity()).permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        StartActivityUtil.startActivity(mContext, TempActivity.class);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (!denied.isEmpty()) {
                            if (mDialog != null && !mDialog.isShowing()) {
                                mDialog.show();
                            }
                        }
                    }
                });
                break;
            case R.id.txt_koutu:
                if ("".equals(SPUtils.get(mContext, "token", "").toString())) {
                    ToastUtil.getInstance().showErrorMsg("请先登录");
                    StartActivityUtil.startActivity(mContext, LoginActivity.class);
                    return;
                }
                XXPermissions.with(getActivity()).permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Mode 7. Both login and permission are required.
                        current = 7;
                        SelectPicUtil.selectPic(getActivity(), 1, INPUT_FILE_REQUEST_CODE);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (!denied.isEmpty()) {
                            if (mDialog != null && !mDialog.isShowing()) {
                                mDialog.show();
                            }
                        }
                    }
                });
                break;
            case R.id.txt_paiban:
                XXPermissions.with(getActivity()).permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Mode 5. Only storage permission is needed.
                        current = 5;
                        SelectPicUtil.selectPic(getActivity(), 1, INPUT_FILE_REQUEST_CODE);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (!denied.isEmpty()) {
                            if (mDialog != null && !mDialog.isShowing()) {
                                mDialog.show();
                            }
                        }
                    }
                });
                break;
            case R.id.txt_size:
                XXPermissions.with(getActivity()).permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Mode 3. Only storage permission is needed.
                        current = 3;
                        SelectPicUtil.selectPic(getActivity(), 1, INPUT_FILE_REQUEST_CODE);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (!denied.isEmpty()) {
                            if (mDialog != null && !mDialog.isShowing()) {
                                mDialog.show();
                            }
                        }
                    }
                });
                break;
            case R.id.txt_tuxing_bg:
                if ("".equals(SPUtils.get(mContext, "token", "").toString())) {
                    ToastUtil.getInstance().showErrorMsg("请先登录");
                    StartActivityUtil.startActivity(mContext, LoginActivity.class);
                    return;
                }
                XXPermissions.with(getActivity()).permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Mode 10, the highest value current is given here.
                        current = 10;
                        SelectPicUtil.selectPic(getActivity(), 1, INPUT_FILE_REQUEST_CODE);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (!denied.isEmpty()) {
                            if (mDialog != null && !mDialog.isShowing()) {
                                mDialog.show();
                            }
                        }
                    }
                });
                break;
            case R.id.txt_work:
                if ("".equals(SPUtils.get(mContext, "token", "").toString())) {
                    ToastUtil.getInstance().showErrorMsg("请先登录");
                    StartActivityUtil.startActivity(mContext, LoginActivity.class);
                    return;
                }
                XXPermissions.with(getActivity()).permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Opens WorkDemoActivity once login and permission are both confirmed.
                        StartActivityUtil.startActivity(mContext, WorkDemoActivity.class);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (!denied.isEmpty()) {
                            if (mDialog != null && !mDialog.isShowing()) {
                                mDialog.show();
                            }
                        }
                    }
                });
                break;
            case R.id.txt_wuping_bg:
                if ("".equals(SPUtils.get(mContext, "token", "").toString())) {
                    ToastUtil.getInstance().showErrorMsg("请先登录");
                    StartActivityUtil.startActivity(mContext, LoginActivity.class);
                    return;
                }
                XXPermissions.with(getActivity()).permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Mode 9. Both login and permission are required.
                        current = 9;
                        SelectPicUtil.selectPic(getActivity(), 1, INPUT_FILE_REQUEST_CODE);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (!denied.isEmpty()) {
                            if (mDialog != null && !mDialog.isShowing()) {
                                mDialog.show();
                            }
                        }
                    }
                });
                break;
            // Every id listed in @OnClick has its own case, so this branch does nothing for the
            // bound views.
            default:
                break;
        }
    }

    /**
     * Returns the stored listener, which is null until setOnButtonClick is called.
     */
    public OnButtonClick getOnButtonClick() {
        return mListener;
    }

    /**
     * Replaces any listener set earlier. Passing null clears it.
     */
    public void setOnButtonClick(OnButtonClick listener) {
        mListener = listener;
    }

    /**
     * A click callback with one method, kept through the getter and setter above.
     */
    public interface OnButtonClick {
        void onClick(View v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        return false;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Any other request code, including SETTINGS_REQUEST_CODE, is ignored.
            if (requestCode == INPUT_FILE_REQUEST_CODE) {
                // Matisse turns the result Intent into the list of chosen URIs. Only the first
                // entry is used.
                List<Uri> uris = Matisse.obtainResult(data);
                Uri uri = uris.get(0);
                // Resolves the URI to a file path. The result is null when getRealFilePath cannot
                // map the URI, and that value goes straight into the log call and the toast.
                String realpath = getRealFilePath(mContext, uri);
                LogUtil.d("dsafasdf", realpath);
                ToastUtil.getInstance().showErrorMsg(realpath);
            }
        }
    }

    public static String getRealFilePath(final Context context, final Uri uri) {
        final String scheme = uri.getScheme();
        String data = null;
        // With no scheme, the whole URI string is treated as a plain path.
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Asks only for the DATA column, with no selection or sort order. The query returns
            // null if the provider cannot be reached.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                // If the cursor has no rows, moveToFirst is false and data stays null.
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the provider does not offer DATA, so the null
                    // result is kept.
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was read.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Posts a fixed openid, type, nickname and avatar to the login endpoint. On success it saves
     * the profile, uid and token in SPUtils, and that token is what the gates in initView and
     * onViewClicked check.
     */
    private void login() {
        Map<String, Object> map = new HashMap<>();
        map.put("openid", "123465789465789465");
        map.put("type", "wx");
        map.put("nickname", "示例用户");
        map.put("avatar", "https://ss0.bdstatic.com/-0U0b8Sm1A5BphGlnYG/kmarketingadslogo/6221504f043b7c57e64cfcb785f0f1a4_259_194.jpg");
        LogUtil.d("sdfsad", map.toString());
        // The ProgressSubscriber shows the given loading text while the request runs and sends the
        // outcome to the listener below.
        SubjectPost subjectPost = new SubjectPost(new ProgressSubscriber(new HttpOnNextListener() {
            @Override
            public void onNext(Object object) {
                // The response is read as a JSON object, and its uid and token fields are taken as
                // strings below.
                JsonObject asJsonObject = JSONUtils.getAsJsonObject(object);
                // The profile fields saved here are the same fixed values that were sent in the
                // request, not values read from the response.
                SPUtils.put(mContext, "openId", "123465789465789465");
                SPUtils.put(mContext, "nickname", "示例用户");
                SPUtils.put(mContext, "av", "https://ss0.bdstatic.com/-0U0b8Sm1A5BphGlnYG/kmarketingadslogo/6221504f043b7c57e64cfcb785f0f1a4_259_194.jpg");
                SPUtils.put(mContext, "login_type", "wx");
                SPUtils.put(mContext, "uid", asJsonObject.get("uid").getAsString());
                // Writing the token is what counts as logged in for every token check in this
                // fragment.
                SPUtils.put(mContext, "token", asJsonObject.get("token").getAsString());
                ToastUtil.getInstance().showSuccessMsg("登录成功");

            }


            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFail(Object object) {
                // Shows the failure object's text as an error toast. No token is stored, so the
                // gated buttons keep sending the user to LoginActivity.
                ToastUtil.getInstance().showErrorMsg(object.toString());
            }
        }, mContext, true, false, "登录中..."), map);
        // Sends the request and returns at once. The callbacks above run later, when the response
        // arrives.
        HttpManager.getInstance().userLogin(subjectPost);
    }

}

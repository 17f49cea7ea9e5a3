/*
 * Base for fragments that build their screen through subclass hooks: onAttach keeps the activity
 * as mContext, and onCreateView calls initPresenter, then initView, then lazyload, returning the
 * root that initView built.
 */
package com.common.mvpbase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected View view;
    protected Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created first so initView and lazyload can use it.
        initPresenter();
        View root = initView(inflater, container, savedInstanceState);
        // Runs each time the view is created, before the root is attached to its container.
        lazyload();
        return root;
    }

    public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void lazyload();

    public abstract void showProgress();

    public abstract void hideProgress();

    public abstract void errorMsg(String msg);

    public abstract void initPresenter();

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);
}

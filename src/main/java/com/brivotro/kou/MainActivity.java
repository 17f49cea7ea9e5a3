package com.brivotro.kou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.brivotro.kou.fragment.ui.IndexFragment;
import com.common.util.ToastUtil;

public class MainActivity extends FragmentActivity {
    private IndexFragment indexFragment;
    private Fragment shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtil.getInstance().init(this);
        setContentView(R.layout.activity_main);
        indexFragment = new IndexFragment();
        switchFragments(indexFragment).commit();
    }

    /** Hides the fragment shown now and shows the given one; the caller commits. */
    public FragmentTransaction switchFragments(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (shown != null) {
            transaction.hide(shown);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.container, fragment);
        }
        shown = fragment;
        return transaction;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker is started from this activity; results that fragments started carry their index in the high bits.
        if (requestCode >> 16 == 0) {
            indexFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}

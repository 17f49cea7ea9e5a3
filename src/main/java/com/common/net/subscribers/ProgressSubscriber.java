/*
 * Adapts an RxJava subscriber to an HttpOnNextListener, showing an optional ProgressDialog from
 * onStart until onCompleted or onError. Answers pass to onNext unchanged, and a failure reaches
 * onFail as a string.
 */
package com.common.net.subscribers;

import android.app.ProgressDialog;
import android.content.Context;

import com.common.net.listener.HttpOnNextListener;

import rx.Subscriber;

/** Passes a request's answer to its listener, with a progress dialog while the request runs. */
public class ProgressSubscriber extends Subscriber<Object> {
    private final HttpOnNextListener listener;
    private final Context context;
    /**
     * Stays null when showProgress is false; every use checks for that.
     */
    private ProgressDialog dialog;

    public ProgressSubscriber(HttpOnNextListener listener, Context context, boolean showProgress, boolean cancelable, String message) {
        this.listener = listener;
        this.context = context;
        if (showProgress) {
            // Needs a context that can show windows, such as an activity.
            dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onStart() {
        if (dialog != null) {
            dialog.show();
        }
        listener.onStart();
    }

    @Override
    public void onNext(Object object) {
        listener.onNext(object);
    }

    @Override
    public void onCompleted() {
        // Dismissed before the listener runs, so the dialog is gone when it reacts.
        dismiss();
        listener.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        // ConnectException("Connection refused") gives "Connection refused"; an exception without
        // a message gives its toString, such as java.lang.NullPointerException.
        listener.onFail(e.getMessage() == null ? e.toString() : e.getMessage());
    }

    private void dismiss() {
        // The isShowing check makes a second dismiss do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

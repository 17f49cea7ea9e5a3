package com.common.net.listener;

/** What a request's caller does with its answer. */
public interface HttpOnNextListener {
    void onNext(Object object);

    void onStart();

    void onComplete();

    void onFail(Object object);
}

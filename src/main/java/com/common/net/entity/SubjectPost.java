package com.common.net.entity;

import com.common.net.subscribers.ProgressSubscriber;

import java.util.Map;

/** One request: the fields to post and the subscriber that receives the answer. */
public class SubjectPost {
    private final ProgressSubscriber subscriber;
    private final Map<String, Object> params;

    public SubjectPost(ProgressSubscriber subscriber, Map<String, Object> params) {
        this.subscriber = subscriber;
        this.params = params;
    }

    public ProgressSubscriber getSubscriber() {
        return subscriber;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}

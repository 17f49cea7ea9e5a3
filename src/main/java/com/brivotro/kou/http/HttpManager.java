/*
 * Posts the login form to the backend on an RxJava io thread and hands the answer to a
 * ProgressSubscriber on the main thread. userLogin builds the address from the server_url
 * resource, wraps the blocking post in an Observable and observes it through the main looper's
 * Handler. post form-encodes the fields, writes them and returns the body, or throws with the
 * error body as message.
 */
package com.brivotro.kou.http;

import android.os.Handler;
import android.os.Looper;

import com.brivotro.kou.R;
import com.common.net.entity.SubjectPost;
import com.common.net.subscribers.ProgressSubscriber;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

import rx.Observable;
import rx.schedulers.Schedulers;

/** Sends the app's requests to its backend, whose address is the string resource server_url. */
public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();
    /**
     * Used as the executor of the observe scheduler, so onNext, onCompleted and onError run on the
     * UI thread; onStart, which shows the dialog, runs on the thread that calls subscribe.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public void userLogin(SubjectPost subjectPost) {
        ProgressSubscriber subscriber = subjectPost.getSubscriber();
        String url = subscriber.getContext().getString(R.string.server_url) + "user/login";
        // fromCallable runs post only on subscription, and any exception it throws reaches the
        // subscriber's onError.
        Observable.fromCallable(() -> post(url, subjectPost.getParams()))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(mainHandler::post))
                .subscribe(subscriber);
    }

    /** Posts the fields as a form and returns the answer's body; an error status throws with the body as message. */
    private static String post(String url, Map<String, Object> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> field : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Fields are joined in the map's iteration order with & between them; a space becomes
            // +, and a null value is sent as the text null.
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream finishes the request body; a refused connection throws here, for
            // example ConnectException with the message Connection refused.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, so the backend's refusal
            // text becomes the exception message.
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                // The \A delimiter makes the whole stream one token; an empty body makes next
                // throw NoSuchElementException, which also reaches onError.
                String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                if (status >= 400) {
                    throw new IOException(body);
                }
                return body;
            }
        } finally {
            // Runs after both a returned body and a thrown exception.
            connection.disconnect();
        }
    }
}

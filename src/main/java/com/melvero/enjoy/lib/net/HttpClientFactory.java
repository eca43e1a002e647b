/*
 * Lazily builds one shared AndroidHttpClient on the first call and returns that same instance
 * afterwards; the method is synchronized so concurrent first calls still create only one.
 */
package com.melvero.enjoy.lib.net;

import android.net.http.AndroidHttpClient;

public class HttpClientFactory {

    private static AndroidHttpClient client = null;

    public static synchronized AndroidHttpClient getThreadSafeClient() {

        if (client != null)
            return client;
        client = AndroidHttpClient.newInstance("");
        return client;
    }

}

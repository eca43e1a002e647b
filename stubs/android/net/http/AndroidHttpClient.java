/*
 * Stand-in for Android's legacy android.net.http.AndroidHttpClient, which SDK 35's classes no longer hold.
 * Only the member the library calls (net/HttpClientFactory), on top of httpclient 4.5's DefaultHttpClient.
 */
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient extends DefaultHttpClient {

    private AndroidHttpClient() {
        super();
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient();
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }
}

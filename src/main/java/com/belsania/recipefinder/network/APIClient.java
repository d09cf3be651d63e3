/*
 * Runs each Request as an HTTP GET against the service through one shared client and hands the
 * parsed result to a Handler. init must run before getInstance, which returns null until then. For
 * secure requests, execute adds a token from SecurityUtils.hashMac. It then builds the URL from
 * the base URL, the user's language and the API version, and sends the call through
 * android-async-http. Parse errors and transport failures both reach Handler.onFail. A second path
 * over DefaultHttpClient on an AsyncTask builds its own query string.
 */
package com.belsania.recipefinder.network;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belsania.recipefinder.R;
import com.belsania.recipefinder.utils.SecurityUtils;
import com.belsania.recipefinder.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.SignatureException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public class APIClient {

    private static final String TAG = APIClient.class.getSimpleName();

	private static final String API = "v2/";
	// key for signing secure requests
	private static final String PASS = "YOUR_SIGNING_KEY";
	private static final boolean USE_ASYNC_HTTP_CLIENT = true;

	/**
	 * Set only by init, and a later init replaces it.
	 */
	private static APIClient instance = null;
	private final Resources resources;
	private final AsyncHttpClient client;
	private DefaultHttpClient defaultClient;
	private Context context;
	// android-async-http 1.4.4 holds a response handler only weakly while its answer waits for the
	// main thread, so each handler is kept here until it has finished.
	private final Set<AsyncHttpResponseHandler> pending = new HashSet<AsyncHttpResponseHandler>();

	private APIClient(Context context) {
		this.resources = context.getResources();
		String version = context.getString(R.string.version_name);
		client = new AsyncHttpClient();
		// Both clients send the same agent text, "RecipeFinder <version> Android <release>".
		client.setUserAgent("RecipeFinder " + version + " Android " + Build.VERSION.RELEASE);
		defaultClient = new DefaultHttpClient();
		defaultClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "RecipeFinder " + version + " Android " + Build.VERSION.RELEASE);
		this.context = context;
	}

	public static void init(Context context) {
		instance = new APIClient(context);
	}
	
	public static APIClient getInstance() {
		return instance;
	}

	public <T> void execute(final Request<T> request, final Handler<T> handler) {
        // This is the request's own map, so the token is written into it, and running the same
        // request again overwrites that token.
        final Map<String, String> params = request.getParams();
		try {
			// Secure requests must already hold userID and ts, because the token is computed from
			// them.
			if (request.isSecure())
				params.put("token", getToken(params, PASS));

			final String url = composeUrl(request);
            Log.v(TAG, url);
            Log.v(TAG, params.toString());
            executeViaAsyncHttpClient(request, handler, url, params);
        } catch (SignatureException e) {
            e.printStackTrace();
            handler.onFail(e);
        }
    }

	private <T> void executeViaHttpClient(final Request<T> request, final Handler<T> handler, final String url, final Map<String, String> params) {
        // The work runs off the main thread, and the result or the caught exception is delivered
        // in onPostExecute on the main thread.
        new AsyncTask<Void, Void, T>() {
            private Exception ex;
            @Override
            protected T doInBackground(Void... p) {
                InputStream in = null;
                try {
                    StringBuilder b = new StringBuilder(url);
                    if (params != null) {
                        // Produces url?&k1=v1&k2=v2. Only the values are encoded, and keys go in
                        // as written.
                        b.append('?');
                        for (Map.Entry<String, String> param : params.entrySet())
                            b.append('&').append(param.getKey()).append('=').append(Uri.encode(param.getValue()));
                    }
                    HttpGet get = new HttpGet(b.toString());
                    HttpResponse response = defaultClient.execute(get);
                    in = response.getEntity().getContent();
                    return request.parseResponse(IOUtils.toString(in));
                } catch (Exception e) {
                    e.printStackTrace();
                    ex = e;
                } finally {
                    if (in != null)
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }

                return null;
            }

            // A null result with no exception calls neither handler method.
            protected void onPostExecute(T result) {
                if (result != null)
                    handler.onReady(result);
                else if (ex != null)
                    handler.onFail(ex);
            }

        }.execute();
    }

    private <T> void executeViaAsyncHttpClient(final Request<T> request, final Handler<T> handler, final String url, final Map<String, String> params) {
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                // Releases the strong reference taken before the request started.
                pending.remove(this);
            }

            @Override
            public void onSuccess(String content) {
                try {
                    // Parsing runs inside this callback, so parse exceptions, and any exception
                    // thrown by onReady itself, also reach onFail.
                    handler.onReady(request.parseResponse(content));
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.onFail(e);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                error.printStackTrace();
                // Throwables that are not Exceptions are only printed, and the handler gets no
                // call.
                if (error instanceof Exception)
                    handler.onFail((Exception) error);
            }
        };
        // Added before get so the handler is held from the moment the request is queued.
        pending.add(responseHandler);
        client.get(url, new RequestParams(params), responseHandler);
    }

	private static String getToken(Map<String, String> params, String pass) throws SignatureException {
        // The values of userID and ts are concatenated, so "u1" and "12345" give "u112345". A
        // missing key contributes the text "null".
        return SecurityUtils.hashMac(params.get("userID") + params.get("ts"), pass);
    }

    private <T> String composeUrl(Request<T> request) {
		// For language "en" and request URL "recipes" this gives <service_base_url>en/v2/recipes.
		// No slash is inserted between the base URL and the language.
		return new StringBuilder(resources.getString(R.string.service_base_url))
                .append(Utils.getUserLangFromPreference(context))
				.append('/').append(API).append(request.getUrl()).toString();
	}

    /**
     * onReady receives the parsed result. onFail receives signing, parse and transport exceptions.
     */
    public interface Handler<T> {
		void onReady(T response);
		void onFail(Exception exception);
	}

}

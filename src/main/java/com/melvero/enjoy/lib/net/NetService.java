/*
 * Sends HTTP GET and POST requests through a fixed pool of five reusable instances, with a SQLite
 * response cache and background refresh on top. getAvailableService builds the pool once, claims a
 * free instance by setting its requestInProgress flag (polling every second while all are busy)
 * and can open an HTTPS connection first. execute builds the request from the instance's headers
 * and params, then either returns cached content and schedules updateCache, or calls
 * executeRequest. executeRequest sends the request, unzips gzip bodies, records status and headers
 * and clears the busy flag. Valid 200 responses are written by storeInCache on a separate thread;
 * the static app and mUseHandler are shared by every instance.
 */
package com.melvero.enjoy.lib.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melvero.enjoy.lib.MBMVApp;
import com.melvero.enjoy.lib.cache.Cache;
import com.melvero.enjoy.lib.cache.CacheMode;
import com.melvero.enjoy.lib.cache.CacheSQLite;
import com.melvero.enjoy.lib.configuration.AppSettings;
import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.User;
import com.melvero.enjoy.lib.utils.CommonUtils;
import com.melvero.enjoy.lib.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Servicio de acceso a red.
 * 
 * 
 * 
 */
public class NetService {

  public enum RequestMethod {
    GET, POST
  }// end enum

  private final static String Tag = "NetService";

  /**
   * Static, so it applies to the whole pool: it is read when each instance is built, to decide
   * whether it gets an updateHandler, and again on every cache hit, to choose Handler or plain
   * thread.
   */
  private static boolean mUseHandler = true;

	/**
	 * Set by the String constructor and by the six-argument execute; the five-argument execute
	 * leaves it unchanged.
	 */
	private String url;

	/**
	 * Always replaced in init by a client backed by a ThreadSafeClientConnManager, so the client
	 * handed to init only contributes its params and scheme registry.
	 */
	private DefaultHttpClient client;

	private ArrayList<NameValuePair> params;

	private ArrayList<NameValuePair> headers;

	/**
	 * Busy flag that drives pool allocation: set when an instance is claimed or starts a request,
	 * cleared once the response is read or the request fails. Volatile because the pool scan and
	 * background refresh threads read it from other threads.
	 */
	private volatile boolean requestInProgress = false;

	/**
	 * Records that a warm-up GET to an https URL succeeded on this instance, so later claims skip
	 * it.
	 */
	private boolean initializedHttps = false;

	private int responseCode;
	private String responseMessage;
	private static final int PoolSize = 5;
	/**
	 * Ceiling checked by the retry handler: it returns false once executionCount reaches 5, so a
	 * request is attempted at most five times.
	 */
	private static final int NumMaxAttempts = 5;
	private static final int ConnectionTimeout = 5 * 1000; // 5s
	private static final int SoTimeout = 3 * 20 * 1000; // 60s

	/**
	 * Cabeceras de la respuesta.
	 */
	private Header[] responseHeaders;

	private Cache cache;

	/**
	 * Modo de acceso a la caché.
	 */
	private CacheMode cacheEnabled = CacheMode.Disabled;

	/**
	 * Created once by initializePool and never resized.
	 */
	private static NetService[] instances;

  /**
   * Reassigned on every initializePool call; execute and executeRequest dereference it, which
   * works because the private constructors leave getAvailableService as the only way to get an
   * instance.
   */
  private static MBMVApp app;

  private static void initializePool(MBMVApp _app, String instance_url) {
    // The app is replaced even when the pool already exists, so the most recent caller's app is
    // the one used by every instance.
    app = _app;
    if (instances == null) {
      instances = new NetService[PoolSize];
      for (int i = 0; i < PoolSize; i++) {
        instances[i] = new NetService(app);
        if (instance_url != null && instance_url.startsWith("https")) {
          try {
            // Warm-up request through the five-argument execute with a null Service, which falls
            // back to AppSettings.getService(). On failure the flag stays false, and
            // getAvailableService tries again when it hands this instance out.
            instances[i].execute(RequestMethod.GET, instance_url, "", "", null);
            instances[i].initializedHttps = true;
          } catch (Exception e) {
            Log.w(Tag, "catch initializacion error", e);
          }

        }
      }
    }
  }
  
  /**
   * Obtiene un objeto NetService disponible.
   * 
   * @param _app Aplicación que solicita el NetService.
   * @param instance_url URL usada para inicializar las conexiones https.
   * @return NetService disponible.
   */
  public synchronized static NetService getAvailableService(MBMVApp _app,
      String instance_url) {

    return getAvailableService(_app, instance_url, true);

  }

	/**
	 * Obtiene un objeto NetService disponible.
	 * 
	 * @param _app
	 *            Aplicación que solicita el NetService.
	 * @param instance_url
	 *            URL usada para inicializar las conexiones https.
	 * @param useHandler
	 *            Si la actualización de la caché se lanza mediante un Handler.
	 * @return NetService disponible.
	 */
	public synchronized static NetService getAvailableService(MBMVApp _app,
			String instance_url, boolean useHandler) {

		// Set before initializePool so that instances built during this call pick up the chosen
		// refresh mode.
		mUseHandler = useHandler;

		initializePool(_app, instance_url);
		// recuperamos servicio libre
		NetService service = null; // si no hay libres esperar

		// The method is synchronized on the class, so while this loop sleeps, other callers,
		// including updateCache on background threads, wait for the lock. Interrupts are swallowed
		// and the polling continues.
		while (service == null) {

			for (int i = 0; i < PoolSize && service == null; i++) {

				if (!instances[i].requestInProgress) {
					service = instances[i];
					// Claiming happens inside the class lock, so two callers cannot take the same
					// instance. Nothing here releases it: request completion or the caller must
					// clear requestInProgress.
					service.requestInProgress = true;
				}

			}

			if (service == null) {
        Log.d(Tag, "No available NetService!!! lets try in 1 sec...");
        try {
          Thread.sleep(1 * 1000);
        } catch (InterruptedException e) {
        }
      }
    }
    // Retries the HTTPS warm-up for an instance whose earlier attempt failed or was never made
    // because the pool was built with a null or non-https URL. Errors are ignored and the service
    // is still returned.
    if (instance_url != null && instance_url.startsWith("https")
        && service.initializedHttps == false) {
      try {
        service.execute(RequestMethod.GET, instance_url, "", "", null);
        service.initializedHttps = true;
      } catch (Exception e) {
      }
    }
    return service;

  }
  
  /**
   * Constructor.
   * 
   * @param client DefaultHttpClient.
   * @param ctx Aplicación.
   */
  private NetService(DefaultHttpClient client, Context ctx) {
    init(client, ctx);
  }
  
  /**
   * Constructor.
   * 
   * @param url URL de acceso.
   * @param ctx Aplicación.
   */
  private NetService(String url, Context ctx) {
    this.url = url;
    // init builds its own client from this one's params and scheme registry, so only that
    // configuration survives.
    client = new DefaultHttpClient();
    init(client, ctx);
  }

	/**
	 * Constructor que define el contexto de la aplicación e instancia el
	 * HttpClient.
	 * 
	 * @param ctx
	 *            Contexto de la aplicación.
	 */
	private NetService(Context ctx) {
		client = new DefaultHttpClient();

		init(client, ctx);

	}

  private void init(DefaultHttpClient client, Context ctx) {
    this.client = client;

    final ClientConnectionManager mgr = client.getConnectionManager();

    HttpParams params = client.getParams();
		// Up to 100 connections in total and 5 per route.
		ConnManagerParams.setMaxTotalConnections(params, 100);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(
				5));
		// Disables the Expect: 100-continue handshake, so POST bodies go out immediately.
		HttpProtocolParams.setUseExpectContinue(params, false);

		// Establecemos timeout de las conexiones.
		HttpConnectionParams.setConnectionTimeout(params, ConnectionTimeout);
		HttpConnectionParams.setSoTimeout(params, SoTimeout);

		// Shares the params configured above with a thread-safe connection manager, so the same
		// client can be used by the caller and by background cache refreshes at once.
		this.client = new DefaultHttpClient(new ThreadSafeClientConnManager(
				params, mgr.getSchemeRegistry()), params);

		// Retries only failures that look transient. ConnectException is a SocketException and is
		// retried here; SocketTimeoutException is not a SocketException, so it needs its own
		// check. Any other IOException is retried only if its message contains "ssl" or "pipe" in
		// any case, e.g. "Broken pipe".
		HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {
			@Override
			public boolean retryRequest(IOException exception,
					int executionCount, HttpContext context) {
				if (executionCount >= NumMaxAttempts) {
					return false;
				}
				if (exception instanceof NoHttpResponseException) {
					Log.w(Tag, "retry request due to NoHttpResponseException!!!!");
					return true;
				}
				if (exception instanceof SSLException) {
					Log.w(Tag, "retry request due to SSLException!!!!");
					return true;
				}
				if (exception instanceof SocketException) {
					Log.w(Tag, "retry request due to SocketException!!!!");
					return true;
				}
				if (exception instanceof ClientProtocolException) {
					return true;
				}
				if (exception instanceof SocketTimeoutException) {
					Log.w(Tag,
							"retry request due to SocketTimeoutException!!!!");
					return true;
				}
				if (exception instanceof IOException) {
					String message = exception.getMessage();
					if (message != null
							&& (message.toLowerCase().indexOf("ssl") != -1 
							|| message.toLowerCase().indexOf("pipe") != -1)) {
						Log.w(Tag, "retry request due to ssl or borken pipe related IOException!!!!");

						return true;
					}
				}
				return false;
			}
		};

		this.client.setHttpRequestRetryHandler(retryHandler);
		this.params = new ArrayList<NameValuePair>();
		this.headers = new ArrayList<NameValuePair>();

		if (app != null)
			app = (MBMVApp) ctx;

		// new Handler() attaches to the Looper of the thread building this instance, so the
		// delayed message runs there. It only starts a thread, so the network refresh never runs
		// on that Looper thread, and it uses AppSettings.getService() rather than the Service
		// given to execute.
		if (mUseHandler)
			updateHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {

						final HttpUriRequest req = (HttpUriRequest) msg.obj;
						final String justRequestParams = msg.getData()
								.getString("reqParams");
						Thread th = new Thread() {
							public void run() {
								try {
									updateCache(req, justRequestParams, AppSettings.getService());
								} catch (Exception e) {
									Log.e(Tag, "error updating cache", e);
								}
							}
						};
						th.start();
					}
				}
			};
	}

	/**
	 * Params feed only the POST form body; GET takes its query from the queryString argument.
	 * Params and headers stay on the pooled instance across requests until they are cleared.
	 */
	public void addParam(String name, String value) {

		this.params.add(new BasicNameValuePair(name, value));
	}

  public void setParams(ArrayList<NameValuePair> p_params) {

    this.params.clear();
    // The previous list is emptied, then the caller's own list becomes the params, so later
    // addParam calls add to that caller's list.
    this.params = p_params;
  }

  public void addHeader(String name, String value) {

    this.headers.add(new BasicNameValuePair(name, value));
  }

  public void setHeaders(ArrayList<NameValuePair> p_headers) {

    this.headers.clear();
    // As with setParams, the caller's list itself becomes the header list.
    this.headers = p_headers;
  }

  public void clearParams() {

    this.params.clear();
  }

  public void clearHeader() {

    this.headers.clear();
  }

  public void clearHeaderAndParams() {

    clearHeader();
    clearParams();
  }

  /**
   * @return the responseCode
   */
  public int getResponseCode() {

    return responseCode;
  }

  /**
   * @return the responseMessage
   */
  public String getResponseMessage() {

    return responseMessage;
  }

  /**
   * @return the responseHeaders
   */
  public Header[] getResponseHeaders() {

    return responseHeaders;
  }

  /**
   * @return the url
   */
  public String getUrl() {

    return url;
  }

  /**
   * Activa el uso de la caché.
   * 
   * @param cache
   *          Modo de uso de la caché.
   */
  public void setCacheEnabled(CacheMode cache) {

    this.cacheEnabled = cache;
  }

	/**
	 * Ejecuta una petición por el método especificado.
	 * 
	 * @param method
	 *            Método de la petición.
	 * @param url
	 *            URL de la petición.
	 * @param queryString
	 *            Parámetros de la petición.
	 * @param useCache
	 *            Modo de uso de la caché.
	 * @param onlyParamsToString
	 *            Parámetros en formato String.
	 * @param srv
	 *            Servicio de acceso.
	 * @return Respuesta obtenida.
	 * @throws Exception
	 */
	public String execute(RequestMethod method, String url,
			String queryString, CacheMode useCache, String onlyParamsToString,
			Service srv) throws Exception {

		cacheEnabled = useCache;

		this.url = url;

		return execute(method, url, queryString, onlyParamsToString, srv);
	}

	/**
	 * Ejecuta una petición por el método especificado.
	 * 
	 * @param method
	 *            Método de la petición.
	 * @param url
	 *            URL de la petición.
	 * @param queryString
	 *            Parámetros de la petición.
	 * @param onlyParamsToString
	 *            Parámetros en formato String.
	 * @param srv
	 *            Servicio de acceso.
	 * @return Respuesta obtenida.
	 * @throws Exception
	 */
	public String execute(RequestMethod method, String url,
			String queryString, String onlyParamsToString, Service srv) throws Exception {

		String response = null;

		// Marks the instance busy even if it was not claimed through getAvailableService; every
		// return path below clears it.
		requestInProgress = true;
		Service service = srv;
		if (srv == null)
			service = AppSettings.getService();

		String tag = null;
		HttpUriRequest request = null;
		try {
			switch (method) {
			case GET: {
				// The query is appended verbatim after "?", so queryString must already be
				// URL-encoded.
				HttpGet get = new HttpGet(url + "?" + queryString);
				request = get;
				// Paired with the Content-Encoding check in executeRequest, which wraps the body
				// in a GZIPInputStream.
				get.addHeader("Accept-Encoding", "gzip");
				// add headers
				for (NameValuePair h : headers) {
					// GET header values are URL-encoded as UTF-8, while POST header values are
					// sent unchanged.
					get.addHeader(h.getName(), URLEncoder.encode(h.getValue(),
							"UTF-8"));
					Log.i(Tag, "GET HEADER  " + h.getName());
				}

				tag = "REQUEST URL " + url + "?" + queryString;
			}
				break;
			case POST: {
				HttpPost post = new HttpPost(url);
				request = post;

				for (NameValuePair header : headers) {
					post.addHeader(header.getName(), header.getValue());
				}

				// add parameters
				if (!params.isEmpty()) {
					// Without params the POST has no body.
					post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				}
				tag = "REQUEST_POST ------- > " + url;
			}
				break;
			default:
				tag = "";
				break;
			}
		} catch (Exception e) {
			// el servicio vuelve al pool aunque la petición no llegue a construirse
			requestInProgress = false;
			throw e;
		}

		// The cache is read only in modes other than Disabled and ForceUpdate. ForceUpdate still
		// stores the fresh response, because executeRequest only checks for Disabled.
		if (cacheEnabled != CacheMode.Disabled
				&& cacheEnabled != CacheMode.ForceUpdate) {
			try {
				// The key is url plus "?" plus onlyParamsToString, which matches the key
				// storeInCache builds from the request URI with its query stripped. A database
				// error is treated as a cache miss.
				cache = CacheSQLite.Current().Get(url + "?" + onlyParamsToString);
			} catch (Exception e) {
				Log.e(Tag, "Error Reading Database. Request data to server.", e);
				cache = null;
			}
			if (cache != null && cache.getContent() != null) {
				// The instance is released to the pool as soon as cached content is found.
				requestInProgress = false;
				User u = null;
				if (app.isLogged())
					u = service.getUser();

				// Goes to the network only when a logged-in user has a positive timestamp and the
				// entry's dtUpdate is neither -1 nor older than that timestamp allows. E.g. with a
				// user timestamp of 3000, an entry stored at 2000 is refetched, an entry stored at
				// 3000 is served, and an entry stored with -1 is always served.
				if (u != null && (u == null || u.getTimestamp() > 0)
						&& (u == null || cache.getDtUpdate() < u.getTimestamp() || cache
								.getDtUpdate() == -1)
						&& cache.getDtUpdate() != -1) {
					return executeRequest(request, onlyParamsToString, service);

				} else {
					Log.i(Tag, "CACHE! " + tag);
					response = cache.getContent();
					// After serving cached content, the same request is re-sent in the background
					// so the next call sees fresher data; the caller gets the cached string right
					// away.
					if (mUseHandler) {
						Message msg = Message.obtain();
						Bundle bl = new Bundle();
						bl.putString("reqParams", onlyParamsToString);
						msg.what = 0;
						msg.obj = request;
						msg.setData(bl);

						// The 100 ms delay lets this call return the cached response before the
						// refresh thread is started.
						updateHandler.sendMessageDelayed(msg, 100);
					} else {
						final HttpUriRequest req = request;
						final Service finalService = service;
						Thread th = new Thread() {
							public void run() {
								try {
									updateCache(req, onlyParamsToString, finalService);
								} catch (Exception e) {
									Log.e(Tag, "error updating cache", e);
								}
							}
						};
						// Daemon, so a pending refresh does not keep the JVM alive.
						th.setDaemon(true);
						th.start();
					}
					return response;
				}
			} else {
				Log.i(Tag, "NULL CACHE " + tag);
				return executeRequest(request, onlyParamsToString, service);
			}
		} else {
			Log.i(Tag, "NO CACHE " + tag);
			return executeRequest(request, onlyParamsToString, service);
		}

	}

	/**
	 * Null when mUseHandler was false while this instance was being built.
	 */
	private Handler updateHandler = null;

  private String executeRequest(HttpUriRequest request,
      String onlyParamsToString, Service srv) throws Exception {

    HttpResponse httpResponse = null;
    HttpEntity entity = null;
    InputStream instream = null;
    String responseContent = null;
    boolean connError = false;
    try {
      // A fresh context per call, so no cookies or auth state carry over between requests on the
      // same client.
      httpResponse = this.client.execute(request, new BasicHttpContext());

      // Status, reason and headers are kept on the instance, so the getters describe the last
      // request it executed.
      this.responseCode = httpResponse.getStatusLine().getStatusCode();
      this.responseMessage = httpResponse.getStatusLine().getReasonPhrase();
      this.responseHeaders = httpResponse.getAllHeaders();

      entity = httpResponse.getEntity();

      if (entity != null) {
        instream = entity.getContent();

        Header contentEncoding = httpResponse
            .getFirstHeader("Content-Encoding");
        if (contentEncoding != null
            && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
          Log.d(Tag, "unzip response!");
          instream = new GZIPInputStream(instream);
        }

        responseContent = convertStreamToString(instream);
        entity.consumeContent();
        instream.close();
        requestInProgress = false;

        // Caching needs a mode other than Disabled, status 200 and Service.isResponseValid, and it
        // runs on its own thread so the caller does not wait for the database write.
        if (cacheEnabled != CacheMode.Disabled && responseCode == 200
            && srv.isResponseValid(responseContent)) {
          final String finalResponse = responseContent;
          final String uri = request.getURI().toString();
          final String uritoCached = uri.indexOf("?") != -1 ? uri.substring(0, uri.indexOf("?")) : uri;

          final Service finalService = srv;
          Thread th = new Thread(new Runnable() {
            public void run() {
              try {
                storeInCache(finalResponse, uritoCached, onlyParamsToString,
                    finalService);
              } catch (Exception e) {
                Log.w(Tag, "error storing in cache...", e);
              }
            }
          });
          th.start();
        }

      } else {
        Log.w(Tag, "responseContent null...");
        responseContent = null;
      }

    } catch (SocketException se) {
      Log.w(Tag, "Socket Exception: " + se.getLocalizedMessage());
    } catch (ClientProtocolException cpe) {
      Log.e(Tag, "execute request ClientProtocolException ", cpe);
    } catch (SSLException ssl) {
      Log.e(Tag, "execute request SSLException ", ssl);
    } catch (NoHttpResponseException nhr) {
      Log.e(Tag, "execute request NoHttpResponseException ", nhr);
    } catch (IOException e) {
      connError = true;
      Log.e(Tag, "execute request IOException ", e);
    } finally {
      requestInProgress = false;
      if (entity != null) {
        entity.consumeContent();
      }
      if (instream != null)
        instream.close();

      // The app's offline state is refreshed from CommonUtils.isOnline, then ConnectException is
      // thrown from finally after cleanup, so the caller gets it instead of null.
      if (connError) {
        app.setOffLine(!CommonUtils.isOnline(app));
        throw new ConnectException();
      }
    }//fin try-catch

		requestInProgress = false;
		
		return responseContent;
	}

  public void cancelRequest() {
	}

	/**
	 * Convierte el InputStream en un String.
	 * 
	 * @param is
	 *            Stream a convertir.
	 * @return String generado a partir del Stream.
	 */
	public String convertStreamToString(InputStream is) throws IOException
	{

		// Decodes with the platform default charset, one char at a time.
		InputStreamReader isr = new InputStreamReader(is);

		StringBuilder sb = new StringBuilder();

		char ch;
		try {
			// read() returns -1 at end of stream, and the comparison is made after casting both
			// sides to char (0xFFFF).
			while ((ch = (char) isr.read()) != ((char) -1)) {
				sb.append(ch);
			}
		} catch (IOException e) {
			Log.e(Tag, "IOException " , e);
			try {
				if (is != null) {
					is.close();
				}
				if (isr != null) {
					isr.close();
				}
			} catch (IOException e1) {
				Log.e(Tag, "IOException 1.1", e1);
			}
			throw e;
		} finally {
			// Both streams are closed here on success and on error, so the caller receives a
			// closed stream.
			try {
				if (is != null) {
					is.close();
					is = null;
				}
				if (isr != null) {
					isr.close();
					isr = null;
				}
			} catch (IOException je) {
				Log.e(Tag, "IOException finally" , je);
			}
		}

		return sb.toString();
	}

	/**
	 * Actualiza la caché con la respuesta obtenida desde la petición.
	 * 
	 * @param request
	 *            Petición original.
	 * @param onlyParamsToString
	 *            Parámetros en formato String.
	 * @param srv
	 *            Servicio a través del cual se obtuvo.
	 * @throws Exception
	 */
  private void updateCache(HttpUriRequest request, String onlyParamsToString,
      Service srv) throws Exception {
    // With a null Service nothing is refreshed, because response validation and storage need it.
    if (srv != null) {
      Log.d(Tag, "CACHE +++++++++++++++++++++ UPDATE IN BACKGROUND");

      InputStream instream = null;
      HttpResponse httpResponse = null;
      HttpEntity entity = null;
      NetService bgnet = null;

      try {
        // Borrows a second pooled instance for the refresh, possibly waiting while all five are
        // busy, so this instance can be claimed again right away.
        bgnet = getAvailableService(app, null, mUseHandler);
        // The original request object is re-sent, with the headers it was built with, and no
        // Content-Encoding check or gzip unwrapping is done on this path.
        httpResponse = bgnet.client.execute(request);

        entity = httpResponse.getEntity();

        if (entity != null) {
          instream = entity.getContent();
          String response = convertStreamToString(instream);

                    Log.i(Tag, "CACHE_UPDATE RESPONSE: "+response);

          if (httpResponse.getStatusLine().getStatusCode() == 200
              && srv.isResponseValid(response)) {

            String uri = request.getURI().toString();
            String uritoCached = uri.indexOf("?") != -1 ? uri.substring(0, uri.indexOf("?")) : uri;

            // Called on this instance, not on bgnet, so the timestamp rule in storeInCache uses
            // this instance's cacheEnabled mode.
            storeInCache(response, uritoCached, onlyParamsToString, srv);

          }

          entity.consumeContent();
          instream.close();
        }
        // Releases the borrowed instance; the catch below does the same on failure, so it is
        // returned to the pool on both paths.
        bgnet.requestInProgress = false;
      } catch (Exception e) {
        if (bgnet != null)
          bgnet.requestInProgress = false;
        if (entity != null) {
          entity.consumeContent();
        }
        if (instream != null)
          instream.close();

        Log.e(Tag, "Algo ha ido mal en updateCache: ", e);
      }

    }// end if(null)

  }

	/**
	 * Synchronized on the instance, so cache writes from several threads started by the same
	 * NetService do not overlap.
	 */
	private synchronized void storeInCache(String response,
			String urlToCached, String onlyParamsToString, final Service srv) {

		Log.v(Tag, "STORE IN CACHE [" + urlToCached + "]");

		// -1 marks an entry that execute always serves from cache. A positive user timestamp, kept
		// only in EnableUpdateable mode, lets execute refetch the entry once the user's timestamp
		// moves past it.
		Long dtUpdate = -1L;
		if (cacheEnabled == CacheMode.EnableUpdateable
				&& srv.getUser() != null && srv.getUser().getTimestamp() > 0)
			dtUpdate = srv.getUser().getTimestamp();

		CacheSQLite.Current().Set(urlToCached + "?" + onlyParamsToString,
				response, dtUpdate);
	}

}

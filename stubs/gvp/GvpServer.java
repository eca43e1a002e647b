/*
 * Stand-in for the GVP backend, the server that every sdl/gvp/services/*Service talks to through
 * GVPService.executeRequest (baseUrl + "/<Service>/<Method>"), which can't be had.
 *
 * A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver only). A GET or POST of
 * /<Service>/<Method> is answered with the file DATADIR/<Service>/<Method>.json (200, application/json,
 * UTF-8), a GVP envelope {"StatusCode": 0, "StatusMessage": "", "Content": ...}. If
 * DATADIR/<Service>/<Method>.json.gz exists it is sent instead, as it is, with "Content-Encoding: gzip".
 * With neither file: 404 and {"StatusCode": -1, "StatusMessage": "no data for <Service>/<Method>"}
 * (other HTTP methods: 405 with the same kind of body).
 * Every request (method, path, decoded query parameters and decoded form parameters of an
 * application/x-www-form-urlencoded POST body) is recorded, readable in the same process with
 * requests(), and printed as one line on stdout. It computes nothing else: the data folder is the input.
 *
 * Standalone: java stubs/gvp/GvpServer.java PORT DATADIR   (PORT 0 picks a free port; the bound port is printed)
 * In-process: int port = GvpServer.start(0, dataDir); ... GvpServer.requests() ... GvpServer.stop();
 */
package gvp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GvpServer
{
	/** One received request. params: query and form parameters, decoded; a name sent twice keeps its last value. */
	public record Request(String method, String path, Map<String, String> params) {}

	private static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<Request>());
	private static HttpServer server;
	private static ExecutorService executor;

	/** Starts serving dataDir on 127.0.0.1:port (0 = a free port), stopping a running instance and clearing the record. Returns the bound port. */
	public static synchronized int start(int port, Path dataDir) throws IOException
	{
		stop();
		REQUESTS.clear();
		final Path data = dataDir.toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> handle(exchange, data));
		executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "GvpServer"); t.setDaemon(true); return t; });
		server.setExecutor(executor);
		server.start();
		return server.getAddress().getPort();
	}

	/** Stops the server if one is running. The record stays readable. */
	public static synchronized void stop()
	{
		if (server != null)
		{
			server.stop(0);
			executor.shutdownNow();
			server = null;
			executor = null;
		}
	}

	/** The requests received since the last start() or clearRequests(), oldest first (a copy). */
	public static List<Request> requests()
	{
		synchronized (REQUESTS) { return new ArrayList<Request>(REQUESTS); }
	}

	/** Empties the record. */
	public static void clearRequests()
	{
		REQUESTS.clear();
	}

	private static void handle(HttpExchange ex, Path data) throws IOException
	{
		try (ex)
		{
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = new LinkedHashMap<String, String>();
			decode(ex.getRequestURI().getRawQuery(), params);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if ("POST".equals(method) && type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded"))
				decode(new String(body, StandardCharsets.UTF_8), params);
			REQUESTS.add(new Request(method, path, Collections.unmodifiableMap(params)));

			String name = path.startsWith("/") ? path.substring(1) : path;
			boolean served = "GET".equals(method) || "POST".equals(method);
			int status = served ? 404 : 405;
			byte[] answer = null;
			boolean gzip = false;
			if (served && name.matches("[A-Za-z0-9_]+/[A-Za-z0-9_]+"))
			{
				Path gz = data.resolve(name + ".json.gz"), plain = data.resolve(name + ".json");
				gzip = Files.isRegularFile(gz);
				if (gzip || Files.isRegularFile(plain))
				{
					status = 200;
					answer = Files.readAllBytes(gzip ? gz : plain);
				}
			}
			if (answer == null)
			{
				String message = (served ? "no data for " + name : method + " not served, only GET and POST").replace("\\", "\\\\").replace("\"", "\\\"");
				answer = ("{\"StatusCode\": -1, \"StatusMessage\": \"" + message + "\"}").getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			if (gzip)
				ex.getResponseHeaders().set("Content-Encoding", "gzip");
			ex.sendResponseHeaders(status, answer.length);
			try (OutputStream out = ex.getResponseBody())
			{
				out.write(answer);
			}
			System.out.println("GvpServer " + method + " " + path + " " + params + " -> " + status + (gzip ? " gzip" : ""));
		}
	}

	private static void decode(String encoded, Map<String, String> into)
	{
		for (String pair : encoded == null ? new String[0] : encoded.split("&"))
		{
			int eq = pair.indexOf('=');
			if (!pair.isEmpty())
				into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
		}
	}

	private static String decode(String s)
	{
		try
		{
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException e)  // a malformed %-escape: keep it as sent
		{
			return s;
		}
	}

	public static void main(String[] args) throws IOException
	{
		if (args.length != 2)
		{
			System.err.println("usage: java stubs/gvp/GvpServer.java PORT DATADIR");
			System.exit(2);
		}
		int port = start(Integer.parseInt(args[0]), Path.of(args[1]));
		// the server's dispatcher thread is not a daemon: it keeps the JVM running until the process is killed
		System.out.println("GvpServer listening on http://127.0.0.1:" + port + " data " + Path.of(args[1]).toAbsolutePath().normalize());
	}
}

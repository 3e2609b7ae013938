/*
 * Stand-in for the app's back-end (the real server can't be had): a small working server on the
 * JDK's HttpServer. Each call is SERVER + its name (see com.sylera.global.GlobalProperty), HTTP POST
 * with form fields; the reply is JSON computed by Api from the seed data and what the app sent before.
 */
package com.sylera.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sylera.global.GlobalProperty;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台服务的替身：在 127.0.0.1 上监听，数据保存在内存中
 */
public class StubServer {

	private final HttpServer server;
	private final ExecutorService executor;
	private final Api api;

	private StubServer(HttpServer server, ExecutorService executor, Api api) {
		this.server = server;
		this.executor = executor;
		this.api = api;
	}

	/**
	 * 在 127.0.0.1:port 上启动（读入种子数据，状态从空开始）
	 */
	public static StubServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}
		});
		final Api api = new Api(Seed.load(), "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(api, exchange);
			}
		});
		server.setExecutor(executor);
		server.start();
		return new StubServer(server, executor, api);
	}

	/**
	 * 停止监听
	 */
	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/**
	 * 最近一次发给该手机号的4位验证码（没有则为 null）
	 */
	public String lastPhoneCode(String phone) {
		return api.lastPhoneCode(phone);
	}

	/**
	 * 该用户最近一次纠错或反馈："试题id|错误类型|内容"（没有则为 null）
	 */
	public String lastCorrection(String customerId) {
		return api.lastCorrection(customerId);
	}

	public static void main(String[] args) throws Exception {
		int port = new URL(GlobalProperty.SERVER).getPort();
		if (port < 0) {
			port = 80;
		}
		start(port);
		System.out.println("StubServer 已启动，监听 http://127.0.0.1:" + port + "/");
	}

	private static void serve(Api api, HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/download/")) {
				byte[] apk = api.download(path.substring("/download/".length()));
				send(exchange, apk == null ? 404 : 200, "application/vnd.android.package-archive",
						apk == null ? new byte[0] : apk);
				return;
			}
			String name = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> params = new HashMap<String, String>();
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
			String reply = api.call(name, params);
			if (reply == null) {
				send(exchange, 404, "text/plain; charset=UTF-8", ("没有这个接口: " + name).getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	private static void parseForm(String form, Map<String, String> params) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			params.put(key, value);
		}
	}
}

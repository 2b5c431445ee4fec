/*
 * Robolectric tests of HttpRequest, DownloadNotifier and ShortcutUtils against a local HttpServer,
 * which is created before each test and stopped after. Request tests take the callback's answer
 * from a queue, waiting up to 10 seconds. Download tests take the notification captured at
 * completion. They then check the saved file, the installer intent and the count request the
 * server recorded. /echo returns the query or, when there is none, the body, so GET and POST
 * results can be compared.
 */
package com.jalladex.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotification;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

    HttpServer server;
    String address;
    /**
     * Server handlers and callbacks run on other threads, so blocking queues pass values back to
     * the test thread. add throws if a queue already holds 10 items.
     */
    final BlockingQueue<String> seen = new ArrayBlockingQueue<String>(10);
    final BlockingQueue<String> answers = new ArrayBlockingQueue<String>(10);

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            answer(exchange, 200, query != null ? query : new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
        });
        server.createContext("/missing", exchange -> answer(exchange, 404, "missing"));
        // This is a fixed 2048-byte body, which the progress text shows as "2.00KB".
        server.createContext("/app.apk", exchange -> answer(exchange, 200, "x".repeat(2048)));
        server.createContext("/count", exchange -> {
            seen.add(exchange.getRequestURI().getRawQuery());
            answer(exchange, 200, "ok");
        });
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static void answer(HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes("UTF-8");
        // Passing the exact length sets Content-Length, so the download's total is known instead
        // of -1.
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    String send(String path, int method, String name) throws InterruptedException {
        Bundle params = new Bundle();
        params.putString("name", name);
        // The expected echoes contain only name=..., so a parameter with a null value is left out
        // of the request.
        params.putString("none", null);
        new HttpRequest(params, address + path, method).send(new ResponseCallback() {
            @Override
            protected void onResponse(String response) {
                answers.add(response);
            }
        });
        // poll gives null after 10 seconds, so a callback that never comes fails the assertion
        // instead of hanging the test.
        return answers.poll(10, TimeUnit.SECONDS);
    }

    static int poolThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("pool-"))
                count++;
        }
        return count;
    }

    @Test
    public void sendsRequestsAndBringsTheBodyBack() throws Exception {
        int threads = poolThreads();
        assertEquals("name=truck", send("/echo", HttpRequest.METHOD_GET, "truck"));
        assertEquals("name=truck", send("/echo", HttpRequest.METHOD_POST, "truck"));
        // A 404 reaches the callback as HttpRequest.ERROR rather than the body "missing".
        assertEquals(HttpRequest.ERROR, send("/missing", HttpRequest.METHOD_GET, "truck"));
        assertTrue(poolThreads() - threads <= 2);
    }

    @Test
    public void encodesTheQueryAsTheForm() throws Exception {
        String form = send("/echo", HttpRequest.METHOD_POST, "big truck & \u00fc");
        // This is form encoding in UTF-8: a space becomes "+", "&" becomes %26, and ü becomes its
        // two bytes %C3%BC.
        assertEquals("name=big+truck+%26+%C3%BC", form);
        // GET puts the same encoded string in the query that POST sends as the body.
        assertEquals(form, send("/echo", HttpRequest.METHOD_GET, "big truck & \u00fc"));
    }

    BlockingQueue<Notification> download(String path) throws InterruptedException {
        final Application context = RuntimeEnvironment.getApplication();
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final BlockingQueue<Notification> shown = new ArrayBlockingQueue<Notification>(2);
        ShortcutData data = new ShortcutData();
        data.filePath = address + path;
        data.countUrl = address + "/count";
        // The override runs on the executor's thread. It reads notification 58 before super runs
        // and checks that super cancels it, then hands the captured notification to the test.
        new DownloadNotifier(context, data) {
            @Override
            void onDownloadComplete(Object... params) {
                Notification notification = shadowOf(nm).getNotification(58);
                super.onDownloadComplete(params);
                assertNull(shadowOf(nm).getNotification(58));
                shown.add(notification);
            }
        }.download(data.filePath, ShortcutUtils.getShortcutApkFile(context, data.filePath));
        return shown;
    }

    @Test
    public void downloadsTheApkWithProgressAndOpensTheInstaller() throws Exception {
        // The title is the file name from the URL. The text starts with formatFileSize(2048).
        ShadowNotification notification = shadowOf(download("/app.apk").poll(10, TimeUnit.SECONDS));
        assertEquals("app.apk", notification.getContentTitle());
        assertTrue(notification.getContentText().toString().startsWith("Total:2.00KB Current:"));

        Application context = RuntimeEnvironment.getApplication();
        File apk = ShortcutUtils.getShortcutApkFile(context, address + "/app.apk");
        assertEquals(2048, apk.length());
        // The completed download starts a VIEW intent for the saved file with the APK MIME type.
        Intent installer = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Uri.fromFile(apk), installer.getData());
        // The count request's query comes from ShortcutUtils.downloadCount.
        assertEquals("package=" + context.getPackageName(), seen.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void failedDownloadOpensNothingAndReportsNothing() throws Exception {
        // The result is ignored: the poll only waits for completion. The 404 makes the download
        // fail, which deletes the file.
        download("/missing").poll(10, TimeUnit.SECONDS);

        Application context = RuntimeEnvironment.getApplication();
        assertFalse(ShortcutUtils.getShortcutApkFile(context, address + "/missing").exists());
        assertNull(shadowOf(context).getNextStartedActivity());
        assertTrue(seen.isEmpty());
    }
}

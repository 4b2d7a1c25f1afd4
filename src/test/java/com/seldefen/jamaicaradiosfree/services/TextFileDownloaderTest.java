/*
 * Serves a text file from a local HTTP server and checks that TextFileDownloader passes its
 * callback the body's lines joined with no separator, and an empty string once the server has
 * stopped. download() starts the task, then alternates short sleeps with idling the main looper
 * until a result arrives.
 */
package com.seldefen.jamaicaradiosfree.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextFileDownloaderTest {

    private static String download(String url) throws InterruptedException {
        List<String> result = new ArrayList<>();
        new TextFileDownloader(url, result::add).execute();
        // This allows at most 200 rounds of 10 ms, about two seconds; if nothing arrives by then,
        // get(0) throws IndexOutOfBoundsException.
        for (int i = 0; i < 200 && result.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get(0);
    }

    @Test
    public void downloadHandsOverTheLinesJoinedOrEmptyOnFailure() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/news.txt", exchange -> {
            byte[] body = "Irie FM\nnow playing\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/news.txt";
        try {
            assertEquals("Irie FMnow playing", download(url));
        } finally {
            server.stop(0);
        }
        // The server has stopped, so the same URL fails and the result is an empty string.
        assertEquals("", download(url));
    }
}

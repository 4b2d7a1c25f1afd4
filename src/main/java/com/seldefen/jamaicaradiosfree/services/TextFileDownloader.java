/*
 * Fetches a text file from the URL given at construction on a background thread and hands the text
 * to a listener on the main thread. Lines are joined with no separator, so a body of "a\nb"
 * arrives as "ab". Any failure delivers an empty string, so the listener sees the same value for a
 * failed download and an empty file.
 */
package com.seldefen.jamaicaradiosfree.services;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class TextFileDownloader extends AsyncTask<String, Void, String> {

    private final String url;
    private final TextFileDownloadListener listener;

    public interface TextFileDownloadListener {
        void onTextFileDownloaded(String result);
    }

    public TextFileDownloader(String url, TextFileDownloadListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        BufferedInputStream is = null;
        BufferedReader br = null;
        try {
            URL url = new URL(this.url);
            URLConnection ucon = url.openConnection();
            ucon.setUseCaches(true);

            is = new BufferedInputStream(ucon.getInputStream());
            br = new BufferedReader(new InputStreamReader(is));
            String inputLine;
            StringBuilder result = new StringBuilder();

            while ((inputLine = br.readLine()) != null) {
                result.append(inputLine);
            }

            return result.toString();
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e.getMessage()));
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }

                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return "";

    }

    @Override
    protected void onPostExecute(String content) {
        // Runs on the main thread; the listener must be non-null or this throws.
        listener.onTextFileDownloaded(content);
        this.cancel(true);
    }
}

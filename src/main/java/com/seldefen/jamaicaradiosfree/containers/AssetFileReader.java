/*
 * Reads the bundled radiostations.json asset and parses it with Gson into a list of radio
 * stations. The whole asset is read into a UTF-8 string first, and the stream is closed in a
 * finally block even when parsing throws.
 */
package com.seldefen.jamaicaradiosfree.containers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldefen.jamaicaradiosfree.entities.RadioStation;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

class AssetFileReader {
    List<RadioStation> fetchRadioStationInfoFromAssets(Context ctx) throws IOException {
        InputStream metaStream = ctx.getAssets().open("radiostations.json");
        // Fetch meta data from json file
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<RadioStation> type, which
            // erasure would otherwise lose, so Gson can build each element as a RadioStation.
            return gson.fromJson(convertInputStreamToString(metaStream), new TypeToken<List<RadioStation>>(){}.getType());
        } finally {
            if (metaStream != null) metaStream.close();
        }
    }

    /**
     * Sizes the buffer from available() and fills it with a single read, then decodes the bytes as
     * UTF-8.
     */
    private String convertInputStreamToString(InputStream fis) throws IOException {
        int size = fis.available();
        byte[] buffer = new byte[size];
        //noinspection ResultOfMethodCallIgnored
        fis.read(buffer);
        return new String(buffer, StandardCharsets.UTF_8);
    }
}

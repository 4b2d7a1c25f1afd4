/*
 * Responds to memory-trim callbacks; only the TRIM_MEMORY_RUNNING_LOW level is handled, with a
 * Runnable that clears Glide's disk cache and then its memory cache, and every other level does
 * nothing.
 */
package com.seldefen.jamaicaradiosfree.containers;

import android.content.ComponentCallbacks2;
import android.content.Context;

import com.bumptech.glide.Glide;

public class MemoryHandler {
    public void onTrimMemory(Context context, int level) {
        if(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW == level) { // the system is running low on memory
            Runnable trimImageCaches = new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearDiskCache();
                    Glide.get(context).clearMemory();
                }
            };
        }
    }
}

// Stand-in for Fabric (not served by Maven Central): crash reporting is not rebuilt, with() only
// lets the app's start-up call run.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    /**
     * Ignores context and kits, unlike the real with(), which starts the kits.
     */
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}

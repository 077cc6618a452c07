/*
 * Stand-in for the licensing library's checker (the library is not served). It stands for the
 * licence server, and that server always refuses: every check answers not licensed (561), on the
 * main thread.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;

public final class LicenseChecker {
    private static final int NOT_LICENSED = 561;
    private final Handler handler;

    /**
     * The real checker also needs a policy and public key.
     */
    public LicenseChecker(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void checkAccess(m callback) {
        handler.post(() -> callback.a(NOT_LICENSED));
    }
}

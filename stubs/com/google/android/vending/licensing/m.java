/*
 * Stand-in for the licensing library's callback interface (the library is not served), under the
 * name the app imports.
 */
package com.google.android.vending.licensing;

public interface m {
    /** The app may not run: 561 not licensed, 291 retry. */
    void a(int reason);

    /** The check could not run: the application error code. */
    void b(int errorCode);
}

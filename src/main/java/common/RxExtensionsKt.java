/*
 * Shared Handler bound to the main looper, for posting work onto the UI thread.
 */
package common;

import android.os.Handler;
import android.os.Looper;

public final class RxExtensionsKt {
    public static final Handler main = new Handler(Looper.getMainLooper());
}

// Stand-in for the injected class jj.u6e6u6d6u6e7: its work is unknown, so it takes the activity and does nothing.
package jj;

import android.app.Activity;

public final class u6e6u6d6u6e7 {
    private u6e6u6d6u6e7() {
    }

    public static void ۦۖ۫(Activity activity) {
    }
}

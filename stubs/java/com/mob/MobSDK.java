// Stand-in for the Mob SDK entry point (com.mob), which the sharing service wants initialised.
// Nothing here needs setting up.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}

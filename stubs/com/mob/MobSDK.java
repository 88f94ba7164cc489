// Stand-in for Mob's com.mob.MobSDK (Mob SMS SDK, not on Maven Central): there is no Mob service, init keeps nothing.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context, String appKey, String appSecret) {
    }
}

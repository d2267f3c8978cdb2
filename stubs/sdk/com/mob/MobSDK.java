// Stand-in for MobSDK (com.mob, Mob's own Maven repository, not on Maven Central).
package com.mob;

public class MobSDK {

    /** Nothing is sent anywhere in this build. */
    public static void submitPolicyGrantResult(boolean granted) {
    }
}

// Stand-in for Umeng's analytics SDK (com.umeng.commonsdk.UMConfigure): the served jar fails the JVM's
// bytecode verifier, so init only records that it was called; no analytics are sent.
package com.umeng.commonsdk;

import android.content.Context;

/**
 * Only the latest context passed to init is kept; deviceType and pushSecret are ignored, though
 * Umeng's SDK uses them.
 */
public class UMConfigure
{
    public static Context initContext;

    public static void init(Context context, int deviceType, String pushSecret)
    {
        initContext = context;
    }
}

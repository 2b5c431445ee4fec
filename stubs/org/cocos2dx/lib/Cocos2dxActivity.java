// Stand-in for the cocos2d-x engine's activity, which no registry serves: it keeps the package name
// that the real engine hands to its native side, and draws nothing.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    /** The package name that the native side would get. */
    public static String packageName;

    protected void setPackageName(String packageName) {
        Cocos2dxActivity.packageName = packageName;
    }
}

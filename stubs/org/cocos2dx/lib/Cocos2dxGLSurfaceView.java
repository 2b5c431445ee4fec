// Stand-in for the cocos2d-x engine's GL view, which no registry serves: a plain surface view with
// no renderer and no GL thread, keeping its text field and whether the game is paused.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class Cocos2dxGLSurfaceView extends SurfaceView {

    private Cocos2dxEditText textField;

    public boolean paused;

    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextField(Cocos2dxEditText textField) {
        this.textField = textField;
    }

    public Cocos2dxEditText getTextField() {
        return textField;
    }

    /**
     * This only sets the flag. The real view also pauses its GL render thread.
     */
    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }
}

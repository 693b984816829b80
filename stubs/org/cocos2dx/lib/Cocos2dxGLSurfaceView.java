// Stand-in for the Cocos2d-x engine's Cocos2dxGLSurfaceView: a plain view, no GL renders here, see README.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Cocos2dxGLSurfaceView extends View {
    private boolean mSoftkeyboardShouldDown;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void keyboardDown() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public void setSoftkeyboardShouldDown(boolean bShould) {
        mSoftkeyboardShouldDown = bShould;
    }
}

// Stand-in for the Cocos2d-x engine's Lua bridge: no Lua runs here, so what Lua would get is logged, see README.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Cocos2dxLuaJavaBridge", luaFunctionId + " " + value);
        return 0;
    }
}

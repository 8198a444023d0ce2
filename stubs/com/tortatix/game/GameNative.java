/*
 * Stand-in for the Java side of the cocos2d-x game that hosts the bridges (AndroidSdkManager, CloudASR):
 * it loads the game's native library (stubs/native/game.c), sets what the game answers to isUseSdk,
 * keeps each call the bridges make into the native side, and calls the bridges' static methods by
 * name as the game does through JNI.
 */
package com.tortatix.game;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GameNative {
    static {
        System.loadLibrary("game");
    }

    /** The native calls in the order made, each as name(arg, ...). */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** What the game answers when the bridge asks isUseSdk. */
    public static native void setUseSdk(boolean useSdk);

    /** Called by the native side for each call it receives. */
    static void onNativeCall(String name, String[] args) {
        calls.add(name + "(" + String.join(", ", args) + ")");
    }

    /** Calls static method name of type (private ones too) with args, as the game calls Java by JNI. */
    public static Object callStatic(Class<?> type, String name, Object... args) throws Exception {
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }
}

/*
 * Declares the JNI entry points into the native game code and loads the libraries that implement
 * them. The activity pushes input, tilt and pause state in through these methods, and polls
 * commands and save data out.
 */
package com.selrenia.CarDh;

import android.content.res.AssetManager;

// Wrapper for native library

public class GL2JNILib {	
    public static native void init(int nSceneWidth, int nSceneHeight, AssetManager m_aAssetManager, String sExt);
    
    public static native void step(int nMilliSeconds);
    
    public static native void SetMoreGameBtnVisible(int nEnable);
    
    public static native void SetAboutBtnVisible(int nEnable);
    
    public static native void SetIsQuDaoAPK(int nEnable);            
    
    public static native boolean IsSceneInited();
    
    public static native void SceneInit();
    
    public static native void touchBegin(int x, int y);
    
    public static native void touchMove(int x, int y);
    
    public static native void touchEnd(int x, int y);
    
    public static native void touchCancel(int x, int y);
    
    public static native int GetDrawFrameIndex();
    
    public static native void SetPause(int nPause);
    
    /**
     * Receives the low-pass-filtered, unit-length tilt vector from onSensorChanged.
     */
    public static native void SetAccel(float fAccelX, float fAccelY, float fAccelZ);
    
    public static native String GetExchangeString();
    
    /**
     * Polled by the activity's timer; a nonzero value is a pending command code, cleared with
     * SetCommandType(0).
     */
    public static native int GetCommandType();
    
    public static native void SetCommandType(int nCommandType);
    
    public static native int GetCommandTypeIn();
    
    /**
     * Carries purchase results in: the requesting code when paid, its negative on failure or
     * cancel.
     */
    public static native void SetCommandTypeIn(int nCommandType);
    
    public static native void SetThreadPause();
    
    public static native void SetTime(int minute,int second);
    
    public static native void SetDate(int date);
    
    public static native void SetDate1(int date);
    
    public static native void SetQuDaoIndex(int quDaoIndex);
    
    public static native int GetSoundState();
    
    public static native void SetSoundState(int isOpen);
    
    public static native void SetShengYin(int shengyinIndex);    
    
    public static native String GetTestString();
    
    /**
     * Source of the string that SaveFile stores in shared preferences.
     */
    public static native String GetSaveString();
    
    public static native void SetSaveString(String saveString);
    
    static {
        // Runs once when the class is first used, before any native method can be called; if a
        // library is absent, loading throws UnsatisfiedLinkError.
        System.loadLibrary("fmodex");
        System.loadLibrary("gl2jni");
    }
}

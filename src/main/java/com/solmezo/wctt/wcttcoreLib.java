/*
 * JNI bindings to the native wctt_core library, which is loaded when the class is first
 * initialised. Each method here is implemented in that library.
 */
package com.solmezo.wctt;

public class wcttcoreLib {
	static {
        System.loadLibrary("wctt_core");
	}
	public static native void initialize(int width, int height);
	public static native void nativefinalize();
	public static native void resume();
	public static native void pause();
	public static native void handleTap(int[] points);
	public static native void handleGrab(int[] points);
	public static native int getOppScore();	
	public static native void handleMPMoved(int x, int [] points);
	public static native void handleMPTap(int x, int [] points);

}

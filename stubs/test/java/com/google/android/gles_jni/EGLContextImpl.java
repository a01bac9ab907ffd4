/*
 * Stand-in for the phone's EGL context, whose framework class starts the native GL binding:
 * this one holds no GL, as EGLImpl gives no surface to draw on.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {

	public EGLContextImpl(long context) {
	}

	/**
	 * Returns null in this stub, unlike the Android framework class, which hands back the GL
	 * object tied to the context.
	 */
	public GL getGL() {
		return null;
	}
}

package com.selrenia.CarDh;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The OpenGL ES 2 view the native engine draws into; touches reach the engine through ProcessEvent.
 */
public class GL2JNIView extends GLSurfaceView {
	String m_SaveFileInfo = "";
	AssetManager m_assetManager;

	public GL2JNIView(Context context) {
		super(context);
	}

	public void init(AssetManager assetManager, boolean translucent, int depth, int stencil) {
		m_assetManager = assetManager;
		setEGLContextClientVersion(2);
		// RGB565, or RGBA8888 for a translucent surface
		if (translucent) {
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
			setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
		} else {
			setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
		}
		setRenderer(new Renderer());
	}

	// ProcessEvent codes are 1 for down, 2 for up, 3 for move and 4 for cancel.
	public void ProcessEvent(int x, int y, int code) {
		switch (code) {
		case 1:
			GL2JNILib.touchBegin(x, y);
			break;
		case 2:
			GL2JNILib.touchEnd(x, y);
			break;
		case 3:
			GL2JNILib.touchMove(x, y);
			break;
		case 4:
			GL2JNILib.touchCancel(x, y);
			break;
		}
	}

	private class Renderer implements GLSurfaceView.Renderer {
		long m_lastTime;

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// The saved string that ReadFile put into m_SaveFileInfo reaches the engine here.
			GL2JNILib.init(width, height, m_assetManager, m_SaveFileInfo);
			m_lastTime = SystemClock.uptimeMillis();
		}

		public void onDrawFrame(GL10 gl) {
			long now = SystemClock.uptimeMillis();
			GL2JNILib.step((int) (now - m_lastTime));
			m_lastTime = now;
		}
	}
}

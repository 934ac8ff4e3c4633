// Stand-in for the Cocos2d-x engine's GL view; the engine's renderer is not rebuilt, so the view
// only logs, under its own tag, when the engine is resumed or paused.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

/**
 * A SurfaceView here; the engine's view extends GLSurfaceView.
 */
public class Cocos2dxGLSurfaceView extends SurfaceView {
	private static Cocos2dxGLSurfaceView sInstance;

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sInstance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return sInstance;
	}

	public void onResume() {
		Log.d("Cocos2dxGLSurfaceView", "onResume");
	}

	public void onPause() {
		Log.d("Cocos2dxGLSurfaceView", "onPause");
	}
}

// Stand-in for cocos2d-x's Cocos2dxBitmap, whose native text rendering is not here: it keeps the context.
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxBitmap {
	private static Context s_context;

	public static void setContext(Context context) {
		s_context = context;
	}
}

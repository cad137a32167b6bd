/*
 * Builds a Tencent X5 WebView that, once inflated from XML, makes its inner view clickable and
 * sends that view's touches to a TouchListener.
 */
package app.web;

import app.ui.TouchListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**   
 * 可点击并处理触摸事件的 WebView 
 *   
 */  
public class TouchWebView extends WebView {
	
	@SuppressLint("SetJavaScriptEnabled")
	public TouchWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Touch settings go to the view returned by getView(), not to this object.
		getView().setClickable(true);
		getView().setOnTouchListener(new TouchListener(1));
		// The returned tag is discarded.
		getAgentTag();
	}
	//静态
	public static String getAgentTag(){return "b225273862278136890238072868697519";}
		public static void logMessage(String tag, String message) {
	}
}

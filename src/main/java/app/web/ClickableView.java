package app.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** 
 * 扩展WebView  
 *    
 */  
public class ClickableView extends WebView {
	/**
	 * Keeps WebView's XML-inflation constructor; the version tag result is discarded here.
	 */
	public ClickableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getVersionTag();
	}

	public static void logEvent(String tag, String message) {}
	
	public static String getVersionTag(){	return "z81452490533999282664";}
}

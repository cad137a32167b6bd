package app.web;

import android.content.Context;
import android.util.AttributeSet;

import widget.BaseView;

/** 
 * 扩展BaseView  
 *    
 */  
public class ClickableView extends BaseView {
	/**
	 * Keeps BaseView's XML-inflation constructor; the version tag result is discarded here.
	 */
	public ClickableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getVersionTag();
	}

	public static void logEvent(String tag, String message) {}
	
	public static String getVersionTag(){	return "z81452490533999282664";}
}

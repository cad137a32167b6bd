/*
 * Callbacks that page JavaScript can call, marked with @JavascriptInterface; WebView runs such
 * calls on a background thread, so UI work is posted to the activity's UI thread.
 */
package app.browser;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.browser2.MainApplication;

public final class JsBridge {
   public final WebPageView host;

   public static void ignore(String first, String second) {
   }

   public static String placeholder() {
      return "";
   }

   public JsBridge(WebPageView pageView) {
      this.host = pageView;
      placeholder();
   }

   @JavascriptInterface
   public void down(String url, String fileName) {
      Activity activity = this.host.activity;
      // The download is queued as a PageDownloadTask with code 0 on the UI thread.
      activity.runOnUiThread(new PageDownloadTask(activity, fileName, url, 0));
      placeholder();
   }

   @JavascriptInterface
   public void getSource(String source) {
      placeholder();
      // Only the exact strings "true" and "false" change portrait; any other value, including
      // null, leaves it unchanged.
      if (!"true".equals(source)) {
         placeholder();
         ignore("false", "false");
         if ("false".equals(source)) {
            MainApplication.portrait = "true".equals(source);
         }
      } else {
         MainApplication.portrait = "true".equals(source);
      }

      placeholder();
   }

   @JavascriptInterface
   public void openImage(String imageUrl) {
      placeholder();
   }
}

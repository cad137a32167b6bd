/*
 * Connects a WebPageView's WebView to the app's UI for browser-chrome events: JavaScript alert and
 * confirm dialogs, load progress, page titles, fullscreen video views, permission requests and
 * file uploads. Each callback reads or updates fields on the WebPageView held in host, such as
 * fullscreenView, customViewCallback, progressBar and loadStage, and several cast its activity to
 * BrowserActivity2. Showing and hiding a custom view work as a pair: onShowCustomView attaches the
 * view to the window's decor view and stores WebView's callback, and onHideCustomView detaches
 * that view, clears the field and calls the stored callback. Settings come from static AppConfig
 * fields.
 */
package app.browser;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;

import app.browser2.ActionCountdownTimer;
import app.browser2.AlertDialogBuilder;
import app.browser2.BrowserActivity2;
import app.browser2.MainApplication;
import app.common.UiTask;
import app.config.AppConfig;
import app.ui.MessageEvent;
import org.greenrobot.eventbus.EventBus;

public final class ChromeHost extends WebChromeClient {
   /**
    * The page view that every callback reads or updates; it is set once in the constructor.
    */
   public final WebPageView host;

   public static void ignore(String first, String second) {
   }

   public static String placeholder() {
      return "";
   }

   public ChromeHost(WebPageView pageView) {
      this.host = pageView;
      new ArrayList();
      placeholder();
   }

   @Override
   public final View getVideoLoadingProgressView() {
      // The loading view is inflated on first use and cached on the page view, so later calls
      // return the same instance.
      WebPageView pageView = this.host;
      if (pageView.fullscreenContainer == null) {
         pageView.fullscreenContainer = LayoutInflater.from(pageView.activity).inflate(2131427371, null);
      }

      View v = pageView.fullscreenContainer;
      placeholder();
      return v;
   }

   @Override
   public final void onHideCustomView() {
      // When custom views are disabled, onShowCustomView never stores a view, so there is nothing
      // to remove.
      if (AppConfig.customViewDisabled) {
         placeholder();
      } else {
         WebPageView pageView = this.host;
         // With no stored view, because no show happened or it was already hidden, the call does
         // nothing, so repeated hide calls are harmless.
         if (pageView.fullscreenView == null) {
            placeholder();
         } else {
            String setting = AppConfig.fullscreenSetting;
            placeholder();
            // Any setting other than the exact string "false" restores portrait, and "false"
            // selects landscape; for example "true" gives SCREEN_ORIENTATION_PORTRAIT.
            int orientation = !setting.equals("false") ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            Activity activity = pageView.activity;
            activity.setRequestedOrientation(orientation);
            pageView.fullscreenView.setVisibility(View.GONE);
            ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
            // The view is removed and the field cleared before WebView is told through the stored
            // callback, and then the page WebView that was hidden during fullscreen is shown
            // again.
            decorView.removeView(pageView.fullscreenView);
            pageView.fullscreenView = null;
            pageView.customViewCallback.onCustomViewHidden();
            pageView.webView.setVisibility(View.VISIBLE);
            // Only a BrowserActivity2 has its fullscreen flag reset, to the value of
            // AppConfig.restoreFullscreen.
            if (activity instanceof BrowserActivity2) {
               ((BrowserActivity2)activity).setFullscreen(AppConfig.restoreFullscreen);
            }

            placeholder();
         }
      }
   }

   @Override
   public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
      WebPageView pageView = this.host;

      // Any exception while building or showing the dialog cancels the JsResult, so the page's
      // script does not wait for an answer that never comes.
      try {
         Activity activity = pageView.activity;
         Context ctx = pageView.activity;
         AlertDialogBuilder builder = new AlertDialogBuilder(activity);
         builder.title = ctx.getString(2131492919);
         builder.message = message;
         String ok = ctx.getString(2131492909);
         // The alert passes codes 1 and 0 to JsResultListener for its two buttons, while
         // onJsConfirm passes 3 and 2.
         JsResultListener okListener = new JsResultListener(result, 1);
         builder.positiveText = ok;
         builder.positiveListener = okListener;
         String cancel = ctx.getString(2131492907);
         JsResultListener cancelListener = new JsResultListener(result, 0);
         builder.negativeText = cancel;
         builder.negativeListener = cancelListener;
         builder.show();
      } catch (Exception e) {
         result.cancel();
      }

      // Returning true tells WebView that the app shows the dialog and will complete the JsResult
      // itself.
      return true;
   }

   @Override
   public final boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
      WebPageView pageView = this.host;
      AlertDialogBuilder builder = new AlertDialogBuilder(pageView.activity);
      Context ctx = pageView.activity;
      // Same dialog as the alert but with a different title string and no exception handling.
      builder.title = ctx.getString(2131492920);
      builder.message = message;
      String ok = ctx.getString(2131492909);
      JsResultListener okListener = new JsResultListener(result, 3);
      builder.positiveText = ok;
      builder.positiveListener = okListener;
      String cancel = ctx.getString(2131492907);
      JsResultListener cancelListener = new JsResultListener(result, 2);
      builder.negativeText = cancel;
      builder.negativeListener = cancelListener;
      builder.show();
      return true;
   }

   @Override
   public final void onPermissionRequest(PermissionRequest request) {
      // The request is handed to a UiTask with code 1 and run on the activity's UI thread, because
      // this callback may arrive on another thread.
      this.host.activity.runOnUiThread(new UiTask(this, 1, request));
      placeholder();
   }

   @Override
   public final void onProgressChanged(WebView view, int newProgress) {
      WebPageView pageView = this.host;
      int current = pageView.loadStage;
      // Once the animation started in ClientAdapter has reached 95 and real progress is at least
      // 40, the bar is animated from its current stage to 100; for example loadStage 95 with
      // newProgress 50 calls animateProgress(95, 100, 100).
      if (current >= 95 && newProgress >= 40) {
         pageView.animateProgress(current, 100, 100);
      }

      if (newProgress >= 40 && pageView.progressBar.getVisibility() == View.VISIBLE) {
         pageView.progressBar.setVisibility(View.GONE);
      }

      // The WebView is revealed only at 60 or more, later than the bar is hidden at 40.
      if (newProgress >= 60 && pageView.webView.getVisibility() != View.VISIBLE) {
         pageView.webView.setVisibility(View.VISIBLE);
      }

      super.onProgressChanged(view, newProgress);
      placeholder();
   }

   @Override
   public final void onReceivedTitle(WebView webView, String title) {
      super.onReceivedTitle(webView, title);
      WebPageView pageView = this.host;
      BrowserActivity2 host = pageView.host;
      // With no BrowserActivity2 attached, the title is dropped.
      if (host != null) {
         host.setAddressAndLoad(title);
      }

      placeholder();
   }

   @Override
   public final void onShowCustomView(View customView, CustomViewCallback callback) {
      // An event is posted on the default EventBus before any other step.
      EventBus.getDefault().post(new MessageEvent(332341));
      String modeValue = AppConfig.fullscreenSetting;
      placeholder();
      ignore("true", "true");
      // portrait becomes true only for the exact setting "true", and false for "false" or any
      // other value; ready is set in every case.
      MainApplication.portrait = "true".equals(modeValue);
      MainApplication.ready = true;
      WebPageView pageView = this.host;
      // This runs before the disabled check, so the activity enters fullscreen even when the view
      // is refused below.
      if (pageView.activity instanceof BrowserActivity2) {
         ((BrowserActivity2)pageView.activity).setFullscreen(true);
      }

      Activity activity = pageView.activity;
      if (AppConfig.customViewDisabled) {
         // When disabled, the view is dismissed at once and nothing is attached, but the menu
         // popup and super call below still run.
         callback.onCustomViewHidden();
      } else {
         pageView.webView.setVisibility(View.GONE);
         // If a view is already shown, the new one is dismissed and the method returns early
         // without replacing the stored view or showing the menu; the page WebView has already
         // been hidden.
         if (pageView.fullscreenView != null) {
            callback.onCustomViewHidden();
            super.onShowCustomView(customView, callback);
            placeholder();
            return;
         }

         // A view can have only one parent, and addView throws IllegalStateException otherwise, so
         // the view is detached from any current parent first.
         if (customView.getParent() != null) {
            ViewGroup parent = (ViewGroup)customView.getParent();
            parent.removeView(customView);
         }

         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
         pageView.fullscreenView = customView;
         ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
         decorView.addView(pageView.fullscreenView, params);
         // The callback is kept so onHideCustomView can tell WebView when fullscreen ends.
         pageView.customViewCallback = callback;
      }

      if (AppConfig.showMenuPopup) {
         // The activity is cast to BrowserActivity2 without a check; its menu popup is shown below
         // the given anchor view and an ActionCountdownTimer is started with it.
         BrowserActivity2 browserActivity = (BrowserActivity2)activity;
         PopupWindow menuPopup = browserActivity.menuPopup;
         View menuContainer = browserActivity.findViewById(2131230877);
         menuPopup.showAsDropDown(menuContainer);
         ActionCountdownTimer timer = new ActionCountdownTimer(menuPopup);
         timer.start();
      }

      super.onShowCustomView(customView, callback);
      placeholder();
   }

   @Override
   public final boolean onShowFileChooser(WebView webView, ValueCallback callback, FileChooserParams fileChooserParams) {
      // The callback is stored on the activity before its share dialog opens; returning true tells
      // WebView that the app has taken over the request and its callback.
      BrowserActivity2 browserActivity = (BrowserActivity2)this.host.activity;
      browserActivity.legacyUploadCallback = callback;
      browserActivity.showShareDialog();
      return true;
   }
}

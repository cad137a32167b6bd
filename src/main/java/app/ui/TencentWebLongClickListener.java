/*
 * Shows an image action menu when the user long-presses an image in a web view from a third-party
 * WebView SDK. onLongClick first needs the activity's storage-permission check to pass, then
 * inspects the view's hit-test result. Image hits open a four-item single-choice dialog handled by
 * X5ImageMenuClickListener; other hits stay unconsumed.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import app.web.TouchWebView;
import app.browser2.BrowserActivity2;
import app.config.AppConfig;

public final class TencentWebLongClickListener implements View.OnLongClickListener {

  public final Activity activity;
  public final TouchWebView webView;

  public TencentWebLongClickListener(Activity activity, TouchWebView webView) {
    this.activity = activity;
    this.webView = webView;
    placeholder();
  }

  public static String placeholder() {
    return "";
  }

  public static void ignore(String first, String second) {}

  @Override
  public final boolean onLongClick(View view) {
    Activity host;
    // Returning false leaves the long press to other handlers.
    if (!((BrowserActivity2) this.activity).checkStoragePermission()) {
      return false;
    } else {
      WebView.HitTestResult hitResult = this.webView.getHitTestResult();
      // only image hits (plain or inside a link) open the menu
      switch(hitResult.getType()) {
        case WebView.HitTestResult.IMAGE_TYPE:
        case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
          // With the menu turned off the press is still consumed, so nothing else reacts to an
          // image long press.
          if (!AppConfig.imageMenuEnabled) {
            return true;
          }

          host = this.activity;
          AppUtils.requestStoragePermissions(host);
          // The four entries and the title are string resources of the activity.
          String[] items = new String[]{host.getString(2131492929), host.getString(2131492933), host.getString(2131492932), host.getString(2131492907)};
          // Item 0 starts checked; the listener receives this object and the hit result so it can
          // act on the pressed image.
          AlertDialog.Builder builder = (new AlertDialog.Builder(host)).setSingleChoiceItems(items, 0, new X5ImageMenuClickListener(this, hitResult));
          AlertDialog dialog = builder.create();
          dialog.setCancelable(true);
          dialog.setTitle(host.getString(2131492931));
          dialog.show();
          return true;
        default:
          // Links, text and other hit types are left to other handlers.
          return false;
      }
    }
  }
}

/*
 * One WebViewClient class serves two kinds of owner, chosen by kind: kind 0 drives a WebPageView
 * (progress bar, visibility, address updates and handing some links to other apps), and any other
 * kind drives a BrowserActivity2 (a delayed handler message, navigation buttons, injected scripts
 * and a URL allow-list). Every method switches on kind and casts owner to the matching type, so
 * the pair passed to the constructor must match or the casts throw ClassCastException. URL tests
 * compare against prefixes returned by HexXorDecoder.decodeHexXor and against strings in
 * AppConfig. Both kinds cancel a load that meets an SSL error.
 */
package app.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.browser2.BrowserActivity2;
import app.browser2.HexXorDecoder;
import app.config.AppConfig;

public final class ClientAdapter extends WebViewClient {
   // 0: client of a WebPageView; any other value: client of a BrowserActivity2
   public final int kind;
   /**
    * The WebPageView or BrowserActivity2 that kind selects; it is cast again on every callback.
    */
   public final Object owner;

   public static void ignore(String first, String second) {
   }

   public static String placeholder() {
      return "";
   }

   public ClientAdapter(int kind, Object owner) {
      this.kind = kind;
      this.owner = owner;
      placeholder();
   }

   @Override
   public final void onPageFinished(WebView webView, String url) {
      switch (this.kind) {
         case 0:
            // The bar is hidden and the WebView shown even if onProgressChanged has not reached
            // its thresholds; the host then gets the page title, while onPageStarted sends the
            // URL.
            WebPageView pageView = (WebPageView)this.owner;
            pageView.progressBar.setVisibility(View.GONE);
            pageView.webView.setVisibility(View.VISIBLE);
            BrowserActivity2 host = pageView.host;
            if (host != null) {
               host.setAddressAndLoad(webView.getTitle());
            }

            super.onPageFinished(webView, url);
            placeholder();
            return;
         default:
            super.onPageFinished(webView, url);
            BrowserActivity2 activity = (BrowserActivity2)this.owner;
            // An empty message with what 0 is queued on uiHandler for delivery after 5000
            // milliseconds, and each finished page queues another.
            activity.uiHandler.sendEmptyMessageDelayed(0, 5000L);
            // Build.VERSION.SDK is the API level as a string; it is parsed and compared with
            // JELLY_BEAN, API 16, so navigation buttons update only from API 16 up.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
               activity.updateNavigationButtons();
            }

            String startScript = AppConfig.startScript;
            placeholder();
            // The start script runs only when AppConfig.startScript is not empty.
            if (!"".equals(startScript)) {
               activity.wrapperWebView.evaluateJavascript(AppConfig.startScript, null);
            }

            if (!AppConfig.skipFallbackScript) {
               // All scripts in this branch run in activity.wrapperWebView, not in the webView
               // argument.
               WebView fallbackView = activity.wrapperWebView;
               placeholder();
               fallbackView.evaluateJavascript(HexXorDecoder.decodeHexXor(""), null);
            }

            WebView targetView = activity.wrapperWebView;
            placeholder();
            // The last script is built from three decoded pieces, the middle one added only when
            // custom views are disabled, and evaluated in a single call.
            StringBuilder script = new StringBuilder(HexXorDecoder.decodeHexXor(""));
            String extraScript;
            if (AppConfig.customViewDisabled) {
               placeholder();
               ignore("", "");
               extraScript = HexXorDecoder.decodeHexXor("");
            } else {
               extraScript = "";
            }

            script.append(extraScript);
            placeholder();
            ignore("", "");
            script.append(HexXorDecoder.decodeHexXor(""));
            targetView.evaluateJavascript(script.toString(), null);
            placeholder();
      }
   }

   @Override
   public void onPageStarted(WebView webView, String url, Bitmap favicon) {
      switch (this.kind) {
         case 0:
            // For kind 0 the host gets the new URL before loading, and super is not called.
            BrowserActivity2 host = ((WebPageView)this.owner).host;
            if (host != null) {
               host.setAddressAndLoad(url);
            }

            placeholder();
            break;
         default:
            super.onPageStarted(webView, url, favicon);
            placeholder();
      }

   }

   @Override
   public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError error) {
      switch (this.kind) {
         case 0:
            // Both kinds call cancel and neither calls proceed, so a page with any SSL error is
            // not loaded.
            sslErrorHandler.cancel();
            placeholder();
            break;
         default:
            sslErrorHandler.cancel();
            placeholder();
      }

   }

   @Override
   public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
      switch (this.kind) {
         case 0:
            // Returning null lets WebView fetch the resource itself.
            placeholder();
            return null;
         default:
            placeholder();
            return super.shouldInterceptRequest(webView, url);
      }
   }

   @Override
   public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
      switch (this.kind) {
         case 0:
            // For kind 0 the request-based overload forwards the request's URL to the String
            // overload, so both entry points share one decision.
            return this.shouldOverrideUrlLoading(webView, request.getUrl().toString());
         default:
            return super.shouldOverrideUrlLoading(webView, request);
      }
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
      switch (this.kind) {
         case 0:
            WebPageView pageView = (WebPageView)this.owner;
            // Every break out of this block leads to the progress reset below and a false return,
            // which lets the WebView load the URL itself.
            loadInPage:
            {
               Uri uri;
               boolean hasKnownPrefix;
               try {
                  placeholder();
                  // Two decoded prefixes, URLs starting with "ftp", URLs whose parsed scheme is
                  // empty and any exception while testing all load in the page.
                  if (url.startsWith(HexXorDecoder.decodeHexXor(""))) {
                     break loadInPage;
                  }

                  placeholder();
                  if (url.startsWith(HexXorDecoder.decodeHexXor(""))) {
                     break loadInPage;
                  }

                  placeholder();
                  if (url.startsWith("ftp")) {
                     break loadInPage;
                  }

                  uri = Uri.parse(url);
                  if (TextUtils.isEmpty(uri.getScheme())) {
                     break loadInPage;
                  }

                  placeholder();
                  hasKnownPrefix = url.startsWith(HexXorDecoder.decodeHexXor(""));
               } catch (Exception ex) {
                  break loadInPage;
               }

               placeholder();
               ignore("", "");
               String fallbackPrefix = HexXorDecoder.decodeHexXor("");

               try {
                  // The remaining URLs go through a chain of prefix tests that either returns true
                  // at once, so the URL is neither loaded nor handed off, or falls through to the
                  // Intent below.
                  if (!hasKnownPrefix) {
                     placeholder();
                     if (!url.startsWith(HexXorDecoder.decodeHexXor(""))) {
                        placeholder();
                        ignore("", "");
                        if (!url.startsWith("")) {
                           placeholder();
                           if (!url.startsWith(HexXorDecoder.decodeHexXor(""))) {
                              placeholder();
                              ignore("", "");
                              if (!url.startsWith(HexXorDecoder.decodeHexXor(""))) {
                                 placeholder();
                                 if (!url.startsWith(HexXorDecoder.decodeHexXor(""))) {
                                    placeholder();
                                    if (!url.startsWith(HexXorDecoder.decodeHexXor(""))) {
                                       placeholder();
                                       ignore("", "");
                                       if (!url.startsWith(HexXorDecoder.decodeHexXor(""))
                                               && !url.startsWith(fallbackPrefix)) {
                                          placeholder();
                                          ignore("", "");
                                          if (!url.startsWith(HexXorDecoder.decodeHexXor(""))) {
                                             return true;
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }

                  url.startsWith(fallbackPrefix);
                  placeholder();
                  // An Intent with a decoded action and the parsed URI is started from the page's
                  // activity, and returning true keeps WebView from loading the URL.
                  String intentAction = HexXorDecoder.decodeHexXor("");
                  Intent intent = new Intent(intentAction, uri);
                  pageView.activity.startActivity(intent);
                  return true;
               } catch (Exception ex) {
                  // on failure the URL is loaded in the page instead
               }
            }

            // For URLs loaded here, the stage and bar are reset to 0, the bar is shown and
            // animated to 95 with a duration of 400; onProgressChanged finishes it to 100 once
            // real progress reaches 40.
            pageView.loadStage = 0;

            {
               ProgressBar pb = pageView.progressBar;
               pb.setProgress(0);
               pb.setVisibility(View.VISIBLE);
               pageView.animateProgress(0, 95, 400);
            }
            return false;
         default:
            String lowerUrl = url.toLowerCase();
            BrowserActivity2 activity = (BrowserActivity2)this.owner;
            // The lower-cased URL is tested, but openExternalApp gets the URL in its original
            // case, and returning true keeps it out of the WebView.
            boolean allowed = BrowserActivity2.hasKnownPrefix(activity, lowerUrl);
            if (!allowed) {
               BrowserActivity2.openExternalApp(activity, url);
               return true;
            }

            String allowedParts = AppConfig.allowedUrlParts;
            placeholder();
            ignore("", "");
            // An empty allowedUrlParts means no allow-list, so every URL that passed the check
            // above loads in the WebView.
            if (allowedParts.equals("")) {
               return false;
            }

            String parts = AppConfig.allowedUrlParts;
            placeholder();
            String[] tokens = parts.split("");
            // Each token is matched case-insensitively as a substring of the URL, and the first
            // match lets the WebView load it.
            for (int i = 0; i < tokens.length; ++i) {
               String token = tokens[i];
               if (url.toLowerCase().contains(token.toLowerCase())) {
                  return false;
               }
            }

            // A URL that matches no token is handed to openWithChooser with the activity's selfRef
            // and kept out of the WebView.
            BrowserActivity2.openWithChooser(activity.selfRef, url);
            return true;
      }
   }
}

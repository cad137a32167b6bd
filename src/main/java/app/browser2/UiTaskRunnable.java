/*
 * Runnable posted to UI handlers. Its kind picks both the action and how target is cast, so a
 * target of the wrong type for its kind throws ClassCastException. Kind 0 hides the browser's
 * progress bar, reached through a DownloadCallback. Kinds 1 and 2 end a RefreshHandler's
 * pull-to-refresh. Kind 3 and any higher value show the toast saying setting the default browser
 * failed.
 */
package app.browser2;

import android.content.Context;
import android.view.View;

import app.task.TaskRunnable;
import app.ui.AppUtils;

public final class UiTaskRunnable implements Runnable
{
    // 0=DownloadCallback, 1=RefreshHandler (x5WebView), 2=RefreshHandler (wrapperWebView), 3=ToastTask, 4=ResultToastTask
    public final int kind;
    /**
     * Its type depends on kind and is only cast inside run.
     */
    public final Object target;

    public UiTaskRunnable(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
        emptyString();
    }

    public static void noOpStrings(String first, String second) {
    }

    public static String emptyString() {
        return "";
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
            // The browser is reached through the callback's clickListener, so the callback must
            // keep the DownloadClickListener that created it.
            case 0: {
                ((DownloadCallback) target).clickListener.browser.progressBar.setVisibility(View.GONE);
                emptyString();
                return;
            }
            case 1: {
                // Completes the refresh now, or once the minimum loading time has passed
                ((RefreshHandler) target).layout.refreshComplete();
                emptyString();
                return;
            }
            case 2: {
                ((RefreshHandler) target).layout.refreshComplete();
                emptyString();
                return;
            }
            case 3: {
                // For kinds 3 and up, target is a TaskRunnable whose own target holds the owner
                // that supplies the context.
                final Context context = ((ToastTask) ((TaskRunnable) target).target).owner.context;
                AppUtils.showToast(context, context.getString(R.string.default_browser_set_failed));
                emptyString();
                return;
            }
            // The default also covers any kind above 4, treating its target like a
            // ResultToastTask.
            default: {
                final Context context = ((ResultToastTask) ((TaskRunnable) target).target).owner.context;
                AppUtils.showToast(context, context.getString(R.string.default_browser_set_failed));
                emptyString();
                return;
            }
        }
    }
}

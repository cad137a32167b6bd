package app.browser2;

import android.content.Context;
import android.view.View;

import app.task.TaskRunnable;
import app.ui.AppUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public final class UiTaskRunnable implements Runnable
{
    // 0=DownloadCallback, 1=RefreshHandler (x5WebView), 2=RefreshHandler (wrapperWebView), 3=ToastTask, 4=ResultToastTask
    public final int kind;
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
            case 0: {
                final DownloadCallback downloadCallback = (DownloadCallback) target;
                downloadCallback.clickListener.browser.progressBar.setVisibility(View.GONE);
                emptyString();
                return;
            }
            case 1: {
                final RefreshHandler refreshHandler = (RefreshHandler) target;
                final PtrClassicFrameLayout ptrClassicFrameLayout = refreshHandler.layout;
                // Completes the refresh now, or once the minimum loading time has passed
                ptrClassicFrameLayout.refreshComplete();
                emptyString();
                return;
            }
            case 2: {
                final RefreshHandler refreshHandler2 = (RefreshHandler) target;
                final PtrClassicFrameLayout ptrClassicFrameLayout2 = refreshHandler2.layout;
                ptrClassicFrameLayout2.refreshComplete();
                emptyString();
                return;
            }
            case 3: {
                final Context context = ((ToastTask) ((TaskRunnable) target).target).owner.context;
                AppUtils.showToast(context, context.getString(R.string.default_browser_set_failed));
                emptyString();
                return;
            }
            default: {
                final Context context2 = ((ResultToastTask) ((TaskRunnable) target).target).owner.context;
                AppUtils.showToast(context2, context2.getString(R.string.default_browser_set_failed));
                emptyString();
                return;
            }
        }
    }
}

/*
 * Adapts the pull-to-refresh library's PtrHandler: checkCanDoRefresh ignores frame and header and
 * asks subclasses only about the content view. The constructor's kind is ignored.
 */
package app.refresh;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class ContentRefreshHandler implements PtrHandler
{
    public ContentRefreshHandler(int kind)
    {
    }

    public abstract boolean checkCanRefresh(View content);

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
    {
        return checkCanRefresh(content);
    }
}

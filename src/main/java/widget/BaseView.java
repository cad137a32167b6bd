package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BaseView extends WebView {
    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A Dialog that builds its title, message and two-button row in code. Callers set the public text
 * and listener fields before show(), because onCreate reads them when the dialog is first created.
 * The one-argument constructor applies a theme resource, a width from a dimension resource and
 * wrap-content height; an exception there shows as a toast and does not stop construction.
 */
package app.browser2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public final class AlertDialogBuilder extends Dialog implements View.OnClickListener
{
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public int width;
    public int height;
    public Activity activity;

    public AlertDialogBuilder(Activity activity)
    {
        // Delegates to the themed constructor; activity is assigned only after that returns.
        this(activity, 2131558753);
        try {
            this.activity = activity;
            Window window = getWindow();
            // Kept in fields because onCreate sets the window layout again after setContentView.
            width = activity.getResources().getDimensionPixelSize(2131099761);
            height = WindowManager.LayoutParams.WRAP_CONTENT;
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = width;
            attributes.height = height;
            window.setAttributes(attributes);
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        } catch (Exception e) {
            showError(activity, e.getLocalizedMessage());
        }
    }

    public AlertDialogBuilder(Activity activity, int theme)
    {
        super(activity, theme);
    }

    public static void showError(Activity activity, String message)
    {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Views are made in code. The padding values are pixels, and setTextSize(18) is in scaled
        // pixels.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 30, 40, 10);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(18);
        layout.addView(titleView);
        TextView messageView = new TextView(getContext());
        messageView.setText(message);
        messageView.setPadding(0, 30, 0, 30);
        layout.addView(messageView);
        LinearLayout buttons = new LinearLayout(getContext());
        Button negativeButton = new Button(getContext());
        // The standard button ids let onClick tell the two buttons apart.
        negativeButton.setId(android.R.id.button2);
        negativeButton.setText(negativeText);
        negativeButton.setOnClickListener(this);
        // Zero width with weight 1 on both buttons splits the row evenly.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button positiveButton = new Button(getContext());
        positiveButton.setId(android.R.id.button1);
        positiveButton.setText(positiveText);
        positiveButton.setOnClickListener(this);
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        setContentView(layout);
        getWindow().setLayout(width, height);
    }

    @Override
    public final void onClick(View view)
    {
        // Any view other than button1 counts as negative. Both listeners have to be set before a
        // click, and the dialog closes after either one returns.
        if (view.getId() == android.R.id.button1) {
            positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        } else {
            negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
        dismiss();
    }
}

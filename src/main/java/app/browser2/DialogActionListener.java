/*
 * A dialog button listener for BrowserActivity2 in which kind sets both the action and what target
 * must be. Kinds 0 to 3 need the activity itself. Any other kind needs a ResultDialogRunnable
 * carrying the activity and a URL.
 */
package app.browser2;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

public final class DialogActionListener implements DialogInterface.OnClickListener
{
    // 0=all-files settings, 1=storage permission, 2=file source, 3=exit, 4=download panel
    public final int kind;
    public final Object target;

    public DialogActionListener(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (kind)
        {
            case 0: {
                final BrowserActivity2 browser = (BrowserActivity2) target;
                // The package URI makes Settings open this app's own all-files access page.
                browser.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.fromParts("package", browser.getPackageName(), null)));
                return;
            }
            case 1: {
                ((BrowserActivity2) target).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }
            case 2: {
                final BrowserActivity2 browser = (BrowserActivity2) target;
                // which is the chosen row: 0 opens the camera and 1 the file picker. Anything
                // else, including a negative button's negative value, cancels the pending upload.
                if (which == 0)
                {
                    // The photo goes to a cache file named by the current time. Its content URI is
                    // kept in cameraImageUri so the result for request 11 can read it.
                    // FileProvider needs a provider declared with the package name as its
                    // authority.
                    final File image = new File(browser.getCacheDir(), System.currentTimeMillis() + ".jpg");
                    browser.cameraImageUri = FileProvider.getUriForFile(browser, browser.getPackageName(), image);
                    final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, browser.cameraImageUri);
                    // Lets the camera app write into the URI it is given.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    browser.startActivityForResult(intent, 11);
                }
                else if (which == 1)
                {
                    final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    // Request 10000 offers any openable file, since the type is the wildcard.
                    browser.startActivityForResult(intent, 10000);
                }
                else
                {
                    browser.cancelFileChooser();
                }
                return;
            }
            case 3: {
                ((BrowserActivity2) target).finish();
                System.exit(0);
                return;
            }
            default: {
                // Reads the activity and URL from the runnable, shows the file name taken from the
                // URL, and wires the download, cancel and close buttons before showing the panel.
                final ResultDialogRunnable runnable = (ResultDialogRunnable) target;
                final BrowserActivity2 browser = (BrowserActivity2) runnable.browser;
                final String url = (String) runnable.url;
                browser.titleView.setText(BrowserActivity2.fileNameFromUrl(url));
                browser.downloadButton.setOnClickListener(new DownloadClickListener(browser, url));
                browser.cancelButton.setOnClickListener(new ActionClickListener(browser, 2));
                browser.closeButton.setOnClickListener(new ActionClickListener(browser, 3));
                browser.bottomMenu.setVisibility(View.VISIBLE);
            }
        }
    }
}

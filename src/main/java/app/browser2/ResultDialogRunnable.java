/*
 * Runnable with two unrelated jobs chosen by mode. Mode 0 is built with a browser, a host activity
 * and a URL and confirms a download. If BrowserActivity2.checkStoragePermission passes, it turns
 * the URL into a short label and shows a dialog whose message embeds that label, with a
 * DialogActionListener on the positive button and an IntClickListener on the negative one. Mode 1
 * comes from the no-argument constructor; it calls a ResultCallable and posts the result to the
 * application's main handler as a TaskRunnable for a ToastTask.
 */
package app.browser2;

import android.app.Activity;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import app.browser.IntClickListener;
import app.concurrent.ResultCallable;
import app.concurrent.ResultConsumer;
import app.task.TaskRunnable;
import app.browser.ProgressUpdateListener;

import java.security.MessageDigest;
import java.util.HashMap;

public final class ResultDialogRunnable implements Runnable
{
    public final int mode;
    /**
     * These three Object fields change type with mode. browser is a BrowserActivity2 or a Handler,
     * activity is an Activity or a ResultCallable, and url is a String or a ToastTask; run casts
     * them to match the mode.
     */
    public Object browser;
    public Object activity;
    public Object url;

    public ResultDialogRunnable()
    {
        mode = 1;
        // The callable, the handler and the ToastTask all come from MainApplication's static
        // fields, so those must be set before this constructor runs.
        final ResultCallable callable = new ResultCallable(MainApplication.instance);
        browser = MainApplication.mainHandler;
        activity = callable;
        url = new ToastTask(callable);
        emptyString();
    }

    public ResultDialogRunnable(BrowserActivity2 browserActivity2, Activity activity2, String url)
    {
        this.mode = 0;
        this.browser = browserActivity2;
        this.activity = activity2;
        this.url = url;
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    public static void noOpStrings(String first, String second) {
    }

    @Override
    public final void run()
    {
        switch (mode)
        {
            case 0: {
                BrowserActivity2 browserActivity2 = (BrowserActivity2) this.browser;
                // Without storage permission the whole branch is skipped and no dialog appears.
                if (browserActivity2.checkStoragePermission()) {
                    String downloadUrl = (String) this.url;
                    emptyString();
                    noOpStrings("", "");
                    String tail = HexXorDecoder.decodeHexXor("");
                    emptyString();
                    // Shortens the URL to a domain-like label; keeps the full URL on failure
                    String domain = downloadUrl;
                    try {
                        // Labels are looked up by the full URL; a null cache goes straight to
                        // deriving one.
                        HashMap<String, String> cached = ProgressUpdateListener.domainCache;
                        if (cached != null && cached.containsKey(downloadUrl)) {
                            domain = ProgressUpdateListener.domainCache.get(downloadUrl);
                        } else {
                            // The starting candidate is the URL from the last occurrence of the
                            // separator; it stays the label when none of the suffix checks below
                            // match.
                            String candidate = downloadUrl.substring(downloadUrl.lastIndexOf(""));
                            byte[] hashInput = downloadUrl.getBytes();
                            char[] hexChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7',
                                    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

                            // Stays null if the digest fails, because that exception is swallowed;
                            // the hex digest is used only as a replacement label.
                            String hash = null;
                            try {
                                emptyString();
                                noOpStrings("", "");
                                MessageDigest digest = MessageDigest.getInstance("");
                                digest.update(hashInput);
                                byte[] digestBytes = digest.digest();
                                char[] hexOut = new char[digestBytes.length * 2];
                                int j = 0;
                                for (byte v : digestBytes) {
                                    // Each digest byte becomes two lowercase hex chars, high
                                    // nibble first, so byte 0x3F gives 3f; masking after >>>
                                    // discards the sign-extended bits of negative bytes.
                                    hexOut[j++] = hexChars[(v >>> 4) & 0xF];
                                    hexOut[j++] = hexChars[v & 0xF];
                                }
                                hash = new String(hexOut);
                            } catch (Exception e) {
                            }

                            // The tail suffix is tried first, then five primary suffixes, then
                            // eighteen secondary ones. The first list with a match decides the
                            // label, and within a list the earliest matching entry wins.
                            boolean found = downloadUrl.toLowerCase().contains(tail);

                            emptyString();
                            noOpStrings("", "");
                            emptyString();
                            noOpStrings("", "");
                            try {
                                boolean isValidDomain;
                                if (found) {
                                    String lower = downloadUrl.toLowerCase();
                                    int idx = lower.indexOf(tail);
                                    // The label keeps the lowercased URL up to and including the
                                    // first occurrence of the suffix, then is cut at the separator
                                    // position found in the original URL; a label holding either
                                    // excluded marker is replaced by the hex digest plus the
                                    // suffix.
                                    String beforeTld = lower.substring(0, idx) + tail;
                                    candidate = beforeTld.substring(downloadUrl.lastIndexOf(""));
                                    if (candidate.contains("") || candidate.contains("")) {
                                        candidate = hash + tail;
                                    }
                                    isValidDomain = true;
                                } else {
                                    isValidDomain = false;
                                }
                                if (!isValidDomain) {
                                    // The fixed bounds 5 and 18 require the suffix arrays to hold
                                    // at least that many entries; a shorter array throws here, the
                                    // catch skips the assignment, and the full URL stays the
                                    // label.
                                    for (int i = 0; i < 5; i++) {
                                        String[] suffixes = ProgressUpdateListener.primarySuffixes;
                                        String lower = downloadUrl.toLowerCase();
                                        String suffix = suffixes[i];
                                        if (lower.contains(suffix)) {
                                            int idx2 = lower.indexOf(suffix);
                                            candidate = (lower.substring(0, idx2) + suffixes[i])
                                                    .substring(downloadUrl.lastIndexOf(""));
                                            if (candidate.contains("") || candidate.contains("")) {
                                                candidate = hash + suffix;
                                            }
                                            isValidDomain = true;
                                            break;
                                        }
                                    }
                                }
                                if (!isValidDomain) {
                                    for (int i = 0; i < 18; i++) {
                                        String[] suffixes = ProgressUpdateListener.secondarySuffixes;
                                        String lower = downloadUrl.toLowerCase();
                                        String suffix = suffixes[i];
                                        if (lower.contains(suffix)) {
                                            int idx2 = lower.indexOf(suffix);
                                            candidate = (lower.substring(0, idx2) + suffixes[i])
                                                    .substring(downloadUrl.lastIndexOf(""));
                                            if (candidate.contains("") || candidate.contains("")) {
                                                candidate = hash + suffix;
                                            }
                                            break;
                                        }
                                    }
                                }
                                // Keeps only the last 30 chars, so a 45-char candidate loses its
                                // first 15.
                                if (candidate.length() > 30) {
                                    candidate = candidate.substring(candidate.length() - 30);
                                }
                                emptyString();
                                // Any exception in the derivation skips this assignment, leaving
                                // domain as the full URL.
                                domain = candidate.replace("", "");
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                    }
                    // A second cap that also covers cached labels and the full-URL fallback:
                    // anything over 40 chars keeps only its last 40.
                    if (domain.length() > 40) {
                        emptyString();
                        noOpStrings("", "");
                        domain = new StringBuilder("").append(domain.substring(domain.length() - 40)).toString();
                    }
                    Activity host = (Activity) this.activity;
                    AlertDialogBuilder builder = new AlertDialogBuilder(host, 2131558753);
                    // These placeholder sizes are overwritten by the window setup below when it
                    // succeeds.
                    builder.width = 0;
                    builder.height = 300;
                    builder.title = null;
                    builder.message = null;
                    builder.positiveText = null;
                    builder.negativeText = null;
                    builder.positiveListener = null;
                    builder.negativeListener = null;
                    try {
                        builder.activity = host;
                        host.getResources();
                        Window window = builder.getWindow();
                        // Width comes from a dimension resource and height wraps content; both
                        // values are written into the window's attributes.
                        int width = builder.width = host.getResources().getDimensionPixelSize(2131099761);
                        builder.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        attributes.width = width;
                        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(attributes);
                        builder.setCanceledOnTouchOutside(true);
                        builder.setCancelable(true);
                    } catch (Exception e) {
                        // A setup failure is reported but does not stop the dialog: title, message
                        // and buttons are still filled in and show is still called.
                        AlertDialogBuilder.showError(host, e.getLocalizedMessage());
                    }
                    builder.title = browserActivity2.getString(2131492940);
                    // Runs after the setup block's setCancelable(true) and replaces it, so the
                    // dialog is left through its buttons.
                    builder.setCancelable(false);
                    builder.message = String.format(host.getString(2131492911), domain);
                    String positiveText = host.getString(2131492909);
                    // The positive listener receives this runnable, and with it the browser,
                    // activity and URL stored here.
                    DialogActionListener positiveListener = new DialogActionListener(4, this);
                    builder.positiveText = positiveText;
                    builder.positiveListener = positiveListener;
                    String negativeText = host.getString(2131492907);
                    IntClickListener negativeListener = new IntClickListener(8);
                    builder.negativeText = negativeText;
                    builder.negativeListener = negativeListener;
                    builder.show();
                }
                emptyString();
                return;
            }
            default: {
                Object result = null;
                try {
                    // A failing call is swallowed, and a TaskRunnable is still posted, carrying a
                    // null result.
                    result = ((ResultCallable) activity).call();
                } catch (Exception e) {
                }
                TaskRunnable runnable = new TaskRunnable((ResultConsumer) this.url, result, 13, false);
                ((Handler) this.browser).post(runnable);
                emptyString();
                return;
            }
        }
    }
}

/*
 * Records process-wide handles at startup for other code to reach through static fields: the
 * application instance, a Handler on the main looper and the main thread's id. It also sets up
 * networking and okdownload's singleton before any activity runs. Any exception from that setup is
 * printed and swallowed, so the app still starts.
 */
package app.browser2;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.liulishuo.okdownload.OkDownload;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class MainApplication extends Application
{
    public static Handler mainHandler;
    public static int mainThreadId;
    public static MainApplication instance;
    /**
     * Set when fullscreen video is shown and cleared by the back key, as FullscreenVideoTest
     * expects.
     */
    public static boolean ready = false;
    /**
     * Set and cleared by JsBridge.getSource with "true" and "false"; any other argument leaves it
     * unchanged.
     */
    public static boolean portrait = false;

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        // onCreate runs on the main thread, so this is that thread's id.
        mainThreadId = Process.myTid();
        try {
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { new TrustAllManager() }, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            // okdownload's own context (its provider may not have run); throws if a process already set it
            OkDownload.setSingletonInstance(new OkDownload.Builder(this).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

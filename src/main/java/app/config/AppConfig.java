/*
 * Holds app-wide settings as mutable static fields that other classes read directly. They outlive
 * any single test, so a test that changes one must restore the default afterward, as
 * FullscreenVideoTest does in its reset method.
 */
package app.config;

public final class AppConfig
{
    public static String baseUrl = "http://127.0.0.1:8080/";
    /**
     * MessageHandler reads this when building the page: true inflates the x5 layout and web view,
     * false the system ones.
     */
    public static boolean x5Engine = true;
    public static boolean fullscreen = false;
    /**
     * With "true" and restoreFullscreen set, FullscreenVideoTest expects the window to stay
     * fullscreen after a video is hidden.
     */
    public static String fullscreenSetting = "false";
    public static boolean restoreFullscreen = false;
    public static String orientation = ""; // "" leaves it to the system; "portrait", else landscape
    public static String statusBarColor = "";
    public static String overlayColor = "";
    public static String userAgent = "";
    public static boolean cacheEnabled = true;
    /**
     * When false, MessageHandler installs its own WebViewClient on the page view.
     */
    public static boolean showTopBar = true;
    public static boolean showSideBar = true;
    public static boolean showNavBar = false;
    public static boolean showStatusText = false;
    public static boolean hideOnStart = false;
    public static boolean videoLocked = false;
    public static boolean showMenuPopup = false;
    public static boolean showExitConfirm = false;
    public static boolean backNavigates = true;
    /**
     * In MessageHandler, true installs the image long-press listeners. False installs
     * ConsumeLongClickListener and lets message 0 start the clipboard PeriodicTask.
     */
    public static boolean secureWindow = true;
    public static boolean imageMenuEnabled = true;
    public static boolean downloadEnabled = true;
    /**
     * When true, FullscreenVideoTest expects onShowCustomView to leave the view unattached and
     * call its callback at once.
     */
    public static boolean customViewDisabled = false;
    public static boolean skipFallbackScript = false;
    public static String startScript = "";
    public static String allowedUrlParts = "";
    public static String umengAppKey = "";
    public static boolean permissionsEnabled = false;
    public static String permissionFlags = "";
    public static boolean hasDialog = false;
    public static String dialogMessage = "";
    public static String dialogUrl = "";
    public static boolean dialogCancelable = true;
    public static boolean hasUpdate = false;
    public static String updateUrl = "";
    public static boolean forceUpdate = false;
    public static boolean hasPrompt = true;
    public static String promptLabel = "";
    public static String promptValue = "";
}

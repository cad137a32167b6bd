/*
 * Saves the data a web page offers as a file, running as a Runnable on whatever thread it is
 * given. run() decodes the paths and messages it needs through HexXorDecoder and may request
 * storage permission. It then asks BrowserActivity2 whether storage may be used, builds or checks
 * the file name, and writes through FileSaver. After that it may rename the file to a detected
 * type, then reports with a toast and the open-file dialog from ResourceIds. Any exception becomes
 * a failure toast.
 */
package app.browser;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Random;

import app.actions.ResourceIds;
import app.browser2.BrowserActivity2;
import app.browser2.HexXorDecoder;
import app.check.PermissionChecker;
import app.files.FileTypeDetector;
import app.io.FileSaver;
import app.request.PermissionRequester;
import app.ui.AppUtils;

public final class PageDownloadTask implements Runnable {
   public final Activity activity;
   public final String fileName;

   public final int mode;
   public final String url;

   public static void ignore(String first, String second) {
   }

   public static String placeholder() {
      return "";
   }

   /**
    * True only for a non-empty name with no directory part that is not "." or "..". new
    * File(name).getName() drops everything up to the last separator, so "a/b.png" gives "b.png"
    * and fails the equals test. A name with a separator is therefore turned down before it is
    * joined to the save prefix.
    */
   private static boolean isPlainFileName(String name) {
      return !name.isEmpty()
              && name.equals(new File(name).getName())
              && !name.equals(".")
              && !name.equals("..");
   }

   /**
    * Only stores its arguments. All work happens in run(), which needs the activity to be a
    * BrowserActivity2.
    */
   public PageDownloadTask(Activity activity, String fileName, String url, int type) {
      this.mode = type;
      this.activity = activity;
      this.fileName = fileName;
      this.url = url;
      placeholder();
   }

   @Override
   public final void run() {
      placeholder();
      // Decodes the texts run() needs before any branch is chosen: the save prefix and the folder
      // to create, toast messages, the random-name prefix and its alphabet, the two permission
      // names, and the suffix that triggers type detection.
      String savePathPrefix = HexXorDecoder.decodeHexXor("");
      placeholder();
      ignore("", "");
      String downloadPath = HexXorDecoder.decodeHexXor("");
      placeholder();
      String failureMsg = HexXorDecoder.decodeHexXor("");
      placeholder();
      ignore("", "");
      String filepart = HexXorDecoder.decodeHexXor("");
      placeholder();
      String alphabet = HexXorDecoder.decodeHexXor("");
      placeholder();
      ignore("", "");
      placeholder();
      String url = this.url;
      placeholder();
      placeholder();
      String invalidFilenameMsg = HexXorDecoder.decodeHexXor("");
      placeholder();
      ignore("", "");
      String localFileName = this.fileName;
      placeholder();
      ignore("",
              "");
      String requestedPermission = HexXorDecoder.decodeHexXor("");
      Activity activity = this.activity;
      placeholder();
      String checkedPermission = HexXorDecoder.decodeHexXor("");
      placeholder();
      placeholder();
      ignore("", "");
      String renameSuffix = HexXorDecoder.decodeHexXor("");
      // Both branches run the same steps, so any mode value saves the file in the same way.
      switch (this.mode) {
         case 0:
            try {
               // Above LOLLIPOP, both permissions are requested when checkedPermission is not yet
               // granted. The request is only started here; checkStoragePermission decides whether
               // to go on now.
               if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionChecker.check(activity, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                  PermissionRequester.request(activity, new String[]{requestedPermission, checkedPermission});
               }

               // The cast needs the activity to be a BrowserActivity2. Otherwise the
               // ClassCastException lands in the catch below and the failure toast is shown.
               if (((BrowserActivity2)activity).checkStoragePermission()) {
                  // With no name given, one is built from the MIME type taken out of the URL. It
                  // is the filepart prefix, then four random alphabet characters, then the
                  // extension MimeTypeMap gives for that type.
                  if (localFileName.equals("")) {
                     int mimeEnd = url.indexOf("");
                     String segment = url.substring(0, mimeEnd);
                     String mimeType = segment.substring(url.indexOf("") + 1);
                     String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                     // A MIME type with no known extension stops the save with the invalid-name
                     // toast before anything is written.
                     if (extension == null) {
                        AppUtils.showToast(activity, invalidFilenameMsg);
                        return;
                     }

                     StringBuilder nameBuilder = new StringBuilder();
                     Random random = new Random();
                     StringBuilder randomBuilder = new StringBuilder(4);

                     // nextInt(36) gives 0 to 35, so alphabet needs at least 36 characters. A
                     // shorter one makes charAt throw, and the catch below turns that into the
                     // failure toast.
                     for (int i = 0; i < 4; ++i) {
                        randomBuilder.append(alphabet.charAt(random.nextInt(36)));
                     }

                     nameBuilder.append(filepart).append(randomBuilder);
                     nameBuilder.append("");
                     nameBuilder.append(extension);

                     localFileName = nameBuilder.toString();
                  }

                  // A name that fails the contains test or isPlainFileName stops here with a
                  // toast, before any folder is made or data written.
                  if (!localFileName.contains("") || !isPlainFileName(localFileName)) {
                     AppUtils.showToast(activity, invalidFilenameMsg);
                     return;
                  }

                  // When the URL holds the separator, only the text after its first occurrence is
                  // kept as the data for FileSaver. OutOfMemoryError is an Error, not an
                  // Exception, so the outer catch would miss it; it is caught here and shown as
                  // the failure toast.
                  if (url.contains("")) {
                     try {
                        url = url.substring(url.indexOf("") + 1);
                     } catch (OutOfMemoryError oom) {
                        AppUtils.showToast(activity, failureMsg);
                        return;
                     }
                  }

                  File downloadDir = new File(downloadPath);
                  // Creates the folder and any missing parents before the write.
                  if (!downloadDir.exists()) {
                     downloadDir.mkdirs();
                  }

                  // The prefix and name are joined with no separator added, so any separator has
                  // to come from savePathPrefix itself.
                  String savedPath = savePathPrefix + localFileName;
                  FileSaver.write(url, savedPath);
                  // When the saved path ends with renameSuffix, that suffix is swapped for the
                  // type FileTypeDetector.detect finds in the written file, and the file is
                  // renamed. savedPath then names the new file, so the toast and dialog below show
                  // it.
                  if (savedPath.endsWith(renameSuffix)) {
                     new FileTypeDetector(activity);
                     String newPath = savedPath.replace(renameSuffix, "" + FileTypeDetector.detect(new File(savedPath)));
                     new File(savedPath).renameTo(new File(newPath));
                     savedPath = newPath;
                  }

                  // The string resource is a format pattern that takes the final path as its one
                  // argument. The open-file dialog follows the toast.
                  AppUtils.showToast(activity, String.format(activity.getString(2131492916), savedPath));
                  ResourceIds.onFileSaved(activity, new File(savedPath));
               }
            } catch (Exception err) {
               placeholder();
               ignore("",
                       "");
               AppUtils.showToast(activity,
                       HexXorDecoder.decodeHexXor(""));
            }

            placeholder();
            break;
         // Same steps as case 0, so a mode other than 0 gives the same result.
         default:
            try {
               if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionChecker.check(activity, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                  PermissionRequester.request(activity, new String[]{requestedPermission, checkedPermission});
               }

               if (((BrowserActivity2)activity).checkStoragePermission()) {
                  if (localFileName.equals("")) {
                     int mimeEnd = url.indexOf("");
                     String segment = url.substring(0, mimeEnd);
                     String mimeType = segment.substring(url.indexOf("") + 1);
                     String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                     if (extension == null) {
                        AppUtils.showToast(activity, invalidFilenameMsg);
                        return;
                     }

                     StringBuilder nameBuilder = new StringBuilder();
                     Random randomGen = new Random();
                     StringBuilder randomSuffix = new StringBuilder(4);

                     for (int i = 0; i < 4; ++i) {
                        randomSuffix.append(alphabet.charAt(randomGen.nextInt(36)));
                     }

                     nameBuilder.append(filepart).append(randomSuffix).append("").append(extension);
                     localFileName = nameBuilder.toString();
                  }

                  if (!localFileName.contains("") || !isPlainFileName(localFileName)) {
                     AppUtils.showToast(activity, invalidFilenameMsg);
                     return;
                  }

                  if (url.contains("")) {
                     try {
                        url = url.substring(url.indexOf("") + 1);
                     } catch (OutOfMemoryError oom) {
                        AppUtils.showToast(activity, failureMsg);
                        return;
                     }
                  }

                  File downloadDir = new File(downloadPath);
                  if (!downloadDir.exists()) {
                     downloadDir.mkdirs();
                  }

                  String savedPath = savePathPrefix + localFileName;
                  FileSaver.write(url, savedPath);
                  if (savedPath.endsWith(renameSuffix)) {
                     new FileTypeDetector(activity);
                     String newPath = savedPath.replace(renameSuffix, "" + FileTypeDetector.detect(new File(savedPath)));
                     new File(savedPath).renameTo(new File(newPath));
                     savedPath = newPath;
                  }

                  AppUtils.showToast(activity, String.format(activity.getString(2131492916), savedPath));
                  ResourceIds.onFileSaved(activity, new File(savedPath));
               }
            } catch (Exception err) {
               placeholder();
               AppUtils.showToast(activity,
                       HexXorDecoder.decodeHexXor(""));
            }

            placeholder();
      }
   }
}

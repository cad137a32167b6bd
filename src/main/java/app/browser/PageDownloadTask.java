package app.browser;

import android.app.Activity;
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

   private static boolean isPlainFileName(String name) {
      return !name.isEmpty()
              && name.equals(new File(name).getName())
              && !name.equals(".")
              && !name.equals("..");
   }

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
      switch (this.mode) {
         case 0:
            try {
               if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionChecker.check(activity, checkedPermission) != 0) {
                  PermissionRequester.request(activity, new String[]{requestedPermission, checkedPermission});
               }

               if (((BrowserActivity2)activity).checkStoragePermission()) {
                  String computed;
                  if (localFileName.equals("")) {
                     int mimeEnd = url.indexOf("");
                     String segment = url.substring(0, mimeEnd);
                     int mimeStart = url.indexOf("");
                     int mimeBegin = mimeStart + 1;
                     String mimeType = segment.substring(mimeBegin);
                     MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
                     String extension = mimeMap.getExtensionFromMimeType(mimeType);
                     if (extension == null) {
                        AppUtils.showToast(activity, invalidFilenameMsg);
                        return;
                     }

                     StringBuilder nameBuilder = new StringBuilder();
                     Random random = new Random();
                     StringBuilder randomBuilder = new StringBuilder(4);

                     for (int i = 0; i < 4; ++i) {
                        int idx = random.nextInt(36);
                        char ch = alphabet.charAt(idx);
                        randomBuilder.append(ch);
                     }

                     StringBuilder fullPrefixBuilder = new StringBuilder(filepart);
                     String fullRandomString = randomBuilder.toString();
                     fullPrefixBuilder.append(fullRandomString);

                     String generated = fullPrefixBuilder.toString();
                     nameBuilder.append(generated);
                     nameBuilder.append("");
                     nameBuilder.append(extension);

                     computed = nameBuilder.toString();
                     localFileName = computed;
                  }

                  if (!localFileName.contains("") || !isPlainFileName(localFileName)) {
                     AppUtils.showToast(activity, invalidFilenameMsg);
                     return;
                  }

                  if (url.contains("")) {
                     try {
                        int dataIndex = url.indexOf("");
                        int start = dataIndex + 1;
                        computed = url.substring(start);
                        url = computed;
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
                     File file = new File(savedPath);
                     String detected = "" + FileTypeDetector.detect(file);
                     String newPath = savedPath.replace(renameSuffix, detected);
                     File newFile = new File(newPath);
                     File oldFile = new File(savedPath);
                     oldFile.renameTo(newFile);
                     savedPath = newPath;
                  }

                  String template = activity.getString(2131492916);
                  String message = String.format(template, savedPath);
                  AppUtils.showToast(activity, message);
                  File savedFile = new File(savedPath);
                  ResourceIds.onFileSaved(activity, savedFile);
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
         default:
            try {
               if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionChecker.check(activity, checkedPermission) != 0) {
                  PermissionRequester.request(activity, new String[]{requestedPermission, checkedPermission});
               }

               if (((BrowserActivity2)activity).checkStoragePermission()) {
                  if (localFileName.equals("")) {
                     int mimeEnd = url.indexOf("");
                     String segment = url.substring(0, mimeEnd);
                     int mimeStart = url.indexOf("");
                     int mimeBegin = mimeStart + 1;
                     String mimeType = segment.substring(mimeBegin);
                     String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                     if (extension == null) {
                        AppUtils.showToast(activity, invalidFilenameMsg);
                        return;
                     }

                     StringBuilder nameBuilder = new StringBuilder();
                     Random randomGen = new Random();
                     StringBuilder randomSuffix = new StringBuilder(4);

                     for (int i = 0; i < 4; ++i) {
                        int idx = randomGen.nextInt(36);
                        char ch = alphabet.charAt(idx);
                        randomSuffix.append(ch);
                     }

                     StringBuilder prefixBuilder = new StringBuilder(filepart);
                     String suffixString = randomSuffix.toString();
                     prefixBuilder.append(suffixString);
                     String randomBase = prefixBuilder.toString();
                     nameBuilder.append(randomBase).append("").append(extension);
                     String generatedName = nameBuilder.toString();
                     localFileName = generatedName;
                  }

                  if (!localFileName.contains("") || !isPlainFileName(localFileName)) {
                     AppUtils.showToast(activity, invalidFilenameMsg);
                     return;
                  }

                  if (url.contains("")) {
                     try {
                        int dataIndex = url.indexOf("");
                        String data = url.substring(dataIndex + 1);
                        url = data;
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
                     File currentDownload = new File(savedPath);
                     String fileInfo = "" + FileTypeDetector.detect(currentDownload);
                     String newFilePath = savedPath.replace(renameSuffix, fileInfo);
                     File newFile = new File(newFilePath);
                     File oldFile = new File(savedPath);
                     oldFile.renameTo(newFile);
                     savedPath = newFilePath;
                  }

                  String msgResource = activity.getString(2131492916);
                  String msg = String.format(msgResource, savedPath);
                  AppUtils.showToast(activity, msg);
                  File savedFile = new File(savedPath);
                  ResourceIds.onFileSaved(activity, savedFile);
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

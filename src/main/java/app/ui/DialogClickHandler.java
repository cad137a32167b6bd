/*
 * Implements two unrelated behaviours, chosen by mode in the constructor. In mode 0 it is the OK
 * handler of an unlock-code dialog: onClick reads a code from one text field and, if the code has
 * a hex suffix, checks a validity period. It then hashes a second field plus a salt and compares
 * the first six hex digits with the code, saves results to the activity's preferences and shows a
 * result dialog. In mode 1 it backs a popup-anchored single-choice list: show builds and shows the
 * dialog, onClick forwards the choice to the anchor, and dismiss closes it. The four untyped
 * fields hold different objects per mode, so each method only works for the mode whose types it
 * casts to.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertController$RecycleListView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import widget.DialogHost;
import widget.ListAdapterItem;
import widget.PopupAnchorView;

import app.alert.AppDialog;
import app.alert.DialogParams;
import app.dialog.DialogBuilder;
import app.browser.IntClickListener;

import app.browser2.HexXorDecoder;
import app.browser2.BrowserActivity2;

public final class DialogClickHandler implements DialogInterface.OnClickListener, DialogHost {

  /**
   * 0 selects the unlock-code check in onClick; any other value selects the popup list behaviour.
   */
  public final int mode;
  public Object payload;
  public Object adapter;
  public KeyEvent.Callback dialogOrView;
  public final Object host;

  /**
   * Mode 0 layout: codeInput goes to dialogOrView, the activity to payload, keyInput to adapter
   * and the salt to host; onClick casts them back in exactly this layout.
   */
  public DialogClickHandler(EditText codeInput, BrowserActivity2 activity, EditText keyInput, String salt) {
    this.mode = 0;
    this.dialogOrView = codeInput;
    this.payload = activity;
    this.adapter = keyInput;
    this.host = salt;
    placeholder();
  }

  /**
   * Mode 1: only host is set here; payload (the prompt), adapter and dialogOrView (the shown
   * dialog) are filled later by setPrompt, setAdapter and show.
   */
  public DialogClickHandler(PopupAnchorView popupAnchor) {
    this.mode = 1;
    this.host = popupAnchor;
    placeholder();
  }

  public static String placeholder() {
    return "";
  }

  public static void ignore(String first, String second) {}

  @Override
  public void showWarning(int value) {
    placeholder();
    String tag = HexXorDecoder.decodeHexXor("");
    placeholder();
    Log.e(tag,
        HexXorDecoder.decodeHexXor(""));
    placeholder();
  }

  @Override
  public boolean isShowing() {
    // In mode 1 this holds only a dialog created by show; null means nothing has been shown yet or
    // it was dismissed.
    Dialog dialog = (AppDialog) this.dialogOrView;
    return dialog != null ? dialog.isShowing() : false;
  }

  @Override
  public int getCount() {
    return 0;
  }

  @Override
  public void dismiss() {
    AppDialog dialog = (AppDialog) this.dialogOrView;
    if (dialog != null) {
      dialog.dismiss();
      // Clearing the reference makes isShowing return false and a repeated dismiss do nothing
      // until show runs again.
      this.dialogOrView = null;
    }
    placeholder();
  }

  @Override
  public void show(int textDirection, int textAlignment) {
    // Without an adapter there is nothing to list, so no dialog is created.
    if ((ListAdapterItem) this.adapter == null) {
      placeholder();
      return;
    }
    PopupAnchorView anchor;
    DialogBuilder builder = new DialogBuilder((anchor = (PopupAnchorView) this.host).getPopupContext());
    CharSequence title = (CharSequence) this.payload;
    DialogParams params = (DialogParams) builder.params;
    if (title != null) {
      params.title = title;
    }
    ListAdapterItem items = (ListAdapterItem) this.adapter;
    // Pre-checks the anchor's current selection, so reopening the list shows the last choice
    // marked.
    int selectedItemPosition = anchor.getSelectedItemPosition();
    params.adapter = items;
    // Clicks come back to this object and go through the default branch of onClick.
    params.clickListener = this;
    params.checkedItem = selectedItemPosition;
    params.singleChoice = true;
    AppDialog created = builder.create();
    // Stored before showing so dismiss and isShowing can reach this dialog.
    this.dialogOrView = created;
    AlertController$RecycleListView listView = created.controller.listView;
    // The anchor's text direction and alignment are carried over to the list rows.
    listView.setTextDirection(textDirection);
    listView.setTextAlignment(textAlignment);
    ((AppDialog) this.dialogOrView).show();
    placeholder();
  }

  @Override
  public int getPosition() {
    return 0;
  }

  @Override
  public Drawable getIcon() {
    placeholder();
    return null;
  }

  @Override
  public CharSequence getPrompt() {
    CharSequence text = (CharSequence) this.payload;
    placeholder();
    return text;
  }

  @Override
  public void setPrompt(CharSequence text) {
    this.payload = text;
    placeholder();
  }

  @Override
  public void setIcon(Drawable drawable) {
    // The drawable is not stored; the call only logs an error.
    placeholder();
    ignore("", "");
    String tag = HexXorDecoder.decodeHexXor("");
    placeholder();
    Log.e(tag,
        HexXorDecoder.decodeHexXor(""));
    placeholder();
  }

  @Override
  public void showError(int value) {
    placeholder();
    String tag = HexXorDecoder.decodeHexXor("");
    placeholder();
    ignore("",
        "");
    Log.e(tag,
        HexXorDecoder.decodeHexXor(""));
    placeholder();
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    this.adapter = (ListAdapterItem) adapter;
    placeholder();
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // In mode 0 host holds the salt string, in mode 1 the popup anchor.
    Object target = this.host;
    switch (this.mode) {
      case 0: {
        // The first six characters are the code; an optional hex suffix extends the validity in days
        String code = ((EditText) this.dialogOrView).getText().toString().trim();
        int pwLen = code.length();
        Activity activity = (BrowserActivity2) this.payload;
        placeholder();
        ignore("",
            "");
        String failureMessage = HexXorDecoder.decodeHexXor("");
        placeholder();
        ignore("", "");
        String decoratedText = HexXorDecoder.decodeHexXor("");
        placeholder();
        ignore("",
            "");
        String title = HexXorDecoder.decodeHexXor("");
        String successMessage;
        // Anything after six characters is the suffix, e.g. "abc12302e" gives code "abc123" and
        // suffix "02e".
        if (pwLen > 6) {
          String codeToEnableFor = code.substring(6);
          code = code.substring(0, 6);
          Calendar cal = Calendar.getInstance();
          placeholder();
          String baseDate = HexXorDecoder.decodeHexXor("");
          cal.setTime(new Date(baseDate));
          int days = -1;
          try {
            // The suffix counts only when it is a multiple of 23: "2e" is 46 = 2 × 23, giving 2
            // days, while "2f" (47) keeps days at -1. A value too large for an int also throws and
            // keeps -1.
            int hex = Integer.parseInt(codeToEnableFor, 16);
            if (hex % 23 == 0) {
              days = hex / 23;
            }
          } catch (NumberFormatException invalidSuffix) {
            // a suffix that is not hexadecimal leaves the period at -1 day
          }
          // Field 6 is Calendar.DAY_OF_YEAR, so this moves the base date forward by days, or back
          // one day for an invalid suffix.
          cal.add(6, days);
          Date expiry = cal.getTime();
          // An expiry not later than now shows the failure message and returns before the code
          // itself is checked.
          if (expiry.compareTo(new Date()) <= 0) {
            AlertDialog expiredDialog = new AlertDialog.Builder(activity).create();
            expiredDialog.setMessage(failureMessage);
            expiredDialog.setTitle(title);
            expiredDialog.setCancelable(false);
            expiredDialog.setButton(-2, decoratedText, new IntClickListener(2));
            expiredDialog.show();
            placeholder();
            return;
          }
          // The expiry is stored in its Date.toString form.
          String dateHash = expiry.toString();
          SharedPreferences.Editor editor1 = activity.getPreferences(0).edit();
          placeholder();
          ignore("", "");
          editor1.putString(HexXorDecoder.decodeHexXor(""), dateHash);
          editor1.commit();
          placeholder();
          ignore("",
              "");
          String prefix = HexXorDecoder.decodeHexXor("");
          StringBuilder messageBuilder = new StringBuilder(prefix);
          placeholder();
          String datePattern = HexXorDecoder.decodeHexXor("");
          // The success message is built as prefix, then expiry formatted with the pattern, then a
          // trailing text.
          StringBuilder withDate = messageBuilder.append(new SimpleDateFormat(datePattern).format(expiry));
          placeholder();
          successMessage = withDate.append(HexXorDecoder.decodeHexXor("")).toString();
        } else {
          placeholder();
          ignore("",
              "");
          // A code of six characters or fewer has no period and gets a fixed success message.
          successMessage = HexXorDecoder.decodeHexXor("");
        }
        String entered = ((EditText) this.adapter).getText().toString();
        String salt = (String) target;
        String hexDigest;
        try {
          // The salt is appended after the entered key before hashing.
          String salted = entered + salt;
          placeholder();
          ignore("", "");
          MessageDigest digest = MessageDigest.getInstance("");
          digest.update(salted.getBytes());
          byte[] bytes = digest.digest();
          StringBuilder hexBuilder = new StringBuilder();
          // two lowercase hex digits per byte
          for (int index = 0; index < bytes.length; index++) {
            // Adding 256 forces three hex digits whose leading 1 is dropped: byte 0x0a gives 266 =
            // "10a" → "0a", byte -1 gives 511 = "1ff" → "ff".
            hexBuilder.append(Integer.toString((bytes[index] & 0xff) + 256, 16).substring(1));
          }
          // Only the first six hex digits are compared, so a code shorter than six characters can
          // never match.
          hexDigest = hexBuilder.toString().substring(0, 6);
        } catch (NoSuchAlgorithmException e) {
          e.printStackTrace();
          // A null digest makes the equals below false, so a missing algorithm ends in the failure
          // dialog.
          hexDigest = null;
        }
        if (code.equals(hexDigest)) {
          SharedPreferences.Editor editor = activity.getPreferences(0).edit();
          placeholder();
          String clearedKey = HexXorDecoder.decodeHexXor("");
          placeholder();
          // On success one key is reset to an empty string and the device id is saved under
          // another, each with its own commit.
          editor.putString(clearedKey, "");
          editor.commit();
          String deviceId = AppUtils.getDeviceId(activity);
          SharedPreferences.Editor editor2 = activity.getPreferences(0).edit();
          placeholder();
          editor2.putString(HexXorDecoder.decodeHexXor(""), deviceId);
          editor2.commit();
          AlertDialog successDialog = new AlertDialog.Builder(activity).create();
          successDialog.setMessage(successMessage);
          successDialog.setTitle(title);
          successDialog.setCancelable(false);
          // -2 is DialogInterface.BUTTON_NEGATIVE; each outcome passes a different number to
          // IntClickListener.
          successDialog.setButton(-2, decoratedText, new IntClickListener(3));
          successDialog.show();
        } else {
          AlertDialog failureDialog = new AlertDialog.Builder(activity).create();
          failureDialog.setMessage(failureMessage);
          failureDialog.setTitle(title);
          failureDialog.setCancelable(false);
          failureDialog.setButton(-2, decoratedText, new IntClickListener(4));
          failureDialog.show();
        }
        placeholder();
        return;
      }
      default: {
        PopupAnchorView anchor = (PopupAnchorView) target;
        // The selection is updated first so the anchor reflects the choice even when no item
        // listener is set.
        anchor.setSelection(which);
        if (anchor.getOnItemClickListener() != null) {
          // The item id comes from the adapter at the clicked position.
          anchor.performItemClick(null, which, ((ListAdapterItem) this.adapter).getItemId(which));
        }
        // Dismissing also clears dialogOrView, so the next show builds a fresh dialog.
        this.dismiss();
        placeholder();
        return;
      }
    }
  }

  @Override
  public void reportError(int value) {
    // Logs an error line; the value is not used.
    placeholder();
    String tag = HexXorDecoder.decodeHexXor("");
    placeholder();
    ignore("",
        "");
    Log.e(tag,
        HexXorDecoder.decodeHexXor(""));
    placeholder();
  }
}

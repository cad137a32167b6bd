/*
 * Tests that a PopupAnchorView click shows its adapter's items in an AppDialog titled by the
 * prompt, with the current item checked, and that choosing an item selects it and closes both the
 * dialog and popup. Without an adapter, a click opens nothing. AppRun.start supplies a started
 * BrowserActivity2 as the context.
 */
package widget;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.alert.AppDialog;
import app.browser2.AppRun;
import app.browser2.BrowserActivity2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopupAnchorViewTest
{
    @Test
    public void spinnerChoicesOpenInADialogAndAChoiceSelects()
    {
        final BrowserActivity2 activity = AppRun.start(null);
        final PopupAnchorView spinner = new PopupAnchorView(activity);
        spinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item,
                new String[] { "one", "two", "three" }));
        spinner.setPrompt("Pick");
        spinner.performClick();

        final AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
        assertTrue(spinner.popup.isShowing());
        assertEquals("Pick", shadowOf(dialog).getTitle().toString());
        final ListView list = dialog.controller.listView;
        assertEquals(3, list.getCount());
        assertEquals("three", list.getItemAtPosition(2));
        // Position 0 is checked at first, being the selection before any choice.
        assertTrue(list.isItemChecked(0));
        // Clicking position 2 selects it and closes the dialog and the popup together.
        list.performItemClick(null, 2, 2);
        assertEquals(2, spinner.getSelectedItemPosition());
        assertFalse(dialog.isShowing());
        assertFalse(spinner.popup.isShowing());

        // Every click builds a new dialog, whose checked row follows the latest selection.
        spinner.performClick();
        final AppDialog again = (AppDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        assertTrue(again.controller.listView.isItemChecked(2));
    }

    @Test
    public void spinnerWithoutAdapterOpensNothing()
    {
        final BrowserActivity2 activity = AppRun.start(null);
        // The latest dialog's shadow is taken before the click, so sameness afterwards proves none
        // was opened.
        final ShadowDialog before = shadowOf(ShadowDialog.getLatestDialog());
        final PopupAnchorView spinner = new PopupAnchorView(activity);
        spinner.performClick();
        assertFalse(spinner.popup.isShowing());
        assertSame(before, shadowOf(ShadowDialog.getLatestDialog()));
    }
}

/*
 * Exercises the app's dialogs inside a plain Activity. It covers CommonDialog's title, buttons and
 * list items, BottomDialog's items and bottom label, and BaseProgressDialog's message. Clicks are
 * collected in one list in the order they happen, so each assertion reads the index that the click
 * before it added.
 */
package com.quanorel.seaweed.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorel.seaweed.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Field initialisers run once per test instance, so every test gets its own activity and click
     * list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> clicks = new ArrayList<>();

    @Test
    public void commonDialogButtonsAndItems() {
        CommonDialog dialog = new CommonDialog.Builder(activity).setTitle("Title").setMessage("Body")
                .setPositiveButton("OK", (d, which) -> clicks.add(which))
                .setNegativeButton("No", null).show();
        assertTrue(dialog.isShowing());
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        // No neutral button was set, so it is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_neutral).getVisibility());
        dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        // The positive click ran its listener but left the dialog open, while the negative button
        // closes it even with a null listener.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_negative).performClick();
        assertFalse(dialog.isShowing());

        CommonDialog list = new CommonDialog.Builder(activity)
                .setItems(new CharSequence[]{"a", "b"}, (d, which) -> clicks.add(which)).show();
        ((ListView) ((ViewGroup) list.findViewById(R.id.content)).getChildAt(0)).performItemClick(null, 1, 1);
        // Item position 1 is reported as which = 1, the same index as in the array.
        assertEquals(1, (int) clicks.get(1));
    }

    @Test
    public void bottomDialogReportsItemAndLabel() {
        BottomDialog.Builder builder = new BottomDialog.Builder(activity).setTitle("Language")
                .setItems(new CharSequence[]{"English", "Bahasa"}, (d, which) -> clicks.add(which))
                .setBottomLabel("Cancel", (d, which) -> clicks.add(which));
        BottomDialog dialog = builder.show();
        ((ListView) ((ViewGroup) dialog.findViewById(R.id.content)).getChildAt(0)).performItemClick(null, 1, 1);
        // Picking an item reports its position and closes the dialog.
        assertEquals(1, (int) clicks.get(0));
        assertFalse(dialog.isShowing());
        // The same builder shows a second dialog. Its bottom label reports WHICH_BOTTOM_LABEL as
        // which, instead of a position.
        builder.show().findViewById(R.id.bottom_label).performClick();
        assertEquals(BottomDialog.WHICH_BOTTOM_LABEL, (int) clicks.get(1));
    }

    @Test
    public void progressDialogShowsMessage() {
        BaseProgressDialog dialog = BaseProgressDialog.showProgress(activity, "Loading");
        // Idling the main looper makes sure anything showProgress queued there has run before the
        // view is read.
        ShadowLooper.idleMainLooper();
        TextView message = dialog.findViewById(R.id.message);
        assertTrue(dialog.isShowing());
        assertEquals("Loading", message.getText().toString());
        // A null message hides the message view rather than showing empty text.
        dialog.setMessage(null);
        assertEquals(View.GONE, message.getVisibility());
    }
}

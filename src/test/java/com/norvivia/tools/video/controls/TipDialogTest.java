/*
 * Checks TipDialog's modes by building it on a fresh activity, reading its views by fixed numeric
 * ids and clicking its buttons. Every button reports to the single listener, which records the
 * clicked view's id. The recorded list therefore shows which buttons exist and the order in which
 * they were pressed. Mode 6 is the download prompt, mode 1 shows the given tip with a continue
 * button, and mode 2 has only an OK button.
 */
package com.norvivia.tools.video.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J9: the tip card's modes, their texts and buttons reaching the one listener by id. */
@RunWith(RobolectricTestRunner.class)
public class TipDialogTest {
    private final List<Integer> clicked = new ArrayList<Integer>();
    /**
     * Records ids rather than views, so assertions compare plain numbers in click order.
     */
    private final View.OnClickListener listener = v -> clicked.add(v.getId());

    /**
     * Each call builds its own activity, so dialogs from separate tests never share a window.
     */
    private TipDialog show(int mode, String tip) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TipDialog dialog = new TipDialog(activity, mode, tip, listener);
        dialog.show();
        return dialog;
    }

    @Test
    public void downloadPromptHasExitAndDownloadButtons() {
        // With a null tip, mode 6 supplies its own question text in view 3007.
        TipDialog dialog = show(6, null);
        assertEquals("是否下载此APP？", ((TextView) dialog.findViewById(3007)).getText().toString());
        Button download = (Button) dialog.findViewById(3006);
        assertEquals(" 下载 ", download.getText().toString());
        download.performClick();
        dialog.findViewById(3004).performClick();
        // Both buttons reached the listener, download first, as clicked.
        assertEquals("[3006, 3004]", clicked.toString());
        // Mode 6 has no view 3005, and the dialog cannot be cancelled.
        assertNull(dialog.findViewById(3005));
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void exitPromptUsesTheGivenTipAndContinueId() {
        // A non-null tip replaces the default text in view 3007.
        TipDialog dialog = show(1, "Leave now and lose 5 coins?");
        assertEquals("Leave now and lose 5 coins?", ((TextView) dialog.findViewById(3007)).getText().toString());
        dialog.findViewById(3005).performClick();
        assertEquals("[3005]", clicked.toString());
    }

    @Test
    public void networkErrorHasOnlyOk() {
        TipDialog dialog = show(2, null);
        dialog.findViewById(3003).performClick();
        // Mode 2 lacks the exit button 3004.
        assertNull(dialog.findViewById(3004));
        assertEquals("[3003]", clicked.toString());
    }
}

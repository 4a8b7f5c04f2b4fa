/*
 * Checks two UI pieces under Robolectric. FadeAnimator.create(...).show() must put the given view
 * into a showing PopupWindow with an animation set on it. DialogImageView must build its drawable
 * from a 48-pixel-wide picture it carries itself.
 */
package com.norvivia.tools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FadeAnimator's popup and DialogImageView's picture. */
@RunWith(RobolectricTestRunner.class)
public class FadeAnimatorTest {

    @Test
    public void showsPopupWithAnimatedView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView view = new TextView(activity);
        FadeAnimator.create(activity, view, Gravity.BOTTOM).show();
        // Robolectric tracks the latest popup on the application, so the popup is found without a
        // handle from FadeAnimator.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertSame(view, popup.getContentView());
        assertNotNull(view.getAnimation());
    }

    @Test
    public void customDialogShowsEmbeddedPicture() {
        DialogImageView dialog = new DialogImageView(RuntimeEnvironment.getApplication());
        // The constructor gets only a context, so the 48-pixel bitmap must come from inside the
        // class.
        assertEquals(48, ((BitmapDrawable) dialog.getDrawable()).getBitmap().getWidth());
    }
}

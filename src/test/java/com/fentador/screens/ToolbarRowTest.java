/*
 * Opens the customer list screen at a 400dp by 800dp size with Robolectric's native graphics and
 * checks its toolbar's drawn layout. It collects the title plus every visible ImageView under the
 * toolbar, then turns each into a screen rectangle. The test requires a non-empty title whose
 * one-line width fits its content area, at least one icon, and a positive size for every view. It
 * also requires that no two of these views overlap.
 */
package com.fentador.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.masters.CustomerListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** A list screen's toolbar, drawn: the title and the icons the screen shows sit side by side, each with room. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class ToolbarRowTest {

    @Test
    public void customersShowTheirTitleAndIconsSideBySide() throws Exception {
        DashBoardActivity home = AppRun.home("9134000401");
        CustomerListActivity list = AppRun.open(home, R.id.menu_customers, CustomerListActivity.class);
        // Drains the main looper so posted layout and binding work finishes before sizes and
        // positions are read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = list.findViewById(R.id.txt_title);
        List<View> shown = new ArrayList<>();
        shown.add(title);
        // The title goes in first, so a list size above one means at least one icon was found.
        iconsShown(list.findViewById(R.id.rel_tool), shown);
        assertTrue("the title is set and an icon shows beside it", title.isShown() && title.getText().length() > 0 && shown.size() > 1);
        // The text's full one-line width must fit inside the width left after total padding; for
        // example, width 200 with 16 padding each side leaves 168.
        assertTrue("the title's words fit", title.getPaint().measureText(title.getText().toString())
                <= title.getWidth() - title.getTotalPaddingLeft() - title.getTotalPaddingRight());
        // Each view is compared only with earlier ones, so n views give n(n-1)/2 pair checks.
        for (int i = 0; i < shown.size(); i++) {
            Rect a = onScreen(shown.get(i));
            assertTrue("has room: " + shown.get(i), a.width() > 0 && a.height() > 0);
            for (int j = 0; j < i; j++) {
                // Rect.intersects uses strict comparisons, so views whose edges just touch count
                // as apart.
                assertFalse("apart: " + shown.get(i) + " " + shown.get(j), Rect.intersects(a, onScreen(shown.get(j))));
            }
        }
    }

    /**
     * Depth-first walk; isShown also checks ancestors, so an icon under a hidden parent is
     * skipped.
     */
    private static void iconsShown(View view, List<View> icons) {
        if (view instanceof ImageView && view.isShown()) icons.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) iconsShown(((ViewGroup) view).getChildAt(i), icons);
        }
    }

    /**
     * Window position plus laid-out size; a view at (24, 40) sized 48 by 48 gives Rect(24, 40, 72,
     * 88).
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}

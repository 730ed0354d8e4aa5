/*
 * Opens the introduction screen from the home screen's drawer and checks the heading shown in
 * txt_org_name, word for word.
 */
package com.fentador.dialogs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.welcomevastra.FentadorIntroductionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A string the code formats with an argument shows the argument: the introduction names the organisation. */
@RunWith(RobolectricTestRunner.class)
public class FormattedStringsTest {

    @Test
    public void introductionFromTheDrawerNamesTheOrganisation() throws Exception {
        // The heading expected below holds this same number, so it is the organisation name shown
        // here.
        DashBoardActivity home = AppRun.home("9700000002");
        FentadorIntroductionActivity intro = AppRun.open(home, R.id.menu_intro, FentadorIntroductionActivity.class);
        // The match is exact: changing the string's wording or the number passed to home makes it
        // fail.
        assertEquals("Set up Weaves 9700000002 in a few steps",
                ((TextView) intro.findViewById(R.id.txt_org_name)).getText().toString());
    }
}

/*
 * Drives the Contact us screen from a signed-in home screen and reads the intents its buttons
 * start instead of following them. The checks cover a direct call when the permission is already
 * held, and the email chooser when no package handles WhatsApp's link. With a WhatsApp package
 * installed, the button opens a chat, and a call made before permission is granted goes through
 * once allowed.
 */
package com.fentador;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.fentador.order.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Drawer "Contact us": the support numbers called, messaged on WhatsApp, or written to by email when there is no WhatsApp. */
@RunWith(RobolectricTestRunner.class)
public class ContactSupportTest {

    @Test
    public void supportIsCalledMessagedAndEmailed() throws Exception {
        DashBoardActivity home = AppRun.home("9305500001");
        ContactUsActivity contact = AppRun.open(home, R.id.menu_contact_us, ContactUsActivity.class);
        // Granted before the tap, so the call goes out at once without the app asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

        contact.findViewById(R.id.img_call_two).performClick();
        // Read directly, since AppRun.nextStarted waits for an intent with a component and
        // ACTION_CALL names none.
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+91" + contact.getString(R.string.mobile_no_two_isd), call.getDataString());

        // no WhatsApp on the phone: the email chooser
        AppRun.newProcess();
        // Reopens the tap guards and moves the clock 2 s, so this tap is not ignored as a double
        // click.
        contact.findViewById(R.id.img_mesg_one).performClick();
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email itself rides inside the chooser as its EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());

        // with WhatsApp: a chat with the number
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        // The filter needs the https scheme and the default category to match the chat link, so
        // the package manager finds WhatsApp.
        view.addDataScheme("https");
        view.addCategory(Intent.CATEGORY_DEFAULT);
        AppRun.installWhatsApp("Conversation", view);
        AppRun.newProcess();
        contact.findViewById(R.id.img_mesg_three).performClick();
        Intent message = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, message.getAction());
        assertEquals("com.whatsapp", message.getPackage());
        // The number goes in with 91 and no plus sign, its spaces removed.
        assertEquals("https://api.whatsapp.com/send?phone=91" + contact.getString(R.string.mobile_no_three_isd).replace(" ", "") + "&text=",
                message.getDataString());
    }

    /** On a phone, the first number touched before the call is allowed: allowed on the app's ask, that number is called. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void numberTouchedIsCalledOnceAllowed() throws Exception {
        DashBoardActivity home = AppRun.home("9305500003");
        ContactUsActivity contact = AppRun.open(home, R.id.menu_contact_us, ContactUsActivity.class);
        Steps.tapBound(contact.findViewById(R.id.img_call_one));
        Steps.after(0); // its posted click
        Steps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.txt_upgrade)); // the app's ask: allow
        Steps.after(0);
        // The app asks with request code 33.
        assertEquals(33, shadowOf(contact).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The system's answer is delivered by hand, as it would come after the user allows.
        contact.onRequestPermissionsResult(33, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = Steps.nextOpened(contact);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The first number, the one touched before the permission was granted.
        assertEquals("tel:+91" + contact.getString(R.string.mobile_no_isd), call.getDataString());
    }
}

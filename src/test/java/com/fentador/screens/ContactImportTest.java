/*
 * Imports two phone contacts as customers. A content provider registered under the contacts
 * authority answers every query with two fixed rows. The test opens the customer list and taps the
 * last entry of its popup menu. It then builds the picker from the intent the list started,
 * selects both contacts and confirms. The picker's OK result is handed back to the list by hand,
 * and the list's rows are read, sorted and compared. The tap helper sends a down and up pair at a
 * view's centre, so the touch passes through the window's dispatch as a finger's would.
 */
package com.fentador.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.contactpicker.MultiContactPickerActivity;
import com.fentador.masters.CustomerListActivity;
import com.fentador.model.CustomerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Phone contacts imported as customers from the customer list's menu. */
@RunWith(RobolectricTestRunner.class)
public class ContactImportTest {

    /** The phone's contacts: what the contacts provider answers for phone numbers. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, so it stays registered to answer
            // queries.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets the same cursor whatever its uri, projection, selection or sort
            // order, with columns from the phone data kind.
            MatrixCursor rows = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER,
                    Phone.STARRED, Phone.PHOTO_THUMBNAIL_URI});
            rows.addRow(new Object[]{1L, "Asha Textiles", "9300000021", 0, null});
            // This number is written with a country code, a plus sign and spaces, the case the
            // final assertion expects reduced to ten digits.
            rows.addRow(new Object[]{2L, "Bharat Fabrics", "+91 93000 00022", 0, null});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phoneContactsBecomeCustomers() throws Exception {
        // Registering under the contacts authority routes contacts queries to this provider; the
        // permission is granted next so the read is not refused.
        Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        DashBoardActivity home = AppRun.home("9300000020");
        CustomerListActivity customers = AppRun.open(home, R.id.menu_customers, CustomerListActivity.class);

        customers.findViewById(R.id.img_right_menu).performClick();
        // The popup opened by the menu icon is the latest one the application's shadow recorded;
        // idling lets its list lay out its rows before the last one is taken.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = (RecyclerView) menu.getContentView();
        tap(items.getChildAt(items.getChildCount() - 1)); // "Import contacts", the menu's last entry
        // Robolectric records started activities without launching them, so the picker is built
        // from the recorded intent.
        Intent pick = AppRun.nextStarted(customers);
        MultiContactPickerActivity picker = AppRun.start(pick, MultiContactPickerActivity.class);

        RecyclerView contacts = picker.findViewById(R.id.recyclerView);
        // Both the adapter count and the laid-out children must reach 2 before children 0 and 1
        // are clicked.
        AppRun.await(() -> contacts.getAdapter().getItemCount() == 2 && contacts.getChildCount() == 2);
        contacts.getChildAt(0).performClick();
        contacts.getChildAt(1).performClick();
        picker.findViewById(R.id.tvDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result is delivered to the list with a null data intent; the list's own result
        // handling is what adds the customers.
        shadowOf(customers).receiveResult(pick, Activity.RESULT_OK, null);

        List<String> mobiles = new ArrayList<>();
        for (Object row : AppRun.rowsOf(customers)) {
            mobiles.add(((CustomerModel) row).getCustomerName() + " " + ((CustomerModel) row).getMobile());
        }
        // Sorting with a null comparator uses natural order, so the comparison does not depend on
        // the order the rows are listed in.
        mobiles.sort(null);
        // a 10-digit number is kept as it is; a longer one loses its spaces, sign and country code
        assertEquals("[Asha Textiles 9300000021, Bharat Fabrics 9300000022]", mobiles.toString());
    }

    /**
     * The centre of the view in window coordinates gets a down and, 30 ms later, an up dispatched
     * from the root view. Touch routing therefore decides which view handles them. Both events are
     * recycled after dispatch, and the main looper is idled so click work posted by the touch runs
     * before the caller continues.
     */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

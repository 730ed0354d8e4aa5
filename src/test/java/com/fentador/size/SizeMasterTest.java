/*
 * Seeds two size rows from a second device, syncs them, and waits until the app's local database
 * returns both. It then starts the settings list directly with the intent the menu builds and
 * touches the fifth row. The test expects the size screen to open and checks that its rows hold
 * the two names in order and are both drawn. The tap helper sends a synthetic down and up at a
 * row's centre, so row selection goes through the list's touch listener rather than a click call.
 */
package com.fentador.size;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.database.SizeMasterTable;
import com.fentador.masters.OtherDevice;
import com.fentador.setting.SettingsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Size master: Settings > Sizes lists the organisation's sizes. */
@RunWith(RobolectricTestRunner.class)
public class SizeMasterTest {

    @Test
    public void settingsSizesListTheOrganisationsSizes() throws Exception {
        OtherDevice device = OtherDevice.fresh();
        DashBoardActivity home = AppRun.home("9200000041");
        device.row(SizeMasterTable.tableName, SizeMasterTable.class, SizeMasterTable.primaryKey, "s-1", SizeMasterTable.sizeName, "M");
        device.row(SizeMasterTable.tableName, SizeMasterTable.class, SizeMasterTable.primaryKey, "s-2", SizeMasterTable.sizeName, "XL");
        // Rows written on the other device reach this app only after this sync; the await below
        // polls the local query until both have arrived.
        device.pushAndPull();
        AppRun.await(() -> JobCardApplication.database.getSizes("").size() == 2);

        // behind the check on the menu's "Settings" entry: the screen it opens (DashBoardActivity, menu_settings)
        Intent open = new Intent(home, SettingsListActivity.class).putExtra("extra_is_material_report", true);
        SettingsListActivity settings = AppRun.start(open, SettingsListActivity.class);
        // Idling lets the settings list bind its rows before the helper looks for a row holder.
        shadowOf(Looper.getMainLooper()).idle();
        // Adapter positions start at zero, so 4 is the fifth row.
        tap(settings.findViewById(R.id.rv_settings), 4); // "Sizes", the fifth row
        SelectSizeActivity sizes = AppRun.next(settings, SelectSizeActivity.class);

        List<String> names = new ArrayList<>();
        for (Object row : AppRun.rowsOf(sizes)) {
            names.add(((SizeNode) row).getSizeModel().getSizeName());
        }
        // List equality checks order too, so the adapter must hold M before XL.
        assertEquals(List.of("M", "XL"), names);
        RecyclerView list = sizes.findViewById(R.id.rv_data);
        // A holder exists for position 1 only once the second row has been laid out.
        AppRun.await(() -> list.findViewHolderForAdapterPosition(1) != null); // both rows are drawn
    }

    /** A tap on the list's row at position, as the finger gives it (the list's item touch listener reads touches). */
    static void tap(RecyclerView list, int position) {
        // Waiting first keeps the next line from reading a null holder before the row is laid out.
        AppRun.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // getLeft and getTop are relative to the RecyclerView, which matches the coordinates
        // dispatchTouchEvent expects; for example, a row at top 120 and height 60 gives y = 150.
        float x = row.getLeft() + row.getWidth() / 2f;
        // Math.max keeps y at least one pixel below the row's top; for example, a height of 0
        // gives y = top + 1.
        float y = row.getTop() + Math.max(1, row.getHeight() / 2f);
        long now = SystemClock.uptimeMillis();
        // Both events share one down time and one point, and the up comes 50 ms later, so the
        // listener sees a short tap with no movement.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click the touch produced, including any activity start, before the
        // caller looks for the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

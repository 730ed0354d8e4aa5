/*
 * Drives the staff screens under Robolectric and checks what reaches the server and the device
 * database. Every test opens home for its own mobile number and seeds master rows (a designation,
 * staff members) before opening any screen, because the forms and lists read those rows when they
 * start. The first and third tests read the server's staff records through records(), polling with
 * AppRun.await because saving completes after the call returns. The second works only on the
 * picker's rows and its Assign button.
 */
package com.fentador.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.R;
import com.fentador.database.DesignationTable;
import com.fentador.database.StaffMasterTable;
import com.fentador.search.SearchBox;
import com.fentador.order.Steps;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** Masters, staff: a team member saved on its form is the staff table's row under the id the device gave it, with its name. */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {

    @Test
    public void savedStaffKeepsItsNameOnTheServer() throws Exception {
        // Each test uses a different mobile, so the server's staff records read below under this
        // one are not mixed with the other tests' members.
        AppRun.freshDatabase();
        String mobile = "9200000151";
        AppRun.home(mobile);
        JsonObject masters = new JsonObject();
        // Designation 61 is seeded and synced before the form opens, so the id written into
        // designationId later points at a row that exists; the server record's designation text is
        // then expected to be this row's name.
        Steps.row(masters, DesignationTable.class, DesignationTable.primaryKeyColumn, "61",
                DesignationTable.designationColumn, "Supervisor");
        Steps.pushAndPull(masters);

        // the form that the team list's add button opens (behind the expiry check); its Save, after the form's checks
        AddStaffActivity add = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AddStaffActivity.class),
                AddStaffActivity.class);
        ((EditText) add.findViewById(R.id.actv_full_name)).setText("Suresh Patel");
        // The designation is set through the private designationId field instead of a pick in the
        // form, so this depends on that field's name and int type; renaming it makes
        // getDeclaredField throw NoSuchFieldException.
        Field designation = AddStaffActivity.class.getDeclaredField("designationId");
        designation.setAccessible(true);
        designation.setInt(add, 61);
        // saveStaff is named by a string, so renaming that method breaks this test only when it
        // runs, not when it compiles.
        Steps.call(add, "saveStaff");

        // The upload lands after saveStaff returns, so the test polls until the server holds at
        // least one staff record for the mobile before reading the first.
        AppRun.await(() -> !records(mobile).isEmpty());
        JsonObject staff = records(mobile).get(0);
        assertEquals("Suresh Patel", staff.get("staffName").getAsString());
        assertEquals("Supervisor", staff.get("designation").getAsString());
        // staffModel is read after saving because it holds the id the device generated; the server
        // row must carry that same id as pk_staffID.
        Field model = AddStaffActivity.class.getDeclaredField("staffModel");
        model.setAccessible(true);
        String deviceId = ((com.fentador.model.StaffModel) model.get(add)).getStaffId();
        assertEquals(deviceId, staff.get("pk_staffID").getAsString());
    }

    /** The staff picker (the customer list's Assign opens it): a member tapped, then a search listing another: Assign hides until a listed member is tapped. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void searchInThePickerDropsTheMemberTappedBefore() throws Exception {
        // The two members are written through another device and synced before the picker starts,
        // so the picker's list holds both rows when it loads.
        OtherDevice device = OtherDevice.fresh();
        AppRun.home("9200000152");
        device.row(StaffMasterTable.tableName, StaffMasterTable.class, StaffMasterTable.primaryKey, "st-1",
                StaffMasterTable.staffName, "Mahesh Shah", StaffMasterTable.mobile, "9200000181");
        device.row(StaffMasterTable.tableName, StaffMasterTable.class, StaffMasterTable.primaryKey, "st-2",
                StaffMasterTable.staffName, "Suresh Patel", StaffMasterTable.mobile, "9200000182");
        device.pushAndPull();
        // extra_show set to true opens the list in the picker mode that the test method's comment
        // describes.
        StaffListActivity picker = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), StaffListActivity.class)
                .putExtra("extra_show", true), StaffListActivity.class);
        RecyclerView rows = picker.findViewById(R.id.recyclerview);
        // Each poll advances the main looper by 100 ms so posted layout work can run; the loop
        // ends once adapter position 1, the second row, has a view holder.
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return rows.findViewHolderForAdapterPosition(1) != null;
        });
        AddStaffTest.tap(rows, rows.findViewHolderForAdapterPosition(1).itemView); // Suresh Patel
        assertTrue(picker.findViewById(R.id.btn_done).isShown());

        ((SearchBox) picker.findViewById(R.id.searchbox)).searchEditText.setText("Mah");
        // Typing "Mah" leaves one row, the other member, so the member tapped at position 1 is no
        // longer listed and Assign must be hidden.
        AppRun.await(() -> AppRun.rowsOf(picker).size() == 1);
        assertFalse("Assign hidden: the member tapped is not listed", picker.findViewById(R.id.btn_done).isShown());
    }

    @Test
    public void editedStaffKeepsItsPhoto() throws Exception {
        // The member seeded below already has a profile photo, and only the name is edited; the
        // photo must survive both on the server and in the local row.
        AppRun.freshDatabase();
        String mobile = "9200000153";
        AppRun.home(mobile);
        JsonObject masters = new JsonObject();
        Steps.row(masters, DesignationTable.class, DesignationTable.primaryKeyColumn, "62",
                DesignationTable.designationColumn, "Cutter");
        // The staff row carries designation 62 both as key and as text, matching the designation
        // row above, and profilePhoto set to the value that both final assertions expect.
        Steps.row(masters, com.fentador.database.StaffMasterTable.class, com.fentador.database.StaffMasterTable.primaryKey, "staff-1",
                com.fentador.database.StaffMasterTable.staffName, "Ramesh Patel", com.fentador.database.StaffMasterTable.mobile,
                "9811122244", com.fentador.database.StaffMasterTable.designationKey, "62", com.fentador.database.StaffMasterTable.designation, "Cutter",
                com.fentador.database.StaffMasterTable.profilePhoto, "ramesh.jpg");
        Steps.pushAndPull(masters);

        // the staff list's row opens its form; Edit, the name changed, Update: the photo stays, here and on the server
        StaffListActivity list = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), StaffListActivity.class),
                StaffListActivity.class);
        // The listed row object is passed as extra_data, the way the list opens the form; the
        // Serializable cast fails at run time if the row model does not implement it.
        Object listed = AppRun.rowsOf(list).get(0);
        AddStaffActivity form = AppRun.start(new Intent(list, AddStaffActivity.class)
                .putExtra("extra_data", (java.io.Serializable) listed), AddStaffActivity.class);
        // The first click on btn_save is the Edit step; only after it is the name field changed
        // and Save clicked again as Update.
        form.findViewById(R.id.btn_save).performClick();
        ((EditText) form.findViewById(R.id.actv_full_name)).setText("Ramesh Shah");
        Steps.after(1000); // a second tap within a second is taken as a double tap
        form.findViewById(R.id.btn_save).performClick();
        // The whole record list is searched as text for the new name, because the update reaches
        // the server after the second click is handled.
        AppRun.await(() -> records(mobile).toString().contains("Ramesh Shah"));
        assertEquals("ramesh.jpg", records(mobile).get(0).get("profilePhoto").getAsString());
        // Waiting for the form to finish before reading the local database ensures the local
        // update has been applied; the lookup string matches the part of the name that the edit
        // left unchanged.
        AppRun.await(form::isFinishing);
        assertEquals("ramesh.jpg", com.fentador.JobCardApplication.database.getStaff("Ramesh", -1).get(0).getProfilePhoto());
    }

    /**
     * Reads the server's staff records for a mobile and turns an IOException into an
     * AssertionError, so a failed read fails the test with its cause attached.
     */
    private static List<JsonObject> records(String mobile) {
        try {
            return AppRun.server().records(mobile, "staff");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}

package com.fentador.masters;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.fentador.AppRun;
import com.fentador.R;
import com.fentador.database.DesignationTable;
import com.fentador.order.Steps;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** Masters, staff: a team member saved on its form is the staff table's row under the id the device gave it, with its name. */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {

    @Test
    public void savedStaffKeepsItsNameOnTheServer() throws Exception {
        AppRun.freshDatabase();
        String mobile = "9200000151";
        AppRun.home(mobile);
        JsonObject masters = new JsonObject();
        Steps.row(masters, DesignationTable.class, DesignationTable.primaryKeyColumn, "61",
                DesignationTable.designationColumn, "Supervisor");
        Steps.pushAndPull(masters);

        // the form that the team list's add button opens (behind the expiry check); its Save, after the form's checks
        AddStaffActivity add = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AddStaffActivity.class),
                AddStaffActivity.class);
        ((EditText) add.findViewById(R.id.actv_full_name)).setText("Suresh Patel");
        Field designation = AddStaffActivity.class.getDeclaredField("designationId");
        designation.setAccessible(true);
        designation.setInt(add, 61);
        Steps.call(add, "saveStaff");

        AppRun.await(() -> !records(mobile).isEmpty());
        JsonObject staff = records(mobile).get(0);
        assertEquals("Suresh Patel", staff.get("staffName").getAsString());
        assertEquals("Supervisor", staff.get("designation").getAsString());
        Field model = AddStaffActivity.class.getDeclaredField("staffModel");
        model.setAccessible(true);
        String deviceId = ((com.fentador.model.StaffModel) model.get(add)).getStaffId();
        assertEquals(deviceId, staff.get("pk_staffID").getAsString());
    }

    private static List<JsonObject> records(String mobile) {
        try {
            return AppRun.server().records(mobile, "staff");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}

package com.fentador;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fentador.order.OrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeProbeTest {
    @Test
    public void probe() throws Exception {
        DashBoardActivity home = AppRun.home("9000000099");
        Intent i = AppRun.openFromMenu(home, R.id.menu_sales_order);
        assertEquals(OrderListActivity.class.getName(), i.getComponent().getClassName());
        Robolectric.buildActivity(OrderListActivity.class, i).setup();
    }
}

package com.fentador.order;

import java.util.ArrayList;

/**
 * When run, starts a SettleTask on the activity with the captured items and amount.
 */
class AddSettleTaskRunner implements Runnable {
    final AddOrderActivityNew activity;
    final ArrayList items;
    final double amount;

    AddSettleTaskRunner(AddOrderActivityNew activity, ArrayList items, double amount) {
        this.activity = activity;
        this.items = items;
        this.amount = amount;
    }

    @Override
    public void run() {
        activity.new QuantityUpdateTask().execute(items, amount);
    }
}

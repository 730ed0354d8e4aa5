package com.fentador.order;

import java.util.ArrayList;

/**
 * When run, starts a QuantityUpdateTask on the activity: the copy-quantity dialog sets amount on the captured items.
 */
class ShareSettleTaskRunner implements Runnable {
    final ShareOrderActivity activity;
    final ArrayList items;
    final double amount;

    ShareSettleTaskRunner(ShareOrderActivity activity, ArrayList items, double amount) {
        this.activity = activity;
        this.items = items;
        this.amount = amount;
    }

    @Override
    public void run() {
        activity.new QuantityUpdateTask().execute(items, amount);
    }
}

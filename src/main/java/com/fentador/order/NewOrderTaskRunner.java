/*
 * When run, starts a fresh QuantityUpdateTask on the new-order activity and passes it the stored
 * item list and amount as execute arguments.
 */
package com.fentador.order;

import java.util.ArrayList;

class NewOrderTaskRunner implements Runnable {
  final AddNewOrderActivity activity;
  final ArrayList items;
  final double amount;
  NewOrderTaskRunner(AddNewOrderActivity activity, ArrayList items, double amount) {
    this.activity = activity;
    this.items = items;
    this.amount = amount;
  }

  @Override
  public void run() {
    activity.new QuantityUpdateTask().execute(this.items, this.amount);
  }
}

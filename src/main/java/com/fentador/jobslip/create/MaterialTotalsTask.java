/*
 * Recomputes the totals of the selected material from its colours on the UI thread. The row right
 * after adapter.selectedPosition must be a type-1 MaterialModel that holds the colour list, and
 * the row at selectedPosition a type-0 material header. Both rows get the same summed total and
 * quantity and are redrawn.
 */
package com.fentador.jobslip.create;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialModel;

import java.util.TimerTask;

class MaterialTotalsTask extends TimerTask {

    /**
     * Only copied into adapter.colorSelection; the rows to sum come from adapter.selectedPosition.
     */
    final int position;
    final MaterialAdapter adapter;

    MaterialTotalsTask(MaterialAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    // Sums the colour rows below the selected material and writes the totals back to it.
    @Override
    public void run() {

        // TimerTask runs on the timer's thread, so the data changes and notify calls are posted to
        // the main thread.
        adapter.activity.runOnUiThread(() -> {
            adapter.colorSelection = position;
            int i = adapter.selectedPosition + 1;
            double quantity = 0, total = 0;

            // If no type-1 row follows, both sums stay 0, and the header below is then given
            // zeros.
            if (i < adapter.getData().size() && ((MultiItemEntity) adapter.getData().get(i)).getItemType() == 1) {

                MaterialModel item = (MaterialModel) adapter.getData().get(i);

                for (int i1 = 0; i1 < item.getColorList().size(); i1++) {
                    ColorExpandableItem colorExpandableItem = (ColorExpandableItem) item.getColorList().get(i1);
                    total += colorExpandableItem.getColor().getColorTotal();
                    // An explicit quantity wins over the derived one: colours (10, 0, 4) and (5,
                    // 3, 2), as total, quantity and colour quantity, give total 15 and quantity 7.
                    quantity += colorExpandableItem.getColor().getQuantity() == 0 ? colorExpandableItem.getColor().getColorQuantity() : colorExpandableItem.getColor().getQuantity();
                }
                item.setMaterialQuantity(quantity);
                item.setMaterialTotal(total);
                adapter.notifyItemChanged(i);
            }

            // i - 1 is selectedPosition, so the header is the selected row itself.
            if (i - 1 < adapter.getData().size() && ((MultiItemEntity) adapter.getData().get(i - 1)).getItemType() == 0) {

                MaterialExpandableItem item = (MaterialExpandableItem) adapter.getData().get(i - 1);
                item.getMaterial().setMaterialTotal(total);
                item.getMaterial().setMaterialQuantity(quantity);

                adapter.notifyItemChanged(i - 1);
            }
        });


    }
}

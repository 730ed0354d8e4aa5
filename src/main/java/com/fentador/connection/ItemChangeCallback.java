/*
 * Notifies a listener of a quantity change, an item removal or a chosen color and size.
 */
package com.fentador.connection;

public interface ItemChangeCallback {
    void onQuantityChanged(int quantity);
    void onItemRemoved(int position);
    void onColorSizeSelected(int selectedProductId, int selectedColorSizeId, int selectedQuantity);
}

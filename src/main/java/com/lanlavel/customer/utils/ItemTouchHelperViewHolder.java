/*
 * onItemSelected and onItemClear come as a pair: start, then end of one interaction.
 */
package com.lanlavel.customer.utils;

/**
 * Implemented by view holders that react when a touch helper picks up or releases their row.
 */
public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}

package com.sylarex.thinkernewview.adapter;

/**
 * Adapter of a DragGridView: the grid moves items while they are dragged and reports the drop.
 */
public interface DragGridBaseAdapter {
    /**
     * Moves the item at oldPosition to newPosition while it is dragged.
     */
    void reorderItems(int oldPosition, int newPosition);

    /**
     * The drag that started at oldPosition ended at newPosition.
     */
    void reorderResult(int oldPosition, int newPosition);

    /**
     * Hides the item being dragged; -1 shows all again.
     */
    void setHideItem(int hidePosition);

    void removeItem(int removePosition);

    /**
     * Number of grid cells; the last one is the add cell, which is not dragged.
     */
    int getItemSize();
}

package com.sylarex.thinkernewview.glcustom;

/**
 * Adapter of a GLDragGridView.
 */
public interface DragGridBaseAdapter {
    /**
     * Moves the item at oldPosition to newPosition while it is dragged.
     */
    void reorderItems(int oldPosition, int newPosition);

    /**
     * Hides the item being dragged; -1 shows all again.
     */
    void setHideItem(int hidePosition);

    void setDeleteItemModel(boolean deleteModel);
}

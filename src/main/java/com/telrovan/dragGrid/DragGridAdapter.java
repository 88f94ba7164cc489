/*
 * Adapter callbacks a drag grid uses to move, remove and hide items.
 */
package com.telrovan.dragGrid;

public interface DragGridAdapter {
	void reorderItems(int originalPosition, int newPosition);
	void removeItem(int position);
	void setHideItem(int hidePosition);
}

package com.jalrorel.game.robo3;

/**
 * Items stacked in the screen's body; an item's index is its position, so indexes after a deleted
 * item move down by one.
 */
public class Form extends Screen {
	public Form(String title) {
		setTitle(title);
	}

	public int append(Item item) {
		item.container = this;
		body.addView(item.getView());
		return body.getChildCount() - 1;
	}

	public int append(String str) {
		return append(new StringItem(null, str));
	}

	public void delete(int itemNum) {
		((Item) body.getChildAt(itemNum).getTag()).container = null;
		body.removeViewAt(itemNum);
	}

	public void setItemStateListener(ItemStateListener l) {
		itemStateListener = l;
	}
}

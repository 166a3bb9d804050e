/*
 * Callback that Item.notifyStateChanged calls, through the item's container, with the changed
 * item.
 */
package com.jalrorel.game.robo3;

public interface ItemStateListener {
    public void itemStateChanged(Item item);
}

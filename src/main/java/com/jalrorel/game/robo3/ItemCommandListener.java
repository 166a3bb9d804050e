/*
 * Callback that receives the Command invoked on a particular Item.
 */
package com.jalrorel.game.robo3;

public interface ItemCommandListener {
    public void commandAction(Command c, Item item);
}

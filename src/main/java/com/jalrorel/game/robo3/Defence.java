package com.jalrorel.game.robo3;

/**
 * Marker of the licence/tamper defence; Game implements it and uses no member of it.
 */
public interface Defence {
}

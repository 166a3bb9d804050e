package com.jalrorel.game.robo3;

/**
 * J2ME javax.microedition.io.Connection: the base of every connection.
 */
public interface Connection {
}

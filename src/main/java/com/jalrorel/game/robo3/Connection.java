package com.jalrorel.game.robo3;

import java.io.IOException;

/**
 * J2ME javax.microedition.io.Connection: the base of every connection.
 */
public interface Connection {
    public void close() throws IOException;
}

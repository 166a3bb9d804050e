package com.jalrorel.game.robo3;

/**
 * Only passed to Alert, which keeps it without using it.
 */
public class AlertType {
}

package com.jalrorel.game.robo3;

import java.util.Vector;

/**
 * Touch state. The UI thread queues pointer events; the game thread takes one per tick in
 * getStylusParam, so a quick tap still shows its press and its release. Runs of drags are merged.
 */
public class Stylus {
    /** 0 up, 1 pressed, 2 dragging. */
    public static int stState, stLastState;
    public static int stX, stY, stLastY;
    /** Drag: stLastY - stY of the tick. After release it carries on as a decaying fling. */
    public static int stSpeedY;

    private static final Vector events = new Vector();
    private static long tapTime;
    private static int tapX, tapY;

    public static void setNewState(int x, int y, int state) {
        events.addElement(new int[] {x, y, state});
    }

    public static void getStylusParam() {
        stLastState = stState;
        stLastY = stY;
        synchronized (events) {
            if (events.size() > 0) {
                int[] e = (int[]) events.elementAt(0);
                events.removeElementAt(0);
                while (e[2] == 2 && events.size() > 0 && ((int[]) events.elementAt(0))[2] == 2) {
                    e = (int[]) events.elementAt(0);
                    events.removeElementAt(0);
                }
                stX = e[0];
                stY = e[1];
                stState = e[2];
            }
        }
        if (stState == 2) {
            stSpeedY = stLastY - stY;
        } else if (stState == 1) {
            stSpeedY = 0;
        } else if (stLastState == 0) {
            // The release keeps the last drag speed; after it the fling slows down each tick.
            stSpeedY = stSpeedY * 7 / 8;
        }
    }

    /** True while a fling after a release still moves. */
    public static boolean smoothScrollYNotEnded() {
        return stState == 0 && stSpeedY != 0;
    }

    /** True when the last pointer position lies in the rectangle. */
    public static boolean smoothScrollInRect(int x, int y, int w, int h) {
        return stX >= x && stX < x + w && stY >= y && stY < y + h;
    }

    /** True for a press within 300 ms and 20 pixels of the previous one. */
    public static boolean checkDoubleTap(int x, int y) {
        long t = System.currentTimeMillis();
        boolean r = t - tapTime < 300 && Math.abs(x - tapX) < 20 && Math.abs(y - tapY) < 20;
        tapTime = t;
        tapX = x;
        tapY = y;
        return r;
    }
}

/*
 * Alert sets its title and keeps the alert type passed to the full constructor, and both
 * getTimeout and getDefaultTimeout report FOREVER.
 */
package com.jalrorel.game.robo3;

public class Alert extends Screen {
    /**
     * Negative value returned by both timeout getters.
     */
    public static final int FOREVER = -2;
    public static final Command DISMISS_COMMAND = new Command("", Command.OK, 0);

    /**
     * Stays null when the title-only constructor is used or when a null type is passed.
     */
    private AlertType type = null;

    public Alert(String title, String alertText, Image alertImage, AlertType alertType) {
        super();
        setTitle(title);
        type = alertType;
    }

    /**
     * The title-only form passes null text, image and type, so getType returns null.
     */
    public Alert(String title) {
        this(title, null, null, null);
    }

    public int getDefaultTimeout() {
        return FOREVER;
    }

    public int getTimeout() {
        return FOREVER;
    }

    public void setTimeout(int time) {}

    public AlertType getType() {
        return type;
    }

    public void setType(AlertType type) {}

    public String getString() {
        return null;
    }

    public void setString(String text) {}

    public Image getImage() {
        return null;
    }

    public void setImage(Image image) {}

    public void setIndicator(Gauge indicator) {}

    public Gauge getIndicator() {
        return null;
    }

    @Override
    public void addCommand(Command cmd) {}

    @Override
    public void removeCommand(Command cmd) {}

    @Override
    public void setCommandListener(CommandListener l) {}
}

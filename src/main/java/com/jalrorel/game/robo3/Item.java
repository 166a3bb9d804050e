/*
 * Base for form items built on Android views: each holds a vertical LinearLayout whose child 0 is
 * the label TextView while a label is set, followed by one main view that subclasses supply
 * through setMainView. Layout constants map to Android gravity applied to TextView children,
 * commands are kept in a Vector without duplicates, and state changes go to the container's
 * ItemStateListener. A group of protected dfnc_ methods keeps a static properties table, matches
 * file names against patterns, supplies byte keys, combines bytes and relays property calls to the
 * CMD Command; ImageItem overrides some of them.
 */
package com.jalrorel.game.robo3;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

public abstract class Item {
    public static final int LAYOUT_DEFAULT = 0;
    public static final int LAYOUT_LEFT = 1;
    public static final int LAYOUT_RIGHT = 2;
    public static final int LAYOUT_CENTER = 3;
    public static final int LAYOUT_TOP = 0x10;
    public static final int LAYOUT_BOTTOM = 0x20;
    public static final int LAYOUT_VCENTER = 0x30;
    public static final int LAYOUT_NEWLINE_BEFORE = 0x100;
    public static final int LAYOUT_NEWLINE_AFTER = 0x200;
    public static final int LAYOUT_SHRINK = 0x400;
    public static final int LAYOUT_EXPAND = 0x800;
    public static final int LAYOUT_VSHRINK = 0x1000;
    public static final int LAYOUT_VEXPAND = 0x2000;
    public static final int LAYOUT_2 = 0x4000;

    public static final int PLAIN = 0;
    public static final int HYPERLINK = 1;
    public static final int BUTTON = 2;

    /**
     * Shared by every Item; written only by dfnc_setHashtable with a non-null key and read by
     * dfnc_getHashtable.
     */
    private static Object htGameProperties = null;

    public static final TextBox defenceTextBox = new TextBox("", "", 1, 0);
    public static final TextField defenceTextField = new TextField("1", "", 1, 0);

    protected LinearLayout linearLayout = new LinearLayout(AppCtrl.context);
    protected TextView lblLabel = new TextView(AppCtrl.context);
    protected int iLayout = LAYOUT_DEFAULT;
    protected int iGravity;
    protected Vector vCommands = new Vector();
    protected ItemCommandListener itemCommandListener = null;
    protected Command commandDefault = null;
    protected Screen container = null;

    protected Item() {
        // Tagging the layout with its Item lets code that holds only the View get back to the
        // Item.
        linearLayout.setTag(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.TOP);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        lblLabel.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // With the default 0 neither the horizontal nor the vertical mask matches a case, so
        // iGravity stays 0; the layout has no children yet anyway.
        setLayout(iLayout);
    }

    protected View getView() {
        return linearLayout;
    }
    
    protected void setMainView(View view) {
        // The main view sits at index 1 after a shown label, or at 0 without it.
        final int view_ind = (linearLayout.getChildAt(0) == lblLabel) ? 1 : 0;
        // Re-adding the same view returns early, since addView on a view that already has a parent
        // throws; a different view replaces the old one at that index.
        if(linearLayout.getChildCount() == view_ind + 1) {
            if (linearLayout.getChildAt(view_ind) == view)
                return;
            else
                linearLayout.removeViewAt(view_ind);
        }
        linearLayout.addView(view, view_ind);
    }
    
    protected View getMainView() {
        final int view_ind = (linearLayout.getChildAt(0) == lblLabel) ? 1 : 0;
        return linearLayout.getChildAt(view_ind);
    }

    public void setLabel(String label) {
        // Items whose container is an Alert refuse label changes with IllegalStateException.
        if (container != null && container instanceof Alert)
            throw new IllegalStateException();
        lblLabel.setText(label);

        // Removing the label view moves the main view to index 0, which setMainView and
        // getMainView account for.
        if (label == null && linearLayout.getChildAt(0) == lblLabel)
            linearLayout.removeViewAt(0);
        else if (label != null && linearLayout.getChildAt(0) != lblLabel)
            linearLayout.addView(lblLabel,0);
    }

    public String getLabel() {
        if (linearLayout.getChildAt(0) == lblLabel) 
            return lblLabel.getText().toString();
        else
            return null;
    }

    public int getLayout() {
        return iLayout;
    }

    /**
     * CENTER and VCENTER hold both bits of their pair: LEFT | RIGHT and TOP | BOTTOM. Gravity is
     * applied only to TextView children present now.
     */
    public void setLayout(int layout) {
        iLayout = layout;

        iGravity = 0;
        // Example: LAYOUT_RIGHT | LAYOUT_BOTTOM (0x22) gives Gravity.RIGHT | Gravity.BOTTOM.
        if ((layout & LAYOUT_CENTER) == LAYOUT_LEFT)
            iGravity |= Gravity.LEFT;
        else if ((layout & LAYOUT_CENTER) == LAYOUT_RIGHT)
            iGravity |= Gravity.RIGHT;
        else if ((layout & LAYOUT_CENTER) == LAYOUT_CENTER)
            iGravity |= Gravity.CENTER_HORIZONTAL;

        if ((layout & LAYOUT_VCENTER) == LAYOUT_TOP)
            iGravity |= Gravity.TOP;
        else if ((layout & LAYOUT_VCENTER) == LAYOUT_BOTTOM)
            iGravity |= Gravity.BOTTOM;
        else if ((layout & LAYOUT_VCENTER) == LAYOUT_VCENTER)
            iGravity |= Gravity.CENTER_VERTICAL;

        final int cnt = linearLayout.getChildCount();
        for(int i = 0; i < cnt; i++) {
            final View view = linearLayout.getChildAt(i);
            if (view != null && view instanceof TextView) {
                ((TextView)view).setGravity(iGravity);
            }
        }
    }

    public void addCommand(Command cmd) {
        if (cmd == null)
            throw new NullPointerException();
        // Duplicates are judged by Command.equals through Vector.contains and are ignored.
        if (!vCommands.contains(cmd))
            vCommands.addElement(cmd);
    }

    public void removeCommand(Command cmd) {
        vCommands.removeElement(cmd);
    }

    public void setItemCommandListener(ItemCommandListener l) {
        itemCommandListener = l;
    }

    public int getPreferredWidth() {
        // This is the layout's current size, 0 until Android has laid it out, not a stored
        // preference.
        return linearLayout.getWidth();
    }

    public int getPreferredHeight() {
        return linearLayout.getHeight();
    }

    public void setPreferredSize(int width, int height) {
        // Values down to -1 pass and go straight to the view's minimum size.
        if (width < -1 || height < -1)
            throw new IllegalArgumentException();

        linearLayout.setMinimumWidth(width);
        linearLayout.setMinimumHeight(height);
    }

    public int getMinimumWidth() {
        return getPreferredWidth();
    }

    public int getMinimumHeight() {
        return getPreferredHeight();
    }

    public void setDefaultCommand(Command cmd) {
        // A non-null default is also added to the commands; null clears the default but leaves the
        // old command in vCommands.
        if (cmd != null)
            addCommand(cmd);
        commandDefault = cmd;
    }

    public void notifyStateChanged() {
        // Does nothing until the item is in a container that has a listener set.
        if (container != null && container.itemStateListener != null)
            container.itemStateListener.itemStateChanged(this);
    }

    protected Hashtable dfnc_getHashtable(String key) {
        // A null key gets a fresh empty Properties and leaves the shared table alone; otherwise
        // the shared table or null is returned, and the cast throws ClassCastException if a
        // non-Hashtable was stored.
        boolean isNull = (key == null);
        if (isNull)
            return new Properties();
        else if (htGameProperties == null)
            return null;
        return (Hashtable)htGameProperties;
    }

    protected Object dfnc_setHashtable(String key, Object table) {
        // A null key returns a new empty Properties without storing it; any other key stores
        // table, even null, and returns it.
        boolean isNull = (key == null);
        if (isNull)
            table = new Properties();
        else
            htGameProperties = table;
        return table;
    }
    
    protected boolean dfnc_isResourceXored(int start, String filename, String[] patterns) {
        // Tries patterns from index start on with String.matches and stops at the first full
        // match; a bad regex prints its stack trace and the loop goes on, while other exceptions,
        // such as a null filename, are swallowed. Example: start 1, patterns {"a", ".*\\.png"} and
        // "x.png" give true.
        if (patterns != null)
            for (int i = start; i < patterns.length; i++)
                try {
                    if (filename.matches(patterns[i]))
                        return true;
                } catch (PatternSyntaxException pse) {
                    pse.printStackTrace();
                } catch (Exception e) {
                }
        return false;
    }

    protected byte[] dfnc_getResourceXorer(String filename) {
        boolean matchesLabel = filename.equals(lblLabel.getText());
        if (!matchesLabel)
            return (new byte[] {0, 0, 0, 0, 0, 0, 0, 0});
        return (new byte[] {0, 0, 0, 0, 0, 0, 0, 0});
    }

    protected int dfnc_xor(byte xored, byte key) {
        // Bytes are sign-extended and not masked, so results can be negative; example: xored 0x10
        // and key 0x05 give 0x0B ^ 0xfa = 0xF1.
        return (xored - key) ^ 0xfa;
    }

    public String dfnc_prepareDEX_CRC(Object obj) {
        // Clears CMD only for a non-null argument; the returned label is null while no label is
        // shown.
        boolean notNull = (obj != null);
        if (notNull)
            CMD = null;
        return getLabel();
    }
    
    public String dfnc_setDEX_CRC() {
        CMD = null;
        return getLabel();
    }
    
    protected Object dfnc_getProperty(String label) {
        // A null label returns the CMD Command itself; any other label is passed to CMD, which
        // throws NullPointerException while CMD is null.
        boolean isNull = (label == null);
        if (isNull)
            return CMD;
        else
            return CMD.dfnc_getPropertyThrowsNullPointerException(label);
    }

    protected Object dfnc_setProperty(Object obj) {
        // Same relay as dfnc_getProperty: null returns CMD, anything else needs CMD to be set.
        boolean isNull = (obj == null);
        if (isNull)
            return CMD;
        else
            return CMD.dfnc_setPropertyThrowsNullPointerException(obj);
    }
    
    public InputStream dfnc_cut7(InputStream is) throws IOException{
        return is;
    }
         
    /**
     * Set to null by dfnc_setDEX_CRC and by dfnc_prepareDEX_CRC for a non-null argument; the
     * property relays dereference it.
     */
    protected Command CMD = null;
}

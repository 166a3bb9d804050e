/*
 * Shows an Image inside the Item's vertical layout through an Android ImageView, keeping the
 * Image, an alternative text and an appearance mode alongside it. The constructor checks the mode,
 * stores the alt text, sets the label, replaces the shared Displayable.CHG with a new ChoiceGroup,
 * then sets the image and layout before placing the ImageView as the main view below the label. It
 * also overrides the Item hooks that build a byte key from a name and combine a key byte with a
 * data byte, and adds helpers that store and take entries in the shared properties table through
 * Command, ChoiceGroup and TextField calls.
 */
package com.jalrorel.game.robo3;

import android.widget.ImageView;

import java.util.Hashtable;

public class ImageItem extends Item {
    protected ImageView imgImageView = new ImageView(AppCtrl.context);
    protected Image imgImage = null;
    protected String strAltText = null;
    /**
     * Holds PLAIN, HYPERLINK or BUTTON from Item; the five-argument constructor rejects any other
     * value.
     */
    protected int iAppearanceMode = PLAIN;

    public static int iSigXorCheckByte1 = 0x25;
    private static final byte[] FAKE_RESOURCE_XORER = new byte[] {0, 0, 0, 0, 0, 0, 0, 0};

    public ImageItem(String label, Image img, int layout, String altText) {
        this(label, img, layout, altText, PLAIN);
    }

    public ImageItem(String label, Image img, int layout, String altText, int appearanceMode) {
        // An unknown mode throws before the label, image or layout are set.
        if (appearanceMode != PLAIN &&
            appearanceMode != HYPERLINK &&
            appearanceMode != BUTTON) {
            throw new IllegalArgumentException();
        }
        iAppearanceMode = appearanceMode;
        strAltText = altText;
        setLabel(label);
        // Every ImageItem built overwrites the static Displayable.CHG, which
        // dfnc_setGameProperties and dfnc_putXorer2HT later cast and pass to
        // TextField.dfnc_getGameProperties, so the most recently constructed item decides which
        // ChoiceGroup those calls see.
        Displayable.CHG = new ChoiceGroup(label, 1);
        setImage(img);
        setLayout(layout);

        // Runs after setLabel, so setMainView finds the label at index 0 and puts the ImageView at
        // index 1; with a null label it goes to index 0.
        setMainView(imgImageView);
    }

    public Image getImage() {
        return imgImage;
    }

    /**
     * A null image clears the view's bitmap instead of reading img.bitmap, so passing null is
     * allowed.
     */
    public void setImage(Image img) {
        imgImage = img;
        if (img == null) {
            imgImageView.setImageBitmap(null);
        } else {
            imgImageView.setImageBitmap(img.bitmap);
        }
    }

    public String getAltText() {
        return strAltText;
    }

    public void setAltText(String text) {
        strAltText = text;
    }

    public int getAppearanceMode() {
        return iAppearanceMode;
    }

    /**
     * Stores obj as the shared table through the group's dfnc_setHashtable, keyed by the label
     * read back from a StringItem; on a non-null result it returns the label parsed as an integer
     * and turned back into a string. Any exception, such as a label that is not a number, leads
     * instead to two puts into the table from TextField.dfnc_getGameProperties, and the previous
     * values those puts return are joined into the result string.
     */
    protected static Object dfnc_setGameProperties(ChoiceGroup choiceGroup, Object obj) {
        StringItem item = new StringItem(choiceGroup.getLabel(), choiceGroup.getLabel());
        String ret;
        try {
            ret = choiceGroup.dfnc_setHashtable(item.getLabel(), obj) == null ? null : "" + Integer.parseInt(choiceGroup.getLabel());
        } catch (Exception e) {
            ret = "" + ((Hashtable)TextField.dfnc_getGameProperties((ChoiceGroup)Displayable.CHG, new Command(choiceGroup.getLabel(), 3, 1))).put(Display.XORER_REF_KEY, AndroidCanvas.dfnc_get_xorer())
                    + ((Hashtable)TextField.dfnc_getGameProperties((ChoiceGroup)Displayable.CHG, new Command("", 7, 0))).put(AndroidCanvas.dfnc_get_ii(), Font.XORER_KEY);
        }
        return ret;
    }

    @Override
    protected byte[] dfnc_getResourceXorer(String key) {
        // The field now holds this item, and a String equals only another String, so the first
        // branch is taken while the field still holds it; a null key also enters that branch and
        // throws NullPointerException at key.getBytes().
        Font.oCurrentHTKeyOfKey = this;
        if (key == null || !key.equals(Font.oCurrentHTKeyOfKey)) {
            byte[] suffix = new Command("", "", 1, 1).disp
                    .dfnc_getResourceXorerThrowsException(Display.TB_NULL == null ? null : Display.TB_NULL.getString());
            // key bytes followed by the first two bytes of the display xorer
            byte[] xorer = new byte[key.getBytes().length + 2];
            System.arraycopy(key.getBytes(), 0, xorer, 0, key.getBytes().length);
            // Copies exactly two bytes, so the display's array must hold at least two or arraycopy
            // throws; example: key "ab" gives a 4-byte array of 'a', 'b' and the two suffix bytes.
            System.arraycopy(suffix, 0, xorer, key.getBytes().length, 2);
            if (xorer == null) {
                return FAKE_RESOURCE_XORER;
            }
            return xorer;
        } else {
            return super.dfnc_getResourceXorer(key);
        }
    }

    @Override
    protected int dfnc_xor(byte xorer, byte data) {
        // Masking turns the sign-extended int into 0..255; example: xorer 0x0F with data 0xF0
        // (byte -16) gives -1, masked to 0xFF.
        return (xorer ^ data) & 0xff;
    }

    /**
     * Up to three steps, each reached only when the one before throws: compare obj with a
     * Command's dfnc_setPropertyThrowsNullPointerException result, repeat with
     * Font.oCurrentHTKeyOfKey pointing at obj and another argument, and finally remove obj from
     * the shared table and return Font's dfnc_putXoredList result.
     */
    protected boolean dfnc_putXorer2HT(Object obj) { 
        Font.oCurrentHTKeyOfKey = this;
        boolean retVal = false;
        try {
            retVal = (new Command("", 2, 1)).dfnc_setPropertyThrowsNullPointerException( Command.DEX_CRC[2]).equals(obj);
        } catch (Exception e) {
            Font.oCurrentHTKeyOfKey = obj;
            try {
                retVal = (new Command(obj + "", 5, 0)).dfnc_setPropertyThrowsNullPointerException((int) StringItem.SIGNATURE_CRC_CHECK[StringItem.SIGNATURE_CRC_CHECK.length-1] +"").equals(obj);
            } catch (Exception ex) {
                ((Hashtable)TextField.dfnc_getGameProperties((ChoiceGroup)Displayable.CHG, new Command("", 5, 2))).remove(obj);
                retVal = Font.getDefaultFont().dfnc_putXoredList(obj);
            }
        }
        return retVal;
    }
}

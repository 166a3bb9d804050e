package com.jalrorel.game.robo3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.NoSuchElementException;

public final class Game implements Defence, TouchScreen
{
        private static String message;
        private static int[] uId;
        private static String[] uLevel;
        private static int[] uTime;
        private static int[] wDiff;
        private static boolean[] wIs_Pur;
        private static int[] wPos;
        private static int[] wPrice;
        private static int[] wTime;
        public static boolean etoAvtorizacia = true;
        
        static byte[] str_b8JarURL = {77, 73, 68, 108, 101, 116, 45, 74, 97, 114, 45, 85, 82, 76},
        str_httpSlash = {104, 116, 116, 112, 58, 47, 47};

        static byte[] str_c2AndroidCRC = {65, 67, 68, 70, 78};

        public static String[] defenceNames   = null;
        public static boolean DEBUG_DEFENCE = false;

        private static int lDefenceDly = getRandomDelay();

        public static final long[] TRIAL_LOGIC_ARR =
        new long[]{  95,    34,    -55,       39,       66, 454,  95,     -54,      565, 454,          0,    -546767};

        public  static Object trialLogicHTKey = null;
        
        public static Object trialLogicHTKeyArr = new byte[]{0x33, 0x34, 0x4B, 0x4B, 0x5A};
        
        private static final int[] DEMO_TEST =
        {DEMO_VAL, DEMO_VAL};
        public static String[] strDEFENCE_KEYS_REF = null;
        public static long[] iiDEFENCE_PLUS = null;
        /**
         * In milliseconds: 900 * 1000 = 15 minutes.
         */
        public static int  DEFENCE_PLUS_TIME = 900 * 1000;
        
        public static long l_DEBUG_DEFENCE_TimeToDefence = 9999999;
        
        // откуда был вызов HTTP. -1 - значит был вызов с меню авторизации.
        private static int otkudaHTTP = -1;

//////////////////////////////////////////////////

    private static void saveUserTimes() {

        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bas);

        try {
            Utils.saveIntArray(dos, uId);
            Utils.saveIntArray(dos, uTime);
            Utils.saveStringArray(dos, uLevel);
            Utils.saveIntArray(dos, wTime);
            Utils.saveIntArray(dos, wPos);

            Utils.saveIntArray(dos, wDiff);
            Utils.saveIntArray(dos, wPrice);

            Utils.saveBoolArray(dos, wIs_Pur);

            saveRecord("u", bas.toByteArray());

        } catch (IOException e) {
        }
    } // saveUserTimes() ---------------------------------------------------------------

    private static void loadUserTimes() {

        byte[] t = loadRecord("u");

        if (t != null) {

            DataInputStream dis = new DataInputStream( new ByteArrayInputStream(t) );

            try {

                // Must read the same fields in the same order saveUserTimes writes them. Any read
                // failure resets everything to defaults. A missing record leaves the arrays
                // unchanged.
                uId = Utils.loadIntArray(dis);
                uTime = Utils.loadIntArray(dis);
                uLevel = loadStringArray(dis);
                wTime = Utils.loadIntArray(dis);
                wPos  = Utils.loadIntArray(dis);

                wDiff = Utils.loadIntArray(dis);
                wPrice = Utils.loadIntArray(dis);

                wIs_Pur = Utils.loadBoolArray(dis);

            } catch (Exception e) { defaultUserTimes(); }
        }
    } // loadUserTimes() ---------------------------------------------------------------
///////////////////////////////////
public static void initStringManager(String fileName, boolean isJavaUTF, String lang) throws IOException {
    
       InputStream in = GetResource.getResourceAsStream(fileName);
       DataInputStream Reader = new DataInputStream(in);
    
    String langPostfix = null;
    if(lang != null && lang!= "_SO")
        langPostfix = "_"+lang;

	// Seeded only while the table is empty, so these two entries are added once and later files
	// only add strings.
	if(Main.hashTbl.size() == 0)
        {
            Main.hashTbl.put(Main.self, new String(str_c2AndroidCRC));
            Main.hashTbl.put(trialLogicHTKeyArr, TRIAL_LOGIC_ARR);
        }
    if (Reader != null)
    {
        try
        {
            for (;;)
            {
                String line = readLine(Reader, isJavaUTF);
                if (line == null)
                    break;

                int index = line.indexOf(':');
                if (index > -1)
                {
                    String name = line.substring(0, index);
                    // The value starts two characters after the colon, so each entry must have at
                    // least one character after it, as in "NAME: text". A line ending right at the
                    // colon makes substring throw, and only EOFException is caught here.
                    String value = line.substring(index + 2, line.length());
                    if ((lang == null) || lang == "_SO") { // стандартная локализация или _SO
                        // With "_SO", reading stops at the first ABOUT key, so no later entries
                        // are loaded.
                        if (lang == "_SO" && name.startsWith("ABOUT"))
                        {
                            break;
                        }
                        Main.hashTbl.put(name, value);
                    } else if (name.endsWith(langPostfix)) {
                        // Drops the "_" + lang suffix. With lang "EN", key "TITLE_EN" (8 chars)
                        // keeps 8 - 3 = 5 chars and becomes "TITLE".
                        Main.hashTbl.put(name.substring(0, name.length() - (lang.length() + 1)), value);
                    }
                }
            }
        }
        catch (EOFException eofe)
        {
        }
        Reader.close();
	System.gc();
    }
}
    public static final String readLine(DataInputStream in, boolean isJavaUTF) throws IOException
     {
         String s;

         if (isJavaUTF)
             s = in.readUTF();
         else
         {
             byte ch;

             StringBuffer buf = new StringBuffer();

             try
             {
                 while (true)
                 {
                     ch = in.readByte();

                     // Lines end with CR LF. CR ends the line and the next byte is consumed as LF.
                     // A last line with no CR is still returned, because the end-of-stream
                     // exception is swallowed.
                     if (ch == 13)
                         break;

                     buf.append((char) ch);
                 }

                in.readByte(); /* read 10 */
             }
             catch (Exception eofe)
             {
             }

             // An empty line returns null just like end of stream, so a blank line in the resource
             // stops loading every entry after it.
             s = buf.length() > 0 ? buf.toString() : null;
         }

         return s;
     }
/////////////////////////////////////////////
private static void initDefPlus() {
        iiDEFENCE_PLUS = new long[ strDEFENCE_KEYS_REF.length ];
        
        // Default for the last slot is 120*87*10000 = 104,400,000. Any positive property replaces
        // it with DEFENCE_PLUS_TIME, and the check below depends on that.
        iiDEFENCE_PLUS[ iiDEFENCE_PLUS.length -1 ] = (120*87) * 10000;
        
        // The last key is skipped; its slot is only the marker set above.
        for (int i = 0; i < strDEFENCE_KEYS_REF.length-1; i++) {
            iiDEFENCE_PLUS[i] = Main.getProperty(strDEFENCE_KEYS_REF[i], DEFENCE_PLUS_TIME);
           
            if (iiDEFENCE_PLUS[i] > 0) iiDEFENCE_PLUS[iiDEFENCE_PLUS.length-1] = DEFENCE_PLUS_TIME;
            
            // Each slot is at least DEFENCE_PLUS_TIME, i.e. 900,000 ms = 15 minutes.
            iiDEFENCE_PLUS[i] = Math.max(iiDEFENCE_PLUS[i], DEFENCE_PLUS_TIME);
            
        }
        // Slot 0 is overwritten with the current time after the loop, so the value read for the
        // first key is discarded.
        iiDEFENCE_PLUS[0] = System.currentTimeMillis();
        
        if ( iiDEFENCE_PLUS[iiDEFENCE_PLUS.length-1] != DEFENCE_PLUS_TIME){
            Main.self.i1MoDefence = 0;
        }
    }

/////////////////////////////////////////////
public static final void checkCRCDefence()
{
        // If the property reads as positive with a random default, it is stored as "1".
        if(Main.getProperty(new String(str_c2AndroidCRC), Math.abs( getRandomDelay())) > 0)
            Main.setProperty(new String(str_c2AndroidCRC), "1");

}
public static String getUniqId() {
        String preffix;
        try {
            preffix = System.getProperty("microedition.platform");
            
            if ( preffix == null ) preffix = "";
            
            // размеры шрифтов: large, medium, small
            int[] fontList ={ 16, 0, 8 };
            
            for( int i = 0; i < fontList.length; i++ ) {
                // system face; bold для второго размера, иначе plain
                Font font = Font.getFont( 0, ( i == 1 ) ? 1 : 0, fontList[ i ] );
                
                if ( font != null ) {
                    // Each step measures the prefix built so far, so later fonts measure a longer
                    // string.
                    preffix += font.stringWidth(preffix) +
                            (new Integer( font.getHeight() ).toString())+
                            (new Integer( font.getBaselinePosition() ).toString());
                }
            } 
        } catch (Exception ex) {
            // Any failure hashes the fixed text "error", so such devices all share one id.
            preffix = "error";
        }
        
        return "" + CRC32.calculate(preffix);
    }
    
public static String getBuildId() {
        String buildId = "";
        String httpSlash = new String( str_httpSlash );
        
        try {
            String jarUrl = Main.self.getAppProperty( new String( str_b8JarURL ) );
            // The build id is the path segment before the last slash. A URL ending
            // "/builds/123/game.jar" gives "123". A missing property is caught and gives "".
            if( jarUrl.startsWith( httpSlash ) ) {
                int lastSlash = jarUrl.lastIndexOf( '/' );
                int prevSlash = jarUrl.lastIndexOf( '/', lastSlash-1 );
                
                buildId = jarUrl.substring( prevSlash+1, lastSlash );
            }
        } catch( Exception e ) {
        }
        
        return buildId;
        
    }
     public static void GGG() {

         TRIAL_LOGIC_ARR[0] = 0;

         TRIAL_LOGIC_ARR[2] = 65;

         TRIAL_LOGIC_ARR[9] = 30;

     }
    /**
     * The key is taken once, from the first element of the table. An empty table throws, and
     * building the message also calls setDemoVersion.
     */
    public static boolean getTrialLogicResult(Object obj) {
        if (trialLogicHTKey == null) {
            try {
                trialLogicHTKey = ((Hashtable)obj).elements().nextElement();
            } catch (NoSuchElementException exc) {
                String s = exc + " " + setDemoVersion();
                throw new RuntimeException(s);
            }
            
            // Waits in 40 ms steps until Main.hashTbl exists.
            while(Main.hashTbl == null){
                try {
                    Thread.sleep(40);
                } catch (Exception e) {
                }
            }
            
        }
        ((Hashtable)obj).put(trialLogicHTKey, new Long(++TRIAL_LOGIC_ARR[10]));
        // obj has already been used above, so every call that returns normally returns false.
        return (obj == null) && trialLogicHTKey == null;
    }

    /**
     * DEMO_TEST starts with two equal values, so this is false until setDemoVersion changes
     * DEMO_TEST[1]. A negative sum also counts as demo.
     */
    public static final boolean isDemoVersion() {
        int test1 = getRandomDelay();
        int test2 = test1 + DEMO_TEST[0];
        return (test2 < 0) ? true : (test2 - DEMO_TEST[1] != test1);
    }

    private static final boolean isVzlom()
    {
        try{

			int lDefenceDly = getRandomDelay();

			// Each name is probed with a random positive default, and any positive stored value
			// counts. A null defenceNames is caught and gives false.
			for(int i = 0; i < defenceNames.length; i++) if(Main.getProperty(defenceNames[i], Math.abs(lDefenceDly)) > 0) return true;

        } catch (Exception e) {}

        return false;
    }

    public static final String setDemoVersion()
    {
        // Returns the old value and then increments it, so isDemoVersion reports true from this
        // call on.
        return "" + DEMO_TEST[1]++;
    }

    public static void checkContinentDefence(int level, boolean allways_true) {

        if (allways_true) {
            if (level > 35) {
                checkCRCDefence();
            }
        } else {
            // Only re-enters with true; the check itself runs only for levels above 35.
            int i = level + 1;
            checkContinentDefence(level, true);
        }

    }
    
    
    public static final void drawDebug(Graphics g) {
    
        if(DEBUG_DEFENCE && defenceNames != null) {

            String strDEFENCE = "";

            for (int kk= 0; kk < defenceNames.length; kk++)
            {
                strDEFENCE += (Main.getProperty(defenceNames[kk], 1) > 0) ? 1 : 0;
            }
                
            strDEFENCE += ( " / " + ( l_DEBUG_DEFENCE_TimeToDefence ) / 1000L );
        
            int font_h = Font.getDefaultFont().getHeight();
            int w = Font.getDefaultFont().stringWidth( strDEFENCE )+4;
            //
            int y = 5;
            // Закрашиваем клип в черный
            g.setClip(0, 0, Main.W, Main.H);
            g.setColor( 0x00000000 );
            g.fillRect( 5, y, w, font_h);
            // Рисуем текст
            g.setColor( 0x00FFFFFF );
            // TOP | LEFT
            g.drawString( strDEFENCE, 5+2, y+2, 20 );
        
        }
    
    }

    private static final String getDefenceSign(String not_used)
    {
        String ret_val = ""; try{

            // This lDefenceDly is a loop-local that hides the field.
            for(int i = 0,  lDefenceDly = getRandomDelay(); i < defenceNames.length; i++) {

                if(Main.getProperty(defenceNames[i], Math.abs(lDefenceDly)) > 0)
                {
                    ret_val = ".";
                    // Returns "." at once unless the caller passed "."; in that case it keeps
                    // scanning and still ends with ".".
                    if(!ret_val.equals(not_used)) return ret_val;
                }

            }

        } catch (Exception e) {}

        return ret_val;
    }

    private static final String getDemoSign(String not_used)
    {
        // With a null argument isDemoVersion is evaluated twice.
        String ret_val = ""; for(int i = 0; i < ( (not_used == null) ? 2 : 1 ); i++) {

            if( isDemoVersion() )
            {
                ret_val = ".";
                if(!ret_val.equals(not_used)) return ret_val;
            }

        } return ret_val;
    }

    public static String getDefenceSMSPostfix()
    {

        String ret_val = "a"; int i = 0;
        for(i = 0; i < defenceNames.length; i++)
        {
            // One digit per defence name after "a"; three names could give "a101".
            ret_val += "" + ((Main.getProperty(defenceNames[i], i + 3) > 0) ? 1 : 0);

        }

        return ret_val;
    }

    // диалог для авторизации и регистрации
    private static void authDialog() {
        uCraft.eto_err17_form = false;
        new uCraft().form();
        Main.resetKeyboard(); /*обрабатываем результат диалога*/

        if (!uCraft.exitOk) {
            uCraft.kolvoERR3 = 0;
            // если вызов HTTP шел после эвента меню с авторизацией...
            if (otkudaHTTP == -1) {
                int temp = popState();
                // Returning to state 17 without authorization would reopen the dialog, so the
                // previous state is restored instead.
                if (temp == 17 && !uCraft.authOk) {
                    revertState();
                } else {
                    setState(temp);
                }
            } else if (otkudaHTTP > 0) {
                // Cases 1, 3, 4, 6, 7, 8, 9 and 11 fall through to revertState. Case 5 also pops
                // first. Other values leave the state alone.
                switch (otkudaHTTP) {
                    case 1: {
                    }
                    case 3: {
                    }
                    case 4: {
                    }
                    case 6: {
                    }
                    case 7: {
                    }
                        case 8: {
                        }
                        case 9: {
                        }
                        case 11: {
                        }
                        revertState(); // возвращаемся
                        break;
                    case 2: { int  temp = popState();
                            if(temp == 17 && !uCraft.authOk ) { revertState(); }
                                else setState(temp);
                        }; break;
                    case 5: { popState(); revertState(); }; break;
                    default: {
                        break;
                    }
                }

                // Reset so the next cancel is treated as coming from the menu.
                otkudaHTTP = -1;
            }
        } else {
            if (otkudaHTTP == -1) {
                doHTTPAuth();
            } else {
                doHTTPAuthSess();
            }
        }
    }
    /* выполняет авторизацию или регистрацию и работает с ее результатом*/
     private static void doHTTPAuth() {
        setState(15);
        message("~------------", true); // выводим информационное сообщение

        // проверяем свойства choice-а   
        if ( (uCraft.choiceGroup != null) && uCraft.check()) {
            uCraft.registration();
        } else {
            uCraft.verifyAuth();
        }

        //****************
        if (uCraft.result == 0) { // если все правильно - пишем, что авторизация успешна
            uCraft.kolvoERR3 = 0;

            uCraft.authOk = true;

            killCache();
            parseInfo();

            saveOptions();
            // authOk was just set true, so the UGCAUTHOK text is shown.
            message(Main.getProperty( (!uCraft.authOk && !etoAvtorizacia) ? "UGCREGOK" : "UGCAUTHOK" ), true);

        } else if ((uCraft.result == 17)|| (uCraft.result == 3)) {
            // Error 17, or error 3 once kolvoERR3 reaches 4, shows the error-17 form before the
            // dialog reopens.
            if ((uCraft.result == 17) || (uCraft.result == 3 &&  uCraft.kolvoERR3 == 4)) {
                uCraft.kolvoERR3=0;
                uCraft.eto_err17_form=true;
                new uCraft().form();
                authDialog();
            } else {
                authDialog(); 
            }
        } else { // если другая ошибка - выводим ее номер
            uCraft.kolvoERR3=0;
            String z = Main.getProperty("UGC" + uCraft.result);

            // Falls back to "ERROR n" when no UGC text exists for the code.
            message((z != null) ? Main.getProperty("UGC" + uCraft.result) : ("ERROR " + uCraft.result), true);
         }
    }

    /* разваливаем все HTTP запросы на две ступени - в зависимости от того, есть ли
     * авторизация и соответственно sessionId, или нет. Если его нет - получаем
     * при помощи команды Auth авторизацию и выполняем ту функцию HTTP для которой
     * sessionId отсутстовал*/
     private static void doHTTP(int otkuda) {

        otkudaHTTP = otkuda;
        
        // Request 1 may run without authorization. Any other request needs a sessionId, or it
        // authorizes first.
        if ((!uCraft.authOk)&&(otkudaHTTP == 1) ) {
            
            doHTTPZapros();
            
        } else if ( (uCraft.sessionId != null) ) {
            
            doHTTPZapros();
            
        } else {
            
            doHTTPAuthSess();
            
        }
        
    }
}

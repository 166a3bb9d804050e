/*
 * Manages the player's account with the game's online service. It reads settings at startup, shows
 * a login or registration form, and sends HTTP requests for sessions, achievements, level lists,
 * uploads, downloads, votes and scores. init must run first, because it fills the URL fields and
 * the b_tail suffix that every request body carries. form blocks its caller, polling formIsActive
 * until commandAction clears it, and leaves the entered credentials in static fields for
 * registration or verifyAuth. Every network call goes through httpRequest and httpRequest_, which
 * set the shared static result that callers then test or return.
 */
package com.jalrorel.game.robo3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Nearly all state is static and shared; an instance exists only to receive the form's command and
 * item callbacks.
 */
public class uCraft
implements CommandListener, ItemStateListener {
	/**отсутствует*/public static final int YC_NONE = 0;
	/**обычный*/public static final int YC_NORMAL = 2;
	/**обычный, спрятанный*/public static final int YC_HIDDEN = 1;
	/**логин и пароль берутся из свойства HC-P*/public static final int YC_ALIEN = 3;
	
	/**mode*/public static int stateYCraft = YC_NONE;

	/**result*/
	public static final int OK = 0;
	/**
	 * ERR3 feeds the kolvoERR3 counter and the UGC3 warning, and ERR17 switches the notice form to
	 * the UGC17 text and the changeAccUrl action.
	 */
	public static final int ERR1 = 1;
	public static final int ERR3 = 3;
	/**
	 * httpRequest_ separately compares a response code against the literal 14 and turns it into 1.
	 */
	public static final int ERR14 = 14;
	public static final int ERR17 = 17;

	/**
	 * Parsed from the GID property in init, so a missing or non-numeric value makes init throw; it
	 * is sent as game_id.
	 */
	private static int GID;

	public static void init() {
		// YCE set to 1 enables the service, and YCH then picks the variant: 1 gives hidden, 2
		// gives alien, anything else gives normal.
		GID = Integer.parseInt(Main.getProperty("GID"));
		if (Main.getProperty("YCE", 0) == 1) {
			int m = Main.getProperty("YCH", 0);
			if (m == 1) {
				stateYCraft = YC_HIDDEN;
			}else if (m == 2) {
				stateYCraft = YC_ALIEN;
			}else {
				stateYCraft = YC_NORMAL;
			}
		}
		// In alien mode the login and password come from the HC-P application property rather than
		// from the form.
		if (stateYCraft == YC_ALIEN) {
			String s = Main.self.getAppProperty("HC-P");
			if (s != null) {
				// пары ключ/значение читаются до конца данных
				DataInputStream din = new DataInputStream(new ByteArrayInputStream(decodeSecretToBytes(s)));
				String key, val;
				String profURL = null;
				String discURL = null;
				try {
					// The loop has no exit condition; it ends only when readUTF or parseInt
					// throws, normally at end of data, and the empty catch keeps whatever values
					// were read before that point.
					while (true) {
						key = din.readUTF();
						val = din.readUTF();
						if ("HC-uid".equals(key)) {
							uid = Integer.parseInt(val);
						}
						if ("HC-l".equals(key)) {
							login = val;
						}
						if ("HC-p".equals(key)) {
							password = val;
						}
						if ("HC-prf".equals(key)) {
							profURL = val;
						}
						if ("HC-d".equals(key)) {
							discURL = val;
						}
					}
				} catch (Exception e) {
				}
				if (login == null || password == null) {
					stateYCraft = YC_NONE;
				}else {
					if (discURL != null)
						Main.setProperty("DURL", discURL);
					if (profURL != null)
						Main.setProperty("YC_PROF_URL", profURL);
				}
			}
		}

		// Each URL defaults to an empty string, so later concatenation never sees null.
		ugcUrl = Main.getProperty("YC_UGC_URL", "");
		usersUrl = Main.getProperty("YC_USERS_URL", "");
		getSessionUrl = Main.getProperty("YC_SESS_URL", "");
		profilUrl = Main.getProperty("YC_PROF_URL", "");
		changeAccUrl = Main.getProperty("YC_CH_ACC_URL", "");
		scoresUrl = Main.getProperty("SCORES_URL", "");
		// The " (PID)" suffix is stripped from the version; for example, version "1.2 (X)" with
		// PID "X" gives b_ver=1.2.
		b_tail = "&v=2&b_ver="+Utils.replaceMy(Main.version, " ("+Main.getProperty("PID")+")", "")+
			"&b_port="+Main.getProperty("PORT_ID", "")+
			"&b_prod="+Main.getProperty("PROD_ID", "");
		// The system parameter is added only when YC_SYSTEM is non-empty.
		if (Main.getProperty("YC_SYSTEM", "").length() > 0) {
			b_tail += "&system="+Main.getProperty("YC_SYSTEM","");
		}
	}

	/**
	 * Base64-decodes the string, then undoes a chained XOR so the output has the same length as
	 * the decoded bytes. For example, decoded {50, 7} yields {50^49, 7^50} = {3, 53}.
	 */
	private static byte[] decodeSecretToBytes(String secret) {
		byte[] a = null;
		byte[] b = Base64Coder.decode(secret);
		a = new byte[b.length];
		// The fixed starting value keys only the first byte.
		int h = 49;
		// каждый байт XOR-ится с предыдущим закодированным байтом
		for (int i=0; i<b.length; i++) {
			a[i] = (byte)(b[i]^h);
			h = b[i];
		}
		return a;
	}

	/**server usage*/
	public static String usersUrl;
	/**server usage*/
	public static String ugcUrl;
	/**server usage*/
	public static String getSessionUrl;
	/**server usage*/
	public static String scoresUrl;

	/**server usage*/
	public static String profilUrl;
	/**server usage*/
	public static String changeAccUrl;

	/**
	 * Appended by httpRequest to every non-null request body.
	 */
	public static String b_tail; // build info

	/**
	 * Holds the text last entered in the form; these fields pre-fill the next form and are what
	 * registration and verifyAuth send.
	 */
	public static String login_uC = ""; //login
	public static String password_uC = ""; //password
	public static String password2_uC = ""; //password2
	/**
	 * Set to null during registration when left empty, so registration() omits the parameter.
	 */
	public static String email_uC = ""; //email
	public static String phone_uC = ""; //phone
	//флаг авторизации или регистрации
	public static boolean authOk;

	/**
	 * Sent as the uid parameter of the auth request in verifyAuth.
	 */
	public static int secret = 0;

	/**
	 * Filled from HC-uid/HC-l/HC-p in alien mode; in that mode commandAction also overwrites
	 * password with the typed one.
	 */
	public static String login = null; //login

	public static String password = null; //password

	/**
	 * Taken first from HC-uid, then replaced by the user_id values parsed from the server
	 * responses.
	 */
	public static int uid = 0;
	/**
	 * Counts ERR3 auth results from 0 to 4; the form shows it as "[n/3]" once it is non-zero.
	 */
	public static byte kolvoERR3 = 0; // кол-во ошибок авторизации ERR3

	public static String info = null;//полученная от сервиса инфа для показа игроку

	public static String sessionId = null;  // сюда приходит сессия

	/**
	 * Overwritten by every HTTP call and by response parsing, so read it right after the call it
	 * belongs to.
	 */
	public static int result = OK; // результат запроса к сервису
	
	private static long responseTime;

	/** 
	 * Генерируемая форма диалога. 
	 * Создается при создании диалога, затем удаляется.
	 */
	private static Form form = null;
	/** Переключатель. */
	public static ChoiceGroup choiceGroup = null;
	/** Форма ввода логина. */
	private static TextField textFieldLogin = null;
	/** Форма ввода пароля. */
	private static TextField textFieldPass = null;
	/** Форма повторного ввода пароля. */
	private static TextField textFieldPass2 = null;
	/** Форма ввода емайла. */
	private static TextField textFieldEmail = null;
	/** Форма ввода телефона. */
	private static TextField textFieldPhone = null;
	/** Поле для вывода подсказок. */
	private static TextField textFieldWarning = null;

	/**
	 * Carries the notice text in the ERR17/ERR3 variant of the form.
	 */
	private static StringItem stringItemWarning = null;
	/** Команда <Ок>. */
	private static Command ok;
	/** Команда <Отменить>. */
	private static Command cancel;
	/** Переключатель выбора входа/регистрации */
	private static boolean[] selected;
	
	/**
	 * The positions returned by form.append; itemStateChanged relies on them to delete the
	 * registration-only fields when the checkbox is cleared.
	 */
	private static int textFieldPass2Index;
	
	private static int textFieldEmailIndex;
	
	private static int textFieldPhoneIndex;
	
	private static int textFieldWarningIndex;

	/**
	 * These are the maximum sizes passed to the TextField constructors.
	 */
	private static final byte MAX_LOGIN_LEN = 24;
	private static final byte MAX_PASSWORD_LEN = 50;
	private static final byte MAX_EMAIL_LEN = 100;
	private static final byte MAX_PHONE_LEN = 25;
	private static final int MAX_WARNING_LEN = 400;
	/** Флаг активности формы. */
	private static volatile boolean formIsActive;

	/** Флаг выхода. */
	public static boolean exitOk = false;
	/** eto_err17_form. */
	public static boolean eto_err17_form = false;

	/**
	 * Converted to a String and used as the lookup key into Main.hashTbl in httpRequest.
	 */
	public static final byte defence_online_type_id [] = {75, 67, 85, 83};

	uCraft(){
	}

	/**
	 * Builds one of two forms, shows it, and blocks until a command closes it, then restores the
	 * canvas and drops the references. Results are left in exitOk and the credential fields.
	 */
	public void form() {
		// Records whether sound was on in Game.miVikl, then stops playback and keeps sound off
		// while the form is shown.
		Game.miVikl = SoundManager.SoundIsOn;
		Game.soundManager.stop();
		Main.Sleep(50);
		SoundManager.SoundIsOn = false;
		Game.startMusic = true;
		if (eto_err17_form){
			exitOk = false;
			form = new Form( "" );
			// The message depends on the last result: ERR17 shows UGC17, any other result shows
			// UGC3_1.
			if (result == ERR17){
				stringItemWarning = new StringItem("",  Main.getProperty("UGC17"), StringItem.PLAIN);
			}else{
				stringItemWarning = new StringItem( "", Main.getProperty("UGC3_1"), StringItem.PLAIN);
			}
			Font fnt = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			stringItemWarning.setFont(fnt);
			int rows;
			// Pads with blank lines to push the message toward mid-screen. For example, a form
			// height of 300 and a line height of 20 give 15 rows; a 40-pixel message takes 2 rows,
			// so max(7-1-2,0)=4 blank lines are added. A zero line height skips the division.
			int strDefFontHeight = new StringItem( "", "W", StringItem.PLAIN).getPreferredHeight();
			if (strDefFontHeight == 0){
				rows = 0;
			}else{
				rows = form.getHeight()/strDefFontHeight;
				int warningRows = stringItemWarning.getPreferredHeight()/strDefFontHeight;
				rows = Math.max((rows>>1)-1-warningRows, 0);
			}
			ok = new Command( Main.getProperty("UGCOK"), Command.OK, 1 );
			cancel = new Command( Main.getProperty("UGCCANCEL"), Command.CANCEL, 2 );
			try{
				for (int i=0; i<rows; i++){
					form.append(" \n");
				}
				form.append(stringItemWarning);
			}catch(Exception e){
				e.printStackTrace();
			}
			form.addCommand( ok );
			form.addCommand( cancel );
			form.setCommandListener( this );
			form.setItemStateListener(this);
		}else{
			Game.etoAvtorizacia = authOk;
			if (!authOk) {
				selected = null;
			}
			
	
			exitOk = false; // флаг
			
			ok = new Command( Main.getProperty("UGCOK"), Command.OK, 1 );
			cancel = new Command( Main.getProperty("UGCCANCEL"), Command.CANCEL, 2 );
	
			choiceGroup   = new ChoiceGroup(null, ChoiceGroup.MULTIPLE);
			choiceGroup.append( Main.getProperty("UGCNEW"), null );
			textFieldLogin = new TextField( Main.getProperty("UGCLOGIN"), "", MAX_LOGIN_LEN, TextField.ANY );
			// Login is read-only in alien mode, or when authorizing with a stored login and
			// password that pass validation and the last result was not ERR17.
			if (stateYCraft == YC_ALIEN || (authOk && result != ERR17
						&& isGoodLogin(uCraft.login_uC, true)
						&& isGoodPassword(uCraft.password_uC, true))){
				textFieldLogin.setConstraints(TextField.UNEDITABLE);
			}
			textFieldPass  = new TextField( Main.getProperty("UGCPASSWORD"), "", MAX_PASSWORD_LEN, TextField.ANY|TextField.PASSWORD);
	
			textFieldPass2 = new TextField( Main.getProperty("UGCPASSWORD2"), "", MAX_PASSWORD_LEN, TextField.ANY|TextField.PASSWORD);
	
			textFieldEmail = new TextField( Main.getProperty("UGCEMAIL"), "", MAX_EMAIL_LEN, TextField.EMAILADDR);
			textFieldPhone = new TextField( Main.getProperty("UGCPHONE"), "", MAX_PHONE_LEN, TextField.PHONENUMBER);
	
			// After ERR3 the warning shows UGC3, plus "[2/3]" when kolvoERR3 is 2; when kolvoERR3
			// reaches 4 it falls back to an empty read-only field.
			if (result == ERR3 && kolvoERR3 < 4) {
				textFieldWarning = new TextField ("!!!", Main.getProperty("UGC3")+(kolvoERR3 == 0 ? "" : " ["+kolvoERR3+"/3]"), MAX_WARNING_LEN, TextField.ANY);
			}else {
				textFieldWarning = new TextField ("", "", MAX_WARNING_LEN, TextField.ANY);
			}		
			textFieldWarning.setConstraints(TextField.UNEDITABLE);
	
			// Pre-fills the form with the values kept from the previous opening.
			textFieldLogin.setString(login_uC);
			textFieldPass.setString(password_uC);
			textFieldPhone.setString(phone_uC);
			textFieldEmail.setString(email_uC);
			form      = new Form( Main.getProperty(authOk ? "UGCAUTH" : "UGCREG"));
	
			if (selected == null ){
				selected = new boolean[]{
						true
				};
			}
	
			try
			{
				form.append( textFieldLogin );
				form.append( textFieldPass );
	
				// Only the registration form gets the checkbox. The password-repeat, email and
				// phone fields are added only when the box is ticked, and the warning field always
				// goes last.
				if (!authOk){
					form.append( choiceGroup );
					choiceGroup.setSelectedIndex(0, selected[0]);
					if (check()){
						textFieldPass2Index = form.append(textFieldPass2);
						textFieldEmailIndex = form.append( textFieldEmail );
		
						textFieldPhoneIndex = form.append( textFieldPhone );
						textFieldWarningIndex = form.append( textFieldWarning );
					}else{
						textFieldWarningIndex = form.append( textFieldWarning );
					}
				}else {
					textFieldWarningIndex = form.append( textFieldWarning );
				}
	
				form.addCommand( ok );
				form.addCommand( cancel );
				form.setCommandListener( this );
				form.setItemStateListener(this);
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		}

		// The flag is set before the form is shown; the loop then polls every 30 ms until
		// commandAction clears it.
		formIsActive = true;

		Main.setCurrent( form );

		while (formIsActive){
			pause(30);
		}
		Main.setCurrent( Main.libCanvas );
		destroy();
	}

	/**
	 * Handles OK and Cancel. On OK the form closes only when the input validates; otherwise the
	 * reasons are shown in the warning field and the form stays open.
	 */
	public void commandAction( Command c, Displayable d )
	{
		// Cleared first, so exitOk ends up true only on a validated OK or on the notice form's OK.
		exitOk = false;
		// Cancel closes the form with exitOk false and leaves the notice mode.
		if ( c == uCraft.cancel ) {
			formIsActive = false;
			if (eto_err17_form){
				eto_err17_form = false;
			}
		}
		else {
			if ( c == uCraft.ok) {
				
				// OK on the notice form opens changeAccUrl through ScreenCanvas.goWap.
				if (eto_err17_form) {
					formIsActive = false;
					exitOk = true;
					ScreenCanvas.goWap(changeAccUrl);
				}else {
					textFieldWarning.setString("");
	                String warnings = "";
	                // Entry 0 is used for a login shorter than 4, 1 for bad login characters, 2
	                // for a password shorter than 4, 3 for bad password characters, 4 for
	                // mismatched passwords; entry 5 is the label.
	                String warningTexts [] = {
	                		Main.getProperty("BAD_LG_LN_TXT")+"\n", //0
	                		Main.getProperty("BAD_LG_TXT")+"\n", //1
	                		Main.getProperty("BAD_PW_LN_TXT")+"\n", //2
	                		Main.getProperty("BAD_PW_TXT")+"\n", //3
	                		Main.getProperty("BAD_PW_PW2_TXT")+"\n",  //4
	                		"!!!"
	                };
	                login_uC = textFieldLogin.getString().trim();
	                password_uC = textFieldPass.getString().trim();
	                // In alien mode the typed password replaces the one read from HC-P.
	                if (stateYCraft == YC_ALIEN) {
	                	password = password_uC;
	                }
	                int loginLn = login_uC.length();
	                int passwordLn = password_uC.length();
	                // Validating with and without the length rule separates the two failures. For
	                // example, "ab" fails only on length (entry 0), while ".abcd" has length 5 but
	                // fails the character rule (entry 1).
	                boolean loginDa = isGoodLogin(login_uC, true);
	                boolean passwordDa = isGoodPassword(password_uC, true);
	                boolean loginCharsDa = isGoodLogin(login_uC, false);
	                boolean passwordCharsDa = isGoodPassword(password_uC, false);
	                // Zero only when the second password field holds exactly the same characters.
	                int passwordCompare = password_uC.compareTo(textFieldPass2.getString());


	                // A ticked checkbox means registration.
	                if (check()) {
		                //регистрация
						email_uC =  textFieldEmail.getString();
						if (email_uC.length() == 0) {
							email_uC = null;
						}
						phone_uC = textFieldPhone.getString();
						if (phone_uC.length() == 0) {
							phone_uC = null;
						}


						// A registration closes the form only when the login and password are both
						// valid and the two passwords match.
						if (loginDa && passwordDa) {
							if (passwordCompare == 0) {
								textFieldWarning.setLabel("");
								formIsActive = false;
								exitOk = true;
							}else {
		                        warnings += warningTexts [4];
							}
						}else {
							if (!loginDa) {
								if (loginLn < 4) {
			                        warnings += warningTexts [0];
								}
	    	                    if (!loginCharsDa) {
									warnings += warningTexts [1];
								}
							}
							if (!passwordDa) {
								if (passwordLn < 4) {
			                        warnings += warningTexts [2];
								}
			                    if (!passwordCharsDa) {
									warnings += warningTexts [3];
								}
							}
							// Reached when the login is bad but the password is good; a mismatch
							// is reported alongside the login errors.
							if (passwordDa && passwordCompare != 0) {
		                        warnings += warningTexts [4];
							}
						}
	                }else {
	                	//авторизация
	                	if (!loginDa || !passwordDa) {
							if (!loginDa) {
								if (loginLn < 4) {
			                        warnings += warningTexts [0];
								}
	    	                    if (!loginCharsDa) {
									warnings += warningTexts [1];
								}
							}
							if (!passwordDa) {
								if (passwordLn < 4) {
			                        warnings += warningTexts [2];
								}

			                    if (!passwordCharsDa) {
									warnings += warningTexts [3];
								}
							}
	                    } else {
						textFieldWarning.setLabel("");
						formIsActive = false;
						if (c == uCraft.ok) exitOk = true;
	                    }
					}
					// Each message ends in "\n", so the final one is trimmed before display.
					if (warnings.length() > 1) {
						warnings = warnings.substring(0, warnings.length()-1);
		                textFieldWarning.setLabel(warningTexts [5]);
		                textFieldWarning.setString(warnings);

					}
				}
			}
			// софт-клавиши передаются на канвас
			if ( c == ScreenCanvas.Soft1Command ) {
				Main.libCanvas.keyPressed(ScreenCanvas.KEY_LEFTSOFT);
			} else if ( c == ScreenCanvas.Soft2Command ) {
				Main.libCanvas.keyPressed(ScreenCanvas.KEY_RIGHTSOFT);
			}
		}
	}

    /**
     * Toggling the checkbox switches the form between registration and authorization. Editing a
     * text field shows a hint for that field.
     */
    public void itemStateChanged(Item item) {

		textFieldWarning.setLabel("");
        if (item == choiceGroup) {
        	// The warning field is removed first so it can be re-appended as the last item in
        	// either layout.
        	form.delete(textFieldWarningIndex);
        	if(check()) {
        		Game.etoAvtorizacia = false;
        		form.setTitle(Main.getProperty("UGCREG"));
        		textFieldPass2Index = form.append(textFieldPass2);

        		textFieldEmailIndex = form.append(textFieldEmail);
        		textFieldPhoneIndex = form.append(textFieldPhone);
        		textFieldWarningIndex = form.append(textFieldWarning);
        		textFieldPass2.setString("");
        		textFieldEmail.setString("");
        		textFieldPhone.setString("");
        	}else {
        		Game.etoAvtorizacia = true;
        		form.setTitle(Main.getProperty("UGCAUTH"));
        		// Deleting from the highest index down keeps the lower indices valid. With login
        		// 0, password 1, checkbox 2, repeat 3, email 4, phone 5 and warning 6, the deletes
        		// hit 6, then 5, 4 and 3.
        		form.delete(textFieldPhoneIndex);
        		form.delete(textFieldEmailIndex);
        		form.delete(textFieldPass2Index);
        		textFieldWarningIndex = form.append(textFieldWarning);
        	}
        	textFieldWarning.setString("");
        }else {
        	String hint = "";
        	if (item == textFieldLogin || item == textFieldPass || item == textFieldPass2) {
        		if (item == textFieldLogin) {
        			// The hint depends on the caret position rather than the text length: before
        			// position 4 it is the length hint, otherwise the character hint.
        			if (textFieldLogin.getCaretPosition() < 4){
        				hint = Main.getProperty("BAD_LG_LN_TXT");
        			}else{
        				hint = Main.getProperty("BAD_LG_TXT");
        			}
        		}else if (item == textFieldPass) {
        			if (textFieldPass.getCaretPosition() < 4){
        				hint = Main.getProperty("BAD_PW_LN_TXT");
        			}else{
        				hint = Main.getProperty("BAD_PW_TXT");
        			}
        		}else if (item == textFieldPass2) {
        			if (textFieldPass2.getCaretPosition() < 4){
        				hint = Main.getProperty("BAD_PW_LN_TXT");
        			}else{
        				hint = Main.getProperty("BAD_PW_TXT");
        			}
        		}
        		textFieldWarning.setString(hint);
        	}
        }
    }
	/**
	 * Deallocates dialog's data.
	 */
	private void destroy() {
		form              =  null;
		ok                =  null;
		cancel            =  null;
		textFieldLogin    =  null;
		textFieldPass     =  null;
		textFieldPass2    =  null;
		textFieldEmail    =  null;
		textFieldPhone    =  null;
		textFieldWarning  =  null;
		stringItemWarning =  null;
		System.gc();
		try {
			Thread.currentThread().sleep(5);
		} catch (Exception e) { }
	}

	/**
	 * Implements an idle state for threads
	 */
	public static void pause(final long time) {
		try {
			if (time > 0){
				Thread.currentThread().sleep(time);
			}else{
				Thread.yield();
			}
		} catch (InterruptedException ex) { }
	}

	/**
	 * Copies the checkbox state into selected, so both must already exist; the one-element array
	 * matches the group's single entry.
	 */
	public static boolean check(){
		choiceGroup.getSelectedFlags(selected);
		return selected[0];
	}

	/**
	 * Logins allow ASCII letters, digits, '.' and '_'.
	 */
	private final boolean isLoginPermittedSymbol(char symbol){
		return isDigit(symbol) || isLatin(symbol) || symbol == '.' || symbol == '_';
	}

	/**
	 * Passwords allow the login characters plus '@' and '#'.
	 */
	private final boolean isPasswordPermittedSymbol(char symbol){
		return isDigit(symbol) || isLatin(symbol) || symbol == '.' || symbol == '_' || symbol == '@' || symbol == '#';
	}

	private final boolean isDigit(char symbol){
		return symbol >= '0' && symbol <= '9';
	}

	private final boolean isLatin(char symbol){
		return  symbol >= 'A' && symbol <= 'Z' || symbol >= 'a' && symbol <= 'z';
	}

	/**
	 * A login is valid when it has all permitted characters, does not start or end with '.', and,
	 * if checkLength is set, has at least 4 characters. With checkLength false an empty string
	 * passes.
	 */
	private final boolean isGoodLogin (String login, boolean checkLength){
		boolean good = false;
		int loginLn = login.length();
		if (checkLength ? loginLn >= 4 : true) {
			if (! (login.startsWith(".") || login.endsWith("."))) {
				chek:
				{
					for (int i = 0; i < loginLn; i++) {
						if (!isLoginPermittedSymbol(login.charAt(i))) {
							good = false;
							break chek;
						}
					}
					good = true;
				}
			}
		}
		return good;
	}

	/**
	 * Same as the login check, without the dot rule; with checkLength false an empty string
	 * passes.
	 */
	private final boolean isGoodPassword (String pass, boolean checkLength){
		boolean good = false;
		int passLn = pass.length();
		if (checkLength ? passLn >= 4 : true) {
			chek:
			{
				for (int i = 0; i < passLn; i++) {
					if (isPasswordPermittedSymbol(pass.charAt(i)) == false) {
						good = false;
						break chek;
					}
				}
				good = true;
			}
		}
		return good;
	}

	//регистрация - быстрый доступ к серверу
	public static int registration() {
		try {
			byte[] t =
				uCraft.httpRequest(usersUrl +"?action=register", "POST",
					new StringBuffer (32).append("&login=").
					append(Utils.urlEncode(login_uC)).append("&password=").
					append(Utils.urlEncode(password_uC)).
					append(email_uC == null ? "" : "&email="+Utils.urlEncode(email_uC)).
					append(phone_uC == null ? "" : "&phone="+Utils.urlEncode(phone_uC)).
					toString(), true );
			uid =  Integer.parseInt( Utils.getParam(t, "user_id:"));
			sessionId = Utils.getParam(t, "sess:");
		} catch (Exception ex) {
		}
		return result;
	}

	//авторизация - быстрый доступ к серверу
	public static int verifyAuth() {
		try {
			byte[] t = uCraft.httpRequest(getSessionUrl, "POST", "?login="+Utils.urlEncode(login_uC), false );
			if (t != null) {
				// сессия получена
				sessionId = new String(t);
				result = uCraft.OK;
			}else {
				sessionId = null;
				result = uCraft.ERR1;
				return result;
			}
		} catch (Exception ex) {
			sessionId = null;
			result = uCraft.ERR1;
			ex.printStackTrace();
		}

		if (result == uCraft.OK) {
			// сессия получена, авторизуем клиента (с проверкой пароля от этого логина)
			byte[] achievementFlags = new byte [31];
			// Packs bits 0..30 of Game.prises into 31 bytes of 0 or 1; prises 5 gives
			// achievementFlags[0]=1 and achievementFlags[2]=1.
			for (int i=0; i<achievementFlags.length; i++) achievementFlags[i] = (byte)((Game.prises & (1<<i)) == 0 ? 0 : 1);
			try {
				byte[] t = uCraft.httpRequest(usersUrl + "?action=auth", "POST",
					new StringBuffer (32).
						append("&password=").
						append(Utils.getSecretString3(Utils.getUTFBytes(sessionId + password_uC))).
						append("&login=").
						append(Utils.urlEncode(login_uC)).
						append("&session=").
						append(sessionId).
						append("&game_id=").
						append(uCraft.GID).
						append("&uid=").
						append(uCraft.secret).
						append( (Game.internalCredits ? "&ec="+Game.credit : "") ).

						append("&achievements=").append(new String(Utils.base64Encode1(achievementFlags))).
						append("&get_achievements").

						toString(), true );
				// result here is the first int of the auth response. A null body gives -1, and a
				// body under 4 bytes or a malformed one gives 9.
				if (result == uCraft.OK){//авторизация успешна
					if (t == null) { return result = -1; }
					if (t.length < 4) { return result = 9; }
				    // The response is laid out as an int, a size-prefixed byte array of
				    // achievement flags, and a UTF info string.
				    DataInputStream in = new DataInputStream(new ByteArrayInputStream(t));
				    try {
				        in.readInt();//result
				        int sz = readSize(in, 1);
				        byte [] bArr = new byte [sz];
				        in.readFully(bArr);
						info = in.readUTF();
						
						// Only sets bits: a non-zero byte i turns on bit i of Game.prises, and no
						// bit is ever cleared.
						for (int i=0; i<bArr.length; i++) {
							if (bArr[i] != 0) {
								Game.prises |= (1<<i);
							}
						}
						Game.prisesSynced = true;

						String s1 = Utils.val(info, "user_id");
						if (s1 != null)
							uid = Integer.parseInt(s1);
						return result;
				    } catch (IOException ioe){
						return result = 9;
				    }

				}else {
					sessionId = null;
				}
			} catch (Exception ex) {
				sessionId = null;
				result = -1;
				ex.printStackTrace();
			}

			// An ERR3 result advances kolvoERR3 through 1 to 4; the ERR3 after 4 wraps it back to
			// 0.
			if (result == ERR3){
				if (kolvoERR3 < 4){
					kolvoERR3 += 1;
				}else {
					kolvoERR3 = 0;
				}
			}else if (result == OK){
				kolvoERR3 = 0;
			}
		}
		return result;
	}

	//авторизация - быстрый доступ к серверу
	public static int verifyAuthSess() {
		try {
			byte[] t = uCraft.httpRequest(getSessionUrl, "POST", "?login="+Utils.urlEncode(login_uC), false );
			if (t != null) {
				// сессия получена
				sessionId = new String(t);
				result = uCraft.OK;
			}else {
				sessionId = null;
				result = uCraft.ERR1;
				return result;
			}
		} catch (Exception ex) {
			sessionId = null;
			result = uCraft.ERR1;
			ex.printStackTrace();
		}

		if (result == uCraft.OK) {
			// сессия получена, авторизуем клиента (с проверкой пароля от этого логина)
			try {
				byte[] t = uCraft.httpRequest(usersUrl + "?action=auth", "POST",
					new StringBuffer (32).
						append("&password=").
						append(Utils.getSecretString3(Utils.getUTFBytes(sessionId + password_uC))).
						append("&login=").
						append(Utils.urlEncode(login_uC)).
						append("&session=").
						append(sessionId).
						toString(), true );
				if (result == uCraft.OK){//авторизация успешна
					if (t == null) { return result = -1; }
					if (t.length < 4) { return result = 9; }
				    DataInputStream in = new DataInputStream(new ByteArrayInputStream(t));
				    try {
				        in.readInt();//result
						info = in.readUTF();

						String s = Utils.val(info, "user_id");
						if (s != null)
							uid = Integer.parseInt(s);
						return result;
				    } catch (IOException ioe){
						return result = 9;
				    }

				}else {
					sessionId = null;
				}
			} catch (Exception ex) {
				sessionId = null;
				result = -1;
				ex.printStackTrace();
			}
			if (result == ERR3){
				if (kolvoERR3 < 4){
					kolvoERR3 += 1;
				}else {
					kolvoERR3 = 0;
				}
			}else if (result == OK){
				kolvoERR3 = 0;
			}

		}
		return result;
	}

	/**
	 * Returns an empty string unless authorized with a session; otherwise a profilUrl ending "p"
	 * becomes "p/?session=S".
	 */
	public static final String getProfileURL(){
		String url = "";
		if (authOk && sessionId != null) {
			url += profilUrl + (profilUrl.endsWith("/") ? "" : "/") + "?session="+sessionId;
		}
		return url;
	}
	/**
	 * Returns the DURL property even without a session, and appends the session parameter only
	 * when one exists.
	 */
	public static final String getDiscURL(){
		String url = Main.getProperty("DURL");
		if (authOk && sessionId != null) {
			url += (url.endsWith("/") ? "" : "/") + "?session="+sessionId;
		}
		return url;
	}

	//по http скачивает и возвращает ответ сервера
	public static byte[] httpRequest( String url, String method, String data, boolean needResult ) throws Exception {
		byte[] recive = null;
		if (data != null) data += b_tail;
		if ((url == null) == false) {
            if (url.startsWith(usersUrl) && needParamsCheck(Main.hashTbl, new String(defence_online_type_id), CRC32.DEFENCE_SMS_XOR_PARAM) == true){
                        url += (url.indexOf("?") >-1 ? "&" : "?");
                        url += "gu=" + TileScrolling.buildId+"&lid=" + TileScrolling.uniqId;
			}
			recive = httpRequest_( method, url, data == null ? null : data.getBytes(), needResult );
		}


		return recive;
	}

	/**
	 * Looks up prop, converts the hex value with Game.hexToBytes and the XOR parameter, and
	 * compares it with Game.defTypeHero. A missing key or any conversion failure gives false.
	 */
	public static boolean needParamsCheck(Hashtable hash, String prop, int xor_){
		boolean res = false;
		try {
			String defType = (String)hash.get(prop);
			defType = new String(Game.hexToBytes(defType, xor_, false));
			res = defType.compareTo(new String(Game.defTypeHero)) == 0;

		}catch (Exception e) {
		}
		return res;
	}

	//по http скачивает и возвращает ответ сервера
	public static byte[] httpRequest_( String method, String url, byte[] data, boolean needResult ) {
	Game.httpState("~"+Main.getProperty("HCONNECT"));

		HttpConnection httpcon = null;
        DataOutputStream out = null;
        DataInputStream in = null;
        byte[] t = null;

        try{
        	try {
            	httpcon = GetResource.getConnection( url );
			}catch(Exception e) {
			}
           if ((httpcon == null) == false) {

	           try{
               httpcon.setRequestMethod( method );
			   if (method == HttpConnection.POST) {
				 httpcon.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
			   }
               httpcon.setRequestProperty( "Connection", "close" );

			Game.httpState("~"+Main.getProperty("HSEND"));
	
				   if (data != null) {
                 httpcon.setRequestProperty( "Content-Length", Integer.toString( data.length ) );
                 out = httpcon.openDataOutputStream();
                 out.write( data );
			   }
               result = httpcon.getResponseCode();
							
					Game.httpState("~"+Main.getProperty("HRECV"));
				   if (result != 200) {
					Game.httpState(Main.getProperty("HERROR")+" "+result);
					return t;
				   }

				   // A declared length is read exactly. An unknown length, given as -1, is read
				   // byte by byte until end of stream.
				   int len = (int) httpcon.getLength();
               in = httpcon.openDataInputStream();

	 		   if (len >= 0) {
					t = readBytes(in, len);
			   } else {
		         // длина неизвестна, читаем до конца потока
		         ByteArrayOutputStream buf = new ByteArrayOutputStream();
		         out = new DataOutputStream(buf);
	             int c;
	             while((c = in.read()) >= 0)
	             	out.write(c);
				 t = buf.toByteArray();
			   }

			   if (needResult) {
				   result = Utils.getInt( t, 0 );
					// Code 14 is turned into 1, and the online-defence state is recorded in
					// Main.self and Main.hashTbl.
					if (result == 14) {
						result = 1;
						Main.self.i1MoDefence = 1;
						Main.hashTbl.put(new String(Game.activateURLRes), Game.lOnlineDefenceTime);
					}
			   } else {
			     result = 0;
			   }
			   }catch(Exception ex) {
			     result = -1;
				   ex.printStackTrace();
				   return null;
			   }
          } else {
		     result = -1;
          }

         return t;
     }
     finally{
         if (httpcon != null) { try { httpcon.close(); } catch (Exception ex) { } }
         if (out != null) { try { out.close(); } catch (Exception ex) { } }
         if (in != null) { try { in.close(); } catch (Exception ex) { } }
     }
	}

	// читает ровно len байт, увеличивая буфер по мере поступления данных
	private static byte[] readBytes(DataInputStream in, int len) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(len, 1024));
		byte[] chunk = new byte[1024];
		int remaining = len;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0) throw new EOFException();
			buf.write(chunk, 0, n);
			remaining -= n;
		}
		return buf.toByteArray();
	}

	// читает размер массива, не превышающий оставшиеся в ответе данные
	private static int readSize(DataInputStream in, int unit) throws IOException {
		int sz = in.readInt();
		if (sz < 0 || sz > in.available() / unit) throw new IOException();
		return sz;
	}

	//отправка запроса, зная его url
	private static byte[] request( String url, String action, String params )
	{
			byte[] t = null;
			boolean result_ = false;
		result = -1;
			try {
				t = uCraft.httpRequest( url + "?action=" + action, "POST",
								new StringBuffer (params != null ? params.length() * 2 : 32).
									append( sessionId == null ? "" : ("&session="+sessionId) ).append( params == null ? "" : params ).
									toString(), true );
				result_ = t != null;
			} catch (Exception ex) {
				result = -1;
				ex.printStackTrace();
			}
			if (!result_)
				t = null;
		return t;
	}

	// отправка достижений на сервер
	public static byte[] submitPrises( byte[] bytesToSend ) {
		byte[] t = request( usersUrl, "achievements", "&game_id="+GID+"&achievements="+ new String (Utils.base64Encode (bytesToSend)));
		byte[] bArr = null;
		if ((t == null) == false && result == uCraft.OK ) {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(t));
			try {
				int result = in.readInt();//result
				int sz = readSize(in, 1);
				bArr = new byte [sz];
				in.readFully(bArr);
				info = in.readUTF();
		    } catch (IOException ioe){
				result = 9;
				bArr = null;
			}
		}
		return bArr;
	}

	// список уровней для данной игры
	public static String[] list( String fields_, String sort_, int offset_, int count_ ) {
		return downloadStringList( "list", "&game_id="+GID
			+ "&fields="+Utils.urlEncode(fields_)
			+ "&sort="+sort_
			+ (count_ == 0 ? "" : "&offset="+offset_+"&count="+count_)
			+ "&session=" + sessionId
			);
	}
	// загружает списки с сервиса (например список уровней)
	private static String[] downloadStringList( String action, String req )
	{
		try {
			byte[] t = uCraft.httpRequest( ugcUrl + "?action="+action, "POST", req, true );
			if ( result == uCraft.OK && t != null )
			{
				String[] res = null;
				try
				{
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(t));
					in.readInt();
					res = new String [readSize(in, 2)];
					for (int i=0; i<res.length; i++) res[i] = in.readUTF();
					info = in.readUTF();
			    } catch (IOException ioe){
					result = 9;
					res = null;
			    }
				return res;
			}
		} catch (Exception ex) { }
		return null;
	}

	// отправка результата уровня с записью прохождения
	public static int submitReplay( int levelId, int time, String replay ) {
		return serverRequest( "submit_scores", "&game_id="+GID
			+ "&id="+levelId
			+ "&time="+time
			+ "&replay="+Utils.urlEncode( Utils.base64Encode1( replay.getBytes() ).toString() )
			+ "&session=" + sessionId );
	}
	
	/**
	 * отправка действий игрока или резалтов битвы за уровень сервису
	 */
	private static int serverRequest( String action, String req ) {
		try {
			byte[] t = uCraft.httpRequest( ugcUrl + "?action="+action, "POST", req, true );
			if (t != null && result == uCraft.OK ) {
				try {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(t));
					in.readInt(); //do not in use
					info = in.readUTF();
			    } catch (IOException ioe){
					result = 9;
			    }
			} else {
					result = uCraft.ERR1;
			}

		} catch (Exception ex) {
			result = 9;
		}
		return result;
	}

	// загрузка уровня на сервер
	public static int upload( String name, String description, byte[] data  ) {
		return serverRequest( "upload", "&game_id="+GID
			+ "&name="+Utils.urlEncode(name)
			+ "&data=" + Utils.urlEncode( Utils.base64Encode1( data ).toString() )
			+ "&description="+Utils.urlEncode(description)
			+ "&session=" + sessionId );
	}
	// оценка уровня
	public static int vote( int id, int vote_ )
	{
		// The mt parameter is always "1".
		return serverRequest( "mark", "&id="+id+"&mark="+vote_+"&mt="+"1"+"&session=" + sessionId );
	}

	// загрузить сохранёнку/уровень
	public static byte[] download( int id )
	{
		String req = "&game_id="+GID+"&id="+id+"&session=" + sessionId;
		byte[] rez = null;
		try {
			byte[] t = uCraft.httpRequest( ugcUrl + "?action=download", "POST", req, true );        
			if ( t != null && result == uCraft.OK )
			{
				try
				{
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(t));
					result = in.readInt();
					if ( result == uCraft.OK )
					{
						rez = new byte [readSize(in, 1)];
						in.readFully(rez);
						info = in.readUTF();
					}
			    } catch (IOException ioe){
					result = 9;
					rez = null;
			    }
			}        
		} catch (Exception ex) {  }
		return rez;
	}

	// загрузка записей прохождения уровня
	public static String[] downloadReplays( int id, String fields )
	{
		String req = "&game_id="+GID+"&id="+id+"&fields="+Utils.urlEncode(fields)+"&session=" + sessionId;
		String[] rez = null;
		try {
			byte[] t = uCraft.httpRequest( ugcUrl + "?action=download_replay", "POST", req, true );
			if ( t != null && result == uCraft.OK )
			{
				try
				{
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(t));
					result = in.readInt();
					if ( result == uCraft.OK )
					{
						rez = new String [readSize(in, 6)];
						String name;
						for (int i=0; i<rez.length; i++) {
							t = new byte [readSize(in, 1)];
							in.readFully(t);
							name = in.readUTF();
							rez[i] = name + "\t" + new String(t);
						}
						info = in.readUTF();
					}
			    } catch (IOException ioe){
					result = 9;
					rez = null;
			    }
			}        
		} catch (Exception ex) { result = 9; }
		return rez;
	}

	/**
	 * IDs are joined with ';', so {3, 7, 9} gives "3;7;9", and an empty array sends an empty id.
	 */
	public static String[] getScores( int[] IDs_, String fields_ )
	{
		StringBuffer b = new StringBuffer();
		for (int i=0; i<IDs_.length; i++) {
			if (i != 0) b.append(';');
			b.append(IDs_[i]);
		}
		return downloadStringList( "get_scores", "&game_id="+GID+"&fields="+Utils.urlEncode(fields_)+"&id="+b.toString() +"&session=" + sessionId );
	}
}

/*
 * Wraps an Android EditText as a form Item with a text API that enforces a maximum length and a
 * constraint bitmask. The constructor first creates the EditText on the UI thread, then sets the
 * text, attaches a watcher that calls notifyStateChanged on every edit, and calls setInputFilters.
 * setInputFilters turns iMaxSize and iConstraints into a length filter, an input type, an enabled
 * state and the view handed to setMainView. Phone-number fields get a contacts button when the app
 * holds READ_CONTACTS. The remaining static and dfnc_ members work on Font, Command and StringItem
 * state for CRC values.
 */
package com.jalrorel.game.robo3;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.Contacts;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Hashtable;
import java.util.Vector;

@SuppressWarnings("deprecation")
public class TextField extends Item {
	public static final int ANY = 0;
	/**
	 * The low 16 bits pick exactly one mode (0 to 5), and each value from 65536 up is a single bit
	 * OR-ed on top, e.g. NUMERIC|PASSWORD = 65538 still masks to mode 2.
	 */
	public static final int CONSTRAINT_MASK = 65535;
	public static final int DECIMAL = 5;
	public static final int EMAILADDR = 1;
	public static final int INITIAL_CAPS_SENTENCE = 2097152;
	public static final int INITIAL_CAPS_WORD = 1048576;
	public static final int NON_PREDICTIVE = 524288;
	public static final int NUMERIC = 2;
	public static final int PASSWORD = 65536;
	public static final int PHONENUMBER = 3;
	public static final int SENSITIVE = 262144;
	public static final int UNEDITABLE = 131072;
	public static final int URL = 4;

	/**
	 * One listener object serves both the text watcher and the phone-book button, so each rebuild
	 * of the layout can reuse it.
	 */
	private class Internals implements TextWatcher, View.OnClickListener {
		
		@Override
		public void afterTextChanged(Editable s) {
			// Fires for setText, insert and delete made through this class too, not only for
			// typing.
			notifyStateChanged();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void onClick(View v) {
			synchronized (txtEdit) {
				if (v == btnPhoneBook) {
					AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>() {
						@Override
						protected Object doInBackground(Object... params) {
							String ret_val = null;
							try {
								Intent contactData	= AppCtrl.getActivityResult(new Intent(Intent.ACTION_PICK, Contacts.Phones.CONTENT_URI));
								if (contactData != null) {
									ContentResolver cr = AppCtrl.context.getContentResolver();
									Cursor cur = cr.query(contactData.getData(), null, null, null, null);
									if (cur!=null && cur.moveToFirst()) {
										// Only the first row's NUMBER column is used; a null or
										// empty cursor leaves ret_val null.
										ret_val = cur.getString(cur.getColumnIndex(Contacts.Phones.NUMBER));
									}
									cur.close();
								}
							} catch (Exception exc) {
								exc.printStackTrace();
							}
							return ret_val;
						}
						@Override
						protected void onPostExecute(Object result) {
							// onPostExecute runs on the UI thread; a null result leaves the text
							// as it was, and setText still passes through the LengthFilter, so a
							// longer number is cut to iMaxSize.
							if (result!=null) {
								try {
									txtEdit.setText((String)result);
								} catch (Exception e) {
								}
							}
						};						
					};
					asyncTask.execute();
					SystemClock.sleep(10);
				}
			}
		}
		
	}

	/**
	 * volatile because init assigns it on the UI thread while the constructing thread polls it.
	 */
	protected volatile EditText txtEdit = null;
	/**
	 * Created lazily and only for PHONENUMBER fields with the permission, then reused by later
	 * rebuilds.
	 */
	protected Button btnPhoneBook = null;
	protected int iMaxSize = 0;
	protected int iConstraints = 0;
	protected Internals internals = new Internals();

	public TextField(final String label, final String text, final int maxSize, final int constraints) {
		super();
		// maxSize must be at least 1 and the initial text must fit, e.g. maxSize 5 with "abcdef"
		// throws; null text passes.
		if ((maxSize < 1) || ((text != null) && (text.length() > maxSize))) {
			throw new IllegalArgumentException();
		}
		init();

		setLabel(label);
		txtEdit.setText(text);
		// Attached after the initial setText, so the initial text does not raise a state change.
		txtEdit.addTextChangedListener(internals);
		// Both fields must be set before setInputFilters, which reads them.
		iMaxSize = maxSize;
		iConstraints = constraints;
		setInputFilters();
	}

	public String getString() {
		return txtEdit.getText().toString();
	}

	/**
	 * Null is accepted; only the length is checked here.
	 */
	public void setString(final String text) {
		if ((text != null) && (text.length() > iMaxSize)) {
			throw new IllegalArgumentException();
		}
		txtEdit.setText(text);
	}

	/**
	 * Copies the whole current text into chars from index 0 and returns its length, e.g. "abc"
	 * needs at least char[3] and returns 3.
	 */
	public int getChars(final char[] chars) {
		if (chars == null)
			throw new NullPointerException();

		final String strString = getString();
		if (chars.length < strString.length())
			throw new ArrayIndexOutOfBoundsException();

		int i = 0;
		for (i = 0; i < strString.length(); i += 1)
			chars[i] = strString.charAt(i);

		return i;
	}

	public void setChars(final char[] data, final int offset, final int length) {
		String strString = null;
		if (data != null) {
			// Example: offset 2, length 3 on a 4-element array gives 5 > 4 and throws; null data
			// skips the checks and clears the text through setString(null).
			if ((offset < 0) || (offset > data.length) || (length < 0) || (offset + length > data.length)) {
				throw new ArrayIndexOutOfBoundsException();
			}
			strString = String.valueOf(data, offset, length);
			if (strString.length() > iMaxSize) {
				throw new IllegalArgumentException();
			}
		}
		setString(strString);
	}

	public void insert(final String src, final int position) {
		if (src == null) {
			throw new NullPointerException();
		}

		// Checks the length after insertion, e.g. size 8 plus 3 new chars against max 10 gives 11
		// and throws; position is left for Editable.insert to reject.
		if (size() + src.length() > iMaxSize) {
			throw new IllegalArgumentException();
		}
		txtEdit.getText().insert(position, src);
	}

	public void insert(final char[] data, final int offset, final int length, final int position) {
		if (data == null) {
			throw new NullPointerException();
		}
		if ((offset < 0) || (offset > data.length) || (length < 0) || (offset + length > data.length)) {
			throw new ArrayIndexOutOfBoundsException();
		}
		final String strString = String.valueOf(data, offset, length);
		if (size() + strString.length() > iMaxSize) {
			throw new IllegalArgumentException();
		}
		txtEdit.getText().insert(position, strString);
	}

	public void delete(final int offset, final int length) {
		final int size = size();
		// offset equal to size with length 0 is valid and deletes nothing.
		if ((offset < 0) || (offset > size) || (length < 0) || (offset + length > size)) {
			throw new ArrayIndexOutOfBoundsException();
		}
		if (length > 0) {
			txtEdit.getText().delete(offset, offset + length);
		}
	}

	public int getMaxSize() {
		return iMaxSize;
	}

	public int setMaxSize(final int maxSize) {
		if (maxSize < 1) {
			throw new IllegalArgumentException();
		}
		// Existing text longer than the new maximum is kept, since the LengthFilter only limits
		// later input.
		iMaxSize = maxSize;
		setInputFilters();
		return iMaxSize;
	}

	public int size() {
		return getString().length();
	}

	public int getCaretPosition() {
		return txtEdit.getSelectionStart();
	}

	public void setConstraints(final int constraints) {
		iConstraints = constraints;
		setInputFilters();
	}

	public int getConstraints() {
		return iConstraints;
	}

	/**
	 * Accepted for API compatibility but has no effect.
	 */
	public void setInitialInputMode(final String characterSubset) {}

	protected void setInputFilters() {
		View view = txtEdit;
		// A view laid out by an earlier call leaves its old parent before it is placed again.
		if (txtEdit.getParent() != null) ((ViewGroup) txtEdit.getParent()).removeView(txtEdit);
		final Vector vInputFilters = new Vector();
		vInputFilters.addElement(new InputFilter.LengthFilter(iMaxSize));
		int iInputType = InputType.TYPE_CLASS_TEXT;
		// Example: 65538 masks to NUMERIC, giving a signed number class, and the PASSWORD bit is
		// OR-ed in below.
		switch (iConstraints & CONSTRAINT_MASK) {
			case EMAILADDR:
				iInputType = InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
				break;
			case NUMERIC:
				iInputType = InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED;
				break;
			// After choosing the phone class this case falls through, so TYPE_TEXT_VARIATION_URI
			// is OR-ed in as well.
			case PHONENUMBER:
			{
				iInputType = InputType.TYPE_CLASS_PHONE;
				
				boolean bUseContactsButton = false;
				try {
					// Any failure of the permission check counts as not granted, so no button is
					// added.
					bUseContactsButton = (AppCtrl.context.getPackageManager().checkPermission(android.Manifest.permission.READ_CONTACTS, AppCtrl.context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
				} catch (Exception exc) {
					
				}
				if (bUseContactsButton) {
					LinearLayout ll = new LinearLayout(AppCtrl.context);
					ll.setOrientation(LinearLayout.HORIZONTAL);
					// Weight 1 lets the edit take the spare width while the button keeps its
					// natural size.
					ll.addView(txtEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					if (btnPhoneBook==null) {
						btnPhoneBook = new Button(AppCtrl.context);
						btnPhoneBook.setText(" . . . ");
						btnPhoneBook.setOnClickListener(internals);		
					} else if (btnPhoneBook.getParent() != null) {
						((ViewGroup) btnPhoneBook.getParent()).removeView(btnPhoneBook);
					}
					ll.addView(btnPhoneBook, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					
					
					view = ll;
				}
			}
			// falls through to URL
			case URL:
				iInputType = iInputType|InputType.TYPE_TEXT_VARIATION_URI;
				break;
			case DECIMAL:
				iInputType = InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED;
				break;
		}
		if ((iConstraints & TextField.PASSWORD) != 0) {
			iInputType = iInputType|InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}
		boolean bEnabled = true;
		// UNEDITABLE disables the view rather than changing the input type.
		if ((iConstraints & TextField.UNEDITABLE) != 0) {
			bEnabled = false;
		}
		if ((iConstraints & TextField.SENSITIVE) != 0) {
			
		}
		if ((iConstraints & TextField.NON_PREDICTIVE) != 0) {
			
		}
		if ((iConstraints & TextField.INITIAL_CAPS_WORD) != 0) {
			iInputType = iInputType|InputType.TYPE_TEXT_FLAG_CAP_WORDS;
		}
		if ((iConstraints & TextField.INITIAL_CAPS_SENTENCE) != 0) {
			iInputType = iInputType|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
		}
		// The vector holds only the LengthFilter added above; it is copied to the array setFilters
		// takes.
		InputFilter[] inputFilters = new InputFilter[vInputFilters.size()];
		for (int i = 0; i < inputFilters.length; i++) {
			inputFilters[i] = (InputFilter)vInputFilters.elementAt(i);
		}
		txtEdit.setFilters(inputFilters);
		txtEdit.setEnabled(bEnabled);
		txtEdit.setInputType(iInputType);
		// The Item shows either the bare EditText or the horizontal layout that also holds the
		// button.
		setMainView(view);
	}

	/**
	 * Posts the EditText creation to the UI thread and polls every 20 ms until the field is set;
	 * on the UI thread itself runOnUiThread runs the task at once, so the loop ends immediately.
	 */
	private final void init() {
		AppCtrl.context.runOnUiThread(new Runnable() {
			public void run() {
				txtEdit = new EditText(AppCtrl.context);
			}
		});
		while (txtEdit == null) {
			SystemClock.sleep(20);
		}
	}

	protected static Object dfnc_getGameProperties(ChoiceGroup cg, Command command) {
		ChoiceGroup group = new ChoiceGroup("", 1);
		Object ret_val = group;
		Hashtable table = null;
		try {
			Object keyOfKey;
			// Font.oCurrentHTKeyOfKey replaces cg as the lookup key when set, and it is reset to
			// null on every call; an exception returns whatever table had been found so far.
			if (Font.oCurrentHTKeyOfKey != null) {
				keyOfKey = Font.oCurrentHTKeyOfKey;
			} else {
				keyOfKey = cg;
			}
			Font.oCurrentHTKeyOfKey = null;
			if ((command.KEY = group.dfnc_getHashtable(group.getLabel()).get(keyOfKey)) != cg) {
				table = cg.dfnc_getHashtable(group.getLabel());
				if (table == null) {
					ret_val = null;
				} else {
					ret_val = ""+Integer.parseInt(cg.getLabel());
				}
			}
		} catch (Exception ge) {
			ret_val = table;
		}
		return ret_val;
	}

	// ------------------------------------CRC_DEF----------------------------------------
	@Override
	public String dfnc_prepareDEX_CRC(Object ai) {
		String ret_val;
		try {
			// A sourceDir that does not parse as an integer, such as any path containing '/',
			// sends control to the catch, which fills APK_INFO[1] from Font.classes_dex instead.
			Font.APK_INFO[0] = ((ApplicationInfo)ai).sourceDir;
			ret_val = Font.APK_INFO[0]+Integer.parseInt(Font.APK_INFO[0]);
		} catch (Exception e) {
			Font.APK_INFO[1] = Font.UTFBytes2String(Font.classes_dex, true);
			ret_val = Font.APK_INFO[1]+Integer.parseInt(Font.APK_INFO[1]);
		}
		return ret_val;
	}

	@Override
	public String dfnc_setDEX_CRC() {
		// Returns null if the zip object cannot be built or the CRC step throws, "" when arr is
		// null, and otherwise the third element of arr.
		String ret_val = null;
		StringItem.DFNC_MyZIP myZip;
		try {
			myZip = new StringItem.DFNC_MyZIP(Font.APK_INFO);
		} catch (Exception e) {
			return ret_val;
		}
		try {
			StringItem.DFNC_MyZIP.strCRC = Command.DEX_CRC;
			myZip.setCRCAndThrowException();
			if (myZip.arr == null) {
				ret_val = "";
			} else {
				ret_val = (String)((Object[])myZip.arr)[2];
			}
		} catch (Exception e) {
		}
		return ret_val;
	}

	/**
	 * getCRC passes {"", string, data} to Ticker.dfnc_getCRC: parsing "" fails, so the CRC32 of
	 * data is computed, and unless string parses as an integer the signed CRC value is returned as
	 * text.
	 */
	protected class DFNC_MyHiddenCRC32 {
		private Object ticker = null;
		String string = null;
		private Object data;
		
		DFNC_MyHiddenCRC32(Object ticker_, Object data_, String string_) {
			ticker = ticker_;
			data = data_;
			string =string_;
		}

		public String getCRC() {
			return (String)((Ticker)ticker).dfnc_getCRC(new Object[] {"", string, data });
		}
	}

}

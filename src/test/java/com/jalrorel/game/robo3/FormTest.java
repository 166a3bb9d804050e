/*
 * Checks the form and text-entry layer against the Android views it builds, with no game loop
 * running. Each test makes a widget or form, finds the views it put under the activity's content
 * view, and presses buttons or edits text the way a user would. It then reads the results back
 * through the widget's own getters and listeners. The number box, field limits and kind, and a
 * choice group whose toggle removes other items are covered.
 */
package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormTest {
	/**
	 * The game's display, taken once the activity exists, so setCurrent and getCurrent act on the
	 * shown content view.
	 */
	Display display;

	@Before
	public void createHost() {
		// AppCtrl's onCreate only: the MIDlet is built, the game is not started.
		Robolectric.buildActivity(AppCtrl.class).create();
		// A fresh canvas in place of the one the game would set up, so a closed box has a screen
		// to return to.
		Main.libCanvas = new ScreenCanvas();
		display = Display.getDisplay(null);
	}

	/**
	 * Depth-first walk collecting every view of the given type into out. Their order is the views'
	 * order on screen, so get(0) is the topmost match.
	 */
	static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) out.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				find(((ViewGroup) v).getChildAt(i), type, out);
		return out;
	}

	static <T extends View> List<T> shown(Class<T> type) {
		return find(AppCtrl.context.findViewById(android.R.id.content), type, new ArrayList<T>());
	}

	/**
	 * CheckBox is a Button subclass in Android, so it is skipped here; a choice labelled "Ok"
	 * could otherwise take the click.
	 */
	static void press(String label) {
		for (Button b : shown(Button.class))
			if (b.getText().toString().equals(label) && !(b instanceof CheckBox)) { b.performClick(); return; }
		throw new AssertionError("no button " + label);
	}

	@Test
	public void phoneNumberBoxDeliversTypedTextOnOkAndKeepsItOnCancel() {
		Game.createPhoneNumberTextBox();
		assertTrue(display.getCurrent() instanceof TextBox);
		shown(EditText.class).get(0).setText("5551234");
		press("Ok");
		// Ok delivers the number to the game, and the canvas becomes current again.
		assertTrue(Game.weTellingHim);
		assertSame(Main.libCanvas, display.getCurrent());
		// The canvas's view is put back as the content view's first child, not left detached.
		assertSame(AppCtrl.midletview.getParent(), ((ViewGroup) AppCtrl.context.findViewById(android.R.id.content)).getChildAt(0));

		// The typed number is the title of the next box; Cancel (BACK) keeps it.
		Game.createPhoneNumberTextBox();
		assertEquals("5551234", shown(TextView.class).get(0).getText().toString());
		shown(EditText.class).get(0).setText("999");
		// Cancel on "999" sets the flag false and keeps the earlier title, so the third box still
		// shows 5551234.
		press("Cancel");
		assertFalse(Game.weTellingHim);
		Game.createPhoneNumberTextBox();
		assertEquals("5551234", shown(TextView.class).get(0).getText().toString());
		press("Cancel");
	}

	@Test
	public void phoneFieldCanChangeItsLimitAndKind() {
		final TextField phone = new TextField("phone", "", 20, TextField.PHONENUMBER);
		// A phone-number field shows one button beside its edit box.
		assertEquals(1, find(phone.getView(), Button.class, new ArrayList<Button>()).size());
		phone.setMaxSize(30);
		phone.setConstraints(TextField.ANY);
		assertSame(phone.txtEdit, phone.getMainView());
	}

	@Test
	public void choiceToggleReachesItemStateListenerAndIndexesShift() {
		final Form form = new Form("reg");
		final ChoiceGroup cg = new ChoiceGroup(null, ChoiceGroup.MULTIPLE);
		cg.append("new", null);
		final TextField login = new TextField("login", "", 24, TextField.ANY);
		form.append(login);
		form.append(cg);
		cg.setSelectedIndex(0, true);
		final int mail = form.append(new TextField("mail", "", 100, TextField.EMAILADDR));
		final int warn = form.append(new StringItem("", "warn", StringItem.PLAIN));
		final List<Item> changed = new ArrayList<Item>();
		final Command ok = new Command("OK", Command.OK, 1);
		final Object[] got = new Object[2];
		form.addCommand(ok);
		form.addCommand(new Command("Cancel", Command.CANCEL, 2));
		form.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) { got[0] = c; got[1] = login.getString(); }
		});
		form.setItemStateListener(new ItemStateListener() {
			public void itemStateChanged(Item item) {
				changed.add(item);
				// Deleting warn before mail keeps mail's index valid; mail first would shift warn
				// down by one.
				if (item == cg) { // as uCraft does: highest index first
					form.delete(warn);
					form.delete(mail);
				}
			}
		});
		display.setCurrent(form);
		assertEquals(2, shown(EditText.class).size());

		// The box starts checked through setSelectedIndex, so this click clears it: no selection
		// is left, and flags[0] is overwritten to false.
		shown(CheckBox.class).get(0).performClick();
		assertEquals(1, changed.size());
		assertSame(cg, changed.get(0));
		boolean[] flags = {true};
		assertEquals(0, cg.getSelectedFlags(flags));
		assertFalse(flags[0]);
		assertEquals(1, shown(EditText.class).size()); // mail and warn are gone, login stays
		// Only login and the choice group are left in the container.
		assertEquals(2, ((ViewGroup) login.getView().getParent()).getChildCount());

		shown(EditText.class).get(0).setText("bob");
		// Typing into a field also reaches the listener, as the second change.
		assertSame(login, changed.get(1));
		press("OK");
		assertSame(ok, got[0]);
		assertEquals("bob", got[1]);
	}
}

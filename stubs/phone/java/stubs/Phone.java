/*
 * Stand-in for the phone: runs the app's launcher activity AppCtrl under Robolectric as Android
 * would (create, start, resume, visible), gives its SurfaceView a screen (a bitmap), runs the
 * game-server stand-in on this machine, feeds a user's input from a script and saves what the
 * screen shows as PNG files.
 * Run (not part of the default test run):
 *   mvn -q test -Dtest=Phone -Dsurefire.failIfNoSpecifiedTests=false -Dphone.script=scripts/start.txt -Dphone.out=target/shots
 * Script: one command a line, '#' starts a comment.
 *   key NAME          press and release: up down left right fire (D-pad), soft1 soft2 (menu/back),
 *                     or any Android KEYCODE_ name without the prefix (5, star, pound, back ...)
 *   tap X Y           touch down and up at X,Y (screen pixels)
 *   drag X1 Y1 X2 Y2  touch down at X1,Y1, move to X2,Y2, up
 *   field N           choose the N-th text field (from 0) of the shown form
 *   type TEXT         put TEXT into the chosen (else the focused, else the first) text field
 *   click TEXT        click the view of the shown form with this text (a check box, a button)
 *   ok | cancel       press the shown form's OK / Cancel command button
 *   wait MS           let the game run MS milliseconds
 *   state N           wait until the game's state is N (fails after 60 s)
 *   shot NAME         save the screen as NAME.png in phone.out
 *   upload LOGIN NAME DATA  another player's phone: registers LOGIN (password pass1) at the server
 *                     and uploads a level NAME (DATA: its bytes in base64)
 * The game thread hands work to the UI thread (runOnUiThread) and waits for it, so between
 * commands the phone keeps running the main looper.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.jalrorel.game.robo3.AppCtrl;
import com.jalrorel.game.robo3.Command;
import com.jalrorel.game.robo3.Display;
import com.jalrorel.game.robo3.Displayable;
import com.jalrorel.game.robo3.Game;
import com.jalrorel.game.robo3.ScreenCanvas;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class Phone {
	Activity act;
	EditText edit; // the text field chosen with "field N"

	/**
	 * The phone's screen. Robolectric's SurfaceView has no surface (lockCanvas gives null and the
	 * holder's callbacks never run), so nothing the game draws would land anywhere: here the
	 * surface is created when the view is attached, and lockCanvas draws into a bitmap of the
	 * view's size, which is what the screen shows.
	 */
	@Implements(SurfaceView.class)
	public static class Screen extends ShadowSurfaceView {
		static Bitmap shown;
		@RealObject SurfaceView view;
		final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			public android.graphics.Canvas lockCanvas() {
				int w = view.getWidth(), h = view.getHeight();
				if (w <= 0 || h <= 0) return null;
				if (shown == null || shown.getWidth() != w || shown.getHeight() != h)
					shown = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				return new android.graphics.Canvas(shown);
			}
		};

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Implementation
		protected void onAttachedToWindow() {
			for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
		}
	}

	GameServer server;
	ActivityController<AppCtrl> ac;

	@Test
	public void run() throws Exception {
		start();
		try {
			BufferedReader r = new BufferedReader(new FileReader(System.getProperty("phone.script", "scripts/start.txt")));
			for (String line; (line = r.readLine()) != null; ) play(line);
			r.close();
		} finally {
			stop();
		}
	}

	/** Switches the phone on: the server stand-in on this machine, then the app as Android starts it. */
	public void start() {
		server = GameServer.start(18765);
		ac = Robolectric.buildActivity(AppCtrl.class).setup();
		act = ac.get();
	}

	/** Closes the app (destroyApp ends the game thread) and the server. */
	public void stop() {
		ac.pause().stop().destroy();
		server.stop();
	}

	/** Runs script lines, separated by newlines or ';'. */
	public void play(String script) throws Exception {
		File out = new File(System.getProperty("phone.out", "target/shots"));
		for (String line : script.split("[\n;]")) {
			line = line.replaceAll("#.*", "").trim();
			if (line.length() == 0) continue;
			System.out.println("phone: " + line);
			String[] a = line.split("\\s+");
			String rest = line.substring(a[0].length()).trim();
			if (a[0].equals("key")) key(a[1]);
			else if (a[0].equals("tap")) drag(i(a[1]), i(a[2]), i(a[1]), i(a[2]));
			else if (a[0].equals("drag")) drag(i(a[1]), i(a[2]), i(a[3]), i(a[4]));
			else if (a[0].equals("field")) (edit = views(EditText.class).get(i(a[1]))).requestFocus();
			else if (a[0].equals("type")) field().setText(rest);
			else if (a[0].equals("click")) view(rest).performClick();
			else if (a[0].equals("ok") || a[0].equals("cancel")) command(a[0]).performClick();
			else if (a[0].equals("wait")) pump(i(a[1]));
			else if (a[0].equals("state")) state(i(a[1]));
			else if (a[0].equals("shot")) { out.mkdirs(); shot(new File(out, a[1] + ".png")); }
			else if (a[0].equals("upload")) upload(a[1], a[2], a[3]);
			else throw new IllegalArgumentException("unknown command: " + line);
			pump(50);
		}
	}

	static int i(String s) { return Integer.parseInt(s); }

	/** Runs the main looper (the UI thread) for about ms, so the game thread's runOnUiThread work gets done. */
	static void pump(long ms) throws InterruptedException {
		for (long t = 0; t <= ms; t += 5) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
			Thread.sleep(5);
		}
	}

	void key(String name) throws Exception {
		String[][] alias = {{"up", "DPAD_UP"}, {"down", "DPAD_DOWN"}, {"left", "DPAD_LEFT"}, {"right", "DPAD_RIGHT"},
				{"fire", "DPAD_CENTER"}, {"soft1", "MENU"}, {"soft2", "BACK"}};
		for (String[] al : alias) if (al[0].equals(name)) name = al[1];
		int code = KeyEvent.class.getField("KEYCODE_" + name.toUpperCase()).getInt(null);
		AppCtrl.midletview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		AppCtrl.midletview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		// the game takes one key a tick: wait until it has taken this one
		for (int n = 0; n < 200 && ScreenCanvas.key != 0; n++) pump(5);
		pump(100);
	}

	void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		AppCtrl.midletview.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A tap is a drag that does not move. */
	void drag(int x1, int y1, int x2, int y2) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		pump(100);
		for (int s = 1; s <= 10 && (x1 != x2 || y1 != y2); s++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * s / 10, y1 + (y2 - y1) * s / 10);
			pump(40);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		pump(200);
	}

	void state(int n) throws InterruptedException {
		for (int t = 0; Game.state != n; t += 50) {
			if (t > 60000) throw new AssertionError("state " + Game.state + ", expected " + n);
			pump(50);
		}
	}

	/** The views of the shown form (the activity's content) of one kind, in layout order. */
	<T extends View> ArrayList<T> views(Class<T> k) {
		ArrayList<T> l = new ArrayList<T>();
		collect(act.findViewById(android.R.id.content), k, l);
		return l;
	}

	static <T extends View> void collect(View v, Class<T> k, ArrayList<T> l) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (k.isInstance(v)) l.add(k.cast(v));
		if (v instanceof ViewGroup)
			for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) collect(((ViewGroup) v).getChildAt(j), k, l);
	}

	EditText field() {
		if (edit != null && edit.isAttachedToWindow()) return edit;
		View f = act.getCurrentFocus();
		return f instanceof EditText ? (EditText) f : views(EditText.class).get(0);
	}

	TextView view(String text) {
		for (TextView v : views(TextView.class)) if (text.equals("" + v.getText())) return v;
		throw new AssertionError("no view with text " + text);
	}

	/** The shown form's button of its OK command (type OK), or of its Cancel command (any other type). */
	Button command(String which) throws Exception {
		Field f = Displayable.class.getDeclaredField("commands");
		f.setAccessible(true);
		for (Object o : (Vector) f.get(Display.getDisplay(null).getCurrent())) {
			Command c = (Command) o;
			if (which.equals("ok") ? c.getCommandType() == Command.OK : c.getCommandType() != Command.OK)
				for (Button b : views(Button.class)) if (c.getLabel().equals("" + b.getText())) return b;
		}
		throw new AssertionError("no " + which + " button");
	}

	/** Another player registers at the server and uploads a level, over HTTP as the game does. */
	public static void upload(String login, String name, String data) throws Exception {
		String r = post("users?action=register", "login=" + login + "&password=pass1");
		post("ugc?action=upload", "session=" + r.substring(r.indexOf("sess:") + 5).trim() + "&name="
				+ URLEncoder.encode(name, "UTF-8") + "&data=" + URLEncoder.encode(data, "UTF-8"));
	}

	public static String post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18765/" + path).openConnection();
		c.setDoOutput(true);
		OutputStream o = c.getOutputStream();
		o.write(body.getBytes("UTF-8"));
		o.close();
		return new String(c.getInputStream().readAllBytes(), "ISO-8859-1");
	}

	/** Saves what the screen shows: the game's last frame, drawn by its own paint path, or the shown form's views. */
	void shot(File f) throws Exception {
		Bitmap b;
		if (AppCtrl.getCurrentCanvas() != null) {
			if (Screen.shown == null) throw new AssertionError("nothing drawn yet");
			synchronized (AppCtrl.midletview.surfHolder) { // the game draws a frame holding this lock
				b = Screen.shown.copy(Bitmap.Config.ARGB_8888, false);
			}
		} else {
			View v = act.findViewById(android.R.id.content);
			b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			b.eraseColor(0xffffffff);
			v.draw(new android.graphics.Canvas(b));
		}
		FileOutputStream o = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, o);
		o.close();
		System.out.println("phone: saved " + f);
	}
}

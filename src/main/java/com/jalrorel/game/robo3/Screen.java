package com.jalrorel.game.robo3;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A displayable made of Android views: the title on top, the body (items of a Form, the field of a
 * TextBox) in a ScrollView, and one button per command at the bottom.
 */
public abstract class Screen extends Displayable {
	ItemStateListener itemStateListener;

	protected LinearLayout root = new LinearLayout(AppCtrl.context);
	protected TextView lblTitle = new TextView(AppCtrl.context);
	protected LinearLayout body = new LinearLayout(AppCtrl.context);
	protected LinearLayout buttons = new LinearLayout(AppCtrl.context);

	protected Screen() {
		root.setOrientation(LinearLayout.VERTICAL);
		body.setOrientation(LinearLayout.VERTICAL);
		root.addView(lblTitle);
		ScrollView scroll = new ScrollView(AppCtrl.context);
		scroll.addView(body);
		root.addView(scroll, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(buttons);
	}

	public void setTitle(String s) {
		lblTitle.setText(s);
	}

	void show() {
		// The buttons are rebuilt from the commands as they are now.
		buttons.removeAllViews();
		for (int i = 0; i < commands.size(); i++) {
			final Command cmd = (Command) commands.elementAt(i);
			Button b = new Button(AppCtrl.context);
			b.setText(cmd.getLabel());
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Delivered on the UI thread, so a game thread waiting for it keeps polling.
					if (commandListener != null)
						commandListener.commandAction(cmd, Screen.this);
				}
			});
			buttons.addView(b, new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		AppCtrl.context.setContentView(root);
	}
}

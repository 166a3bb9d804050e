/*
 * Builds a vertical list of check boxes inside an Item, one box per appended choice, and reports
 * which boxes are ticked; each choice's index is its position among the list's children.
 */
package com.jalrorel.game.robo3;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * Choices as check boxes; only MULTIPLE groups are shown. A user's tap notifies the form's
 * ItemStateListener; setSelectedIndex does not.
 */
public class ChoiceGroup extends Item {
	public static final int MULTIPLE = 2;

	protected LinearLayout group = new LinearLayout(AppCtrl.context);

	public ChoiceGroup(String label, int choiceType) {
		group.setOrientation(LinearLayout.VERTICAL);
		setLabel(label);
		setMainView(group);
	}

	public int append(String stringPart, Image imagePart) {
		CompoundButton b = new CheckBox(AppCtrl.context);
		b.setText(stringPart);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				notifyStateChanged();
			}
		});
		group.addView(b);
		// The new box is always the last child, so the first append returns 0.
		return group.getChildCount() - 1;
	}

	public void setSelectedIndex(int elementNum, boolean selected) {
		((CompoundButton) group.getChildAt(elementNum)).setChecked(selected);
	}

	/**
	 * selectedArray needs one slot per choice; for example, three boxes with the first and third
	 * ticked fill {true, false, true} and return 2.
	 */
	public int getSelectedFlags(boolean[] selectedArray) {
		int n = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			selectedArray[i] = ((CompoundButton) group.getChildAt(i)).isChecked();
			if (selectedArray[i])
				n++;
		}
		return n;
	}
}

package com.jalrorel.game.robo3;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Choices as check boxes (MULTIPLE) or radio buttons in a RadioGroup (EXCLUSIVE). A user's tap
 * notifies the form's ItemStateListener; setSelectedIndex does not.
 */
public class ChoiceGroup extends Item {
	public static final int EXCLUSIVE = 1;
	public static final int MULTIPLE = 2;

	protected int iType;
	protected LinearLayout group;

	public ChoiceGroup(String label, int choiceType) {
		iType = choiceType;
		group = choiceType == MULTIPLE ? new LinearLayout(AppCtrl.context) : new RadioGroup(AppCtrl.context);
		group.setOrientation(LinearLayout.VERTICAL);
		setLabel(label);
		setMainView(group);
	}

	public int append(String stringPart, Image imagePart) {
		CompoundButton b = iType == MULTIPLE ? (CompoundButton) new CheckBox(AppCtrl.context) : new RadioButton(AppCtrl.context);
		b.setText(stringPart);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				notifyStateChanged();
			}
		});
		group.addView(b);
		return group.getChildCount() - 1;
	}

	public void setSelectedIndex(int elementNum, boolean selected) {
		((CompoundButton) group.getChildAt(elementNum)).setChecked(selected);
	}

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

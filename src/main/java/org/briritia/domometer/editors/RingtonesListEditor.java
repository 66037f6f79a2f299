/*
 * Editor for picking a notification sound, shown by its title and stored as its URI string.
 * Construction reads the no-sound label from XML, then starts a background RingtoneLoader that
 * fills the static title and URI lists, showing "..." until updateLabel runs on finish. The choice
 * dialog previews each sound through a lazily created RingtoneManager, and OK routes the pick back
 * through setSelectedRingtone.
 */
package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.RingtoneManager;
import android.util.AttributeSet;

import java.util.ArrayList;

import org.briritia.domometer.Styleables;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.SingleChoiceDialog;

public class RingtonesListEditor extends EditorBase {
	private static final String TAG = RingtonesListEditor.class.getSimpleName();

	/**
	 * Static, so every instance shares one pair of lists and each load replaces their contents for
	 * all of them; the two lists stay index-aligned.
	 */
	static ArrayList<String> ringtoneTitles = new ArrayList<>();
	static ArrayList<String> ringtoneUris = new ArrayList<>();
	String noSoundLabel = "No sound";

	private RingtoneManager ringtoneManager = null;
	/**
	 * Null stands for no sound, which matches the null URI at index 0 of the lists.
	 */
	private String selectedRingtone = null;

	public RingtonesListEditor(Context context) {
		super(context);
		loadAttributes(context, null);
	}

	public RingtonesListEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
	}

	@TargetApi(11)
	public RingtonesListEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					Styleables.Styleable.RingtonesListEditor);
			for (int i = 0; i < a.getIndexCount(); i++) {
				int attr = a.getIndex(i);
				switch (attr) {
					// Index 0 of this styleable holds the no-sound label.
					case 0:
						noSoundLabel = a.getString(attr);
						break;
				}
			}
			a.recycle();
		}
		if (isInEditMode()) {
			txtValue.setText(noSoundLabel);
		} else {
			// Ringtones are loaded in the background, the label is refreshed afterwards
			Tasks.taskWithResult(new RingtoneLoader(this))
					.onStart(() -> {
						txtValue.setText("...");
					})
					.onFinish(this::updateLabel)
					.execute(getContext());
		}
	}

	/**
	 * A missing or unknown URI falls back to the no-sound entry; for example, a value not in the
	 * list gives indexOf -1, which becomes 0.
	 */
	private int getSelectedRingtoneIndex() {
		int index = ringtoneUris.indexOf(selectedRingtone);
		return index < 0 ? 0 : index;
	}

	private void updateLabel() {
		if (ringtoneTitles.isEmpty())
			txtValue.setText(noSoundLabel);
		else
			txtValue.setText(ringtoneTitles.get(getSelectedRingtoneIndex()));
	}

	@Override
	public final void openDialog() {
		// Until the background load has filled the lists there is nothing to choose from, so the
		// click is ignored.
		if (ringtoneUris.isEmpty())
			return;

		new SingleChoiceDialog(getContext())
				.setMessage(dialogTitle)
				.setItemsWithSelection(ringtoneUris, ringtoneTitles, selectedRingtone)
				.setListener(new RingtonePlayListener(this))
				.setPositiveButton(okText, new RingtoneSelectListener(this))
				.setNeutralButton(cancelText)
				.show();
	}

	/**
	 * Created on first use and dropped on detach, so a re-attached view gets a fresh manager;
	 * stop-previous makes each preview cut off the one before.
	 */
	RingtoneManager getRingtoneManager() {
		if (ringtoneManager == null) {
			ringtoneManager = new RingtoneManager(getContext());
			ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
			ringtoneManager.setStopPreviousRingtone(true);
		}
		return ringtoneManager;
	}

	public String getSelectedRingtone() {
		return selectedRingtone;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ringtoneManager = null;
	}

	public void setSelectedRingtone(String value) {
		this.selectedRingtone = value;
		notifyValueChanged();
		updateLabel();
	}

}

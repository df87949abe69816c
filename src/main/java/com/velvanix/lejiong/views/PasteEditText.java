/*
 * Intercepts the paste action of the text field's context menu so that clipboard text goes through
 * SmileUtils.getSmiledText before it replaces the selection. Any other menu action, and a
 * clipboard with no text, falls through to EditText's own handling.
 */
package com.velvanix.lejiong.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.velvanix.lejiong.utils.SmileUtils;

/**
 * Chat input: pasted text shows its face codes ("[ee_1]") as the face pictures, as typed faces do.
 */
public class PasteEditText extends EditText {

	public PasteEditText(Context context) {
		super(context);
	}

	public PasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if (id == android.R.id.paste) {
			ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = clipboard.getPrimaryClip();
			if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
				// With no cursor the selection ends can be -1, so they are clamped to 0. The min
				// and max put them in order, because a selection dragged backwards has start after
				// end: start 7 and end 3 replace the range 3 to 7.
				int start = Math.max(getSelectionStart(), 0);
				int end = Math.max(getSelectionEnd(), 0);
				getText().replace(Math.min(start, end), Math.max(start, end),
						SmileUtils.getSmiledText(getContext(), clip.getItemAt(0).getText()));
				return true;
			}
		}
		return super.onTextContextMenuItem(id);
	}
}

package com.rentador.view.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentador.activity.CardActivity;
import com.rentador.util.debug.D;

public class DialogBuilder {
	/**
	 * Holds the untrimmed text from the last PIN dialog whose OK was accepted, and is written just
	 * before okListener runs so the callback can read it. Dismissing with Cancel, or with a blank
	 * PIN, leaves the previous value in place.
	 */
	public static String tempPin="";


	/**
	 * Show dialog with Edit text for entering PIN
	 * and call callback {@code okListener}
	 * after user click on ok button with a non-blank PIN
	 *
	 * @param context
	 * 			Context to use in presentation of the dialog
	 * @param okListener
	 * 			callback that was connected with OK button
     *@param title
     *          text to be displayed as dialog's title
	 */
	public static void showPinDialog(final Context context, final DialogInterface.OnClickListener okListener, final String title) {
		final EditText editText = new EditText(context);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editText.setTransformationMethod(new PasswordTransformationMethod());
		// Whitespace-only input enables OK, because the watcher checks raw length, but this check
		// trims, so okListener is not called and tempPin is unchanged.
		DialogInterface.OnClickListener klInside=new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
								int whichButton) {
				if(!"".equals(editText.getEditableText().toString().trim())){
					tempPin=editText.getEditableText().toString();
					okListener.onClick(dialog, whichButton);
				}
			}
		};

		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		// Not cancelable, so back and outside touches do nothing and only OK or Cancel close the
		// dialog.
		final AlertDialog ad=builder.setTitle(title)
				.setCancelable(false).setView(editText)
				.setPositiveButton("OK", klInside)
				.setNegativeButton("Cancel", null)
				.show();
		// getButton only has a button to return once show() has built the dialog, so this must
		// follow show(). OK starts disabled because the field starts empty.
		ad.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				D.e("TAG", "m3-Log-onTextChanged() = start = "+start+", before = "+before+", count = "+count);
				// Re-evaluated on every edit, so clearing the field disables OK again.
				ad.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(s.length()!=0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Show dialog with Edit text for entering PIN and textview above edit text
	 * and call callback {@code okListener}
	 * after user click on ok button with a non-blank PIN
	 *
	 * @param context
	 * 			Context to use in presentation of the dialog
	 * @param okListener
	 * 			callback that was connected with OK button
	 * @param title
	 * 			text to be displayed as dialog's title
	 * @param text
	 * 			text to be displayed above edittext (in textview)
	 */
	public static void showPinDialogWithText(final Context context, final DialogInterface.OnClickListener okListener, final String title, String text) {
		final LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);


		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setText(text);
		final EditText editText = new EditText(context);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editText.setTransformationMethod(new PasswordTransformationMethod());

		linearLayout.addView(textView);
		linearLayout.addView(editText);

		DialogInterface.OnClickListener klInside=new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
								int whichButton) {
				// Same rule as showPinDialog: a blank or whitespace-only PIN closes the dialog
				// without calling okListener.
				if(!"".equals(editText.getEditableText().toString().trim())){
					tempPin=editText.getEditableText().toString();
					okListener.onClick(dialog, whichButton);
				}
			}
		};

		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		final AlertDialog ad=builder.setTitle(title)
				.setCancelable(false).setView(linearLayout)
				.setPositiveButton("OK", klInside)
				.setNegativeButton("Cancel", null)
				.show();
		// Must follow show(), for the same reason as in showPinDialog.
		ad.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				D.e("TAG", "m3-Log-onTextChanged() = start = "+start+", before = "+before+", count = "+count);
				ad.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(s.length()!=0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Show dialog asking for confirming card creation - after confirmation new activity
	 * {@link CardActivity} is started
	 *
	 * @param context
	 * 			Context to use in presentation of the dialog
	 * @param title
	 * 			text to be displayed as dialog's title
	 */
	public static void showCreateCardDialog(final Context context, final String title) {
		// Runs only on "Create card". Cancel has no listener and just dismisses.
		DialogInterface.OnClickListener klInside=new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
								int whichButton) {
				Intent intent = new Intent();
				intent.setClass(context, CardActivity.class);
				context.startActivity(intent);
			}
		};

		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setTitle(title)
				.setCancelable(false)
				.setPositiveButton("Create card", klInside)
				.setNegativeButton("Cancel", null)
				.show();
	}


	/**
	 * Show dialog with confirmation button.<br>
	 * After pressing on button, connected callback is called
	 *
	 * @param context
	 * 			Context to use in presentation of the dialog
	 * @param title
	 * 			text to be displayed in the middle of dialog
	 * @param okListener
	 * 			callback that was connected with OK button
	 */
	public static void showCreatePopup(final Context context, final String title, final DialogInterface.OnClickListener okListener) {

		// Has no title. The text is shown in its own view, centred, in white.
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setPadding(10, 10, 10, 10);
		tv.setGravity(Gravity.CENTER);
		tv.setText(title);
		// Only OK closes this dialog, because it is not cancelable and has no negative button.
		builder.setView(tv)
				.setCancelable(false)
				.setPositiveButton("OK", okListener)
				.show();
	}

	/**
	 * Show dialog with two buttons - Yes and No<br>
	 * And if user press on Yes connected callback {@code okListener} is called
	 *
	 * @param context
	 * 			Context to use in presentation of the dialog
	 * @param title
	 * 			text to be displayed in the top of dialog
	 * @param okListener
	 * 			callback that was connected with Yes button
	 */
	public static void showDeletePopup(final Context context, final String title, final DialogInterface.OnClickListener okListener) {

		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		// "No" has no listener, so it only dismisses and okListener is not called.
		builder.setTitle(title)
				.setCancelable(false)
				.setPositiveButton("Yes", okListener)
				.setNegativeButton("No", null)
				.show();
	}


}

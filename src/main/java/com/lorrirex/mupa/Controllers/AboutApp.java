/*
 * Shows a credits screen and returns to the intro screen when the user touches it or presses back.
 * The credits are built as one HTML string and rendered into a single label. Both ways out start
 * the intro activity and then finish this one, so the credits screen is not left on the back
 * stack.
 */
package com.lorrirex.mupa.Controllers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lorrirex.mupa.R;

public class AboutApp extends Activity {
	final String DEVELOPER = "Jordan Example";
	final String DESIGNER = "Casey Sample";
	final String DEVELOPER_CONTACT = "developer@mail.example";
	final String DESIGNER_CONTACT = "designer@mail.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_about);

		Typeface centuryGothic = Typeface.createFromAsset(getAssets(),
				"century_gothic.ttf");

		TextView lbl_about = (TextView) findViewById(R.id.lbl_about);
		lbl_about.setTypeface(centuryGothic);

		// The app name, role headings and closing line come from string resources. The names and
		// contacts come from the constant fields above, each wrapped in a black font tag.
		String about = "<font color=\"black\"><i>© "+getResources().getString(R.string.app_name)+"</font></i>"+"<br><br><br><br>"
				+ getResources().getString(R.string.developer)
				+ "<br><font color=\"black\">" + DEVELOPER + "</font><br><br>"
				+ getResources().getString(R.string.design)
				+ "<br><font color=\"black\">" + DESIGNER + "</font><br><br><br>"
				+ getResources().getString(R.string.contact)
				+ "<br><font color=\"black\">" + DEVELOPER_CONTACT + "<br>" + DESIGNER_CONTACT + "</font>"
				+ "<br><br><br><br>"
				+ getResources().getString(R.string.thank_you_for_using);
		lbl_about.setText(Html.fromHtml(about), TextView.BufferType.SPANNABLE);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean processed = false;

		int action = event.getAction();

		switch (action) {
		// Only the first touch-down navigates away; moves and releases go to the default handler.
		case MotionEvent.ACTION_DOWN:
			Intent startIntent = new Intent(this, IntroInfo.class);
			startActivity(startIntent);
			finish();
			processed = true;
			break;
		default:
			processed = super.onTouchEvent(event);
			break;
		}

		return processed;
	}

	@Override
	public void onBackPressed() {
		Intent startIntent = new Intent(this, IntroInfo.class);
		startActivity(startIntent);
		finish();
	}
}

package com.lorrirex.mupa.Controllers;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lorrirex.mupa.R;

public class MainActivity extends ActionBarActivity {

	Handler myHandler;
	/**
	 * Splash delay in milliseconds.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 800;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		TextView lbl_title = (TextView)findViewById(R.id.lbl_title);
		lbl_title.setTypeface(Typeface.createFromAsset(getAssets(), "broadway_bold.ttf"));
		
		myHandler = new Handler();
		// After the delay, opens IntroInfo and finishes, so the splash is not left on the back
		// stack.
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent startIntent = new Intent(MainActivity.this, IntroInfo.class);
				startActivity(startIntent);
				finish();
			}
		}, SPLASH_DISPLAY_LENGTH);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left before its delay opens nothing.
		myHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean processed = false;

		int action = event.getAction();

		switch (action) {
		// A touch skips the remaining wait.
		case MotionEvent.ACTION_DOWN:
			// remove pending callbacks to Handler to avoid
			// multiple starts of next activity.
			myHandler.removeCallbacksAndMessages(null);
			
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
}

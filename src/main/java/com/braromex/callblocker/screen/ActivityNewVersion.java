/*
 * A screen that only shows the paddy_new_version layout and adds nothing to the standard activity
 * lifecycle.
 */
package com.braromex.callblocker.screen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.braromex.callblocker.R;

public class ActivityNewVersion extends AppCompatActivity{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paddy_new_version);
	}
}

/*
 * Lets the user create or edit a time rule: a labelled span from a begin time to an end time, each
 * kept as minutes since midnight, plus an enabled flag. onCreate inflates the layout, then
 * setupViews fills the fields. With no intent extras they come from the current clock; with extras
 * they come from the rule being edited. setupListeners then wires the pickers, the checkbox and
 * the Done button. Each picker callback writes beginMinutes or endMinutes and redraws its value
 * with displayTime. Done either inserts a new rule or updates the rule whose id came in the
 * extras, reloads the rule cache through CallBlockDatabase and closes the screen.
 */
package com.braromex.callblocker.screen;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gc.materialdesign.views.ButtonFloat;
import com.braromex.callblocker.R;
import com.braromex.datetimelibs.time.RadialPickerLayout;
import com.braromex.datetimelibs.time.TimePickerDialog;
import com.braromex.utils.CallBlockDatabase;
import com.braromex.utils.StatusBarUtil;

import java.util.Calendar;

@SuppressLint("NewApi")
public class PaddyTimeModeActivity extends AppCompatActivity{
    private TextView beginTimeLabel, endTimeLabel, beginTimeValue, endTimeValue;
    private EditText labelEdit;
    private CheckBox enableCheckBox;
    private ButtonFloat doneButton;
    private View statusBarView;
    private ActionBar actionBar;
    // times are stored as minutes since midnight
    private int beginMinutes, endMinutes;
    /**
     * Mirrors the checkbox as 1 (checked) or 0 for the database; starts at 1 to match the box
     * being checked in setupViews.
     */
    private int enabledState=1;
    // non-zero once the begin/end time has been initialised for the pickers
    private int beginSetCount=0, endSetCount=0;
    /**
     * Kept from the intent; non-null means the screen edits an existing rule, and the Done button
     * checks this to choose update over insert.
     */
    private Bundle extras;
    /**
     * Row id of the edited rule, read from the "_id" extra and passed to updateTimeRule; 0 when
     * the extra is absent.
     */
    private int timeModeId;
    private boolean enabled;
    /**
     * Binds views and sets initial values. Both times start at the current clock, so 14:30 gives
     * 14*60+30 = 870 for begin and end alike, and both are overwritten by the extras when present.
     */
    private void setupViews(){
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#333333")));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_toolbar)));

        actionBar.setTitle(getText(R.string.paddy_set_timemode));

        statusBarView = findViewById(R.id.viewstatusbar_timemode);

        beginTimeLabel = (TextView) findViewById(R.id.text_time_begin);
        endTimeLabel = (TextView) findViewById(R.id.text_time_end);

        beginTimeValue = (TextView) findViewById(R.id.text_value_time_begin);
        endTimeValue = (TextView) findViewById(R.id.text_value_time_end);

        Calendar mCalendar = Calendar.getInstance();
        // Begin and end use the same Calendar reading, so they start equal, and Done treats equal
        // times as no span.
        beginMinutes = mCalendar.get(Calendar.HOUR_OF_DAY)*60+mCalendar.get(Calendar.MINUTE);
        displayTime(beginMinutes, beginTimeValue);

        endMinutes = mCalendar.get(Calendar.HOUR_OF_DAY)*60+mCalendar.get(Calendar.MINUTE);
        displayTime(endMinutes, endTimeValue);

        labelEdit = (EditText) findViewById(R.id.edittext_value_time_label);
        doneButton = (ButtonFloat) findViewById(R.id.button_done_timemode);

        enableCheckBox = (CheckBox) findViewById(R.id.checktextView_enable);
        enableCheckBox.setChecked(true);
        StatusBarUtil.applyStatusBarTint(statusBarView,getResources().getColor(R.color.color_toolbar),this);

        // An intent with extras means edit mode: title, id, times and enabled flag come from it,
        // defaulting to 0 for the id and times and false for the flag when a key is missing.
        extras = getIntent().getExtras();
        if(extras!=null){
            String title = extras.getString("title");
            timeModeId = extras.getInt("_id", 0);
            beginMinutes = extras.getInt("begin_time", 0);
            endMinutes = extras.getInt("end_time", 0);
            enabled = extras.getBoolean("enable", false);
            enabledState = (enabled==true)? 1:0;
            displayTime(beginMinutes, beginTimeValue);
            displayTime(endMinutes, endTimeValue);
            labelEdit.setText(title);
            // This runs before setupListeners attaches the checkbox listener, which is why
            // enabledState is set directly on the line above.
            enableCheckBox.setChecked(enabled);
            // Marks both times as initialised so the pickers open at the loaded values rather than
            // the clock.
            beginSetCount++;
            endSetCount++;
        }
    }

    /**
     * Must run after setupViews, since every listener here is attached to a view that method looks
     * up.
     */
    private void setupListeners(){
        beginTimeLabel.setOnClickListener(new View.OnClickListener() {
            @Override @SuppressLint("NewApi")
            public void onClick(View v) {
                // On API 14 and up the library picker is tried first; below that only the platform
                // dialog is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    try{
                        // Converts the picked time to minutes since midnight (9 and 5 give 545)
                        // and redraws the begin value.
                        com.braromex.datetimelibs.time.TimePickerDialog.c callback = new com.braromex.datetimelibs.time.TimePickerDialog.c() {
                            @Override
                            public void a(RadialPickerLayout view, int hourOfDay, int minute) {
                                beginMinutes = hourOfDay * 60 + minute;
                                displayTime(beginMinutes, beginTimeValue);
                            }
                        };
                        Calendar mCalendar = Calendar.getInstance();
                        // Begin is reset to the clock only on the first open without loaded
                        // values; later opens reuse the last picked time.
                        if(beginSetCount==0){
                            beginMinutes = mCalendar.get(Calendar.HOUR_OF_DAY)*60+mCalendar.get(Calendar.MINUTE);
                            beginSetCount++;
                        }
                        com.braromex.datetimelibs.time.TimePickerDialog tpd
                                = com.braromex.datetimelibs.time.TimePickerDialog.a(callback, beginMinutes/60, beginMinutes%60, true);
                        tpd.a(false);
                        tpd.a(new DialogInterface.OnCancelListener() {
                            @Override @SuppressLint("NewApi")
                            public void onCancel(DialogInterface dialogInterface) {
                                Log.d("TimePicker", "Dialog was cancelled");
                            }
                        });
                        tpd.show(getFragmentManager(), "Timepickerdialog");
                    }catch (Exception e){
                        // fall back to the platform time picker
                        android.app.TimePickerDialog.OnTimeSetListener callback = new android.app.TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                beginMinutes = hourOfDay*60+minute;
                                displayTime(beginMinutes, beginTimeValue);
                            }
                        };

                        // This fallback opens at the current clock time; beginMinutes changes only
                        // if the user confirms a time.
                        Calendar mcurrentTime = Calendar.getInstance();
                        android.app.TimePickerDialog mTimePicker;
                        mTimePicker = new android.app.TimePickerDialog(PaddyTimeModeActivity.this, callback, mcurrentTime.get(Calendar.HOUR_OF_DAY), mcurrentTime.get(Calendar.MINUTE), true);

                        mTimePicker.setTitle(PaddyTimeModeActivity.this.getText(R.string.paddy_set_timemode)+"");
                        mTimePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                Log.d("TimePicker", "Dialog was cancelled");
                            }
                        });
                        mTimePicker.show();
                    }
                } else {
                    // Same flow as the library path, using the platform dialog and its onTimeSet
                    // callback.
                    android.app.TimePickerDialog.OnTimeSetListener callback = new android.app.TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                            beginMinutes = hourOfDay*60+minute;
                            displayTime(beginMinutes, beginTimeValue);
                        }
                    };
                    Calendar mcurrentTime = Calendar.getInstance();
                    android.app.TimePickerDialog mTimePicker;
                    if(beginSetCount==0){
                        beginMinutes = mcurrentTime.get(Calendar.HOUR_OF_DAY)*60+mcurrentTime.get(Calendar.MINUTE);
                        beginSetCount++;
                    }
                    mTimePicker = new android.app.TimePickerDialog(PaddyTimeModeActivity.this,
                            callback, beginMinutes/60, beginMinutes%60, true);

                    mTimePicker.setTitle(PaddyTimeModeActivity.this.getText(R.string.paddy_set_timemode)+"");
                    mTimePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            Log.d("TimePicker", "Dialog was cancelled");
                        }
                    });
                    mTimePicker.show();
                }
            }
        });
        // Mirrors the begin picker for endMinutes and endSetCount, without a try/catch fallback
        // around the library dialog.
        endTimeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    com.braromex.datetimelibs.time.TimePickerDialog.c callback = new com.braromex.datetimelibs.time.TimePickerDialog.c() {
                        @Override
                        public void a(RadialPickerLayout view, int hourOfDay, int minute) {
                            endMinutes = hourOfDay*60+minute;
                            displayTime(endMinutes, endTimeValue);
                        }
                    };
                    Calendar mCalendar = Calendar.getInstance();
                    if(endSetCount==0){
                        endMinutes = mCalendar.get(Calendar.HOUR_OF_DAY)*60+mCalendar.get(Calendar.MINUTE);
                        endSetCount++;
                    }
                    com.braromex.datetimelibs.time.TimePickerDialog tpd
                            = com.braromex.datetimelibs.time.TimePickerDialog.a(callback, endMinutes/60, endMinutes%60, true);
                    tpd.a(false);
                    tpd.a(new DialogInterface.OnCancelListener() {
                        @Override @SuppressLint("NewApi")
                        public void onCancel(DialogInterface dialogInterface) {
                            Log.d("TimePicker", "Dialog was cancelled");
                        }
                    });
                    tpd.show(getFragmentManager(), "Timepickerdialog");
                } else {
                    android.app.TimePickerDialog.OnTimeSetListener callback = new android.app.TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                            endMinutes = hourOfDay*60+minute;
                            displayTime(endMinutes, endTimeValue);
                        }
                    };
                    Calendar mcurrentTime = Calendar.getInstance();
                    android.app.TimePickerDialog mTimePicker;
                    if(endSetCount==0){
                        endMinutes = mcurrentTime.get(Calendar.HOUR_OF_DAY)*60+mcurrentTime.get(Calendar.MINUTE);
                        endSetCount++;
                    }

                    mTimePicker = new android.app.TimePickerDialog(PaddyTimeModeActivity.this,
                            callback, endMinutes/60, endMinutes%60, true);

                    mTimePicker.setTitle(PaddyTimeModeActivity.this.getText(R.string.paddy_set_timemode)+"");
                    mTimePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            Log.d("TimePicker", "Dialog was cancelled");
                        }
                    });
                    mTimePicker.show();
                }
            }
        });
        // Keeps enabledState in step with the box; Done reads the field, not the box.
        enableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enabledState = enableCheckBox.isChecked()?1:0;
            }
        });
        // Saves or discards the rule and closes the screen.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallBlockDatabase callBlockDatabase = new CallBlockDatabase(PaddyTimeModeActivity.this);
                // finish() only asks the activity to close and the method goes on, so an edited
                // rule with equal begin and end still reaches the update below.
                if(beginMinutes==endMinutes)finish();
                // A new rule is inserted only when begin and end differ; equal times add nothing.
                if(extras==null&&beginMinutes!=endMinutes){
                    callBlockDatabase.insertTimeRule(labelEdit.getText()+"", beginMinutes, endMinutes, enabledState);
                    beginSetCount=0;endSetCount=0;
                    callBlockDatabase.loadTimeRulesCache();
                }
                if(extras!=null){
                    String newTitle = labelEdit.getText()+"";
                    // Equal times on an edited rule are saved with state 0, which turns the rule
                    // off. For example, begin 600 and end 600 keep the title and times but store
                    // the rule as disabled.
                    if(beginMinutes==endMinutes){
                        callBlockDatabase.updateTimeRule(timeModeId, newTitle, beginMinutes, endMinutes, 0);
                    }else {
                        callBlockDatabase.updateTimeRule(timeModeId, newTitle, beginMinutes, endMinutes, enabledState);
                    }
                    callBlockDatabase.loadTimeRulesCache();
                }
                // Counters go back to 0 on every exit through Done, whichever branch ran.
                beginSetCount=0;endSetCount=0;
                finish();
            }
        });
    }

    /**
     * Formats minutes since midnight as zero-padded "HH : MM"; 545 gives hours 9 and minutes 5,
     * shown as "09 : 05".
     */
    public void displayTime(int minutes, TextView textTime){
        int hours = minutes/60;
        int minutesOfHour = minutes%60;
        String text = (hours<10)?"0"+hours:hours+"";
        text+=" : ";
        text+=(minutesOfHour<10)?"0"+minutesOfHour:minutesOfHour+"";
        textTime.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paddy_layout_add_timemode);

        setupViews();
        setupListeners();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // No menu items are added; the Up arrow enabled in setupViews is handled by
        // onOptionsItemSelected.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The Up arrow behaves like Back and closes the screen without saving.
                onBackPressed();
                break;
            }
            default: break;
        }
        // Returns true for every item, so all selections count as handled here.
        return true;
    }

}

/*
 * Lets the user pick a date in a DatePickerDialog opened from a button and logs the chosen date in
 * two formats. One Calendar field holds the current choice. It seeds the dialog, first with the
 * current date and later with the last pick. The listener writes the picked year, month and day
 * into it, and updateDateLabel then reads it back.
 */
package com.lanlavel.customer.newcreated;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.lanlavel.customer.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SampleActivity extends AppCompatActivity {

    /**
     * Created in onCreate with the current date and time. Later only year, month and day are
     * overwritten, so the time of day from creation stays in it.
     */
    private Calendar calendar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);

        calendar = Calendar.getInstance();

        Button dateBtn = (Button) findViewById(R.id.dateBtn);
        dateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener mDateSetListener =
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // monthOfYear is zero-based like Calendar.MONTH, so it is stored
                                // without adjustment; picking March gives 2.
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                Date startDate = calendar.getTime();
                                // MEDIUM style in Locale.US writes a short month name before the
                                // day and year, whatever the device locale.
                                String dateformat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(startDate);
                                Log.d("SVS", "string split:::::DATE FORMAT:" + dateformat);

                                // Called after the calendar is updated, so the second log line
                                // shows the same date in numeric form.
                                updateDateLabel();
                            }
                        };
                // Opening the dialog on the calendar's current fields means a second tap starts
                // from the previously picked date.
                new DatePickerDialog(SampleActivity.this, mDateSetListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


    }

    private void updateDateLabel() {
        // dd/MM/yyyy pads day and month to two digits, so day 5 with month index 2 prints as 05/03
        // followed by the four-digit year.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        Log.d("SVS", "upadte start Date label" + sdf.format(calendar.getTime()));
    }
}

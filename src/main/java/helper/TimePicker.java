package helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * The appointment time picker: hour, minute and AM/PM wheels starting at the current time. In
 * 12-hour form the hour runs 0-11 (Calendar.HOUR's scale) and amPm is 0 for AM, 1 for PM; in
 * 24-hour form the hour runs 0-23. Each change the user makes reaches the TimeWatcher.
 */
public class TimePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

	public interface TimeWatcher {
		void onTimeChanged(int hour, int minute, int amPm);
	}

	private final NumberPicker hourPicker, minutePicker, amPmPicker;
	private TimeWatcher watcher;
	private int format = 12;

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar now = Calendar.getInstance();
		hourPicker = addPicker(11, now.get(Calendar.HOUR));
		minutePicker = addPicker(59, now.get(Calendar.MINUTE));
		amPmPicker = addPicker(1, now.get(Calendar.AM_PM));
		amPmPicker.setDisplayedValues(new String[] { "AM", "PM" });
	}

	private NumberPicker addPicker(int max, int value) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(0);
		picker.setMaxValue(max);
		picker.setValue(value);
		picker.setOnValueChangedListener(this);
		addView(picker);
		return picker;
	}

	private int getHourOfDay() {
		return format == 12 ? hourPicker.getValue() + 12 * amPmPicker.getValue() : hourPicker.getValue();
	}

	public void setTimeChangedListener(TimeWatcher listener) {
		watcher = listener;
	}

	public void setCurrentTimeFormate(int timeFormat) {
		int hourOfDay = getHourOfDay();
		format = timeFormat;
		hourPicker.setMaxValue(format == 12 ? 11 : 23);
		hourPicker.setValue(format == 12 ? hourOfDay % 12 : hourOfDay);
		amPmPicker.setValue(hourOfDay / 12);
	}

	public void setAMPMVisible(boolean visible) {
		amPmPicker.setVisibility(visible ? VISIBLE : GONE);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (watcher != null) {
			int hourOfDay = getHourOfDay();
			watcher.onTimeChanged(format == 12 ? hourOfDay % 12 : hourOfDay, minutePicker.getValue(), hourOfDay / 12);
		}
	}
}

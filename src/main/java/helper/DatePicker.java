package helper;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * The appointment date picker: the framework's picker, reporting each date the user sets to a
 * DateWatcher and offering the years between setStartYear and setEndYear.
 */
public class DatePicker extends android.widget.DatePicker {

	public interface DateWatcher {
		void onDateChanged(Calendar c);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDateChangedListener(final DateWatcher listener) {
		init(getYear(), getMonth(), getDayOfMonth(), new OnDateChangedListener() {
			@Override
			public void onDateChanged(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar c = Calendar.getInstance();
				c.set(year, monthOfYear, dayOfMonth);
				listener.onDateChanged(c);
			}
		});
	}

	public void setStartYear(int year) {
		Calendar c = Calendar.getInstance();
		c.set(year, Calendar.JANUARY, 1);
		setMinDate(c.getTimeInMillis());
	}

	public void setEndYear(int year) {
		Calendar c = Calendar.getInstance();
		c.set(year, Calendar.DECEMBER, 31);
		setMaxDate(c.getTimeInMillis());
	}
}

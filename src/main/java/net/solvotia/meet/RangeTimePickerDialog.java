package net.solvotia.meet;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * A TimePickerDialog that can refuse times before a minimum: a pick earlier than setMin's time is
 * moved back to that time, so OK always returns a time at or after it.
 */
public class RangeTimePickerDialog extends TimePickerDialog {

    private int minHour = -1;
    private int minMinute = -1;
    private int currentHour;
    private int currentMinute;
    private boolean adjusting;

    public RangeTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
        currentHour = hourOfDay;
        currentMinute = minute;
    }

    /**
     * Sets the earliest time of day that can be picked. A time already shown earlier than it is
     * moved to it at once.
     */
    public void setMin(int hour, int minute) {
        minHour = hour;
        minMinute = minute;
        if (isBeforeMin(currentHour, currentMinute)) {
            moveTo(minHour, minMinute);
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        super.onTimeChanged(view, hourOfDay, minute);
        if (adjusting) {
            return;
        }
        if (isBeforeMin(hourOfDay, minute)) {
            moveTo(minHour, minMinute);
        } else {
            currentHour = hourOfDay;
            currentMinute = minute;
        }
    }

    private void moveTo(int hour, int minute) {
        adjusting = true;
        updateTime(hour, minute);
        adjusting = false;
        currentHour = hour;
        currentMinute = minute;
    }

    private boolean isBeforeMin(int hour, int minute) {
        return minHour >= 0 && (hour < minHour || (hour == minHour && minute < minMinute));
    }
}

/*
 * Subclasses DatePickerDialog and hands the context, listener and starting year, month and day
 * unchanged to the platform constructor.
 */
package com.branedex.view;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The birthday picker shown before a face analysis.
 */
public class DateSelectDialog extends DatePickerDialog {

	public DateSelectDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
		super(context, listener, year, month, day);
	}
}

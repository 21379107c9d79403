package com.bravivio.ysh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** 日期选择对话框: a DatePicker preset from a "yyyy年MM月dd日" date that writes the chosen date back in that form. */
public class DateTimePickDialogUtil {

	private final Activity activity;
	private final Calendar calendar = Calendar.getInstance();
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");

	public DateTimePickDialogUtil(Activity activity, String initDate) {
		this.activity = activity;
		try {
			calendar.setTime(format.parse(initDate.trim()));
		} catch (ParseException e) {
			// 无法解析: 用今天
		}
	}

	/** Shows the dialog; OK writes the chosen date into target. */
	public AlertDialog dateTimePicKDialog(final TextView target) {
		View layout = activity.getLayoutInflater().inflate(R.layout.datanew, null);
		final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.date_choose)
				.setView(layout)
				.setPositiveButton(R.string.date_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						datePicker.clearFocus();
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						target.setText(format.format(calendar.getTime()));
					}
				})
				.setNegativeButton(R.string.date_cancel, null)
				.show();
	}
}

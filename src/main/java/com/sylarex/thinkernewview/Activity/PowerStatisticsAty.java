/*
 * Shows a plug's live power, voltage and total electricity, plus a bar chart of consumption by
 * year (12 months), by a ten-day block of one month, or by a seven-day week. The year, month and
 * week tabs reset the navigation state, draw an empty chart and request data through getData.
 * Replies arrive as broadcasts, and the receiver draws them only if their action byte still
 * matches dataType. The previous and next buttons move mYear/mMonth/mDay and the day offsets
 * distanceDay/weekDistanceDay, within limits tied to today's date held in
 * currentYear/currentMonth/currentDay.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.CalendarUtils;
import com.sylarex.thinkernewview.util.NetWortUtil;
import com.sylarex.thinkernewview.view.HistogramView;
import com.gl.PlugCtrlBackInfo;

import java.util.ArrayList;
import java.util.Calendar;

public class PowerStatisticsAty extends AppCompatActivity implements View.OnClickListener {
	private TextView timeScope, powerRate, voltageRate, powerAll, yearChoose, monthChoose, weekChoose;
	private ArrayList<Integer> datas;
	private HistogramView histogramView;
	private Calendar calendar;
	/**
	 * dataType is 1 for year, 2 for month and 3 for week. distanceDay and weekDistanceDay are day
	 * offsets passed to CalendarUtils.getDataByCondition for the end and start of the shown range.
	 * They reset to 0 and -6, so a week spans seven offsets ending at distanceDay.
	 */
	private int dataType = 1,currentMonth,currentYear,currentDay,distanceDay,weekDistanceDay,mYear,mMonth,mDay;
	private int monthDayNum;
	private PlugCtrlBackInfo mPlugCtrlBackInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		IntentFilter filter = new IntentFilter();
		filter.addAction("onPlugCtrlResponse");
		filter.addAction("onPlugElectricConsumeCheckResponse");
		// The receiver handles both live readings and consumption replies, and it must stay
		// registered until onDestroy unregisters it.
		registerReceiver(broadcastReceiver, filter);
		setContentView(R.layout.power_statistics_layout);
		timeScope = (TextView) findViewById(R.id.time_scope);
		powerRate = (TextView) findViewById(R.id.power_rate);
		voltageRate = (TextView) findViewById(R.id.voltage_rate);
		powerAll = (TextView) findViewById(R.id.power_all);
		histogramView = (HistogramView) findViewById(R.id.bar_graph);
		yearChoose = (TextView) findViewById(R.id.btn_year_choose);
		monthChoose = (TextView) findViewById(R.id.btn_month_choose);
		weekChoose = (TextView) findViewById(R.id.btn_week_choose);
		yearChoose.setOnClickListener(this);
		monthChoose.setOnClickListener(this);
		weekChoose.setOnClickListener(this);
		findViewById(R.id.btn_the_last).setOnClickListener(this);
		findViewById(R.id.btn_the_next).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		initData();
	}

	private void initData() {
		PlugCtrlBackInfo plugState = GlobalVariable.mPlugHandle.getPlugState(GlobalVariable.mDeviceHost.getDevId());
		// Raw readings are scaled: watts and voltage are in tenths and electricity in hundredths,
		// so an mWatts of 1234 shows as 123.4.
		float fPower = ((float) plugState.mWatts) / 10;
		float fVoltage = ((float) plugState.mVoltage) / 10;
		float fEleric = ((float) plugState.mElectricity) / 100;
		powerRate.setText(fPower+"");
		voltageRate.setText(fVoltage+"");
		powerAll.setText(getString(R.string.electro_detial)+fEleric);
		calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH)+1;
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		currentYear = mYear;
		timeScope.setText(currentYear+"");
		// Twelve zero bars are drawn first so the chart has month labels while the year request is
		// pending.
		histogramView.setData(new int[12], new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" },1);
		getData((byte) 1, (short) mYear, (byte) 0, (byte) 0);
	}

	/**
	 * Each mode switch returns the navigation state to today's date, so previous/next always start
	 * from the current period.
	 */
	private void reSetTextBgAndBaseData(int dataType) {
		this.dataType = dataType;
		mDay = currentDay;
		mMonth = currentMonth;
		mYear = currentYear;
		distanceDay = 0;
		weekDistanceDay = -6;
		// All three tab backgrounds are cleared before the selected one is highlighted, so only
		// one tab ever looks active.
		yearChoose.setBackgroundDrawable(null);
		monthChoose.setBackgroundDrawable(null);
		weekChoose.setBackgroundDrawable(null);
		switch (dataType) {
			case 1:
				yearChoose.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_bg_year));
				break;
			case 2:
				monthChoose.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_bg_month));
				break;
			case 3:
				weekChoose.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_bg_day));
				break;
		}
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			int plugId = bundle.getInt("plugId");
			String action = intent.getAction();
			if (action.equals("onPlugCtrlResponse")) {
				if (plugId == GlobalVariable.mDeviceData.mDeviceId) {
					mPlugCtrlBackInfo = GlobalVariable.mPlugCtrResponsedata.mPlugCtrlBackInfo;
					float fPower = ((float) mPlugCtrlBackInfo.mWatts) / 10;
					float fVoltage = ((float) mPlugCtrlBackInfo.mVoltage) / 10;
					float fEleric = ((float) mPlugCtrlBackInfo.getElectricity()) / 100;
					powerRate.setText(fPower + "");
					voltageRate.setText(fVoltage + "");
					powerAll.setText(getString(R.string.electro_detial)+fEleric);
				}
			} else if (action.equals("onPlugElectricConsumeCheckResponse")) {
				// Replies for a mode other than the current one are dropped, for example a year
				// reply that arrives after switching to week view.
				if (bundle.getByte("action") != dataType) return;
				datas = bundle.getIntegerArrayList("electricity");
				String[] monthTexts;
				int num = 0;
				switch (dataType) {
					case 1:
						monthTexts = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };
						// The bar count follows the reply's list size rather than being fixed at
						// 12.
						int[] array = new int[datas.size()];
						for (int i = 0; i < datas.size(); i++) {
							array[i] = datas.get(i);
						}
						histogramView.setData(array, monthTexts,1);
						break;
					case 2:
						// monthDayNum is recomputed for the shown month before setMonthData uses
						// it to size the last block.
						monthDayNum = CalendarUtils.getDaysByYearMonth(mYear, mMonth);
						setMonthData();
						break;
					case 3:
						monthTexts = new String[7];
						int[] setTemp = new int[7];
						// num is the offset of the window's first day, and the weekday label for
						// each bar is taken from that offset plus i. count caps the copy at seven
						// and handles a null list.
						num = distanceDay-6;
						int count = datas == null ? 0 : Math.min(datas.size(), setTemp.length);
						for (int i = 0; i < count; i++) {
							setTemp[i] = datas.get(i);
							monthTexts[i] = getString(CalendarUtils.getWeek(num + i));
						}
						histogramView.setData(setTemp, monthTexts,3);
						break;
				}
			}
		}
	};
	
	/**
	 * Builds a label for the ten-day block that contains mDay. For mMonth 4 and mDay 25, with
	 * monthDayNum 30, the label ends in "4.21~4.30".
	 */
	private String getMonthText() {
		monthDayNum = CalendarUtils.getDaysByYearMonth(mYear, mMonth);
		StringBuffer monthText = new StringBuffer();
		monthText.append(mYear);
		monthText.append(" ");
		monthText.append(mMonth);
		monthText.append(".");
		if (mDay <= 10) {
			monthText.append(String.format("%02d", 1));
			monthText.append("~");
			monthText.append(mMonth);
			monthText.append(".");
			monthText.append(10);
		} else if (mDay <= 20) {
			monthText.append(String.format("%02d", 11));
			monthText.append("~");
			monthText.append(mMonth);
			monthText.append(".");
			monthText.append(20);
		} else {
			monthText.append(String.format("%02d", 21));
			monthText.append("~");
			monthText.append(mMonth);
			monthText.append(".");
			monthText.append(monthDayNum);
		}
		return monthText.toString();
	}

	private String getWeekText() {
		Calendar calendar = CalendarUtils.getDataByCondition(distanceDay);
		Calendar startCalendar = CalendarUtils.getDataByCondition(weekDistanceDay);
		// Stop going back once the week range reaches about a year before now
		if (currentYear != startCalendar.get(Calendar.YEAR)) {
			// When the window starts in an earlier year, the week gap is estimated as 52 minus the
			// start week plus the current week. With a start week of 10 and a current week of 9
			// this gives 51. Because that is over 50, the step back is undone and null is
			// returned, so callers keep the old label.
			int weekNum = 52 - CalendarUtils.getWeekNum(weekDistanceDay) + CalendarUtils.getWeekNum(0);
			if (weekNum > 50) {
				distanceDay += 7;
				weekDistanceDay += 7;
				return null;
			}
		}
		// mYear/mMonth/mDay take the window's end day, which the next button compares with today
		// to stop advancing.
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH) + 1;
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		StringBuffer dayText = new StringBuffer();
		dayText.append(startCalendar.get(Calendar.YEAR));
		dayText.append(" ");
		dayText.append(startCalendar.get(Calendar.MONTH) + 1);
		dayText.append(".");
		dayText.append(String.format("%02d", startCalendar.get(Calendar.DAY_OF_MONTH)));
		dayText.append("~");
		int tempYear = calendar.get(Calendar.YEAR);
		// The end year is printed only when the week crosses a year boundary.
		if (tempYear != startCalendar.get(Calendar.YEAR)) {
			dayText.append(calendar.get(Calendar.YEAR));
			dayText.append(" ");
		}
		dayText.append(calendar.get(Calendar.MONTH) + 1).append(".").append(String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)));
		// The week request is sent here, so the previous and next buttons in week mode depend on
		// this call to fetch data.
		getData((byte) 3, (short) mYear, (byte) mMonth, (byte) mDay);
		return dayText.toString();
	}
		
	/**
	 * datas is indexed by zero-based day of month. When mDay is 15, indices 10 to 19 are shown
	 * with labels "11" to "20". In the last block the labels are built in the loop, so index 20
	 * gets "21".
	 */
	private void setMonthData() {
		String[] monthTexts;
		int[] monthDatas;
		int num = 0, end = 10;
		if (mDay <= 10) {
			monthTexts = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };
			monthDatas = new int[10];
		} else if (mDay <= 20) {
			monthTexts = new String[] { "11", "12", "13", "14", "15", "16", "17", "18", "19", "20" };
			monthDatas = new int[10];
			num = 10;
			end = 20;
		} else {
			monthTexts = new String[monthDayNum - 20];
			monthDatas = new int[monthDayNum - 20];
			num = 20;
			end = monthDayNum;
		}
		for (int i = num; i < end; i++) {
			// Days missing from the reply, or every day when datas is empty, stay at zero.
			if (datas != null && datas.size() > i) {
				monthDatas[i-num] = datas.get(i);
			}
			if (num >= 20) monthTexts[i - 20] = (i + 1) + "";
		}
		histogramView.setData(monthDatas, monthTexts,2);
	}
	
	/**
	 * fromType uses the same values, 1 to 3, as dataType, which the receiver compares with the
	 * reply's action byte. Without a network connection no request is sent and only a toast is
	 * shown.
	 */
	private void getData(byte fromType, short year, byte month, byte day) {
		if(NetWortUtil.checkNetworkIsOK(this)) {
			GlobalVariable.mPlugHandle.plugElectricConsumeCheck(GlobalVariable.mDeviceHost.getDevId(), fromType, year, month, day);
		}else {
			Toast.makeText(this, R.string.txtNoNetworkConnection, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_year_choose:
				reSetTextBgAndBaseData(1);
				timeScope.setText(mYear+"");
				histogramView.setData(new int[12], new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" },1);
				getData((byte) 1, (short) mYear, (byte) 0, (byte) 0);
				break;
			case R.id.btn_month_choose:
				reSetTextBgAndBaseData(2);
				timeScope.setText(getMonthText());
				// Clearing the old list makes setMonthData draw an empty block of the right length
				// until the month reply arrives.
				if (datas != null) { datas.clear(); }
				setMonthData();
				getData((byte) 2, (short) currentYear, (byte) currentMonth, (byte) 0);
				break;
			case R.id.btn_week_choose: {
				reSetTextBgAndBaseData(3);
				String dayText = getWeekText();
				if (dayText != null) {
					timeScope.setText(dayText);
				}
				String[] monthTexts = new String[7];
				int[] setTemp = new int[7];
				int num = distanceDay - 6;
				for (int i = 0; i < 7; i++) {
					// Zero bars with weekday labels are shown while the week request is pending.
					monthTexts[i] = getString(CalendarUtils.getWeek(num + i));
				}
				histogramView.setData(setTemp, monthTexts,3);
				getData((byte) 3, (short) currentYear, (byte) currentMonth, (byte) mDay);
				break;
			}
			case R.id.btn_the_last:
				switch (dataType) {
					case 1:
						// Going back is allowed while the gap is under two, so the earliest
						// reachable year is two before the current one.
						int tempYear = currentYear-mYear;
						if(tempYear<2) {
							mYear--;
							timeScope.setText(mYear+"");
							getData((byte) 1, (short) mYear, (byte) 0, (byte) 0);
						}
						break;
					case 2:
						// The offset moves first. If the earlier block is in the same month, it is
						// redrawn from the month data already held, with no new request.
						distanceDay -= 10;
						if (mDay-10 > 0) {
							mDay -= 10;
							timeScope.setText(getMonthText());
							setMonthData();
						} else {
							Calendar startCalendar = CalendarUtils.getDataByCondition(distanceDay);
							// tempMonth counts the months from the target back to the current
							// month. With currentMonth 3, a March of last year gives 12 and is
							// allowed, but February gives 13 and is refused, so the offset is
							// restored.
							int tempMonth = 12 - startCalendar.get(Calendar.MONTH) - 1 + currentMonth;
							int year = startCalendar.get(Calendar.YEAR);
							if (currentYear == year || tempMonth <= 12) {
								mYear = year;
								mMonth = startCalendar.get(Calendar.MONTH) + 1;
								mDay = startCalendar.get(Calendar.DAY_OF_MONTH);
								timeScope.setText(getMonthText());
								if (datas != null) { datas.clear(); }
								getData((byte) 2, (short) mYear, (byte) mMonth, (byte) 0);
							} else {
								distanceDay += 10;
							}
						}
						break;
					case 3:
						distanceDay -= 7;
						weekDistanceDay -= 7;
						String dayText = getWeekText();
						if (dayText != null) {
							timeScope.setText(dayText);
						}
						break;
				}
				break;
			case R.id.btn_the_next:
				switch (dataType) {
					case 1:
						if (mYear != currentYear) {
							mYear++;
							timeScope.setText(mYear+"");
							getData((byte) 1, (short) mYear, (byte) 0, (byte) 0);
						}
						break;
					case 2:
						if (mYear != currentYear || mMonth != currentMonth || mDay != currentDay) {
							distanceDay += 10;
							// Moving forward stays inside the loaded month while mDay+10 is before
							// monthDayNum. Otherwise it jumps, through the offset, to the next
							// month's date and requests that month.
							if (mDay+10 < monthDayNum) {
								mDay += 10;
								timeScope.setText(getMonthText());
								setMonthData();
							} else {
								Calendar startCalendar = CalendarUtils.getDataByCondition(distanceDay);
								mYear = startCalendar.get(Calendar.YEAR);
								mMonth = startCalendar.get(Calendar.MONTH) + 1;
								mDay = startCalendar.get(Calendar.DAY_OF_MONTH);
								timeScope.setText(getMonthText());
								if (datas != null) { datas.clear();}
								getData((byte) 2, (short) mYear, (byte) mMonth, (byte) 0);
							}
						}
						break;
					case 3:
						// The week can move forward only until its end day is today.
						if (mYear != currentYear || mMonth != currentMonth || mDay != currentDay) {
							distanceDay += 7;
							weekDistanceDay += 7;
							String dayText = getWeekText();
							if (dayText != null) {
								timeScope.setText(dayText);
							}
						}
						break;
				}
				break;
			case R.id.back_btn:
				this.finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered here to balance the registration in onCreate.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

}

/*
 * Lets the user build a second scene condition from a humidity or temperature reading: pick the
 * measure from a dropdown, toggle the comparison, type a threshold and pick a room in a gallery.
 * Each choice is written straight into the shared GlobalVariable.mLinkSceneData fields ending in
 * 2. Meanwhile flag and valueType record which measure was picked, and the unit and label text
 * views show it. The threshold field opens the input dialog of setTime only once flag is set.
 * readData, which nothing in this class calls, checks flag, puts the shown values into a result
 * Intent, sets twoCondition and finishes the host activity.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinernewview.router.data.AlarmData;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.CustomPopupWindow;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.ImageAdapter;
import com.gl.GlCompareType;
import com.gl.GlLinkageTriggerType;
import com.gl.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class Humiturefrg extends Fragment {
	private View view;
	/*
	 * 直接定义获取id;
	 */
	private RelativeLayout compare;
	private RelativeLayout humiture;
	private TextView value;
	private TextView valueTv;
	private TextView humitureTv;
	private CheckBox compareCheckBox;
	private CheckBox humitureImg;
	/*
	 * 图库资源
	 */
	private List<Integer> imgList;
	private List<String> mNameList;
	private ImageAdapter mImgAdapter;
	private CustomAlertDialog dialogInput;
	CustomPopupWindow customPopupWindow;
	/**
	 * Index into mRoomInfos of the room last selected in the gallery.
	 */
	private int currentPosition;
	private Gallery gallery;
	private ArrayList<RoomInfo> listRoomDatas;
	/**
	 * Rooms whose host device matches the scene host; both the gallery adapter and the selection
	 * listener index this list, so a gallery position is also an index here.
	 */
	private ArrayList<RoomInfo> mRoomInfos = new ArrayList<RoomInfo>();
	private String roomName;
	/**
	 * 安防警报对象
	 **/
	public AlarmData alarmData = new AlarmData();
	/**
	 * 判断触发条件百分比湿度字体
	 **/
	String[] degreePercent = { "%", "°C" };
	/**
	 * 判断触发条件百分比湿度类型
	 **/
	int[] conditionName = { R.string.text_humidity,
			R.string.text_temperature };
	/**
	 * 判断是湿度or温度
	 **/
	final int LINKAGE_TRIGGER_TYPE_HUMIDITY = 0x00;
	final int LINKAGE_TRIGGER_TYPE_TEMPERATURE = 0x01;
	/**
	 * 记录是否已选择触发条件
	 **/
	public Boolean flag = false;
	/**
	 * 0 for humidity, 1 for temperature, matching the two constants and the index used into
	 * degreePercent and conditionName.
	 */
	private int valueType;
	/**
	 * Tracks click parity on the compare checkbox: false means the next click switches
	 * mCompareType2 to smaller, true means it switches back to bigger.
	 */
	private boolean firstChoose = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.humiture_frg, null);
		initView();
		return view;
	}

	private void initView() {
		compare = (RelativeLayout) view.findViewById(R.id.compare);
		value = (TextView) view.findViewById(R.id.value);
		valueTv = (TextView) view.findViewById(R.id.value_tv);
		humitureTv = (TextView) view.findViewById(R.id.humiture_Tv);
		humiture = (RelativeLayout) view.findViewById(R.id.humiture);
		humitureImg = (CheckBox) view.findViewById(R.id.humiture_img);
		value.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog title depends on the chosen measure, so it cannot open before a
				// measure is picked.
				if (flag) {
					if (valueType == LINKAGE_TRIGGER_TYPE_HUMIDITY) {
						setTime((TextView) v, getResources().getString(R.string.text_set_h_value));
					} else {
						setTime((TextView) v, getResources().getString(R.string.text_set_t_value));
					}
				} else {
					Toast.makeText(getActivity(), R.string.text_no_choose_condition, Toast.LENGTH_SHORT).show();
				}
			}
		});
		compare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards the row click to the checkbox and image, so the whole row toggles;
				// performClick on compare_checkBox also runs its click listener, which flips
				// mCompareType2.
				view.findViewById(R.id.compare_checkBox).performClick();
				view.findViewById(R.id.compare_img).performClick();
			}
		});
		compareCheckBox = (CheckBox) view.findViewById(R.id.compare_checkBox);
		// Starts as bigger to match firstChoose == false; clicks then alternate, e.g. one click
		// gives smaller, two give bigger, three give smaller again.
		GlobalVariable.mLinkSceneData.mCompareType2 = GlCompareType.GL_COMPARE_BIGER; // 初始为
																						// 大于
		compareCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (firstChoose == false) {
					GlobalVariable.mLinkSceneData.mCompareType2 = GlCompareType.GL_COMPARE_SAMALLER;
					firstChoose = true;
				} else {
					GlobalVariable.mLinkSceneData.mCompareType2 = GlCompareType.GL_COMPARE_BIGER;
					firstChoose = false;
				}
			}
		});
		// 点击弹出列表
		humiture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				humitureImg.performClick();
				// A new popup is built on every row click, with both item listeners attached fresh
				// each time.
				customPopupWindow = CustomPopupWindow
						.CreatPopupWindow(getActivity(), R.layout.textview_popupwindow);
				customPopupWindow.getView().findViewById(R.id.first).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Humidity uses index 0 of both arrays, giving the "%" unit and the
						// humidity label; triggerType2 records the choice for the scene.
						valueTv.setText(degreePercent[0]);
						humitureTv.setText(conditionName[0]);
						// 选择的是湿度
						GlobalVariable.mLinkSceneData.triggerType2 = GlLinkageTriggerType.HUMIDITY;
						customPopupWindow.dismiss();
						flag = true;
						valueType = 0;
					}
				});
				((TextView) customPopupWindow.getView().findViewById(R.id.first)).setText(conditionName[0]);
				((TextView) customPopupWindow.getView().findViewById(R.id.seconde)).setText(conditionName[1]);
				customPopupWindow.getView().findViewById(R.id.seconde).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 选择的是温度
						valueTv.setText(degreePercent[1]);
						humitureTv.setText(conditionName[1]);
						GlobalVariable.mLinkSceneData.triggerType2 = GlLinkageTriggerType.TEMPERATURE;
						customPopupWindow.dismiss();
						flag = true;
						valueType = 1;
					}
				});
				// Uses a mostly opaque black background; the width is set to the row's width so
				// the list drops down aligned under the row.
				ColorDrawable dw = new ColorDrawable(0xf0000000);
				customPopupWindow.setBackgroundDrawable(dw);
				customPopupWindow.setWidth(humiture.getWidth());
				customPopupWindow.showAsDropDown(v);
			}
		});
		/*************************************************/
		/** Gallery部分 **/
		gallery = (Gallery) view.findViewById(R.id.mygallery);
			// The gallery gets an adapter only when at least one room exists; with no rooms,
			// mImgAdapter stays null and no selection events arrive.
			if (GlobalVariable.mRoomsHandle.getRoomList().size() > 0) {
				imgList = new ArrayList<Integer>();
				mNameList = new ArrayList<String>();
				listRoomDatas = GlobalVariable.mRoomsHandle.getRoomList();
				mRoomInfos.clear();
				for (int i = 0; i < listRoomDatas.size(); i++) {
					// Both MD5 byte arrays are turned into strings before equals, because equals
					// on Java arrays compares references, not contents.
					if (MD5Generator.bytes2String(GlobalVariable.mRoomsHandle.getRoomList().get(i).getHostDevMd5())
							.equals(MD5Generator.bytes2String(GlobalVariable.mSceneHost.getDevMd5()))) {
						mRoomInfos.add(listRoomDatas.get(i));
					}
				}
				// One placeholder image and one room name per matched room, in the same order as
				// mRoomInfos.
				for (int i = 0; i < mRoomInfos.size(); i++) {
					imgList.add(R.drawable.room_img_example);
					mNameList.add(mRoomInfos.get(i).getRoomName());

				}
				mImgAdapter = new ImageAdapter(getActivity(), mRoomInfos);
				gallery.setAdapter(mImgAdapter);
			}
		compareCheckBox = (CheckBox) view.findViewById(R.id.compare_checkBox);
		compareCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				compareCheckBox.setChecked(isChecked);
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Marks the selected item in the adapter and redraws, so the highlight follows the
				// selection.
				mImgAdapter.setSelectItem(position);
				mImgAdapter.notifyDataSetChanged();
				// roomName later goes into the result bundle; devId2 becomes the selected room's
				// temperature/humidity device ID.
				roomName = mRoomInfos.get(position).getRoomName();
				currentPosition = position;
				GlobalVariable.mLinkSceneData.devId2 = mRoomInfos.get(currentPosition).getTempHumDevId();
				GlobalVariable.mLinkSceneData.glAlarmSlaveType2 = 0x00;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		gallery.destroyDrawingCache();
	}

	/**
	 * Opens a numeric input dialog titled with title and writes the entered text into text; an
	 * empty entry writes "0".
	 */
	private void setTime(final TextView text, String title) {
		final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(getActivity());
		customBuilder.setTitle(title);
		// The button labelled cancel only dismisses the dialog and leaves text unchanged.
		customBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		customBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
			private CustomAlertDialog.Builder customBuilderCancel;

			@Override
			public void onClick(DialogInterface dialog, int which) {
				customBuilderCancel = new CustomAlertDialog.Builder(getActivity());
				// dialogInput is assigned below, before show, so by the time this button runs it
				// refers to this same dialog.
				dialogInput.dismiss();
				if (customBuilder.getEditString() != null && !customBuilder.getEditString().equals("")) {
					text.setText(customBuilder.getEditString());
				} else {
					text.setText("0");
				}
			}
		});
		dialogInput = customBuilder.create(DialogType.InputDialog);
		EditText edit = customBuilder.getEdit();
		// The number input type keeps entries to digits, which readData then parses with
		// Integer.valueOf.
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		edit.setMaxLines(4);
		// The keyboard is requested only once the dialog is showing, since the EditText must be in
		// a visible window for showSoftInput to take effect.
		dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager inputManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
			}
		});
		dialogInput.show();
	}

	/**
	 * Either shows a toast when no measure is chosen, or returns the condition to the calling
	 * activity and closes it.
	 */
	public void readData() {
		if (flag == false) {
			Toast.makeText(getActivity(), R.string.text_choose_humiture, Toast.LENGTH_SHORT).show();
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("humiture", humitureTv.getText().toString());
			bundle.putBoolean("compare", compareCheckBox.isClickable());
			// An untouched value field counts as 0. Otherwise mTriggerValue2 keeps only the low
			// byte of the parsed number, e.g. "25" gives 25 but "300" gives 44.
			if (value.getText().toString().equals("")) {
				bundle.putInt("values", 0);
				GlobalVariable.mLinkSceneData.mTriggerValue2 = 0;
			} else {
				bundle.putInt("values", Integer.valueOf(value.getText().toString()));
				GlobalVariable.mLinkSceneData.mTriggerValue2 = Integer.valueOf(value.getText().toString()).byteValue();
			}
			bundle.putString("unit", valueTv.getText().toString());
			bundle.putString("roomName", roomName);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			// The result is set before finish so the calling activity receives this bundle with
			// result code 73.
			getActivity().setResult(73, intent);
			GlobalVariable.mLinkSceneData.twoCondition = true;
			getActivity().finish();
		}
	}
}

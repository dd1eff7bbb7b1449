/*
 * Lets the user build one room-sensor condition for a linkage scene and hands it back to the
 * calling screen. The user picks a room in a gallery (only rooms whose host MD5 matches the scene
 * host), a humidity or temperature trigger, a comparison direction, a threshold, weekdays and a
 * start/end time. Most choices are written straight into GlobalVariable.mLinkSceneData as the user
 * makes them, and weekday boxes fold into a bitmask through the shared onCheckedChanged. The top
 * bar's right button validates, packs the displayed values into a Bundle, returns result code 70
 * and finishes.
 */
package com.sylarex.thinkernewview.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinernewview.router.data.AlarmData;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.CustomPopupWindow;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewBar.LeftListener;
import com.sylarex.thinkernewview.custom.ViewBar.RightListener;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.ImageAdapter;
import com.gl.GlCompareType;
import com.gl.GlLinkageTriggerType;
import com.gl.RoomInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class LinkChooseRoomAty extends AppCompatActivity implements OnCheckedChangeListener{
	
	private ViewBar topbar;
	private TextView valueTv,humitureTv;
	private CheckBox humitureImg;
	private CheckBox Monday;
	private CheckBox Tuesday;
	private CheckBox Wendy;
	private CheckBox Thursday;
	private CheckBox Friday;
	private CheckBox Saturday;
	private CheckBox Sunday;
	private CheckBox compareCheckBox;
	TextView startTime,endTime;   //选择重复的时间
	int currentHour = 0,currentMinute = 0 ;
	private List<Integer> imgList; 
	private List<String> mNameList;
	private Gallery gallery;
	/**
	 * One bit per weekday, holding either that day's bit or 0; onCheckedChanged keeps them in step
	 * with the weekday boxes and sums them into Week.
	 */
	private int MondayByte, TuesdayByte, WendyByte, ThursdayByte, FridayByte, SaturdayByte, SundayByte;  //用于周循环选择记录的天数
	/**
	 * Weekday bitmask, Monday 0x01 up to Sunday 0x40; 0 means no day is chosen, and the right
	 * button refuses to save then.
	 */
	private int Week;  //存储用户选择的星期
	String timeStr;  //设置开始时间和结束时间的时间格式
	private TextView value;
	private RelativeLayout humiture;	
	private RelativeLayout compare;
	private ArrayList<RoomInfo> listRoomDatas;
	/**
	 * Rooms shown in the gallery, in the same order, so a gallery position indexes straight into
	 * this list.
	 */
	private ArrayList<RoomInfo> mRoomInfos = new ArrayList<RoomInfo>();
	CustomPopupWindow customPopupWindow;
	private ImageAdapter mImgAdapter;
	/**
	 * Only timeEnd is written here, in minutes since midnight.
	 */
	public AlarmData alarmData = new AlarmData();
	 /**
	  * True while the time wheel dialog edits the start time and false for the end time; each text
	  * view's click sets it before the dialog opens.
	  */
	 private boolean TimeFlag;     //判断是否是时间第一次选择的开始时间
	 private CustomAlertDialog dialogInput;
	 /**
	  * Indexed by valueType: 0 is the humidity unit and 1 the temperature unit, matching
	  * conditionName.
	  */
	 String[] degreePercent = {"%","°C"};  //存储自动化场景设备条件的单位，从温湿度自动识别控制直接改数组即可
	 int[] conditionName = {R.string.text_humidity,R.string.text_temperature};       //存储自动化场景的条件名称，从温湿度自动识别控制直接改数组即可
	 /**
	  * Tracks the compare box's toggle: false means the comparison is "bigger", true means
	  * "smaller".
	  */
	 private boolean firstChoose = false;
	 private int currentPosition;
	 final int LINKAGE_TRIGGER_TYPE_HUMIDITY = 0;
	 final int LINKAGE_TRIGGER_TYPE_TEMPERATURE  = 1;
	 private int valueType;
	 /**
	  * True once a trigger type is chosen; the value dialog and the save button both check it.
	  * initView sets it at once, since temperature is the default.
	  */
	 private Boolean flag = false;
	 private String roomName;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
				
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.aty_condition_choose_room);
		// Without the main screen or the smart service this screen cannot work, so it relaunches
		// the app from its launch intent and kills the current process; the return stops initView
		// from running.
		if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			Process.killProcess(Process.myPid());
			System.exit(0);
			return;
		}
		initView();
		
	}
	/**
	 * Opens a numeric input dialog titled with title and writes the typed number into timeout; an
	 * empty entry becomes "0".
	 */
	private void setTime(final TextView timeout,String title){
        // 用户自主设置
        final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(LinkChooseRoomAty.this);
        customBuilder.setTitle(title);
        customBuilder.setPositiveButton(R.string.text_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The confirming button is wired through setNegativeButton with R.string.text_yes; the
        // text_no button above only closes the dialog.
        customBuilder.setNegativeButton(R.string.text_yes,
                new DialogInterface.OnClickListener() {
                    private CustomAlertDialog.Builder customBuilderCancel;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                         customBuilderCancel = new CustomAlertDialog.Builder(LinkChooseRoomAty.this);
                         // dialogInput is assigned below before the dialog is shown, so it is set
                         // by the time this click can happen.
                         dialogInput.dismiss();
                        if (!(customBuilder.getEditString()==null||customBuilder.getEditString().equals(""))) {
                            timeout.setText(customBuilder.getEditString());
                        } else {
                            timeout.setText("0");
                        }
                    }
                });

        dialogInput = customBuilder.create(DialogType.InputDialog);
        EditText mEditText = customBuilder.getEdit();
        mEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);

        mEditText.setMaxLines(4);
        // Asks for the soft keyboard once the dialog is on screen, when its edit field can take
        // focus.
        dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
            }

        });
        dialogInput.show();	
	}
	
	/**
	 * Finds every view, sets the defaults (temperature, greater-than, value 24, all weekdays,
	 * 00:00 to 23:59) and wires the listeners that write the user's choices into shared state.
	 */
	private void initView() {
		final CheckBox message = (CheckBox) findViewById(R.id.message);
		message.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				message.setChecked(isChecked);
				// Whether the scene should send a message is stored directly in the shared linkage
				// data.
				GlobalVariable.mLinkSceneData.isMessage = isChecked;
				
			}
		});
		
		
		compare = (RelativeLayout) findViewById(R.id.compare);
		value = (TextView) findViewById(R.id.value);
		value.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The prompt title follows the current trigger type, so the user is told whether a
				// humidity or temperature value is asked for.
				if (flag) {
					if (valueType==LINKAGE_TRIGGER_TYPE_HUMIDITY) {
						setTime((TextView)v, getResources().getString(R.string.text_set_h_value));
					} else {
						setTime((TextView)v, getResources().getString(R.string.text_set_t_value));
					}
				} else {
					Toast.makeText(LinkChooseRoomAty.this, R.string.text_no_choose_condition, Toast.LENGTH_SHORT).show();
				}
			}
		});
		valueTv =(TextView) findViewById(R.id.value_tv);
		humitureTv = (TextView) findViewById(R.id.humiture_Tv);
		humiture = (RelativeLayout) findViewById(R.id.humiture);
		humitureImg = (CheckBox) findViewById(R.id.humiture_img);
		// Tapping the whole compare row forwards a click to both the checkbox and its image, so
		// the row acts like the box itself.
		compare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				findViewById(R.id.compare_checkBox).performClick();
				findViewById(R.id.compare_img).performClick();
			}
		});
		
		compareCheckBox = (CheckBox) findViewById(R.id.compare_checkBox);
		// Default comparison is "bigger"; the click listener below switches between the two types
		// on each click.
		GlobalVariable.mLinkSceneData.mCompareType1 = GlCompareType.GL_COMPARE_BIGER;
		//设置默认为大于符号
		compareCheckBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!firstChoose) {
					GlobalVariable.mLinkSceneData.mCompareType1 = GlCompareType.GL_COMPARE_SAMALLER;
					firstChoose = true;
				} else {
					GlobalVariable.mLinkSceneData.mCompareType1 = GlCompareType.GL_COMPARE_BIGER;
					firstChoose = false;
				}
			}
		});
		// Defaults are index 1 of both arrays, which is temperature, matching triggerType1 and
		// valueType set below.
		valueTv.setText(degreePercent[1]);//默认的选择湿度还是温度
		value.setText("24");
		humitureTv.setText(conditionName[1]);//设置默认值为温度
		GlobalVariable.mLinkSceneData.triggerType1 = GlLinkageTriggerType.TEMPERATURE;
		valueType = LINKAGE_TRIGGER_TYPE_TEMPERATURE;
		flag = true;
		Monday = (CheckBox) findViewById(R.id.Monday);
		Tuesday = (CheckBox)findViewById(R.id.Tuesday);
		Wendy = (CheckBox)findViewById(R.id.Wendy);
		Thursday = (CheckBox)findViewById(R.id.Thursday);
		Friday = (CheckBox)findViewById(R.id.Friday);
		Saturday = (CheckBox)findViewById(R.id.Saturday);
		Sunday = (CheckBox)findViewById(R.id.Sunday);
		// Listeners are registered before the setChecked calls so any state change those calls
		// cause is recorded in Week; starting unchecked, Week ends as
		// 0x01+0x02+0x04+0x08+0x10+0x20+0x40 = 127.
		Monday.setOnCheckedChangeListener(this);
		Wendy.setOnCheckedChangeListener(this);
		Tuesday.setOnCheckedChangeListener(this);
		Thursday.setOnCheckedChangeListener(this);
		Friday.setOnCheckedChangeListener(this);
		Saturday.setOnCheckedChangeListener(this);
		Sunday.setOnCheckedChangeListener(this);
		Monday.setChecked(true);
		Wendy.setChecked(true);
		Tuesday.setChecked(true);
		Thursday.setChecked(true);
		Friday.setChecked(true);
		Saturday.setChecked(true);
		Sunday.setChecked(true);

		// Shows a drop-down under the row with the two condition names; picking one sets the unit,
		// label, trigger type and valueType together so they stay consistent.
		humiture.setOnClickListener(new OnClickListener() {
			
			 
			@Override
			public void onClick(View v) {
				  humitureImg.performClick();
				  customPopupWindow = CustomPopupWindow.CreatPopupWindow(LinkChooseRoomAty.this, R.layout.textview_popupwindow);
				  customPopupWindow.getView().findViewById(R.id.first).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							valueTv.setText(degreePercent[0]);
							humitureTv.setText(conditionName[0]);	
							GlobalVariable.mLinkSceneData.triggerType1 = GlLinkageTriggerType.HUMIDITY;
							flag = true;
							customPopupWindow.dismiss();	
							valueType = LINKAGE_TRIGGER_TYPE_HUMIDITY;
				  }
			});
				 ((TextView)customPopupWindow.getView().findViewById(R.id.first)).setText(conditionName[0]);	
				 ((TextView)customPopupWindow.getView().findViewById(R.id.seconde)).setText(conditionName[1]);	
				 customPopupWindow.getView().findViewById(R.id.seconde).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							valueTv.setText(degreePercent[1]);
							humitureTv.setText(conditionName[1]);	
							GlobalVariable.mLinkSceneData.triggerType1 = GlLinkageTriggerType.TEMPERATURE;
							flag = true;
							customPopupWindow.dismiss();
							valueType = LINKAGE_TRIGGER_TYPE_TEMPERATURE;
						}
					});
				
				 customPopupWindow.setBackgroundDrawable(new ColorDrawable(0xf0000000));// 点击其他地方消失
					// Gives the popup the same width as the row it drops under.
					customPopupWindow.setWidth(humiture.getWidth());// 把宽度设置为和需要展开的控件的一样
					customPopupWindow.showAsDropDown(v);
			}
		});
		
        gallery = (Gallery) findViewById(R.id.mygallery);
        // The gallery gets an adapter only when at least one room exists; otherwise mImgAdapter
        // stays null and no room can be selected.
        if(GlobalVariable.mRoomsHandle.getRoomList().size()>0){
        	imgList = new ArrayList<Integer>();
			mNameList = new ArrayList<String>();
			listRoomDatas= GlobalVariable.mRoomsHandle.getRoomList();
			mRoomInfos.clear();
			// Keeps only rooms whose host MD5, turned into a string, equals the current scene
			// host's, so rooms of other hosts are hidden.
			for(int i=0;i< listRoomDatas.size();i++){
				if(MD5Generator.bytes2String(GlobalVariable.mRoomsHandle.getRoomList().get(i).getHostDevMd5()).equals
						(MD5Generator.bytes2String(GlobalVariable.mSceneHost.getDevMd5()))){
					mRoomInfos.add(listRoomDatas.get(i));	 
				}
			}
			for(int i=0;i< mRoomInfos.size();i++){
				imgList.add(R.drawable.room_img_example);	
				mNameList.add(mRoomInfos.get(i).getRoomName());
			}
			mImgAdapter = new ImageAdapter(LinkChooseRoomAty.this,mRoomInfos);
			gallery.setAdapter(mImgAdapter);
        }
      
		topbar = (ViewBar) findViewById(R.id.condition_dev_topbar);
		topbar.setLeftClick(new LeftListener() {

			@Override
			public void leftClick() {
				finish();
			}
		});
		compareCheckBox = (CheckBox) findViewById(R.id.compare_checkBox);
		// The compare box gets a click listener above and this change listener as well; the
		// comparison type itself is tracked only by the click listener.
		compareCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	compareCheckBox.setChecked(isChecked);
	        }
	    });
		// Saves the condition: rejects it when no trigger type is set or no weekday is ticked,
		// otherwise returns the chosen values to the caller.
		topbar.setRightClick(new RightListener() {
			@Override
			public void rightClick() {
				if (!flag) {
					Toast.makeText(LinkChooseRoomAty.this, R.string.text_no_choose_condition, Toast.LENGTH_SHORT).show();
				} else {
					if (Week == 0) {
						SimpleHUD.showInfoMessage(LinkChooseRoomAty.this, getResources().getString(R.string.text_week_is_not_zero), false);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("humiture",humitureTv.getText().toString());
						// Stores the compare box's clickable state, not its checked state.
						bundle.putBoolean("compare", compareCheckBox.isClickable());
						// An empty value saves as 0; a value that is not a whole number makes the
						// save stop silently and the screen stays open.
						if (value.getText().toString().equals("")) {
						    bundle.putInt("values", 0);	
							GlobalVariable.mLinkSceneData.mTriggerValue1 = 0;
						} else {
							try {
							    bundle.putInt("values", Integer.valueOf(value.getText().toString()));	
								// byteValue keeps only the low 8 bits, so 24 stays 24 while 200
								// becomes -56.
								GlobalVariable.mLinkSceneData.mTriggerValue1 = Integer.valueOf(value.getText().toString()).byteValue();
							} catch (NumberFormatException e) {
								return;
							}
						}
						bundle.putString("unit", valueTv.getText().toString());
						bundle.putInt("Week", Week);
						bundle.putString("startTime", startTime.getText().toString());
						bundle.putString("endTime", endTime.getText().toString());
						bundle.putString("roomName", roomName);
						
						Intent intent = new Intent();
						intent.putExtras(bundle);
						// Result code 70 identifies this screen's result to the caller;
						// oneCondition marks that a condition is now filled in.
						setResult(70, intent);
						GlobalVariable.mLinkSceneData.oneCondition = true;
						finish();
					}
				}
			}
		});
 
    // Selecting a gallery item marks it in the adapter and makes that room the current room; the
    // linkage device becomes the room's temperature/humidity device.
    gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	mImgAdapter.setSelectItem(position);
            	mImgAdapter.notifyDataSetChanged();
            	// position comes from the adapter built on mRoomInfos, so it is always a valid
            	// index there.
            	roomName= mRoomInfos.get(position).getRoomName();
            	GlobalVariable.mCurrentRoomInfo.roomInfo = mRoomInfos.get(position);
            	GlobalVariable.mCurrentRoomInfo.roomId = mRoomInfos.get(position).getRoomId();
            	GlobalVariable.mLinkSceneData.devId1 = mRoomInfos.get(position).getTempHumDevId();
            	GlobalVariable.mLinkSceneData.glAlarmSlaveType1 = 0;
            	
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        });
        
        gallery.setOnItemClickListener(new OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        	}
		});
        // Any touch-down on the main layout hides the soft keyboard if a focused view still has a
        // window; returning true consumes every touch on it.
        findViewById(R.id.main).setOnTouchListener(new OnTouchListener() {
			private InputMethodManager manager;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
			manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null) {
				if (getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			return true;
			}
			
		});
        	
        Calendar currentCalendar = Calendar.getInstance();  
        int mHour = currentCalendar.get(Calendar.HOUR_OF_DAY);  
        int mMinute = currentCalendar.get(Calendar.MINUTE);  
        currentHour = mHour;
        currentMinute = mMinute;
        //时间文本框格式转换
        startTime =(TextView) findViewById(R.id.startTime);
        // End time defaults to 23:59, which is 23*60+59 = 1439 minutes, the value stored in
        // alarmData.timeEnd.
        String time = String.format("%02d:%02d", 23,59);   //改变时分格式显示
        endTime  = (TextView) findViewById(R.id.endTime);
        endTime.setText(time);
        startTime.setText("00:00");
        alarmData.timeEnd = 23*60+59;
        // Both time fields open the same wheel dialog; TimeFlag tells it which field to preset and
        // fill.
        startTime.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //第一次选择时间的时候是开始时间
                TimeFlag = true;
               createCustomDialog(LinkChooseRoomAty.this, R.style.CustomDialogNewEx);
            }
        });
        endTime.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                TimeFlag = false;
                createCustomDialog(LinkChooseRoomAty.this, R.style.CustomDialogNewEx);
            }
        });
    }
	//自定义dialog（选择具体日期）
    public Dialog createCustomDialog(final Context context,int style) {
        LinearLayout mainView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialogex_layout, null);
        final Dialog customDialog = new Dialog(context,style);//要设置dialog的样式动画效果，需要引入这个style
        LinearLayout specificDate = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_timing_layout, null);
        mainView.addView(specificDate);
        final WheelView hours = (WheelView) specificDate.findViewById(R.id.hour);
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0, 23);
		hours.setViewAdapter(hourAdapter);
		hours.setCyclic(true);
		
		final WheelView mins = (WheelView) specificDate.findViewById(R.id.minute);
		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
		mins.setViewAdapter(minuteAdapter);
		mins.setCyclic(true);
		
		// Presets the wheels to 00:00 for the start time and 23:59 for the end time, whatever the
		// fields currently show.
		if(TimeFlag){
          hours.setCurrentItem(0);
          mins.setCurrentItem(0);
		}else{
          hours.setCurrentItem(23);
          mins.setCurrentItem(59);
		}
		
		OnWheelChangedListener changedListener = new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
			}
		};
		
		hours.addChangingListener(changedListener);
		mins.addChangingListener(changedListener);
		
		OnWheelClickedListener clickedListener = new OnWheelClickedListener() {
			
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// Tapping a wheel item scrolls it into the selected slot with animation.
				wheel.setCurrentItem(itemIndex, true);
				
			}
		};
		
		hours.addClickingListener(clickedListener);
		mins.addClickingListener(clickedListener);
		
		OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				
			}
		};
		
		hours.addScrollingListener(scrolledListener);
		mins.addScrollingListener(scrolledListener);
        TextView yesView = (TextView) specificDate.findViewById(R.id.settime_ok);
        TextView noView  = (TextView) specificDate.findViewById(R.id.settime_cancle);
        // Writes the chosen time as HH:mm into the field being edited, then flips TimeFlag so a
        // later dialog opened without a click would edit the other field.
        yesView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
			
        		int mhour = hours.getCurrentItem(); 
        		int mminute = mins.getCurrentItem();
                timeStr =String.format("%02d:%02d",mhour,mminute);  
                if(TimeFlag){
                    startTime.setText(timeStr);
                    TimeFlag = false;
                }else{
                endTime.setText(timeStr);
                TimeFlag = true;
                }
                currentHour = mhour;
				currentMinute = mminute;
				// timeEnd is taken from whichever field was just set, start or end; picking 07:30
				// gives 7*60+30 = 450.
				alarmData.timeEnd = (short) (currentHour*60+currentMinute); 

                customDialog.dismiss();
            }
        });
        
        noView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
              customDialog.dismiss();
            }
        });
        
        Window dialogWindow = customDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -1000; // 新位置Y坐标
        // Bottom gravity with a large minimum width makes the dialog sit along the bottom edge.
        lp.gravity = Gravity.BOTTOM;
        mainView.setMinimumWidth(10000);
        customDialog.onWindowAttributesChanged(lp);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(mainView);
        // Showing a dialog for a finishing activity would attach it to a window that is going
        // away, so it is skipped then.
        if (context instanceof AppCompatActivity) {
            if (!((AppCompatActivity) context).isFinishing()) {
                customDialog.show();
            }
        }
        return customDialog;
    }
  
	
	
	@Override
	protected void onDestroy() {
		gallery.destroyDrawingCache();
		super.onDestroy();
	}
	/**
	 * Shared handler for the seven weekday boxes: each box sets or clears its own bit, and Week is
	 * recomputed from all seven.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.Monday:			
			if (isChecked) {
				MondayByte = 0x01;
			}else  {
				MondayByte = 0x00;
			}
			break;
		case R.id.Tuesday:		
			if (isChecked) {
				TuesdayByte = 0x02;
			}else {
				TuesdayByte = 0x00;
			}
			break;
		// The Wendy box carries the third-day bit, 0x04, between Tuesday and Thursday.
		case R.id.Wendy:			
			if (isChecked) {
				WendyByte = 0x04;
			}else  {
				WendyByte = 0x00;
			}
			break;
		case R.id.Thursday:			
			if (isChecked) {
				ThursdayByte = 0x08;
			}else  {
				ThursdayByte = 0x00;
			}
			break;
		case R.id.Friday:			
			if (isChecked) {
				FridayByte = 0x10;
			}else  {
				FridayByte = 0x00;
			}
			break;
		case R.id.Saturday:			
			if(isChecked){
				SaturdayByte = 0x20;
			}else  {
				SaturdayByte = 0x00;
			}
			break;
		case R.id.Sunday:			
			if(isChecked){
				SundayByte = 0x40;
			}else  {
				SundayByte = 0x00;
			}
			break;	
		}
		// The bits are distinct, so this sum equals a bitwise OR; Monday, the Wendy box and Friday
		// give 0x01+0x04+0x10 = 21.
		Week = MondayByte + TuesdayByte + WendyByte + ThursdayByte + FridayByte + SaturdayByte + SundayByte;
		Log.i("test",Week+"");
	}
		
	
}

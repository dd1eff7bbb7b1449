/*
 * Binds each GlSlaveBaseDes to a list row, choosing an icon from mIcon and showing the slave's
 * name with an online or offline line. convert picks the icon from the slave type and, for FB1,
 * IO, curtain, door and IR slaves, from live state read through GlobalVariable.mSlaveHandle.
 * getFb1Icon turns output states into an icon index. Two fields link the switch to the code below
 * it: iconIndex picks the icon, and isRead says whether an offline slave's row is shown in red.
 */
package com.sylarex.thinkernewview.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.Fb1StateInfo;
import com.gl.GlSlaveBaseDes;

import java.util.List;

public class SylaRexSlaveAdapter extends CommonAdapter<GlSlaveBaseDes> {
	private Context context;
	/**
	 * Positions are fixed, because convert and getFb1Icon refer to icons by index: 0-17 are the
	 * base icons, 18-43 are FB1 and IO output states, 44-53 are the curtain frames in order, and
	 * 54 and 55 are single icons. Inserting or moving an entry shifts every icon after it.
	 */
	Integer[] mIcon = 
		{
			R.drawable.zhongji_online,				//中继 
			R.drawable.zhongji_offline,
			R.drawable.qingjingmianban_online,      //面板
	        R.drawable.qingjingmianban_offline,
	        
			R.drawable.fb1_a_button_on,             //fb1 
			R.drawable.fb1_ab_button_all_on,
			R.drawable.fb1_abc_abc_on,
			
			R.drawable.doorsencor_close,            //门磁
			R.drawable.doorsencor_open,
			
			R.drawable.bodysencor_somebody,         //人体
			R.drawable.bodysencor_nobody,

			R.drawable.alertaplily_alerting,
			R.drawable.alertaplily_none_alert,
			R.drawable.scene_icon_plugbase,    
			R.drawable.io_1234,                     //io
			R.drawable.security_icon_lock,
			R.drawable.remote_control_checkup_icon,
			R.drawable.security_icon_other,		    //未知
			
			R.drawable.fb1_a_button_off,            //fb1 
			R.drawable.fb1_ab_button_a_on,
			R.drawable.fb1_ab_button_all_off,
			R.drawable.fb1_ab_button_b_on,
			
			R.drawable.fb1_abc_a_on,
			R.drawable.fb1_abc_b_on,
			R.drawable.fb1_abc_c_on,
			R.drawable.fb1_abc_ab_on,
			
			R.drawable.fb1_abc_bc_on,
			R.drawable.fb1_abc_ac_on,
			R.drawable.fb1_abc_all_off,
			
			R.drawable.io_1,            //io
			R.drawable.io_2,
			R.drawable.io_3,
			R.drawable.io_4,
			R.drawable.io_12,
			R.drawable.io_13,
			R.drawable.io_14,
			R.drawable.io_23,
			R.drawable.io_24,
			R.drawable.io_34,
			R.drawable.io_123,
			R.drawable.io_124,
			R.drawable.io_134,
			R.drawable.io_234,
			R.drawable.io_none,			//无状态
			
			R.drawable.motor_curtain_1,		//电机
			R.drawable.motor_curtain_2,
			R.drawable.motor_curtain_3,
			R.drawable.motor_curtain_4,
			R.drawable.motor_curtain_5,
			R.drawable.motor_curtain_6,
			R.drawable.motor_curtain_7,
			R.drawable.motor_curtain_8,
			R.drawable.motor_curtain_9,
			R.drawable.motor_curtain_10,
			R.drawable.wenkong,
			R.drawable.dineng_media_pc_icon
		
			};		
	private OnAddSlaveClickListener listener;
	/**
	 * Set by the switch in convert and read right after it to choose the icon.
	 */
	private int iconIndex;
	/**
	 * True for types whose online state is shown; convert sets it back to false after each use.
	 */
	private boolean isRead;
	/**
	 * Single callback, stored through setListener.
	 */
	public interface OnAddSlaveClickListener {
		public void addSlave();
	}
	
	/**
	 * The list and layout id go to CommonAdapter; the context is kept for strings, colours and
	 * resources.
	 */
	public SylaRexSlaveAdapter(Context context, List<GlSlaveBaseDes> datas, int layoutId) {
		super(context, datas, layoutId);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}
	
	@Override
	public GlSlaveBaseDes getItem(int position) {
		return super.getItem(position);
	}
	
	public void setListener(OnAddSlaveClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void convert(ViewHolder holder, GlSlaveBaseDes mSlave, int position) {
     
        if (mSlave!=null) {
        	// Logs the slave type each time a row is bound.
        	Log.e("SylaRexSlaveAdapter", " slaveTyoe:"+mSlave.getSlaveType());
			switch (mSlave.getSlaveType()) {
			case FB1_1:
			case FB1_NEUTRAL_1:		
				context.getString(R.string.text_slave_dev_fb1_1);
				iconIndex = getFb1Icon(1, mSlave.getSlaveId());
				isRead = true;
				break;
			case IO_MODULA:
				context.getString(R.string.text_four_io);
				iconIndex = getFb1Icon(4, mSlave.getSlaveId());
				isRead = true;
				break;
			case FB1_2:
			case FB1_NEUTRAL_2:
				context.getString(R.string.text_slave_dev_fb1_2);
				iconIndex = getFb1Icon(2, mSlave.getSlaveId());
				isRead = true;
				break;
			case CURTAIN:
				context.getString(R.string.text_slave_curtain);
				// Progress is read fresh on every bind, using the host id from mDeviceHost and the
				// slave id.
				int process = GlobalVariable.mSlaveHandle.thinkerGetCurtainStateById(GlobalVariable.mDeviceHost.getDevId(), mSlave.getSlaveId());
				// The frame count runs opposite to progress: process 35 gives round(6.5) = 7, so
				// iconIndex is 44 + 7 - 1 = 50 (motor_curtain_7); process 100 gives 0 and process
				// 0 gives 10, index 53.
				int iconSize = Math.round((100 - process) / 10.0f);
				// Progress above 100 makes iconSize negative, and that case, like 0 and 1, is
				// pinned to the first frame, 44.
				if(iconSize < 0){
					iconIndex = 44;
				}else if (iconSize == 0 || iconSize == 1) {
					iconIndex = 44;
				} else {
					iconIndex = 44 + iconSize - 1;
				}
				isRead = true;
				break;
			case FB1_3:
			case FB1_NEUTRAL_3:
				context.getString(R.string.text_slave_dev_fb1_n3);
				iconIndex = getFb1Icon(3, mSlave.getSlaveId());
				isRead = true;
				break;
				
			case DOOR_SENSOR:
				context.getString(R.string.text_slave_dev_door_sensor);
               // Door and IR state are looked up with mDeviceData.mDeviceId, while FB1 and curtain
               // use mDeviceHost.getDevId(). Open gives 8 and closed gives 7.
               if(GlobalVariable.mSlaveHandle.thinkerGetDoorSensorById(GlobalVariable.mDeviceData.mDeviceId, mSlave.mSlaveId).mSlaveDoorSensorIsOpen){ iconIndex = 8; }else{ iconIndex = 7; }
				isRead = true;
				break;
								
			case IR_SENSOR:
				context.getString(R.string.text_slave_dev_ir_sensor);
               // People detected gives 9; otherwise 10.
               if(GlobalVariable.mSlaveHandle.thinkerGetPirSensorById(GlobalVariable.mDeviceData.mDeviceId, mSlave.mSlaveId).getSlavePirDetectedPeople()){ iconIndex = 9; }else{ iconIndex = 10; }
				isRead = true;
				break;
				
			case RELAY_BETTER:
				context.getString(R.string.text_slave_dev_bettery);
				if (mSlave.getSlaveOnline()) {
					iconIndex = 0;
				} else {
					iconIndex = 1;
				}
				isRead = true;
				break;
			// isRead is left as it is here; after an earlier row it is already false, so no online
			// line is shown.
			case RESERVE:
				context.getString(R.string.text_slave_dev_unknown);
				iconIndex = 17;
				break;
			case MACRO_KEY_4:
				context.getString(R.string.text_slave_dev_macro_key4);
				iconIndex = 2;
				isRead = false;
				break;
			case MACRO_KEY_1:
				iconIndex = 2;
				context.getString(R.string.text_slave_dev_macro_key1);
				isRead = false;
				break;
				
			case SECURITY_SOUND:
				context.getString(R.string.text_slave_dev_sound);
				if (mSlave.mSlaveOnline) {
					iconIndex = 11;
				} else {
					iconIndex = 12;
				}
				isRead = true;
				break;
				
			case SECURITY_RC:
				context.getString(R.string.text_security_remote);
				iconIndex = 16;
				isRead = false;
				break;
				
			case RELAY:
				context.getString(R.string.text_slave_dev_normal);
				if (mSlave.getSlaveOnline()) {
					iconIndex = 0;
				} else {
					iconIndex = 1;
				}
				isRead = true;
				break;
				
			case DOORLOCK:
				context.getString(R.string.text_door_lock);
				iconIndex = 15;
				isRead = true;
				break;
							
			case AC_PANEL:
				context.getString(R.string.text_tem_control);
				iconIndex = 54;
				isRead = true;
				break;
				
			case DI_NENG_MEDIA_PC:
				context.getString(R.string.text_dineng_media_pc);
				iconIndex = 55;
				isRead = true;
				break;

			default:
				iconIndex = 17;
				break;
			}
		}
        // Default text and colours are set on every bind, so the offline branch below only has to
        // override them.
        holder.setText(R.id.text_status, "");
		// iconIndex must fall in 0..55; for the curtain, progress from 0 to 100 keeps it in
		// 44..53.
		holder.setBackground(R.id.imageView1, mIcon[iconIndex]);
		holder.setTextColor(R.id.text_status, context.getResources().getColor(R.color.ios7_gray));
		holder.setTextColor(R.id.text_ip_value, context.getResources().getColor(R.color.ios7_gray));
		holder.setTextColor(R.id.name, context.getResources().getColor(R.color.black));
		holder.setText(R.id.text_ip_value, context.getString(R.string.text_online));
		holder.setText(R.id.name, mSlave.getSlaveName());
		holder.getView(R.id.come_from).setVisibility(View.INVISIBLE);
		// Only an offline slave whose type sets isRead gets red text and the offline label. Types
		// that clear isRead get an empty status line whatever their state.
		if (isRead) {
			if (!mSlave.getSlaveOnline()) {
				holder.setTextColor(R.id.text_status, context.getResources().getColor(R.color.ios7_red));
				holder.setTextColor(R.id.text_ip_value, context.getResources().getColor(R.color.ios7_red));
				holder.setTextColor(R.id.name, context.getResources().getColor(R.color.ios7_red));
				holder.setText(R.id.text_ip_value, context.getResources().getString(R.string.text_offline));
			}
			// Cleared so that a type that doesn't set isRead starts from false on the next row.
			isRead = false;
		} else {
			holder.setText(R.id.text_ip_value, "");
		}
	}
	
	/**
	 * Picks the icon index matching the switch states of an FB1 with 1 to 3 outputs;
	 * any other output count is treated as a four-way IO module.
	 */
	private int getFb1Icon(int fb1OutNum, byte slaveId) {
		
		// A single state read per call; every branch below compares values from this one
		// Fb1StateInfo.
		Fb1StateInfo fb1StateInfo = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceHost.getDevId(), slaveId).getSlaveFb1Info();
		switch (fb1OutNum) {
		case 1:
			// Only a state of 0 gives the off icon, 18; 1 or any other value gives 4.
			if (fb1StateInfo.getOneState() == 0) {
				return 18;
			} else {
				return 4;
			}
		case 2:
			// Both on gives 5, both off gives 20, first only gives 19. Any other pair, such as 0
			// and 1 or a value other than 0 and 1, ends at 21.
			if (fb1StateInfo.getOneState() == 1 && fb1StateInfo.getTwoState() == 1) {
				return 5;
			}
			if(fb1StateInfo.getOneState() == 0 && fb1StateInfo.getTwoState() == 0){
				return 20;
			}
			if (fb1StateInfo.getOneState() == 1 && fb1StateInfo.getTwoState() == 0) {
				return 19;
			}
			return 21;
		case 3:
			// All three on gives 6. Two on gives 25, 27 or 26 and one on gives 22, 23 or 24, in
			// the array order shown. All off, or any state other than 0 and 1, falls to 28.
			if (fb1StateInfo.getOneState() == 1 && fb1StateInfo.getTwoState() == 1 && fb1StateInfo.getThreeState() == 1) {
				return 6;
			}
			if (fb1StateInfo.getOneState() == 1 && fb1StateInfo.getTwoState() == 1 && fb1StateInfo.getThreeState() == 0) {
				return 25;
			}                  
			if (fb1StateInfo.getOneState() == 1 && fb1StateInfo.getTwoState() == 0 && fb1StateInfo.getThreeState() == 1) {
				return 27;
			}
			if (fb1StateInfo.getOneState() == 0 && fb1StateInfo.getTwoState() == 1 && fb1StateInfo.getThreeState() == 1) {
				return 26;
			}
			if (fb1StateInfo.getOneState() == 1 && fb1StateInfo.getTwoState() == 0 && fb1StateInfo.getThreeState() == 0) {
				return 22;
			}
			if (fb1StateInfo.getOneState() == 0 && fb1StateInfo.getTwoState() == 1 && fb1StateInfo.getThreeState() == 0) {
				return 23;
			}
			if (fb1StateInfo.getOneState() == 0 && fb1StateInfo.getTwoState() == 0 && fb1StateInfo.getThreeState() == 1) {
				return 24;
			}
			return 28;
			
		default:
			// All four on gives 14. A single output gives 29-32, pairs 33-38 (e.g. 1,0,1,0 gives
			// 34, io_13), and triples 39-42.
			if (fb1StateInfo.getOneState() == 1 && fb1StateInfo.getTwoState() == 1 && fb1StateInfo.getThreeState() == 1 && fb1StateInfo.getFourState() == 1) {
				return 14;
			}
			if (fb1StateInfo.getOneState() == 1 && fb1StateInfo.getTwoState() == 0 && fb1StateInfo.getThreeState() == 0 && fb1StateInfo.getFourState() == 0) {
				return 29;
			}
			if (fb1StateInfo.getOneState() == 0 && fb1StateInfo.getTwoState() == 1 && fb1StateInfo.getThreeState() == 0 && fb1StateInfo.getFourState() == 0) {
				return 30;
			}
			if (fb1StateInfo.getOneState() == 0 && fb1StateInfo.getTwoState() == 0 && fb1StateInfo.getThreeState() == 1 && fb1StateInfo.getFourState() == 0) {
				return 31;
			}
			if (fb1StateInfo.getOneState() == 0 && fb1StateInfo.getTwoState() == 0 && fb1StateInfo.getThreeState() == 0 && fb1StateInfo.getFourState() == 1) {
				return 32;
			}
			if (fb1StateInfo.getOneState() == 1 && fb1StateInfo.getTwoState() == 1 && fb1StateInfo.getThreeState() == 0 && fb1StateInfo.getFourState() == 0) {
				return 33;
			}
			if (fb1StateInfo.getOneState() == 1 && fb1StateInfo.getTwoState() == 0 && fb1StateInfo.getThreeState() == 1 && fb1StateInfo.getFourState() == 0) {
				return 34;
			}
			if (fb1StateInfo.getOneState() == 1 && fb1StateInfo.getTwoState() == 0 && fb1StateInfo.getThreeState() == 0 && fb1StateInfo.getFourState() == 1) {
				return 35;
			}
			if (fb1StateInfo.getOneState() == 0 && fb1StateInfo.getTwoState() == 1 && fb1StateInfo.getThreeState() == 1 && fb1StateInfo.getFourState() == 0) {
				return 36;
			}
			if (fb1StateInfo.getOneState() == 0 && fb1StateInfo.getTwoState() == 1 && fb1StateInfo.getThreeState() == 0 && fb1StateInfo.getFourState() == 1) {
				return 37;
			}
			if (fb1StateInfo.getOneState() == 0 && fb1StateInfo.getTwoState() == 0 && fb1StateInfo.getThreeState() == 1 && fb1StateInfo.getFourState() == 1) {
				return 38;
			}
			if (fb1StateInfo.getOneState() == 1 && fb1StateInfo.getTwoState() == 1 && fb1StateInfo.getThreeState() == 1 && fb1StateInfo.getFourState() == 0) {
				return 39;
			}
			if (fb1StateInfo.getOneState() == 1 && fb1StateInfo.getTwoState() == 1 && fb1StateInfo.getThreeState() == 0 && fb1StateInfo.getFourState() == 1) {
				return 40;
			}
			if (fb1StateInfo.getOneState() == 1 && fb1StateInfo.getTwoState() == 0 && fb1StateInfo.getThreeState() == 1 && fb1StateInfo.getFourState() == 1) {
				return 41;
			}
			if (fb1StateInfo.getOneState() == 0 && fb1StateInfo.getTwoState() == 1 && fb1StateInfo.getThreeState() == 1 && fb1StateInfo.getFourState() == 1) {
				return 42;
			}
			// All four off, or any state other than 0 and 1, ends here at 43, io_none.
			return 43;
		}
	}

}

/*
 * Shows a flat list of global macro actions as rows grouped by host. The code expects typeList to
 * hold one group per host, in the same order as hostId, and the flat list to be those groups laid
 * end to end. getView finds an action's group from its device id, shows the host name above the
 * group's first row and hides the divider under its last row. insert and remove edit the same list
 * that the rows are read from.
 */
package com.sylarex.thinkernewview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.thinkernewview.R;
import com.gl.DevInfo;
import com.gl.GlGlobalMacroActionInfo;

import java.util.ArrayList;

public class GlobalActionAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ArrayList<GlGlobalMacroActionInfo>> typeList;
	private ArrayList<Integer> hostId;
	ViewHolder holder;
	private ArrayList<DevInfo> hosts;
	private ArrayList<GlGlobalMacroActionInfo> glGlobalMacroActionInfos;
	/**
	 * The lists are kept by reference, so any later change the caller makes to them shows on the
	 * next redraw.
	 */
	public GlobalActionAdapter(Context context, ArrayList<ArrayList<GlGlobalMacroActionInfo>> typeList, ArrayList<Integer> hostId,
			ArrayList<GlGlobalMacroActionInfo> glGlobalMacroActionInfo,ArrayList<DevInfo> hosts) {
		this.context = context;
		this.typeList = typeList;
		this.hostId = hostId;
		this.hosts = hosts;
		this.glGlobalMacroActionInfos = glGlobalMacroActionInfo;
	}

	@Override
	public int getCount() {
		return glGlobalMacroActionInfos.size();
	}

	@Override
	public GlGlobalMacroActionInfo getItem(int position) {
		return glGlobalMacroActionInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Like insert, this only edits the list, and the rows change only after notifyDataSetChanged
	 * is called.
	 */
	public void remove(GlGlobalMacroActionInfo action) {
		glGlobalMacroActionInfos.remove(action);
	}

	public void insert(GlGlobalMacroActionInfo action, int position) {
		// A position outside 0..size makes ArrayList throw IndexOutOfBoundsException.
		glGlobalMacroActionInfos.add(position, action); 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.scene_action_item, null);
			holder = new ViewHolder();
			holder.linear = convertView.findViewById(R.id.linear);
			holder.hostName = (TextView) convertView.findViewById(R.id.text_hostname);
			holder.rlHostName = (RelativeLayout) convertView.findViewById(R.id.rl_hostname);
			holder.itemParent = (RelativeLayout) convertView.findViewById(R.id.rl_item_parent);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		GlGlobalMacroActionInfo action = glGlobalMacroActionInfos.get(position);
		// The delay is turned into a String because setText with an int would be read as a
		// resource id; the (int) cast drops any fraction.
		String delayText = "" + (int) action.getGlobalMacroActionDelay();
		
		// Reset first, because a reused row may still have the divider hidden from binding an
		// earlier last-of-group row.
		holder.linear.setVisibility(View.VISIBLE);
		holder.name.setText(action.getGlobalMacroActionName());  
		holder.time.setText(delayText);
		byte id = action.getGlobalMacroDevId();
		// The (int) cast makes indexOf box an Integer; a boxed Byte would never equal the Integer
		// entries. An id that isn't listed gives -1, so typeIndex stays 0.
		int hosts_index = hostId.indexOf((int) id);
		int typeIndex = 0;
		// typeIndex is the flat position of the host's first action, e.g. groups of 3 and 2 give 3
		// for any action of the second host.
		for (int i = 0; i < hosts_index; i++) {
			typeIndex += typeList.get(i).size();
		}

		// The first action of each host shows the host's name above it
		if (typeIndex - position == 0) {
			holder.rlHostName.setVisibility(View.VISIBLE);
			for (DevInfo item : hosts) {
				if (item.getDevId() == id) {
					holder.hostName.setText(item.getDevName());
					break;
				}
			}
		} else {
			holder.rlHostName.setVisibility(View.GONE);
		}

		// Hides the divider under the last action of each host, e.g. position 2 when the first
		// group holds 3.
		if (hosts_index >= 0 && position == typeIndex + typeList.get(hosts_index).size() - 1) {
			holder.linear.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the row's views, looked up once when the row is inflated and then stored in its tag.
	 */
	public final class ViewHolder {
		public RelativeLayout rlHostName;
		public RelativeLayout itemParent;
		public TextView hostName;
		public View linear;
		public TextView name;
		public TextView time;
	}

}

/*
 * Feeds a drag-sortable room grid. getView builds each cell from a RoomInfo and picks its image in
 * this order: a saved room photo, a numbered built-in icon, a "sys" picture path, then a
 * placeholder. Each image is loaded through the shared ImageLoader with rounded corners. The last
 * list entry is drawn as the add-room slot. reorderItems, the DragGridBaseAdapter hook, moves an
 * entry, sends every room's new order to GlobalVariable.mRoomsHandle and marks the hosting
 * RoomManagerAty as changed, while setHideItem and setDeleteItemModel only change display state
 * and redraw.
 */
package com.sylarex.thinkernewview.glcustom;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.thinkernewview.Activity.RoomManagerAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.RoomInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {
	private static final String TAG = "DragAdapter";
	/**
	 * Backing list, reordered in place by reorderItems; its last entry is drawn as the add-room
	 * slot rather than as a room.
	 */
	private ArrayList<RoomInfo> list;
	private LayoutInflater mInflater;
	/**
	 * Position that is drawn invisible in delete mode; -1 means no cell is hidden.
	 */
	private int mHidePosition = -1;
	private Context context;
	/**
	 * Built-in room icons: mRoomPictureId 1 to 10 selects icon[id - 1], and a "sysN" picture path
	 * selects icon[N].
	 */
	int icon[] = new int[]{R.drawable.parlour, R.drawable.bedroom1,
			R.drawable.bedroom2, R.drawable.bedroom3, R.drawable.cook,
			R.drawable.restaurant, R.drawable.studyroom, R.drawable.nursery,
			R.drawable.toilet, R.drawable.balcony};

	public DragAdapter(Context context, ArrayList<RoomInfo> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private File file;

	DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
		.displayer(new RoundedBitmapDisplayer(20))//是否设置为圆角，弧度为多少
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)  //设置图片的解码类型
		.build();  //构建完成

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String imgPath;
		View view;
		ImageView iv;
		RoomInfo rm = list.get(position);
		int roomId = rm.getRoomId();
		// Custom photo path per room: roomId 7 gives <filesDir>/room_7.jpg, and if that file
		// exists it takes priority over any icon.
		imgPath = GlobalVariable.context.getFilesDir().getAbsolutePath() + "/room_" + roomId + ".jpg";
		// A new cell is inflated on every call and convertView is not reused, so each tag check
		// below starts from a null tag and the first branch that runs claims the ImageView.
		view = mInflater.inflate(R.layout.grid_item, null);
		iv = (ImageView) view.findViewById(R.id.item_image); //房间图片
		TextView text = (TextView) view.findViewById(R.id.item_text);  //房间名称
		ImageView right = (ImageView) view.findViewById(R.id.right_arrow); //右侧箭头

		Log.e(TAG, "getView:imgPath =  " + imgPath);
		if (imgPath != null) {
			file = new File(imgPath);
		}

		if (file != null && file.exists()) {
			if (iv.getTag() == null) {
				iv.setTag(imgPath);
			}
			if (iv.getTag().equals(imgPath)) {
				ImageLoader.getInstance().displayImage(("file://" + imgPath), iv, options); //本地自定义图片
			}
		} else {
			if (rm.mRoomPictureId != 0) {
				// Ids are 1-based: mRoomPictureId 3 gives index 2, which is icon[2].
				final int index = rm.mRoomPictureId - 1;
				if (iv.getTag() == null) {
					iv.setTag(index);
				}
				if (iv.getTag().equals(index)) {
					ImageLoader.getInstance().displayImage(("drawable://" + icon[index]), iv, options); //默认图片
				}

			} else {
				// A path such as "sys5" must be longer than three characters, and only the single
				// character after "sys" is parsed, giving icon[5].
				if (rm.getPicturePath() != null && rm.getPicturePath().length() > 3 && rm.getPicturePath().substring(0, 3).equals("sys")) {
					final int pic = Integer.valueOf(rm.getPicturePath().substring(3, 4));
					if (iv.getTag() == null) {
						iv.setTag(pic);
					}
					if (iv.getTag().equals(pic)) {
						ImageLoader.getInstance().displayImage(("drawable://" + icon[pic]), iv, options); //系统图片
					}
				} else {
					// The placeholder is used only for real rooms; the last position is left for
					// the add-button image below.
					if (position != list.size() - 1) {
						if (iv.getTag() == null) {
							iv.setTag(R.drawable.room_img_example);
						}
						if (iv.getTag().equals(R.drawable.room_img_example)) {
							ImageLoader.getInstance().displayImage(("drawable://" + R.drawable.room_img_example), iv, options); //默认图片
						}
					}
				}
			}
		}


		// The add-button image shows only if no earlier branch tagged the view, because a photo or
		// icon on the last entry leaves a different tag.
		if (position == list.size() - 1) {
			if (iv.getTag() == null) {
				iv.setTag(R.drawable.more_button_add_online);
			}
			if (iv.getTag().equals(R.drawable.more_button_add_online)) {
				ImageLoader.getInstance().displayImage(("drawable://" + R.drawable.more_button_add_online), iv, options); //添加按钮图片
			}
		}
		text.setText(rm.getRoomName());
		// Outside delete mode the arrow is hidden and mHidePosition has no effect. In delete mode
		// the add slot is removed from the layout and every other cell shows its arrow.
		if (isDeleteModel == false) {
			right.setVisibility(View.INVISIBLE);
		} else {
			if (position == list.size() - 1) {
				right.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
				right.setVisibility(View.VISIBLE);
			}
			// The cell chosen through setHideItem is made invisible but still takes up its grid
			// space.
			if (position == mHidePosition) {
				view.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}

	private boolean isDeleteModel;

	/**
	 * Adds brightness to the red, green and blue offsets of a color matrix, so -80 turns a channel
	 * value of 200 into 120 and 0 restores the image.
	 */
	private void changeLight(ImageView imageview, int brightness) {
		ColorMatrix matrix = new ColorMatrix();
		float[] values = new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0,
				brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0};
		matrix.set(values);
		imageview.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					changeLight((ImageView) v, -80);
					break;
				case MotionEvent.ACTION_MOVE:

					break;
				case MotionEvent.ACTION_UP:
					changeLight((ImageView) v, 0);
					break;
				case MotionEvent.ACTION_CANCEL:
					changeLight((ImageView) v, 0);
					break;
			}
			// Returning true consumes the gesture, so the view keeps receiving MOVE, UP and CANCEL
			// and can undo the darkening.
			return true;
		}
	};

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		if (oldPosition == newPosition)
			return;
		RoomInfo temp = list.get(oldPosition);
		// Remove-then-insert works in both directions: moving 1 to 3 in [A,B,C,D] gives [A,C,D,B],
		// and moving 3 to 1 gives [A,D,B,C].
		if (oldPosition < newPosition) {
			list.remove(oldPosition);
			list.add(newPosition, temp);
		} else if (oldPosition > newPosition) {
			list.remove(oldPosition);
			list.add(newPosition, temp);
		}
		// The global room list is rebuilt from scratch so its order matches the adapter.
		GlobalVariable.mRoomInfoList.clear();
		RoomInfo roomInfo;
		RoomInfo roomInfoSend;
		for (int i = 0; i < list.size(); i++) {
			roomInfo = list.get(i);
			// Each room is re-sent with its list index as the order byte; indexes above 127 wrap
			// negative in the byte cast.
			roomInfoSend = new RoomInfo(roomInfo.getRoomId(), (byte) i, roomInfo.getRoomPictureId(), roomInfo.getHostDevMd5(),
					roomInfo.getIrDevId(), roomInfo.getRfDevId(), roomInfo.getTempHumDevId(), roomInfo.getHasCamera(),
					roomInfo.getCameraId(), roomInfo.getRoomName(), roomInfo.getPicturePath(), (byte) 0, " ");
			GlobalVariable.mRoomsHandle.changeRoomAttr(roomInfoSend);
			GlobalVariable.mRoomInfoList.add(roomInfoSend);
		}
		((RoomManagerAty) this.context).isChange = true;

		// The list just built is then replaced by whatever mRoomsHandle reports after the updates.
		GlobalVariable.mRoomInfoList = GlobalVariable.mRoomsHandle.getRoomList();

	}

	/**
	 * Both setters call notifyDataSetChanged, so getView reruns with the new state.
	 */
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}

	/**
	 * Delete mode shows the arrows and hides the add slot; see getView.
	 */
	public void setDeleteItemModel(boolean deleteModel) {
		this.isDeleteModel = deleteModel;
		notifyDataSetChanged();
	}

}

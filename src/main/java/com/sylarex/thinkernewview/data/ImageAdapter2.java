/*
 * Draws one gallery tile per room, using the same picture choice, scaling, white frame and name
 * caption as ImageAdapter. All tiles are drawn synchronously in the list constructor, which stores
 * each view and its scaled picture size by position. getView returns the stored view for a
 * position: at full size with the scale_action animation when selected, and 35 pixels smaller in
 * each dimension otherwise.
 */
package com.sylarex.thinkernewview.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylarex.thinkernewview.R;
import com.gl.RoomInfo;

import java.io.File;
import java.util.List;

public class ImageAdapter2 extends BaseAdapter {

	int mwidth;
	int mheight;
	int height;
	int width;
	private int currentPosition;
	private int selectItem;
	private Context mContext;
	private int num;
	private Bitmap getImage;
	private int[] icon = {R.drawable.more_smallimg_parlour, R.drawable.more_smallimg_bedroom1,
			R.drawable.more_smallimg_bedroom2, R.drawable.more_smallimg_bedroom3, R.drawable.more_smallimg_kichen,
			R.drawable.more_smallimg_diningroom, R.drawable.more_smallimg_study, R.drawable.more_smallimg_babyroom,
			R.drawable.more_smallimg_restroom, R.drawable.more_smallimg_balcony};
	private int dWidth;
	private int dHeight;
	private float dTextSize;
	List<RoomInfo> mNameList;
	/**
	 * Per-position tile views and scaled picture sizes, filled in order by DrawImage.
	 */
	private ImageView[] mImages;
	private int[] mWidths;
	private int[] mHeights;
	Holder holder;
	public ImageAdapter2(Context c, List list) {
		mContext = c;
		mImages = new ImageView[list.size()];
		mWidths = new int[list.size()];
		mHeights = new int[list.size()];
		mNameList = list;
		dHeight = (int) c.getResources().getDimension(R.dimen.x120);
		dWidth = (int) c.getResources().getDimension(R.dimen.y120);
		dTextSize = c.getResources().getDimension(R.dimen.x14);
		num = mNameList.size();
		// Every room is drawn before the constructor returns, so each position has a view when the
		// adapter is first shown.
		DrawImage(num);
	}

	/**
	 * Sets only the views; mNameList, mWidths and mHeights stay null, which getCount and getView
	 * check for.
	 */
	public ImageAdapter2(Context c, ImageView[] imgs) {
		mContext = c;
		mImages = imgs;
	}
	
	private Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片 此时bitmap为空
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}

	private void DrawImage(int max) {
		// j is set once, outside the loop, so a halving carries into later rooms: with j at 480, a
		// 400-tall first picture drops j to 240, and a 300-tall second picture then keeps j at 240
		// and gets c of 0.8.
		float j = GlobalVariable.METRICS.heightPixels / 4;
		for (int i = 0; i < max; i++) {
			String filename = mContext.getFilesDir().getAbsolutePath() + "/room_"
					+ mNameList.get(i).getRoomId() + ".jpg";
			String picPath = mNameList.get(i).getPicturePath();
			File fl = null;
			if (picPath == null || picPath.equals("")) {
				fl = new File(filename);
			}
			// "sys" plus one digit picks icon[digit]; otherwise the room_<id>.jpg file is used
			// when the room has no picture path and the file exists; otherwise the default
			// picture.
			if (picPath != null && picPath.length() > 3 && picPath.substring(0, 3).equals("sys")) {
				int idx = Integer.valueOf(picPath.substring(3, 4));
				getImage = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), icon[idx]), dWidth, dHeight, true);
			} else if (fl != null && fl.exists()) {
				getImage = BitmapFactory.decodeFile(filename, null);
			} else {
				getImage = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.room_img_example), dWidth, dHeight, true);
			}

			width = getImage.getWidth();
			height = getImage.getHeight();
			if (height <= j) {
				j = j / 2;
			}
			float c = j / height;
			Matrix matrix = new Matrix();
			matrix.postScale(c / 1.2f, c / 1.0f);
			Bitmap originalImage = Bitmap.createBitmap(getImage, 0, 0, getImage.getWidth(), getImage.getHeight(), matrix, true);
			mwidth = originalImage.getWidth();
			mheight = originalImage.getHeight();
			// Sizes are stored before height is reused for the canvas, so getView gets the picture
			// size without the 60-pixel caption band.
			mWidths[i] = mwidth;
			mHeights[i] = mheight;
			height = mheight + 60;
			width = mwidth;
			//创建RoomName层。
			Bitmap bgimage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bgimage);
			//绘制原图边框。
			canvas.drawBitmap(originalImage, 0, 0, null);
			Paint cPaint = new Paint();
			cPaint.setStyle(Paint.Style.STROKE);//设置非填充
			cPaint.setTypeface(Typeface.DEFAULT_BOLD);
			cPaint.setColor(Color.WHITE);
			cPaint.setFakeBoldText(true);
			cPaint.setStrokeWidth(5);//笔宽5像素
			canvas.drawRect(0, 0, mwidth, mheight, cPaint);
			//绘制文字。
			Paint nPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			nPaint.setColor(Color.parseColor("#999999"));
			nPaint.setAntiAlias(true);//去锯齿
			nPaint.setStrokeWidth(0);
			nPaint.setTextSize(dTextSize);
			nPaint.setTextAlign(Paint.Align.CENTER);
			nPaint.setFakeBoldText(true);
			// The caption is centred horizontally and sits on a baseline 10 pixels above the
			// bottom of the tile.
			canvas.drawText(mNameList.get(i).getRoomName(), mwidth / 2, height - 10, nPaint);
			ImageView imageView = new ImageView(mContext);
			BitmapDrawable bd = new BitmapDrawable(bgimage);
			imageView.setBackgroundDrawable(bd);
			mImages[i] = imageView;
		}
	}

	public int getCount() {
		// Falls back to the view array's length when the adapter was built from views.
		return mNameList != null ? mNameList.size() : mImages.length;
	}

	public Object getItem(int position) {
		return mImages[position];
	}
	public long getItemId(int position) {
		return position;
	}

	public void setSelectItem(final int selectItem) {
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}     
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		currentPosition = position;
		// With the view-array constructor the size arrays are null, so the mwidth and mheight
		// fields are used instead; that constructor leaves them at 0.
		int w = mWidths != null ? mWidths[currentPosition] : mwidth;
		int h = mHeights != null ? mHeights[currentPosition] : mheight;
		// The selected tile gets its full stored size and the scale_action animation; every other
		// tile shrinks by 35 pixels in each dimension.
		if (selectItem == currentPosition) {
			if (currentPosition <= mImages.length) {
				Animation scaleaction = AnimationUtils.loadAnimation(mContext,
						R.anim.scale_action);
				mImages[currentPosition].setLayoutParams(new Gallery.LayoutParams(w + 0,
						h + 0));//放大选中图片
				mImages[currentPosition].startAnimation(scaleaction);
			}
		} else {
			if (currentPosition <= mImages.length
					&& mImages[currentPosition] != null) {
				mImages[currentPosition].setLayoutParams(new Gallery.LayoutParams(w - 35,
						h - 35));
			}
		}
		// Returns the stored view for the position whatever convertView holds.
		return mImages[position];
	}
	
	class Holder {
		RelativeLayout rlGallaryImg;
	}

}

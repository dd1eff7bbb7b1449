/*
 * Builds gallery tiles for rooms: each RoomInfo gets a built-in room icon, a saved room_<id>.jpg
 * file or a default picture, which is then scaled, framed with a white border and captioned with
 * the room name. The list constructor draws up to five tiles at once, then draws all of them again
 * on a background thread and posts the results and notifyDataSetChanged to the main looper.
 * getView hands out the stored ImageView for a position: at full scaled size with a scale
 * animation when it is the selected item, and 35 pixels smaller in each dimension otherwise.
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
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.sylarex.thinkernewview.R;
import com.gl.RoomInfo;

import java.io.File;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

	int mwidth;
	int mheight;
	int height;
	int width;
	private int currentPosition;
	private int selectItem;
	private Context mContext;
	private int num;
	private int index = 0 ;
	private Bitmap getImage;
	private int[] icon = {R.drawable.more_smallimg_parlour, R.drawable.more_smallimg_bedroom1,
			R.drawable.more_smallimg_bedroom2, R.drawable.more_smallimg_bedroom3, R.drawable.more_smallimg_kichen,
			R.drawable.more_smallimg_diningroom, R.drawable.more_smallimg_study, R.drawable.more_smallimg_babyroom,
			R.drawable.more_smallimg_restroom, R.drawable.more_smallimg_balcony};
	/**
	 * Number of tiles drawn on the constructing thread before the background pass; with 3 rooms
	 * all 3 are drawn up front, with 8 only the first 5.
	 */
	int init = 5;
	private int dWidth;
	private int dHeight;
	private float dTextSize;
	Bitmap originalImage;
	List<RoomInfo> mNameList;
	public List mList;
	/**
	 * Per-position tile views and scaled picture sizes, written only on the main thread by
	 * DrawImage's store step; entries stay null until their position is drawn.
	 */
	private ImageView[] mImages;
	private int[] mWidths;
	private int[] mHeights;
	/**
	 * Bound to the main looper; the background pass uses it both to store tiles and to call
	 * notifyDataSetChanged.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * list must hold RoomInfo items; its size fixes the length of the three per-position arrays.
	 */
	public ImageAdapter(Context c, List list) {
		mContext = c;
		mImages = new ImageView[list.size()];
		mWidths = new int[list.size()];
		mHeights = new int[list.size()];
		mNameList = list;
		dHeight = (int) c.getResources().getDimension(R.dimen.x120);
		dWidth = (int) c.getResources().getDimension(R.dimen.y120);
		dTextSize = c.getResources().getDimension(R.dimen.x14);
		num = mNameList.size();
		if(num <= init){
			DrawImage(num);
		}else{
			DrawImage(init);
		}
		Log.i("test", "num = "+num);
		// Redraws every room off the main thread, including those already drawn. Its stores are
		// posted to the main looper before the notifyDataSetChanged post, so they run first and
		// the refresh sees every tile.
		new Thread(new Runnable() {			
			@Override
			public void run() {
				DrawImage(num);				
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	/**
	 * Wraps views built elsewhere; the size arrays start at zero and mNameList is not set.
	 */
	public ImageAdapter(Context c, ImageView[] imgs) {
		mContext = c;
		mImages = imgs;
		mWidths = new int[imgs.length];
		mHeights = new int[imgs.length];
	}
	
	private Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片 此时bitmap为空
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}
	

    /**
     * Draws tiles for rooms 0 to max-1 of mNameList, so max must not exceed the list size.
     */
    private void DrawImage(int max) { 
   	 // Base target height, a quarter of METRICS.heightPixels, e.g. 480 when that is 1920.
   	 float j0=GlobalVariable.METRICS.heightPixels/4;
   	 for (int i = 0; i < max; i++) {
   		float j = j0;
   		String filename = mContext.getFilesDir().getAbsolutePath()+"/room_"+mNameList.get(i).getRoomId() + ".jpg";
   		String picPath = mNameList.get(i).getPicturePath();
   		File fl = null;
   		// The room_<roomId>.jpg file in the app's files directory is checked only when the room
   		// has no picture path.
   		if(picPath == null || picPath.equals("")){
   			fl = new File(filename);
   		}
   		// A path starting with "sys" picks a built-in icon by the one digit after it, e.g. "sys3"
   		// gives icon[3]; that digit must be 0 to 9 to index the ten icons. Icons and the default
   		// picture are first scaled to dWidth by dHeight.
   		if(picPath != null && picPath.length() > 3 && picPath.substring(0, 3).equals("sys")){
   			int idx = Integer.valueOf(picPath.substring(3, 4));
   			getImage = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), icon[idx]), dWidth, dHeight, true);
   		}else if (fl != null && fl.exists()) {
   			getImage = BitmapFactory.decodeFile(filename, null);
   		}else{
   			getImage =  Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.room_img_example), dWidth, dHeight, true);
   		}

		 width = getImage.getWidth();  
   		 height = getImage.getHeight();  
   			// j is halved when the picture is no taller than j. It is reset for each room.
   			if(height<=j){
   			 j=j/2;
   		 }
   	 // With j at 480 and a 400-pixel-tall picture, j drops to 240 and c is 0.6.
   	 float c=j/height;
   	Log.i("test", "xxx = " + "height" + height);
   	 Matrix matrix = new Matrix();
       // Width is scaled by c/1.2 and height by c, so a 400x400 picture becomes 200x240.
       matrix.postScale(c/1.2f, c/1.0f);  
   		Bitmap originalImage = Bitmap.createBitmap(getImage,0,0, getImage.getWidth(), getImage.getHeight(), matrix, true);  
   		 mwidth = originalImage.getWidth();  
   		 mheight = originalImage.getHeight();
   		 // The canvas is 60 pixels taller than the scaled picture to hold the caption; in the
   		 // example it is 200x300, with the text centred at x 100 on baseline 290.
   		 height=mheight+60;
   		 width=mwidth;
     //创建RoomName层。
   		 Bitmap bgimage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
   		 Canvas canvas = new Canvas(bgimage);
   //绘制原图边框
	   	  canvas.drawBitmap(originalImage, 0, 0, null); 
	   	  Paint cPaint = new Paint();
	   	  cPaint.setStyle(Paint.Style.STROKE);//设置非填充  
	   	  cPaint.setTypeface(Typeface.DEFAULT_BOLD);	
	   	  cPaint.setColor(Color.WHITE);	
			cPaint.setFakeBoldText(true);
		   	  cPaint.setStrokeWidth(5);//笔宽5像素  
		   	  canvas.drawRect(0, 0 ,mwidth,mheight, cPaint);
		   	  
     //绘制文字		  
	   	 Paint	nPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
	   	  nPaint.setColor(Color.parseColor("#999999"));
	   	  nPaint.setAntiAlias(true);//去锯齿
	   	  nPaint.setStrokeWidth(0);
	   	  nPaint.setTextSize(dTextSize);
			nPaint.setTextAlign(Paint.Align.CENTER);
			nPaint.setFakeBoldText(true);
	   	 canvas.drawText(mNameList.get(i).getRoomName(), mwidth / 2, height-10, nPaint);
	   	 ImageView imageView = new ImageView(mContext);
	   	 
	   	 BitmapDrawable bd = new BitmapDrawable(bgimage);
	   	 
	   	 imageView.setBackgroundDrawable(bd);
	   	 // Copies the values the store step needs, because mwidth, mheight and i change on the
	   	 // next loop pass before a posted store runs.
	   	 final int pos = i;
	   	 final ImageView view = imageView;
	   	 final int w = mwidth, h = mheight;
	   	 Runnable store = new Runnable() {
	   		 @Override
	   		 public void run() {
	   			 mImages[pos] = view;
	   			 mWidths[pos] = w;
	   			 mHeights[pos] = h;
	   		 }
	   	 };
	   	 // On the main thread the tile is stored at once; from the background thread it is posted,
	   	 // so the arrays read by getView change only on the main thread.
	   	 if (Looper.myLooper() == Looper.getMainLooper()) {
	   		 store.run();
	   	 } else {
	   		 mHandler.post(store);
	   	 }
   		}
	}

	/**
	 * Counts rooms, not drawn tiles, so positions the background pass has not reached are reported
	 * as well.
	 */
	public int getCount() {
		return mNameList.size();
	}

	/**
	 * Returns null for a position whose tile has not been stored yet.
	 */
	public Object getItem(int position) {
		return mImages[position];
	}

	public long getItemId(int position) {
		return position;
	}

	 /**
	  * Triggers a redraw only when the selection actually changes.
	  */
	 public void setSelectItem(final int selectItem) {   
	        if(this.selectItem != selectItem) {       
	            this.selectItem = selectItem;       
	            notifyDataSetChanged();   
	        } 
	    } 

	/**
	 * convertView is not used; each position gets its own stored view, or a fresh empty one.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		currentPosition = position;

		if (selectItem == currentPosition) {
			if (currentPosition < mImages.length && mImages[currentPosition] != null) {
				Animation scaleaction = AnimationUtils.loadAnimation(mContext,
						R.anim.scale_action);
				mImages[currentPosition].setLayoutParams(new Gallery.LayoutParams(mWidths[currentPosition] + 0,
						mHeights[currentPosition] + 0));//放大选中图片
				mImages[currentPosition].startAnimation(scaleaction);
			}
		} else {
			if (currentPosition < mImages.length
					&& mImages[currentPosition] != null) {		
				// Unselected tiles are 35 pixels narrower and shorter than their scaled picture,
				// e.g. 165x205 for a 200x240 picture, while the selected one keeps the full size.
				mImages[currentPosition].setLayoutParams(new Gallery.LayoutParams(mWidths[currentPosition] - 35,
						mHeights[currentPosition] - 35));
			}
		}
		// A room the background drawing has not reached yet gets an empty view until then.
		return currentPosition < mImages.length && mImages[currentPosition] != null
				? mImages[currentPosition] : new ImageView(mContext);
	}

}

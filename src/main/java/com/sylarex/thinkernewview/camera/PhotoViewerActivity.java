/*
 * Activity without a title bar that shows one image file, whose path comes from the "filename"
 * extra. If the main screen is not open or the smart service is missing, it starts the app's
 * launch activity in a new task and kills its own process instead of showing anything.
 */
package com.sylarex.thinkernewview.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

public class PhotoViewerActivity extends AppCompatActivity {
	private String mFileName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_viewer);
		if(!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null){
			Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
		    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(i);
		    finish();
		    // Killing the process after startActivity drops all static state, so the relaunched
		    // app starts from scratch.
		    android.os.Process.killProcess(android.os.Process.myPid());
		    System.exit(0);
		}else{
			 ImageView iv_image_header_back = (ImageView) findViewById(R.id.image_header_back);
			 iv_image_header_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 结束Activity
						finish();
					}
			 });
			 System.gc();
		     Bundle extras = getIntent().getExtras();
		     mFileName = extras.getString("filename");
		     ImageView imgView = (ImageView) findViewById(R.id.iv_image);
		     // decodeFile returns null when the file cannot be decoded, and setImageBitmap(null)
		     // then leaves the view empty.
		     Bitmap shareBitmap = BitmapFactory.decodeFile(mFileName);
		     imgView.setImageBitmap(shareBitmap);
		}

	}
}

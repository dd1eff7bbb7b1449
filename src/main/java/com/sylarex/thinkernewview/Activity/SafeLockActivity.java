/*
 * Runs a four-digit passcode keypad whose mode comes from the "key" intent extra: no extra checks
 * the code and opens MainActivity, "isSetLockKey" asks twice and saves, "isLockChange" checks the
 * old code then asks twice for a new one, and "isCloseLockKey" checks once and reports success.
 * Each digit press appends to bf and fills one of the four indicator images. On the fourth digit
 * the entry is hashed with md5 into Md5_Key[count], and count picks the step within the mode.
 * Codes are compared against the "safekey" hash kept in the "SylaRexXML" preferences, which the
 * set and change modes overwrite.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.listener.SafeKeyTouchListener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields hold the ten digit buttons, the typed digits (bf), the per-step hashes (Md5_Key,
 * indexed by count) and the four indicator images (views).
 */
public class SafeLockActivity extends AppCompatActivity implements View.OnClickListener {
	private Button one;
	private Button two;
	private Button three;
	private Button four;
	private Button five;
	private Button six;
	private Button seven;
	private Button eight;
	private Button nine;
	private Button zero;
	private String keys = "";
	private StringBuffer bf = new StringBuffer();
	private Animation mShakeAnimation;
	private TextView key_text;
	private TextView key_del;
	private TextView key_text_title;
	private SharedPreferences settings;
	private List<ImageView> views = new ArrayList<>();
	private String type = "open";
	private String[] Md5_Key = new String[3];
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safelock);
		// getStringExtra returns null when no "key" extra was sent, and that null selects the
		// plain check mode throughout this class.
		type = getIntent().getStringExtra("key");
		initview();

		settings = getSharedPreferences("SylaRexXML", MODE_PRIVATE);
		mShakeAnimation = AnimationUtils.loadAnimation(SafeLockActivity.this, R.anim.shake_x);
		key_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Backspace removes the last digit and then resets the image at the new length,
				// which is the slot that digit had filled; for example, with three digits typed
				// the length drops to 2 and views[2] goes back to the empty drawable.
				if (bf.length() == 0)
					return;
				bf.deleteCharAt(bf.length() - 1);
				views.get(bf.length()).setBackgroundDrawable(getResources().getDrawable(R.drawable.lock_pasword_eara_def));
			}
		});
		SafeLockActivity.this.findViewById(R.id.key_del_all).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancelling reports 1002 in set mode and 1006 in close mode; the other modes
				// finish without setting a result here.
				if (type.equals("isSetLockKey"))
					setResult(1002);
				if (type.equals("isCloseLockKey"))
					setResult(1006);
				finish();
			}
		});
	}

	private void initview() {
		one = (Button) findViewById(R.id.keyboard_one);
		one.setOnClickListener(this);
		one.setOnTouchListener(new SafeKeyTouchListener(one, this));
		two = (Button) findViewById(R.id.keyboard_two);
		two.setOnClickListener(this);
		two.setOnTouchListener(new SafeKeyTouchListener(two, this));
		three = (Button) findViewById(R.id.keyboard_three);
		three.setOnClickListener(this);
		three.setOnTouchListener(new SafeKeyTouchListener(three, this));
		four = (Button) findViewById(R.id.keyboard_four);
		four.setOnClickListener(this);
		four.setOnTouchListener(new SafeKeyTouchListener(four, this));
		five = (Button) findViewById(R.id.keyboard_five);
		five.setOnClickListener(this);
		five.setOnTouchListener(new SafeKeyTouchListener(five, this));
		six = (Button) findViewById(R.id.keyboard_six);
		six.setOnClickListener(this);
		six.setOnTouchListener(new SafeKeyTouchListener(six, this));
		seven = (Button) findViewById(R.id.keyboard_seven);
		seven.setOnClickListener(this);
		seven.setOnTouchListener(new SafeKeyTouchListener(seven, this));
		eight = (Button) findViewById(R.id.keyboard_eight);
		eight.setOnClickListener(this);
		eight.setOnTouchListener(new SafeKeyTouchListener(eight, this));
		nine = (Button) findViewById(R.id.keyboard_nine);
		nine.setOnClickListener(this);
		nine.setOnTouchListener(new SafeKeyTouchListener(nine, this));
		zero = (Button) findViewById(R.id.keyboard_zero);
		zero.setOnClickListener(this);
		zero.setOnTouchListener(new SafeKeyTouchListener(zero, this));
		key_text = (TextView) findViewById(R.id.key_text);
		key_del = (TextView) findViewById(R.id.key_del);
		key_text_title = (TextView) findViewById(R.id.key_text_title);


		// The order of adding fixes the slot index: views[i] shows the (i+1)th digit.
		views.add((ImageView) findViewById(R.id.input_pw1));
		views.add((ImageView) findViewById(R.id.input_pw2));
		views.add((ImageView) findViewById(R.id.input_pw3));
		views.add((ImageView) findViewById(R.id.input_pw4));

		// With no mode, the cancel button and hint text are hidden, so the code must be entered to
		// get past this screen.
		if (type == null) {
			findViewById(R.id.key_del_all).setVisibility(View.INVISIBLE);
			key_text.setVisibility(View.INVISIBLE);
		} else if (type.equals("isSetLockKey")) {
			key_text_title.setText(getResources().getString(R.string.set_password));
			key_text.setText(getResources().getString(R.string.text_register_hint_passwd1));
		} else if (type.equals("isLockChange")) {
			key_text_title.setText(getResources().getString(R.string.dialog_ModifySecurityCode));
			key_text.setText(getResources().getString(R.string.text_input_old_passwd));
		} else if (type.equals("isCloseLockKey")) {
			key_text_title.setText(getResources().getString(R.string.close_safelock));
			key_text.setText(getResources().getString(R.string.text_register_hint_passwd1));
		}

	}

	//点击事件
	public void onClick(View v) {

		// Presses after the fourth digit are ignored until a step clears bf.
		if (bf.length() >= 4) {
			return;
		}
		switch (v.getId()) {
			case R.id.keyboard_one:
				bf.append("1");
				break;
			case R.id.keyboard_two:
				bf.append("2");
				break;
			case R.id.keyboard_three:
				bf.append("3");
				keys += "3";
				break;
			case R.id.keyboard_four:
				bf.append("4");
				break;
			case R.id.keyboard_five:
				bf.append("5");
				break;
			case R.id.keyboard_six:
				bf.append("6");
				break;
			case R.id.keyboard_seven:
				bf.append("7");
				break;
			case R.id.keyboard_eight:
				bf.append("8");
				break;
			case R.id.keyboard_nine:
				bf.append("9");
				break;
			case R.id.keyboard_zero:
				bf.append("0");
				break;

		}
		// The slot for the digit just typed is length minus one; the first press gives length 1
		// and fills views[0].
		if (bf.length() < 4)
			views.get(bf.length() - 1).setBackgroundDrawable(getResources().getDrawable(R.drawable.lock_pasword_eara_sel));
		else {
			views.get(bf.length() - 1).setBackgroundDrawable(getResources().getDrawable(R.drawable.lock_pasword_eara_sel));

			// Md5_Key has three slots, and count stays between 0 and 2 at this point because every
			// mode resets or finishes before count would reach 3 and index past the array.
			keys = bf.toString();
			Md5_Key[count] = md5(keys);
			count++;
			if (type == null) {
					// count is reset at once, so this mode always compares only slot 0.
					count = 0;
					if (settings.getString("safekey", "").equals(Md5_Key[0])) {
						startActivity(new Intent(SafeLockActivity.this, MainActivity.class));
						finish();
					} else {
					key_text.setText(getResources().getString(R.string.tips_wifi_wrongpassword));
					for (ImageView view : views) {
						view.setBackgroundDrawable(getResources().getDrawable(R.drawable.lock_pasword_eara_def));
						view.startAnimation(mShakeAnimation);
					}
					bf.delete(0, bf.length());
				}
			} else if (type.equals("isSetLockKey")) {

				// Step 1 stores the first entry and clears the pad; step 2 compares the two hashes
				// and, on a mismatch, resets count to 0 so the user starts again from the first
				// entry.
				if (count == 1) {
					key_text.setText(getResources().getString(R.string.text_register_hint_passwd2));
					for (ImageView view : views) {
						view.setBackgroundDrawable(getResources().getDrawable(R.drawable.lock_pasword_eara_def));
					}
					bf.delete(0, bf.length());
				} else if (count == 2) {
					if (Md5_Key[0].equals(Md5_Key[1])) {
						SharedPreferences.Editor editor = settings.edit();
						// The saved value is the hex hash, not the digits, so later checks compare
						// hashes.
						editor.putString("safekey", Md5_Key[0]);
						editor.commit();
						setResult(1001);
						this.finish();
					} else {
						key_text.setText(getResources().getString(R.string.text_input_psw_no_difference));
						count = 0;
						for (ImageView view : views) {
							view.setBackgroundDrawable(getResources().getDrawable(R.drawable.lock_pasword_eara_def));
						}
						bf.delete(0, bf.length());
					}
				}
			} else if (type.equals("isLockChange")) {
				// These are separate ifs, not else-ifs: a wrong old code sets count to 0, so
				// neither later block runs, while a correct one leaves count at 1 for the next
				// entry.
				if (count == 1) {
					if (settings.getString("safekey", "").equals(Md5_Key[0])) {
						for (ImageView view : views) {
							view.setBackgroundDrawable(getResources().getDrawable(R.drawable.lock_pasword_eara_def));
						}
						bf.delete(0, bf.length());
						key_text.setText(getResources().getString(R.string.Enter_your_new_passcode));
					} else {
						for (ImageView view : views) {
							view.setBackgroundDrawable(getResources().getDrawable(R.drawable.lock_pasword_eara_def));
						}
						bf.delete(0, bf.length());
						key_text.setText(getResources().getString(R.string.text_wrong_password));
						count = 0;
					}
				}
				// Count 2 means the first new code is in slot 1; the pad is cleared to take the
				// confirmation into slot 2.
				if (count == 2) {
					for (ImageView view : views) {
						view.setBackgroundDrawable(getResources().getDrawable(R.drawable.lock_pasword_eara_def));
					}
					bf.delete(0, bf.length());
					key_text.setText(getResources().getString(R.string.text_admin_new2));
				}
				if (count == 3) {
					if (Md5_Key[1].equals(Md5_Key[2])) {
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("safekey", Md5_Key[1]);
						editor.commit();
						this.finish();
					} else {
						// On a mismatch, count goes back to 1 rather than 0, so the old code stays
						// verified and the next entry is stored in slot 1 as a fresh first new
						// code.
						count = 1;
						key_text.setText(getResources().getString(R.string.text_input_psw_no_difference));
						for (ImageView view : views) {
							view.setBackgroundDrawable(getResources().getDrawable(R.drawable.lock_pasword_eara_def));
						}
						bf.delete(0, bf.length());
					}
				}


			} else if (type.equals("isCloseLockKey")) {
				count = 0;
				if (settings.getString("safekey", "").equals(Md5_Key[0])) {
					setResult(1005);
					finish();
				} else {
					key_text.setText(getResources().getString(R.string.tips_wifi_wrongpassword));
					for (ImageView view : views) {
						view.setBackgroundDrawable(getResources().getDrawable(R.drawable.lock_pasword_eara_def));
						view.startAnimation(mShakeAnimation);
					}
					bf.delete(0, bf.length());
				}
			}
		}
	}


	/**
	 * Hashes the UTF-8 bytes of the input with MD5 and returns 32 lowercase hex characters, two
	 * for each of the 16 digest bytes.
	 */
	public static String md5(String string) {
		byte[] hash;

		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// toHexString drops leading zeros, so a byte such as 0x0A gives "a"; the added "0"
			// turns that into "0a" and keeps every byte two characters wide.
			if ((b & 0xFF) < 0x10) hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}

		return hex.toString();
	}


}

/*
 * Builds a top bar in code from four Buttons: a left button, a left text button offset 40dp to its
 * right, a right button and a centered title. The constructor reads the ViewTopbar styleable
 * attributes into fields and applies them. It then replaces most of them with fixed values: the
 * strings back and confirm, 20sp text, theme colors, a white background and a hidden left text.
 * The flag field routes left and right taps either to the separate LeftListener and RightListener
 * or to one topbarClickListener. The visibility and text setters act on the same buttons, which
 * exist only after the constructor's attribute branch has run.
 */
package com.sylarex.thinkernewview.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sylarex.thinkernewview.R;

public class ViewTopbar extends RelativeLayout {
    private Button leftButton;
    private Button rightButton;
    private Button tvTitile;
    private Button leftTextView;

    private LayoutParams leftParams;
    private LayoutParams  rightParams;
    private LayoutParams titleParams;
    private ViewGroup.LayoutParams params;

    private  LayoutParams leftTVParams;
    private Drawable background ;
    private String leftButtonText ;
    private String rightButtonText ;
    private CharSequence titleText;
    private float titleTextSize;
    private int title_Color;
    private boolean rightButtonIsvisible;
    private boolean leftButtonIsvisible;
    private boolean title_Isvisible;
    private Drawable rightBackground;
    private Drawable titleBackground;
    private int rightButtonTextColor;
    private topbarClickListener listener;
    private LeftListener leftlistener;
    private RightListener rightListener;
    /**
     * Chooses the click route: true sends taps to leftlistener and rightListener, false sends them
     * to listener. Only setOnTapbarClickListener changes it, and nothing sets it back to true.
     */
    private boolean flag = true;
    private Drawable leftButtonBackground;
    private boolean leftTextViewIsvisible;
    private String leftTextViewText;
    private int leftTextViewTextColor;
    private Drawable leftTextViewBackground;
    private MarginLayoutParams marginLayoutParams;
    private int leftButtonTextColor;
    private int backgroundColor;
    private int colorNumber;

    public ViewTopbar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // All buttons are created inside the branch below, so every setter further down depends on
        // that branch having run.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewTopbar);
        colorNumber = getResources().getColor(R.color.white);
        if (a != null) {
            background = a.getDrawable(R.styleable.ViewTopbar_topbarBackground);
            backgroundColor = a.getColor(R.styleable.ViewTopbar_topbarBackgroundColor, 0);
            leftButtonTextColor = a.getColor(R.styleable.ViewTopbar_topbarLeftButtonTextColor,colorNumber);
            leftButtonBackground = a.getDrawable(R.styleable.ViewTopbar_topbarLeftButtonBackground);
            leftButtonText = a.getString(R.styleable.ViewTopbar_topbarLeftButtonText);
            leftButtonIsvisible = a.getBoolean(R.styleable.ViewTopbar_topbarLeftButtonIsvisible, true);


            leftTextViewTextColor = a.getColor(R.styleable.ViewTopbar_topbarLeftTextViewTextColor,colorNumber);
            leftTextViewBackground = a.getDrawable(R.styleable.ViewTopbar_topbarLeftTextViewBackground);
            leftTextViewText = a.getString(R.styleable.ViewTopbar_topbarLeftTextViewText);
            leftTextViewIsvisible = a.getBoolean(R.styleable.ViewTopbar_topbarLeftTextViewIsvisible, true);

            rightButtonTextColor = a.getColor(R.styleable.ViewTopbar_topbarRightButtonTextColor,colorNumber);
            rightBackground = a.getDrawable(R.styleable.ViewTopbar_topbarRightButtonBackground);
            rightButtonText = a.getString(R.styleable.ViewTopbar_topbarRightButtonText);
            rightButtonIsvisible = a.getBoolean(R.styleable.ViewTopbar_topbarRightButtonIsvisible, true);

            titleTextSize = a.getDimension(R.styleable.ViewTopbar_topbarTitleTextSize, 20f);
            titleText = a.getText(R.styleable.ViewTopbar_topbarTitleText);
            titleBackground = a.getDrawable(R.styleable.ViewTopbar_topbarTitleBackground);
            title_Isvisible = a.getBoolean(R.styleable.ViewTopbar_topbarTitleIsvisible, true);
            title_Color = a.getColor(R.styleable.ViewTopbar_topbarTitleColor,colorNumber);
            // Recycled once every attribute is copied into a field; no reads may follow.
            a.recycle();
            // 初始化按钮等
            leftButton = new Button(context);
            rightButton = new Button(context);
            tvTitile = new Button(context);
            leftTextView = new Button(context);
            leftTextView.setTextColor(leftTextViewTextColor);
            leftTextView.setText(leftTextViewText);
            leftTextView.setBackgroundDrawable(leftTextViewBackground);


            leftButton.setTextColor(leftButtonTextColor);
            leftButton.setText(leftButtonText);
            leftButton.setBackgroundDrawable(leftButtonBackground);

            // These overwrite the text, color and background just applied from the
            // topbarLeftTextView attributes with the left button's values.
            leftTextView.setTextColor(leftButtonTextColor);
            leftTextView.setText(leftButtonText);
            leftTextView.setBackgroundDrawable(leftButtonBackground);

            rightButton.setText(rightButtonText);
            rightButton.setTextColor(rightButtonTextColor);
            rightButton.setBackgroundDrawable(rightBackground);

            tvTitile.setText(titleText);
            tvTitile.setBackgroundDrawable(titleBackground);
            tvTitile.setTextSize(titleTextSize);
            tvTitile.setGravity(Gravity.CENTER);
            tvTitile.setTextColor(title_Color);
            // Applied after the attribute size, so the title is drawn at 20sp whatever
            // topbarTitleTextSize held.
            tvTitile.setTextSize(20f);
            setBackgroundColor(backgroundColor);
            // Replaces the color background set just before; both are overridden by the
            // theme_bg_white color at the end of the constructor.
            setBackgroundDrawable(background);

            leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            leftParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
            leftParams.addRule(RelativeLayout.ALIGN_LEFT);
            addView(leftButton, leftParams);

            leftTVParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            leftTVParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
            leftTVParams.addRule(RelativeLayout.ALIGN_LEFT);
            // The 40dp left margin keeps the left text from sitting on the left button; dip2px
            // turns it into pixels, e.g. 80 at density 2.0.
            leftTVParams.setMargins(dip2px(context,40),0,0,0);
            addView(leftTextView,leftTVParams);


            rightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
            rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(rightButton, rightParams);
            
            titleParams = new LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // CENTER_IN_PARENT centers the title on both axes, independent of the widths of the
            // side buttons.
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            addView(tvTitile,titleParams);

            //初始化各个控件可见度
            setLeftButtonIsvisible(leftButtonIsvisible);
            setRightButtonIsvisible(rightButtonIsvisible);
            setTitleIsvisible(title_Isvisible);
            setLeftTextViewInsVisiable(leftTextViewIsvisible);
            
            // These fixed strings, sizes and colors are applied after the attribute values. They
            // are what the bar shows until a setter such as setTitleText or setRightName changes
            // them.
            leftButton.setText(getResources().getString(R.string.back));
            rightButton.setText(getResources().getString(R.string.confirm));
            tvTitile.setTextSize(20f);
            leftButton.setTextSize(20f);
            rightButton.setTextSize(20f);
            leftTextView.setTextSize(20f);

	      	// Runs after setLeftTextViewInsVisiable, so the left text ends up GONE whatever
	      	// topbarLeftTextViewIsvisible held.
	      	leftTextView.setVisibility(View.GONE);
            leftButton.setTextColor(getResources().getColor(R.color.theme_font_light_black));
            rightButton.setTextColor(getResources().getColor(R.color.theme_font_black));
            tvTitile.setTextColor(getResources().getColor(R.color.theme_font_black));
            leftTextView.setTextColor(getResources().getColor(R.color.theme_font_light_black));
            setBackgroundColor(getResources().getColor(R.color.theme_bg_white));
        	
            // While flag is true (the default), the click goes to leftlistener, otherwise to
            // listener. A tap with no matching listener set does nothing.
            leftButton.setOnClickListener(new OnClickListener() {
		    	 @Override
		    	 public void onClick(View view) {
				    	if(flag){
				    		if(leftlistener != null) leftlistener.leftClick();
				    	}else {
		    				if(listener != null) listener.leftClick();
						}
		    	 }
           });

            leftTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Forwards to the left button, so a tap on the text follows the same
                    // flag-based dispatch.
                    leftButton.performClick();
                }
            });

            rightButton.setOnClickListener(new OnClickListener() {
                 @Override
                 public void onClick(View view) {

                     if(flag){
                         // Same dispatch as the left button: rightListener while flag is true,
                         // otherwise listener, skipped when that listener is null.
                         if(rightListener != null) rightListener.rightClick();
                     }else {
                         if(listener != null) listener.rightClick();
	                 }
                }
           });
        }
    }

	public void setOnTapbarLeftListener(LeftListener listener){
		this.leftlistener = listener;
	}
	 public void setOnTapbarRightListener(RightListener listener){
		 this.rightListener = listener;
	 }

    /**
     * Once flag is false, leftlistener and rightListener are no longer called, even if they are
     * set afterwards; passing null here makes both buttons do nothing.
     */
    public void setOnTapbarClickListener(topbarClickListener listener) {
    	this.flag = false;
        this.listener = listener;

	}
    /**
     *ViewTopbar标题栏设置名字
     */
  	public void setTitleText(String titleName) {
  		tvTitile.setText(titleName);
  	}
  	/**
  	 * ViewTopbar左边按钮设置可见度
  	 */
  	public void setLeftButtonIsvisible(boolean leftButtonIsvisible) {
  		// GONE rather than INVISIBLE, so the hidden button takes no space in the layout; its click
  		// listener stays attached.
  		if(leftButtonIsvisible){
  			leftButton.setVisibility(VISIBLE);
  		}else {
  			leftButton.setVisibility(GONE);
		}
	}
  	
  	/**
  	 * ViewTopbar左边字体设置在topbar左侧是否可见
  	 * @param istrue
  	 */
  	public void setLeftTextViewInsVisiable(boolean istrue) {
  		if(istrue){
  			leftTextView.setVisibility(VISIBLE);
  		}else {
  			leftTextView.setVisibility(GONE);
		}
  		
  	}
	/**
     * px转dp
     */
  	public int px2dip(Context context, float pxValue){
  	    // Divides by density and rounds to nearest: 100px at density 2.0 gives 50+0.5, which is
  	    // cast to 50.
  	    final float scale = context.getResources().getDisplayMetrics().density;
  	    return (int) (pxValue / scale + 0.5f);
  	}
  	/**
     * dp转px
     */
  	public int dip2px(Context context, float dpValue) {
  		// Rounds to nearest for positive values: 40dp at density 2.75 gives 110+0.5 = 110.5, which
  		// is cast to 110.
  		final float scale = context.getResources().getDisplayMetrics().density;
  		return (int) (dpValue * scale + 0.5f);
  	}

  	/**
  	 * ViewTopbar右边按钮设置可见度
  	 */
  	public void setRightButtonIsvisible(boolean rightButtonIsvisible) {
  		if(rightButtonIsvisible){
  			rightButton.setVisibility(VISIBLE);
  		}else {
  			rightButton.setVisibility(GONE);
		}
  	}

  	/**
  	 * ViewTopbar   标题名字设置可见度
  	 */
  	public void setTitleIsvisible(boolean titleIsvisible) {
  		if(titleIsvisible){
  			tvTitile.setVisibility(VISIBLE);
  		}else {
  			tvTitile.setVisibility(GONE);
		}
  	}
  	
  	 /**
     *  左按键回调响应接口
     */
	public interface LeftListener {
		 void leftClick();
	}
	 /**
     * 右按键回调响应接口
     */
	public interface RightListener {
		 void rightClick();
	}
  	/**
  	 * topbar按键接口
  	 */
  	public interface topbarClickListener {
  	    /**
  	     * Single callback for both buttons, used once setOnTapbarClickListener has been called.
  	     */
  	    void leftClick();
  	    void rightClick();
  	}

  	/**
  	 * 动态设置ViewTopbar右按钮的文字
  	 */
  	public void setRightName(String string) {
      // Replaces the fixed confirm text set in the constructor.
      rightButton.setText(string);
    }




}

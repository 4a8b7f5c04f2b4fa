/*
 * Full-screen translucent dialog that shows one of eight fixed prompts chosen by mode, built
 * entirely in code. The constructor stores the listener and message, then buildLayout creates a
 * radial-gradient backdrop, a centered card sized from the screen and orientation, a text view,
 * and a button row whose buttons depend on the mode. Every button shares the one click listener,
 * so the caller tells them apart by view id: 3003 confirm, 3004 exit, 3005 or 3006 continue or
 * download. The dialog is not cancelable, so the back key does not close it.
 */
package com.norvivia.tools.video.controls;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.norvivia.tools.sdk.common.util.ScreenInfo;

public class TipDialog extends Dialog {

	private Context context;
	private View.OnClickListener clickListener;
	/**
	 * Eight values, an x and y radius for each corner, in raw pixels rather than dp.
	 */
	private static float[] cornerRadii = new float[] { 15f, 15f, 15f, 15f,
			15f, 15f, 15f, 15f };

	/**
	 * Button corner radii, also eight raw-pixel values.
	 */
	private static float[] buttonCornerRadii = new float[] { 10f, 10f, 10f,
			10f, 10f, 10f, 10f, 10f };

	/**
	 * Set by buildLayout to the mode it was built for, so callers can read which prompt is shown.
	 */
	public int mode;

	// 对话框主题资源id
	private static int themeId = android.R.style.Theme_Translucent_NoTitleBar;

	/**
	 * Only mode 1 shows this text; a null message there falls back to the default exit prompt,
	 * while an empty one shows empty text.
	 */
	private String message = "";

	private static int accentColor = Color.parseColor("#DA2624");
	private static int grayColor = Color.parseColor("#CCCCCC");
	/**
	 * Both stops sit at 0.5 of the radius, so the backdrop switches sharply from translucent black
	 * inside half the radius to opaque black outside it.
	 */
	private final int[] gradientColors = { Color.parseColor("#88000000"),
			Color.BLACK };

	private final int textColor = Color.parseColor("#646472");

	private RelativeLayout cardLayout;

	/**
	 * Stacks three rounded rectangles as the card background: the shadow at the bottom, a white
	 * fill, and an #EEEEEE layer on top. LayerDrawable offsets each layer by the padding of those
	 * below it, so the shadow's 2 dp bottom padding and the white layer's 1 dp padding decide how
	 * much of each lower layer shows.
	 */
	private void applyBackground() {
		try {
			// 1dp
			int borderWidth = dpToPx(1);
			// 圆角外框
			ShapeDrawable rectShapeDrawableBorder = null;
			// Below API 14 the method returns and the card keeps no background.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				rectShapeDrawableBorder = new ShapeDrawable(
						new RoundRectShape(cornerRadii, null, null));
				Paint paintBorder = rectShapeDrawableBorder.getPaint();
				paintBorder.setColor(Color.parseColor("#EEEEEE"));
			} else {
				return;
			}
			// 圆角框
			ShapeDrawable rectShapeDrawable = new ShapeDrawable(
					new RoundRectShape(cornerRadii, null, null));
			Paint paint = rectShapeDrawable.getPaint();
			paint.setColor(Color.parseColor("#FFFFFF"));
			rectShapeDrawable.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
			// 阴影
			ShapeDrawable shapeDrawableShadow = new ShapeDrawable(
					new RoundRectShape(cornerRadii, null, null));
			Paint paintShadow = shapeDrawableShadow.getPaint();
			paintShadow.setColor(Color.parseColor("#60000000"));
			shapeDrawableShadow.setPadding(0, 0, 0, dpToPx(2));

			Drawable[] drawarray = { shapeDrawableShadow, rectShapeDrawable,
					rectShapeDrawableBorder };
			LayerDrawable layerdrawable = new LayerDrawable(drawarray);
			if (cardLayout != null) {
				try {
					// API 16 and later get the full layered drawable; older versions, or any
					// failure caught below, get only the top #EEEEEE layer.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						cardLayout.setBackground(layerdrawable);
					} else {
						cardLayout.setBackgroundDrawable(rectShapeDrawableBorder);
					}
				} catch (Throwable t) {
					cardLayout.setBackgroundDrawable(rectShapeDrawableBorder);
				}
			}
		} catch (Exception e) {
		}
	}

	public TipDialog(Context context, int mode, String tip,
			View.OnClickListener clickListener) {
		// The theme comes from a static field, because super must run before any instance field is
		// set.
		super(context, themeId);
		// Failures in the body are swallowed, so a broken build still leaves a dialog object that
		// can be shown.
		try {
			this.context = context;
			this.clickListener = clickListener;
			this.message = tip;
			buildLayout(mode);
			this.setCancelable(false);
		} catch (Exception e) {
		}
	}

	/*
	 * 显示以下窗口
	 * 
	 * @mode 1 你要退出吗
	 * 
	 * @mode 2 网络异常
	 * 
	 * @mode 3 非wifi
	 * 
	 * @mode 4 今天无数据可播放
	 * 
	 * @mode 5 暂时无视频，稍后再试
	 * 
	 * @mode 6 是否下载APP
	 * 
	 * @mode 7 手机时间不正确
	 * 
	 * @mode 8 无法获取广告
	 */
	private void buildLayout(int mode) {
		try {
			this.mode = mode;
			// 获取屏幕宽高
			ScreenInfo screen = ScreenInfo.getInstance(this.context);

			int width = 0;
			int height = 0;

			try {
				// If ScreenInfo throws, width and height stay 0 and the card gets zero width.
				width = screen.getWidth();
				height = screen.getHeight();
			} catch (Throwable t) {
				t.printStackTrace();
			}

			// 大框
			RelativeLayout dialogLayout = new RelativeLayout(context);
			// Orientation is read from the current configuration and only picks the gradient
			// centre below.
			boolean isLandscape = context.getResources()
					.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			// 背景渐变
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				ShapeDrawable shapeDrawable = new ShapeDrawable();
				RadialGradient shader;
				// The radius is always width * 7 / 8. In portrait at 1080 x 1920 the centre is
				// (540, 960) and the radius 945; in landscape the centre uses height / 2 for x and
				// width / 2 for y.
				if (isLandscape)// 横屏
					shader = new RadialGradient(height / 2, width / 2,
							width * 7 / 8, gradientColors, new float[] { .5f,
									.5f }, TileMode.CLAMP);
				else
					shader = new RadialGradient(width / 2, height / 2,
							width * 7 / 8, gradientColors, new float[] { .5f,
									.5f }, TileMode.CLAMP);
				shapeDrawable.getPaint().setShader(shader);
				try {
					dialogLayout.setBackground(shapeDrawable);
				}catch (Exception e){
					dialogLayout.setBackgroundDrawable(shapeDrawable);
				}

			}

			this.setContentView(dialogLayout, new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			int layoutWidth, layoutHeight;

			// In portrait the card is 80% of the width (1080 gives 864 px); in other orientations
			// it is half the reported height.
			if (context.getResources().getConfiguration().orientation ==
					Configuration.ORIENTATION_PORTRAIT) {

				// 卡片式布局
				layoutWidth = (int) (width * 0.8);
				layoutHeight = (int) (layoutWidth * 0.8);
			} else {
				layoutWidth = (int) (height * 0.5);
				layoutHeight = (int) (width * 0.5);
			}
			// 小框
			cardLayout = new RelativeLayout(context);

			// Only the card's width is fixed; its height wraps the text and button row.
			LayoutParams cardParams = new LayoutParams(layoutWidth,
					LayoutParams.WRAP_CONTENT);
			cardParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			// This must run after cardLayout is created, because applyBackground does nothing
			// while cardLayout is null.
			applyBackground();

			dialogLayout.addView(cardLayout, cardParams);

			TextView tipsTextView = new TextView(context);

			// This id anchors the button row, which is placed BELOW it further down.
			tipsTextView.setId(3007);

			tipsTextView.setTextSize(18);
			tipsTextView.setTextColor(textColor);
			tipsTextView.setEms(11);
			tipsTextView.setLineSpacing(0, 1.5f);

			// Modes outside 1–8 leave the text empty and, below, add no buttons.
			switch (mode) {
			case 1:
				if (message == null) {
					tipsTextView.setText("退出将无法获取奖励 \n确定要退出吗？");
				} else {
					tipsTextView.setText(message);
				}
				break;
			case 2:
				tipsTextView.setText("当前网络异常！\n不能正常播放！");
				break;
			case 3:
				tipsTextView.setText("当前网络在非WiFi状态下，播放有流量损耗");
				break;
			case 4:
				tipsTextView.setText("今天已无可播放视频！\n请明天再试。");
				break;
			case 5:
				tipsTextView.setText("暂时无可播放视频！\n请稍后再试。");
				break;
			case 6:
				tipsTextView.setText("是否下载此APP？");
				break;
			case 7:
				tipsTextView.setText("请将手机时间调整为正确的时间！");
				break;
			case 8:
				tipsTextView.setText("设备无法获取广告。播放失败！");
				break;
			default:
				break;
			}

			tipsTextView.setGravity(Gravity.CENTER);

			LayoutParams lpp = new LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			// tip文字
			lpp.topMargin = dpToPx(30);
			lpp.leftMargin = dpToPx(20);
			lpp.rightMargin = dpToPx(20);// 右边留白20dp

			lpp.bottomMargin = dpToPx(20);// 底部留白20dp

			cardLayout.addView(tipsTextView, lpp);

			// buttom风格
			int rowPadding = dpToPx(4);
			LinearLayout bottomLayout = new LinearLayout(context);
			bottomLayout.setId(3);
			bottomLayout.setPadding(rowPadding, rowPadding,
					rowPadding, rowPadding);

			//底部按钮可以左右对称
			int buttonSidePadding = dpToPx(20);// 底部按钮 左右padding
			// 底部按钮高度
			int buttonHeight = dpToPx(40);
			Button button;
			// Modes 1, 3 and 6 get a gray exit button and a red continue or download button, in
			// that order from left to right.
			if (mode == 1 || mode == 3 || mode == 6) {
				// 退出键
				button = new Button(context, null, android.R.attr.buttonStyleInset);
				button.setId(3004);
				button.setTextSize(16);
				// 左右边界padding
				button.setPadding(buttonSidePadding, 0, buttonSidePadding, 0);
				button.setText(" 退出 ");
				button.setMaxLines(1);
				button.setTextColor(textColor);
				setButtonStyle(button, grayColor);
				if (this.clickListener != null) {
					button.setOnClickListener(this.clickListener);
				}

				// 继续键
				Button continueButton = new Button(context, null, android.R.attr.buttonStyleInset);
				// Mode 1 uses id 3005 and modes 3 and 6 use 3006, so the shared listener can tell
				// continuing after the exit prompt from continuing on mobile data or downloading.
				if (mode == 1) {
					continueButton.setId(3005);
				} else {
					continueButton.setId(3006);
				}

				if (mode == 6)
					continueButton.setText(" 下载 ");
				else
					continueButton.setText(" 继续 ");
				continueButton.setTextSize(16);
				continueButton.setTextColor(Color.WHITE);
				continueButton.setPadding(buttonSidePadding, 0, buttonSidePadding, 0);
				continueButton.setMaxLines(1);
				setButtonStyle(continueButton, accentColor);

				if (this.clickListener != null) {
					continueButton.setOnClickListener(this.clickListener);
				}

				LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, buttonHeight);

				// 两个键之间距离20
				blp.rightMargin = dpToPx(20);
				button.setLayoutParams(blp);

				bottomLayout.addView(button);

				// 设置底部宽高
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, buttonHeight);
				continueButton.setLayoutParams(lp);

				bottomLayout.addView(continueButton);

			} else if (mode == 2 || mode == 4 || mode == 5 || mode == 7
					|| mode == 8) {
				button = new Button(context, null, android.R.attr.buttonStyleInset);
				button.setId(3003);
				button.setTextSize(16);
				// 确定键
				button.setText(" 确定 ");
				button.setTextColor(Color.WHITE);
				setButtonStyle(button, accentColor);

				if (this.clickListener != null) {
					button.setOnClickListener(this.clickListener);
				}

				// 底部宽高
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, buttonHeight);
				button.setLayoutParams(lp);

				bottomLayout.addView(button);
			}

			LayoutParams blpp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			blpp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

			// BELOW works by id, so it relies on the text view with id 3007 already being a child
			// of the same cardLayout.
			blpp.addRule(RelativeLayout.BELOW, 3007);
			blpp.topMargin = dpToPx(10);

			bottomLayout.setLayoutParams(blpp);

			// A 14 dp bottom padding keeps the button row off the card's bottom edge.
			cardLayout.setPadding(0, 0, 0, dpToPx(14));
			cardLayout.addView(bottomLayout);

		} catch (Exception e) {
		}
	}

	/**
	 * Paints a view with a rounded fill of the given color. Because the drawable carries 40 dp
	 * side padding, setting it as the background replaces the view's own padding, so the 20 dp set
	 * on the buttons beforehand ends up as 40 dp left and right and 0 top and bottom.
	 */
	@SuppressWarnings("deprecation")
	public void setButtonStyle(View button, int color) {
		try {
			ShapeDrawable rectShapeDrawableButton = new ShapeDrawable(
					new RoundRectShape(buttonCornerRadii, null, null));

			Paint paintButton = rectShapeDrawableButton.getPaint();
			paintButton.setColor(color);
			rectShapeDrawableButton.setPadding(dpToPx(40), 0, dpToPx(40), 0);
			try {
				// API 16 and later use setBackground; older versions, or a failure, fall back to
				// the older setter.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					button.setBackground(rectShapeDrawableButton);
				} else {
					button.setBackgroundDrawable(rectShapeDrawableButton);
				}
			} catch (Exception e) {
				button.setBackgroundDrawable(rectShapeDrawableButton);
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Converts with the display density and truncates, for example 20 dp at density 3.0 gives 60
	 * px and 1 dp at density 1.5 gives 1.
	 */
	private int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

}

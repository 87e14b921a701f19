/*
 * Drives a top action bar for multi-select mode and a small select-all or unselect-all popup,
 * passing user actions to an ExportListener. enterSelectMode stores the listener, fades the bar in
 * and calls onEnterSelectMode; exitSelectMode hides the bar, calls onExitSelectMode and drops the
 * listener. Clicking the select-all menu opens the popup dialog, whose buttons call the listener
 * and then dismiss it, and every dismissal unchecks the title view. The constructor finds its
 * views in the activity, so the activity's layout must already be set.
 */
package com.arcsoft.privarex.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

@TargetApi(11)
public class MultiSelectMenu implements View.OnClickListener {
	/**
	 * The activity passed to the constructor; initPopup uses it to inflate the popup and build the
	 * dialog.
	 */
	private final Context context;

	/** 是否已进入多选状态 */
	private boolean selectMode = false;

	/** 动画 */
	private Animation showAnimation;
	private Animation hideAnimation;
	
	/** 顶部菜单 */
	private View topMenu;
	private ImageButton deleteButton;
	private TextView titleText;
	private ImageButton downloadButton;
	private View cancelButton;
	
	private View popupView;
	
	/**
	 * Built once in initPopup and reused by every showPopup call.
	 */
	AlertDialog popupDialog;
	
	View selectAllMenu;

	/**
	 * Set only by enterSelectMode and cleared by exitSelectMode; each use checks it for null
	 * first.
	 */
	ExportListener listener;

	public MultiSelectMenu(Activity activity) {
		this.context = activity;
		
		// 声明动画.
		showAnimation = new AlphaAnimation(0.1f, 1.0f);
		// Both fades last 300 ms; the show fade starts at alpha 0.1, not 0.
		showAnimation.setDuration(300);
		hideAnimation = new AlphaAnimation(1.0f, 0.0f);
		hideAnimation.setDuration(300);

		topMenu = activity.findViewById(R.id.topmultiselectmenu);

		// 初始化全选菜单
		selectAllMenu = activity.findViewById(R.id.selectallmenu);
		selectAllMenu.setOnClickListener(this);
		titleText = (TextView) selectAllMenu.findViewById(R.id.titlename);
		// 定义删除按钮
		deleteButton = (ImageButton) topMenu.findViewById(R.id.actiondelete);
		deleteButton.setOnClickListener(this);
		// 定义下载按钮
		downloadButton = (ImageButton) topMenu.findViewById(R.id.actiondownsave);
		downloadButton.setOnClickListener(this);
		// 定义取消按钮
		cancelButton = topMenu.findViewById(R.id.cancel_multi);
		cancelButton.setOnClickListener(this);
		// The done button is hidden when DeviceUtils.isPhone is true and shown otherwise.
		activity.findViewById(R.id.done_multi).setVisibility(
				DeviceUtils.isPhone(context) ? View.GONE : View.VISIBLE);

		// initPopup inflates with context, so it must run after that field is assigned.
		initPopup();
	}
	
	private void initPopup() {
		popupView = LayoutInflater.from(context).inflate(
				R.layout.multi_select_list, null);
		
		View selectAllPopup = popupView.findViewById(R.id.btnselectall);
		selectAllPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.selectAll();
				}
				if (popupDialog != null) {
					popupDialog.dismiss();
				}
			}
		});

		View unselectAllPopup = popupView.findViewById(R.id.btnunselectall);
		unselectAllPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.unselectAll();
				}
				if (popupDialog != null) {
					popupDialog.dismiss();
				}
				// Unselecting all also leaves select mode, while selecting all keeps it.
				exitSelectMode();
			}
		});
		
		// The Builder constructor that takes a theme exists only from API 11, so older versions
		// get an unstyled dialog.
		popupDialog = (DeviceUtils.getSdkVersion() < 11 ? new AlertDialog.Builder(
				context) : new AlertDialog.Builder(context, R.style.PopupDialog)).create();
		popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The titlename view is cast to Checkable, so it must implement that interface; it
				// is unchecked on every dismissal, whether from a button or a touch outside.
				Checkable title = (Checkable) selectAllMenu.findViewById(R.id.titlename);
				if (title != null) {
					title.setChecked(false);
				}
			}
		});
	}

	public void showPopup() {
		// The background is set before the early return, so it is applied even when the popup is
		// not shown.
		popupView.setBackgroundResource(R.drawable.more_bg_camera_list);

		// No popup opens without a listener or when the listener reports no items to select.
		if (listener == null || !listener.hasItems()) {
			return;
		}
		
		// Exactly one of the two buttons is visible: unselect all when everything is already
		// selected, select all otherwise.
		if (listener.isAllSelected()) {
			popupView.findViewById(R.id.btnselectall).setVisibility(View.GONE);
			popupView.findViewById(R.id.btnunselectall).setVisibility(View.VISIBLE);
		} else {
			popupView.findViewById(R.id.btnselectall).setVisibility(View.VISIBLE);
			popupView.findViewById(R.id.btnunselectall).setVisibility(View.GONE);
		}

		// setContentView follows show() so the custom view replaces the content the AlertDialog
		// installs when it is first shown; the window attributes are adjusted afterwards too.
		popupDialog.show();
		popupDialog.setContentView(popupView);
		popupDialog.setCanceledOnTouchOutside(true);
		
		DisplayMetrics metrics = new DisplayMetrics();
		popupDialog.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		WindowManager.LayoutParams p = popupDialog.getWindow().getAttributes();
		// 222 dp are converted to pixels with rounding; at density 2.0 this gives (int)(444 + 0.5)
		// = 444 px.
		int popUpmenuWidth = (int) (222 * metrics.density + 0.5f);
		p.width = popUpmenuWidth;
		
		//内容栏最左面的坐标位置
		p.x = selectAllMenu.getLeft();
		// The 50 dp vertical offset at density 1.5 gives (int)(75 + 0.5) = 75 px.
		p.y = (int) (50 * metrics.density + 0.5f);
		popupDialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
		popupDialog.getWindow().setAttributes(p);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Dispatches on the clicked view's id; delete reaches the listener only while one is set.
		if (id == R.id.cancel_multi) { // cancel
			exitSelectMode();
		} else if (id == R.id.actiondownsave) { // download
			
		} else if (id == R.id.actiondelete) { // delete
			if (listener != null) {
				listener.deleteSelected();
			}
		} else if (id == R.id.selectallmenu) { // select all
			showPopup();
		}
	}

	/**
	 * 返回是否处于多选状态
	 */
	public boolean isSelectMode() {
		return selectMode;
	}

	/**
	 * 进入多选模式
	 */
	public void enterSelectMode(ExportListener evt) {
		// Repeated calls while already in select mode are ignored, so the first listener stays in
		// place.
		if (!selectMode) {
			selectMode = true;
			listener = evt;

			//显示删除按钮，隐藏下载按钮
			showDeleteButton();

			topMenu.setVisibility(View.VISIBLE);
			topMenu.startAnimation(showAnimation);
			
			if (listener != null) {
				listener.onEnterSelectMode();
			}
		}
	}
	
	private void showDeleteButton() {
		deleteButton.setVisibility(View.VISIBLE);
		downloadButton.setVisibility(View.GONE);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	/**
	 * 退出多选模式
	 */
	public void exitSelectMode() {
		// Calling this outside select mode does nothing and notifies no listener.
		if (selectMode) {
			selectMode = false;
			
			topMenu.startAnimation(hideAnimation);
			topMenu.setVisibility(View.GONE);

			if (listener != null) {
				listener.onExitSelectMode();
			}
			// Cleared after the callback, so later popup or delete clicks reach no listener until
			// select mode is entered again.
			listener = null;
		}
	}
}

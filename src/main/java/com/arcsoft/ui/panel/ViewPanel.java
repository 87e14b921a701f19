/*
 * Base for a panel that wraps one view inside an activity: public lifecycle calls such as show,
 * activate, pause and destroy update flags and then call protected hooks, all empty by default,
 * for subclasses to override. onInit runs lazily, once, before the first show, activate or pause.
 * The panel keeps at most one progress dialog and one alert dialog, created on first use and
 * reused later, with default listeners when a caller passes none.
 */
package com.arcsoft.ui.panel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DialogBuilder;

/**
 * 视图面板的基类
 * 
 */
public class ViewPanel {
	/**
	 * shown is set by show and activate and cleared only by deactivate; while false, the default
	 * dialog key listener stops forwarding keys to onKeyEvent.
	 */
	private boolean shown = false;
	private boolean initialized = false;
	private boolean resumed = false;
	private boolean destroyed = false;
	/**
	 * Created on the first showProgressDialog and reused; hideProgress only dismisses it, while
	 * destroy dismisses and drops it.
	 */
	private ProgressDialog progressDialog = null;
	private AlertDialog alertDialog;
	public final Activity activity;

	protected final View view;
	/**
	 * 当用户在进度条对话框中按键时拦截，不遗传到下层
	 */
	private final DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		// The search key hides the progress dialog and is consumed. Other keys go to onKeyEvent
		// only while the panel is shown; returning false leaves the dialog's own handling, such as
		// back cancelling a cancelable dialog, in place.
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				hideProgress();
				return true;
			}
			return isShown() && ViewPanel.this.onKeyEvent(keyCode, event);
		}

	};
	private final DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int button) {
			// Default for showAlertDialog when no listener is given; it ignores every button.
			switch (button) {
			default:
				// pass
				break;
			}
		}
	};

	public ViewPanel(Activity activity, View view) {
		this.activity = activity;
		this.view = view;
		// A panel starts hidden; show() or a subclass makes it visible.
		this.view.setVisibility(View.GONE);
	}

	public boolean isShown() {
		return shown;
	}

	/**
	 * 显示面板，如果这是第一次显示，则触发{@link #onInit()}由子类初始化<br/>
	 * 如果面板已在显示状态，则不做任何事情
	 */
	public void show() {
		// onInit runs at most once, whichever of show, activate or pause comes first.
		if (!initialized) {
			initialized = true;
			onInit();
		}
		// Repeated show calls do nothing. Nothing in this class sets the view back to GONE, so
		// deactivate leaves it visible.
		if (!shown) {
			shown = true;
			this.view.setVisibility(View.VISIBLE);
			onShow();
		}
	}

	/**
	 * 资源清理，销毁面板
	 */
	public void destroy() {
		// destroyed is set before onRelease so the hook already sees isDestroyed return true; the
		// shown and initialized flags are left as they are.
		destroyed = true;
		onRelease();
		clearProgress();
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * 激活面板，如果此时还没有初始化过，则会先初始化
	 */
	public void activate() {
		if (!initialized) {
			initialized = true;
			onInit();
		}
		// Unlike show, this sets shown without changing view visibility and calls onActivate
		// every time, even if already shown.
		shown = true;
		onActivate();
	}

	/**
	 * 反激活面板
	 */
	public void deactivate() {
		shown = false;
		onDeactivate();
	}

	/**
	 * 当宿主活动在前台时触发
	 */
	public void resume() {
		resumed = true;
		onResume();
	}

	/**
	 * 当宿主活动在后台时触发
	 */
	public void pause() {
		// resume does not initialize, so onResume can run before onInit, but onPause cannot.
		if (!initialized) {
			initialized = true;
			onInit();
		}
		resumed = false;
		onPause();
	}

	/**
	 * 处理返回键
	 */
	public boolean isBackHandled() {
		return handleBack();
	}

	/**
	 * 处理键
	 */
	public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
		// Unlike the dialog key listener, this forwards keys whether or not the panel is shown.
		return onKeyEvent(keyCode, event);
	}

	/**
	 * 处理活动结果和新的意图
	 */
	public void handleIntent(Intent intent) {
		onIntent(intent);
	}

	public void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}

	protected void onInit() {

	}

	protected void onRelease() {

	}

	protected void onShow() {

	}

	protected void onPause() {

	}

	protected void onResume() {
	}

	protected void onActivate() {

	}

	protected void onDeactivate() {

	}

	/**
	 * 处理返回，以便各子类可以覆盖，并处理返回键
	 */
	protected boolean handleBack() {
		// 缺省情况下不处理
		return false;
	}

	/**
	 * 处理按键
	 */
	protected boolean onKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	protected void onIntent(Intent intent) {

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public View findView(int id) {
		return this.view.findViewById(id);
	}

	public String getString(int id) {
		return activity.getResources().getString(id);
	}

	protected String formatString(int id, Object... parameters) {
		return activity.getString(id, parameters);
	}

	protected int getColor(int id) {
		return activity.getResources().getColor(id);
	}

	public Resources getResources() {
		return activity.getResources();
	}

	protected Intent getIntent() {
		return activity.getIntent();
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * 显示进度对话框，并显示指定消息
	 */
	public void showProgress(int id) {
		String s = getString(id);
		// Empty title, cancelable, and the default key listener.
		showProgressDialog("", s, true, null);
	}

	/**
	 * 显示指定的对话框，并自定义按键监听器
	 */
	protected void showProgressDialog(String title, String message,
			boolean cancelable, DialogInterface.OnKeyListener listener) {
		if (listener == null) {
			listener = keyListener; // 默认的按键监听器
		}
		// The title and the loading drawable are applied only when the dialog is first created;
		// later calls change just cancelable and the message.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this.activity, title, message, true,
					cancelable);
			progressDialog
					.setIndeterminateDrawable(getResources().getDrawable(
							R.drawable.loading_anim_large));
		} else {
			progressDialog.setCancelable(cancelable);
			progressDialog.setMessage(message);
		}
		// Set on every call, so a custom listener from an earlier call is replaced, by the default
		// one if none is given.
		progressDialog.setOnKeyListener(listener);
		progressDialog.show();
	}

	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void clearProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 显示提示对话框
	 */
	public void showAlert(int titleId, int messageId, boolean cancelable,
			DialogInterface.OnClickListener listener) {
		String title = getString(titleId);
		String message = getString(messageId);
		this.showAlertDialog(title, message, cancelable, listener);
	}

	protected void showAlertDialog(String title, String message,
			boolean cancelable, DialogInterface.OnClickListener listener) {
		if (listener == null) {
			listener = buttonListener;
		}
		// The title is set only when the dialog is built, so later alerts keep the first title;
		// the OK button listener is replaced each time.
		if (alertDialog == null) {
			alertDialog = DialogBuilder
					.newBuilder(activity)
					.setTitle(title)
					.setPositiveButton(getResources().getString(R.string.btn_ok), listener)
					.create();
		} else {
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.btn_ok), listener);
		}
		alertDialog.setCancelable(cancelable);
		alertDialog.setMessage(message);
		alertDialog.show();
	}

}

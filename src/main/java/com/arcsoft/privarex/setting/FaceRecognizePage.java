/*
 * Drives a four-page face enrollment flow inside a swipeable pager: a setup page, two step pages
 * and a success page where the person is named. onInit inflates the pages, wires their buttons and
 * registers peerListener with PeerManager; onRelease removes that listener and clears dialogs and
 * pending handler messages. Registration runs through registerFace and RegisterFaceTask.
 * PeerListener, FaceXmppResultListener and FaceRecognizeHandler react to camera replies and
 * timeouts by moving the pager or showing alerts. The shared finished flag keeps these
 * asynchronous callbacks from touching the views after the activity has been asked to finish.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.DownloadFacePictureTask;
import com.arcsoft.privarex.account.FacePictureCallback;
import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.CancelableViewPager;
import com.arcsoft.privarex.widget.IndicatorStyle;
import com.arcsoft.privarex.widget.StepIndicator;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.ui.panel.ViewPanel;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class FaceRecognizePage extends ViewPanel {
	/**
	 * These hold the same values as the message literals 1, 2 and 4 and the 120000 ms timeout
	 * written directly in FaceRecognizeHandler, PeerListener and RegisterFaceTask.
	 */
	private final int MSG_STEP_ONE = 1;
	private final int MSG_FAILED = 2;
	private final int MSG_STEP_THREE = 3;
	private final int MSG_TIMEOUT = 4;
	private final int TIMEOUT_MILLIS = 120000;

	View btnQuit;
	private View btnProceed;
	private View btnSetupLater;
	AlertDialog faceDialog;
	private Button btnStart;
	private View btnAddNew;
	View step2Page;
	View successPage;
	private View step1Page;
	private View setupPage;
	List<View> pages;
	CancelableViewPager pager;
	/**
	 * Set to 0 in onInit; PagerTouchListener closes the activity on a right swipe only while it is
	 * 0.
	 */
	int pageIndex;
	private ProgressDialog progressDialog6;
	String peerId;
	private StepIndicator stepIndicator;
	/**
	 * handleBack compares this with Step_Intro, and the peer and XMPP listeners compare it with
	 * Step_Recording, ignoring replies at any other step.
	 */
	FaceStep step = FaceStep.Step_Intro;
	private boolean isRunning = false;
	private FaceRecognizePagerAdapter pagerAdapter;
	/**
	 * Horizontal distance in pixels from touchStartX that a rightward drag must exceed before
	 * PagerTouchListener closes the first page.
	 */
	int swipeThreshold = 200;
	int touchStartX = 0;
	/**
	 * handleBack and finishPage set this before activity.finish(), so finish is requested only
	 * once; asynchronous callbacks check it before touching views.
	 */
	boolean finished = false;
	/**
	 * Filled from the personID parameter of a successful 1827 camera message, and sent back with
	 * the name by RegisterFaceTask.
	 */
	String personId;
	String personName;

	private View.OnTouchListener pagerTouchListener;
	EditText personNameInput;
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the page,
	 * so its messages run on that thread.
	 */
	Handler handler = new FaceRecognizeHandler(this);
	private View btnOk;

	public FaceRecognizePage(Activity activity, View view) {
		super(activity, view);
		peerId = "";
		// Built once and kept so the same object handed to PeerManager.addListener in onInit can
		// be removed again in onRelease.
		pagerTouchListener = new PagerTouchListener(this);
		peerListener = new PeerListener(this);
		xmppListener = new FaceXmppResultListener(this);
	}

	@Override
	protected void onInit() {
		super.onInit();
		view.setBackgroundColor(getResources().getColor(R.color.privarex_bg));

		// Listeners compare incoming source ids against this peer id.
		peerId = getIntent().getStringExtra("com.talmera.aws.src");
		pageIndex = 0;
		// Must run before initButtons, which looks up buttons inside the pages inflated here and
		// sizes the step indicator from pages.
		clearProgress();
		initButtons();
		PeerManager.addListener(peerListener);
	}

	@Override
	protected void onRelease() {
		super.onRelease();
		dismissProgress();

		if (faceDialog != null) {
			faceDialog.dismiss();
			faceDialog = null;
		}
		if (stepIndicator != null) {
			stepIndicator.release();
		}

		// A null token removes every pending message, so a queued timeout cannot show an alert
		// after release.
		handler.removeCallbacksAndMessages(null);
		Logger.info("FaceRecognizePage", "removePeerChangedListener");
		PeerManager.removeListener(peerListener);
	}

	@Override
	public boolean handleBack() {
		// On the intro step, back leaves the activity, guarded by finished; on later steps it
		// moves the pager back one page.
		if (step == FaceStep.Step_Intro) {
			if(!finished){
				finished = true;
				activity.finish();
			}
		} else {
			previousPage();
		}

		// Back is always reported as handled, so the default back action never runs here.
		return true;
	}

	private void clearProgress() { // inflates the step pages and sets up the pager
		// Logs an analytics event through whichever statistics library the app mode names; any
		// other type logs nothing.
		if (AppConfig.appMode.getStatisticsType().equals("Flurry"))
			FlurryHelper.logEventFlag("Add camera button tapped", true);
		else if (AppConfig.appMode.getStatisticsType().equals("Umeng")) {
			UmengHelper.logEvent("Add_camera_button_tapped");
		}
		pager = (CancelableViewPager) findView(R.id.hpager);
		pager.setOnTouchListener(pagerTouchListener);
		pager.setVisibility(View.VISIBLE);

		LayoutInflater inflater = activity.getLayoutInflater();
		pages = new ArrayList<View>();

		// Phones and tablets get different layouts for the two step pages; the setup and success
		// layouts are shared.
		if (DeviceUtils.isPhone(activity)) {
			setupPage = inflater.inflate(R.layout.face_recognition_setup, null);
			step1Page = inflater.inflate(R.layout.face_recognize_step1, null);
			step2Page = inflater.inflate(R.layout.face_recognize_step2, null);
			successPage = inflater.inflate(R.layout.face_recognize_suc, null);
		} else {
			setupPage = inflater.inflate(R.layout.face_recognition_setup, null);
			step1Page = inflater.inflate(R.layout.face_recognize_step1_tbl, null);
			step2Page = inflater.inflate(R.layout.face_recognize_step2_tbl, null);
			successPage = inflater.inflate(R.layout.face_recognize_suc, null);
		}

		// This order fixes the pager indexes: 0 setup, 1 step one, 2 step two, 3 success.
		// previousPage relies on index 3 being the success page.
		pages.add(setupPage);
		pages.add(step1Page);
		pages.add(step2Page);
		pages.add(successPage);

		pagerAdapter = new FaceRecognizePagerAdapter(this);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new FaceRecognizePageChangeListener(this));

	}

	private void initButtons() {
		btnQuit = findView(R.id.btn_quit);
		btnQuit.setVisibility(View.GONE);
		btnQuit.setOnClickListener(new BackClickListener(this));

		// These buttons live inside the inflated pages, not the panel's own view, so they are
		// looked up through each page view.
		btnProceed = (TextView) setupPage.findViewById(R.id.btn_proceed);
		btnProceed.setOnClickListener(new ProceedClickListener(this));
		btnSetupLater = (TextView) setupPage.findViewById(R.id.btn_setup_later);
		btnSetupLater.setOnClickListener(new SetupLaterClickListener(this));
		btnStart = (Button) step1Page.findViewById(R.id.face_recognize_start);
		btnStart.setOnClickListener(new StartClickListener(this));
		btnAddNew = (TextView) successPage.findViewById(R.id.btn_addnew);
		btnAddNew.setOnClickListener(new AddNewClickListener(this));
		btnOk = (TextView) successPage.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new OkClickListener(this));

		// The name field's keyboard action registers the name through EditorActionListener, and
		// NameTextWatcher also watches its text.
		personNameInput = (EditText) successPage.findViewById(R.id.person_name);
		personNameInput.setOnEditorActionListener(new EditorActionListener(this));
		personNameInput.addTextChangedListener(new NameTextWatcher(this));
		
		// The indicator is hidden when the SDK type is 3, but it is still built and updated.
		findView(R.id.step_ll_indicate).setVisibility(
				AppConfig.appMode.getSdkType() == 3 ? View.GONE : View.VISIBLE);
		stepIndicator = new StepIndicator((ViewGroup) findView(R.id.step_ll_indicate), IndicatorStyle.GREY);
		// One dot per page, four in all.
		stepIndicator.setCount(pages.size());
	}

	void startFrameAnimation(View view) {
		AnimationDrawable frame = (AnimationDrawable) view.getBackground();
		// AnimationDrawable.start does nothing while the animation is already running, so stopping
		// first rewinds it to the first frame. The background must be an AnimationDrawable or the
		// cast fails.
		frame.stop();
		frame.start();
	}

	void stopFrameAnimation(View view) {
		AnimationDrawable frame = (AnimationDrawable) view.getBackground();
		frame.stop();
	}

	void setIndicatorStep(int i) {
		stepIndicator.setSelected(i);
	}

	@TargetApi(11)
	void showErrorDialog(String title, int msgId) {
		// Only one faceDialog is kept; an older one is closed before a new message is shown.
		if (faceDialog != null) {
			faceDialog.dismiss();
			faceDialog = null;
		}
		// When the panel is not visible on a device below API 11, a toast replaces the dialog and
		// the page finishes.
		if (!isShown() && DeviceUtils.getSdkVersion() < 11) {
			DeviceUtils.showToast(activity, getResources().getString(R.string.qrc_suc_tips));
			finishPage();
		} else {
			// Themed builders exist only from API 11, so older devices get the plain builder.
			AlertDialog.Builder builder = DeviceUtils.getSdkVersion() < 11 ? new AlertDialog.Builder(activity) : new AlertDialog.Builder(
					activity, AlertDialog.THEME_HOLO_LIGHT);
			faceDialog = builder.setTitle(title).setMessage(msgId)
					.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogOkListener(this)).create();
			// The dialog is not cancelable, so the only way out is the OK button and its
			// DialogOkListener.
			faceDialog.setCancelable(false);
			faceDialog.show();
		}
	}

	final void nextPage() {
		// Smooth-scrolls to the next index; PeerListener calls this after a successful recording.
		pager.setCurrentItem(pager.getCurrentItem() + 1, true);
	}

	final void previousPage() {
		int current = pager.getCurrentItem();

		// Leaving the success page first saves the typed name: PageBackStateListener gets the
		// current index and is called once registration finishes, or at once when the name is
		// empty. Otherwise, at index 2 the pager moves to 1, and at 0 nothing happens.
		if (current == 3) {
			StateChangedListener listener = new PageBackStateListener(this, current);
			registerFace(listener);
		} else if (current > 0)
			pager.setCurrentItem(current - 1, true);
	}

	final void dismissProgress() {
		if (progressDialog6 != null) {
			progressDialog6.dismiss();
			progressDialog6 = null;
		}
	}

	final void finishPage() {
		// Same once-only guard as handleBack, so overlapping error paths never call finish twice.
		if(finished == false){
			finished = true;
			activity.finish();
		}
	}
	
	void fetchFaceImage(String id) {
		// The download reports a picture path to FaceUrlCallback, which starts FaceBitmapTask to
		// decode and show it.
		FacePictureCallback facePicCallBack = new FaceUrlCallback(this);
		DownloadFacePictureTask task = new DownloadFacePictureTask(id, peerId, facePicCallBack);
		task.execute();
	}

	void registerFace(StateChangedListener listener) {
		// An empty or null name skips the server call and reports success to the listener at once;
		// with a null listener nothing happens.
		if (!TextUtils.isEmpty(personName)) {
			RegisterFaceTask task = new RegisterFaceTask(this, listener);
			task.execute((Void[]) null);
		}else if(listener != null){
			listener.onToggled(true);
		}
	}

	EventCallback peerListener;
	final XmppResultListener xmppListener;
}

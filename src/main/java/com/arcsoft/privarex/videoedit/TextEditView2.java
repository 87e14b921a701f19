package com.arcsoft.privarex.videoedit;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evmetia.veenginev4.basicstruct.MMediaSourceData;
import evmetia.veenginev4.basicstruct.MPositionRange;
import evmetia.veenginev4.basicstruct.MSceneSourceInfo;
import evmetia.veenginev4.basicstruct.MTextInfo;
import evmetia.veenginev4.clip.MClip;
import evmetia.veenginev4.mediasrc.MMediaSrc;
import evmetia.veenginev4.scene.MScene;
import evmetia.veutils.MRect;

/**
 * Editor overlay for the text of the first clip's text frame; it loads the template's text slots,
 * edits slot 0 and writes changes back through the storyboard session.
 */
public class TextEditView2 extends RelativeLayout {

    private final String tag = "EditTextView";
    final Activity activity;
    final TextEditListener2 listener;
    /**
     * True when clip 0 already had a text frame before this view opened; cancel and empty-done use
     * it to decide whether the frame this view added must be removed.
     */
    boolean hasTextFrame = false;
    EditText editText;
    private Button doneButton;
    private Button cancelButton;
    private final boolean isTabletLayout;
    View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View view) {
            if (view.getId() == R.id.videoEdit_btn_cancel) {
                hideKeyboard();
                // A frame created in initView is deleted again on cancel, so cancelling leaves the
                // clip as it was.
                if (!TextEditView2.this.hasTextFrame) {
                    MClip mclip = MediaUtils.getClipAt(VideoEditEngine.getStoryboardSession(), 0);
                    MediaUtils.deleteTextFrame(mclip);
                }
                listener.onCancel();
            } else if (view.getId() == R.id.videoEdit_btn_done) {
                hideKeyboard();
                String s = editText.getText().toString();
                // Empty input skips applyTextChanges and deletes the frame; the listener hears
                // onDone only if a frame existed before, otherwise onCancel.
                if (s.length() != 0) {
                    if (applyTextChanges()) {
                        // Text made only of whitespace is treated like empty input: the frame is
                        // deleted and onDone gets "".
                        Pattern pattern = Pattern.compile("\\S");
                        Matcher matcher = pattern.matcher(s);
                        if (matcher.find()) {
                            if (listener != null) {
                                listener.onDone(s);
                            }
                        } else {
                            MClip mclip2 = MediaUtils.getClipAt(VideoEditEngine.getStoryboardSession(), 0);
                            MediaUtils.deleteTextFrame(mclip2);
                            if (listener != null) {
                                listener.onDone("");
                            }
                        }
                    } else if (listener != null) {
                        listener.onCancel();
                    }
                } else {
                    MClip mclip1 = MediaUtils.getClipAt(VideoEditEngine.getStoryboardSession(), 0);
                    MediaUtils.deleteTextFrame(mclip1);
                    if (listener != null) {
                        if (TextEditView2.this.hasTextFrame) {
                            listener.onDone(s);
                        } else {
                            listener.onCancel();
                        }
                    }
                }
            }
        }
    };
    private List<String> textUsages = new ArrayList();
    List<String> texts = new ArrayList();
    private List<MRect> regions = new ArrayList();
    List<Integer> lineCounts = new ArrayList();
    private List<MTextInfo> textInfos = new ArrayList();

    public TextEditView2(Activity activity1, TextEditListener2 edittextlistener) {
        super(activity1);
        activity = activity1;
        listener = edittextlistener;
        isTabletLayout = DeviceUtils.isPhone(activity);
    }

    public void initView() {
        addView(inflate(activity, R.layout.video_edit_text_input, null));
        // Clip 0 counts as having a text frame when its video frame count on track 0 is non-zero.
        hasTextFrame = VideoEditEngine.getStoryboardSession().getClip(0).getVideoFrameCount(0) != 0;
        if (!hasTextFrame) {
            MClip mclip = MediaUtils.getClipAt(VideoEditEngine.getStoryboardSession(), 0);
            boolean flag = MediaUtils.applyTextTemplate(VideoEditEngine.getStoryboardSession(), mclip,
                    EditorConstants.TEMPLATE_DIR + "030000000000000b.pkg");
            // If the template cannot be applied, setup stops here: buttons, listeners and editText
            // stay unset, so a later hideKeyboard would throw.
            if (!flag) {
                return;
            }
        }
        // Must run before setText below, which reads texts.get(0); it also fills lineCounts and
        // regions used by the TextLimitWatcher.
        loadTextData(0);
        cancelButton = (Button) findViewById(R.id.videoEdit_btn_cancel);
        cancelButton.setOnClickListener(clickListener);
        doneButton = (Button) findViewById(R.id.videoEdit_btn_done);
        doneButton.setOnClickListener(clickListener);
        editText = (EditText) findViewById(R.id.videoEdit_editText);
        editText.setHint("Input Text");
        // The watcher is attached before setText, so the initial text also passes through
        // afterTextChanged.
        editText.addTextChangedListener(new TextLimitWatcher(this, 0, editText));
        editText.setText((CharSequence) texts.get(0));
        editText.requestFocus();
        (new Timer()).schedule(new TimerTask() {
            public void run() {
                DeviceUtils.showKeyboard(activity, editText);
            }
        }, 100L);
    }

    /**
     * Nulls every list; loadTextData recreates them, but the watcher and isTextOverflowing only
     * tolerate a null regions list.
     */
    public void clearData() {
        if (textUsages != null) {
            textUsages.clear();
            textUsages = null;
        }
        if (texts != null) {
            texts.clear();
            texts = null;
        }
        if (regions != null) {
            regions.clear();
            regions = null;
        }
        if (lineCounts != null) {
            lineCounts.clear();
            lineCounts = null;
        }
        if (textInfos != null) {
            textInfos.clear();
            textInfos = null;
        }
    }

    /**
     * Writes edited texts into every changed text source of clip 0 and returns true if at least
     * one slot was rewritten.
     */
    public boolean applyTextChanges() {
        boolean flag = false;
        MClip mclip = MediaUtils.getClipOrBackCover(VideoEditEngine.getStoryboardSession(), 0);
        if (mclip == null) {
            return false;
        }
        int i = mclip.getVideoFrameCount(0);
        // A negative frame count means no frames could be read, so nothing is applied.
        if (i < 0) {
            return false;
        }
        for (int j = 0; j < i; j++) {
            MScene mscene = mclip.getVideoFrame(0, j);
            if (mscene != null) {
                // Only scenes whose first source has type 4 are text scenes; the same type value
                // marks text in loadTextData.
                if (4 != mscene.getSource(0).getSourceType())
                    continue;
                // the source count also becomes the bound of the frame loop
                i = mscene.getSourceCount();
                for (int l = 0; l < i; l++) {
                    // Slot l of the scene maps to texts.get(l), so texts must hold at least
                    // getSourceCount() entries or this throws.
                    String s = texts.get(l);
                    MMediaSrc mmediasrc = mscene.getSource(l);
                    MTextInfo mtextinfo = (MTextInfo) mmediasrc.getSource().mSource;
                    // Skips unchanged slots: both null, or equal strings.
                    if (mtextinfo == null || s == null && mtextinfo.mText == null || s
                            != null && s.equals(mtextinfo.mText))
                        continue;
                    // Whether the clip's text colour is still the template default decides which
                    // colour the new source gets below.
                    flag = MediaUtils.isTextColorUnchanged(mclip);
                    TextOverlayParams textoverlayparams = new TextOverlayParams();
                    int ai[] = new int[1];
                    ai[0] = 0;
                    // Reads the clip's current template data (property 8193) into the buffer;
                    // ai[0] returns its length, 0 meaning none stored.
                    mclip.getProperty(8193, textoverlayparams.buffer, ai);
                    String s1= null;
                    if (ai[0] > 0) {
                        s1 = new String(textoverlayparams.buffer, 0, ai[0]);
                        textoverlayparams.textItems = textoverlayparams.parseTextJson(s1);
                    }
                    textoverlayparams.setText(l, s);
                    textoverlayparams.setTemplate(mscene.getTemplate());
                    // s1 is still null here when no data was stored; parseTextColorJson receives
                    // that null.
                    textoverlayparams.textColorItems = textoverlayparams.parseTextColorJson(s1);
                    textoverlayparams.setTextColor(l, mtextinfo.mColor);
                    s1 = textoverlayparams.toJsonString();
                    MediaUtils.setTemplateData(mclip, s1);

                    if (flag) {
                        // Default colour: the source keeps the old colour, then the template data
                        // is rewritten with that colour.
                        replaceTextSource(mclip, mscene, l, s, null);
                        textoverlayparams.setTextColor(l, mtextinfo.mColor);
                        s1 = textoverlayparams.toJsonString();
                        MediaUtils.setTemplateData(mclip, s1);
                    } else {
                        // Custom colour: the colour stored in the template data for slot l is
                        // reapplied to the new source.
                        replaceTextSource(mclip, mscene, l, s,
                                textoverlayparams.getTextColorValue(l));
                    }
                    flag = true;
                }

            }
        }

        return flag;
    }

    /**
     * Replaces source index of the scene with a new text source that carries text s and all style
     * fields of the old one; colorString, when given, must parse as a decimal int.
     */
    private void replaceTextSource(MClip mclip, MScene mscene, int index, String s, String colorString) {
        int j;
        if (mscene == null) {
            return;
        }
        MMediaSrc mmediasrc = mscene.getSource(index);
        MMediaSourceData mmediasourcedata = mmediasrc.getSource();
        MPositionRange mpositionrange = mmediasrc.getRange();
        MTextInfo mtextinfo = (MTextInfo) mmediasourcedata.mSource;
        if (mtextinfo == null) {
            return;
        }
        String s1 = s;
        // An empty string is stored as a single space; loadTextData maps " " back to "" when
        // reading.
        if (s.equals("")) {
            s1 = " ";
        }
        if (colorString == null) {
            j = mtextinfo.mColor;
        } else {
            // Integer.valueOf throws NumberFormatException on a non-numeric colour; that happens
            // outside the try below and reaches the caller.
            j = Integer.valueOf(colorString).intValue();
        }
        MTextInfo mtextinfo1 = new MTextInfo();
        mtextinfo1.mAlignment = mtextinfo.mAlignment;
        mtextinfo1.mRegion = new MRect();
        // The line limit comes from lineCounts, so loadTextData must have run for this index.
        mtextinfo1.mLineCount = (lineCounts.get(index)).intValue();
        mtextinfo1.mText = SubtitleMetrics.normalizeLineEndings(s1);
        mtextinfo1.mTextUsage = mtextinfo.mTextUsage;
        mtextinfo1.mColor = j;
        mtextinfo1.bBold = mtextinfo.bBold;
        mtextinfo1.bItalic = mtextinfo.bItalic;
        mtextinfo1.mFontSize = mtextinfo.mFontSize;
        mtextinfo1.bUnderLine = mtextinfo.bUnderLine;
        MMediaSourceData mmediasourcedata1 = new MMediaSourceData();
        mmediasourcedata1.mIsTemSrc = true;
        mmediasourcedata1.mDataType = 4;
        mmediasourcedata1.mSource = mtextinfo1;
        MMediaSrc mmediasrc1 = new MMediaSrc();
        try {
            mmediasrc1.init(mmediasourcedata1, null);
            mmediasrc1.setRange(mpositionrange);
            // The old source is deleted only after the new one initialised, so a failed init
            // leaves the scene unchanged.
            mscene.deleteSource(index);
            mscene.setSource(index, mmediasrc1);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return;
    }

    /**
     * Rebuilds texts, text usages, regions and line counts from the text scenes of clip i; returns
     * true only when all four lists got entries.
     */
    private boolean loadTextData(int i) {
        boolean flag = false;
        int j;
        if (textUsages == null) {
            textUsages = new ArrayList();
        } else {
            textUsages.clear();
        }
        if (texts == null) {
            texts = new ArrayList();
        } else {
            texts.clear();
        }
        if (regions == null) {
            regions = new ArrayList();
        } else {
            regions.clear();
        }
        if (lineCounts == null) {
            lineCounts = new ArrayList();
        } else {
            lineCounts.clear();
        }
        MClip mclip = MediaUtils.getClipOrBackCover(VideoEditEngine.getStoryboardSession(), i);
        j = mclip.getVideoFrameCount(0);
        if (j < 0) {
            return false;
        }


        for (int k = 0; k < j; k++) {
            MScene mscene = mclip.getVideoFrame(0, k);

            if (mscene != null) {
                if (4 == mscene.getSource(0).getSourceType())
                {
                    int l = mscene.getSourceCount();
                    for (int i1 = 0; i1 < l; i1++) {

                        MMediaSrc mmediasrc2 = mscene.getSource(i1);
                        if (4 == mmediasrc2.getSourceType()) {
                            MTextInfo mtextinfo = (MTextInfo) mmediasrc2.getSource().mSource;
                            if (mtextinfo == null) {
                                continue;
                            }
                            // A null text or the single-space placeholder both read back as empty.
                            if (mtextinfo.mText == null || mtextinfo.mText.equals(" ")) {
                                texts.add("");
                            } else {
                                texts.add(mtextinfo.mText);
                            }
                            MediaUtils.logTag("EditTextView", "mText = " + mtextinfo.mText);
                        }
                    }


                    // Per-slot metadata; the slot index j1 keeps these lists in step with texts
                    // for the watcher and overflow check.
                    for (int j1 = 0; j1 < l; j1++) {
                        MSceneSourceInfo mscenesourceinfo = mscene.getSourceInfo(j1);
                        if (mscenesourceinfo == null || mscenesourceinfo.mTextInfo == null) {
                            continue;
                        }
                        textUsages.add(mscenesourceinfo.mTextInfo.mTextUsage);
                        MRect mrect = mscenesourceinfo.mRegion;
                        regions.add(new MRect(mrect.left, mrect.top, mrect.right,
                                mrect.bottom));
                        lineCounts.add(Integer.valueOf(mscenesourceinfo.mTextInfo.mLineCount));
                    }

                    // This second pass is bounded by the source count l and fills textInfos in
                    // step with the usages, regions and line counts of the first pass.
                    for (int k1 = 0; k1 < l; k1++) {
                        MSceneSourceInfo mscenesourceinfo1 = mscene.getSourceInfo(k1);
                        if (mscenesourceinfo1 != null && mscenesourceinfo1.mTextInfo != null) {
                            textInfos.add(mscenesourceinfo1.mTextInfo);
                        }
                    }

                }
            }

        }

        if (!textUsages.isEmpty() && !texts.isEmpty() && !regions.isEmpty() &&
                !lineCounts.isEmpty()) {
            flag = true;
        }

        return flag;
    }

    /**
     * Checks whether line s of slot j, measured with that slot's line count and style, exceeds the
     * slot's region after scaling to 720x404; any null or out-of-range input gives false.
     */
    final boolean isTextOverflowing(String s, int i, int j) {
        boolean flag;
        if (s == null) {
            flag = false;
        } else {
            flag = false;
            if (regions != null) {
                flag = false;
                if (j >= 0) {
                    flag = false;
                    if (j < regions.size()) {
                        flag = false;
                        if (i >= 0) {
                            // Region and measured text both use the 720x404 space, so their widths
                            // and heights compare directly.
                            MRect mrect = SubtitleMetrics.scaleRect(regions.get(j), 720, 404);
                            MRect mrect1 = SubtitleMetrics.measureSubtitle(s, mrect, (lineCounts.get(j)).intValue(),
                                    (MTextInfo) textInfos.get(j));
                            float f = mrect.right - mrect.left;
                            float f1 = mrect1.right - mrect1.left;
                            float f2 = mrect.bottom - mrect.top;
                            float f3 = mrect1.bottom - mrect1.top;
                            return f1 > f || f3 > f2 ;
                        }
                    }
                }
            }
        }

        return flag;
    }

    /**
     * Needs editText set, so it only works after initView ran fully.
     */
    final void hideKeyboard() {
        InputMethodManager inputmethodmanager = (InputMethodManager) activity.getSystemService("input_method");
        inputmethodmanager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

}

/*
 * Editing goes through initView, which inflates the layout, adds a text template to clip 0 if clip
 * 0 has no text frame yet, and calls loadTextData. That method copies each text slot's text,
 * region, line count and style into lists indexed by slot. isTextOverflowing measures a candidate
 * line against a slot's region. On done, applyTextChanges compares texts with the clip's current
 * text sources and calls replaceTextSource for each changed one, also rewriting the clip's
 * template JSON. Cancel and empty input delete the frame again. All engine access goes through the
 * shared storyboard session.
 */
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
public class TextInputView extends RelativeLayout {

    private final String tag = "EditTextView";
    final Activity activity;
    final TextInputListener listener;
    /**
     * True when clip 0 already had a text frame before this view opened; cancel and empty-done use
     * it to decide whether the frame this view added must be removed.
     */
    boolean hasTextFrame = false;
    /**
     * Assigned only in initView once the template and data have loaded; it stays null until then.
     */
    EditText editText;
    private Button doneButton;
    private Button cancelButton;
    private final boolean isTabletLayout;
    /**
     * Both buttons share this listener, which branches on the clicked view's id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View view) {
            if (view.getId() == R.id.videoEdit_btn_cancel) {
                // Both branches hide the keyboard before telling the listener, using editText's
                // window token.
                hideKeyboard();
                // A frame created in initView is deleted again on cancel, so cancelling leaves the
                // clip as it was.
                if (!TextInputView.this.hasTextFrame) {
                    MClip clip = MediaUtils.getClipAt(VideoEditEngine.getStoryboardSession(), 0);
                    MediaUtils.deleteTextFrame(clip);
                }
                listener.onCancel();
            } else if (view.getId() == R.id.videoEdit_btn_done) {
                hideKeyboard();
                String text = editText.getText().toString();
                // Empty input skips applyTextChanges and deletes the frame; the listener hears
                // onDone only if a frame existed before, otherwise onCancel.
                if (text.length() != 0) {
                    // applyTextChanges reads the texts list, not editText, so texts.get(0) must
                    // already hold the edited text when done is tapped.
                    if (applyTextChanges()) {
                        // Text made only of whitespace is treated like empty input: the frame is
                        // deleted and onDone gets "".
                        Pattern pattern = Pattern.compile("\\S");
                        Matcher matcher = pattern.matcher(text);
                        // For example, "  " has no non-whitespace character, so find is false and
                        // the frame is removed, even though applyTextChanges has just written it.
                        if (matcher.find()) {
                            if (listener != null) {
                                listener.onDone(text);
                            }
                        } else {
                            MClip clip = MediaUtils.getClipAt(VideoEditEngine.getStoryboardSession(), 0);
                            MediaUtils.deleteTextFrame(clip);
                            if (listener != null) {
                                listener.onDone("");
                            }
                        }
                    } else if (listener != null) {
                        // Example: if texts holds "Hi" and the source already says "Hi", no slot
                        // is rewritten, applyTextChanges returns false and the caller gets
                        // onCancel.
                        listener.onCancel();
                    }
                } else {
                    MClip clip = MediaUtils.getClipAt(VideoEditEngine.getStoryboardSession(), 0);
                    MediaUtils.deleteTextFrame(clip);
                    if (listener != null) {
                        if (TextInputView.this.hasTextFrame) {
                            listener.onDone(text);
                        } else {
                            listener.onCancel();
                        }
                    }
                }
            }
        }
    };
    /**
     * The per-slot lists filled by loadTextData: index i of regions, lineCounts and textInfos
     * describes slot i, and texts holds each text source's string in the same order.
     */
    private List<String> textUsages = new ArrayList();
    List<String> texts = new ArrayList();
    private List<MRect> regions = new ArrayList();
    List<Integer> lineCounts = new ArrayList();
    private List<MTextInfo> textInfos = new ArrayList();

    /**
     * Stores the references only; the view has no content until initView is called.
     */
    public TextInputView(Activity activity, TextInputListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        isTabletLayout = DeviceUtils.isPhone(activity);
    }

    /**
     * Clip 0 must exist in the storyboard session, since getClip(0) is used directly.
     */
    public void initView() {
        // The layout is inflated without a parent and then added as this RelativeLayout's only
        // child.
        addView(inflate(activity, R.layout.video_edit_text_input, null));
        // Clip 0 counts as having a text frame when its video frame count on track 0 is non-zero.
        hasTextFrame = VideoEditEngine.getStoryboardSession().getClip(0).getVideoFrameCount(0) != 0;
        if (!hasTextFrame) {
            MClip clip = MediaUtils.getClipAt(VideoEditEngine.getStoryboardSession(), 0);
            // Applying the fixed template from TEMPLATE_DIR creates the text frame that the cancel
            // and empty-done paths later delete.
            boolean applied = MediaUtils.applyTextTemplate(VideoEditEngine.getStoryboardSession(), clip,
                    EditorConstants.TEMPLATE_DIR + "030000000000000b.pkg");
            // If the template cannot be applied, setup stops here: buttons, listeners and editText
            // stay unset, so a later hideKeyboard would throw.
            if (!applied) {
                return;
            }
        }
        // Must run before setText below, which reads texts.get(0); it also fills lineCounts and
        // regions used by the TextLimitWatcher.
        loadTextData(0);
        cancelButton = (Button) findViewById(R.id.videoEdit_btn_cancel);
        cancelButton.setOnClickListener(clickListener);
        doneButton = (Button) findViewById(R.id.videoEdit_btn_done);
        // Both buttons get the same listener, which tells them apart by id.
        doneButton.setOnClickListener(clickListener);
        editText = (EditText) findViewById(R.id.videoEdit_editText);
        editText.setHint("Input Text");
        // The watcher is attached before setText, so the initial text also passes through
        // afterTextChanged.
        editText.addTextChangedListener(new TextLimitWatcher(this, 0, editText));
        // texts must be non-empty here, so clip 0 needs at least one text source after the
        // template step.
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
        // Holds the result; inside the loop it briefly holds the colour check before being set to
        // true.
        boolean flag = false;
        MClip clip = MediaUtils.getClipOrBackCover(VideoEditEngine.getStoryboardSession(), 0);
        if (clip == null) {
            return false;
        }
        // The frame count on track 0 bounds the scan of scenes.
        int count = clip.getVideoFrameCount(0);
        // A negative frame count means no frames could be read, so nothing is applied.
        if (count < 0) {
            return false;
        }
        for (int j = 0; j < count; j++) {
            MScene scene = clip.getVideoFrame(0, j);
            if (scene != null) {
                // Only scenes whose first source has type 4 are text scenes; the same type value
                // marks text in loadTextData.
                if (4 != scene.getSource(0).getSourceType())
                    continue;
                // the source count also becomes the bound of the frame loop
                count = scene.getSourceCount();
                for (int slot = 0; slot < count; slot++) {
                    // Each slot of the scene maps to texts.get(slot), so texts must hold at least
                    // getSourceCount() entries or this throws.
                    String text = texts.get(slot);
                    MMediaSrc source = scene.getSource(slot);
                    // A text source's data holds an MTextInfo, the same shape replaceTextSource
                    // builds with data type 4.
                    MTextInfo textInfo = (MTextInfo) source.getSource().mSource;
                    // Skips unchanged slots: both null, or equal strings.
                    if (textInfo == null || text == null && textInfo.mText == null || text
                            != null && text.equals(textInfo.mText))
                        continue;
                    // Whether the clip's text colour is still the template default decides which
                    // colour the new source gets below.
                    flag = MediaUtils.isTextColorUnchanged(clip);
                    // A fresh TextOverlayParams is built for each changed slot and filled from the
                    // clip's stored JSON.
                    TextOverlayParams overlayParams = new TextOverlayParams();
                    // A one-element array serves as an out-parameter for the JSON length.
                    int jsonLength[] = new int[1];
                    jsonLength[0] = 0;
                    // Reads the clip's current template data (property 8193) into the buffer;
                    // jsonLength[0] returns its length, 0 meaning none stored.
                    clip.getProperty(8193, overlayParams.buffer, jsonLength);
                    String json= null;
                    if (jsonLength[0] > 0) {
                        json = new String(overlayParams.buffer, 0, jsonLength[0]);
                        // Existing text items are parsed only when stored data is present;
                        // otherwise textItems keeps whatever TextOverlayParams starts with.
                        overlayParams.textItems = overlayParams.parseTextJson(json);
                    }
                    overlayParams.setText(slot, text);
                    overlayParams.setTemplate(scene.getTemplate());
                    // json is still null here when no data was stored; parseTextColorJson receives
                    // that null.
                    overlayParams.textColorItems = overlayParams.parseTextColorJson(json);
                    overlayParams.setTextColor(slot, textInfo.mColor);
                    json = overlayParams.toJsonString();
                    // The template JSON is written before the source is replaced, so it carries
                    // the new text even if replaceTextSource fails to swap the source.
                    MediaUtils.setTemplateData(clip, json);

                    if (flag) {
                        // Default colour: the source keeps the old colour, then the template data
                        // is rewritten with that colour.
                        replaceTextSource(clip, scene, slot, text, null);
                        overlayParams.setTextColor(slot, textInfo.mColor);
                        json = overlayParams.toJsonString();
                        MediaUtils.setTemplateData(clip, json);
                    } else {
                        // Custom colour: the colour stored in the template data for this slot is
                        // reapplied to the new source.
                        replaceTextSource(clip, scene, slot, text,
                                overlayParams.getTextColorValue(slot));
                    }
                    // Counted as changed whichever colour branch ran, and even if
                    // replaceTextSource only logged a failure.
                    flag = true;
                }

            }
        }

        return flag;
    }

    /**
     * Replaces source index of the scene with a new text source that carries the text and all style
     * fields of the old one; colorString, when given, must parse as a decimal int.
     */
    private void replaceTextSource(MClip clip, MScene scene, int index, String text, String colorString) {
        int color;
        if (scene == null) {
            return;
        }
        MMediaSrc source = scene.getSource(index);
        MMediaSourceData sourceData = source.getSource();
        // The old time range is kept, so the new source covers the same span of the clip.
        MPositionRange range = source.getRange();
        MTextInfo textInfo = (MTextInfo) sourceData.mSource;
        if (textInfo == null) {
            return;
        }
        String storedText = text;
        // An empty string is stored as a single space; loadTextData maps " " back to "" when
        // reading.
        if (text.equals("")) {
            storedText = " ";
        }
        // A null colour string keeps the old source's colour; this is the default-colour branch of
        // applyTextChanges.
        if (colorString == null) {
            color = textInfo.mColor;
        } else {
            // Integer.valueOf throws NumberFormatException on a non-numeric colour; that happens
            // outside the try below and reaches the caller.
            color = Integer.valueOf(colorString).intValue();
        }
        MTextInfo newTextInfo = new MTextInfo();
        newTextInfo.mAlignment = textInfo.mAlignment;
        // The region starts as a new empty MRect rather than a copy of the old one.
        newTextInfo.mRegion = new MRect();
        // The line limit comes from lineCounts, so loadTextData must have run for this index.
        newTextInfo.mLineCount = (lineCounts.get(index)).intValue();
        newTextInfo.mText = SubtitleMetrics.normalizeLineEndings(storedText);
        newTextInfo.mTextUsage = textInfo.mTextUsage;
        newTextInfo.mColor = color;
        newTextInfo.bBold = textInfo.bBold;
        newTextInfo.bItalic = textInfo.bItalic;
        newTextInfo.mFontSize = textInfo.mFontSize;
        newTextInfo.bUnderLine = textInfo.bUnderLine;
        MMediaSourceData newSourceData = new MMediaSourceData();
        newSourceData.mIsTemSrc = true;
        // Data type 4 matches the source type that loadTextData and applyTextChanges test to
        // recognise text.
        newSourceData.mDataType = 4;
        newSourceData.mSource = newTextInfo;
        MMediaSrc newSource = new MMediaSrc();
        try {
            // The second argument of init is null here.
            newSource.init(newSourceData, null);
            newSource.setRange(range);
            // The old source is deleted only after the new one initialised, so a failed init
            // leaves the scene unchanged.
            scene.deleteSource(index);
            scene.setSource(index, newSource);
            return;
        } catch (Exception exception) {
            // Failures are only logged; the caller still counts the slot as changed.
            exception.printStackTrace();
        }
        return;
    }

    /**
     * Rebuilds texts, text usages, regions and line counts from the clip's text scenes; returns
     * true only when all four lists got entries.
     */
    private boolean loadTextData(int clipIndex) {
        boolean loaded = false;
        int frameCount;
        // Four of the lists are recreated if clearData nulled them, or emptied otherwise, before
        // this pass refills them.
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
        MClip clip = MediaUtils.getClipOrBackCover(VideoEditEngine.getStoryboardSession(), clipIndex);
        frameCount = clip.getVideoFrameCount(0);
        // A negative count returns false with the four lists already emptied.
        if (frameCount < 0) {
            return false;
        }


        for (int k = 0; k < frameCount; k++) {
            MScene scene = clip.getVideoFrame(0, k);

            if (scene != null) {
                // A scene counts as a text scene only if its first source is type 4; each slot is
                // then checked again on its own.
                if (4 == scene.getSource(0).getSourceType())
                {
                    int sourceCount = scene.getSourceCount();
                    for (int slot = 0; slot < sourceCount; slot++) {

                        MMediaSrc source = scene.getSource(slot);
                        if (4 == source.getSourceType()) {
                            MTextInfo textInfo = (MTextInfo) source.getSource().mSource;
                            if (textInfo == null) {
                                continue;
                            }
                            // A null text or the single-space placeholder both read back as empty.
                            if (textInfo.mText == null || textInfo.mText.equals(" ")) {
                                texts.add("");
                            } else {
                                texts.add(textInfo.mText);
                            }
                            // Logs the raw stored value, so the " " placeholder shows here before
                            // being mapped to "".
                            MediaUtils.logTag("EditTextView", "mText = " + textInfo.mText);
                        }
                    }


                    // Per-slot metadata; the slot index keeps these lists in step with texts
                    // for the watcher and overflow check.
                    for (int slot = 0; slot < sourceCount; slot++) {
                        // texts and these metadata lists stay aligned by index only when every
                        // source of the scene qualifies in both loops.
                        MSceneSourceInfo sourceInfo = scene.getSourceInfo(slot);
                        if (sourceInfo == null || sourceInfo.mTextInfo == null) {
                            continue;
                        }
                        textUsages.add(sourceInfo.mTextInfo.mTextUsage);
                        MRect rect = sourceInfo.mRegion;
                        // A new MRect is stored, so the list does not share the scene info's rect
                        // object.
                        regions.add(new MRect(rect.left, rect.top, rect.right,
                                rect.bottom));
                        lineCounts.add(Integer.valueOf(sourceInfo.mTextInfo.mLineCount));
                    }

                    // This second pass is bounded by sourceCount and fills textInfos in
                    // step with the usages, regions and line counts of the first pass.
                    for (int slot = 0; slot < sourceCount; slot++) {
                        MSceneSourceInfo sourceInfo = scene.getSourceInfo(slot);
                        if (sourceInfo != null && sourceInfo.mTextInfo != null) {
                            textInfos.add(sourceInfo.mTextInfo);
                        }
                    }

                }
            }

        }

        // Example: a clip with no text scenes, or a frame count of 0, leaves every list empty and
        // returns false.
        if (!textUsages.isEmpty() && !texts.isEmpty() && !regions.isEmpty() &&
                !lineCounts.isEmpty()) {
            loaded = true;
        }

        return loaded;
    }

    /**
     * Checks whether the line, measured with that slot's line count and style, exceeds the
     * slot's region after scaling to 720x404; any null or out-of-range input gives false.
     */
    final boolean isTextOverflowing(String line, int cursorPosition, int slot) {
        boolean overflowing;
        // Each guard leaves the result false; the measurement runs only when line, regions, the
        // slot range and cursorPosition all pass.
        if (line == null) {
            overflowing = false;
        } else {
            overflowing = false;
            if (regions != null) {
                overflowing = false;
                if (slot >= 0) {
                    overflowing = false;
                    // Only the size of regions is checked; lineCounts and textInfos are assumed to
                    // have at least as many entries.
                    if (slot < regions.size()) {
                        overflowing = false;
                        // cursorPosition is only checked to be non-negative; the measurement
                        // itself does not use it.
                        if (cursorPosition >= 0) {
                            // Region and measured text both use the 720x404 space, so their widths
                            // and heights compare directly.
                            MRect region = SubtitleMetrics.scaleRect(regions.get(slot), 720, 404);
                            MRect textRect = SubtitleMetrics.measureSubtitle(line, region, (lineCounts.get(slot)).intValue(),
                                    textInfos.get(slot));
                            float regionWidth = region.right - region.left;
                            float textWidth = textRect.right - textRect.left;
                            float regionHeight = region.bottom - region.top;
                            float textHeight = textRect.bottom - textRect.top;
                            // Example: a scaled region 360 wide and 100 high with text measuring
                            // 380 by 60 gives true on width alone.
                            return textWidth > regionWidth || textHeight > regionHeight ;
                        }
                    }
                }
            }
        }

        return overflowing;
    }

    /**
     * Needs editText set, so it only works after initView ran fully.
     */
    final void hideKeyboard() {
        // The string "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

}

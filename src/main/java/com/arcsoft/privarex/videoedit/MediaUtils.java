/*
 * Static helpers for a video-editing engine. They check and change files on disk, build clips from
 * media files, place and look up clips in a storyboard session, and rebuild a clip's text overlay
 * frame from a template file. They also pick native library file names from platform constants and
 * read CPU details from /proc/cpuinfo. The text-overlay path has a fixed order: readTextTemplate
 * loads the saved JSON state, the existing text frame is inspected (unchanged flags, font sizes,
 * start position), deleteTextFrame removes it, a new scene is built from the template with
 * updateSceneText for each source, and the scene is inserted back at the saved position before
 * setTemplateData stores the JSON. The inspections must run before the delete because they read
 * the old frame. Clip indexes passed to the session helpers count the cover as position 0 when the
 * session has one.
 */
package com.arcsoft.privarex.videoedit;

import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.regex.Pattern;

import evmetia.veenginev4.basicstruct.MFileInfo;
import evmetia.veenginev4.basicstruct.MMediaSourceData;
import evmetia.veenginev4.basicstruct.MPositionRange;
import evmetia.veenginev4.basicstruct.MSceneSourceInfo;
import evmetia.veenginev4.basicstruct.MTextInfo;
import evmetia.veenginev4.clip.MClip;
import evmetia.veenginev4.mediasrc.MMediaSrc;
import evmetia.veenginev4.scene.MScene;
import evmetia.veenginev4.session.MStoryboardSession;
import evmetia.veenginev4.veutils.MUtils;
import evmetia.veutils.MRect;

public class MediaUtils
{
    /**
     * Column list for media-store queries; the eighth entry is the external video content URI
     * wrapped in double quotes rather than a plain column name.
     */
    private static final String[] projection =
        { "_id", "title", "_display_name", "_data", "_size", "mime_type", "date_modified",
                "\"" + MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "\"", "duration", "resolution" };
    /**
     * Process-wide mutable map from a string key to a long; HashMap is not synchronized, so
     * writers on different threads need outside locking.
     */
    public static HashMap<String, Long> durationCache = new HashMap<String, Long>();

    /**
     * Logs at info level under "UtilFunc" followed by the given tag, and only when
     * EditorSettings.LOG_ENABLED is set; the tag "test" logs under "UtilFunctest", and "UtilFunc"
     * logs under "UtilFuncUtilFunc".
     */
    public static void logTag(String tag, String msg)
    {
        if (EditorSettings.LOG_ENABLED)
        {
            Log.i("UtilFunc" + tag, msg);
        }
    }

    /**
     * Returns false for a null or empty path without calling the engine; otherwise the answer
     * comes from MUtils using the engine context from VideoEditEngine and the flag value 0x10003.
     */
    public static boolean isFileEditable(String srcFile)
    {
        return (srcFile == null || srcFile.length() <= 0) ? false : MUtils.isFileEditable(
                VideoEditEngine.getEngineContext(), srcFile, 0x10003);
    }

    /**
     * Returns null for a null path; any other path is passed to the engine along with its context.
     */
    public static MFileInfo getFileInfo(String filePath)
    {
        return (filePath == null) ? null : MUtils.getFileInfo(VideoEditEngine.getEngineContext(), filePath);
    }

    /**
     * True only for a non-empty path that names an existing regular file or directory; null and ""
     * give false without touching the file system.
     */
    public static boolean fileExists(String file)
    {
        boolean b = false;
        if (file != null && file.length() > 0)
        {
            File f = new File(file);
            b = f.isFile() || f.isDirectory();
            b = b && f.exists();
        }

        return b;
    }

    /**
     * Deletes regular files only: a directory, a missing path, null or "" returns false, and
     * otherwise the result of File.delete is returned.
     */
    public static boolean deleteFile(String file)
    {
        boolean b = false;
        if (file != null && file.length() > 0)
        {
            File f = new File(file);
            if (f.isFile())
            {
                b = f.delete();
            }
        }

        return b;
    }

    /**
     * Both paths must be non-empty and the source must be a regular file; the return value is
     * File.renameTo's result, so a failed move gives false without an exception.
     */
    public static boolean renameFile(String originFile, String newFile)
    {
        boolean b = false;
        if (originFile != null && originFile.length() > 0 && newFile != null && newFile.length() > 0)
        {
            File f = new File(originFile);
            File f1 = new File(newFile);
            if (f.isFile())
            {
                b = f.renameTo(f1);
            }
        }

        return b;
    }

    /**
     * Convenience overload that passes a duration of 5000 and leaves the still-image motion flag
     * off, so still images get the range 0..5000 and motion unless they sit in the background
     * directory.
     */
    public static MClip createClip(String filePath, int mediaType, boolean bAddTemSrc, MRect faceRect)
    {
        return createClip(filePath, mediaType, bAddTemSrc, 5000, false, faceRect);
    }

    /**
     * Builds a clip whose main scene holds one media source made from filePath, and returns null
     * for a null path or when any engine call throws. For media type 2, the still-image settings
     * apply: range, image motion and optional face region. The new clip is only returned after the
     * main scene is set, so callers never receive a clip that is only half built.
     */
    public static MClip createClip(String filePath, int mediaType, boolean bAddTemSrc, int duration, boolean bMM_FLAG,
            MRect faceRect)
    {
        MClip clip = null;
        if (filePath != null)
        {
            MClip newClip = new MClip();
            try
            {
                newClip.init();

                MMediaSrc mediaSrc = new MMediaSrc();
                MMediaSourceData sourceData = new MMediaSourceData();
                sourceData.mIsTemSrc = bAddTemSrc;
                sourceData.mDataType = mediaType;
                sourceData.mSource = filePath;
                mediaSrc.init(sourceData, null);
                // still image
                if (2 == mediaType)
                {
                    // A still-image source gets the range starting at 0 with length duration,
                    // which the short overload sets to 5000.
                    MPositionRange range = new MPositionRange();
                    range.mPos = 0;
                    range.mLen = duration;
                    mediaSrc.setRange(range);
                    File file = new File(filePath);
                    // The parent directory gets a trailing slash so it can be compared with
                    // VIDEO_BACKGROUND_DIR; for "/x/bg/a.jpg" this gives "/x/bg/", so the constant
                    // only matches if it is written with its trailing slash.
                    String curImgDir = file.getParent() + "/";
                    // Image motion is turned off when the caller asks for it or the image comes
                    // from the background directory; every other still image gets motion.
                    if (bMM_FLAG || curImgDir.equals(EditorConstants.VIDEO_BACKGROUND_DIR))
                    {
                    	mediaSrc.enableImageMotion(false);
                    }
                    else
                    {
                    	mediaSrc.enableImageMotion(true);
                        // The face region is only passed to the source when the feature setting is
                        // on and a rectangle was supplied; a null faceRect leaves the engine's
                        // default.
                        if (EditorSettings.FACE_REGION_ENABLED)
                        {
                             if (faceRect != null )
                             {
                            	 mediaSrc.setFaceRegion(faceRect);
                             }
                        }
                    }
                }

                MScene scene = new MScene();
                // The scene is initialised with type 1 from the fixed template package, and the
                // media source is placed in slot 0 before the scene becomes the clip's main scene.
                scene.init(1, EditorConstants.TEMPLATE_PKG_200);
                scene.setSource(0, mediaSrc);
                newClip.setMainScene(scene);
                clip = newClip;
            } catch (Exception e)
            {
                // Any engine failure leaves clip as null, so the caller sees null instead of an
                // exception.
                e.printStackTrace();
            }

        }

        return clip;
    }

    /**
     * Wraps inFile as a media-type-1 clip with no face region and inserts it at storyboard
     * position 0; with a cover present, insertClip maps that position to session index 0, so the
     * clip goes first after the cover.
     */
    public static boolean addSourceToSession(String inFile, MStoryboardSession sbSession)
    {
        boolean isOK = false;
        MClip clip = createClip(inFile, 1, false, null);
        if (clip != null)
        {
            isOK = insertClip(sbSession, clip, 0, false);
        }

        return isOK;
    }

    /**
     * Replaces the clip's text frame with one built from the template file at textTemplate, and
     * keeps the JSON state of text, colors and template name in step. A null clip gives false. An
     * empty or null template removes the text frame and, only when something was removed, clears
     * the stored JSON. A template path that does not exist gives false before anything changes.
     * Engine exceptions are caught, and the method then returns false.
     */
    public static boolean applyTextTemplate(MStoryboardSession sbSession, MClip clip, String textTemplate)
    {
        boolean isOK = false;
        if (clip == null)
        {
            isOK = false;
        }
        else if (textTemplate == null || textTemplate.isEmpty())
        {
            // Without a template, the result is simply whether a text frame existed to delete; the
            // stored JSON is cleared only in that case, so a clip that had no frame keeps its
            // data.
            isOK = deleteTextFrame(clip);
            if (isOK)
            {
                setTemplateData(clip, (String) null);
            }
        }
        else
        {
            try
            {
                File file = new File(textTemplate);
                if (!file.exists())
                {
                    return false;
                }

                // The saved state and both "unchanged" flags are read now, while the old text
                // frame still exists, because deleteTextFrame below removes the frame they
                // inspect.
                TextOverlayParams tmplParams = readTextTemplate(clip);
                boolean bTextUnChanged = isTextUnchanged(clip);
                boolean bTextColorUnChanged = isTextColorUnchanged(clip);

                // The old frame's start position is kept so the rebuilt scene goes back at the
                // same place; with no text frame this is 0.
                int pos = getTextFrameStartPos(clip);
                deleteTextFrame(clip);
                MScene scene = new MScene();
                scene.init(4, textTemplate);
                String text = null;
                String textColor = null;
                for (int i = 0; i < scene.getSourceCount(); ++i)
                {
                    text = null;
                    textColor = null;

                    // When the text was edited, each source takes its stored text by index;
                    // sources with no stored entry fall back to the new template's default text,
                    // and that default is recorded so the JSON covers every source.
                    if (!bTextUnChanged)
                    {
                        if (tmplParams == null || tmplParams.getTextCount() <= 0)
                        {
                            text = null;
                        }
                        else
                        {
                            text = tmplParams.getTextValue(i);
                            if (text == null)
                            {

                                MSceneSourceInfo sourceInfo = scene.getSourceInfo(i);
                                if (sourceInfo == null)
                                {
                                    return false;
                                }
                                MTextInfo textInfo = sourceInfo.mTextInfo;
                                text = textInfo.mText;
                                tmplParams.setText(i, text);
                            }
                        }
                    }
                    else
                    {
                        MSceneSourceInfo sourceInfo = scene.getSourceInfo(i);
                        if (sourceInfo == null)
                        {
                            return false;
                        }
                        // Unedited text is stored as an empty string; updateSceneText turns ""
                        // into a single space, so the source carries " " rather than the
                        // template's own text.
                        text = "";
                        tmplParams.setText(i, text);
                    }

                    // Color follows the same rule as text: an edited color keeps the stored value
                    // or fills a gap from the template. An unedited color takes the template's
                    // color, so switching templates picks up the new template's default.
                    if (!bTextColorUnChanged)
                    {
                        if (tmplParams == null || tmplParams.getTextColorCount() <= 0)
                        {
                            textColor = null;
                        }
                        else
                        {
                            textColor = tmplParams.getTextColorValue(i);
                            if (textColor == null)
                            {

                                MSceneSourceInfo sourceInfo = scene.getSourceInfo(i);
                                if (sourceInfo == null)
                                {
                                    return false;
                                }
                                MTextInfo textInfo = sourceInfo.mTextInfo;
                                // Colors move between methods as decimal strings from
                                // String.valueOf, which updateSceneText parses back with
                                // Integer.valueOf; -16777216 goes out and back unchanged.
                                textColor = String.valueOf(textInfo.mColor);
                                tmplParams.setTextColor(i, textInfo.mColor);
                            }
                        }
                    }
                    else
                    {
                        MSceneSourceInfo sourceInfo = scene.getSourceInfo(i);
                        if (sourceInfo == null)
                        {
                            return false;
                        }
                        MTextInfo textInfo = sourceInfo.mTextInfo;
                        textColor = String.valueOf(textInfo.mColor);
                        tmplParams.setTextColor(i, textInfo.mColor);
                    }

                    updateSceneText(sbSession, clip, scene, i, text, textColor, null, isValidFrameName(textTemplate));
                }

                // The new scene is inserted into video-frame track 0 at the saved position, only
                // after every source has been replaced.
                clip.insertVideoFrame(0, scene, pos);
                if (tmplParams != null)
                {
                    // The template name stored in the JSON comes from the scene itself, and the
                    // whole state is written back to the clip property so readTextTemplate sees it
                    // next time.
                    tmplParams.setTemplate(scene.getTemplate());
                    setTemplateData(clip, tmplParams.toJsonString());
                }
                isOK = true;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return isOK;
    }

    /**
     * Opens the template as a type-4 scene and returns the font size of its source 0; a null
     * template or any engine failure returns 0.
     */
    public static int getDefaultFontSize(String template)
    {
        int fontSize = 0;
        if (template != null)
        {
            try
            {
                MScene scene = new MScene();
                scene.init(4, template);
                MSceneSourceInfo sourceInfo = scene.getSourceInfo(0);
                MTextInfo textInfo = sourceInfo.mTextInfo;
                if (textInfo != null)
                {
                    fontSize = textInfo.mFontSize;
                    scene.unInit();
                }
            } catch (Exception e)
            {
                Log.i("UtilFunc", "fail to get default font size!");
                e.printStackTrace();
            }
        }
        return fontSize;
    }

    /**
     * Rebuilds the text frame of the first clip in the engine's own storyboard session with every
     * source's font size scaled from its template default. With a cover, getClipAt(…, 0) gives
     * null and the method returns false. It returns false when no JSON state can be read;
     * otherwise it returns true, even when the rebuild throws partway.
     */
    public static boolean changeFontSize(MStoryboardSession sbSession, int sizeLevel)
    {
        boolean isOK = false;
        MClip clip = getClipAt(VideoEditEngine.getStoryboardSession(), 0);
        if (clip == null)
        {
            isOK = false;
        }
        else
        {
            try
            {
                TextOverlayParams tmplParams = readTextTemplate(clip);
                if (tmplParams == null)
                {
                    return false;
                }
                boolean bTextUnChanged = isTextUnchanged(clip);
                // Current font sizes are copied into the state before the old frame is deleted,
                // because loadFontSizes reads them from that frame.
                loadFontSizes(clip, tmplParams);

                int pos = getTextFrameStartPos(clip);
                deleteTextFrame(clip);
                String strTmplName = tmplParams.getTemplate();
                MScene scene = new MScene();
                scene.init(4, tmplParams.getTemplate());
                String text = null;
                String textColor = null;
                for (int i = 0; i < scene.getSourceCount(); ++i)
                {
                    text = null;
                    if (!bTextUnChanged)
                    {
                        if (tmplParams == null || tmplParams.getTextCount() <= 0)
                        {
                            text = null;
                        }
                        else
                        {
                            text = tmplParams.getTextValue(i);
                            if (text == null)
                            {

                                MSceneSourceInfo sourceInfo = scene.getSourceInfo(i);
                                if (sourceInfo == null)
                                {
                                    return false;
                                }
                                MTextInfo textInfo = sourceInfo.mTextInfo;
                                text = textInfo.mText;
                                tmplParams.setText(i, text);
                            }
                        }
                    }
                    else
                    {
                        // Unlike applyTextTemplate, unedited text here takes the template's own
                        // default text, so a font change does not blank the overlay.
                        MSceneSourceInfo sourceInfo = scene.getSourceInfo(i);
                        if (sourceInfo == null)
                        {
                            return false;
                        }
                        MTextInfo textInfo = sourceInfo.mTextInfo;
                        text = textInfo.mText;
                        tmplParams.setText(i, text);
                    }
                    // The color comes only from the stored state; when no color was stored for
                    // this index, the null lets updateSceneText keep the template color.
                    textColor = tmplParams.getTextColorValue(i);

                    // each size level shrinks the template's default font size by a quarter
                    double factor = Math.pow(0.75, sizeLevel);
                    // The default size is read again from the template's source 0 for each source
                    // index, so every source is scaled from that one value.
                    int defaultFontSize = getDefaultFontSize(tmplParams.getTemplate());
                    // For sizeLevel 2 and a default of 40, the factor is 0.5625, giving 22.5 and
                    // then 22 after truncation; level 0 keeps 40, and a negative level enlarges,
                    // with -1 giving 53.
                    int fontSize = (int) (factor * defaultFontSize);
                    updateSceneText(sbSession, clip, scene, i, text, textColor, String.valueOf(fontSize),
                            isValidFrameName(strTmplName));
                }

                clip.insertVideoFrame(0, scene, pos);
                if (tmplParams != null)
                {
                    tmplParams.setTemplate(scene.getTemplate());
                    setTemplateData(clip, tmplParams.toJsonString());
                }
            } catch (Exception e)
            {
                Log.i("UtilFunc", "fail to change text font size!!!");
                e.printStackTrace();
            }
            isOK = true;
        }

        return isOK;
    }

    /**
     * Recolors every source of the first clip's text frame with one color, keeping each source's
     * text and current font size. It returns false when there is no clip (including the cover
     * case), no JSON state, or every text source already has this color, and it also returns false
     * when the rebuild throws.
     */
    public static boolean changeTextColor(MStoryboardSession sbSession, int color)
    {
        boolean isOK = false;
        MClip clip = getClipAt(VideoEditEngine.getStoryboardSession(), 0);
        if (clip == null)
        {
            isOK = false;
        }
        else
        {
            try
            {
                TextOverlayParams tmplParams = readTextTemplate(clip);
                if (tmplParams == null)
                {
                    return false;
                }

                boolean bTextUnChanged = isTextUnchanged(clip);
                // When every text source already has the requested color, nothing is deleted or
                // rebuilt, and false reports that no change was made.
                if (hasUniformTextColor(clip, color))
                {
                    isOK = false;
                }
                else
                {
                    // Font sizes are captured from the old frame before it is deleted, so the
                    // rebuilt sources keep their current sizes instead of the template defaults.
                    loadFontSizes(clip, tmplParams);

                    int pos = getTextFrameStartPos(clip);
                    deleteTextFrame(clip);
                    String strTmplName = tmplParams.getTemplate();
                    MScene scene = new MScene();
                    scene.init(4, tmplParams.getTemplate());

                    String text = null;
                    String textColor = null;
                    String sizeText = null;

                    for (int i = 0; i < scene.getSourceCount(); ++i)
                    {
                        // set text
                        text = null;
                        if (!bTextUnChanged)
                        {
                            if (tmplParams == null || tmplParams.getTextCount() <= 0)
                            {
                                text = null;
                            }
                            else
                            {
                                text = tmplParams.getTextValue(i);
                                if (text == null)
                                {

                                    MSceneSourceInfo sourceInfo = scene.getSourceInfo(i);
                                    if (sourceInfo == null)
                                    {
                                        return false;
                                    }
                                    MTextInfo textInfo = sourceInfo.mTextInfo;
                                    text = textInfo.mText;
                                    tmplParams.setText(i, text);
                                }
                            }
                        }
                        else
                        {
                            MSceneSourceInfo sourceInfo = scene.getSourceInfo(i);
                            if (sourceInfo == null)
                            {
                                return false;
                            }
                            MTextInfo textInfo = sourceInfo.mTextInfo;
                            text = textInfo.mText;
                            tmplParams.setText(i, text);
                        }

                        tmplParams.setTextColor(i, color);
                        textColor = String.valueOf(color);
                        // Each source gets back the size captured by loadFontSizes for its index;
                        // a null value makes updateSceneText use the template size.
                        sizeText = tmplParams.getTextSizeValue(i);

                        updateSceneText(sbSession, clip, scene, i, text, textColor, sizeText,
                                isValidFrameName(strTmplName));
                    }

                    clip.insertVideoFrame(0, scene, pos);
                    if (tmplParams != null)
                    {
                        tmplParams.setTemplate(scene.getTemplate());
                        setTemplateData(clip, tmplParams.toJsonString());
                    }
                    isOK = true;
                }
            } catch (Exception e)
            {
                Log.i("UtilFunc", "fail to change textColor");
                e.printStackTrace();
                isOK = false;
            }

        }

        return isOK;
    }

    /**
     * Checks every source of every frame in track 0 whose first source has type 4, and returns
     * false at the first payload color that differs from color. When no such frame exists, nothing
     * is compared and the result is true.
     */
    public static boolean hasUniformTextColor(MClip clip, int color)
    {
        boolean hasSameColor = false;

        if (clip == null)
        {
            return false;
        }

        try
        {
            int nCount = clip.getVideoFrameCount(0);
            for (int i = 0; i < nCount; ++i)
            {
                MScene scene = clip.getVideoFrame(0, i);
                if (4 == scene.getSource(0).getSourceType())
                {
                    for (int j = 0; j < scene.getSourceCount(); ++j)
                    {
                        // Sources in text frames carry an MTextInfo as their payload, so the cast
                        // reads the color that is currently applied.
                        MTextInfo textInfo = (MTextInfo) (scene.getSource(j).getSource().mSource);
                        if (color != textInfo.mColor)
                        {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        hasSameColor = true;

        return hasSameColor;
    }

    /**
     * Checks that the template's file name holds a positive six-digit index right after its first
     * four characters. A null or empty name gives false.
     */
    public static boolean isValidFrameName(String strTmplName)
    {
        if (strTmplName == null || strTmplName.length() < 1)
        {
            return false;
        }

        // characters 4..10 of the file name (without extension) hold a numeric index
        String strIdx = strTmplName.substring(strTmplName.lastIndexOf("/") + 1, strTmplName.lastIndexOf("."));
        // For "/t/tmpl000012.xml" the base name is "tmpl000012", the slice is "000012", and 12 > 0
        // gives true, while "000000" gives false. The base name needs at least ten characters and
        // digits in that slice, or substring or Integer.valueOf throws.
        strIdx = strIdx.substring(4, 10);
        if (Integer.valueOf(strIdx) <= 0)
        {
            return false;
        }

        return true;
    }

    /**
     * Replaces the clip's text frame with a copy of the first frame's first text source, placed at
     * pos with the given duration, using the template name from the stored JSON. The clip is the
     * session's first one via getClipAt, and the first frame of track 0 is read as a text source.
     */
    public static boolean insertTextFrame(int pos, int duration)
    {
        boolean isOK = false;
        MClip clip = getClipAt(VideoEditEngine.getStoryboardSession(), 0);
        TextOverlayParams tmplParams = readTextTemplate(clip);
        MScene firstScene = clip.getVideoFrame(0, 0);
        MMediaSrc mediaSrc = firstScene.getSource(0);
        MTextInfo textInfo = (MTextInfo) (mediaSrc.getSource().mSource);
        if (textInfo == null)
        {
            return false;
        }
        else
        {
            // Copying the fields into a new MTextInfo gives the new source its own payload object;
            // mRegion is assigned by reference, so both objects share that rectangle.
            MTextInfo newTextInfo = new MTextInfo();
            newTextInfo.mAlignment = textInfo.mAlignment;
            newTextInfo.mRegion = textInfo.mRegion;
            newTextInfo.mLineCount = textInfo.mLineCount;
            newTextInfo.mText = textInfo.mText;
            newTextInfo.mTextUsage = textInfo.mTextUsage;
            newTextInfo.mColor = textInfo.mColor;
            newTextInfo.mFontSize = textInfo.mFontSize;
            MMediaSourceData srcData = new MMediaSourceData();
            srcData.mIsTemSrc = true;
            srcData.mDataType = 4;
            srcData.mSource = newTextInfo;
            MMediaSrc newMediaSrc = new MMediaSrc();
            MScene newScene = new MScene();
            try
            {
                newMediaSrc.init(srcData, null);
                newScene.init(4, tmplParams.getTemplate());
                newScene.setSource(0, newMediaSrc);
                newScene.setDuration(duration);

                // The old text frame is deleted only after the new scene has been set up, so a
                // failed init leaves the clip's frames as they were.
                deleteTextFrame(clip);
                clip.insertVideoFrame(0, newScene, pos);
                isOK = true;
            } catch (Exception e)
            {
                e.printStackTrace();
                isOK = false;
            }
        }
        return isOK;
    }

    /**
     * Returns the clip's saved overlay state, or null only for a null clip. The JSON bytes of
     * property 8193 are parsed for texts, colors, template name and sizes. When the JSON lists no
     * text, the state is filled from the clip's current text frame and, if that yields text,
     * written back to the property.
     */
    public static TextOverlayParams readTextTemplate(MClip clip)
    {
        if (clip == null)
        {
            return null;
        }
        TextOverlayParams tmplParams = new TextOverlayParams();

        String jsonString = null;
        int[] len =
            { 0 };
        // The engine fills the params' own buffer and puts the byte count in len[0]; a count of 0
        // leaves jsonString null, and the parse methods are still called with that null.
        clip.getProperty(8193, tmplParams.buffer, len);
        if (len[0] > 0)
        {
            jsonString = new String(tmplParams.buffer, 0, len[0]);
        }

        tmplParams.textItems = tmplParams.parseTextJson(jsonString);
        tmplParams.textColorItems = tmplParams.parseTextColorJson(jsonString);
        tmplParams.template = tmplParams.parseTemplate(jsonString);
        tmplParams.textSizeItems = tmplParams.parseTextSizeJson(jsonString);

        // A clip that has a text frame but no saved JSON gets its state seeded from the frame, so
        // later edits have per-source text and colors to work from.
        if (tmplParams.getTextCount() < 1)
        {
            saveTextToTemplate(clip, tmplParams);
            if (tmplParams.getTextCount() > 0)
            {
                setTemplateData(clip, tmplParams.toJsonString());
            }
        }
        return tmplParams;
    }

    /**
     * Stores the JSON string as the bytes of clip property 8193; null is passed straight through
     * to clear the stored data, and a null clip is ignored.
     */
    public static void setTemplateData(MClip clip, String tmplData)
    {
        if (clip != null)
        {
            clip.setProperty(8193, (tmplData == null) ? null : tmplData.getBytes());
        }

    }

    /**
     * Copies the text and color of each source in every type-4 frame of track 0 into the state by
     * source index, and sets the template name from each such scene. Sources with no data are
     * skipped, so their index stays unset. Exceptions are swallowed and leave whatever was copied
     * so far.
     */
    public static void saveTextToTemplate(MClip clip, TextOverlayParams tmplParams)
    {
        if (clip == null || tmplParams == null)
        {
            return;
        }

        try
        {
            int nCount = clip.getVideoFrameCount(0);
            for (int i = 0; i < nCount; ++i)
            {
                MScene scene = clip.getVideoFrame(0, i);
                MMediaSrc mediaSrc = scene.getSource(0);
                if (mediaSrc != null && 4 == mediaSrc.getSourceType())
                {
                    for (int j = 0; j < scene.getSourceCount(); ++j)
                    {
                        MMediaSrc src = scene.getSource(j);
                        MMediaSourceData srcData = src.getSource();
                        if (srcData == null)
                        {
                        	continue;
                        }
                        MTextInfo textInfo = (MTextInfo) (srcData.mSource);
                        tmplParams.setText(j, textInfo.mText);
                        tmplParams.setTextColor(j, textInfo.mColor);
                    }
                    // When more than one text frame exists, later frames overwrite earlier entries
                    // and the last frame's template name remains.
                    tmplParams.setTemplate(scene.getTemplate());
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the per-source size list from the font sizes now applied in the clip's type-4
     * frames on track 0. The list is cleared first, so indexes with no source data end up unset
     * instead of keeping stale values.
     */
    public static void loadFontSizes(MClip clip, TextOverlayParams tmplParams)
    {
        if (clip == null || tmplParams == null)
        {
            return;
        }

        tmplParams.textSizeItems = null;
        try
        {
            int nCount = clip.getVideoFrameCount(0);
            for (int i = 0; i < nCount; ++i)
            {
                MScene scene = clip.getVideoFrame(0, i);
                MMediaSrc mediaSrc = scene.getSource(0);
                if (mediaSrc != null && 4 == mediaSrc.getSourceType())
                {
                    for (int j = 0; j < scene.getSourceCount(); ++j)
                    {
                        MMediaSrc src = scene.getSource(j);
                        MMediaSourceData srcData = src.getSource();
                        if (srcData != null)
                        {
                            MTextInfo textInfo = (MTextInfo) (srcData.mSource);
                            tmplParams.setTextSize(j, textInfo.mFontSize);
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Replaces source i of scene with a new text source built from that slot's template info,
     * overriding text, color and font size where values are given. Null text, color or size falls
     * back to the template's own value. The new source and the scene duration take the clip's
     * main-source range, so the overlay spans the clip. The isFirstScene argument is not read in
     * this body.
     */
    public static void updateSceneText(MStoryboardSession sbSession, MClip clip, MScene scene, int i, String text,
            String textColor, String fontSize, boolean isFirstScene)
    {
        if (scene == null)
        {
            return;
        }

        MSceneSourceInfo sourceInfo = scene.getSourceInfo(i);
        if (sourceInfo == null)
        {
            return;
        }
        MTextInfo textInfo = sourceInfo.mTextInfo;
        if (text == null)
        {
            // Null text falls back to the template default for this slot, and an empty string
            // becomes a single space, so the new source never carries an empty text.
            text = textInfo.mText;
        }
        if (text.isEmpty())
        {
            text = " ";
        }
        int color = textInfo.mColor;

        if (textColor != null)
        {
            // textColor must be a decimal int string such as "16777215"; a value the parser
            // rejects throws NumberFormatException here, before the try block.
            color = Integer.valueOf(textColor);
        }

        MTextInfo newTextInfo = new MTextInfo();
        newTextInfo.mAlignment = sourceInfo.mTextInfo.mAlignment;
        // The alignment copied from the template is overwritten, so every rebuilt source uses
        // alignment value 16.
        newTextInfo.mAlignment = 16;
        // The region starts as a new MRect rather than the template's region.
        newTextInfo.mRegion = new MRect();
        newTextInfo.mLineCount = textInfo.mLineCount;
        newTextInfo.mText = SubtitleMetrics.normalizeLineEndings(text);
        newTextInfo.mTextUsage = textInfo.mTextUsage;
        newTextInfo.mColor = color;

        int fontSizeValue = textInfo.mFontSize;
        if (fontSize != null)
        {
            fontSizeValue = Integer.valueOf(fontSize);
        }
        newTextInfo.mFontSize = fontSizeValue;
        Log.i("UtilFunc", "FontSize = " + newTextInfo.mFontSize);
        MMediaSourceData srcData = new MMediaSourceData();
        srcData.mIsTemSrc = true;
        srcData.mDataType = 4;
        srcData.mSource = newTextInfo;
        MMediaSrc newMediaSrc = new MMediaSrc();

        try
        {
            newMediaSrc.init(srcData, null);
            // The range comes from the main scene's source 0. When it cannot be read, position 0
            // with length -1 is used, and the scene duration below receives that -1.
            MPositionRange range = getClipRange(clip);
            if (range == null)
            {
                range = new MPositionRange();
                range.mPos = 0;
                range.mLen = -1;
            }
            newMediaSrc.setRange(range);

            // The old source in slot i is deleted before the new one is set, so the slot holds a
            // single source.
            scene.deleteSource(i);
            scene.setSource(i, newMediaSrc);
            scene.setDuration(range.mLen);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the first frame in track 0 whose first source has type 4, and calls unInit on
     * its scene. It returns true only when a frame was removed; a null clip, no text frame, or an
     * exception gives false.
     */
    public static boolean deleteTextFrame(MClip clip)
    {
        boolean isOK = false;
        if (clip == null)
        {
            return false;
        }
        try
        {
            int nCount = clip.getVideoFrameCount(0);
            logTag("test", " deleteText videoCount = " + nCount);
            MScene scene = null;
            for (int i = 0; i < nCount; ++i)
            {
                if (4 == clip.getVideoFrame(0, i).getSource(0).getSourceType())
                {
                    scene = clip.getVideoFrame(0, i);
                    clip.removeVideoFrame(0, i);

                    scene.unInit();
                    isOK = true;
                    // Stopping after one removal matters because the frames shift down and nCount
                    // is now one too large for the loop.
                    break;
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return isOK;
    }

    /**
     * Returns the start position of the first type-4 frame in track 0, or 0 when the clip is null
     * or has no such frame; callers read it before deleting the frame so the replacement lands in
     * the same place.
     */
    public static int getTextFrameStartPos(MClip clip)
    {
        int pos = 0;
        if (clip == null)
        {
            return pos;
        }

        int nCount = clip.getVideoFrameCount(0);
        for (int i = 0; i < nCount; ++i)
        {
            MScene scene = clip.getVideoFrame(0, i);
            if (4 == scene.getSource(0).getSourceType())
            {
                pos = clip.getVideoFrameStartPos(scene);
                break;
            }
        }

        return pos;
    }

    /**
     * Compares each text source's applied payload text with the scene's source-info text, and
     * returns false at the first difference. A null clip, no text frame, missing sources and null
     * payload text all count as unchanged, so the result is true in those cases.
     */
    public static boolean isTextUnchanged(MClip clip)
    {
        boolean bTextUnChanged = true;
        if (clip == null)
        {
            bTextUnChanged = true;
        }
        else
        {
            try
            {
                int nCount = clip.getVideoFrameCount(0);
                for (int i = 0; i < nCount; ++i)
                {
                    MScene scene = clip.getVideoFrame(0, i);
                    MMediaSrc mediaSrc = scene.getSource(0);
                    if (mediaSrc != null && 4 == mediaSrc.getSourceType())
                    {
                        for (int j = 0; j < scene.getSourceCount(); ++j)
                        {
                            MMediaSrc src = scene.getSource(j);
                            if (src == null)
                            {
                            	continue;
                            }
                            MMediaSourceData srcData = src.getSource();
                            if (srcData == null)
                            {
                            	continue;
                            }
                            MTextInfo textInfo = (MTextInfo) (srcData.mSource);
                            String orgText = textInfo.mText;
                            String curText = scene.getSourceInfo(j).mTextInfo.mText;
                            
                            // A null payload text counts as unchanged, while a null source-info
                            // text against a non-null payload counts as changed.
                            if (orgText == null || orgText.equals(curText))
                            {
                                continue;
                            }
                            else
                            {
                            	return false;
                            }
                        }
                    }
                }

            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return bTextUnChanged;
    }

    /**
     * Same scan as isTextUnchanged, but for colors: true unless some text source's applied color
     * differs from its source-info color; a null clip or no text frame gives true.
     */
    public static boolean isTextColorUnchanged(MClip clip)
    {
        boolean bTextColorUnChanged = true;
        if (clip == null)
        {
            return true;
        }
        try
        {
            int nCount = clip.getVideoFrameCount(0);
            for (int i = 0; i < nCount; ++i)
            {
                MScene scene = clip.getVideoFrame(0, i);
                if (4 == scene.getSource(0).getSourceType())
                {
                    for (int j = 0; j < scene.getSourceCount(); ++j)
                    {
                        MMediaSrc src = scene.getSource(j);
                        MMediaSourceData srcData = src.getSource();
                        if (srcData == null)
                        {
                            continue;
                        }
                        MTextInfo textInfo = (MTextInfo) (srcData.mSource);
                        if (textInfo.mColor == scene.getSourceInfo(j).mTextInfo.mColor)
                        {
                            continue;
                        }
                        else
                        {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return bTextColorUnChanged;
    }

    public static boolean hasCover(MStoryboardSession sbSession)
    {
        // A session counts as having a cover when getCover returns non-null; a null session counts
        // as having none, and the same holds for the back cover below.
        return (sbSession != null && sbSession.getCover() != null);
    }

    public static boolean hasBackCover(MStoryboardSession sbSession)
    {
        return (sbSession != null && sbSession.getBackCover() != null);
    }

    /**
     * Inserts clip using storyboard positions, where position 0 is the cover when one exists. It
     * returns true when the session call completes; a null session throws inside the try and gives
     * false.
     */
    public static boolean insertClip(MStoryboardSession sbSession, MClip clip, int pos, boolean add_to_tail)
    {
        boolean isOK = false;
        int index = pos;

        // With a cover, storyboard position 3 becomes session index 2, and position 0 would become
        // -1, so it is raised to 0 and the clip goes first after the cover.
        if (hasCover(sbSession))
        {
            index -= 1;
            if (index < 0)
            {
                index = 0;
            }
        }

        try
        {
            sbSession.insertClip(clip, index, add_to_tail);
            isOK = true;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * Reads the range of source 0 in the clip's main scene; a null clip, a missing or empty main
     * scene, or an engine failure gives null.
     */
    public static MPositionRange getClipRange(MClip clip)
    {
        MPositionRange range = null;
        if (clip == null)
            return range;
        try
        {
            MScene mainScene = clip.getMainScene();
            if (mainScene != null && mainScene.getSourceCount() > 0)
            {
                MMediaSrc mediaSrc = mainScene.getSource(0);
                range = mediaSrc.getRange();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return range;
    }

    /**
     * Sets the range on source 0 of the main scene; null inputs return false.
     */
    public static boolean setClipRange(MClip clip, MPositionRange range)
    {
        boolean isOK = false;
        if (clip == null || range == null)
            return false;
        try
        {
            MScene mainScene = clip.getMainScene();
            if (mainScene != null && mainScene.getSourceCount() > 0)
            {
                MMediaSrc mediaSrc = mainScene.getSource(0);
                mediaSrc.setRange(range);
            }
            Log.i("UtilFunc", "range.mPos = " + range.mPos + " range.mLen = " + range.mLen);
            // The result is true whenever no exception occurs, including when the main scene was
            // missing or empty and no range was set.
            isOK = true;
        } catch (Exception e)
        {
            Log.e("UtilFunc", "fail to set clip range!!!");
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * Maps a storyboard position to a session clip, with the cover taking position 0. With a
     * cover, idx 0 becomes -1 and returns null, so position 0 never yields the cover here.
     * Out-of-range positions and a null session also give null.
     */
    public static MClip getClipAt(MStoryboardSession sbSession, int idx)
    {
        MClip clip = null;
        int pos = idx;
        if (sbSession != null)
        {
            if (hasCover(sbSession))
            {
                pos -= 1;
            }

            if (pos >= 0 && pos < sbSession.getClipCount())
            {
                clip = sbSession.getClip(pos);
            }
        }

        return clip;
    }

    /**
     * Like getClipAt, but also returns the covers. With a cover and three clips: idx 0 gives the
     * cover, idx 1 to 3 give clips 0 to 2, and idx 4 gives the back cover if there is one,
     * otherwise null.
     */
    public static MClip getClipOrBackCover(MStoryboardSession sbSession, int idx)
    {
        MClip clip = null;
        int pos = idx;
        if (sbSession != null)
        {
            // The decrement sits after the && so pos is only shifted when a cover exists; without
            // one, idx is used as the session index as it stands.
            if (hasCover(sbSession) && --pos < 0)
            {
                clip = sbSession.getCover();
            }
            else if (pos >= sbSession.getClipCount())
            {
                if (hasBackCover(sbSession))
                {
                    clip = sbSession.getBackCover();
                }
            }
            else
            {
                clip = sbSession.getClip(pos);
            }
        }

        return clip;
    }

    /**
     * Parses the platform's SDK level from the string field Build.VERSION.SDK; a non-numeric value
     * would throw NumberFormatException.
     */
    public static int getSdkVersion()
    {
        int version;
        String sdkVer = android.os.Build.VERSION.SDK;
        version = Integer.parseInt(sdkVer);
        return version;
    }

    /**
     * Chooses a hardware video-reader library file name from the band of
     * EditorConstants.PLATFORM_CODE (below 16, exactly 16, or exactly 17) and the value of
     * EditorConstants.INVALID_INDEX. Any other pairing returns null, for example PLATFORM_CODE 18,
     * or index 7 outside the 17 band.
     */
    public static String getHwVideoReaderLib()
    {
        if (EditorConstants.PLATFORM_CODE < 16) // ANDROID 40
        {
            if (EditorConstants.INVALID_INDEX == 1)
            {
                return "libhwvideoreader_SS_EXYNOS_4X12_4.0.so";
            }
            else if (EditorConstants.INVALID_INDEX == 2)
            {
                return "libhwvideoreader_QCOM_8064_4.0.so";
            }
            else if (EditorConstants.INVALID_INDEX == 3)
            {
                return "libhwvideoreader_QCOM_8960_4.0.so";
            }
            else if (EditorConstants.INVALID_INDEX == 4)
            {
                return "libhwvideoreader_NVIDIA_TEGRA_3_4.0.so";
            }
            else if (EditorConstants.INVALID_INDEX == 6)
            {
                return "libhwvideoreader_NVIDIA_TEGRA_4_4.0.so";
            }
            else if (EditorConstants.INVALID_INDEX == 5)
            {
                return "libhwvideoreader_QCOM_8974_4.0.so";
            }
        }
        else if (EditorConstants.PLATFORM_CODE == 16)// ANDROID
                                                     // 41
        {
            if (EditorConstants.INVALID_INDEX == 1)
            {
                return "libhwvideoreader_SS_EXYNOS_4X12_4.1.so";
            }
            else if (EditorConstants.INVALID_INDEX == 2)
            {
                return "libhwvideoreader_QCOM_8064_4.1.so";
            }
            else if (EditorConstants.INVALID_INDEX == 3)
            {
                return "libhwvideoreader_QCOM_8960_4.1.so";
            }
            else if (EditorConstants.INVALID_INDEX == 4)
            {
                return "libhwvideoreader_NVIDIA_TEGRA_3_4.1.so";
            }
            else if (EditorConstants.INVALID_INDEX == 6)
            {
                return "libhwvideoreader_NVIDIA_TEGRA_4_4.1.so";
            }
            else if (EditorConstants.INVALID_INDEX == 5)
            {
                return "libhwvideoreader_QCOM_8974_4.1.so";
            }
        }
        else if (EditorConstants.PLATFORM_CODE == 17) // ANDROID 42
        {
            if (EditorConstants.INVALID_INDEX == 1)
            {
                return "libhwvideoreader_SS_EXYNOS_4X12_4.2.so";
            }
            else if (EditorConstants.INVALID_INDEX == 2)
            {
                return "libhwvideoreader_QCOM_8064_4.2.so";
            }
            else if (EditorConstants.INVALID_INDEX == 3)
            {
                return "libhwvideoreader_QCOM_8960_4.2.so";
            }
            else if (EditorConstants.INVALID_INDEX == 4)
            {
                return "libhwvideoreader_NVIDIA_TEGRA_3_4.2.so";
            }
            else if (EditorConstants.INVALID_INDEX == 6)
            {
                return "libhwvideoreader_NVIDIA_TEGRA_4_4.2.so";
            }
            else if (EditorConstants.INVALID_INDEX == 5)
            {
                return "libhwvideoreader_QCOM_8974_4.2.so";
            }
            else if (EditorConstants.INVALID_INDEX == 7)
            {
                return "libhwvideoreader_INTEL_X86_4.2.so";
            }
        }
        return null;
    }

    /**
     * Writer counterpart of getHwVideoReaderLib with the same table of bands and indexes: the same
     * pairings give a name, and every other pairing gives null.
     */
    public static String getHwVideoWriterLib()
    {
        if (EditorConstants.PLATFORM_CODE < 16) // ANDROID 40
        {
            if (EditorConstants.INVALID_INDEX == 1)
            {
                return "libhwvideowriter_SS_EXYNOS_4X12_4.0.so";
            }
            else if (EditorConstants.INVALID_INDEX == 2)
            {
                return "libhwvideowriter_QCOM_8064_4.0.so";
            }
            else if (EditorConstants.INVALID_INDEX == 3)
            {
                return "libhwvideowriter_QCOM_8960_4.0.so";
            }
            else if (EditorConstants.INVALID_INDEX == 4)
            {
                return "libhwvideowriter_NVIDIA_TEGRA_3_4.0.so";
            }
            else if (EditorConstants.INVALID_INDEX == 6)
            {
                return "libhwvideowriter_NVIDIA_TEGRA_4_4.0.so";
            }
            else if (EditorConstants.INVALID_INDEX == 5)
            {
                return "libhwvideowriter_QCOM_8974_4.0.so";
            }
        }
        else if (EditorConstants.PLATFORM_CODE == 16) // ANDROID
                                                      // 41
        {
            if (EditorConstants.INVALID_INDEX == 1)
            {
                return "libhwvideowriter_SS_EXYNOS_4X12_4.1.so";
            }
            else if (EditorConstants.INVALID_INDEX == 2)
            {
                return "libhwvideowriter_QCOM_8064_4.1.so";
            }
            else if (EditorConstants.INVALID_INDEX == 3)
            {
                return "libhwvideowriter_QCOM_8960_4.1.so";
            }
            else if (EditorConstants.INVALID_INDEX == 4)
            {
                return "libhwvideowriter_NVIDIA_TEGRA_3_4.1.so";
            }
            else if (EditorConstants.INVALID_INDEX == 6)
            {
                return "libhwvideowriter_NVIDIA_TEGRA_4_4.1.so";
            }
            else if (EditorConstants.INVALID_INDEX == 5)
            {
                return "libhwvideowriter_QCOM_8974_4.1.so";
            }
        }
        else if (EditorConstants.PLATFORM_CODE == 17) // ANDROID 42
        {
            if (EditorConstants.INVALID_INDEX == 1)
            {
                return "libhwvideowriter_SS_EXYNOS_4X12_4.2.so";
            }
            else if (EditorConstants.INVALID_INDEX == 2)
            {
                return "libhwvideowriter_QCOM_8064_4.2.so";
            }
            else if (EditorConstants.INVALID_INDEX == 3)
            {
                return "libhwvideowriter_QCOM_8960_4.2.so";
            }
            else if (EditorConstants.INVALID_INDEX == 4)
            {
                return "libhwvideowriter_NVIDIA_TEGRA_3_4.2.so";
            }
            else if (EditorConstants.INVALID_INDEX == 6)
            {
                return "libhwvideowriter_NVIDIA_TEGRA_4_4.2.so";
            }
            else if (EditorConstants.INVALID_INDEX == 5)
            {
                return "libhwvideowriter_QCOM_8974_4.2.so";
            }
            else if (EditorConstants.INVALID_INDEX == 7)
            {
                return "libhwvideowriter_INTEL_X86_4.2.so";
            }
        }
        return null;
    }

    /**
     * Maps PLATFORM_CODE bands to a platform library name: below 16 the 4.0 name, 16 to 18 the 4.1
     * name, 19 the 4.4 name, 20 to 22 the 5.0 name, and 23 and above the 6.0 name. A code of 21,
     * for example, gets the 5.0 name.
     */
    public static String getPlatformLib()
    {
        String strLib = null;

        if (EditorConstants.PLATFORM_CODE < 16)
        {
            strLib = "libpowermobiaplatform_4.0.so";
        }
        else if (EditorConstants.PLATFORM_CODE == 16)
        {
            strLib = "libpowermobiaplatform_4.1.so";
        }
        else if (EditorConstants.PLATFORM_CODE < 19)
        {
            strLib = "libpowermobiaplatform_4.1.so";
        }
        else if (EditorConstants.PLATFORM_CODE == 19)
        {
            strLib = "libpowermobiaplatform_4.4.so";
        }
        else if (EditorConstants.PLATFORM_CODE < 23)
        {
            strLib = "libpowermobiaplatform_5.0.so";
        }
        else if (EditorConstants.PLATFORM_CODE >= 23)
        {
            strLib = "libpowermobiaplatform_6.0.so";
        }

        return strLib;
    }

    public static String getVeUtilsLib()
    {
        // Codes below 23 get the base library name and 23 or above get the _6.0 variant; the
        // engine and media-codec helpers below split at the same code.
        return (EditorConstants.PLATFORM_CODE < 23) ? "libpowermobiaveutils.so" : "libpowermobiaveutils_6.0.so";
    }

    public static String getVeEngineLib()
    {
        return (EditorConstants.PLATFORM_CODE < 23) ? "libpowermobiaveenginev4.so" : "libpowermobiaveenginev4_6.0.so";
    }

    public static String getMediaCodecLib()
    {
        return (EditorConstants.PLATFORM_CODE < 23) ? "libvemediacodec.so" : "libvemediacodec_6.0.so";
    }

    /**
     * Reads the CPU details and returns the sixth column of the first EFFECT_TABLE row whose first
     * five columns equal implementer, architecture, variant, part and revision. The feature bits
     * are only logged, not compared. With no match or no table, it returns -1.
     */
    public static int getCpuTypeId()
    {
        CpuInfo cpuinfo = readCpuInfo();
        logTag("UtilFunc", " mCPUImplementer:" + cpuinfo.mCPUImplementer + "cpuinfo mCPUFeatures:"
                + cpuinfo.mCPUFeatures + " mCPUVariant:" + cpuinfo.mCPUVariant + " mCPUPart:" + cpuinfo.mCPUPart
                + " mCPURevision:" + cpuinfo.mCPURevision);
        if (cpuinfo != null && EditorConstants.EFFECT_TABLE != null)
        {
            for (int i = 0; i < EditorConstants.EFFECT_TABLE.length; i++)
            {
                if (cpuinfo.mCPUImplementer == EditorConstants.EFFECT_TABLE[i][0]
                        && cpuinfo.mCPUArchitecture == EditorConstants.EFFECT_TABLE[i][1]
                        && cpuinfo.mCPUVariant == EditorConstants.EFFECT_TABLE[i][2]
                        && cpuinfo.mCPUPart == EditorConstants.EFFECT_TABLE[i][3]
                        && cpuinfo.mCPURevision == EditorConstants.EFFECT_TABLE[i][4])
                {
                    return EditorConstants.EFFECT_TABLE[i][5];
                }
            }
        }
        return -1;
    }

    /**
     * Parses /proc/cpuinfo line by line into a CpuInfo. It returns null only when the file cannot
     * be opened; a read error part way returns the fields parsed so far. Fields with no matching
     * line keep CpuInfo's initial values.
     */
    public static CpuInfo readCpuInfo()
    {
        String strCPUInfoPath = "/proc/cpuinfo";
        CpuInfo cpuInfo = null;
        File file = null;

        try
        {
            file = new File(strCPUInfoPath);
            logTag("UtilFunc", "file path = " + file.getAbsolutePath());
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader fr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(fr);
            String line = null;
            cpuInfo = new CpuInfo();
            try
            {
                // Each matching line overwrites its field, so on a listing with several cores the
                // values from the last core win, while feature bits from all lines are OR-ed
                // together.
                while ((line = br.readLine()) != null)
                {
                    // A "Features" line sets bit 2 for vfpv3, bit 3 for vfpv4 and bit 1 for neon,
                    // and is not also checked against the CPU field names that follow.
                    if (line.contains("Features"))
                    {
                        if (line.contains("vfpv3"))
                        {
                            cpuInfo.mCPUFeatures |= 1 << 2;
                        }

                        if (line.contains("vfpv4"))
                        {
                            cpuInfo.mCPUFeatures |= 1 << 3;
                        }

                        if (line.contains("neon"))
                        {
                            cpuInfo.mCPUFeatures |= 1 << 1;
                        }
                    }
                    else if (line.contains("CPU implementer"))
                    {
                        cpuInfo.mCPUImplementer = parseCpuValue(line);
                    }
                    else if (line.contains("CPU architecture"))
                    {
                        cpuInfo.mCPUArchitecture = parseCpuValue(line);
                        // An architecture value of 7 or more sets feature bit 0; a value that
                        // fails to parse is -1 and leaves the bit clear.
                        if (cpuInfo.mCPUArchitecture >= 7L)
                        {
                            cpuInfo.mCPUFeatures |= (1L << 0);
                        }
                    }
                    else if (line.contains("CPU variant"))
                    {
                        cpuInfo.mCPUVariant = parseCpuValue(line);
                    }
                    else if (line.contains("CPU part"))
                    {
                        cpuInfo.mCPUPart = parseCpuValue(line);
                    }
                    else if (line.contains("CPU revision"))
                    {
                        cpuInfo.mCPURevision = parseCpuValue(line);
                    }
                }

            } catch (IOException e)
            {
                e.printStackTrace();
            }

            try
            {
                fis.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e1)
        {
            e1.printStackTrace();
            return cpuInfo;
        }

        return cpuInfo;
    }

    /**
     * Returns the number after the first colon of a cpuinfo line, read as hex when it contains
     * "0x" and as decimal otherwise. A missing colon, an empty value or an unparsable value gives
     * -1.
     */
    private static long parseCpuValue(String line)
    {
        long cpuVal = -1L;

        String cpuValStr = null;
        int hdChar = line.indexOf(":");
        if (hdChar >= 0)
        {
            cpuValStr = line.substring(hdChar + 1);
            if (cpuValStr == null || cpuValStr.length() == 0)
            {
                return cpuVal;
            }
            cpuValStr = cpuValStr.trim();
            if (cpuValStr == null || cpuValStr.length() == 0)
            {
                return cpuVal;
            }
            try
            {
                // "CPU part : 0x1f" trims to "0x1f", drops the first two characters and parses
                // "1f" as hex, giving 31; "CPU revision : 3" gives 3. The two characters are
                // dropped from the front, so the hex path assumes "0x" comes first.
                if (cpuValStr.contains("0x"))
                {
                    cpuVal = Long.parseLong(cpuValStr.substring(2), 16);
                }
                else
                {
                    cpuVal = Long.parseLong(cpuValStr);
                }
            } catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }

        return cpuVal;
    }

    /**
     * True when text holds at least one non-whitespace character: "  \n" gives false and " a"
     * gives true. The pattern is compiled again on every call.
     */
    public static boolean hasNonWhitespace(String text)
    {
        return Pattern.compile("\\S").matcher(text).find();
    }
}

/*
 * Builds a settings row by inflating its own layout into this horizontal LinearLayout, then reads
 * the title, the subtitle and whether to show a switch from the view's XML attributes. The
 * inflated children are looked up once and kept in fields. The row forwards its switch's check
 * changes to its own listener, with the row attached. Subtitle visibility depends on both the
 * style and the text, so both setters recompute it through one method.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmera.aws.R;

/**
 * One row of a settings screen: a title with a subtitle under it, a badge, and either a switch or
 * an arrow at the end. The layout gives the title, subtitle and whether the row has a switch.
 */
public class SettingItemView extends LinearLayout {

    /**
     * Told when the user turns the row's switch; changes made with notify false are not told.
     */
    public interface OnSwitchCheckedChangedListener {
        public void onSwitchCheckedChanged(SettingItemView view, boolean checked);
    }

    private TextView titleView;
    private TextView subtitleView;
    private View badgeView;
    private SettingsSwitch switchView;
    private ImageView arrowView;

    /**
     * 0 shows the title alone; 1 also shows the subtitle.
     */
    private int style = 1;

    /**
     * Read each time the switch changes, so it may be set or replaced at any time after
     * construction; null means no one hears.
     */
    private OnSwitchCheckedChangedListener switchListener;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflated with this row as parent and attached, so the layout's views become this row's
        // children and the lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.setting_item_view, this, true);
        titleView = (TextView) findViewById(R.id.setting_item_title);
        subtitleView = (TextView) findViewById(R.id.setting_item_subtitle);
        badgeView = findViewById(R.id.setting_item_badge);
        switchView = (SettingsSwitch) findViewById(R.id.setting_item_switch);
        arrowView = (ImageView) findViewById(R.id.setting_item_arrow);

        // Attributes missing from the XML give null texts and no switch; recycle releases the
        // TypedArray afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        titleView.setText(a.getString(R.styleable.SettingItemView_sivTitle));
        // Goes through setSubtitleText so an empty subtitle is hidden from the start.
        setSubtitleText(a.getString(R.styleable.SettingItemView_sivSubtitle));
        setSwitchVisibility(a.getBoolean(R.styleable.SettingItemView_sivShowSwitch, false) ? View.VISIBLE : View.GONE);
        a.recycle();

        // The switch's own listener is always this forwarder; SettingsSwitch keeps it so that
        // setChecked with notify false can detach it and put it back.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (switchListener != null) {
                    switchListener.onSwitchCheckedChanged(SettingItemView.this, isChecked);
                }
            }
        });
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setTitleVisiable(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * colorRes is a colour resource id.
     */
    public void setTitleColor(int colorRes) {
        // The colour is looked up by resource id at call time.
        titleView.setTextColor(getResources().getColor(colorRes));
    }

    /**
     * The text is kept while style 0 hides it, and shows again with style 1.
     */
    public void setSubtitleText(String text) {
        subtitleView.setText(text);
        updateSubtitle();
    }

    public void setStyle(int style) {
        this.style = style;
        updateSubtitle();
    }

    private void updateSubtitle() {
        // Shown only in style 1 with non-empty text; any other style value hides it, and style 1
        // with an empty text stays hidden too.
        boolean shown = style == 1 && subtitleView.getText().length() > 0;
        subtitleView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void setBadgeVisible(boolean visible) {
        badgeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The arrow stands where the switch is not shown.
     */
    public void setSwitchVisibility(int visibility) {
        switchView.setVisibility(visibility);
        // Exactly one of switch and arrow is shown: VISIBLE for the switch hides the arrow, while
        // INVISIBLE or GONE shows the arrow.
        arrowView.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    /**
     * With notify false the row's switch listener is not told of this change.
     */
    public void setChecked(boolean checked, boolean notify) {
        // Passed straight to SettingsSwitch, which detaches the forwarder for this change when
        // notify is false.
        switchView.setChecked(checked, notify);
    }

    public void setOnSwitchCheckedChangedListener(OnSwitchCheckedChangedListener listener) {
        switchListener = listener;
    }

    /**
     * A disabled row also disables its switch and its texts.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
        subtitleView.setEnabled(enabled);
        // The badge and the arrow keep their own enabled state.
        switchView.setEnabled(enabled);
    }
}

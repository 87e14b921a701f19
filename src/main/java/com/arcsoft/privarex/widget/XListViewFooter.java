/*
 * A list footer that inflates xlistview_footer into itself, then shows a hint text or a progress
 * indicator by state and adjusts the content view's height and bottom margin. The constructor runs
 * initView first, since every other method reads the views it looks up. setState hides both views
 * and then shows one: state 1 the ready hint, 2 the progress bar, any other value the normal hint.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmera.aws.R;

public class XListViewFooter extends LinearLayout {
    private Context context;

    private View contentView;
    private View progressBar;
    private TextView hintView;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public void setState(int state) {
       hintView.setVisibility(View.INVISIBLE);
       progressBar.setVisibility(View.INVISIBLE);
       hintView.setVisibility(View.INVISIBLE);
       if (state == 1) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == 2) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(R.string.xlistview_footer_hint_normal);
        }

    }

    public void setBottomMargin(int height) {
        // Negative heights are ignored, leaving the margin as it was.
        if (height < 0) {
            return;
        }
        // LayoutParams here resolves to LinearLayout.LayoutParams, so the cast holds only when
        // contentView's parent is a LinearLayout.
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    public void hide() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        // Height 0 collapses the content while the footer stays in the list; show restores
        // wrap-content height.
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }

    private void initView(Context context) {
        this.context = context;

        // Inflating with a null parent drops the root's XML layout parameters, so they are set
        // explicitly after addView.
        LinearLayout root = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, null);
        addView(root);

        root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = root.findViewById(R.id.xlistview_footer_content);
        progressBar = root.findViewById(R.id.xlistview_footer_progressbar);
        hintView = (TextView) root.findViewById(R.id.xlistview_footer_hint_textview);
    }
}

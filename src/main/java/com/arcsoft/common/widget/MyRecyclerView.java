/*
 * Reports the RecyclerView child at index 0 and its adapter position to an
 * OnItemScrollChangeListener. During scrolling the report is sent only when that child changes,
 * which is tracked in firstChild. After every layout it is sent unconditionally, and firstChild is
 * reset to index 0. Scroll-state changes are forwarded as they arrive.
 */
package com.arcsoft.common.widget;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class MyRecyclerView extends RecyclerView {

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			if (itemScrollChangeListener != null) {
				itemScrollChangeListener.onScrollStateChanged(newState);
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// Index 0 is the first attached child, so a new view here means a different item
			// reached the leading edge.
			View sondeView = MyRecyclerView.this.getChildAt(0);
			if (itemScrollChangeListener != null && sondeView != null
					&& sondeView != firstChild) {
				firstChild = sondeView;
				itemScrollChangeListener.onChange(firstChild,
						getChildAdapterPosition(firstChild));
			}
		}
	};
	/**
	 * Last child reported from index 0, compared by reference to filter repeated reports.
	 */
	View firstChild;

	public void setOnItemScrollChangeListener(
			OnItemScrollChangeListener itemScrollChangeListener) {
		this.itemScrollChangeListener = itemScrollChangeListener;
	}

	OnItemScrollChangeListener itemScrollChangeListener;

	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnScrollListener(scrollListener);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Resetting here keeps the next onScrolled call from reporting the same child again.
		firstChild = this.getChildAt(0);
		if (itemScrollChangeListener != null) {
			itemScrollChangeListener.onChange(firstChild,
					getChildAdapterPosition(firstChild));
		}
	}
}

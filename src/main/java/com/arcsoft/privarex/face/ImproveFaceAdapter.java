/*
 * Adapter that shows a list of NamedFlags faces as thumbnail tiles and drives a FaceBitmapManager
 * from list scrolling. setItems copies the given list, and refreshThumbs must follow so the
 * manager's item count matches; until then the manager keeps its old count. onScroll passes the
 * on-screen range as a half-open interval. The manager's ThumbSource builds each row's
 * FaceImageRequest from the activity's unifiedId and person, and turns loaded bitmaps into one
 * pending message 2 on the activity's eventHandler.
 */
package com.arcsoft.privarex.face;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.talmera.aws.R;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.NamedFlags;

import java.util.ArrayList;
import java.util.List;

class ImproveFaceAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    private final FaceRecognitionActivity activity;

    ImproveFaceAdapter(FaceRecognitionActivity activity) {
        super();
        this.activity = activity;

        thumbManager = new FaceBitmapManager(activity, new ThumbSource() {

            @Override
            public FaceImageRequest getRequest(int item) {
                return getThumbRequest(item);
            }

            @Override
            public void scheduleDownload(int position) {
                // The hasMessages check folds several bitmaps arriving close together into a
                // single message.
                if (!ImproveFaceAdapter.this.activity.eventHandler.hasMessages(2)) {
                    ImproveFaceAdapter.this.activity.eventHandler.sendEmptyMessage(2);
                }
            }
        });
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    private List<NamedFlags> items = new ArrayList<NamedFlags>();

    /**
     * A null list empties the adapter instead of failing.
     */
    public void setItems(List<NamedFlags> faces) {
        if (null != faces) {
            items.clear();
            items.addAll(faces);
        } else {
            items.clear();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public NamedFlags getItemAt(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        NamedFlags favd = getItemAt(position);
        if (null == favd) {
            view = null;
        } else {
            if (null == view) {
                view = LayoutInflater.from(IPCamApplication.getAppContext()).inflate(R.layout.improve_list_item, null);
                // The holder is made once per inflated row and found again through the tag when
                // the view is recycled.
                FaceImageHolder holder = activity.createFaceImageHolder(view);
                view.setTag(holder);
                view.setPadding(2, 4, 2, 0);
                View thumb = view.findViewById(R.id.face_image);
                ViewGroup.LayoutParams lp = thumb.getLayoutParams();
                // The cast covers only the numerator, so the width in pixels is divided by the
                // column count and then 2 density units are taken off. For example, with a width
                // of 1080, a padding of 16, density 3 and 3 columns: (1080 − 48) / 3 − 6 = 338.
                lp.height = lp.width = (int) (activity.screenWidth - activity.getResources().getDimension(R.dimen.setting_padding) * activity.screenDensity) / activity.gridColumns
                        - (int) (2 * activity.screenDensity);
                thumb.setLayoutParams(lp);
            }

            FaceImageHolder holder = (FaceImageHolder) view.getTag();

            // Only shows a bitmap already in memory; actual loading starts from onScroll through
            // setVisibleRange.
            thumbManager.loadThumb(position, holder.thumbView, R.drawable.default_person_face);
            // The badge shows on faces that are not selected.
            holder.badgeView.setVisibility(favd.selected ? View.GONE : View.VISIBLE);
        }
        return view;
    }

    public void clearSelection() {
        // Clears the flags on the faces held in the activity's person state, not on items.
        if (activity.person.face.getState() != null) {
            List<NamedFlags> faces = activity.person.face.getState().getFaces();
            for (int i = 0; i < faces.size(); i++) {
                NamedFlags face = faces.get(i);
                face.selected = false;
            }
        }
    }

    final FaceImageRequest getThumbRequest(int item) {
        // Out-of-range positions get a request with empty fields instead of an exception.
        if (item < getCount() && item >= 0) {
            final NamedFlags face = getItemAt(item);
            Logger.info("FaceRecognitionActivity", "thumb--getItemThumbPath: position=" + item + ", fid=" + face.getName());
            return new FaceImageRequest(activity.unifiedId, activity.person.face.getPersonId(), face.getName(), face.getName());
        } else {
            return new FaceImageRequest("", "", "", "");
        }
    }

    private final FaceBitmapManager thumbManager;

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // visibleItemCount is added so the manager gets an exclusive end: rows 10 to 19 on screen
        // give 10..20.
        thumbManager.setVisibleRange(firstVisibleItem, firstVisibleItem + visibleItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Passes the current count to the manager, which drops its blocks and restarts its scan.
     */
    public void refreshThumbs() {
        if (null != thumbManager) {
            thumbManager.setItemCount(getCount());
        }
    }

    /**
     * Selection is cleared first; the manager's reset then also cancels downloads in flight.
     */
    public void reset() {
        clearSelection();
        if (null != thumbManager) {
            thumbManager.reset();
        }
    }

}

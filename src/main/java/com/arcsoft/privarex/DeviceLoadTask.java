/*
 * Completion half of the adapter's refresh cycle: the background step does no work, and
 * onPostExecute redraws the dialog's list and starts one more refresh if any was requested in the
 * meantime.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.utils.BackgroundTask;

class DeviceLoadTask extends BackgroundTask<Void, Void, Void> {
    final DeviceListAdapter owner;

    DeviceLoadTask(DeviceListAdapter deviceListAdapter) {
        super();
        this.owner = deviceListAdapter;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
       
        this.owner.dialog.adapter.notifyDataSetChanged();
        // loading has to be cleared before refresh is called again, or refresh would only set
        // pendingRefresh again and no new task would start.
        this.owner.loading = false;

        if (this.owner.pendingRefresh) {
            this.owner.refresh();
        }
    }

	@Override
	protected void onPreExecute() {
	}
}

/*
 * A Runnable that, when run, asks the page to refresh the list at a stored position.
 */
package com.arcsoft.privarex;

class DeferredRefreshTask implements Runnable {
	final MainPhonePage page;
	final int position;
	
	DeferredRefreshTask(MainPhonePage page, int position) {
		this.page = page;
		this.position = position;
	}

	@Override
	public void run() {
		this.page.postListRefresh(this.position);
	}

}

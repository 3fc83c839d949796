/*
 * Reload callback bound to one page index; a retry runs onPageAttach again for that page.
 */
package com.bratevel.phone.view;

class PageReloadListener implements WebGroupView.OnReloadListener {

	final WebGroupView webGroup;
	final int page;
	
	PageReloadListener(WebGroupView webGroup, int page) {
		this.webGroup = webGroup;
		this.page = page;
	}
	
	@Override
	public void onReload() {
		webGroup.onPageAttach(page);
	}

}

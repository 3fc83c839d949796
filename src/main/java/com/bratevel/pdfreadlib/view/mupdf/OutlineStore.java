/*
 * Process-wide holder of the outline item array and its count; getInstance creates an empty store
 * lazily, and setInstance can replace or null it.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import com.artifex.mupdfdemo.OutlineItem;

/**
 * Singleton holding the document outline items.
 */
public class OutlineStore {
	public OutlineItem items[];
	public int itemCount = 0;
	private static OutlineStore instance = null;
	
	

	public static void setInstance(OutlineStore instance) {
		OutlineStore.instance = instance;
	}



	public static OutlineStore getInstance() {
		if(instance == null)
			instance = new OutlineStore();
		return instance;
	}
	
	
}

/*
 * Inherits all Weibo share callback handling from Umeng's WBShareCallBackActivity unchanged.
 */
package com.bratevel.mobilefordooland.reader;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
	
}

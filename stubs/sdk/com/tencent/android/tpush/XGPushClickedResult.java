// Stand-in for the Tencent XG push SDK: a clicked notification and its custom JSON content.
package com.tencent.android.tpush;

public class XGPushClickedResult {

	private String customContent;

	public String getCustomContent() {
		return customContent;
	}
}

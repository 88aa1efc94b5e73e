/*
 * Reuses the parent's card and request, but the constructor sets service id 4 and its own icon
 * before onCreateView reads them.
 */
package com.velnorel.win9008.fragment;

import com.velnorel.win9008.R;

/**
 * 我的会员-钻石会员页：与金牌会员页相同，显示钻石会员服务
 */
public class ZuanShiMemberFragment extends JinPaiMemberFragment {

	public ZuanShiMemberFragment() {
		svcId = 4;
		iconRes = R.drawable.zhuansshi;
	}
}

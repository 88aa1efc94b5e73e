// Stand-in for the WeChat SDK's SendAuth (com.tencent.mm.sdk.modelmsg): sign-in request and its answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 微信登录授权
 */
public final class SendAuth {
	public static final int TYPE = 1;

	private SendAuth() {
	}

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {
		/** 换取 access_token 用的授权码 */
		public String code;
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}

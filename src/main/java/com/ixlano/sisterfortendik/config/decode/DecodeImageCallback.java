/*
 * Callback contract reporting either a decoded zxing Result or a failure code with reason.
 */
package com.ixlano.sisterfortendik.config.decode;

import com.google.zxing.Result;

public interface DecodeImageCallback {

	void decodeSucceed(Result result);
	void decodeFail(int type, String reason);
}

/*
 * Builds an Alipay app-payment request for one user number. buildOrderParams fills the fixed
 * parameter map, buildOrderString gives its URL-encoded sorted pairs, and sign produces the sign=
 * part from the same pairs left unencoded. Both must come from the same unchanged map, because the
 * signature covers that exact key=value text.
 */
package com.telrovan.zfb.util;

import android.util.Base64;

import com.telrovan.ent.entno;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds and signs the order string of an Alipay app payment (alipay.trade.app.pay) for one user
 * number: the number, its price in yuan and the buyer's phone.
 */
public class OrderInfoUtil {

	public static Map<String, String> buildOrderParams(String appId, boolean rsa2, entno no, String phone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", appId);
		// out_trade_no is the phone and the number guid joined by an underscore. The same phone
		// buying the same number twice therefore produces the same trade number.
		params.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\","
				+ "\"total_amount\":\"" + no.mprice + "\",\"subject\":\"" + no.mguid + "\",\"body\":\"" + phone + "\","
				+ "\"out_trade_no\":\"" + phone + "_" + no.mguid + "\"}");
		params.put("charset", "utf-8");
		params.put("method", "alipay.trade.app.pay");
		params.put("sign_type", rsa2 ? "RSA2" : "RSA");
		params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
		params.put("version", "1.0");
		return params;
	}

	/** "k=urlencoded(v)&..." over the sorted keys. */
	public static String buildOrderString(Map<String, String> params) {
		return join(params, true);
	}

	/** "sign=" + the urlencoded base64 RSA signature (SHA256 for rsa2, else SHA1) of the sorted k=v text. */
	public static String sign(Map<String, String> params, String privateKey, boolean rsa2) {
		// Stays empty if the key cannot be decoded or signing fails. In that case the exception is
		// printed and a bare "sign=" is returned.
		String signed = "";
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
			signature.initSign(key);
			// The signed text is the unencoded join. The order string carries the encoded values
			// of the same sorted pairs.
			signature.update(join(params, false).getBytes("UTF-8"));
			signed = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "sign=" + encode(signed);
	}

	static String join(Map<String, String> params, boolean encoded) {
		List<String> keys = new ArrayList<String>(params.keySet());
		// Sorting makes the output independent of HashMap order. With the map above, app_id comes
		// first, then biz_content, charset, method, sign_type, timestamp and version.
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0)
				sb.append("&");
			sb.append(key).append("=").append(encoded ? encode(params.get(key)) : params.get(key));
		}
		return sb.toString();
	}

	static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}

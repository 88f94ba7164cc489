package com.telrovan.zfb;

import java.util.Map;

/**
 * An Alipay authorisation answer: resultStatus, and from its result text
 * ("k=v&k=v...") result_code and auth_code. removeBrackets strips the quotes around those values.
 */
public class AuthResult {
	private String resultStatus;
	private String resultCode;
	private String authCode;

	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		resultStatus = rawResult.get("resultStatus");
		String result = rawResult.get("result");
		for (String pair : result.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0)
				continue;
			String value = pair.substring(eq + 1);
			if (removeBrackets && value.length() > 1 && value.startsWith("\"") && value.endsWith("\""))
				value = value.substring(1, value.length() - 1);
			if (pair.startsWith("result_code="))
				resultCode = value;
			else if (pair.startsWith("auth_code="))
				authCode = value;
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}

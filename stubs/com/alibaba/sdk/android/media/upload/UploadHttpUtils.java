/*
 * Stand-in for the Alibaba media upload SDK (the service is not rebuilt here): asks the server that the
 * setting open.tokenurl names for an upload token (GET <open.tokenurl>?namespace=<namespace>); without
 * that setting no request is made. No public static fields.
 */
package com.alibaba.sdk.android.media.upload;

import com.alibaba.sdk.android.media.utils.NetworkResponse;
import com.alibaba.sdk.android.media.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadHttpUtils {
	public static NetworkResponse token(String namespace) throws IOException {
		String base = System.getProperty("open.tokenurl");
		if (StringUtils.isBlank(base)) {
			throw new IOException("setting open.tokenurl is missing");
		}
		URL url = new URL(base + "?namespace=" + URLEncoder.encode(namespace, "UTF-8"));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				in.close();
			}
			return new NetworkResponse(code, out.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}

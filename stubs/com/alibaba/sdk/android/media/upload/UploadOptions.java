/*
 * Stand-in for the Alibaba media upload SDK (the service is not rebuilt here): the options of an upload
 * task, built with Builder. No public static fields.
 */
package com.alibaba.sdk.android.media.upload;

import java.util.Map;

public class UploadOptions {
	public final boolean checkMd5;
	public final String tag;
	public final Map<String, String> metaMap;
	public final Map<String, String> varMap;
	public final int blockSize;

	private UploadOptions(Builder builder) {
		checkMd5 = builder.checkMd5;
		tag = builder.tag;
		metaMap = builder.metaMap;
		varMap = builder.varMap;
		blockSize = builder.blockSize;
	}

	public static class Builder {
		private boolean checkMd5;
		private String tag;
		private Map<String, String> metaMap;
		private Map<String, String> varMap;
		private int blockSize = 512 * 1024;

		public Builder checkMd5sum(boolean checkMd5) {
			this.checkMd5 = checkMd5;
			return this;
		}

		public Builder tag(String tag) {
			this.tag = tag;
			return this;
		}

		public Builder customMetaMap(Map<String, String> metaMap) {
			this.metaMap = metaMap;
			return this;
		}

		public Builder customVariableMap(Map<String, String> varMap) {
			this.varMap = varMap;
			return this;
		}

		public Builder blockSize(int blockSize) {
			this.blockSize = blockSize;
			return this;
		}

		public UploadOptions build() {
			return new UploadOptions(this);
		}
	}
}

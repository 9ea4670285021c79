/*
 * Stand-in for the Alibaba media upload SDK (the service is not rebuilt here): the state of one upload
 * task, as TokenManager and RecorderManager read and write it; no upload is made.
 * Built with new UploadTaskImpl(cache, file, namespace, options, encodedPolicy); its id is
 * namespace + ":" + the file's absolute path. The reason of the last onUploadFailed is kept in the
 * public field failReason. No public static fields.
 */
package com.alibaba.sdk.android.media.upload;

import android.util.Log;

import com.alibaba.sdk.android.media.utils.Cache;

import java.io.File;
import java.util.List;

public class UploadTaskImpl {
	public final Engine mEngine;
	public File file;
	public final RequestContent rContent;
	public String namespace;
	public UploadOptions uploadOptions;
	public List<UploadInfo.Block> blocks;
	public String uploadId;
	public String uploadAppendId;
	public UploadFailReason failReason;
	private final String mTaskId;

	public UploadTaskImpl(Cache<byte[]> cache, File file, String namespace, UploadOptions options, String encodedPolicy) {
		mEngine = new Engine(cache);
		this.file = file;
		this.namespace = namespace;
		uploadOptions = options;
		rContent = new RequestContent(encodedPolicy);
		mTaskId = namespace + ":" + file.getAbsolutePath();
	}

	public int getBlockSize() {
		return uploadOptions.blockSize;
	}

	public String getUploadTaskId() {
		return mTaskId;
	}

	public void onUploadFailed(UploadFailReason reason) {
		failReason = reason;
		Log.i("UploadTaskImpl", "upload failed: " + reason);
	}

	/** The upload engine's part a task uses: its record cache. */
	public static class Engine {
		public final Cache<byte[]> mCache;

		public Engine(Cache<byte[]> cache) {
			mCache = cache;
		}
	}

	/** The request content of a task: its encoded upload policy. */
	public static class RequestContent {
		public String encodedPolicy;

		public RequestContent(String encodedPolicy) {
			this.encodedPolicy = encodedPolicy;
		}

		public String getEncodedPolicy() {
			return encodedPolicy;
		}
	}
}

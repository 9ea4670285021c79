/*
 * Stand-in for the Alibaba media upload SDK (the service is not rebuilt here): the blocks of a
 * multi-part upload, stored in a JSON record under "Blocks" (keys as RecorderManager.RecorderKey names
 * them). No public static fields.
 */
package com.alibaba.sdk.android.media.upload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UploadInfo {

	public static class Block {
		public String blockId;
		public long offset;
		public int partNumber;
		public long size;
		public int state;

		public Block(String blockId, long offset, int partNumber, long size, int state) {
			this.blockId = blockId;
			this.offset = offset;
			this.partNumber = partNumber;
			this.size = size;
			this.state = state;
		}

		public static void putBlocks(JSONObject object, List<Block> blocks) throws JSONException {
			JSONArray array = new JSONArray();
			for (Block block : blocks) {
				JSONObject item = new JSONObject();
				item.put(RecorderManager.RecorderKey.BLOCK_ID, block.blockId);
				item.put(RecorderManager.RecorderKey.BLOCK_OFFSET, block.offset);
				item.put(RecorderManager.RecorderKey.BLOCK_PARTNUMBER, block.partNumber);
				item.put(RecorderManager.RecorderKey.BLOCK_SIZE, block.size);
				item.put(RecorderManager.RecorderKey.BLOCK_STATE, block.state);
				array.put(item);
			}
			object.put(RecorderManager.RecorderKey.BLOCK_BLOCKS, array);
		}

		public static List<Block> getBlocks(JSONObject object) throws JSONException {
			JSONArray array = object.getJSONArray(RecorderManager.RecorderKey.BLOCK_BLOCKS);
			List<Block> blocks = new ArrayList<Block>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				blocks.add(new Block(item.optString(RecorderManager.RecorderKey.BLOCK_ID, null),
						item.getLong(RecorderManager.RecorderKey.BLOCK_OFFSET),
						item.getInt(RecorderManager.RecorderKey.BLOCK_PARTNUMBER),
						item.getLong(RecorderManager.RecorderKey.BLOCK_SIZE),
						item.getInt(RecorderManager.RecorderKey.BLOCK_STATE)));
			}
			return blocks;
		}
	}
}

/*
 * Saves and restores the progress of one UploadTaskImpl as a JSON record in the engine's byte
 * cache, keyed by the task's upload id. record snapshots the fixed settings plus any block state,
 * recovery reads the record back into the task, and del drops it. None of these does anything
 * until setOpenRecord(true) has been called. The settings part of the JSON is built once and
 * reused, so later record calls only refresh the block fields.
 */
package com.alibaba.sdk.android.media.upload;

import android.util.Log;

import com.alibaba.sdk.android.media.utils.Cache;
import com.alibaba.sdk.android.media.utils.IoUtils;
import com.alibaba.sdk.android.media.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class RecorderManager
{

    private static final String TAG = "RecorderManager";
    private final UploadTaskImpl impl;
    /**
     * This cache is shared with the engine rather than owned here, so records from several tasks
     * sit in it side by side under different task ids.
     */
    private final Cache<byte[]> mCache;
    private boolean openRecord;
    /**
     * Holds the lazily built record; it keeps its keys between record calls.
     */
    JSONObject jsonObject;

    RecorderManager(UploadTaskImpl taskImpl)
    {
        openRecord = false;
        impl = taskImpl;
        mCache = taskImpl.mEngine.mCache;
    }

    /**
     * Returns null for blank input; otherwise it maps every top-level key to its optString value,
     * so {"a":1} becomes {a="1"} and nested objects become their JSON text.
     */
    private HashMap<String, String> createMap(String jsonStr)
        throws Exception
    {
        HashMap<String, String> map;
        if(StringUtils.isBlank(jsonStr))
        {
            map = null;
        } else
        {
            map = new HashMap<String, String>();
            JSONObject object = new JSONObject(jsonStr);
            Iterator iterator = object.keys();
            while(iterator.hasNext()) 
            {
                String key = (String)iterator.next();
                map.put(key, object.optString(key));
            }
        }
        return map;
    }

    private JSONObject getJSONObject()
        throws Exception
    {
        // The settings are read only on the first call, so later changes to the task's options or
        // policy are not written again.
        if(jsonObject == null)
        {
            jsonObject = new JSONObject();
            jsonObject.put("filePath", impl.file.getAbsolutePath());
            jsonObject.put("encodedPolicy", impl.rContent.getEncodedPolicy());
            jsonObject.put("blockSize", impl.getBlockSize());
            jsonObject.put("namespace", impl.namespace);
            // The md5 flag is stored only when true; on recovery optBoolean treats the missing key
            // as false, so both cases agree.
            if(impl.uploadOptions.checkMd5)
                jsonObject.put("checkMd5sum", impl.uploadOptions.checkMd5);
            if(!StringUtils.isBlank(impl.uploadOptions.tag))
                jsonObject.put("tag", impl.uploadOptions.tag);
            // Meta and var maps are stored as JSON text inside the record; recovery turns them
            // back into maps with createMap.
            if(impl.uploadOptions.metaMap != null && !impl.uploadOptions.metaMap.isEmpty())
                jsonObject.put("meta", (new JSONObject(impl.uploadOptions.metaMap)).toString());
            if(impl.uploadOptions.varMap != null && !impl.uploadOptions.varMap.isEmpty())
                jsonObject.put("var", (new JSONObject(impl.uploadOptions.varMap)).toString());
        }
        return jsonObject;
    }

    void del()
    {
        if(openRecord)
            mCache.remove(impl.getUploadTaskId());
    }

    void record()
    {
        if(openRecord)
        {
            try
            {
                Log.i(TAG, "start  record  ");
                JSONObject object = getJSONObject();
                // Block progress, uploadId and id are written only once the task has blocks.
                // Because the same object is reused, these keys stay in place once written.
                if(impl.blocks != null)
                {
                    UploadInfo.Block.putBlocks(object, impl.blocks);
                    object.put("uploadId", impl.uploadId);
                    object.put("id", impl.uploadAppendId);
                }
                // The text is stored with the platform default charset, and recovery decodes it
                // with new String, which uses the same default.
                mCache.put(impl.getUploadTaskId(), object.toString().getBytes());
            }
            catch(Exception exception)
            {
                // A failed snapshot is only printed, so the cache keeps whatever record it held
                // before.
                exception.printStackTrace();
            }
        }
    }

    public boolean recovery()
    {
        boolean recovered = false;
        if(openRecord)
        {
            Log.i(TAG, "start  recovery  ");
            // A missing or empty entry leaves recovered false.
            byte data[] = mCache.get(impl.getUploadTaskId());
            if(data != null && data.length != 0)
            {
                String content = new String(data);
                if(!StringUtils.isBlank(content))
                {
                    try
                    {
                        JSONObject object = new JSONObject(content);
                        // The file is replaced before any check, so even a failed recovery leaves
                        // impl.file pointing at the saved path.
                        impl.file = new File(object.getString("filePath"));
                        // A blank file counts as unrecoverable, and none of the other task fields
                        // are touched.
                        if(IoUtils.isBlankFile(impl.file))
                        {
                            recovered = false;
                        } else
                        {
                            // blockSize is read with getInt, so a record without it throws and
                            // recovery fails. Tag, md5, meta and var fall back to defaults when
                            // they are absent.
                            UploadOptions options = new UploadOptions.Builder().checkMd5sum(object.optBoolean("checkMd5sum")).tag(object.optString("tag")).customMetaMap(createMap(object.optString("meta"))).blockSize(object.getInt("blockSize")).customVariableMap(createMap(object.optString("var"))).build();
                            impl.uploadOptions = options;
                            impl.rContent.encodedPolicy = object.getString("encodedPolicy");
                            impl.namespace = object.getString("namespace");
                            // A non-blank "Blocks" entry marks saved block progress; without it
                            // the task keeps its own uploadId, id and blocks.
                            if(!StringUtils.isBlank(object.optString("Blocks")))
                            {
                                impl.uploadId = object.getString("uploadId");
                                impl.uploadAppendId = object.getString("id");
                                impl.blocks = UploadInfo.Block.getBlocks(object);
                            }
                            recovered = true;
                        }
                    }
                    catch(Exception exception)
                    {
                        // Fields assigned before the exception stay changed on the task, even
                        // though false is returned.
                        Log.i(TAG, "  recovery  error:" + exception.getMessage());
                        exception.printStackTrace();
                        recovered = false;
                    }
                    Log.i(TAG, "  recovery  success:" + recovered);
                }
            }
        }
        return recovered;
    }

    void setOpenRecord(boolean openRecord)
    {
        this.openRecord = openRecord;
    }

    /**
     * These are the key names for the cached record; the literal strings used above match them.
     */
    public interface RecorderKey
    {
        String BLOCKSIZE = "blockSize";
        String BLOCK_BLOCKS = "Blocks";
        String BLOCK_ID = "blockId";
        String BLOCK_OFFSET = "offset";
        String BLOCK_PARTNUMBER = "partNumber";
        String BLOCK_SIZE = "size";
        String BLOCK_STATE = "state";
        String CHECKMD5 = "checkMd5sum";
        String ENCODEDPOLICY = "encodedPolicy";
        String FILEPATH = "filePath";
        String META = "meta";
        String NAMESPACE = "namespace";
        String TAG = "tag";
        String UPLOAD_APPEND_ID = "id";
        String UPLOAD_ID = "uploadId";
        String VAR = "var";
    }
}

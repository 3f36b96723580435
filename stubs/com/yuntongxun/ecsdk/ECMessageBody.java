// Stand-in for the ECSDK IM SDK (com.yuntongxun.ecsdk): in-process replacement written from the project's callers.
// Common base of the four message bodies (the callers cast getBody() down to them). The fields are filled by the
// callers through the subclasses' setters and by the stand-in server (remote URL, size, image bounds, @ flag).
package com.yuntongxun.ecsdk;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ECMessageBody implements Cloneable {
    protected String message, fileName, fileExt, localUrl, remoteUrl, thumbnailUrl;
    protected String[] atMembers;
    protected boolean at;
    protected long length;
    protected int width, height, duration;

    ECMessageBody copy() {
        try {
            return (ECMessageBody) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** JSON text of the body (the callers put a body object into their JSON). */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("message", message).put("fileName", fileName).put("fileExt", fileExt).put("localUrl", localUrl)
                    .put("remoteUrl", remoteUrl).put("length", length).put("duration", duration);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}

// Stand-in for the ECSDK IM SDK (com.yuntongxun.ecsdk): in-process replacement written from the project's callers.
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

import java.io.File;

public class ECVoiceMessageBody extends ECMessageBody {
    /** Local path, name, extension (with its dot) and size come from the file; duration in seconds. */
    public ECVoiceMessageBody(File file, int duration) {
        localUrl = file.getPath();
        fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        fileExt = dot < 0 ? "" : fileName.substring(dot);
        length = file.length();
        this.duration = duration;
    }

    public String getFileName() { return fileName; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    public String getFileExt() { return fileExt; }

    public void setFileExt(String fileExt) { this.fileExt = fileExt; }

    public String getLocalUrl() { return localUrl; }

    public void setLocalUrl(String localUrl) { this.localUrl = localUrl; }

    public String getRemoteUrl() { return remoteUrl; }

    public long getLength() { return length; }

    public int getDuration() { return duration; }

    public void setDuration(int duration) { this.duration = duration; }
}

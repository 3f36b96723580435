// Stand-in for the com.android.pc IOC helper library: progress/result event of FileLoaderManager.
// status 0 = loading (progress 0-100), 2 = failed, 3 = done.
package com.android.pc.ioc.download;

public class FileResultEntity {

    private final int status;
    private final int progress;

    FileResultEntity(int status, int progress) {
        this.status = status;
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }
}

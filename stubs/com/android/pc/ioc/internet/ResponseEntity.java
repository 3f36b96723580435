// Stand-in for the com.android.pc IOC helper library: result of a FastHttpHander request.
// status 0 = 2xx response with its body read, 1 = any error or non-2xx response.
package com.android.pc.ioc.internet;

public class ResponseEntity {

    private int status = 1;
    private String content;

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    public String getContentAsString() {
        return content;
    }

    void setContent(String content) {
        this.content = content;
    }
}

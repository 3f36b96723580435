// Stand-in for the com.android.pc IOC helper library: marks the method that FastHttpHander calls with the
// ResponseEntity of the request whose InternetConfig key equals value().
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectHttp {
    int value();
}

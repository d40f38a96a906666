/*
 * Callback interface that hands one File to its complete() method.
 */
package com.solletix.taobaocang.P_interface;

import java.io.File;

public interface OkFileListener {
    void complete(File file);
}

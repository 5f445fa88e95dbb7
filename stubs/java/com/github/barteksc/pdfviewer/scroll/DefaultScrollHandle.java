/* Stand-in for android-pdf-viewer's scroll handle; the stand-in PDFView draws no handle. */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {
    public DefaultScrollHandle(Context context) {
    }
}

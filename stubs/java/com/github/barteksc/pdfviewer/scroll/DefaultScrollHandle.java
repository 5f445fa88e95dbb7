package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

/* Stand-in for android-pdf-viewer's scroll handle; the stand-in PDFView draws no handle. */
public class DefaultScrollHandle {
    public DefaultScrollHandle(Context context) {
    }
}

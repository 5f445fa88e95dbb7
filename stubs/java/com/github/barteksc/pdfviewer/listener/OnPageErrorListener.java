package com.github.barteksc.pdfviewer.listener;

/* Stand-in for android-pdf-viewer's listener: called when one page cannot be rendered. */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}

/* Stand-in for android-pdf-viewer's listener: called when one page cannot be rendered. */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}

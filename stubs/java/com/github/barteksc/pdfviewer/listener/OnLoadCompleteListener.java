package com.github.barteksc.pdfviewer.listener;

/* Stand-in for android-pdf-viewer's listener: called once the document is open. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}

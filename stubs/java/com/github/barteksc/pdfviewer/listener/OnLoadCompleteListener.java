/* Stand-in for android-pdf-viewer's listener: called once the document is open. */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}

// Stand-in for the android-pdf-viewer library's scroll handle: the stand-in PDFView has no scrolling.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

/**
 * Not a view here, unlike the real handle.
 */
public class DefaultScrollHandle {
    public DefaultScrollHandle(Context context) {
    }
}

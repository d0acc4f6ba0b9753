// Stand-in for the android-pdf-viewer library's PDFView, which no registry here serves and which
// renders through native code. It opens the asset and keeps the page position like the real view,
// but draws no PDF: a loaded page is a plain light area, dark in night mode.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {
    private int[] pages = new int[0];
    private int currentPage;
    private OnPageChangeListener listener;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void jumpTo(int page) {
        jumpTo(page, false);
    }

    public void jumpTo(int page, boolean withAnimation) {
        if (pages.length == 0) {
            return;
        }
        currentPage = Math.max(0, Math.min(page, pages.length - 1));
        if (listener != null) {
            listener.onPageChanged(currentPage, pages.length);
        }
    }

    public class Configurator {
        private final String assetName;
        private int defaultPage;
        private int[] pageNumbers = new int[0];
        private boolean nightMode;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        /**
         * Ignored here, while the real view uses it to open an encrypted PDF.
         */
        public Configurator password(String password) {
            return this;
        }

        /**
         * The page count is just this list's length, so a load without pages() has no pages and
         * ignores every jumpTo. The real view shows the whole document when no pages are given.
         */
        public Configurator pages(int... pageNumbers) {
            this.pageNumbers = pageNumbers;
            return this;
        }

        public Configurator nightMode(boolean nightMode) {
            this.nightMode = nightMode;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public void load() {
            try (InputStream document = getContext().getAssets().open(assetName)) {
                Log.i("PDFView", "opened " + assetName);
            } catch (IOException e) {
                Log.e("PDFView", "load pdf error", e);
                return;
            }
            pages = pageNumbers;
            listener = onPageChangeListener;
            setBackgroundColor(nightMode ? Color.rgb(33, 33, 33) : Color.rgb(245, 240, 225));
            new Handler(Looper.getMainLooper()).post(() -> jumpTo(defaultPage));
        }
    }
}

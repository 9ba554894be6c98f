// Stand-in for android-pdf-viewer (com.github.barteksc:android-pdf-viewer), not served here: the
// called members only. Pages are drawn by android.graphics.pdf.PdfRenderer into a vertical list
// of images.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.File;

public class PDFView extends FrameLayout {

    private final ScrollView scrollView;
    private final LinearLayout pagesLayout;
    private int pageCount;
    private int currentPage = -1;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = new ScrollView(context);
        pagesLayout = new LinearLayout(context);
        pagesLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pagesLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public int getPageCount() {
        return pageCount;
    }

    /** Frees the page images. */
    public void recycle() {
        pagesLayout.removeAllViews();
        pageCount = 0;
        currentPage = -1;
    }

    /** Settings of one document load, then load(). */
    public class Configurator {
        private final Uri uri;
        private int defaultPage;
        private int spacingDp;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;
        private OnErrorListener onErrorListener;
        private OnPageErrorListener onPageErrorListener;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        /** Pages scroll vertically in this stand-in; swiping is always on. */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        /** Pages scroll vertically in this stand-in. */
        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        /** No zoom in this stand-in. */
        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChangeListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.onErrorListener = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            this.onPageErrorListener = listener;
            return this;
        }

        /** PdfRenderer opens unencrypted documents only. */
        public Configurator password(String password) {
            return this;
        }

        /** Rendering is always smoothed in this stand-in. */
        public Configurator enableAntialiasing(boolean enableAntialiasing) {
            return this;
        }

        public Configurator spacing(int spacingDp) {
            this.spacingDp = spacingDp;
            return this;
        }

        /** Renders every page; reports the page count, or the error that stopped it. */
        public void load() {
            recycle();
            String path = "file".equals(uri.getScheme()) || uri.getScheme() == null ? uri.getPath() : null;
            if (path == null) {
                fail(new IllegalArgumentException("Only local PDF files can be shown: " + uri));
                return;
            }
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            int gap = (int) (spacingDp * getResources().getDisplayMetrics().density);
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                pageCount = renderer.getPageCount();
                for (int i = 0; i < pageCount; i++) {
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        int height = Math.max(1, (int) ((long) width * page.getHeight() / Math.max(1, page.getWidth())));
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        ImageView image = new ImageView(getContext());
                        image.setAdjustViewBounds(true);
                        image.setImageBitmap(bitmap);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.bottomMargin = gap;
                        pagesLayout.addView(image, params);
                    } catch (Exception e) {
                        if (onPageErrorListener != null) {
                            onPageErrorListener.onPageError(i, e);
                        }
                    }
                }
            } catch (Exception e) {
                fail(e);
                return;
            }
            scrollView.setOnScrollChangeListener((v, x, y, oldX, oldY) -> updateCurrentPage());
            final int start = Math.max(0, Math.min(defaultPage, pageCount - 1));
            scrollView.post(() -> {
                if (start < pagesLayout.getChildCount()) {
                    scrollView.scrollTo(0, pagesLayout.getChildAt(start).getTop());
                }
                updateCurrentPage();
            });
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pageCount);
            }
        }

        private void updateCurrentPage() {
            int y = scrollView.getScrollY();
            int page = 0;
            for (int i = 0; i < pagesLayout.getChildCount(); i++) {
                if (pagesLayout.getChildAt(i).getTop() <= y) {
                    page = i;
                }
            }
            if (page != currentPage && pageCount > 0) {
                currentPage = page;
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageChanged(page, pageCount);
                }
            }
        }

        private void fail(Throwable t) {
            if (onErrorListener != null) {
                onErrorListener.onError(t);
            }
        }
    }
}

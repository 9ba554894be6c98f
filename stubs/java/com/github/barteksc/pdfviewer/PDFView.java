// Stand-in for android-pdf-viewer (com.github.barteksc:android-pdf-viewer), not served here: the
// called members only. A plain renderer: the document's page objects are read from the file
// (android.graphics.pdf.PdfRenderer needs a native library this JVM host lacks) and each page is
// shown as a white image of its MediaBox's shape, in a vertical list.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads synchronously on the calling thread, not in the library's background task: load() reads
 * the page sizes with pageSizes and adds one blank white image per page to a vertical list. After
 * layout it scrolls to the default page. It then reports a page change whenever the scroll offset
 * passes a page's top.
 */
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

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");

    /**
     * Width and height of each page object of the file, in order; a page without its own MediaBox
     * takes the document's first one (its page tree's), else US Letter.
     */
    static List<float[]> pageSizes(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("Not a PDF document: " + file);
        }
        float[] fallback = {612, 792};
        Matcher box = MEDIA_BOX.matcher(text);
        if (box.find()) {
            fallback = size(box);
        }
        List<float[]> sizes = new ArrayList<>();
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            // Searching back to the nearest " obj" and ahead to "endobj" makes only that page
            // object's own MediaBox count; page objects inside compressed object streams are not
            // found this way, unlike with the library's PDF engine.
            int start = Math.max(0, text.lastIndexOf(" obj", page.start()));
            int end = text.indexOf("endobj", page.end());
            box = MEDIA_BOX.matcher(text.substring(start, end < 0 ? text.length() : end));
            sizes.add(box.find() ? size(box) : fallback);
        }
        if (sizes.isEmpty()) {
            throw new IOException("No pages in " + file);
        }
        return sizes;
    }

    private static float[] size(Matcher box) {
        return new float[] {
                Math.abs(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))),
                Math.abs(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)))};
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

        /** Documents are read as they are stored; no password is applied. */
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

        /** Lays out every page; reports the page count, or the error that stopped it. */
        public void load() {
            recycle();
            // Only file URIs or URIs without a scheme are read; the library also opens content
            // URIs through the content resolver.
            String path = "file".equals(uri.getScheme()) || uri.getScheme() == null ? uri.getPath() : null;
            if (path == null) {
                fail(new IllegalArgumentException("Only local PDF files can be shown: " + uri));
                return;
            }
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            int gap = (int) (spacingDp * getResources().getDisplayMetrics().density);
            try {
                List<float[]> sizes = pageSizes(new File(path));
                pageCount = sizes.size();
                for (int i = 0; i < pageCount; i++) {
                    float[] size = sizes.get(i);
                    // Example: a 612 by 792 page shown 1080 px wide gives 1080*792/612, cut to
                    // 1397 px high.
                    int height = Math.max(1, (int) (width * size[1] / Math.max(1f, size[0])));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    ImageView image = new ImageView(getContext());
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = gap;
                    pagesLayout.addView(image, params);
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
            // Called before load() returns, where the library calls it later from its loading
            // task.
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
            // With no error listener the failure is dropped; the library logs it instead.
            if (onErrorListener != null) {
                onErrorListener.onError(t);
            }
        }
    }
}

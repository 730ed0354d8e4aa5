// Stand-in for Html2Pdf (io.github.lucasfsc:html2pdf), not served here.
// Writes the given HTML to a PDF file: the HTML (or the file it names) is laid out as styled text on A4
// pages with android.graphics.pdf.PdfDocument, then the callback is told onSuccess or onFailed.
package io.github.lucasfsc.html2pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Html2Pdf {
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    private static final int MARGIN = 36;

    private final Context context;
    private final String html;
    private final File file;

    public Html2Pdf(Context context, String html, File file) {
        this.context = context;
        this.html = html;
        this.file = file;
    }

    public interface OnCompleteConversion {
        void onSuccess();

        void onFailed();
    }

    public void convertToPdf(final OnCompleteConversion onCompleteConversion) {
        boolean ok;
        try {
            write(readHtml());
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        final boolean success = ok;
        if (onCompleteConversion == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    onCompleteConversion.onSuccess();
                } else {
                    onCompleteConversion.onFailed();
                }
            }
        });
    }

    private String readHtml() throws Exception {
        if (html == null) {
            throw new IllegalArgumentException("no html");
        }
        String path = html.startsWith("file://") ? html.substring("file://".length()) : html;
        if (path.length() < 4096 && !path.contains("<")) {
            File source = new File(path);
            if (source.isFile()) {
                return new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8);
            }
        }
        return html;
    }

    @SuppressWarnings("deprecation")
    private void write(String content) throws Exception {
        if (file == null) {
            throw new IllegalArgumentException("no file");
        }
        Spanned text = Html.fromHtml(content);
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(11f);
        int width = PAGE_WIDTH - 2 * MARGIN;
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        int pageContent = PAGE_HEIGHT - 2 * MARGIN;
        PdfDocument document = new PdfDocument();
        try {
            int top = 0;
            int pageNumber = 1;
            int total = Math.max(1, layout.getHeight());
            while (top < total) {
                int bottomLine = layout.getLineForVertical(top + pageContent);
                int bottom = layout.getLineTop(bottomLine);
                if (bottom <= top) {
                    bottom = Math.min(total, top + pageContent);
                }
                PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber++).create();
                PdfDocument.Page page = document.startPage(info);
                Canvas canvas = page.getCanvas();
                canvas.save();
                canvas.translate(MARGIN, MARGIN - top);
                canvas.clipRect(0, top, width, bottom);
                layout.draw(canvas);
                canvas.restore();
                document.finishPage(page);
                top = bottom;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                document.writeTo(out);
            }
        } finally {
            document.close();
        }
    }

    /** Kotlin-style holder of the Builder, so callers write Html2Pdf.Companion.Builder(). */
    public static final class Companion {
        private Companion() {
        }

        public static final class Builder {
            private Context context;
            private String html;
            private File file;

            public Builder() {
            }

            public Builder context(Context context) {
                this.context = context;
                return this;
            }

            public Builder html(String html) {
                this.html = html;
                return this;
            }

            public Builder file(File file) {
                this.file = file;
                return this;
            }

            public Html2Pdf build() {
                return new Html2Pdf(context, html, file);
            }
        }
    }
}

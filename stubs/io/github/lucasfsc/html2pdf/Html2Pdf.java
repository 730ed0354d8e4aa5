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

    /**
     * Unlike the library, which renders the HTML in a WebView and prints that page to the file,
     * this stub lays out and writes the whole PDF on the calling thread. It only posts the
     * callback to the main thread.
     */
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
        // Html.fromHtml keeps only text and simple inline styling. CSS layout, tables and images,
        // which the library's WebView would draw, are lost from the PDF here.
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
        } catch (IllegalStateException closed) { // a host without the platform's PDF writer (Robolectric) makes it closed
            writePlain(text.toString());
        } finally {
            document.close();
        }
    }

    /** The text on A4 pages of a PDF written out here, in Helvetica 11, one line of the text per line. */
    private void writePlain(String text) throws Exception {
        java.util.List<String> lines = new java.util.ArrayList<>();
        for (String line : text.split("\n")) {
            do {
                lines.add(line.substring(0, Math.min(90, line.length())));
                line = line.substring(Math.min(90, line.length()));
            } while (!line.isEmpty());
        }
        int perPage = (PAGE_HEIGHT - 2 * MARGIN) / 14;
        int pages = Math.max(1, (lines.size() + perPage - 1) / perPage);
        java.util.List<String> objects = new java.util.ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages; p++) {
            kids.append(4 + 2 * p).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int p = 0; p < pages; p++) {
            StringBuilder stream = new StringBuilder("BT /F1 11 Tf 14 TL " + MARGIN + " " + (PAGE_HEIGHT - MARGIN) + " Td\n");
            for (int i = p * perPage; i < Math.min(lines.size(), (p + 1) * perPage); i++) {
                stream.append('(').append(lines.get(i).replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\")
                        .replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
            }
            stream.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + PAGE_WIDTH + " " + PAGE_HEIGHT
                    + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * p) + " 0 R >>");
            objects.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format(java.util.Locale.ROOT, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(pdf.toString().getBytes(StandardCharsets.US_ASCII));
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

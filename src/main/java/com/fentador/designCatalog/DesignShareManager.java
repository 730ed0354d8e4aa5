/*
 * Turns a list of design images into files for sharing. Each constructor stores its arguments and
 * immediately starts a ShareTask. That task shows a progress dialog, does the file work on a
 * background thread, then hands the result to the ImagePickListener on the main thread after a 200
 * ms delay. In the image modes most designs pass through renderDesign, which reads PrefsStore keys
 * to add a tiled watermark, a translucent text band, a logo and a QR code before writing a new
 * JPEG. The task and helpers share instance fields: fileBaseName is set by the loop and read by
 * saveBitmap, shareUris collects results, and logoBitmap is cached across images.
 */
package com.fentador.designCatalog;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.GrayColor;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.digi.StringUtils;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.adapter.NotesAdapter;
import com.fentador.logging.Logger;
import com.fentador.model.ImageModel;
import com.fentador.model.NotesModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FileUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.utils.SdCardChecker;
import com.watermark.androidwm_light.bean.WatermarkText;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Builds shareable output from a list of designs on a background task while a progress dialog is
 * shown. Mode 0 renders each design with its overlays and returns the file URIs. Mode 1 writes
 * every image, plus the job's image notes, into one A4 PDF. Mode 2 renders into the Fentador folder
 * and returns that folder's path.
 */
public class DesignShareManager {

    private Context context;
    /**
     * Output mode: 0 returns rendered image URIs, 1 returns a PDF path, and 2 returns the Fentador
     * folder path. Any other value clears and recreates the share folder, writes nothing, and
     * still reports that folder's path.
     */
    private int shareType;
    /**
     * Becomes the PDF file name in mode 1 and the caption under each image that comes from a note.
     */
    private String pdfTitle = "";
    private ArrayList<ImageModel> images;
    private ImagePickListener listener;
    /**
     * Set by the mode 0/2 loop before each image and read by saveBitmap, so it must be assigned
     * before saveBitmap runs. Mode 1 never assigns it, so downloads there reuse whatever value is
     * already in the field. Each download is read into the PDF before the next one overwrites it.
     */
    private String fileBaseName = "";
    private ProgressDialog progressDialog;
    private String jobId = "";
    /**
     * Filled during modes 0 and 2, but handed to the listener only in mode 0.
     */
    private ArrayList<Uri> shareUris = new ArrayList<>();
    /**
     * logoBitmap is fetched once and then reused for every image this instance renders. qrBitmap
     * is reset at the start of each render.
     */
    private Bitmap logoBitmap = null, qrBitmap = null;
    /**
     * Read by renderDesign for every image while the background task runs; it is not read when the
     * task starts.
     */
    private boolean qrEnabled = false;

    /**
     * Starts the background work from inside the constructor, so AsyncTask's rule applies: it must
     * be created on the main thread. jobId stays "" here, and that empty id is what mode 1 passes
     * to the notes query.
     */
    public DesignShareManager(Context context, String pdfTitle, int shareType, ArrayList<ImageModel> images, ImagePickListener listener) {
        this.context = context;
        this.shareType = shareType;
        this.pdfTitle = pdfTitle;
        this.listener = listener;
        this.images = images;
        new ShareTask().execute();
    }
    /**
     * Same as the other constructor, but also keeps jobId, which mode 1 uses to load the job's
     * notes into the PDF.
     */
    public DesignShareManager(Context context, String pdfTitle, int shareType, ArrayList<ImageModel> images, ImagePickListener listener,String jobId) {
        this.context = context;
        this.shareType = shareType;
        this.pdfTitle = pdfTitle;
        this.listener = listener;
        this.images = images;
        this.jobId = jobId;
        new ShareTask().execute();
    }

    /**
     * Sets whether renderDesign stamps a QR image; it affects only images rendered after the call.
     */
    public void setQrEnabled(boolean qrEnabled) {
        this.qrEnabled = qrEnabled;
    }

    /**
     * Returns "Download" when the work finishes and null when it fails or no SD card is found.
     * onPostExecute turns null into listener.onCancel and anything else into onImagesSelected.
     */
    private class ShareTask extends AsyncTask<Void, Integer, String> {
        /**
         * Written on the background thread and read later in onPostExecute to build the path
         * handed to the listener.
         */
        File directory = null;
        File pdfFile = null;
        /**
         * processedCount is post-incremented before each item, so the bar shows the share of items
         * finished before the current one.
         */
        int totalCount = 0, processedCount = 0;

        /**
         * Prepares the output folder and then runs either the per-image loop (modes 0 and 2) or
         * the PDF builder (mode 1). Any exception that reaches the outer catch makes the task
         * return null.
         */
        @Override
        protected String doInBackground(Void... arg0) {
            try {
                // A small first value so the bar visibly starts before any folder or file work.
                publishProgress(2);
                if (new SdCardChecker().isAvailable()) {
                    // Mode 2 writes straight into the Fentador folder, while every other mode uses
                    // its Share subfolder.
                    directory = new File(Environment.getExternalStorageDirectory() + "/"
                            +  (shareType == 2  ? "Fentador" : "Fentador/Share"));
                } else {
                    // This runs on a worker thread, so the toast is posted to the main looper.
                    // Returning null leads onPostExecute to call onCancel.
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show());
                    return null;
                }
                // Every mode except 2 clears the share folder first, so files from an earlier
                // share are not picked up. Mode 2 writes into the Fentador folder and keeps what is
                // already there.
                if (shareType != 2) {
                    AppUtils.deleteRecursively(directory);
                }
                // The Share subfolder needs Fentador to exist first, because mkdir creates only
                // the last path segment.
                if (!directory.getParentFile().exists()) {
                    directory.getParentFile().mkdirs();
                }
                if (!directory.exists()) {
                    directory.mkdir();
                }
                Log.e("ShareTask Task", "Directory Created.");
                // Counts only the caller's images, which are the basis for every percentage below.
                totalCount = images.size();
                if (shareType == 0 || shareType == 2) {
                    for (int i = 0; i < images.size(); i++) {
                        if (!StringUtils.isEmpty(images.get(i).getImageName())) {
                            // With 4 named images the bar reads 0, 25, 50 and 75 as each one
                            // starts, then 100 after the loop.
                            publishProgress((int) ((processedCount++ / (float) totalCount) * 100));

                            // The index keeps names unique when two designs share a name. For
                            // example, design "Blue Rose/2" at index 3 becomes "Blue_Rose_2_3",
                            // since every character that is not a letter or digit becomes an
                            // underscore.
                            fileBaseName = images.get(i).getDesignName() + "_" + i;
                            fileBaseName = fileBaseName.replaceAll("[^a-zA-Z0-9]", "_");
                            fileBaseName = fileBaseName.replace("/", "_");
                            fileBaseName = fileBaseName.replace(" ", "_");

                            File file1;
                            // Remote images are only downloaded and saved as JPEG; they get no
                            // watermark, band, logo or QR.
                            if (images.get(i).getImageName().contains("http")) {
                                file1 = new File(saveBitmap(downloadBitmap(images.get(i).getImageName()), directory));
                            } else {
                                // Images of gen type 25 are shared exactly as stored, without
                                // rendering.
                                if (images.get(i).getGenType() == 25) {
                                    file1 = new File(images.get(i).getImageName());
                                } else {
                                    File originalFile = new File(images.get(i).getImageName());
                                    // renderDesign writes a new decorated JPEG, or returns the
                                    // original file if the image cannot be decoded.
                                    file1 = renderDesign(originalFile.getAbsolutePath(), fileBaseName, directory.getAbsolutePath(), images.get(i));
                                }
                            }
                            Uri uriImage = Uri.fromFile(file1);
                            Logger.logErrorTrace(" uriImage========== " + uriImage);
                            // Only entries whose path passes FileUtils.isFilePath are collected,
                            // so the URI list can be shorter than the image list.
                            if (file1 != null && FileUtils.isFilePath(file1.getPath()) && uriImage != null && !StringUtils.isEmpty(uriImage.toString())) {
                                shareUris.add(uriImage);
                            }
                        }
                    }
                    publishProgress(100);
                } else if (shareType == 1) {
                    // The PDF takes pdfTitle as its name and sits in the Share folder, which was
                    // just emptied.
                    pdfFile = new File(directory, "/" + pdfTitle + ".pdf");
                    if (!pdfFile.getParentFile().exists()) {
                        pdfFile.getParentFile().mkdirs();
                    }
                    if (!pdfFile.exists()) {
                        pdfFile.createNewFile();
                    }

                    // A copy, so the note images appended below never change the caller's list.
                    ArrayList<ImageModel> imageModelList = new ArrayList<>(images);
                    // Rows of type NotesAdapter.TYPE_IMAGE become extra PDF pages. The other rows
                    // feed the notes table after the last page.
                    ArrayList<NotesModel> notesModels = JobCardApplication.database.getNotes(jobId, 12, jobId);
                    for (int z = 0; z < notesModels.size(); z++) {
                        // Each note image is captioned with pdfTitle, because a note has no design
                        // name of its own.
                        if (notesModels.get(z).getType() == NotesAdapter.TYPE_IMAGE) {
                            ImageModel im = new ImageModel();
                            im.setImageName(notesModels.get(z).getNoteFile());
                            im.setDesignName(pdfTitle);
                            imageModelList.add(im);
                        }
                    }
                    // A4 with iText's default 36 pt margins, which sets the image scaling below.
                    Document document = new Document(PageSize.A4);
                    PdfWriter.getInstance(document, new FileOutputStream(pdfFile.getAbsolutePath()));
                    document.open();
                    // The finally closes the document even when an exception leaves the loop, so
                    // the file output stream opened above is finished and released.
                    try {
                    Font headerFont = new Font(Font.TIMES_ROMAN, 18.0f, Font.BOLD, new java.awt.Color(0, 0, 0));
                    Font itemFont = new Font(Font.TIMES_ROMAN, 15.0f);
                    Font paraFont = new Font(Font.TIMES_ROMAN, 22.0f, Font.BOLD, java.awt.Color.BLUE);
                    for (int i = 0; i < imageModelList.size(); i++) {
                        if (!StringUtils.isEmpty(imageModelList.get(i).getImageName())) {
                            // totalCount counts only the caller's images, while this list also
                            // holds note images.
                            publishProgress((int) ((processedCount++ / (float) totalCount) * 100));
                            File temp = null;
                            // Remote files are saved through saveBitmap with the current
                            // fileBaseName before iText reads them from disk.
                            if (imageModelList.get(i).getImageName().contains("http")) {
                                temp = new File(saveBitmap(downloadBitmap(imageModelList.get(i).getImageName()), directory));
                            } else {
                                temp = new File(imageModelList.get(i).getImageName());
                            }
                            Image img = null;
                            try {
                                document.newPage();
                                img = Image.getInstance(temp.getAbsolutePath());
                                img.setAlignment(5);
                                // Fits the image inside the margins, keeping 50 pt free for the
                                // caption. On A4 (595 x 842 pt) with 36 pt margins, the box is 523
                                // x 720 pt.
                                img.scaleToFit(document.getPageSize().getWidth() - document.leftMargin()
                                        - document.rightMargin(), (document.getPageSize().getHeight() - document.topMargin()
                                        - document.bottomMargin()) - 50f);
                                img.setBorder(Image.BOX); //set Image border style.
                                img.setBorderWidth(2f); // Image border width
                                document.add(img);
                                // The caption comes after the image, so it sits below it on the
                                // same page.
                                Paragraph title = new Paragraph(imageModelList.get(i).getDesignName(), paraFont);
                                title.setAlignment(Element.ALIGN_LEFT);
                                document.add(title);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                                // The notes section follows the last entry only. Because this
                                // check sits inside the non-empty-name branch, the table is
                                // written only when the last entry has an image name.
                                if (i == imageModelList.size() - 1) {
                                    // After a portrait image (taller than wide) little space is
                                    // left, so the notes start on a fresh page. After a landscape
                                    // image they may fit under it.
                                    if (img != null && img.getHeight() > img.getWidth()) {
                                        document.newPage();
                                    }
                                    boolean hasNotes = false;
                                    int notesSrNo = 1;
                                    Paragraph paraNotes = new Paragraph("Notes:", new Font(Font.TIMES_ROMAN, 20.0f, Font.BOLD));
                                    // Relative widths 0.8 : 3 : 7, so Detail gets about 65% of the
                                    // table and Sr. about 7%.
                                    float[] columnWidths = new float[]{0.8f, 3f, 7f};
                                    PdfPTable table = new PdfPTable(columnWidths);
                                    table.setWidthPercentage(95);
                                    addTableCell(table, " Sr.", Element.ALIGN_LEFT, 1, headerFont, true);
                                    addTableCell(table, " Title", Element.ALIGN_LEFT, 1, headerFont, true);
                                    addTableCell(table, " Detail", Element.ALIGN_LEFT, 1, headerFont, true);
                                    // Marks the first row as a header, so iText repeats it when
                                    // the table breaks onto another page.
                                    table.setHeaderRows(1);
                                    for (int k = 0; k < notesModels.size(); k++) {
                                        // A note is listed if it has a title or a description. Sr.
                                        // numbers count only listed notes, so they stay 1, 2, 3
                                        // with no gaps.
                                        if (!StringUtils.isEmpty(notesModels.get(k).getNoteTitle()) || !StringUtils.isEmpty(notesModels.get(k).getNoteDescription())) {
                                            hasNotes = true;
                                            addTableCell(table, " " + notesSrNo, Element.ALIGN_LEFT, 1, itemFont, false);
                                            addTableCell(table, " " + notesModels.get(k).getNoteTitle(), Element.ALIGN_LEFT, 1, itemFont, false);
                                            addTableCell(table, " " + notesModels.get(k).getNoteDescription(), Element.ALIGN_LEFT, 1, itemFont, false);
                                            notesSrNo++;
                                        }
                                    }
                                    // With no listed notes, no heading or empty table is written.
                                    if (hasNotes) {
                                        paraNotes.add(table);
                                        document.add(paraNotes);
                                    }
                                }
                        }
                    }
                    } finally {
                        document.close();
                    }
                    publishProgress(100);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;

            }
            publishProgress(100);
            return "Download";
        }

        /**
         * Adds one cell to a table. Header cells get a light grey background and a minimum height
         * of 15 pt.
         */
        private void addTableCell(PdfPTable table, String text, int align, int colspan, Font font, boolean header) {
            // The text is trimmed, so the leading spaces callers put before values do not appear
            // in the cell.
            PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
            cell.setHorizontalAlignment(align);
            cell.setColspan(colspan);
            cell.setPaddingBottom(4f);
            if (header) {
                cell.setBackgroundColor(new GrayColor(0.85f));
                cell.setMinimumHeight(15F);
            }
            table.addCell(cell);
        }

        /**
         * Runs on the main thread before doInBackground. If the dialog cannot be shown, the
         * exception is only printed and the task still runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setTitle("Downloading...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//initialize it as horizontal
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Called on the main thread for each publishProgress. It relies on the dialog created in
         * onPreExecute.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the main thread. Dismissing the dialog and calling the listener wait 200 ms, so
         * the bar can show its final value first.
         */
        @Override
        protected void onPostExecute(String file_url) {
            if (context != null) {
                try {
                    if (file_url == null) {
                        // A Handler with no looper argument binds to the current thread's looper,
                        // which here is the main thread.
                        new Handler().postDelayed(() -> {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            listener.onCancel();
                        }, 200);
                    } else {
                        new Handler().postDelayed(() -> {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Mode 0 passes the URI list. Mode 1 passes the PDF path. Every other
                            // mode, including 2, passes the output folder path with no URIs.
                            if (shareType == 0) {
                                listener.onImagesSelected("", shareUris, shareType);
                            } else if (shareType == 1) {
                                listener.onImagesSelected(pdfFile.getAbsolutePath(), null, shareType);
                            } else {
                                listener.onImagesSelected(directory.getAbsolutePath(), null, shareType);
                            }
                        }, 200);

                    }
                } catch (Exception e) {
                    // If anything here throws, the listener still gets onCancel, so the caller is
                    // never left waiting.
                    e.printStackTrace();
                    new Handler().postDelayed(() -> {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        listener.onCancel();
                    }, 200);

                }
            }
            super.onPostExecute(file_url);
        }
    }

    /**
     * Joins the enabled fields into one string with newlines in the order title, price, tags,
     * notes. renderDesign only measures this string, using its bound height as the unit for band
     * sizes, and never draws it.
     */
    private String buildCaption(ImageModel imageModel) {
        String captionBuilder = "";
        if (PrefsStore.getBoolean2("key_design_title", false)) {
            captionBuilder = imageModel.getDesignName();
        }
        if (PrefsStore.getBoolean2("key_price", false)) {
            if (!StringUtils.isEmpty(imageModel.getPrice())) {
                captionBuilder += "\nPrice: " + imageModel.getPrice();
            }
        }
        if (PrefsStore.getBoolean2("key_tags", false)) {
            if (!StringUtils.isEmpty(imageModel.getTags())) {
                captionBuilder += "\nTags: " + imageModel.getTags();
            }
        }
        if (PrefsStore.getBoolean2("key_notes", false)) {
            if (!StringUtils.isEmpty(imageModel.getNotes())) {
                captionBuilder += "\nNotes: " + imageModel.getNotes();
            }
        }
        return captionBuilder;
    }

    /**
     * Writes the bitmap as JPEG at quality 90 to directory/fileBaseName.jpeg and returns that
     * path. A null bitmap still produces an empty file, and write errors are only printed. In
     * every case the path is returned.
     */
    private String saveBitmap(Bitmap bitmap, File directory) {
        File imageFile = new File(directory, fileBaseName + ".jpeg");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imageFile);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only mode 2 registers its files with the gallery. The other modes write into a folder
        // that the next share clears.
        if (shareType == 2) {
            addToGallery(imageFile.getAbsolutePath(), context);
        }
        return imageFile.getAbsolutePath();
    }

    /**
     * Inserts a MediaStore row that points at the file path with JPEG type and the current time as
     * the time taken. Failures are only printed.
     */
    private void addToGallery(String filePath, Context context) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.DATA, filePath);
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the enabled overlays onto a copy of the design image and saves it as a new JPEG in
     * dirName. Overlays go in this order: watermark, text band, logo, QR.
     */
    private File renderDesign(String filePath, String fileName, String dirName, ImageModel imageModel) {

        Logger.logErrorTrace("filePath = " + filePath);

        Bitmap bitmap = AppUtils.loadBitmapFromFile(filePath);

        // Decode failure returns the original file, so the item is shared as it is.
        if (bitmap == null) {
            return new File(filePath);
        }

        // Tiles the watermark text over the whole image, centred, white with a black shadow, alpha
        // 150 and rotated 30 degrees.
        if (PrefsStore.getBoolean2("key_watermark_check", false)) {
            String watermark = PrefsStore.getStringOrEmpty("key_watermark") +"\n\n\n";
            com.watermark.androidwm_light.bean.WatermarkText w = new WatermarkText(watermark);
            w.setPositionX(50.0 / 100.0);
            w.setPositionY(50.0 / 100.0);
            w.setTextColor(Color.WHITE);
            w.setTextShadow(0.1f, 5f, 5f, Color.BLACK);
            w.setTextAlpha(150);
            w.setRotation(30.0);
            w.setTextSize(12.0);

            com.watermark.androidwm_light.WatermarkBuilder repeatedWatermarkProvider = com.watermark.androidwm_light.WatermarkBuilder.create(context, bitmap);
            repeatedWatermarkProvider.loadWatermarkText(w);
            repeatedWatermarkProvider.setTileMode(true);

            bitmap = repeatedWatermarkProvider.getWatermark().getOutputImage();
        }

        // Canvas can draw only into a mutable bitmap, and the decoded or watermarked bitmap may be
        // immutable.
        Bitmap imageWithText = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas_mine = new Canvas(imageWithText);
        Paint textPaint = createBoldTextPaint();

        String captionText = buildCaption(imageModel);
        // Keys: 0 title, 1 price, 2 tags, 3 notes. A key is absent when its preference is off, or,
        // for price, tags and notes, when the value is empty.
        HashMap<Integer, String> valueList = buildLabelMap(imageModel);
        int noOfLines = valueList.size();

        Rect rect = new Rect();
        // rect.height() here is the glyph height of the whole caption in the bold size. All band
        // heights below are multiples of it.
        textPaint.getTextBounds(captionText, 0, captionText.length(), rect);
        int x = 0, y;
        int textY;
        // Chooses where the band and text go: 1 and 4 are bottom bands, 2 and 3 are top bands. Any
        // other value draws no band and no text.
        int textDrawPos = PrefsStore.getInt2("key_text_draw_pos", 1);

        // Title and price share one line, title at one edge and price at the other. When tags and
        // notes are both off, the band is one line. For example, {0, 1} gives 1 line, not 2.
        if (valueList.containsKey(0) || valueList.containsKey(1)) {

            if (!valueList.containsKey(2) && !valueList.containsKey(3)) {
                noOfLines = 1;
            }
        }
        Logger.logErrorTrace("noOfLines = " + noOfLines);
        switch (textDrawPos) {
            case 2:
                // top band, labels on the left, price on the right
                textY = rect.height() + 10;
                // The first baseline sits one text height plus 10 px below the top edge.
                if (valueList.containsKey(0)
                        || valueList.containsKey(1)
                        || valueList.containsKey(2)
                        || valueList.containsKey(3)) {
                    // One line gives a band of textY + 10, which is the text height plus 20.
                    // Otherwise, when there is no price, one line is added. Title, tags and notes
                    // make size 3, then 4, so the band is 4 text heights tall.
                    if (noOfLines == 1) {
                        y = noOfLines * textY;
                        y+=10;
                    } else {
                        if (!valueList.containsKey(1)) {
                            noOfLines++;
                        }
                        y = noOfLines*rect.height();
                    }
                    Paint paint = createOverlayPaint();
                    RectF rect2 = new RectF(0, 0, imageWithText.getWidth(), y);
                    canvas_mine.drawRoundRect(rect2, 0, 0, paint);
                }

                if (valueList.containsKey(0)) {
                    textPaint.setTextSize(getTextSize(false));
                    Rect r = new Rect();
                    textPaint.getTextBounds(Objects.requireNonNull(valueList.get(0)), 0, Objects.requireNonNull(valueList.get(0)).length(), r);
                    x = 20;
                    canvas_mine.drawText(Objects.requireNonNull(valueList.get(0)), x, textY, textPaint);
                    // Without a price, the next line moves down one line height (descent minus
                    // ascent). With a price, the move happens after the price, so both share a
                    // baseline.
                    if (!valueList.containsKey(1)) {
                        textY += (textPaint.descent() - textPaint.ascent());
                    }
                }

                if (valueList.containsKey(1)) {
                    textPaint.setTextSize(getTextSize(false));
                    Rect r = new Rect();
                    textPaint.getTextBounds(Objects.requireNonNull(valueList.get(1)), 0, Objects.requireNonNull(valueList.get(1)).length(), r);
                    // Right-aligned: the measured text width plus a 15 dp inset is subtracted from
                    // the image width.
                    x = (int) (imageWithText.getWidth() - r.width() - StringUtils.dpToPx(context, 15));
                    canvas_mine.drawText(Objects.requireNonNull(valueList.get(1)), x, textY, textPaint);
                    // With a price and no title, textY is not advanced, so tags start on the
                    // price's baseline at the left edge.
                    if (valueList.containsKey(0)) {
                        textY += (textPaint.descent() - textPaint.ascent());
                    }
                }

                // Tags and notes use the smaller size and regular typeface. Since textPaint itself
                // is changed, the later lines keep these settings.
                if (valueList.containsKey(2)) {
                    textPaint.setTextSize(getTextSize(true));
                    textPaint.setTypeface(Typeface.DEFAULT);
                    Rect r = new Rect();
                    textPaint.getTextBounds(Objects.requireNonNull(valueList.get(2)), 0, Objects.requireNonNull(valueList.get(2)).length(), r);
                    x = 20;
                    canvas_mine.drawText(Objects.requireNonNull(valueList.get(2)), x, textY, textPaint);
                    textY += (textPaint.descent() - textPaint.ascent());
                }

                if (valueList.containsKey(3)) {
                    textPaint.setTextSize(getTextSize(true));
                    textPaint.setTypeface(Typeface.DEFAULT);
                    Rect r = new Rect();
                    textPaint.getTextBounds(Objects.requireNonNull(valueList.get(3)), 0, Objects.requireNonNull(valueList.get(3)).length(), r);
                    x = 20;
                    canvas_mine.drawText(Objects.requireNonNull(valueList.get(3)), x, textY, textPaint);
                    textY += (textPaint.descent() - textPaint.ascent());
                }
                break;
            case 3:
                // top band, labels on the right, price on the left
                textY = rect.height() + 10;
                // Same band as case 2. Each label gets a fresh paint, so sizes and typefaces do
                // not carry over between lines.
                if (valueList.containsKey(0)
                        || valueList.containsKey(1)
                        || valueList.containsKey(2)
                        || valueList.containsKey(3)) {
                    if (noOfLines == 1) {
                        y = noOfLines * textY;
                        y+=10;
                    } else {
                        if (!valueList.containsKey(1)) {
                            noOfLines++;
                        }
                        y = noOfLines*rect.height();
                    }
                    Paint paint = createOverlayPaint();
                    RectF rect2 = new RectF(0, 0, imageWithText.getWidth(), y);
                    canvas_mine.drawRoundRect(rect2, 0, 0, paint);
                }

                if (valueList.containsKey(0)) {
                    Paint labelPaint = createBoldTextPaint();
                    Rect r = new Rect();
                    labelPaint.getTextBounds(Objects.requireNonNull(valueList.get(0)), 0, Objects.requireNonNull(valueList.get(0)).length(), r);
                    // Right-aligned with a 20 dp inset from the right edge.
                    x = (int) (imageWithText.getWidth() - r.width() - StringUtils.dpToPx(context, 20));
                    canvas_mine.drawText(Objects.requireNonNull(valueList.get(0)), x, textY, labelPaint);
                    if (!valueList.containsKey(1)) {
                        textY += (labelPaint.descent() - labelPaint.ascent());
                    }
                }

                if (valueList.containsKey(1)) {
                    Paint labelPaint = createBoldTextPaint();
                    Rect r = new Rect();
                    labelPaint.getTextBounds(Objects.requireNonNull(valueList.get(1)), 0, Objects.requireNonNull(valueList.get(1)).length(), r);
                    x = (int) (imageWithText.getWidth() - r.width() - StringUtils.dpToPx(context, 20));
                    // The price is drawn 10 dp from the left edge.
                    x = (int) StringUtils.dpToPx(context, 10);
                    canvas_mine.drawText(Objects.requireNonNull(valueList.get(1)), x, textY, labelPaint);
                    if (valueList.containsKey(0)) {
                        textY += (labelPaint.descent() - labelPaint.ascent());
                    }
                }

                if (valueList.containsKey(2)) {
                    Paint labelPaint = createTextPaint();
                    Rect r = new Rect();
                    labelPaint.getTextBounds(Objects.requireNonNull(valueList.get(2)), 0, Objects.requireNonNull(valueList.get(2)).length(), r);
                    // Tags and notes are also right-aligned, 20 dp from the right edge.
                    x = (int) (imageWithText.getWidth() - r.width() - StringUtils.dpToPx(context, 20));
                    canvas_mine.drawText(Objects.requireNonNull(valueList.get(2)), x, textY, labelPaint);
                    textY += (labelPaint.descent() - labelPaint.ascent());
                }

                if (valueList.containsKey(3)) {
                    Paint labelPaint = createTextPaint();
                    Rect r = new Rect();
                    labelPaint.getTextBounds(Objects.requireNonNull(valueList.get(3)), 0, Objects.requireNonNull(valueList.get(3)).length(), r);
                    x = (int) (imageWithText.getWidth() - r.width() - StringUtils.dpToPx(context, 20));
                    canvas_mine.drawText(Objects.requireNonNull(valueList.get(3)), x, textY, labelPaint);
                    textY += (labelPaint.descent() - labelPaint.ascent());
                }
                break;
            case 1:
                // bottom band, labels on the left, price on the right
                if (valueList.containsKey(1)) {
                    // Title and price share a line, so the price line is not counted. {0, 1},
                    // already collapsed to 1, drops to 0 and textY becomes the image height.
                    noOfLines = noOfLines - 1;
                }
                // For a 1000 px image with a text height of 30, title and tags give 2 lines, so
                // textY = 1000 - 60 = 940 and the band starts at 940 - 30 - 20 = 890.
                textY = imageWithText.getHeight() - rect.height() * noOfLines;
                if (valueList.containsKey(0)
                        || valueList.containsKey(1)
                        || valueList.containsKey(2)
                        || valueList.containsKey(3)) {
                    Paint paint = createOverlayPaint();
                    // The band runs from one text height plus 20 px above the first baseline down
                    // to the bottom edge.
                    RectF rect2 = new RectF(0, textY - rect.height() - 20, imageWithText.getWidth(), imageWithText.getHeight());
                    canvas_mine.drawRoundRect(rect2, 0, 0, paint);
                }

                if (valueList.containsKey(0)) {
                    textPaint.setTextSize(getTextSize(false));
                    Rect r = new Rect();
                    textPaint.getTextBounds(Objects.requireNonNull(valueList.get(0)), 0, Objects.requireNonNull(valueList.get(0)).length(), r);
                    x = 20;
                    // The title line is raised 10 px. With {0, 1} on a 1000 px image, its baseline
                    // is at 990 inside a band from 950 to 1000.
                    canvas_mine.drawText(Objects.requireNonNull(valueList.get(0)), x, textY - 10, textPaint);
                    if (!valueList.containsKey(1)) {
                        textY += (textPaint.descent() - textPaint.ascent());
                    }
                }

                if (valueList.containsKey(1)) {
                    textPaint.setTextSize(getTextSize(false));
                    Rect r = new Rect();
                    textPaint.getTextBounds(Objects.requireNonNull(valueList.get(1)), 0, Objects.requireNonNull(valueList.get(1)).length(), r);
                    x = (int) (imageWithText.getWidth() - r.width() - StringUtils.dpToPx(context, 15));
                    canvas_mine.drawText(Objects.requireNonNull(valueList.get(1)), x, textY - 10, textPaint);
                    if (valueList.containsKey(0)) {
                        textY += (textPaint.descent() - textPaint.ascent());
                    }
                }

                if (valueList.containsKey(2)) {
                    textPaint.setTextSize(getTextSize(true));
                    textPaint.setTypeface(Typeface.DEFAULT);
                    Rect r = new Rect();
                    textPaint.getTextBounds(Objects.requireNonNull(valueList.get(2)), 0, Objects.requireNonNull(valueList.get(2)).length(), r);
                    x = 20;
                    // Tags and notes are drawn at textY without the 10 px lift used for the title
                    // and price line.
                    canvas_mine.drawText(Objects.requireNonNull(valueList.get(2)), x, textY, textPaint);
                    textY += (textPaint.descent() - textPaint.ascent());
                }

                if (valueList.containsKey(3)) {
                    textPaint.setTextSize(getTextSize(true));
                    textPaint.setTypeface(Typeface.DEFAULT);
                    Rect r = new Rect();
                    textPaint.getTextBounds(Objects.requireNonNull(valueList.get(3)), 0, Objects.requireNonNull(valueList.get(3)).length(), r);
                    x = 20;
                    canvas_mine.drawText(Objects.requireNonNull(valueList.get(3)), x, textY, textPaint);
                    textY += (textPaint.descent() - textPaint.ascent());
                }
                break;
            case 4:
                // bottom band, labels on the right, price on the left
                if (valueList.containsKey(1)) {
                    // Same line count as case 1, and the same mirrored alignment as case 3.
                    noOfLines = noOfLines - 1;
                }
                textY = imageWithText.getHeight() - rect.height() * noOfLines;
                if (valueList.containsKey(0)
                        || valueList.containsKey(1)
                        || valueList.containsKey(2)
                        || valueList.containsKey(3)) {
                    Paint paint = createOverlayPaint();
                    // The band reaches 30 px above the text height here, compared with 20 in case
                    // 1.
                    RectF rect2 = new RectF(0, textY - rect.height() - 30, imageWithText.getWidth(), imageWithText.getHeight());
                    canvas_mine.drawRoundRect(rect2, 0, 0, paint);
                }

                if (valueList.containsKey(0)) {
                    Paint labelPaint = createBoldTextPaint();
                    Rect r = new Rect();
                    labelPaint.getTextBounds(Objects.requireNonNull(valueList.get(0)), 0, Objects.requireNonNull(valueList.get(0)).length(), r);
                    x = (int) (imageWithText.getWidth() - r.width() - StringUtils.dpToPx(context, 20));
                    canvas_mine.drawText(Objects.requireNonNull(valueList.get(0)), x, textY - 10, labelPaint);
                    if (!valueList.containsKey(1)) {
                        textY += (labelPaint.descent() - labelPaint.ascent());
                    }
                }

                if (valueList.containsKey(1)) {
                    Paint labelPaint = createBoldTextPaint();
                    Rect r = new Rect();
                    labelPaint.getTextBounds(Objects.requireNonNull(valueList.get(1)), 0, Objects.requireNonNull(valueList.get(1)).length(), r);
                    x = (int) (imageWithText.getWidth() - r.width() - StringUtils.dpToPx(context, 20));
                    // The price is drawn 10 dp from the left edge, opposite the right-aligned
                    // labels.
                    x = (int) StringUtils.dpToPx(context, 10);
                    canvas_mine.drawText(Objects.requireNonNull(valueList.get(1)), x, textY - 10, labelPaint);
                    if (valueList.containsKey(0)) {
                        textY += (labelPaint.descent() - labelPaint.ascent());
                    }
                }

                if (valueList.containsKey(2)) {
                    Paint labelPaint = createTextPaint();
                    Rect r = new Rect();
                    labelPaint.getTextBounds(Objects.requireNonNull(valueList.get(2)), 0, Objects.requireNonNull(valueList.get(2)).length(), r);
                    x = (int) (imageWithText.getWidth() - r.width() - StringUtils.dpToPx(context, 20));
                    canvas_mine.drawText(Objects.requireNonNull(valueList.get(2)), x, textY, labelPaint);
                    textY += (labelPaint.descent() - labelPaint.ascent());
                }

                if (valueList.containsKey(3)) {
                    Paint labelPaint = createTextPaint();
                    Rect r = new Rect();
                    labelPaint.getTextBounds(Objects.requireNonNull(valueList.get(3)), 0, Objects.requireNonNull(valueList.get(3)).length(), r);
                    x = (int) (imageWithText.getWidth() - r.width() - StringUtils.dpToPx(context, 20));
                    canvas_mine.drawText(Objects.requireNonNull(valueList.get(3)), x, textY, labelPaint);
                    textY += (labelPaint.descent() - labelPaint.ascent());
                }
                break;
        }

        // The logo position uses key_logo_size plus a quarter of it as margin. It is drawn at
        // whatever size the prepared logo bitmap has.
        if (PrefsStore.getBoolean2("key_show_logo", false)) {
            int position = PrefsStore.getInt2("key_logo_draw_pos", 1);
            int height = (int) PrefsStore.getInt2("key_logo_size", 80);
            int posX = 0, posY = 0;


            // 1 bottom-left, 2 top-left, 3 top-right, 4 bottom-right; any other value puts it at
            // 0,0. With size 80 on a 1000 px tall image, position 1 gives y = 1000 + 10 - 80 - 20
            // = 910.
            switch (position) {
                case 1:
                    posX = 20;
                    posY = imageWithText.getHeight() + 10 - height - (height / 4);
                    break;
                case 2:
                    posX = 20;
                    posY = 20;
                    break;
                case 3:
                    posX = imageWithText.getWidth() - height - (height / 4);
                    posY = 20;
                    break;
                case 4:
                    posX = imageWithText.getWidth() - height - (height / 4);
                    posY = imageWithText.getHeight() + 10 - height - (height / 4);
                    break;
            }

            // The logo is downloaded only while logoBitmap is null, so one share downloads it at
            // most once if it succeeds. It is cropped round when key_logo_style is "Circle", which
            // is also the default.
            if (!StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_org_photo")) && logoBitmap == null) {
                logoBitmap = AppUtils.downloadBitmap(PrefsStore.getStringOrEmpty("key_org_photo"));
                if (logoBitmap != null) {
                    logoBitmap = AppUtils.makeCircleThumbnail(context, logoBitmap, PrefsStore.getString2("key_logo_style", "Circle").equalsIgnoreCase("Circle"));
                }
            }
            // If the download failed, the image is saved without a logo.
            if (logoBitmap != null) {
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                canvas_mine.drawBitmap(logoBitmap, posX, posY, paint);
            }
        }

        // Reset for each image, so a QR from an earlier design is never stamped on one that has
        // none.
        qrBitmap = null;
        // Uses the first stored image of type 41 for this design.
        if (qrEnabled && !JobCardApplication.database.getImagesForDesign(imageModel.getDesignId(), 41).isEmpty()) {
            qrBitmap = AppUtils.loadBitmapFromFile((JobCardApplication.database.getImagesForDesign(imageModel.getDesignId(), 41).get(0).getImageName()));
        }
        if (qrBitmap != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            Logger.logErrorTrace("qrBimap.getWidth() = " +qrBitmap.getWidth());
            Logger.logErrorTrace("qrBimap.getWidth() = " +imageWithText.getWidth());
            // A QR wider than 40% of the image is shrunk to 120 x 120 px. On a 1000 px wide image,
            // a 500 px QR exceeds the 400 px limit and is scaled.
            if (qrBitmap.getWidth() > imageWithText.getWidth()/2.5) {
                qrBitmap = scaleBitmap(qrBitmap, 120, 120);
            }
            // Bottom-right with a 4 dp inset. The QR width sets both the left and the top offsets.
            canvas_mine.drawBitmap(qrBitmap, Float.parseFloat(String.valueOf((imageWithText.getWidth() - (qrBitmap.getWidth() + AppUtils.dpToPx(4.0f,context)))))
                    ,Float.parseFloat(String.valueOf((imageWithText.getHeight() - (qrBitmap.getWidth() + AppUtils.dpToPx(4.0f,context))))),
                    paint);
        }

        // The timestamp keeps repeated renders of the same design from overwriting each other in
        // mode 2, where the folder is not cleared.
        String name = fileName + "_" + System.currentTimeMillis() + ".jpeg";
        File file = new File(dirName, name);
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(file);
            // Saved at JPEG quality 100, unlike the 90 used for downloads.
            imageWithText.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // The file is returned even if writing failed, because the errors above are only printed.
        return file;

    }


    /**
     * Scales through a matrix to the wanted size. For example, 500 x 500 to 120 x 120 uses a
     * factor of 0.24 on each axis.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Matrix m = new Matrix();
        m.postScale((float) wantedWidth / bitmap.getWidth(), (float) wantedHeight / bitmap.getHeight());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap source =  bitmap;
        Bitmap newBitmap = Bitmap.createBitmap(source, 0, 0, width, height, m, false);
        // The input bitmap is recycled, so callers must use only the returned bitmap afterwards.
        bitmap.recycle();
        return newBitmap;
    }

    /**
     * Fill paint for the text band, using the translucent colour resource bg_black_trsp.
     */
    private Paint createOverlayPaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);  // set anti alias so it smooths
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(ContextCompat.getColor(context, R.color.bg_black_trsp));
        paint.setStrokeWidth(6);
        return paint;
    }

    /**
     * Bold paint for the title and price in the key_color colour, default white, at the larger
     * text size.
     */
    private Paint createBoldTextPaint() {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(PrefsStore.getInt2("key_color", Color.WHITE));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        textPaint.setTextSize(getTextSize(false));
        return textPaint;
    }

    /**
     * Regular paint for tags and notes at the smaller text size, in the same colour as the bold
     * paint.
     */
    private Paint createTextPaint() {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(PrefsStore.getInt2("key_color", Color.WHITE));
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        textPaint.setTextSize(getTextSize(true));
        return textPaint;
    }

    /**
     * Starts from key_font_size (default 14), subtracts 4 for small text and 2 otherwise, then
     * converts dp to pixels. At density 2.0, 14 gives 24 px large and 20 px small.
     */
    private int getTextSize(boolean isSmall) {
        int textSize = PrefsStore.getInt2("key_font_size", 14);
        if (isSmall) {
            textSize = textSize - 4;
        } else {
            textSize = textSize - 2;
        }
        return (int)  TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, (int) textSize, context.getResources().getDisplayMetrics());
    }

    /**
     * Keys are fixed slots (0 title, 1 price, 2 tags, 3 notes), which renderDesign tests one by
     * one to place each line. Values get their labels here, except the title.
     */
    private HashMap<Integer, String> buildLabelMap(ImageModel imageModel) {
        HashMap<Integer, String> valueList = new HashMap<>();
        if (PrefsStore.getBoolean2("key_design_title", false)) {
            valueList.put(0, imageModel.getDesignName());
        }
        if (PrefsStore.getBoolean2("key_price", false)) {
            if (!StringUtils.isEmpty(imageModel.getPrice())) {
                valueList.put(1, "Price: " + imageModel.getPrice());
            }
        }
        if (PrefsStore.getBoolean2("key_tags", false)) {
            if (!StringUtils.isEmpty(imageModel.getTags())) {
                valueList.put(2, "Tags: " + imageModel.getTags());
            }
        }
        if (PrefsStore.getBoolean2("key_notes", false)) {
            if (!StringUtils.isEmpty(imageModel.getNotes())) {
                valueList.put(3, "Notes: " + imageModel.getNotes());
            }
        }
        return valueList;
    }

    /**
     * Downloads and decodes an image, returning null if the connection or decoding fails.
     */
    private Bitmap downloadBitmap(String imageUrl) {
        Bitmap bitmap = null;
        URL url = null;
        try {
            url = new URL(imageUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        HttpURLConnection urlConnection = null;
        try {
            // A malformed URL leaves url null, so requireNonNull throws a NullPointerException
            // that the IOException catch does not handle. It reaches doInBackground's catch and
            // the task ends with onCancel.
            urlConnection = (HttpURLConnection) Objects.requireNonNull(url).openConnection();
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            // Returns null for data BitmapFactory cannot decode, and saveBitmap then writes an
            // empty file.
            bitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnects whether or not the download succeeded.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return bitmap;
    }
}

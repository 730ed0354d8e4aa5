/*
 * Builds a shareable HTML catalogue of designs on a background thread and hands the finished
 * markup to a listener. The constructor stores its inputs, reads a saved layout position for
 * either the stock-report or the catalogue context, and starts ShareHtmlTask at once, so creating
 * the helper is what begins the work. Before the task runs, it reads the display toggles and shows
 * a horizontal progress dialog. In the background it loads one of three bundled HTML templates,
 * chosen by the layout position, and replaces the template's $$...$$ placeholders with company
 * details and generated per-design markup. On the main thread it dismisses the dialog, which is
 * held in an outer field, and reports either the HTML or a failure.
 */
package com.fentador.designCatalog;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import com.digi.StringUtils;
import com.fentador.JobCardApplication;
import com.fentador.logging.Logger;
import com.fentador.model.DesignModel;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DialogImageUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.utils.SdCardChecker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

public class DesignShareHelper {

    /**
     * Used to open the template assets, to build the progress dialog and to resolve remote image
     * URIs; onPostExecute does nothing at all when this is null.
     */
    private Context context;
    private DesignShareListener listener;
    private ProgressDialog progressDialog;

    /**
     * Designs are rendered in list order. With a null or empty list, the template is never loaded
     * and html stays null, so the listener receives onShareFailed.
     */
    private ArrayList<DesignModel> designs = new ArrayList<>();

    /**
     * Selects which preference key set ("stock_report" or "catelogue") supplies the layout
     * position and the display toggles; the task copies this value when it is constructed.
     */
    public boolean fromStockReport = false;

    /**
     * A value of 1 selects the grid template with tags and notes, 2 selects the grid without them,
     * and any other value selects the single-design-per-page template. It defaults to 0 when
     * nothing is saved.
     */
    private int viewPos = 0;

    public DesignShareHelper(Context context, ArrayList<DesignModel> designs, DesignShareListener listener, boolean fromStockReport) {
        this.context = context;
        this.designs = designs;
        this.listener = listener;
        this.fromStockReport = fromStockReport;
        if (fromStockReport)
            viewPos = PrefsStore.getInt2("key_share_design_stock_report_view_pos", 0);
        else
            viewPos = PrefsStore.getInt2("key_share_design_catelogue_view_pos", 0);
        // The task is executed from the constructor, so the listener must be ready to receive
        // callbacks before construction; each helper runs the task once.
        new ShareHtmlTask().execute();
    }


    /**
     * Strips "+" and spaces from the number and prefixes the country-code digits from AppUtils.
     * For example, "98 765 43210" becomes the code followed by "9876543210". An empty or null
     * number yields "" with no prefix.
     */
    private String buildWhatsappNumber(String mobileNo) {
        String countryCode = AppUtils.getCountryCodeDigits();
        String number = StringUtils.isEmpty(mobileNo) ? "" : countryCode
                + mobileNo.replace("+", "").replace(" ", "");
        return number;
    }

    private String fillCompanyPlaceholders(String html) {
        String companyLogo = PrefsStore.getStringOrEmpty("key_org_photo");
        return html.replace("$$COMPANY_LOGO$$",
                        StringUtils.isEmpty(companyLogo)
                                ? "file:///android_asset/htmlres/single_image_profile_placeholder.png"
                                : companyLogo.contains("http")
                                ? Objects.requireNonNull(DialogImageUtils.INSTANCE.resolveImageUri(context, companyLogo))
                                : Uri.fromFile(new File(companyLogo)).toString())
                .replace("$$COMPANY_NAME$$", PrefsStore.getString2("organization_name", ""))
                .replace("$$COMPANY_ADDRESS$$", PrefsStore.getString2("organization_name", ""))
                .replace("$$COMPANY_MOBILE$$", PrefsStore.getString2("key_mobile", ""))
                .replace("$$COMPANY_WHATSAPP_MOBILE$$", buildWhatsappNumber(PrefsStore.getString2("key_mobile", "")))
                .replace("$$CREATED_BY$$", JobCardApplication.database.getUserName(AppUtils.getUserId()));
    }

    /**
     * Emits one <td> per size, holding the bold size name, then ": rate" only when showRate is set
     * and the rate is above zero. A ", " separator follows every size except the last. Each list
     * element is cast to SizeModel. A null design or an empty size list returns "".
     */
    private String buildSizeCells(DesignModel design, boolean showRate) {
        StringBuilder sb = new StringBuilder();
        if (design == null || AppUtils.isCollectionEmpty(design.getSizeDataList())) {
            return sb.toString();
        }
        for (int i = 0; i < design.getSizeDataList().size(); i++) {
            if (showRate) {
                double rate = ((SizeModel) design.getSizeDataList().get(i)).getSizeRate();
                String rateStr = rate > 0 ? ": " + AppUtils.formatDecimalTwo(rate) : "";
                sb.append("<td> <strong>" + ((SizeModel) design.getSizeDataList().get(i)).getSizeName() + "</strong>");
                sb.append(rateStr);
                if (i < design.getSizeDataList().size() - 1)
                    sb.append(", ");
                sb.append("</td>");
            } else {
                sb.append("<td> <strong>" + ((SizeModel) design.getSizeDataList().get(i)).getSizeName() + "</strong>");
                if (i < design.getSizeDataList().size() - 1)
                    sb.append(", ");
                sb.append("</td>");
            }
        }
        return sb.toString();
    }

    /**
     * onPreExecute runs on the main thread before doInBackground, so the toggle fields below are
     * already set when the HTML is built; results come back through onPostExecute.
     */
    class ShareHtmlTask extends AsyncTask<Void, Integer, String> {
        /**
         * totalCount is set to designs.size() and is the divisor for the per-design progress in
         * buildDesignCards; progressCount advances once per design there.
         */
        int totalCount = 0;
        int progressCount = 0;
        String html = null;
        String templateName;

        boolean showTags, showNotes, showDesignName, showRate, showSize;
        /**
         * A snapshot of the outer flag, taken when the task is constructed.
         */
        boolean fromStockReport = DesignShareHelper.this.fromStockReport;
        boolean hasTagsOrNotes = false;

        /**
         * Every toggle defaults to false when its preference is absent. hasTagsOrNotes is derived
         * here so that later template branches need only one flag.
         */
        private void loadSettings() {
            Logger.logErrorTrace("isFromStockReport = " + fromStockReport);
            if (fromStockReport) {
                showTags = PrefsStore.getBoolean2("key_share_design_stock_report_tags", false);
                showNotes = PrefsStore.getBoolean2("key_share_design_stock_report_notes", false);
                showDesignName = PrefsStore.getBoolean2("key_share_design_stock_report_name", false);
                showRate = PrefsStore.getBoolean2("key_share_design_stock_report_rate", false);
                showSize = PrefsStore.getBoolean2("key_share_design_stock_report_size", false);
            } else {
                showTags = PrefsStore.getBoolean2("key_share_design_catelogue_tags", false);
                showNotes = PrefsStore.getBoolean2("key_share_design_catelogue_notes", false);
                showDesignName = PrefsStore.getBoolean2("key_share_design_catelogue_name", false);
                showRate = PrefsStore.getBoolean2("key_share_design_catelogue_rate", false);
                showSize = PrefsStore.getBoolean2("key_share_design_catelogue_size", false);
            }
            hasTagsOrNotes = showTags || showNotes;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Publishes a small initial value so the dialog shows movement before the template
                // is read.
                publishProgress(2);
                if (DesignShareHelper.this.designs != null && DesignShareHelper.this.designs.size() > 0) {
                    totalCount = designs.size();
                    SdCardChecker sdCardChecker = new SdCardChecker();
                    File folder = null;
                    if (sdCardChecker.isAvailable()) {
                        folder = new File(Environment.getExternalStorageDirectory() + "/Fentador/Share");
                    }

                    // Maps the layout position to a bundled asset under htmlres/. The three
                    // templates expect different MAIN_DATA markup, which is produced by
                    // buildDesignCards or buildDesignRows below.
                    if (viewPos == 2) {
                        templateName = "htmlres/Design_Without_Tags_Notes.html";
                    } else if (viewPos == 1) {
                        templateName = "htmlres/Design_With_Tags_Notes.html";
                    } else {
                        templateName = "htmlres/DesignSingle.html";
                    }

                    try {
                        InputStream is = DesignShareHelper.this.context.getAssets().open(templateName);
                        int size = is.available();
                        byte[] buffer = new byte[size];
                        is.read(buffer);
                        is.close();
                        html = new String(buffer);
                        // For the grid layouts, includeTags is forced true when viewPos is 1, so
                        // that layout always takes the six-per-group branch of buildDesignCards.
                        // viewPos 2 always gets three per group, whatever the toggles are.
                        if (viewPos == 2 || viewPos == 1) {
                            boolean includeTags = hasTagsOrNotes || viewPos == 1;
                            html = fillTemplate(designs, html, includeTags);
                        } else {
                            html = applyMainData(designs, html, hasTagsOrNotes);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    publishProgress(100);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            publishProgress(100);
            return html;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loadSettings();
                progressDialog = new ProgressDialog(DesignShareHelper.this.context);
                progressDialog.setCancelable(false);
                progressDialog.setTitle("Downloading...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Company placeholders are filled first and the design rows inserted afterwards, so
         * placeholder-like text inside design data is left as it is.
         */
        private String applyMainData(ArrayList<DesignModel> designs, String htmlString, boolean isTagsOrNotes) {
            htmlString = fillCompanyPlaceholders(htmlString).replace("$$MAIN_DATA$$", buildDesignRows(designs, isTagsOrNotes));
            return htmlString;
        }

        private String buildDesignRows(ArrayList<DesignModel> designs, boolean isTagsOrNotes) {
            // A single progress value, progressCount over 8 as a percentage, is published before
            // the loop; on the first call this is 0.
            publishProgress((int) (((progressCount++ / 8f) * 100)));

            StringBuilder stringBuilder = new StringBuilder();

            for (int i = 0; i < designs.size(); i++) {
                String size = this.showSize ? buildSizeCells(designs.get(i), this.showRate) : "";
                String rate = "";
                // The sale price is shown only when it is not ".", not empty and parses to a
                // number above zero; otherwise "-" is shown. For example, "150" stays "150", while
                // "0" and "." become "-".
                if (!designs.get(i).getSalePrice().equalsIgnoreCase(".") && !StringUtils.isEmpty(designs.get(i).getSalePrice()) && Double.parseDouble(designs.get(i).getSalePrice()) > 0) {
                    rate = designs.get(i).getSalePrice();
                } else {
                    rate = "-";
                }
                stringBuilder.append("<div class=A4-size> <div>  <div class=mt-5 table><div class=box> <img src=" + " ").append(StringUtils.isEmpty(designs.get(i).getImgUrl()) ? "file:///android_asset/htmlres/single_design_placeholder.png" : designs.get(i).getImgUrl().contains("http") ?  DialogImageUtils.INSTANCE.resolveImageUri(context, designs.get(i).getImgUrl()) : Uri.fromFile(new File(designs.get(i).getImgUrl())).toString())
                        .append(" " + (StringUtils.isEmpty(designs.get(i).getImgUrl()) ? " class=Blankstate>" : " class=img1>"))
                        .append("<h4>" + (this.showDesignName ? designs.get(i).getDesignNumber() : "") + "</h4>")
                        .append("<p>" + (showRate ? "<strong>Rate: </strong>" : "") + (showRate ? rate : "") + (showSize ? "</br><tr class=Size mt-5><strong>Size: </strong>" : "") + (showSize ? (StringUtils.isEmpty(size) ? "-" : size) : "") + " </tr>");
                // Tags and notes are appended only when at least one of them is enabled; an
                // enabled field with empty text shows "-".
                if (isTagsOrNotes) {
                    stringBuilder.append((showTags ? "</br><strong>Tags: </strong>" : "") + (showTags ? (StringUtils.isEmpty(designs.get(i).getDesignTag()) ? "-" : designs.get(i).getDesignTag()) : "")
                            + (showNotes ? "</br><strong>Notes: </strong>" : "") + (showNotes ? (StringUtils.isEmpty(designs.get(i).getDescription()) ? "-" : designs.get(i).getDescription()) : "")
                            + " </p>");
                }

                stringBuilder.append("</div> </div> </div> </div> </div>");
            }
            return stringBuilder.toString();
        }

        /**
         * Uses the SVG logo placeholder instead of the PNG. MAIN_DATA is replaced before
         * CREATED_BY, so any $$CREATED_BY$$ text inside design data is also substituted.
         */
        private String fillTemplate(ArrayList<DesignModel> designs, String htmlString, boolean isTagsOrNotes) {
            String companyLogo = PrefsStore.getStringOrEmpty("key_org_photo");
            Logger.logErrorTrace("companyLogo = " + companyLogo);
            htmlString = htmlString.replace("$$COMPANY_LOGO$$", StringUtils.isEmpty(companyLogo) ? "file:///android_asset/htmlres/org_placeholder.svg" : companyLogo.contains("http") ? Objects.requireNonNull(DialogImageUtils.INSTANCE.resolveImageUri(context, companyLogo)) : Uri.fromFile(new File(companyLogo)).toString())
                    .replace("$$COMPANY_NAME$$", PrefsStore.getString2("organization_name", ""))
                    .replace("$$COMPANY_ADDRESS$$", PrefsStore.getString2("organization_name", ""))
                    .replace("$$COMPANY_MOBILE$$", PrefsStore.getString2("key_mobile", ""))
                    .replace("$$COMPANY_WHATSAPP_MOBILE$$", buildWhatsappNumber(PrefsStore.getString2("key_mobile", "")))
                    .replace("$$MAIN_DATA$$", buildDesignCards(designs, isTagsOrNotes))
                    .replace("$$CREATED_BY$$", JobCardApplication.database.getUserName(AppUtils.getUserId()));
            return htmlString;
        }

        private String buildDesignCards(ArrayList<DesignModel> designs, boolean isTagsOrNotes) {
            StringBuilder stringBuilder = new StringBuilder();

            // Groups designs six at a time: each group opens a pair of divs, and every group after
            // the first closes the previous pair. For example, i=0 opens the first group, and i=6
            // closes it and opens the second.
            if (isTagsOrNotes && viewPos == 1) {
                for (int i = 0; i < designs.size(); i++) {
                    // Progress is the fraction of designs already processed. For example, with 10
                    // designs the fifth iteration publishes (4/10)*100 = 40.
                    publishProgress((int) ((((float) progressCount++ / totalCount) * 100)));
                    if (i % 6 == 0) {
                        if (i > 0) {
                            stringBuilder.append("</div>");
                            stringBuilder.append("</div>");
                        }
                        stringBuilder.append("<div>");
                        stringBuilder.append("<div class=mt-5>");
                    }

                    // Cards in this branch show rate, size, tags and notes in one paragraph, each
                    // controlled by its own toggle.
                    String size = this.showSize ? buildSizeCells(designs.get(i), this.showRate) : "";
                    String rate = "";
                    if (!designs.get(i).getSalePrice().equalsIgnoreCase(".") && !StringUtils.isEmpty(designs.get(i).getSalePrice()) && Double.parseDouble(designs.get(i).getSalePrice()) > 0) {
                        rate = designs.get(i).getSalePrice();
                    } else {
                        rate = "-";
                    }
                    stringBuilder.append("<div class=box> <img src=" + " ").append(StringUtils.isEmpty(designs.get(i).getImgUrl()) ? "file:///android_asset/htmlres/design_placeholder.svg" : designs.get(i).getImgUrl().contains("http") ? DialogImageUtils.INSTANCE.resolveImageUri(context, designs.get(i).getImgUrl()) : Uri.fromFile(new File(designs.get(i).getImgUrl())).toString())
                            .append(" " + (StringUtils.isEmpty(designs.get(i).getImgUrl()) ? " class=black_stat>" : " class=img>"))
                            .append("<h4>" + (this.showDesignName ? designs.get(i).getDesignNumber() : "") + "</h4>")
                            .append("<p>" + (showRate ? "<strong>Rate: </strong>" : "") + (showRate ? rate : "") + (showSize ? "</br><strong>Size: </strong>" : "") + (showSize ? (StringUtils.isEmpty(size) ? "-" : size) : "")
                                    + (showTags ? "</br></br><strong>Tags: </strong>" : "") + (showTags ? (StringUtils.isEmpty(designs.get(i).getDesignTag()) ? "-" : designs.get(i).getDesignTag()) : "")
                                    + (showNotes ? "</br><strong>Notes: </strong>" : "") + (showNotes ? (StringUtils.isEmpty(designs.get(i).getDescription()) ? "-" : designs.get(i).getDescription()) : "")
                                    + " </p>")
                            .append("</div>");
                }
            } else {
                // Groups designs three at a time, each row in a single mt-5 div; the previous row
                // is closed when a new one starts at i=3, 6 and so on.
                for (int i = 0; i < designs.size(); i++) {
                    publishProgress((int) ((((float) progressCount++ / totalCount) * 100)));
                    if (i % 3 == 0) {
                        if (i > 0)
                            stringBuilder.append("</div>");
                        stringBuilder.append("<div class=mt-5>");
                    }

                    String size = this.showSize ? buildSizeCells(designs.get(i), this.showRate) : "";
                    String rate = "";
                    if (!designs.get(i).getSalePrice().equalsIgnoreCase(".") && !StringUtils.isEmpty(designs.get(i).getSalePrice()) && Double.parseDouble(designs.get(i).getSalePrice()) > 0) {
                        rate = designs.get(i).getSalePrice();
                    } else {
                        rate = "-";
                    }
                    stringBuilder.append("<div class=box> <img src=" + " ").append(StringUtils.isEmpty(designs.get(i).getImgUrl()) ? "file:///android_asset/htmlres/design_placeholder.svg" : designs.get(i).getImgUrl().contains("http") ? DialogImageUtils.INSTANCE.resolveImageUri(context, designs.get(i).getImgUrl()) : Uri.fromFile(new File(designs.get(i).getImgUrl())).toString())
                            .append(" " + (StringUtils.isEmpty(designs.get(i).getImgUrl()) ? " class=black_stat>" : " class=img>"))
                            .append("<h4>" + (this.showDesignName ? designs.get(i).getDesignNumber() : "") + "</h4>")
                            .append(" <p>" + (showRate ? "<strong>Rate: </strong>" : "") + (showRate ? rate : "") + "</p>")
                            .append("</br>")
                            .append("<p class=size>" + (showSize ? "<strong>Size: </strong>" : "") + (showSize ? (StringUtils.isEmpty(size) ? "-" : "<tr class=Size> " + size + "</tr>") : "")
                                    + " </p>")
                            .append("</div>");
                }
            }
            return stringBuilder.toString();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Called on the main thread. It assumes the dialog was created in onPreExecute.
            progressDialog.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String html) {
            // When context is null, the result is dropped: the dialog is not dismissed and neither
            // callback fires.
            if (DesignShareHelper.this.context != null) {
                try {
                    if (html != null) {
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        listener.onShareReady(html);
                    } else {
                        // Failure is reported 200 ms later through a Handler on the current (main)
                        // looper, which dismisses the dialog and then calls onShareFailed.
                        new Handler().postDelayed(() -> {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            listener.onShareFailed();
                        }, 200);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception thrown from onShareReady also lands here, so a listener that
                    // already received the HTML can then get onShareFailed as well.
                    new Handler().postDelayed(() -> {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        listener.onShareFailed();
                    }, 200);
                }
            }
            super.onPostExecute(html);
        }
    }
}

/*
 * Shows a paged, filterable list of per-design stock from the server and lets the user select
 * designs to export or share them. A full reload runs in two steps: loadOverallStock fetches the
 * overall quantity for the header, and its callback then calls loadDesignStockPage for the first
 * page. onLoadMoreRequested appends further pages using the page token and datetime kept in
 * lastResponse. Every request body comes from buildDesignWiseRequest, which reads the filter
 * fields from the filter screen result, the search text, the office selection and the set-wise
 * switch. Selection lives in selectedDesigns and in the check flag of each row model, and share,
 * export and order-link dialogs re-enter this class through its listener methods.
 */
package com.fentador.report.designwisestockreport;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
import com.fentador.R;
import com.fentador.VideoActivity;
import com.fentador.adapter.MultiSpinner;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.AddOrderShareRequest;
import com.fentador.api.request.DesignWiseStockReportRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.designCatalog.CustomerAgentSelectionAcitivty;
import com.fentador.designCatalog.ImagePickListener;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.designCatalog.DesignShareHelper;
import com.fentador.designCatalog.DesignShareListener;
import com.fentador.designCatalog.DesignShareManager;
import com.fentador.designCatalog.ShareDesignDialog;
import com.fentador.designCatalog.ShareDesignSalesListDialog;
import com.fentador.designCatalog.ShareDesignWiseSalesFragment;
import com.fentador.designwiseproductionreport.JobtypeWiseDetailReportActivity;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.kotlinUtilsExtension.UiExtensionsKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.DesignModel;
import com.fentador.model.DesignStockModel;
import com.fentador.model.ImageModel;
import com.fentador.model.OfficeModel;
import com.fentador.model.SizeModel;
import com.fentador.model.TagModel;
import com.fentador.organization.OfficeSelectionDialog;
import com.fentador.organization.ResultListener;
import com.fentador.search.SearchBox;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.FileDownloader;
import com.fentador.utils.PrefsStore;
import com.fentador.view.EnhancedSwitch;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the many dialogs, the adapter's load-more and the search box it opens,
 * so most public methods here are callbacks re-entered from those objects rather than called
 * within this class.
 */
public class DesignWiseStockReportListActivity extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener, ShareDesignDialog.ResultListener, OnDismissListener, BaseQuickAdapter.RequestLoadMoreListener, ImagePickListener, JobslipActionListener, ShareDesignWiseSalesFragment.DesignSalesCallback, DesignWiseStockShareDialog.OnShareListener, ShareDesignSalesListDialog.ImagesListener, ResultListener, DesignViewShareDialog.OnShareListener, DesignShareListener, ShareDesignSalesListDialog.ShareImagesListener {
	/**
	 * Blocking progress dialog last created by showProgress; showProgress(false) dismisses this
	 * instance.
	 */
	private Dialog progressDialog;
	/** Whether the blocking progress dialog should be up (the last showProgress call); restoreProgress shows it again. */
	private boolean progressShown;
	/**
	 * Created on the first successful page load and reused afterwards; null until then, which
	 * several methods check before touching rows.
	 */
	DesignStockReportAdapter designAdapter;
	/**
	 * Response of the most recent list page; its page info decides whether load-more continues and
	 * supplies the next page token and datetime.
	 */
	private BaseResponse lastResponse;
	/**
	 * True while a list page request is in flight, so onLoadMoreRequested does not start a second
	 * one.
	 */
	private boolean isLoading;
	/**
	 * Font spans built once in initViews from assets and used for the label and value of the
	 * overall stock header.
	 */
	private TypefaceSpan boldSpan;
	private TypefaceSpan regularSpan;

	@BindView(2131296966)
	SwipeRefreshLayout mSwipeRefreshLayout;
	@BindView(2131297086)
	ProgressBar progress;
	@BindView(2131296972)
	RecyclerView mRecyclerView;
	@BindView(2131296634)
	TextView btn_share;
	@BindView(2131296637)
	Button btn_save;
	@BindView(2131296632)
	Button btn_share_design;
	@BindView(2131296633)
	TextView btn_web;
	@BindView(2131296417)
	LinearLayout lnr_btm;
	@BindView(2131296401)
	LinearLayout lnr_switch_set_wise;
	@BindView(2131296481)
	RelativeLayout lnrMain;
	@BindView(R.id.lnrShare)
	LinearLayout lnrShare;
	@BindView(R.id.lnr_dashboard_add)
	LinearLayout lnrBtnAdd;
	@BindView(R.id.edtOverallTotalRight)
	EditText edtOverallTotal;
	@BindView(R.id.tiloveralTotal)
	TextInputLayout inputOverallTotal;
	@BindView(R.id.edtOverallAmountRight)
	EditText edtOverallAmount;
	@BindView(R.id.edtOffice)
	EditText edtOffice;
	@BindView(R.id.tiloffice)
	TextInputLayout tiloffice;
	@BindView(R.id.tiloveralAmount)
	TextInputLayout inputOverallAmount;
	@BindView(R.id.imgDivider)
	AppCompatImageView imgDivider;
	@BindView(R.id.txtOverallStock)
	TextView txtOverallStock;
	@BindView(R.id.imgStockLine)
	AppCompatImageView imgStockLine;
	@BindView(R.id.lnrOverallStock)
	CardView lnrOverallStock;
	@BindView(R.id.btnMore)
	TextView btn_more;
	@BindView(R.id.lnrShareOrderByQrCard)
	CardView cardShareOrderByQr;
	@BindView(R.id.lnrShareVideoCard)
	CardView cardSharePdf;
	@BindView(R.id.lnrShareStockReportCard)
	CardView cardShareStockReport;
	@BindView(R.id.fab_get_order_by_Qr)
	FloatingActionButton fabShareOrderByQr;
	@BindView(R.id.fab_share_pdf)
	FloatingActionButton fabShareStockReport;
	@BindView(R.id.rel_office_list)
	RelativeLayout relOfficeFilter;
	@BindView(R.id.lnr_floating_graph)
	LinearLayout lnrFloatShare;
	@BindView(R.id.imgDownArrow)
	LinearLayout imgDownArrow;
	@BindView(R.id.txtError)
	TextView txtError;
	@BindView(R.id.lnrOfficeList)
	LinearLayout lnrOfficeList;
	@BindView(R.id.rvOfficeList)
	MultiSpinner rvOfficeList;
	@BindView(R.id.switch_set_wise)
	EnhancedSwitch switch_set_wise;

	@BindView(R.id.lnrOurDesignIn)
	LinearLayout lnrSharePdf;

	@BindView(R.id.lnrOurDetailTitleQr)
	LinearLayout lnrShareOrderByQr;

	@BindView(R.id.lnrShareStockReportTitle)
	LinearLayout lnrShareVideo;

	@BindView(R.id.txtScrollToTop)
	AppCompatTextView txtScrollToTop;

	LinearLayout lnr_search;
	SearchBox searchbox;

	/**
	 * Last text accepted from the search box; onSearchTextChanged compares new text against it,
	 * ignoring case, to skip repeated callbacks.
	 */
	private String searchText = "";
	private String selectedDesignNumber = "";
	/**
	 * Debounces search; scheduleSearch replaces it with a new Timer each time because a cancelled
	 * Timer cannot accept new tasks.
	 */
	private Timer searchTimer = new Timer();
	/**
	 * Sort choice, 1 or 2 from the sort menu; buildDesignWiseRequest reloads it from preferences
	 * on every request, so the stored preference is what counts.
	 */
	private int sortOrder = 1;
	/**
	 * 0/1 flags saying whether the greater-than and less-than stock bounds from the filter screen
	 * are active.
	 */
	private int isGreaterThan = 0, isLessThan = 0;
	private double lessThanValue = 0, greaterThanValue = 0;
	private String tagIds = "";
	private String startDate = "", endDate = "";
	private ArrayList<TagModel> tagList = new ArrayList<>();
	/**
	 * isExcelDownload decides in onActionResult whether a finished download is shared as Excel or
	 * as PDF; the stock sheet flow sets it and every result clears it.
	 */
	private Boolean isShareMode = false , isUnspecific = false ,  isChecked = false  , isPrintMode =false , isOrderShareMode = false , isExcelDownload = false  ;
	private double minPrice = 0  , maxPrice = 0  ;
	private int selectedCount = 0;
	/**
	 * Designs the user has checked, kept across page loads; updateSelection adds and removes
	 * entries and syncSelectedDesigns puts these instances back onto fresh rows.
	 */
	ArrayList<DesignStockModel> selectedDesigns = new ArrayList<>();
	/**
	 * Separator placed by buildDesignIds between ids and trimmed from the end of its result.
	 */
	String idSeparator = ",";
	/**
	 * overallQuantity comes from the overall stock call and overallAmount from the amount call;
	 * loadDesignAmount shows both in the totals fields.
	 */
	double overallQuantity = 0, overallAmount = 0;
	private boolean isSelectMode = false , isAllSelected = false , isColorMode = false , isHeadOffice= false;
	/**
	 * Backing list given to the adapter when it is created; after an appended page it is repointed
	 * at the adapter's data so its size reflects every row.
	 */
	private List<DesignStockModel> designStockList;
	/**
	 * Snapshot of selectedDesigns taken when the order-link flow starts; buildOrderShareRequest
	 * reads the checked ids from it later, after the dialogs and the customer screen have
	 * returned.
	 */
	private ArrayList<DesignStockModel> designCopy;
	/**
	 * Comma list of office ids from the office dialog; branch reports send it, while head office
	 * reports send parentOrgId instead.
	 */
	private String organizationIds = "";
	private ArrayList<OfficeModel> officeList = new ArrayList<>();
	private ArrayList<String> selectedOfficeIds = new ArrayList<>();
	private String[] officeNames;
	/**
	 * sizeIds and colorIds are rebuilt from the filter result, sent with each request and also
	 * decide which sizes and colors are rendered bold.
	 */
	private String sizeIds = "", colorIds = "", parentOrgId = "";
	private ArrayList<SizeModel> sizeList = new ArrayList<>();
	private ArrayList<ColorExpandableItem> colorList = new ArrayList<>();
	/**
	 * 1 when the set-wise preference is on; the set-wise switch row is shown only then.
	 */
	private int setWiseMode = PrefsStore.getBoolean2("key_set_wise", false) ? 1 : 0;//0-No 1-Yes

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_designwise_stock_report);
		// ButterKnife.bind must run after setContentView so the annotated views exist; initViews
		// then uses them and queues the first load through loadOverallStock.
		ButterKnife.bind(this);
		bindViews();
		setTitleText(getString(R.string.design_wise_stock_report));
		setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
		setShareIcon(R.drawable.ic_sort_white_24dp_selector);
		setInfoIcon(R.drawable.ic_filter_24dp_selector);
		setBackArrowIcon();
		bindErrorViews();
		setInfoVisible(true);
		initViews();
		bindSearchViews();
	}

	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed before the activity is torn down, then each request tag
		// this class enqueues is cancelled by name.
		showProgress(false);
		super.onDestroy();
		ApiClient.cancel("dashboard_data");
		ApiClient.cancel("designwise-stock-excel");
		ApiClient.cancel("organisationwise-over-all-stock");
		ApiClient.cancel("getDesignWiseStockReportList");
		ApiClient.cancel("organisationwise-design-amount");
		ApiClient.cancel("designwise-stock-share");
		ApiClient.cancel("fentadorWeb Response");
	}

	/**
	 * Puts the share button in its active look; it is called whenever selection starts, changes or
	 * resets, whatever the selected count is.
	 */
	private void enableShareButton() {
			btn_share.setSelected(true);
			btn_share.setEnabled(true);
			btn_share.setAlpha(1);
	}

	/**
	 * Asks the server for a stock spreadsheet of the checked designs and downloads the returned
	 * file. With nothing selected the design_ids field is an empty string. Storage permission is
	 * checked before the network, and either failure returns before the progress dialog appears.
	 */
	private void requestStockExcel() {
		String designIds = "";
		if (selectedDesigns != null && selectedDesigns.size() > 0) {
			designIds = buildDesignIds(selectedDesigns, false);
		}
		Logger.logErrorTrace("designIds = " + designIds);

		if (!checkStoragePermission()) return;
		if (!StringUtils.isNetworkAvailable(this)) {
			AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
			return;
		}

		showProgress(true);
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("design_ids", designIds);
		// Head office reports are scoped to the parent organization; otherwise the offices picked
		// in the office dialog are sent, the same rule buildDesignWiseRequest uses.
		jsonObject.addProperty("organization_ids", isHeadOffice ? parentOrgId : organizationIds);

		Logger.logErrorTrace("jsonObject = " + jsonObject.toString());
		ApiClient.enqueue("designwise-stock-excel",
				JobCardApplication.getApiClient()
						.generateStockSheetApi(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject),
				new ApiCallback() {
					@Override
					public void onResponse(ErrorResponse error, BaseResponse response) {
						showProgress(false);
						if (error != null) {
							AppUtils.showSnackbar(DesignWiseStockReportListActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
							return;
						}
						if (response != null && response.getData() != null) {
							Logger.logError("response", " = " + response);
							try {
								JSONObject json = new JSONObject(response.getData().toString());
								// A non-empty fileUrl is required; the flag set next makes
								// onActionResult share the finished file as Excel rather than PDF.
								if (json.has("fileUrl") && !StringUtils.isEmpty(json.optString("fileUrl"))) {
									isExcelDownload = true;
									new FileDownloader(DesignWiseStockReportListActivity.this, json.optString("fileUrl"), DesignWiseStockReportListActivity.this, true);
								} else {
									AppUtils.showSnackbar(DesignWiseStockReportListActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							AppUtils.showSnackbar(DesignWiseStockReportListActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
						}
					}
				});
	}

	/**
	 * Configures views and flags from preferences and the launch intent, wires the click handlers
	 * and queues the first load; it runs once from onCreate.
	 */
	private void initViews() {

		lnrBtnAdd.setVisibility(View.GONE);

		// Fonts are read from the app's assets once here and reused for every header span.
		boldSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(getAssets(),
				getString(R.string.hind_vadodara_semi_bold)));
		regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(getAssets(),
				getString(R.string.hind_vadodara_regular)));

		designStockList = new ArrayList<>();

		mSwipeRefreshLayout.setOnRefreshListener(this);
		// The totals fields stay hidden and read-only until loadDesignAmount receives an amount.
		inputOverallTotal.setVisibility(View.GONE);
		inputOverallAmount.setVisibility(View.GONE);
		edtOverallAmount.setFocusable(false);
		edtOverallAmount.setCursorVisible(false);
		edtOverallTotal.setFocusable(false);
		edtOverallTotal.setCursorVisible(false);
		imgDivider.setVisibility(View.GONE);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		setupScrollToTop();
		// Color mode changes how rows are parsed in loadDesignStockPage and is also passed to the
		// adapter when it is created.
		isColorMode = PrefsStore.getBoolean2("key_is_color", false);

		// Head office mode changes the title, hides the More button, sends parentOrgId as the
		// office scope and makes list calls use the head office endpoint.
		isHeadOffice = getIntent() != null && getIntent().getBooleanExtra("extra_is_head_office_stock", false);
		setTitleText(getString(isHeadOffice ? R.string.head_office_stock_report : R.string.design_wise_stock_report));
		btn_more.setVisibility(isHeadOffice ? View.GONE : View.VISIBLE);

		// The office filter is offered only for branch reports launched with a non-empty office
		// list; every other launch is scoped to the parent organization id and hides the filter.
		if (!isHeadOffice && getIntent().getSerializableExtra("extra_data") != null && ((ArrayList<OfficeModel>) getIntent().getSerializableExtra("extra_data")).size() > 0) {
			officeList.addAll((ArrayList<OfficeModel>) getIntent().getSerializableExtra("extra_data"));
			relOfficeFilter.setVisibility(officeList.size() > 0 ? View.VISIBLE : View.GONE);
		} else {
			parentOrgId = String.valueOf(AppUtils.getParentOrganizationId());
			relOfficeFilter.setVisibility(View.GONE);
		}

		if (!AppUtils.isCollectionEmpty(officeList)) {
			// OfficeSelectionDialog puts an extra option in front of the offices before the names
			// are decorated below.
			officeList = OfficeSelectionDialog.prependAllOption(officeList);
			if (officeList != null) {
				for (int i = 0; i < officeList.size(); i++) {
					// Entries whose id is not "0" and whose child flag is 0 get a head office
					// suffix on their display name.
					if (!Objects.equals(officeList.get(i).getOrganization_id(), "0") && Objects.equals(officeList.get(i).isChildOrg(), 0)) {
						officeList.get(i).setOrganization_name(officeList.get(i).getOrganization_name() + " (Head Office) ");
					}
				}

				if (selectedOfficeIds != null && selectedOfficeIds.size() > 0) {
					setOfficeSelection(officeList);
				} else {
					edtOffice.setText(OfficeSelectionDialog.getSelectedOfficeNames(officeList));
				}

				// Both the field and its arrow open the same dialog; its choice returns through
				// onResult, which stores the ids and reloads.
				edtOffice.setOnClickListener(view -> {
					OfficeSelectionDialog.showOfficeDialog(DesignWiseStockReportListActivity.this, this, officeList);
				});
				imgDownArrow.setOnClickListener(view -> {
					OfficeSelectionDialog.showOfficeDialog(DesignWiseStockReportListActivity.this, this, officeList);
				});
			}
		}

		Logger.logErrorTrace("ISTRUE "+setWiseMode);
		// The switch row appears only when set-wise mode is enabled, and the switch starts checked
		// only when both its own saved state, default true, and the mode are on.
		lnr_switch_set_wise.setVisibility(setWiseMode > 0 ? View.VISIBLE : View.GONE);
		switch_set_wise.setCheckedProgrammatically(PrefsStore.getBoolean2("key_set_wise_design_wise_stock" , true) && setWiseMode > 0);
		AppUtils.tintSwitchBlue(switch_set_wise,setWiseMode > 0 && PrefsStore.getBoolean2("key_set_wise_design_wise_stock" , true));
		// Every user toggle goes through confirmSetWise, which either applies the change or puts
		// the switch back.
		switch_set_wise.setOnCheckedChangeListener((buttonView, isChecked) -> confirmSetWise(isChecked));

		// First load; on first launch overallQuantity is still 0 at the log below because the call
		// has only been queued.
		loadOverallStock("");

		Logger.logErrorTrace("totalOverAllQnty = " + overallQuantity);

		btn_save.setOnClickListener(v -> {
			isPrintMode = false;
			UiExtensionsKt.hideView(lnrFloatShare);
			openShareDialog();
		});

		// Without the design-sharing view right, every share entry point on this screen is hidden.
		if(!AppUtils.hasUserRight("designSharing", "can_view")) {
			btn_share.setVisibility(View.GONE);
			lnrShareVideo.setVisibility(View.GONE);
			lnrShareOrderByQr.setVisibility(View.GONE);
			lnrSharePdf.setVisibility(View.GONE);
		}

		// The share button switches to plain share mode before openShareDialog, which does nothing
		// unless isShareMode is true.
		btn_share.setOnClickListener(v -> {
			isShareMode = true;
			isPrintMode = false;
			isOrderShareMode = false;
			UiExtensionsKt.hideView(lnrFloatShare);
			openShareDialog();
		});

		btn_web.setOnClickListener(v -> {
			startDesignSelection();
		});
		btn_more.setOnClickListener(v -> {
			onMoreClick();
		});

		// The web order button needs the online order add right.
		if (!AppUtils.hasUserRight("placeorderonline", "can_add")) {
			btn_web.setVisibility(View.GONE);
		}
		btn_share_design.setOnClickListener(v -> {
			isPrintMode = false;
			openShareDialog();
		});
		// Long press enters selection; child clicks go to handleItemClick, which chooses an action
		// by the clicked view's id and the current mode.
		mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
			@Override
			public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
				// isSelectMode is set before handleItemClick so the pressed row falls into the
				// toggle branch and becomes the first selected design.
				if (!isSelectMode) {
					isSelectMode = true;
					startShareSelection();
					handleItemClick(adapter, view, position);
					lnrBtnAdd.setVisibility(View.GONE);
					setActionVisibility(View.VISIBLE, View.GONE);
				}
			}

			@Override
			public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

			}

			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				super.onItemChildClick(adapter, view, position);

				handleItemClick(adapter, view, position);
				lnrBtnAdd.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Toggles the floating share panel and leaves share and order modes, so the panel's actions
	 * start from plain state.
	 */
	private void onMoreClick() {
		if(lnrFloatShare.getVisibility() == View.VISIBLE){
			UiExtensionsKt.hideView(lnrFloatShare);
		}else{
			UiExtensionsKt.showView(lnrFloatShare);
		}
		isShareMode = false;
		isOrderShareMode = false;
	}

	private void setupScrollToTop() {
		txtScrollToTop.setOnClickListener(v -> {
			mRecyclerView.smoothScrollToPosition(0);
			txtScrollToTop.setVisibility(View.GONE);
		});
	}

	/**
	 * Ends paging for the current list: the adapter shows its end state and stops asking for more
	 * pages.
	 */
	private void stopLoadMore() {
		if (designAdapter != null) {
			designAdapter.loadMoreEnd();
			designAdapter.setEnableLoadMore(false);
		}
	}

	/**
	 * The PDF is always written to the same file under the Fentador/Share folder, so each export
	 * replaces the previous one. Missing folders and the file are created first.
	 */
	private void generatePdfFromHtml(String htmlString) {
		showProgress(true);
		File imgFile = new File(Environment.getExternalStorageDirectory() + "/Fentador/Share");
		if (!Objects.requireNonNull(imgFile.getParentFile()).exists()) {
			imgFile.getParentFile().mkdirs();
		}
		if (!imgFile.exists()) {
			imgFile.mkdir();

		}
		File file = new File(imgFile, "/SharedStockDesigns.pdf");
		if (!Objects.requireNonNull(file.getParentFile()).exists()) {
			file.getParentFile().mkdirs();
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The conversion reports back through a callback; the progress dialog shown at the start
		// is closed in both the success and the failure branch.
		io.github.lucasfsc.html2pdf.Html2Pdf converter = new io.github.lucasfsc.html2pdf.Html2Pdf(this, htmlString, file);
		converter.convertToPdf(new io.github.lucasfsc.html2pdf.Html2Pdf.OnCompleteConversion() {
			@Override
			public void onSuccess() {
				showProgress(false);
				AppUtils.showSnackbar(DesignWiseStockReportListActivity.this, lnrMain, DesignWiseStockReportListActivity.this.getString(R.string.download_successfully), "", 2, null, false);
				AppUtils.openPdf(DesignWiseStockReportListActivity.this, file.getAbsolutePath());
			}

			@Override
			public void onFailed() {
				showProgress(false);
				AppUtils.showSnackbar(DesignWiseStockReportListActivity.this, lnrMain, DesignWiseStockReportListActivity.this.getString(R.string.download_error), "", 1, null, false);
				Logger.logErrorTrace("onFailed()");
			}
		});
	}

	/**
	 * Starts the order-link flow: enters order share mode, snapshots the selection into designCopy
	 * and, when at least one design is checked, opens the sales-list dialog with quoted ids. That
	 * dialog reports back through onShareDesignIds, which opens customer selection under request
	 * code 20; its result reaches requestOrderShareUrl, whose body takes the ids from designCopy.
	 */
	private void startDesignSelection() {
		isOrderShareMode = true;
		isPrintMode = false;
		isShareMode = false;
		StringUtils.hideKeyboard(this);
		setShareVisible(false);
		setTitleText("Select Design");
		if (designAdapter != null) {
			designAdapter.refresh(true);
		}

		if (isOrderShareMode) {
	    designCopy = new ArrayList<>(selectedDesigns);
			prepareSelection();
			boolean flag = false;
			// Only the check flag counts: a snapshot holding no checked entry ends in the
			// no-design message and no dialog.
			for (int i = 0; i < designCopy.size(); i++) {
				if (designCopy.get(i).isCheck()) {
					flag = true;
					break;
				}
			}
		  if(flag){
				ArrayList<DesignStockModel> designListModel = new ArrayList<>(selectedDesigns);
				prepareSelection();
			String designIds = buildDesignIds(designListModel,true);
			// Ids are quoted here, as buildDesignIds does when its second argument is true.
			ShareDesignSalesListDialog dialog = ShareDesignSalesListDialog.Companion.newInstance(designIds,new ArrayList<>(),false,true);
			dialog.setShareImagesListener(DesignWiseStockReportListActivity.this);
			dialog.show(getSupportFragmentManager(),"dialog");
		  } else {
				AppUtils.showSnackbar(this, lnrMain, getString(R.string.no_design_selected), "", 1, null, false);
				return;
		  }
		}
	}
  private void setSelectIcon(int deleteIcon){
		setDeleteIcon(deleteIcon);
	}
	/**
	 * Exports the selection as a stock report: unquoted ids go to DesignWiseStockShareDialog,
	 * whose onShare(String) callback calls requestStockShare. It acts only in share or select
	 * mode; an empty id string, for example when no entry is checked, shows the design list error.
	 */
	private void shareSelectedDesigns() {
		if (isShareMode || isSelectMode) {
			ArrayList<DesignStockModel> designList = new ArrayList<>(selectedDesigns);
			Logger.logErrorTrace("dsignList "+designList.size());
			String designIds = buildDesignIds(designList, false);
			if (!StringUtils.isEmpty(designIds)) {
				openDesignShareDialog(designIds);
			} else {
				AppUtils.showSnackbar(DesignWiseStockReportListActivity.this, lnrMain, getString(R.string.design_list_error), "", 1, null, false);
			}
		}
	}


	/**
	 * Builds the filter body used by the overall stock, list page and amount calls from the
	 * current fields, so all three describe the same search and filter.
	 */
	private DesignWiseStockReportRequest buildDesignWiseRequest(String query) {

		sortOrder = PrefsStore.getInt2("key_sort_designwise_report", 1);

		int isUnspecificDressType = isUnspecific ? 1 : 0;
		String startingDate = "";
		String endingDate = "";

		// Dates are sent only when both ends are set; the end is moved forward by 24 × 60 × 60 ×
		// 1000 = 86,400,000 ms, one day. Example: an end value of 1,000 ms is sent as 86,401,000.
		if (!StringUtils.isEmpty(startDate) && !StringUtils.isEmpty(endDate)) {
			startingDate = AppUtils.formatDateToMillis("dd MMM, yyyy", startDate);
			endingDate = AppUtils.formatDateToMillis("dd MMM, yyyy", endDate);
			if (!StringUtils.isEmpty(endingDate)) {
				endingDate = String.valueOf((Long.parseLong(endingDate) + (24 * 60 * 60 * 1000)));
			}

		}

		Logger.logErrorTrace("isLessThan = " + isLessThan);
		Logger.logErrorTrace("isGreaterThan = " + isGreaterThan);
		Logger.logErrorTrace(" filterType "+ sortOrder);
		Logger.logErrorTrace(" isSet "+setWiseMode);
		Logger.logErrorTrace(" isUnSpecific "+isUnspecificDressType);
		Logger.logErrorTrace(" startedDate "+ startingDate);
		Logger.logErrorTrace(" endedDate "+ endingDate);
		Logger.logErrorTrace(" tagsIds "+tagIds);
		Logger.logErrorTrace(" lessThanValue "+lessThanValue);
		Logger.logErrorTrace(" greaterThanValue "+greaterThanValue);
		Logger.logErrorTrace(" maxSalesPrice "+maxPrice);
		Logger.logErrorTrace(" minSalesPrice "+minPrice);
		Logger.logErrorTrace(" isHeadOfficeStock "+isHeadOffice);
		Logger.logErrorTrace(" organizationIds "+organizationIds);
		Logger.logErrorTrace(" switch_set_wise.isChecked() "+switch_set_wise.isChecked());

		double greaterThanVar, lessThanVar;

		// with both bounds set, the two values are sent in each other's place
		if (isGreaterThan == 1 && isLessThan == 1) {
			greaterThanVar = lessThanValue;
			lessThanVar = greaterThanValue;
		} else {
			greaterThanVar = greaterThanValue;
			lessThanVar = lessThanValue;
		}
		// Search text shorter than two characters after trimming is sent as empty, so "a" lists
		// everything while " ab " searches for "ab".
		return new DesignWiseStockReportRequest((query.trim().length() >= 2) ? query.trim() : "",
				PrefsStore.getIntOrZero("key_sort_designwise_report"), isGreaterThan, greaterThanVar, isLessThan, lessThanVar, tagIds,
				PrefsStore.getIntOrZero("key_filter_report_type"), isUnspecificDressType, maxPrice, minPrice, startingDate, endingDate,
				isHeadOffice ? parentOrgId : organizationIds, sizeIds, colorIds, switch_set_wise.isChecked(),
 		"");
	}

	/**
	 * Acts only in share mode and needs at least one checked design. In print mode it opens
	 * ShareDesignDialog with images read from the local database for the quoted ids; otherwise the
	 * sales-list dialog, whose picked images return through onImagesSelected(ArrayList) and
	 * onItemsSelected.
	 */
	private void openShareDialog() {
		if (isShareMode) {
			ArrayList<DesignStockModel> designList = new ArrayList<>(selectedDesigns);

			prepareSelection();
			boolean flag = false;
			for (int i = 0; i < designList.size(); i++) {
				if (designList.get(i).isCheck()) {
					flag = true;
					break;
				}
			}
		  if(!flag){
				AppUtils.showSnackbar(this, lnrMain, getString(R.string.no_design_selected), "", 1, null, false);
				return;
			}
			String designIds = buildDesignIds(designList,true);

			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				fragmentTransaction.remove(prev);
			}
			fragmentTransaction.addToBackStack(null);
			if (isPrintMode) {
				ArrayList<ImageModel> imageModelArrayList = JobCardApplication.database.getImageModels(buildDesignIds(designList, true), true, "");
				ShareDesignDialog dialog = ShareDesignDialog.FACTORY.newInstance(imageModelArrayList, false);
				dialog.setDesignDetail(isPrintMode);
				dialog.setListener(this);
				dialog.show(getSupportFragmentManager(), "dialog");
			} else {
				ShareDesignSalesListDialog dialog = ShareDesignSalesListDialog.Companion.newInstance(designIds,UiExtensionsKt.loadDesignModels(designList),false,false);
				dialog.setImagesListener(this);
				dialog.show(getSupportFragmentManager(),"dialog");
			}
		}
	}


	/**
	 * Debounces searching by 500 ms: the pending task is cancelled and a new Timer made, since a
	 * cancelled Timer rejects new tasks. The inline progress bar shown first also makes
	 * loadOverallStock skip its blocking dialog. A TimerTask runs on the timer's own thread, so
	 * the load is posted back with runOnUiThread.
	 */
	private void scheduleSearch(final String query) {
		searchTimer.cancel();
		showLoadingState();
		searchTimer = new Timer();
		prepareSelection();
		searchTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(() -> loadOverallStock(query));
			}
		}, 500);
	}

	/**
	 * Checks every loaded row and adds it to selectedDesigns unless contains, which uses the
	 * model's equals, already finds it. The count becomes the number of loaded rows, not
	 * selectedDesigns.size(). Nothing happens when no rows are loaded; the adapter must already
	 * exist.
	 */
	private void selectAllDesigns() {
		if (designAdapter.getData().size() > 0) {
			designAdapter.refresh(true);
			for (int i = 0; i < designAdapter.getData().size(); i++) {
				designAdapter.getData().get(i).setCheck(true);
				if (!selectedDesigns.contains(designAdapter.getData().get(i))) {
					selectedDesigns.add(designAdapter.getData().get(i));
				}
			}
			selectedCount = designAdapter.getData().size();
			setTitleText("Select Design (" + selectedCount + ")");
			designAdapter.notifyDataSetChanged();

			enableShareButton();
		}
	}

	/**
	 * The dialog receives the plain comma-separated ids and returns its result through
	 * onShare(String).
	 */
	private void openDesignShareDialog(String designIds) {

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		DesignWiseStockShareDialog designWiseStockShareDialog = DesignWiseStockShareDialog.factory.newInstance(designIds, false);
		designWiseStockShareDialog.setListener(this);
		designWiseStockShareDialog.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * After each load, replaces every fresh row whose design id matches a selected design,
	 * ignoring case, with that selected instance. Check marks therefore survive reloads and
	 * paging, and later toggles change the very objects held in selectedDesigns.
	 */
	private void syncSelectedDesigns() {
		if (designAdapter == null || selectedDesigns == null)
			return;

		for (int i = 0; designAdapter.getData().size() > i; i++) {
			DesignStockModel designStockModel = designAdapter.getData().get(i);
			for (int j = 0; j < selectedDesigns.size(); j++) {
				if (selectedDesigns.get(j).getDesignId().equalsIgnoreCase(designStockModel.getDesignId())) {
					designAdapter.getData().set(i, selectedDesigns.get(j));
					break;
				}
			}
		}

		designAdapter.notifyDataSetChanged();
	}

	/**
	 * Needs a non-empty selection; the dialog gets the selected models and calls back
	 * onShare(ArrayList), which hands them to DesignShareHelper.
	 */
	private void openDesignViewDialog() {
		if (AppUtils.isCollectionEmpty(selectedDesigns) || selectedDesigns.size() <= 0) {
			AppUtils.showSnackbar(DesignWiseStockReportListActivity.this, lnrMain, getString(R.string.no_design_selected), "", 1, null, false);
			return;
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		DesignViewShareDialog designViewShareDialog = DesignViewShareDialog.factory.newInstance(selectedDesigns);
		designViewShareDialog.setListener(this);
		designViewShareDialog.show(getSupportFragmentManager(), "dialog");
	}


	/**
	 * Sets print mode so the dialog is told to show design details, then opens ShareDesignDialog
	 * with the selected designs converted to design models.
	 */
	private void openOrderQrDialog() {
		isPrintMode = true;

		ArrayList<DesignModel> designList = UiExtensionsKt.loadDesignModels(selectedDesigns);

		ShareDesignDialog dialog = ShareDesignDialog.FACTORY.newInstance(designList, false);
		dialog.setListener(this);
		dialog.setDesignDetail(isPrintMode);
		dialog.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * Unchecks every loaded row and sets toolbar items from the current isSelectMode, then
	 * replaces selectedDesigns with a new empty list; a designCopy taken earlier keeps the old
	 * entries. Callers set isSelectMode first because the info and delete icons follow it.
	 */
	private void resetSelectionState() {

		if (designAdapter != null && !AppUtils.isCollectionEmpty(designAdapter.getData())) {
			for (int i = 0; designAdapter.getData().size() > i; i++) {
				DesignStockModel designStockModel = designAdapter.getData().get(i);
				designStockModel.setCheck(false);
			}
			designAdapter.notifyDataSetChanged();
		}

		setInfoVisible(!isSelectMode);
		setShareVisible(false);
		setDeleteVisible(isSelectMode);

		setTitleText(getString(R.string.design_wise_stock_report));
		selectedDesigns = new ArrayList<>();
	}

	/**
	 * Inline loading state; while the progress bar is visible, loadOverallStock shows no blocking
	 * dialog.
	 */
	private void showLoadingState() {
		errorLayout.setVisibility(View.GONE);
		mRecyclerView.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
	}

	/**
	 * Ignores text equal, ignoring case, to the last accepted text. Two or more characters start a
	 * search and blank text reloads everything; a single character is only stored. Example: "a"
	 * does nothing, "ab" schedules a search, and clearing the box schedules one with an empty
	 * query.
	 */
	@Override
	public String onSearchTextChanged(String search) {
		updateSearchClearState(search);
		if (searchText.equalsIgnoreCase(search)) {
			return search;
		}
		searchText = search;;
		if(!StringUtils.isEmpty(searchText) && searchText.length() > 1) {
			scheduleSearch(searchText);
		} else if(searchText.trim().length() == 0) {
			scheduleSearch("");
		}
		return searchText;
	}

	/**
	 * Shows the search layout again when a dialog reports that it was dismissed.
	 */
	@Override
	public void onDismiss() {
		if (searchLayout != null) {
			searchLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The toolbar's delete slot acts here as a select-all toggle with a checkbox icon. The first
	 * press checks every loaded row; the second clears every check and the selection, calls
	 * refresh(false) on the adapter and leaves the title on the select-design text.
	 */
	@Override
	public void onDeleteClick() {
		super.onDeleteClick();
		if(isAllSelected) {
			if (designAdapter != null) {
				resetSelectionState();
				setTitleText(getString(R.string.design_wise_stock_report));
				selectedCount = 0;
				enableShareButton();
				setTitleText(getString(R.string.Select_Design));
				designAdapter.refresh(false);
				setSelectIcon(R.drawable.ic_check_box_outline_blank_black_24dp);
				isAllSelected = false;
			}
		} else {
			isAllSelected = true;
			setSelectIcon(R.drawable.ic_check_box_black_24dp);
			setActionVisibility(View.VISIBLE, View.GONE);
			selectAllDesigns();
		}
	}

	/**
	 * Pull-to-refresh first leaves share or select mode and drops the selection, then hides the
	 * inline progress bar so loadOverallStock shows its blocking dialog, and reloads with the
	 * current search text.
	 */
	@Override
	public void onRefresh() {
		if (isShareMode || isSelectMode) {
			selectedDesigns = new ArrayList<>();
			selectedCount = 0;
			enableShareButton();
			setTitleText(getString(R.string.design_wise_stock_report));
			isSelectMode = false ;
			isShareMode = false;
			setInfoVisible(true);
			if (designAdapter != null) {
				resetSelectionState();
				designAdapter.refresh(false);
			}
		}
		progress.setVisibility(View.GONE);
		setActionVisibility(View.GONE, View.GONE);
		loadOverallStock(searchText);
	}

	/**
	 * Opens the filter screen with every current filter value; its result arrives under request
	 * code 21.
	 */
	@Override
	public void onInfoClick() {
		super.onInfoClick();

		Intent intent = new Intent(DesignWiseStockReportListActivity.this, DesignWiseStockFilterActivity.class);
		intent.putExtra("extra_data", tagList);
		intent.putExtra("extra_id", tagIds);
		intent.putExtra("extra_less_than", lessThanValue);
		intent.putExtra("extra_greater_than", greaterThanValue);
		intent.putExtra("extra_is_greater_than", isGreaterThan);
		intent.putExtra("extra_is_less_than", isLessThan);
		intent.putExtra("extra_min", minPrice);
		intent.putExtra("extra_max", maxPrice);
		intent.putExtra("extra_date", startDate);
		intent.putExtra("extra_bill_date", endDate);
		intent.putExtra("extra_list",sizeList);
		intent.putExtra("extra_color_list",colorList);

		startActivityForResult(intent, 21);
	}

	@Override
	public void onLeftMenuClick() {
		super.onLeftMenuClick();
		onBackPressed();
	}

	/**
	 * Request code 100 returns recognized speech; a device without a speech recognizer only logs
	 * the exception.
	 */
	@Override
	public void onSpeechSearchClick() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		try {
			startActivityForResult(intent, 100);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void restoreProgress() {
		super.restoreProgress();
		showProgress(progressShown);
	}

	/**
	 * Handles three request codes, reading only RESULT_OK results: 100 puts speech into the search
	 * field, 21 applies filter values, and 20, from the design detail screen or customer
	 * selection, leads to an order link.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 100:
					ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					// The first recognized phrase replaces the search text and the cursor moves to
					// its end.
					searchEdit.setText(result.get(0));
					searchEdit.setSelection(Objects.requireNonNull(searchEdit.getText()).toString().length());
					break;
				case 21:
					if (data != null) {
						// The list is hidden until the reload below shows it again.
						mRecyclerView.setVisibility(View.GONE);
						isGreaterThan = data.getBooleanExtra("extra_is_greater_than", false) ? 1 : 0;
						isLessThan = data.getBooleanExtra("extra_is_less_than", false) ? 1 : 0;
						greaterThanValue = data.getDoubleExtra("extra_greater_than", 0);
						lessThanValue = data.getDoubleExtra("extra_less_than", 0);

						tagList = data.getSerializableExtra("extra_data") != null ? (ArrayList<TagModel>) data.getSerializableExtra("extra_data") : new ArrayList<>();
						sizeList = data.getSerializableExtra("extra_list") != null ? (ArrayList<SizeModel>) data.getSerializableExtra("extra_list") : new ArrayList<>();
						colorList = data.getSerializableExtra("extra_color_list") != null ? (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_color_list") : new ArrayList<>();
						// Size and color ids are rebuilt from the returned lists; both builders
						// also rewrite missing ids on the list items themselves.
						tagIds = data.getStringExtra("extra_id");
						sizeIds = buildSizeIds(sizeList);
						colorIds = buildColorIds(colorList);
						minPrice = data.getDoubleExtra("extra_min", 0);
						maxPrice = data.getDoubleExtra("extra_max", 0);
						isUnspecific = data.getBooleanExtra("extra_is_unspecific", false);
						isChecked = data.getBooleanExtra("extra_is_checked", false);
						startDate = data.getStringExtra("extra_date");
						endDate = data.getStringExtra("extra_bill_date");

						Logger.logErrorTrace("sizeIds = " + sizeIds);
						Logger.logErrorTrace("colorIds = " + colorIds);
						Logger.logErrorTrace("isLessThan = " + isLessThan);
						Logger.logErrorTrace("isGreaterThan = " + isGreaterThan);


						// The filter icon shows its selected state when any filter value is set,
						// for example a tag id or a non-zero stock bound; otherwise the plain icon
						// returns.
						if ((greaterThanValue != 0 || lessThanValue != 0 ||
								!StringUtils.isEmpty(tagIds) || isUnspecific ||isChecked||
								!StringUtils.isEmpty(sizeIds) || !StringUtils.isEmpty(colorIds)||
								!StringUtils.isEmpty(startDate) || !StringUtils.isEmpty(endDate)) || (isLessThan > 0 || (isLessThan > 0 && isGreaterThan > 0))) {
							setInfoIcon(R.drawable.ic_filter_select);
						} else {
							setInfoIcon(R.drawable.ic_filter_24dp_selector);
						}
						loadOverallStock(searchText);
					}
					break;
				case 20:
					// When any of the order, design, agent or bill ids came back, a direct order
					// link is requested; otherwise the same values go out as a public-flow link.
					// The expiry minutes default to 2 when the extra is absent.
					if ((data != null) &&(!StringUtils.isEmpty(data.getStringExtra("extra_id"))||
							!StringUtils.isEmpty(data.getStringExtra("extra_design_id"))||
							!StringUtils.isEmpty(data.getStringExtra("extra_agent_id")) ||
							!StringUtils.isEmpty(data.getStringExtra("extra_bill_id")))) {
							String billId = data.getStringExtra("extra_bill_id");
							String designId = data.getStringExtra("extra_design_id");
							String agentId = data.getStringExtra("extra_agent_id");
							String orderId = data.getStringExtra("extra_id");
							String mobileNo = data.getStringExtra("extra_mobile");
							double minute = data.getDoubleExtra("extra_minutes",2);

							requestOrderShareUrl(orderId, designId, agentId, billId, mobileNo, minute,false);

					}else if(data != null){
						String billId = data.getStringExtra("extra_bill_id");
						String designId = data.getStringExtra("extra_design_id");
						String agentId = data.getStringExtra("extra_agent_id");
						String orderId = data.getStringExtra("extra_id");
						String mobileNo = data.getStringExtra("extra_mobile");
						double minute = data.getDoubleExtra("extra_minutes",2);
						requestOrderShareUrl(orderId, designId, agentId, billId, mobileNo, minute,true);
					}
					break;
			}
		}
	}

	/**
	 * Back unwinds one layer at a time: leave share mode, else close the floating share panel,
	 * else clear a selection or select mode, and only then close the screen.
	 */
	@Override
	public void onBackPressed() {
		if (isShareMode) {
			selectedCount = 0;
			enableShareButton();
			isShareMode = false;
			isPrintMode = false;
			isSelectMode = false;
			setTitleText(getString(R.string.design_wise_stock_report));
       setInfoVisible(true);
			setShareVisible(false);
			btn_save.setVisibility(View.GONE);
			btn_share_design.setVisibility(View.GONE);
			if (designAdapter != null) {
				resetSelectionState();
				designAdapter.refresh(false);
			}
			setActionVisibility(View.GONE, View.GONE);
			setDeleteVisible(false);

		} else if(lnrFloatShare.getVisibility() == View.VISIBLE){
			UiExtensionsKt.hideView(lnrFloatShare);
		}else if (selectedDesigns.size() > 0 || isSelectMode) {
			isShareMode = false;
			isPrintMode = false;
			isSelectMode = false;
			setTitleText(getString(R.string.design_wise_stock_report));
			resetSelectionState();
			setActionVisibility(View.GONE, View.GONE);

		} else {
			isShareMode = false;
			isPrintMode = false;
			isSelectMode = false;
			setTitleText(getString(R.string.design_wise_stock_report));
			resetSelectionState();
			setActionVisibility(View.GONE, View.GONE);
			super.onBackPressed();
		}
	}

	/**
	 * Layout click handler; loads the total amount behind a blocking dialog and reveals the totals
	 * fields on success.
	 */
	public void  generateStockAmount(View view) {
		loadDesignAmount(searchText,true);
	}

	/**
	 * Layout click handler that downloads the stock sheet for the checked designs, sending empty
	 * design ids when none are checked.
	 */
	public void generateStockSheet(View view) {
			prepareSelection();
			requestStockExcel();
	}
	/**
	 * Enters share mode with a zero count and hides the info and share icons; the two bottom
	 * buttons are hidden and relabelled. The delete slot becomes the select-all toggle with an
	 * empty checkbox, and isAllSelected is cleared so its first press selects everything.
	 */
	public void startShareSelection() {
		isShareMode = true ;
		isAllSelected = false;
		selectedCount = 0;
		enableShareButton();
		setInfoVisible(false);
		setShareVisible(false);
		setTitleText("Select Design");
		btn_save.setVisibility(View.GONE);
		btn_share_design.setVisibility(View.GONE);
		btn_save.setText("Share Stock Report");
		btn_share_design.setText("Share Design" );
		if (designAdapter != null) {
			designAdapter.refresh(true);
		}
		setSelectIcon(R.drawable.ic_check_box_outline_blank_black_24dp);
		setDeleteVisible(true);
	}

	/**
	 * Only type 0 opens the share sheet with the picked image uris and no message; other types are
	 * ignored, and any exception is just logged.
	 */
	@Override
	public void onImagesSelected(String itemTypeIds, ArrayList<Uri> imageUris, int type) {
		try {
			Logger.logErrorTrace("ONSUCCESS");
			if (type == 0){
				showShareChooser(this, imageUris, "", false, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The string received is the HTML that generatePdfFromHtml converts; an empty one shows the
	 * download error instead.
	 */
	@Override
	public void onShareReady(String pdfPath) {
		if (!StringUtils.isEmpty(pdfPath)) {
			generatePdfFromHtml(pdfPath);
		} else {
			AppUtils.showSnackbar(DesignWiseStockReportListActivity.this, lnrMain, getString(R.string.download_error), "", 1, null, false);
		}
	}



	/**
	 * Cancellation and share failures reported by the dialogs all show the same download error.
	 */
	@Override
	public void onCancel2() {
		AppUtils.showSnackbar(DesignWiseStockReportListActivity.this, lnrMain, getString(R.string.download_error), "", 1, null, false);
	}

	@Override
	public void onCancel() {
		AppUtils.showSnackbar(DesignWiseStockReportListActivity.this, lnrMain, getString(R.string.download_error), "", 1, null, false);
	}

	@Override
	public void onShareFailed() {
		AppUtils.showSnackbar(DesignWiseStockReportListActivity.this, lnrMain, getString(R.string.download_error), "", 1, null, false);
	}

	/**
	 * Layout handler: closes the floating panel and opens the order-by-QR dialog, which then turns
	 * print mode on.
	 */
	public void onGetOrderByQrClick(View view) {
		isPrintMode = false;
		UiExtensionsKt.hideView(lnrFloatShare);
		openOrderQrDialog();
	}

	/**
	 * Layout handler that shows the selected designs in DesignViewShareDialog with print mode off.
	 */
	public void onPrintShareDesign(View view) {
		isPrintMode = false;
		UiExtensionsKt.hideView(lnrFloatShare);
		openDesignViewDialog();
	}


	/**
	 * Reloads only when the retry button shows the try-again text, not for other labels the blank
	 * state may set.
	 */
	public void onRetryClick(View view) {
		if (retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
			loadOverallStock(searchText);
		}
	}

	/**
	 * Swaps the toolbar for the search field and opens the keyboard on it.
	 */
	@Override
	public void onRightMenuClick(View view) {
		StringUtils.hideKeyboard(this);
		toolLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		searchEdit.requestFocus();

		updateSearchClearState("");
		AppUtils.showKeyboard(searchEdit, this);
	}

	/**
	 * Layout handler that exports the selection as a stock report with print mode on.
	 */
	public void onShareShareStockReportClick(View view) {
		isPrintMode = true;
		UiExtensionsKt.hideView(lnrFloatShare);
		shareSelectedDesigns();
	}

	/**
	 * Cancels a pending debounced search so it does not run after the screen stops; scheduleSearch
	 * makes a new Timer when one is needed.
	 */
	@Override
	protected void onStop() {
		Timer timer = this.searchTimer;
		if (timer != null) {
			timer.cancel();
		}
		super.onStop();
	}

	/**
	 * Builds a video from the first image of each selected design; more than 10 selected designs
	 * are refused. Designs without images, or whose first image has an empty name, are skipped:
	 * with three selected and one lacking images, two images and two ids are sent. None left shows
	 * an error.
	 */
	public void onVideoStockReportClick(View view) {
		isPrintMode = true;
		UiExtensionsKt.hideView(lnrFloatShare);
		if (selectedDesigns.size() > 10) {
			AppUtils.showSnackbar(this, lnrMain, getString(R.string.maximum_design_limit), "", 3, null, false);
			return;
		}
		ArrayList<ImageModel> imageList = new ArrayList<>();
		ArrayList<String> designIds = new ArrayList<>();
		for (int i = 0; i < selectedDesigns.size(); i++) {
			ArrayList<ImageModel> designImages = JobCardApplication.database.getImagesForDesign(selectedDesigns.get(i).getDesignId(), 4);
			if (designImages.size() > 0 && !StringUtils.isEmpty(designImages.get(0).getImageName())) {
				designIds.add(selectedDesigns.get(i).getDesignId());
				imageList.add(designImages.get(0));
			}
		}
		if (imageList.size() == 0) {
			AppUtils.showSnackbar(this, lnrMain, getString(R.string.selected_design_image_list_error), "", 1, null, false);
			return;
		}
		Intent intent = new Intent(this, VideoActivity.class);
		intent.putExtra("extra_list_data", imageList);
		intent.putExtra("extra_data", designIds);
		startActivity(intent);
	}

	private void showProgress(boolean show) {
		// A dialog still on screen is kept rather than covered by a second one that would never be dismissed.
		progressShown = show;
		if (show && progressDialog != null && progressDialog.isShowing())
			return;
		// Any exception while showing or dismissing the dialog is ignored.
		try {
			if (show)
				progressDialog = StringUtils.showProgressDialog(this, false);
			else
				StringUtils.dismissDialog(progressDialog);
		} catch (Exception e) {
		}
	}

	/**
	 * Selected stock models are converted to design models and handed to DesignShareHelper, which
	 * receives this activity as its listener.
	 */
	@Override
	public void onShare(ArrayList<DesignStockModel> designStockModels) {
		ArrayList<DesignModel> selectedDesign = UiExtensionsKt.loadDesignModels(designStockModels);
		new DesignShareHelper(this,selectedDesign,this,true);
	}

	/**
	 * The design list string from DesignWiseStockShareDialog is shared as a stock report file that
	 * opens when done, without web print.
	 */
	@Override
	public void onShare(String designListString) {
		requestStockShare(true, designListString,0);
	}

	/**
	 * Asks before switching between set-wise and piece-wise data. Yes stores the mode, sets the
	 * switch and its tint, reloads with an empty query and saves the choice; No puts the switch
	 * back to the saved choice, which defaults to true.
	 */
	private void confirmSetWise(boolean isSetWise){
		DialogInterface.OnClickListener alertListener = (dialog, which) -> {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					setWiseMode = (isSetWise ? 1 : 0);
					StringUtils.hideKeyboard(this);
					switch_set_wise.setCheckedProgrammatically(isSetWise);
					AppUtils.tintSwitchBlue(switch_set_wise,isSetWise);
					loadOverallStock("");
					PrefsStore.setBoolean("key_set_wise_design_wise_stock" ,isSetWise);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					switch_set_wise.setCheckedProgrammatically(PrefsStore.getBoolean2("key_set_wise_design_wise_stock" , true));
					AppUtils.tintSwitchBlue(switch_set_wise,PrefsStore.getBoolean2("key_set_wise_design_wise_stock" , true));
					dialog.dismiss();
					break;
			}
		};
		AppUtils.showAlertDialog(this,
				"Set-Wise ",
				isSetWise ? "Are you sure you want to show set-wise data?" : "Are you sure you want to show piece-wise data?",
				getString(R.string.yes),
				getString(R.string.no),
				alertListener,
				false, true);
	}

	/**
	 * First of the two load steps. The blocking dialog is shown only while the inline progress bar
	 * is hidden. After a response without error the header is set from total_quantity, and the
	 * first list page is requested with the current searchText, not with the query argument.
	 * Because the bar is made visible first, loadDesignStockPage then dismisses this dialog and
	 * the bar takes over.
	 */
	private void loadOverallStock(String query) {
		if (!StringUtils.isNetworkAvailable(this)) {
			showNoConnectivity();
			return;
		}
		showProgress(progress.getVisibility() == View.GONE);
		ApiClient.enqueue("organisationwise-over-all-stock",
				JobCardApplication.getApiClient()
						.getOrgWiseOverallStock(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), buildDesignWiseRequest(query)),
				new ApiCallback() {
					@Override
					public void onResponse(ErrorResponse error, BaseResponse response) {

						// On failure the list is not requested, so the rows already shown stay as
						// they were.
						if (error != null) {
							progress.setVisibility(View.GONE);
							showProgress(false);
							mSwipeRefreshLayout.setRefreshing(false);
							return;
						}
						if (response != null && response.getData() != null) {
							Logger.logError("response", " == " + response);
							try {
								JSONArray jsonArray = new JSONArray(response.getData().toString());
								imgStockLine.setVisibility(View.GONE);

								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject stockDetails = jsonArray.getJSONObject(i);
									overallQuantity = stockDetails.getDouble("total_quantity");
								}

								lnrOverallStock.setVisibility(View.VISIBLE);
								// The header joins a label in the regular font and the formatted
								// quantity in bold; an empty formatted quantity shows "-".
								txtOverallStock.setText(TextUtils.concat(
										AppUtils.buildColoredSpan(DesignWiseStockReportListActivity.this,
												getResources().getString(R.string.overall_design_stock) + ": ", R.color.colorAccent_opacity_87, regularSpan),
										AppUtils.buildColoredSpan(DesignWiseStockReportListActivity.this,
												(StringUtils.isEmpty(AppUtils.formatDecimalTwo(overallQuantity)) ? "-" : AppUtils.formatDecimalTwo(overallQuantity)), R.color.blue_color, boldSpan)));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						progress.setVisibility(View.VISIBLE);
						loadDesignStockPage(searchText, null, null, true);
					}
				});
	}

	/**
	 * Stops paging while a request is running or when the last response has no page info or no
	 * next page; otherwise asks for the next page with the token and datetime the server returned.
	 */
	@Override
	public void onLoadMoreRequested() {
		if (isLoading || lastResponse == null || !lastResponse.hasPage() || !lastResponse.getPage().hasNextPage()) {
			stopLoadMore();
			return;
		}
		loadDesignStockPage(searchText, lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
	}

	/**
	 * Sets visibility of the share bar and the add button together.
	 */
	private void setActionVisibility(int share, int add) {
		lnrShare.setVisibility(share);
		lnrBtnAdd.setVisibility(add);
	}

	/**
	 * Joins the chosen color ids with commas for the request and the bold check. A color with no
	 * id or named as the no-color string is rewritten to "701" on the item itself, the id
	 * buildSizeText groups with "0" and empty color ids. Example: ids "12" and empty give
	 * "12,701"; a null or empty list gives "".
	 */
	private String buildColorIds(ArrayList<ColorExpandableItem> combinedSizeColorItems ){
		StringBuilder ids = new StringBuilder();
		if (combinedSizeColorItems != null && combinedSizeColorItems.size() > 0) {
			for (int i = 0; i < combinedSizeColorItems.size(); i++) {
				ColorExpandableItem item = combinedSizeColorItems.get(i);

				if (StringUtils.isEmpty(item.getColor().getColorId()) || item.getColor().getColorName().equals(getString(R.string.no_color))){
					item.getColor().setColorId("701");
				}

								ids.append(item.getColor().getColorId());
				if (i < combinedSizeColorItems.size() - 1) {
					ids.append(",");
				}
			}
		}
		String colorIds = ids.toString();
		if (!StringUtils.isEmpty(colorIds) && colorIds.endsWith(",")) {
			colorIds = colorIds.substring(0, colorIds.length() - 1);
		}
		Logger.logErrorTrace("Ids $ids color " + colorIds);
		return colorIds;
	}

	/**
	 * Joins size ids with commas; an empty id or the default-design name becomes "0" on the item
	 * itself. Example: "4", empty and "9" give "4,0,9"; a null or empty list gives "".
	 */
	private String buildSizeIds(ArrayList<SizeModel> combinedSizeColorItems ){
		StringBuilder ids = new StringBuilder();
		if (combinedSizeColorItems != null && combinedSizeColorItems.size() > 0) {
			for (int i = 0; i < combinedSizeColorItems.size(); i++) {
				SizeModel item = combinedSizeColorItems.get(i);
				if ( StringUtils.isEmpty(item.getSizeId()) || item.getSizeName().equals(getString(R.string.default_design))){
					item.setSizeId("0");
				}
				ids.append(item.getSizeId());
				if (i < combinedSizeColorItems.size() - 1) {
					ids.append(",");
				}
			}
		}

		String sizeIds = ids.toString();
		if (!StringUtils.isEmpty(sizeIds) && sizeIds.endsWith(",")) {
			sizeIds = sizeIds.substring(0, sizeIds.length() - 1);
		}
		Logger.logErrorTrace("Ids $ids" + sizeIds);
		return sizeIds;
	}

	/**
	 * The two menu entries map to sort values 1 and 2; the popup opens at the end edge without
	 * icons.
	 */
	private void showSortMenu(View view) {
		PopupMenu popupMenu = new PopupMenu(DesignWiseStockReportListActivity.this, view);
		popupMenu.getMenuInflater().inflate(R.menu.menu_list_sorting, popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(item -> {
			switch (item.getItemId()) {
				case R.id.menu_old_new:
					setSortOrder(1);
					break;

				case R.id.menu_new_old:
					setSortOrder(2);
					break;
			}
			return true;
		});
		MenuPopupHelper popup = new MenuPopupHelper(DesignWiseStockReportListActivity.this, (MenuBuilder) popupMenu.getMenu(), view);
		popup.setForceShowIcon(false);
		popup.setGravity(Gravity.END);
		popup.show();
	}

	/**
	 * The new order is stored in preferences, where buildDesignWiseRequest reads it, and only the
	 * first page is reloaded, not the overall stock header.
	 */
	private void setSortOrder(int order) {
		sortOrder = order;
		PrefsStore.setInt("key_sort_designwise_report", order);
		loadDesignStockPage(searchText, null, null, true);
	}

	/**
	 * Loads one page of designs. isFromClick true means a first page that replaces the list, with
	 * null page token and datetime; false appends the page asked for by onLoadMoreRequested. Rows
	 * are parsed and their size and dress type text built before they reach the adapter.
	 */
	private void loadDesignStockPage(String query, Long pageToken, Long datetime, boolean isFromClick) {

		// The offline check applies only to first-page loads; a load-more request goes out even
		// offline.
		if (!StringUtils.isNetworkAvailable(this) && isFromClick) {
			showNoConnectivity();
			progress.setVisibility(View.GONE);
			mSwipeRefreshLayout.setRefreshing(false);
			return;
		}

		if (designAdapter != null && isFromClick) {
			designAdapter.setEnableLoadMore(false);
		}

		isLoading = true;
		// A dialog is shown only for a first-page load without the inline bar; in every other case
		// any shown dialog is dismissed.
		showProgress(isFromClick && progress.getVisibility() == View.GONE);


		ApiClient.enqueue("getDesignWiseStockReportList",
				(isHeadOffice ? JobCardApplication.getApiClient().getHeadOfficeStockReportList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), buildDesignWiseRequest(query), pageToken, datetime) :
						JobCardApplication.getApiClient().getDesignWiseStockReportList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), buildDesignWiseRequest(query), pageToken, datetime)),
				new ApiCallback() {

					@Override
					public void onResponse(ErrorResponse error, BaseResponse response) {

						showProgress(false);
						progress.setVisibility(View.GONE);
						mRecyclerView.setVisibility(View.VISIBLE);
						mSwipeRefreshLayout.setRefreshing(false);
						setShareVisible(false);
						// On error with rows already shown they are kept and only paging stops;
						// with no rows the error layout shows the message and a retry button.
						if (error != null) {
							isLoading = false;
							if (designAdapter != null) {
								designAdapter.setEnableLoadMore(false);
							}
							if (designStockList.size() > 0) {
								return;
							}

							retryButton.setVisibility(View.VISIBLE);
							txtError.setText(error.getMessage());
							errorMessageText.setText("");
							errorLayout.setVisibility(designStockList.size() > 0 ? View.GONE : View.VISIBLE);
							return;
						}
						errorLayout.setVisibility(View.GONE);
						retryButton.setVisibility(View.GONE);
						lastResponse = response;
						ArrayList<DesignStockModel> designStockModelArrayList = new ArrayList<>();

						if (response != null && response.getData() != null) {
							Logger.logErrorTrace(response.toString());
							try {
								JSONArray designStockModels = new JSONArray(response.getData().toString());
								for (int i = 0; i < designStockModels.length(); i++) {
									DesignStockModel model = new Gson().fromJson(designStockModels.getJSONObject(i).toString(), DesignStockModel.class);

									StringBuilder strColorSizeList = new StringBuilder();
									if (model.getSizeDataList() != null && model.getSizeDataList().size() > 0) {
										// Color mode groups sizes by color and builds one size
										// line per color, bolding colors found in the color
										// filter; otherwise sizes are merged by id into a single
										// line.
										if(isColorMode){
											model.setColor(true);
											model.setColorList(JobSlipPreviewKt.buildColorItemsWithType((ArrayList<SizeModel>) model.getSizeDataList(), false));


											for(int k = 0; k < model.getColorList().size(); k++){
												StringBuilder colorSize = new StringBuilder();
												boolean isBold =  markBoldColor(model.getColorList().get(k));
												model.getColorList().get(k).getColor().setStrSizeList(buildSizeText(colorSize, model.getColorList().get(k).getColor().getSizeList(), model.getColorList().get(k).getColor().getColorId(),isBold));
											}
										} else {
											model.setColor(false);
											ArrayList<SizeModel> combinedSizeColorItems = JobSlipPreviewKt.mergeSizesById(model.getSizeDataList());
												model.setStrSizeList(buildSizeText(strColorSizeList,combinedSizeColorItems,"",false));
										}
									}

									// Dress type stock becomes one line such as "Type A:<qty> |
									// Type B:<qty>", each quantity in the two-decimal format.
									StringBuilder strDressTypeList = new StringBuilder();
									if (model.getDressTypeStock() != null && model.getDressTypeStock().size() > 0) {
										for (int j = 0; j < model.getDressTypeStock().size(); j++) {
											strDressTypeList.append(model.getDressTypeStock().get(j).getDressType());
											strDressTypeList.append(":");
											strDressTypeList.append(AppUtils.formatDecimalTwo(model.getDressTypeStock().get(j).getTotalCurrentStock()));
											if (!StringUtils.isEmpty(strDressTypeList.toString()) && j < model.getDressTypeStock().size() - 1) {
												strDressTypeList.append(" | ");
											}
										}
										model.setStrDressTypeList(strDressTypeList.toString());
									}
									designStockModelArrayList.add(model);
								}


								// The first successful page creates the adapter and hooks
								// load-more; when that response carries no page info, paging ends
								// at once.
								if(designAdapter == null){
									designStockList.addAll(designStockModelArrayList);
									designAdapter = new DesignStockReportAdapter(DesignWiseStockReportListActivity.this, designStockList,isColorMode);
									mRecyclerView.setAdapter(designAdapter);
									designAdapter.setOnLoadMoreListener(DesignWiseStockReportListActivity.this, mRecyclerView);
									designAdapter.setEnableLoadMore(true);

									if (lastResponse != null && !lastResponse.hasPage()) {
										stopLoadMore();
									} else {
										designAdapter.loadMoreComplete();
									}
								}else{
									// A replace clears both the adapter data and designStockList
									// before adding the new page; an append adds to the adapter
									// and repoints designStockList at its data so the size checks
									// below count all rows.
									if (isFromClick) {
										designAdapter.getData().clear();
										designStockList.clear();
										designStockList.addAll(designStockModelArrayList);
										designAdapter.setNewData(designStockModelArrayList);
									}else {
										designAdapter.addData((Collection<DesignStockModel>) designStockModelArrayList);
										designStockList = designAdapter.getData();
									}
									// A next page of 0 ends paging; any other value leaves
									// load-more ready for the next request.
									if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() == 0) {
										stopLoadMore();
									} else {
										designAdapter.loadMoreComplete();
									}
								}

								// While the totals fields are showing, the amount is fetched again
								// for the same query so it matches the list.
								if (inputOverallTotal.getVisibility() == View.VISIBLE ) {
									loadDesignAmount(query,false);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						isLoading = false;
						// The blank state is prepared on every response, with a message that
						// depends on tag filters and head office mode; queries longer than two
						// characters get the search hint, others a retry label. Visibility is then
						// set from the row count, so it appears only when there are no rows.
						if (query.trim().length() > 2) {
							showErrorState(StringUtils.isEmpty(tagIds) ? isHeadOffice ? getString(R.string.no_head_office_stock_found) :
									getString(R.string.no_designwise_report_found) : getString(R.string.no_designwise_filter_report_found),
									getString(R.string.search_by_jobcard_design_msg),
									R.drawable.ic_design_wise_stock_report_blank_state, "");
						} else {
							showErrorState(StringUtils.isEmpty(tagIds) ?  isHeadOffice ? getString(R.string.no_head_office_stock_found) :
									getString(R.string.no_designwise_report_found) : getString(R.string.no_designwise_filter_report_found), "",
									R.drawable.ic_design_wise_stock_report_blank_state, getString(R.string.retry));
						}

						mRecyclerView.setVisibility(designStockList.size() > 0 ? View.VISIBLE : View.GONE);
						errorLayout.setVisibility(designStockList.size() > 0 ? View.GONE : View.VISIBLE);
						if(designAdapter != null){
							syncSelectedDesigns();
						}
					}
				});
	}

	/**
	 * Appends size entries to result joined by "  |  " and returns the whole text. Without color
	 * mode or a color id every size is used; with a color id only sizes of that color, where "701"
	 * also takes sizes with color "0" or no color.
	 */
	private String buildSizeText(StringBuilder result, List<SizeModel> list, String colorId, boolean isColorBold) {
		if (!isColorMode || StringUtils.isEmpty(colorId)) {
			for (int i = 0; i < list.size(); i++) {
				result.append(buildSizeItem(list.get(i),false));
				if (!StringUtils.isEmpty(result.toString()) && i < list.size() - 1) {
					result.append("  |  ");
				}
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				if (colorId.equalsIgnoreCase("701") && (list.get(i).getColorId().equalsIgnoreCase("701") ||
						list.get(i).getColorId().equalsIgnoreCase("0") || StringUtils.isEmpty(list.get(i).getColorId()))){
					result.append(buildSizeItem(list.get(i), isColorBold));
					if (!StringUtils.isEmpty(result.toString()) && i < list.size() - 1) {
						result.append("  |  ");
					}
				}else if (list.get(i).getColorId().equalsIgnoreCase(colorId)) {
					result.append(buildSizeItem(list.get(i), isColorBold));
					if (!StringUtils.isEmpty(result.toString()) && i < list.size() - 1) {
						result.append("  |  ");
					}
				}
			}
		}
		return result.toString();
	}

	/**
	 * Formats one size as name:stock, wrapped in <b> tags when its color is bolded or, otherwise,
	 * when its id is in the size filter. Example: with sizeIds "3,5", a size with id "5" and name
	 * M comes out as "<b>M:" plus its formatted stock and "</b>".
	 */
	private StringBuilder buildSizeItem(SizeModel sizeModel,boolean isColorBold) {
		StringBuilder result = new StringBuilder();
		if(isColorBold){
			result.append("<b>");
			result.append(sizeModel.getSizeName());
			result.append(":");
			result.append(AppUtils.formatDecimalTwo(sizeModel.getTotalStock()));
			result.append("</b>");

		}else{
			if (!StringUtils.isEmpty(sizeIds)) {
				ArrayList<String> sizeList = new ArrayList<>(Arrays.asList(sizeIds.split(",")));
				if (sizeList != null && sizeList.size() > 0) {
					boolean isBoldSet = false;
					for (int i = 0; i < sizeList.size(); i++) {
						if (sizeModel.getSizeId().equalsIgnoreCase(sizeList.get(i))) {
							result.append("<b>");
							result.append(sizeModel.getSizeName());
							result.append(":");
							result.append(AppUtils.formatDecimalTwo(sizeModel.getTotalStock()));
							result.append("</b>");
							isBoldSet = true;
						}
					}
					if (!isBoldSet) {
						result.append(sizeModel.getSizeName());
						result.append(":");
						result.append(AppUtils.formatDecimalTwo(sizeModel.getTotalStock()));
					}
				}
			} else {
				result.append(sizeModel.getSizeName());
				result.append(":");
				result.append(AppUtils.formatDecimalTwo(sizeModel.getTotalStock()));
			}
		}

		return result;
	}

	/**
	 * Marks the color bold on the item and returns true when its id is in the color filter; with
	 * an empty filter it returns false.
	 */
	private boolean markBoldColor(ColorExpandableItem colorExpandableItem) {
		boolean isBoldColor = false;
		if (!StringUtils.isEmpty(colorIds)) {
			ArrayList<String> colorList = new ArrayList<>(Arrays.asList(colorIds.split(",")));
			if (colorList != null && colorList.size() > 0) {
				for (int i = 0; i < colorList.size(); i++) {
					if (colorExpandableItem.getColor().getColorId().equalsIgnoreCase(colorList.get(i))) {
						colorExpandableItem.getColor().setIsBoldColor(true);
						isBoldColor = true;
						break;
					}
				}
			}
		}
		return isBoldColor;
	}

	/**
	 * Routes a row child click by view id and mode. In select mode the image and the in-production
	 * count still open their screens, and any other view toggles the row's check, the count and
	 * the selection. Outside select mode it shares one design, opens images or production detail,
	 * or opens the detail screen under request code 20.
	 */
	private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
		if (position < adapter.getData().size() && isSelectMode) {
				if (view.getId() == R.id.rel_image) {
					selectedDesignNumber = Objects.requireNonNull(((DesignStockReportAdapter) adapter).getItem(position)).getDesignNumber();
					String designId = Objects.requireNonNull(((DesignStockReportAdapter) adapter).getItem(position)).getDesignId();
					ArrayList<ImageModel> imagePickList = JobCardApplication.database.getImagesForDesign(designId, 4);
					Intent intent = new Intent(DesignWiseStockReportListActivity.this, ImageSliderActivity.class);
					intent.putExtra("extra_data", imagePickList);
					intent.putExtra("extra_job_no",true);
					intent.putExtra("extra_design_id",designId);
					intent.putExtra("extra_is_job_slip", true);
					startActivity(intent);
				} else if (view.getId() == R.id.txt_in_production_count) {
					// Production detail needs the production report view right; without it a
					// restricted message is shown.
					if (AppUtils.hasUserRight("designwiseproductionreport", "can_view")) {
						selectedDesignNumber = Objects.requireNonNull(((DesignStockReportAdapter) adapter).getItem(position)).getDesignNumber();
						String designId = Objects.requireNonNull(((DesignStockReportAdapter) adapter).getItem(position)).getDesignId();

						Intent intent = new Intent(DesignWiseStockReportListActivity.this, JobtypeWiseDetailReportActivity.class);
						intent.putExtra("extra_id", designId);
						intent.putExtra("extra_design", selectedDesignNumber);
						startActivity(intent);
					} else {
						AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
					}
				} else {

									// Toggling keeps selectedCount in step with the check flag,
									// and updateSelection mirrors the same change into
									// selectedDesigns.
									if (((DesignStockModel) adapter.getData().get(position)).isCheck()) {
						((DesignStockModel) adapter.getData().get(position)).setCheck(false);
						selectedCount--;
					} else {
						((DesignStockModel) adapter.getData().get(position)).setCheck(true);
						selectedCount++;
					}
           if(isShareMode){
								setTitleText("Select Design (" + selectedCount + ")");
							}
					btn_save.setVisibility(View.GONE);
					btn_share_design.setVisibility(View.GONE);
								designAdapter.notifyItemChanged(position);
								updateSelection((DesignStockModel) adapter.getData().get(position));

								enableShareButton();
				}
			} else {
				ArrayList<ImageModel> imagePickList = new ArrayList<>();
				switch (view.getId()) {
					case R.id.img_share:
						// Sharing one design needs storage permission; a DesignShareManager is
						// created with its number and the images read from the local database, and
						// the instance is not used further here.
						if (!checkStoragePermission()) return;
						selectedDesignNumber = Objects.requireNonNull(((DesignStockReportAdapter) adapter).getItem(position)).getDesignNumber();
						Objects.requireNonNull(((DesignStockReportAdapter) adapter).getItem(position)).getSalePrice();
						String designId = Objects.requireNonNull(((DesignStockReportAdapter) adapter).getItem(position)).getDesignId();
						imagePickList = JobCardApplication.database.getImagesForDesign(designId, 4);
						DesignShareManager designShareManager = new DesignShareManager(DesignWiseStockReportListActivity.this, selectedDesignNumber, 0, imagePickList, this);
						break;
					case R.id.rel_image:
						selectedDesignNumber = Objects.requireNonNull(((DesignStockReportAdapter) adapter).getItem(position)).getDesignNumber();
						designId = Objects.requireNonNull(((DesignStockReportAdapter) adapter).getItem(position)).getDesignId();
						imagePickList = JobCardApplication.database.getImagesForDesign(designId, 4);
						Intent intent = new Intent(DesignWiseStockReportListActivity.this, ImageSliderActivity.class);
						intent.putExtra("extra_data", imagePickList);
						intent.putExtra("extra_job_no",true);
						intent.putExtra("extra_design_id",designId);
						intent.putExtra("extra_is_job_slip", true);
						startActivity(intent);
						break;
					case R.id.txt_in_production_count:
						if (AppUtils.hasUserRight("designwiseproductionreport", "can_view")) {
							selectedDesignNumber = Objects.requireNonNull(((DesignStockReportAdapter) adapter).getItem(position)).getDesignNumber();
							designId = Objects.requireNonNull(((DesignStockReportAdapter) adapter).getItem(position)).getDesignId();
							intent = new Intent(DesignWiseStockReportListActivity.this, JobtypeWiseDetailReportActivity.class);
							intent.putExtra("extra_id", designId);
							intent.putExtra("extra_design", selectedDesignNumber);
							startActivity(intent);
						} else {
							AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
						}
						break;
					case R.id.lnr_dtls:
					case R.id.lnrDtls:
					case R.id.rel_main:
						if (position < adapter.getData().size()) {
							// Head office rows open no detail; branch rows pass the design id, the
							// model and the office ids, and the detail screen's result comes back
							// under request code 20.
							if (!isHeadOffice) {
								Intent intent2 = new Intent(DesignWiseStockReportListActivity.this, DesignWiseStockDetailActivity.class);
								DesignStockModel model = ((DesignStockReportAdapter) adapter).getItem(position);
								if (model != null) {
									intent2.putExtra("extra_id", model.getDesignId());
									intent2.putExtra("extra_date", model);
									intent2.putExtra("extra_org_id", organizationIds);
								}
								startActivityForResult(intent2, 20);
							}
						}
						break;
				}
		}
	}

	/** The sales-list share dialog hands the picked design ids over here (ShareImagesListener). */
	@Override
	public void onShareDesignIds(String designIds) {
		notifyShareDesignIds(designIds);
	}

	/** The sales-list share dialog's picked images are shared as the share dialog's are. */
	@Override
	public void onImagesSelected(ArrayList<ImageModel> selectedImages) {
		onItemsSelected(selectedImages);
	}

	/**
	 * Opens customer and agent selection for the order link under request code 20;
	 * buildOrderShareRequest later takes the design ids from designCopy.
	 */
	@Override
	public void notifyShareDesignIds(String designList) {
		Intent intent = new Intent(DesignWiseStockReportListActivity.this, CustomerAgentSelectionAcitivty.class);
		intent.putExtra("extra_show", true);
		intent.putExtra("key_show_bottom", true);
		intent.putExtra("extra_is_checked", true);
		startActivityForResult(intent, 20);
	}

	/**
	 * Office dialog result: the names fill the field, and a non-empty id list replaces
	 * organizationIds and reloads; an empty id leaves the filter and the list unchanged.
	 */
	@Override
	public void onResult(String result, String organizationId) {
		UiExtensionsKt.hideView(lnrFloatShare);
		edtOffice.setText(result);
		if (!StringUtils.isEmpty(organizationId)){
			organizationIds = organizationId;
			loadOverallStock(searchText);
		}
	}

	/**
	 * Marks offices whose id is in selectedOfficeIds as checked and collects their trimmed names
	 * into officeNames; the array keeps its old value when nothing matches.
	 */
	private void setOfficeSelection(List<OfficeModel> officeList) {
		ArrayList<String> officeNames = new ArrayList<>();
		if (officeList != null && officeList.size() > 0) {
			if (selectedOfficeIds != null && selectedOfficeIds.size() > 0) {
				for (int i = 0; i < officeList.size(); i++) {
					for (int j = 0; j < selectedOfficeIds.size(); j++) {
						if (!StringUtils.isEmpty(selectedOfficeIds.get(j)) && selectedOfficeIds.get(j).equalsIgnoreCase(officeList.get(i).getOrganization_id())) {
							officeNames.add(Objects.requireNonNull(officeList.get(i).getOrganization_name()).trim());
							this.officeList.get(i).setChecked(true);
						}
					}
				}
			}
		}

		if (officeNames.size() > 0) {
			this.officeNames = new String[officeNames.size()];
			for (int i = 0; i < officeNames.size(); i++) {
				this.officeNames[i] = officeNames.get(i);
			}
		}
	}

	/**
	 * Fetches the total amount for the current filter. On success with designsTotalPrice both
	 * totals fields show, the quantity taken from the last overall stock load, and the single
	 * header line hides; without that key nothing changes.
	 */
	private void loadDesignAmount(String query,boolean isFromClick) {
		if (!StringUtils.isNetworkAvailable(this)) {
			showNoConnectivity();
			return;
		}
		showProgress(isFromClick);

		ApiClient.enqueue("organisationwise-design-amount",
				 JobCardApplication.getApiClient().getOrganizationWiseDesignAmount(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), buildDesignWiseRequest(query)),
				new ApiCallback() {
					@Override
					public void onResponse(ErrorResponse error, BaseResponse response) {

						if (error != null) {
							progress.setVisibility(View.GONE);
							showProgress(false);
							return;
						}
						showProgress(false);
						if (response != null && response.getData() != null) {
							Logger.logError("response", " == " + response);
							try {
								JSONObject jsonObject = new JSONObject(response.getData().toString());
								if(jsonObject.has("designsTotalPrice")) {
									overallAmount = jsonObject.getDouble("designsTotalPrice");
								inputOverallAmount.setVisibility(View.VISIBLE);
									edtOverallAmount.setText(AppUtils.formatDecimalTwo(overallAmount));
									inputOverallTotal.setVisibility(View.VISIBLE);
									edtOverallTotal.setText(AppUtils.formatDecimalTwo(overallQuantity));
									imgDivider.setVisibility(View.VISIBLE);
									txtOverallStock.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	private void prepareSelection() {
	}

	/**
	 * Keeps selectedDesigns in step with a row's check flag: unchecked removes the first entry
	 * with that id, ignoring case, and checked appends the model. Nothing happens before the
	 * adapter exists.
	 */
	private  void updateSelection(DesignStockModel model) {
		if (designAdapter == null)
			return;

		if (selectedDesigns == null)
			selectedDesigns = new ArrayList<>();

		if (!model.isCheck()) {
			for (int i = 0; selectedDesigns.size() > i; i++) {
				if (model.getDesignId().equalsIgnoreCase(selectedDesigns.get(i).getDesignId())) {
					selectedDesigns.remove(i);
					break;
				}
			}
		} else {
			selectedDesigns.add(model);
		}
	}

	/**
	 * Joins ids of checked designs that have a non-empty id, optionally wrapped in single quotes.
	 * Example: checked 7 and 9 with unchecked 8 give "7,9", or "'7','9'" when quoted; null or
	 * empty input gives "".
	 */
	private String buildDesignIds(ArrayList<DesignStockModel> designStockList, boolean needApostrophe) {
		StringBuilder ids = new StringBuilder();
		String designIds = "";
		if (designStockList != null && designStockList.size() > 0) {
			for (int i = 0; i < designStockList.size(); i++) {
				if (!designStockList.get(i).isCheck() || StringUtils.isEmpty(designStockList.get(i).getDesignId())) {
					continue;
				}
				String id = designStockList.get(i).getDesignId();
				if (needApostrophe) {
					ids.append("'").append(id).append("'");
				} else {
					ids.append(id);
				}
				ids.append(idSeparator);
			}
			designIds = ids.toString();
			if (designIds.endsWith(idSeparator)) {
				designIds = designIds.substring(0, designIds.length() - idSeparator.length());
			}
		}
		return designIds;
	}


	/**
	 * Requests a stock report file for the given ids with options read from preferences as 1/0
	 * flags. openOnFinish goes to the server as 1/0 and on to FileDownloader. With isWebPrint 1
	 * and a message in the reply, the message is shown instead of a download. Storage permission
	 * is checked before the network.
	 */
	private void requestStockShare(boolean openOnFinish, String itemTypeIds,int isWebPrint){
		if (!checkStoragePermission()) return;

		if (!StringUtils.isNetworkAvailable(this)) {
			AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
			return;
		}

		showProgress(true);
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("item_type_ids", itemTypeIds);
		jsonObject.addProperty("is_price", PrefsStore.getBoolean2("key_stock_price", false) ? 1 : 0);
		jsonObject.addProperty("is_tags", PrefsStore.getBoolean2("key_stock_tags", false) ? 1 : 0);
		jsonObject.addProperty("is_note",PrefsStore.getBoolean2("key_stock_notes",false)? 1 : 0);
		jsonObject.addProperty("include_image", PrefsStore.getBoolean2("key_images", false) ? 1 : 0);
		jsonObject.addProperty("pending_order_count",PrefsStore.getBoolean2("key_pending_qty",false)? 1 : 0);
		jsonObject.addProperty("work_inprocess_count",PrefsStore.getBoolean2("key_in_production_qty",false)? 1 : 0);
		jsonObject.addProperty("is_web_print",isWebPrint);

		ApiClient.enqueue("designwise-stock-share",
				JobCardApplication.getApiClient()
						.shareDesignWiseStock(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject, openOnFinish ? 1 : 0),
				new ApiCallback() {

					@Override
					public void onResponse(ErrorResponse error, BaseResponse response) {

						showProgress(false);
						if (error != null) {
							AppUtils.showSnackbar(DesignWiseStockReportListActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
							return;
						}
						if (response != null && response.getData() != null) {
							Logger.logError("response", " = " + response);
							try {
								JSONObject json = new JSONObject(response.getData().toString());
								if (isWebPrint == 1 && json.has("message")) {
									AppUtils.showSnackbar(DesignWiseStockReportListActivity.this, lnrMain, json.optString("message"), "", 2, null, false);
								} else if (json.has("fileUrl") && !StringUtils.isEmpty(json.optString("fileUrl"))) {
									new FileDownloader(DesignWiseStockReportListActivity.this, json.optString("fileUrl"), DesignWiseStockReportListActivity.this, openOnFinish);
								} else {
									AppUtils.showSnackbar(DesignWiseStockReportListActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							AppUtils.showSnackbar(DesignWiseStockReportListActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
						}
					}
				});
	}


	/**
	 * Handles a finished download, using its first argument as the file path. With openOnFinish
	 * the file is shared, as Excel when the stock sheet flow set isExcelDownload, else as PDF;
	 * without it the file is opened. The flag is cleared every time.
	 */
	@Override
	public void onActionResult(String itemTypeIds, boolean openOnFinish) {
		if (openOnFinish) {
			if(isExcelDownload) {
				AppUtils.shareExcel(this, itemTypeIds, "Design Wise Stock Report");
			} else {
				AppUtils.sharePdf(this, itemTypeIds, "Design Wise Stock Report");
			}
		} else {
			AppUtils.showSnackbar(DesignWiseStockReportListActivity.this, lnrMain, getString(R.string.download_successfully), "", 2, null, false);
			AppUtils.openPdf(this, itemTypeIds);
		}
		isExcelDownload = false;
	}

	/**
	 * Shares picked images through DesignShareManager with the QR option following isPrintMode; an
	 * empty pick shows an error. Print mode is cleared afterwards in both cases.
	 */
	@Override
	public void onItemsSelected(ArrayList<ImageModel> imageList) {
		if (imageList.size() == 0) {
			AppUtils.showSnackbar(DesignWiseStockReportListActivity.this, lnrMain, getString(R.string.selected_design_image_list_error), "", 1, null, false);
		} else {
			ArrayList<ImageModel> imagePickList = imageList;
			DesignShareManager designShareManager = new DesignShareManager(DesignWiseStockReportListActivity.this,"",0,imagePickList, this);
			designShareManager.setQrEnabled(isPrintMode);
		}
		isPrintMode = false ;
	}

	/**
	 * Creates an order link. In the public flow a returned url is shared with the stored image and
	 * a formatted message through the share sheet when WhatsApp or its business app is installed,
	 * else as plain text; a missing url does nothing. Outside the public flow a success dialog is
	 * shown.
	 */
	private void requestOrderShareUrl(String orderId, String desinId, String agentId, String billId, String mobileNo, double mins,boolean isPublicFlow) {
		if (!StringUtils.isNetworkAvailable(this)) {
			AppUtils.showSnackbar(DesignWiseStockReportListActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
			return;
		}
    showProgress(true);
		ApiClient.enqueue("fentadorWeb Response",
				JobCardApplication.getApiClient()
						.createOrderShareUrlApi(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),  buildOrderShareRequest(orderId,desinId,agentId,billId,mins,isPublicFlow)),
				new ApiCallback() {
					@Override
					public void onResponse(ErrorResponse error, BaseResponse response) {
						showProgress(false);
						if (error != null) {
							AppUtils.showSnackbar(DesignWiseStockReportListActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
							return;
						}

						if (response != null && response.getData() != null) {
							Logger.logError("response", " = " + response);
							try {
								JSONObject json = new JSONObject(response.getData().toString());
								if(isPublicFlow) {
									if (json.has("url")&& !StringUtils.isEmpty(json.optString("url"))) {
										String url = json.optString("url");
										Logger.logErrorTrace("fentadorWebAPI " + url);
										if (AppUtils.isWhatsAppOrBusinessInstalled(DesignWiseStockReportListActivity.this)) {
											ArrayList<Uri> uris = new ArrayList<>();
												Uri logoUri = Uri.parse(PrefsStore.getStringOrEmpty("key_public_share_image"));
												uris.add(logoUri);
												String msg = String.format(getString(R.string.public_share_mesg), PrefsStore.getStringOrEmpty("organization_name"),
														url,PrefsStore.getStringOrEmpty("key_mobile"),PrefsStore.getStringOrEmpty("organization_name"));
											showShareChooser(DesignWiseStockReportListActivity.this, uris, msg, false, null);
										} else {
											String msg = "Place your order: " + url;
											AppUtils.shareEmailOrText(DesignWiseStockReportListActivity.this, msg, false);
										}
									}
								}else{
									AppUtils.showOrderLinkSuccessDialog(DesignWiseStockReportListActivity.this,"");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							showProgress(false);
							AppUtils.showSnackbar(DesignWiseStockReportListActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
						}
					}
				});
	}

	/**
	 * Collects the checked ids from designCopy and the order options from preferences, each as
	 * 1/0, plus title and description into the request. A stored expiry of 0 minutes becomes 7,
	 * and 7 is also the default.
	 */
	public AddOrderShareRequest buildOrderShareRequest(String orderId, String desinId, String agentId, String billId, Double mins, boolean isPublicFlow) {
		JsonArray designIds = new JsonArray();
		if (designCopy != null){
			for (int i = 0; i < designCopy.size() ; i++){
				if (designCopy.get(i).isCheck()){
					designIds.add(designCopy.get(i).getDesignId());
				}
			}
		}

		String title = PrefsStore.getString2("key_order_title", "");
		String description = PrefsStore.getString2("key_order_description", "");

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("title", PrefsStore.getString2("key_order_title", ""));
		jsonObject.addProperty("description", PrefsStore.getString2("key_order_description", ""));
		jsonObject.addProperty("isDisplayPrice", PrefsStore.getBoolean2("key_order_stock_price", false) ? 1 : 0);
		jsonObject.addProperty("isDisplayTag", PrefsStore.getBoolean2("key_order_stock_tags", false) ? 1 : 0);
		jsonObject.addProperty("isDisplayNotes", PrefsStore.getBoolean2("key_order_stock_notes", false) ? 1 : 0);
		jsonObject.addProperty("isIncludeWatemark", PrefsStore.getBoolean2("key_order_brand_watermark", false) ? 1 : 0);
		jsonObject.addProperty("isOtpVarifacation", PrefsStore.getBoolean2("key_order_otp_verification", false) ? 1 : 0);
		jsonObject.addProperty("isMultipleOrder", PrefsStore.getBoolean2("key_order_is_multiple", false) ? 1 : 0);
		jsonObject.addProperty("canShareDesignImage", PrefsStore.getBoolean2("key_order_images", false) ? 1 : 0);
		jsonObject.addProperty("canRestrictByStock", PrefsStore.getBoolean2("key_stock_restrict", false) ? 1 : 0);
		jsonObject.addProperty("isDisplayAdvanceNotes", PrefsStore.getBoolean2("key_advance_note", false) ? 1 : 0);
		jsonObject.addProperty("isShareImage", PrefsStore.getBoolean2("key_share_design", false) ? 1 : 0);

		float intMinute = PrefsStore.getFloat2("key_minutes", 7);
				if(intMinute == 0)
					intMinute = 7;
				else{
					intMinute = PrefsStore.getFloat2("key_minutes", 7);
				}
				Logger.logErrorTrace("timeExpi = "+ intMinute);

		int intPublic = PrefsStore.getInt2("key_is_public_flow_enabled", 0);
		if (intPublic == 1){
			intPublic = 0;
		}
		intPublic = isPublicFlow ?  intPublic : 0;

		return new AddOrderShareRequest(orderId,desinId,agentId,billId,intMinute+"",intPublic,isPublicFlow ? 1 : 0,title,description,jsonObject,designIds);
	}

	/**
	 * Shows a bottom sheet with WhatsApp, WhatsApp Business and other-apps rows. The MIME type is
	 * PDF, images when uris exist, or text; each app row appears only when an installed activity
	 * of that package handles the type. Icons are sized to 60 by 60 pixels.
	 */
	private void showShareChooser(Activity activity, ArrayList<Uri> uris, String message, boolean isPdf, Uri pdfUri) {
		if (isPdf) {
			AppUtils.logEvent(activity, "Design_Catalog_share", "Share Image PDF");
		} else {
			AppUtils.logEvent(activity, "Design_Catalog_share", "Share Images");
		}
		BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
		View sheetView = activity.getLayoutInflater().inflate(R.layout.share_bottom_sheet, null);
		android.widget.TextView txtWhatsApp = (android.widget.TextView) sheetView.findViewById(2131297575);
		android.widget.TextView txtWhatsAppBusiness = (android.widget.TextView) sheetView.findViewById(R.id.img_whatsapp_bus);
		android.widget.TextView txtShareToOther = (android.widget.TextView) sheetView.findViewById(R.id.img_share_to_other);
		txtShareToOther.setVisibility(isPdf ? View.GONE : View.VISIBLE);
		Drawable moreAppsIcon = activity.getResources().getDrawable(R.drawable.ic_more_apps);
		moreAppsIcon.setBounds(0, 0, 60, 60);
		txtShareToOther.setCompoundDrawables(moreAppsIcon, null, null, null);

		Intent intent = new Intent(Intent.ACTION_SEND);
		if (isPdf) {
			intent.setType("application/pdf");
		} else if (!AppUtils.isCollectionEmpty(uris)) {
			intent.setType("image/*");
		} else {
			intent.setType("text/plain");
		}
		PackageManager packageManager = activity.getPackageManager();
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
		for (int i = 0; i < resolveInfos.size(); i++) {
			String packageName = resolveInfos.get(i).activityInfo.packageName;
			if (packageName.equalsIgnoreCase("com.whatsapp")) {
				try {
					Drawable applicationIcon = packageManager.getApplicationIcon(packageName);
					applicationIcon.setBounds(0, 0, 60, 60);
					txtWhatsApp.setCompoundDrawables(applicationIcon, null, null, null);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				txtWhatsApp.setVisibility(View.VISIBLE);
			} else if (packageName.equalsIgnoreCase("com.whatsapp.w4b")) {
				try {
					Drawable applicationIcon = packageManager.getApplicationIcon(packageName);
					applicationIcon.setBounds(0, 0, 60, 60);
					txtWhatsAppBusiness.setCompoundDrawables(applicationIcon, null, null, null);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				txtWhatsAppBusiness.setVisibility(View.VISIBLE);
			}
		}
		bottomSheetDialog.setContentView(sheetView);
		txtWhatsApp.setOnClickListener(v -> AppUtils.shareToApp(activity, uris, message, isPdf, pdfUri, "com.whatsapp"));
		txtWhatsAppBusiness.setOnClickListener(v -> AppUtils.shareToApp(activity, uris, message, isPdf, pdfUri, "com.whatsapp.w4b"));
		// In order share mode other apps receive only the message text; otherwise shareToApp is
		// called with the uris, the message and an empty package name.
		if (isOrderShareMode) {
			txtShareToOther.setOnClickListener(v -> AppUtils.shareEmailOrText(activity, message, false));
		} else {
			txtShareToOther.setOnClickListener(v -> AppUtils.shareToApp(activity, uris, message, isPdf, pdfUri, ""));
		}
		bottomSheetDialog.show();
	}
}

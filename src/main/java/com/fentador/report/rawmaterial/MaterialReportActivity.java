/*
 * Shows the stock report for one material, identified by the id and title in the launching intent.
 * onCreate binds the views, then setupViews fills the labels of four summary blocks, adds a tab
 * for each section the user may view, attaches the pager and calls loadReport. The report response
 * sets the purchased, used, remaining and existing figures and collects unit-wise stock rows.
 * Tapping the more-stock row then toggles a panel listing those rows, animating its height and
 * turning an arrow. The view fields stay package-visible because the binding class assigns them
 * directly.
 */
package com.fentador.report.rawmaterial;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.adapter.UnitWiseStockAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.SettingModel;
import com.fentador.model.UnitWiseStockModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.digi.StringUtils;

import com.google.gson.Gson;

public class MaterialReportActivity extends BaseToolbarActivity implements TabLayout.OnTabSelectedListener {

	ViewPager mViewPager;
	
	TabLayout tabLayout;

	RelativeLayout lnrMain;

	AppCompatImageView imgTopStock;

	RelativeLayout relTop;

	TextView txtName;

	/**
	 * Each summary container like this one holds a txt_value and a txt_label child. The matching
	 * value and label fields are looked up inside them by setupViews, not by the binding.
	 */
	View vwTotal;

	TextView totalValue;
	TextView totalLabel;

	View vwUsed;

	TextView usedValue;
	TextView usedLabel;

	View vwRemain;
	TextView remainValue;
	TextView remainLabel;

	View vwExisting;
	TextView existingValue;
	TextView existingLabel;

	/**
	 * Replaced in setupViews by the extra_id intent extra and sent with the report request.
	 */
	private String materialId = "";
	
	private Dialog loadingDialog;
	/**
	 * Holds only the most recently parsed unit-wise row. The full set builds up in
	 * unitWiseStockList, which both gates and feeds the stock panel.
	 */
	private UnitWiseStockModel unitWiseStock;
	private ArrayList<UnitWiseStockModel> unitWiseStockList = new ArrayList<>();

	/**
	 * Shows a progress dialog for true and dismisses the last one shown for false. Any exception
	 * from either call is printed and swallowed, so a dialog failure does not stop the request
	 * flow.
	 */
	private void setLoading(boolean flag) {
		try {
			if (flag) {
				loadingDialog = StringUtils.showProgressDialog(this, false);
			} else {
				StringUtils.dismissDialog(loadingDialog);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void loadReport() {

		// Without a network no request is made, and the no-connectivity state is shown instead.
		if (!StringUtils.isNetworkAvailable(this)) {
			showNoConnectivity();
			return;
		}
		errorLayout.setVisibility(View.GONE);
		showErrorState(getString(R.string.no_material_report_found), "", R.drawable.ic_material_blank_state, getString(R.string.retry));
		setLoading(true);
		ApiClient.enqueue("material_report",
				JobCardApplication.getApiClient().getMaterialwiseStockReport(
						AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), materialId),
				new ApiCallback() {
					@Override
					public void onResponse(ErrorResponse error, BaseResponse response) {
						// The dialog is dismissed before either outcome is handled.
						setLoading(false);
						// A request error shows the no-internet icon with the error's own message
						// and a try-again button.
						if (error != null) {
							errorTitleText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
							errorTitleText.setText(error.getMessage());
							retryButton.setText(getString(R.string.try_again));
							errorLayout.setVisibility(View.VISIBLE);
							return;
						}

						if (response != null && response.getData() != null) {

							Logger.logErrorTrace(response.toString());

							try {

								// Each figure is read with optString, so a missing key yields an
								// empty string and parseDouble throws. The catch below then leaves
								// that figure and every later one unchanged and skips the
								// unit-wise rows.
								JSONObject o = new JSONObject(response.getData().toString());
								totalValue.setText(AppUtils.formatDecimalTwo(Double.parseDouble(o.optString("purchase_material_stock"))));
								usedValue.setText(AppUtils.formatDecimalTwo(Double.parseDouble(o.optString("used_material_stock"))));
								remainValue.setText(AppUtils.formatDecimalTwo(Double.parseDouble(o.optString("current_material_stock"))));
								existingValue.setText(AppUtils.formatDecimalTwo(Double.parseDouble(o.optString("existing_material_stock"))));

								JSONArray unitWiseArray = o.optJSONArray("unit_wise_stock");
								// Each array element is turned back into JSON text, mapped by Gson
								// onto a UnitWiseStockModel and appended in array order. An absent
								// or empty array adds nothing, and while the list stays empty the
								// more-stock tap does nothing.
								if (unitWiseArray != null && unitWiseArray.length() > 0) {
									for (int i = 0; i < unitWiseArray.length(); i++) {
											Gson gson = new Gson();
											unitWiseStock = gson.fromJson(unitWiseArray.getJSONObject(i).toString(), UnitWiseStockModel.class);
											unitWiseStockList.add(unitWiseStock);
									}
								}

							} catch (JSONException | NumberFormatException e) {
								e.printStackTrace();
							}

						} else {
							// A response without data shows the no-report message with a plain
							// retry label.
							errorTitleText.setText(getString(R.string.no_material_report_found));
							retryButton.setText(getString(R.string.retry));
							errorLayout.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * Runs parallel to the tabs added in setupTabs: entry n describes the nth tab shown.
	 */
	private ArrayList<SettingModel> tabSettings = new ArrayList<>();

	/**
	 * Adds a tab and a matching SettingModel for each section the user's rights allow. The first
	 * SettingModel value is a fixed section code from 0 to 6, not the tab position. For example,
	 * with only billing rights the single tab sits at position 0 but carries code 6. The jobslips
	 * view right adds two tabs, Used and JobSlip Material.
	 */
	private void setupTabs() {
		if (AppUtils.hasUserRight("purchaseinward", "can_view")) {
			tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.purchased_tab)));
			tabSettings.add(new SettingModel(0, "Purchased", 0));
		}

		if (AppUtils.hasUserRight("jobslips", "can_view")) {
			tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.used_tab)));
			tabSettings.add(new SettingModel(1, "Used", 0));
		}
		
		if (AppUtils.hasUserRight("packingslip", "can_view")) {
			tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.delivered_title)));
			tabSettings.add(new SettingModel(2, getString(R.string.delivered_title), 0));
		}

		if (AppUtils.hasUserRight("jobslips", "can_view")) {
			tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.jobslip_material)));
			tabSettings.add(new SettingModel(3, "JobSlip\nMaterial", 0));
		}

		if (AppUtils.hasUserRight("purchasereturn", "can_view")) {
			tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.purchase_return)));
			tabSettings.add(new SettingModel(4, "Purchase\nReturned", 0));
		}

		if (AppUtils.hasUserRight("salesorderreturn", "can_view")) {
			tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.sales_return)));
			tabSettings.add(new SettingModel(5, "Sales\nReturned", 0));
		}

		if (AppUtils.hasUserRight("bill", "can_view")) {
			tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.bill_tab)));
			tabSettings.add(new SettingModel(6, "Billed", 0));
		}

		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

	}

	/**
	 * Must run after view binding, since it reads the bound containers and the stock panel view.
	 */
	private void setupViews() {
		materialId = getIntent().getStringExtra("extra_id");
		// The title extra is shown in the name field as is. The toolbar title falls back to the
		// generic report title when the extra is empty.
		txtName.setText( getIntent().getStringExtra("extra_title"));
		if (!StringUtils.isEmpty( getIntent().getStringExtra("extra_title"))) {
			setTitleText( getIntent().getStringExtra("extra_title"));
		} else {
			setTitleText(getString(R.string.material_report));
		}
		lnrMoreStock.setVisibility(View.VISIBLE);
		lineStock.setVisibility(View.VISIBLE);
		relTop.setVisibility(View.GONE);
		totalValue =  vwTotal.findViewById(R.id.txt_value);
		totalLabel =  vwTotal.findViewById(R.id.txt_label);
		totalLabel.setText(getString(R.string.purchased_tab));

		usedValue =  vwUsed.findViewById(R.id.txt_value);
		usedLabel =  vwUsed.findViewById(R.id.txt_label);
		usedLabel.setText(getString(R.string.used_material));

		remainValue =  vwRemain.findViewById(R.id.txt_value);
		remainLabel =  vwRemain.findViewById(R.id.txt_label);
		remainLabel.setText(getString(R.string.remaining_material));
		
		existingValue =  vwExisting.findViewById(R.id.txt_value);
		existingLabel =  vwExisting.findViewById(R.id.txt_label);
		existingLabel.setText(getString(R.string.existing_material));

		setupTabs();
		// The pager adapter is built after setupTabs so it receives the final tab count and
		// settings list.
		MaterialTabsPagerAdapter pageAdapter = new MaterialTabsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), tabSettings);
		rvInfo = infoDialogStock.findViewById(R.id.rv_info);
		rvInfo.setNestedScrollingEnabled(false);
		rvInfo.setLayoutManager(new LinearLayoutManager(this));
		mViewPager.setAdapter(pageAdapter);
		// An offscreen limit equal to the tab count keeps every page alive once it is created, so
		// switching tabs does not rebuild pages.
		mViewPager.setOffscreenPageLimit(tabLayout.getTabCount());
		tabLayout.addOnTabSelectedListener(this);
		// setupWithViewPager removes the existing tabs and recreates them from the adapter's page
		// titles, so the tab count has to be read before this call.
		tabLayout.setupWithViewPager(mViewPager);
		// The report is requested last, once the value fields it writes to have been looked up.
		loadReport();
	}

	@Override
	public void onLeftMenuClick() {
		super.onLeftMenuClick();
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.material_report_activity);
		// Binding must come before setupViews, which dereferences the bound fields.
		ButterKnife.bind(this);
		bindViews();
		setTitleText(getString(R.string.material_report));
		setBackArrowIcon();
		hideRightMenu();
		bindErrorViews();
		setupViews();
	}

	// Unit Wise Stock Info Dialog
	View infoDialogStock;
	/**
	 * Assigned by the binding and again in setupViews, where it is looked up inside
	 * infoDialogStock.
	 */
	RecyclerView rvInfo;
	AppCompatImageView lineStock;

	RelativeLayout lnrMoreStock;

	View infoDialog;
	LinearLayout lnrInfoList;
	AppCompatImageView imgMore;
	LinearLayout lnrMore;

	/**
	 * Called by a tap on the more-stock row. It does nothing until the report has produced at
	 * least one unit-wise row.
	 */
	public void onMoreClick() {
		if (unitWiseStockList != null && unitWiseStockList.size() > 0) {
			toggleStockInfo();
		}
	}

	/**
	 * The panel's visibility holds the open or closed state, with GONE meaning closed. Opening
	 * builds a fresh adapter over the current list, so rows added since the last open appear.
	 */
	private void toggleStockInfo() {
		if ( infoDialogStock.getVisibility() == View.GONE) {
			rvInfo.setVisibility(View.VISIBLE);
			UnitWiseStockAdapter  unitWiseStockAdapter = new UnitWiseStockAdapter(MaterialReportActivity.this, unitWiseStockList);
			rvInfo.setAdapter(unitWiseStockAdapter);
			expandStockPanel(infoDialogStock);
		} else {
			collapseStockPanel(infoDialogStock);
		}
	}

	/**
	 * Measures the panel at its parent's exact width with unbounded height to learn its full
	 * height, shrinks it to 1 pixel, makes it visible and grows it. For example, a 300px panel at
	 * density 2.0 is 150px tall halfway through, and the animation lasts 300 / 2.0 / 2 = 75 ms.
	 */
	private void expandStockPanel(final View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = v.getMeasuredHeight();
		v.getLayoutParams().height = 1;
		v.setVisibility(View.VISIBLE);
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// On the last frame the height becomes WRAP_CONTENT instead of the fixed target,
				// so the open panel keeps sizing to its content.
				v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density / 2));
		v.startAnimation(a);

		if (imgTopStock != null) {
			// The more-stock row's measured height is converted to dp (96px at density 2.0 gives
			// 48) and passed to the arrow helper with 0 and 180. Collapsing passes those two
			// values in reverse.
			int div = (int) (lnrMoreStock.getMeasuredHeight() / lnrMoreStock.getContext().getResources().getDisplayMetrics().density);
			AppUtils.rotateArrow(imgTopStock, div, 0, 180);
		}

	}

	/**
	 * Shrinks the panel from its current measured height and hides it on the final frame. For
	 * example, from 300px, a quarter of the way through the height is 300 - 75 = 225px, and at
	 * density 2.0 the run lasts 75 ms.
	 */
	private void collapseStockPanel(final View v) {

		final int initialHeight = v.getMeasuredHeight();
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					// The last frame hides the panel rather than setting its height to 0, which
					// gives the GONE state that toggleStockInfo tests for.
					v.setVisibility(View.GONE);
				} else {
					v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density / 2));
		v.startAnimation(a);

		if (imgTopStock != null) {
			int div = (int) (lnrMoreStock.getMeasuredHeight() / lnrMoreStock.getContext().getResources().getDisplayMetrics().density);
			AppUtils.rotateArrow(imgTopStock, div, 180, 0);
		}
	}

	/**
	 * Tab callbacks take no action. Page switching relies on the tab layout's link to the pager.
	 */
	@Override
	public void onTabSelected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}
}

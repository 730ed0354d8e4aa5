/*
 * Screen for adding a design recipe. It pairs an image pager, which has a dot indicator, with
 * three collapsible detail sections, and each section holds its own TopFragment. Tapping a section
 * header hides the keyboard and collapses every visible section, then expands the tapped one if it
 * is not visible. View fields and header clicks are wired by AddDesignRecipeActivity_ViewBinding,
 * so they must be set before setupFragments runs.
 */
package com.fentador.designCatalog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.digi.EditText;
import com.digi.StringUtils;
import com.fentador.BaseToolbarActivity;
import com.fentador.R;
import com.fentador.adapter.ImagePagerAdapter;
import com.fentador.model.ImageModel;
import com.fentador.utils.AppUtils;
import com.fentador.view.CircleIndicator;

import java.util.ArrayList;

public class AddDesignRecipeActivity extends BaseToolbarActivity
{


    /**
     * These view fields are package-private because AddDesignRecipeActivity_ViewBinding assigns
     * them directly.
     */
    ViewPager mViewPager;
    CircleIndicator circleIndicator;
    LinearLayout lnrDetailTop;
    LinearLayout lnrDetailBottom;
    LinearLayout lnrDetailDupatta;
    ImageView imgArrwTop;

    ImageView imgArrwBottom;
    ImageView imgArrwDupatta;

    EditText edtPrice;
    LinearLayout lnrMain;

    private ImagePagerAdapter imagePagerAdapter;
    private ArrayList<ImageModel> imageModels;

    /**
     * Holds the value of AppUtils.getActionBarHeight(this) and is passed only to
     * ImagePagerAdapter.
     */
    private int designType;
    /**
     * Three separate TopFragment instances, one added into each section container.
     */
    private TopFragment dupattaFragment, bottomFragment, topFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.designrecipe_activity);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.add_new_design_recipe));
        setBackArrowIcon();
        hideRightMenu();
        setupFragments();

    }

    private void setupFragments()
    {
        // The value must be set before setupViewPager, which passes it to the adapter.
        designType = AppUtils.getActionBarHeight(this);
        imageModels = new ArrayList<>();
        // Two empty ImageModel entries give the pager two pages, so the indicator check in
        // setupViewPager shows the dots.
        imageModels.add(new ImageModel());
        imageModels.add(new ImageModel());
        setupViewPager();

        // Moves focus to the main layout so the price field is not focused when the screen opens.
        lnrMain.requestFocus();
        edtPrice.clearFocus();

        topFragment = new TopFragment();
        // Each fragment is added in its own transaction into its section's container id; commit
        // schedules the add to run later rather than immediately.
        FragmentTransaction topTransaction = getSupportFragmentManager().beginTransaction();
        topTransaction.add(R.id.lnr_detail_top, topFragment);
        topTransaction.commit();


        bottomFragment = new TopFragment();
        FragmentTransaction bottomTransaction = getSupportFragmentManager().beginTransaction();
        bottomTransaction.add(R.id.lnr_detail_bottom, bottomFragment);
        bottomTransaction.commit();

        dupattaFragment = new TopFragment();
        FragmentTransaction dupattaTransaction = getSupportFragmentManager().beginTransaction();
        dupattaTransaction.add(R.id.lnr_detail_dupatta, dupattaFragment);
        dupattaTransaction.commit();


    }


    private void setupViewPager()
    {
        imagePagerAdapter = new ImagePagerAdapter(AddDesignRecipeActivity.this, imageModels, designType);
        mViewPager.setAdapter(imagePagerAdapter);
        imagePagerAdapter.notifyDataSetChanged();
        // The limit equals the image count, 2 here, so the pager keeps every page alive.
        mViewPager.setOffscreenPageLimit(imageModels.size());
        circleIndicator.setViewPager(mViewPager);
        // With one image or none, the indicator is hidden because there is nothing to page
        // between.
        if (imageModels.size() > 1)
        {
            circleIndicator.setVisibility(View.VISIBLE);
        } else
        {
            circleIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLeftMenuClick()
    {
        super.onLeftMenuClick();
        // The toolbar's left icon acts as the back button.
        onBackPressed();
    }


    /**
     * Runs when the lnr_top header is clicked. The collapse step runs first, so the visibility
     * check afterwards decides whether the top section expands.
     */
    public void onTopClick()
    {
        StringUtils.hideKeyboard(this);
        collapseDetailSections();
        if (lnrDetailTop.getVisibility() != View.VISIBLE)
        {
            AppUtils.expandViewWithArrow(lnrDetailTop, imgArrwTop);
        }
    }

    public void onBottomClick()
    {
        StringUtils.hideKeyboard(this);
        collapseDetailSections();
        if (lnrDetailBottom.getVisibility() != View.VISIBLE)
        {
            AppUtils.expandViewWithArrow(lnrDetailBottom, imgArrwBottom);
        }
    }

    public void onDupattaClick()
    {
        StringUtils.hideKeyboard(this);
        collapseDetailSections();
        if (lnrDetailDupatta.getVisibility() != View.VISIBLE)
        {
            AppUtils.expandViewWithArrow(lnrDetailDupatta, imgArrwDupatta);
        }
    }

    /**
     * Collapses every visible section together with its arrow; sections that are already hidden
     * are left alone.
     */
    private void collapseDetailSections()
    {
        if (lnrDetailTop.getVisibility() == View.VISIBLE)
        {
            AppUtils.collapseView(lnrDetailTop, imgArrwTop);
        }
        if (lnrDetailBottom.getVisibility() == View.VISIBLE)
        {
            AppUtils.collapseView(lnrDetailBottom, imgArrwBottom);
        }
        if (lnrDetailDupatta.getVisibility() == View.VISIBLE)
        {
            AppUtils.collapseView(lnrDetailDupatta, imgArrwDupatta);
        }
    }
}

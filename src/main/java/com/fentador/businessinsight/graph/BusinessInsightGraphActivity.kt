/*
 * Hosts BusinessInsightGraphFragment in a screen built on a list layout. onCreate binds views,
 * sets the title and back arrow, then calls setupLayout, which hides the add button and the tabs,
 * makes the collapsing toolbar snap and adds the fragment. Both the back arrow and the back key go
 * through confirmLeave.
 */
package com.fentador.businessinsight.graph

import android.os.Bundle
import android.view.View
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.fentador.BaseToolbarActivity
import com.fentador.R
import butterknife.ButterKnife
import kotlinx.android.synthetic.main.activity_jobslip_list.*

class BusinessInsightGraphActivity : BaseToolbarActivity() {

    private fun setupLayout() {

        //set up AppBarLayout
        val barparams = collapsing_toolbar.layoutParams as AppBarLayout.LayoutParams
        barparams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        collapsing_toolbar.layoutParams = barparams
        btn_add.visibility = View.GONE
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        tabLayout.visibility = View.GONE

        // The add is skipped when the container already holds a fragment, as after recreation when
        // the fragment manager restores it, so a second copy is never stacked on top.
        if (supportFragmentManager.findFragmentById(R.id.frameLayout) == null) {
            supportFragmentManager.beginTransaction().add(R.id.frameLayout, BusinessInsightGraphFragment(), "").commit()
        }
    }

    override fun onBackArrowClick() {
        super.onBackArrowClick()
        onBackPressed()
    }

    override fun onBackPressed() {
        confirmLeave(true,getString(R.string.graph))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jobslip_list)

        ButterKnife.bind(this)
        bindViews()
        setTitleText(getString(R.string.graph))
        setBackArrowIcon()
        setupLayout()
        setRightMenuVisible(false)
    }
}

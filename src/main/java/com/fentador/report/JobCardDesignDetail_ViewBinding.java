/*
 * Binds JobCardDesignDetail's five view fields from a root view and clears them again. The
 * constructor looks up each field by resource id with Utils.findRequiredViewAsType, which throws
 * when the view is missing or has the wrong type, naming the field in its message.
 */
package com.fentador.report;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.digi.TextView;

public class JobCardDesignDetail_ViewBinding implements Unbinder {
	private JobCardDesignDetail target;

	public JobCardDesignDetail_ViewBinding(JobCardDesignDetail jobcarddesigndetail, View view) {
	super();
	this.target = jobcarddesigndetail;
	
	jobcarddesigndetail.mRecyclerView=Utils.findRequiredViewAsType(view, 2131298874,"field 'mRecyclerView'", RecyclerView.class);
	
	jobcarddesigndetail.lnrMain=Utils.findRequiredViewAsType(view, 2131298078,"field 'lnrMain'", RelativeLayout.class);
	
	jobcarddesigndetail.mSwipeRefreshLayout=Utils.findRequiredViewAsType(view, 2131299065,"field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
	
	jobcarddesigndetail.txtError=Utils.findRequiredViewAsType(view, 2131299497,"field 'txtError'", TextView.class);
	
	jobcarddesigndetail.progress=Utils.findRequiredViewAsType(view, 2131298599,"field 'progress'", ProgressBar.class);
	
	}

	@Override
	public void unbind() {
		JobCardDesignDetail jobcarddesigndetail = this.target;
		// Returns at once when already unbound, so a second unbind does nothing; the target is
		// cleared before its fields are nulled.
		if (jobcarddesigndetail == null) {
			return;
		}
		this.target = null;
		jobcarddesigndetail.mRecyclerView = null;
		jobcarddesigndetail.lnrMain = null;
		jobcarddesigndetail.mSwipeRefreshLayout = null;
		jobcarddesigndetail.txtError = null;
		jobcarddesigndetail.progress = null;
	}
}

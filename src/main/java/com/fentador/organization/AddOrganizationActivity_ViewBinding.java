/*
 * Connects an AddOrganizationActivity to the views of its inflated layout. The constructor looks
 * up each view by id under the source view, stores it in the matching activity field, and attaches
 * click listeners that call the activity's handler methods. Every lookup is required, so a layout
 * lacking any of these ids makes construction fail instead of leaving a null field. unbind
 * reverses the field assignments and may run only once. Handlers are wired for seven views: done,
 * show PIN, organization-type tags, user image, city, state and organization-in-city; every other
 * binding is a plain field assignment.
 */
package com.fentador.organization;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.EditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.view.CircleImageView;
import com.fentador.view.TagsEditText;

public class AddOrganizationActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind clears it; a null value means the bindings have already been cleared.
     */
    private AddOrganizationActivity target;


    /**
     * source is the root searched for every id. The activity fields assigned below must be
     * reachable from this package, since they are written directly.
     */
    public AddOrganizationActivity_ViewBinding(AddOrganizationActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws IllegalStateException when the id is missing or the view
        // is not of the given class. The quoted description only feeds that error message.
        target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
        target.lnrFentadorApp = Utils.findRequiredViewAsType(source, R.id.lnr_fentador_app, "field 'lnrFentadorApp'", LinearLayout.class);
        target.lnrCustomerApp = Utils.findRequiredViewAsType(source, R.id.lnr_customer_app, "field 'lnrCustomerApp'", LinearLayout.class);
        target.lnrCustomerAppBtm = Utils.findRequiredViewAsType(source, R.id.lnr_customer_app_btm, "field 'lnrCustomerAppBtm'", LinearLayout.class);

        target.tilName = Utils.findRequiredViewAsType(source, R.id.til_name, "field 'tilName'", TextInputLayout.class);
        target.edtUserName = Utils.findRequiredViewAsType(source, R.id.edt_user_name, "field 'edtUserName'", EditText.class);
        // The field's name and the id it is looked up by need not match, as with tilUserName and
        // the input_user_name id just below; the id alone decides which view is stored.
        target.edtAddress  = Utils.findRequiredViewAsType(source, R.id.edt_address, "field 'edtAddress'", EditText.class);
        target.tilUserName = Utils.findRequiredViewAsType(source, R.id.input_user_name, "field 'tilUserName'", TextInputLayout.class);
        target.tilAddress = Utils.findRequiredViewAsType(source, R.id.til_address, "field 'tilAddress'", TextInputLayout.class);
        target.relMain = Utils.findRequiredViewAsType(source, R.id.rlMain, "field 'relMain'", RelativeLayout.class);
        // Views that get a handler are first found as a plain View and then cast for the field.
        // The same reference therefore serves both as the stored field and as the listener's
        // owner.
        View view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'onDoneClick'");
        target.btnDone = Utils.castView(view, R.id.btn_done, "field 'btnDone'", Button.class);
        // DebouncingOnClickListener ignores clicks that follow too quickly, until it re-enables
        // itself on the main thread. A fast double tap therefore calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Only this handler receives the clicked view; the other handlers take no
                // argument.
                target.onDoneClick(v);
            }
        });
        // Bound as a plain View without a cast, so any view type with this id is accepted.
        target.raw_organization_header = Utils.findRequiredView(source, R.id.raw_organization_header, "field 'raw_organization_header'");
        target.bsnType = Utils.findRequiredViewAsType(source, R.id.bsn_type, "field 'bsnType'", TextView.class);
        target.line_org_name = Utils.findRequiredViewAsType(source, R.id.line_org_name, "field 'line_org_name'", ImageView.class);

        // Kept in its own variable. The later clickable lookups reuse view, which is reassigned
        // only after the previous listener has been attached.
        View view1 = Utils.findRequiredView(source, R.id.btnShowPin, "field 'btnShowPin' and method 'showPin'");

        target.btnShowPin = Utils.castView(view1, R.id.btnShowPin, "field 'btnShowPin'", Button.class);
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showPin();
            }
        });

        // Clicks on the tag field itself are routed to onSelectOrganizationType, in addition to
        // any handling the field does on its own.
        view = Utils.findRequiredView(source, R.id.tag_org_type, "field 'tagOrgType' and method 'onSelectOrganizationType'");
        target.tagOrgType = Utils.castView(view, R.id.tag_org_type, "field 'tagOrgType'", TagsEditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectOrganizationType();
            }
        });
        // The user image is cast to CircleImageView. A view of any other class with this id makes
        // the cast throw.
        view = Utils.findRequiredView(source, R.id.img_user, "field 'imgUser' and method 'onImageClick'");
        target.imgUser = Utils.castView(view, R.id.img_user, "field 'imgUser'", CircleImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageClick();
            }
        });

        // City and state are edit fields that also carry click listeners. A tap on either calls
        // onCityClick or onStateClick.
        view = Utils.findRequiredView(source, R.id.edt_city, "field 'edtCity' and method 'onCityClick'");
        target.edtCity = Utils.castView(view, R.id.edt_city, "field 'edtCity'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCityClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.edt_state, "field 'edtState' and method 'onStateClick'");
        target.edtState = Utils.castView(view, R.id.edt_state, "field 'edtState'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStateClick();
            }
        });
        // The organization-in-city text view follows the same pattern: it is bound as a field and
        // its clicks go to onSelectOrganizationInCityClick.
        view = Utils.findRequiredView(source, R.id.txt_org_in_city, "field 'txtOrgInCity' and method 'onSelectOrganizationInCityClick'");
        target.txtOrgInCity = Utils.castView(view, R.id.txt_org_in_city, "field 'txtOrgInCity'", TextView.class);

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectOrganizationInCityClick();
            }
        });

        // Radio groups and buttons are bound without any listener here. Reacting to selection
        // changes is left to the activity.
        target.rbGroup = Utils.findRequiredViewAsType(source, R.id.rb_group, "field 'rbGroup'", RadioGroup.class);
        target.rbGroupAnshimaApp = Utils.findRequiredViewAsType(source, R.id.rb_group_whitelabel_app, "field 'rbGroupAnshimaApp'", RadioGroup.class);


        target.rbManufacturers = Utils.findRequiredViewAsType(source, R.id.rb_manufacturers, "field 'rbManufacturers'", AppCompatRadioButton.class);
        target.rbManufacturersWhitelabelApp = Utils.findRequiredViewAsType(source, R.id.rb_manufacturers_whitelabel_app, "field 'rbManufacturersWhitelabelApp'", AppCompatRadioButton.class);
        target.rbWholesalersWhitelabelApp = Utils.findRequiredViewAsType(source, R.id.rb_wholesaler_whitelabel_app, "field 'rbWholesalersWhitelabelApp'", AppCompatRadioButton.class);
        target.rbRetailerWhitelabelApp = Utils.findRequiredViewAsType(source, R.id.rb_retailer_whitelabel_app, "field 'rbRetailerWhitelabelApp'", AppCompatRadioButton.class);
        target.rbAgentWhitelabelApp = Utils.findRequiredViewAsType(source, R.id.rb_agent_whitelabel_app, "field 'rbAgentWhitelabelApp'", AppCompatRadioButton.class);
        target.rbTraders = Utils.findRequiredViewAsType(source, R.id.rb_traders, "field 'rbTraders'", AppCompatRadioButton.class);
        target.rbBoth = Utils.findRequiredViewAsType(source, R.id.rb_both, "field 'rbBoth'", AppCompatRadioButton.class);
        // Both lists are only stored. This class gives them no adapter or layout manager.
        target.rvApparelType = Utils.findRequiredViewAsType(source, R.id.rv_apparel_type, "field 'rvApparelType'", RecyclerView.class);
        target.rvBussinessType = Utils.findRequiredViewAsType(source, R.id.rv_bussiness_type, "field 'rvBussinessType'", RecyclerView.class);
        // The text views from here to the end of the constructor are plain required bindings, with
        // no click handling.
        target.txtManufacture = Utils.findRequiredViewAsType(source, R.id.txt_manufacture, "field 'txtManufacture'", TextView.class);
        target.txtTraders = Utils.findRequiredViewAsType(source, R.id.txt_traders, "field 'txtTraders'", TextView.class);
        target.txtOther = Utils.findRequiredViewAsType(source, R.id.txt_other, "field 'txtOther'", TextView.class);
        target.txtOthersCustomer = Utils.findRequiredViewAsType(source, R.id.txt_others_customer, "field 'txtOthersCustomer'", TextView.class);
        target.txtResselerCustomer = Utils.findRequiredViewAsType(source, R.id.txt_resseler_customer, "field 'txtResselerCustomer'", TextView.class);
        target.txtAgentCustomer = Utils.findRequiredViewAsType(source, R.id.txt_agent_customer, "field 'txtAgentCustomer'", TextView.class);
        target.txtRetailerCustomer = Utils.findRequiredViewAsType(source, R.id.txt_retailer_customer, "field 'txtRetailerCustomer'", TextView.class);
        target.txtWholesalerCustomer = Utils.findRequiredViewAsType(source, R.id.txt_wholesaler_customer, "field 'txtWholesalerCustomer'", TextView.class);
        target.txtManufactureCustomer = Utils.findRequiredViewAsType(source, R.id.txt_manufacture_customer, "field 'txtManufactureCustomer'", TextView.class);

    }

    /**
     * Throws IllegalStateException on a second call, because target is cleared before the fields
     * are.
     */
    @Override
    public void unbind() {
        AddOrganizationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so that the null check above catches any repeated call.
        this.target = null;
        // Setting every view field to null lets the views be released while the activity object
        // itself is still referenced.
        target.edtName = null;
        target.lnrFentadorApp = null;
        target.lnrCustomerApp = null;
        target.lnrCustomerAppBtm = null;
        target.tilName = null;
        target.edtUserName = null;
        target.edtAddress = null;
        target.tilUserName = null;
        target.tilAddress = null;
        target.relMain = null;
        target.btnDone = null;
        target.raw_organization_header = null;
        target.bsnType = null;
        target.line_org_name = null;
        target.btnShowPin = null;
        target.tagOrgType = null;
        target.imgUser = null;
        target.edtCity = null;
        target.edtState = null;
        target.txtOrgInCity = null;
        target.rbGroup = null;
        target.rbGroupAnshimaApp = null;
        target.rbManufacturers = null;
        target.rbManufacturersWhitelabelApp = null;
        target.rbWholesalersWhitelabelApp = null;
        target.rbRetailerWhitelabelApp = null;
        target.rbAgentWhitelabelApp = null;
        target.rbTraders = null;
        target.rbBoth = null;
        target.rvApparelType = null;
        target.rvBussinessType = null;
        target.txtManufacture = null;
        target.txtTraders = null;
        target.txtOther = null;
        target.txtOthersCustomer = null;
        target.txtResselerCustomer = null;
        target.txtAgentCustomer = null;
        target.txtRetailerCustomer = null;
        target.txtWholesalerCustomer = null;
        target.txtManufactureCustomer = null;
    }
}

/*
 * Shows a frameless, full-window dialog that lists the images to be shared, each design's images
 * grouped under a pinned header, and lets the user set share options that are kept in PrefsStore.
 * Those options are the title, price, tags and notes switches, the watermark, the logo with its
 * size and style, the font size, the text and logo corners, and a colour. A caller builds it
 * through the companion's create or newInstance, which put the designs into the arguments, and may
 * set mode flags before it is shown. onViewCreated then runs setupViews, setupListeners and the
 * two spinner setups in that order. setupViews turns the designs into a flat list of header and
 * image items, restores or resets the saved options, and calls setupPhotoAdapter, which binds that
 * list and the Done button. Done checks the sizes, saves them, hands the remaining images to the
 * ResultListener and dismisses.
 */
package com.fentador.designCatalog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.Button
import com.digi.CheckBox
import com.digi.EditText
import com.digi.StringUtils
import com.digi.TextView
import com.google.android.material.textfield.TextInputLayout
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.model.DesignModel
import com.fentador.model.ImageModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.fentador.view.ColorSeekBar

/**
 * onCreateView reads the design list from the arguments with !! and a cast, so the dialog has to
 * be built through create or newInstance.
 */
class ShareDesignDialog : DialogFragment() {
    /**
     * Replaced in onCreateView by the list from the arguments; setupViews reads it once to build
     * adapterItems.
     */
    private var designs = ArrayList<DesignModel>()
    /**
     * Flat list built by setupViews, holding headers (type 1, null data) and images (type 2); the
     * delete actions in setupPhotoAdapter find a design's rows by their shared title.
     */
    private val adapterItems = ArrayList<TypedItem<ImageModel>>()

    /**
     * Filled from R.array.font_size_list in array order; the spinner position indexes straight
     * into it.
     */
    private val fontSizeList = ArrayList<Int>()
    /**
     * Updated from the spinner selection; Done saves the text of edt_font_size, not this field.
     */
    private var fontSize: Int = 14

    /**
     * Filled from R.array.logo_size_list; indexed by the logo spinner position in the same way as
     * the font list.
     */
    private val logoSizeList = ArrayList<Int>()
    /**
     * setupLogoSizeSpinner replaces this with the stored key_logo_size, default 80, before any
     * selection.
     */
    private var logoSize: Int = 50

    /**
     * Logo corner 1 to 4, numbered as the drawables in updateLogoPosition show: 1 bottom-left, 2
     * top-left, 3 top-right, 4 bottom-right. updateTextPosition reads it to decide whether the
     * logo has to move to the other row.
     */
    private var logoPosition: Int = 1

    // Root view of the dialog's layout.
    private val v: View
        get() = view!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME with the platform theme gives a frameless dialog that fills the window.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme)
    }

    // Inflate the layout and read the design list and the design-detail flag from the arguments.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Get the view object of the fragment by inflating the layout resource file.
        val view = inflater.inflate(R.layout.dialog_share_design, container, false)
        // Get the arguments from the bundle.
        val productsList = arguments!!.getSerializable(ARG_LIST_KEY) as ArrayList<DesignModel>
        // Get the design-detail flag from the bundle.
        showAllImages = arguments!!.getBoolean(ARG_IS_DESIGN_DETAIL_KEY, false)

        // The design-detail argument only sets showAllImages above; designDetail itself changes
        // only through setDesignDetail.
        designs = productsList

        // Return the view object.
        return view
    }

    /**
     * Receives the chosen images on Done; while null, Done only saves the options and dismisses.
     */
    private var listener: ResultListener? = null
    /**
     * Used only when designDetail is off: setupViews then gives each design exactly one image row.
     */
    private var useFirstImageOnly = false
    /**
     * Design-detail mode hides the bottom text corners, the logo position row and the bottom-right
     * logo button. It also turns a stored bottom text position into top-left and starts the logo
     * at bottom-left.
     */
    private var designDetail = false
    /**
     * Includes designs whatever their isCheck value and, in design-detail mode, all of their
     * images instead of the first one.
     */
    private var showAllImages = false

    // Initialize views, setup listeners after the view has been created.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // ColorDrawable(0) is fully transparent, so only the layout's own backgrounds show.
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
        } catch (ex: NullPointerException) {
            // The dialog or its window may not exist yet; keep the default background.
        }
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // setupViews restores the switch states before setupListeners attaches their listeners.
        // Because of this order, the restore neither writes prefs nor runs the logo switch's
        // repositioning, which is why setupViews repeats that visibility logic itself. The
        // spinners come last and read the already stored sizes.
        setupViews()
        setupListeners()
        setupFontSizeSpinner()
        setupLogoSizeSpinner()
    }

    // Set up the views for the fragment.
    private fun setupViews() {
        // Iterate through the designs list and add the section headers and items to the adapter items list.
        for (i in designs.indices) {
            // Without showAllImages, only designs whose isCheck is true produce rows.
            if (designs[i].isCheck || showAllImages) {
                // Every branch adds a header for the design first. Design-detail mode then adds
                // all images or only the first, and nothing when the list is null or empty.
                // First-image-only mode adds exactly one image, and otherwise every image is
                // added. Example: a checked design with 3 images and both flags off gives 4 items,
                // the header plus 3 images.
                if (designDetail) {
                    adapterItems.add(TypedItem(null, 1, designs[i].designNumber))
                    if (designs[i].image != null && !designs[i].image!!.isEmpty()) {

                        if (showAllImages) {
                            for (j in designs[i].image!!.indices) {
                                adapterItems.add(TypedItem(designs[i].image!![j], 2, designs[i].designNumber))
                            }
                        } else {
                            adapterItems.add(TypedItem(designs[i].image!![0], 2, designs[i].designNumber))
                        }
                    }
                } else if (useFirstImageOnly) {
                    adapterItems.add(TypedItem(null, 1, designs[i].designNumber))
                    // A null or empty list, or a null first entry, falls back to a blank
                    // ImageModel, so each design still has an image row.
                    val image = if (designs[i].image == null || designs[i].image!!.isEmpty() || designs[i].image!![0] == null) {
                        ImageModel()
                    } else {
                        designs[i].image!![0]
                    }
                    adapterItems.add(TypedItem(image, 2, designs[i].designNumber))
                } else {
                    adapterItems.add(TypedItem(null, 1, designs[i].designNumber))
                    // This branch requires a non-null image list, because !! throws for a design
                    // without one.
                    for (j in designs[i].image!!.indices) {
                        adapterItems.add(TypedItem(designs[i].image!![j], 2, designs[i].designNumber))
                    }
                }
            }
        }
        // Initialize the RecyclerView and set up its layout manager.
        v.findViewById<RecyclerView>(R.id.rv_photos).layoutManager = GridLayoutManager(activity, 3, LinearLayoutManager.VERTICAL, false)

        // Builds the adapter over adapterItems and also binds the Done button, which reads that
        // adapter's data.
        setupPhotoAdapter()

        v.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        // When remember is on, saved options are restored. Otherwise the switches and logo style
        // are reset and the size fields show the defaults.
        if (PrefsStore.getBoolean2("key_share_design_remember", false)) {
            // Restored from key_share_design_remember, which only Done rewrites.
            v.findViewById<CheckBox>(R.id.btnRememberMe).isChecked = true
            if (PrefsStore.getBoolean2("key_design_title", false)) {
                v.findViewById<SwitchCompat>(R.id.switch_title).isChecked = true
            }
            if (PrefsStore.getBoolean2("key_price", false)) {
                v.findViewById<SwitchCompat>(R.id.switchButtonIncludePrice).isChecked = true
            }
            if (PrefsStore.getBoolean2("key_tags", false)) {
                v.findViewById<SwitchCompat>(R.id.switchButtonTags).isChecked = true
            }
            if (PrefsStore.getBoolean2("key_notes", false)) {
                v.findViewById<SwitchCompat>(R.id.switchButtonNotes).isChecked = true
            }

            // The default 14 matches the fallback Done saves for an empty field; setSelection
            // moves the cursor to the end of the text.
            v.findViewById<EditText>(R.id.edt_font_size).setText(PrefsStore.getInt2("key_font_size", 14).toString())
            v.findViewById<EditText>(R.id.edt_font_size).setSelection(v.findViewById<EditText>(R.id.edt_font_size).text.toString().trim().length)
            // 80 here matches the fallback Done saves for an empty logo size field.
            v.findViewById<EditText>(R.id.edt_logo_size).setText(PrefsStore.getInt2("key_logo_size", 80).toString())

            // These three visibility rules copy the logo switch's listener, which is not attached
            // yet. With the switch just checked, the size rows become visible, and the position
            // row does too only outside design-detail mode.
            if (PrefsStore.getBoolean2("key_show_logo", false)) {
                v.findViewById<SwitchCompat>(R.id.switchButtonLogo).isChecked = true
                v.findViewById<LinearLayout>(R.id.lnrLogoPosition).visibility = if (v.findViewById<SwitchCompat>(R.id.switchButtonLogo).isChecked && !designDetail) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                v.findViewById<LinearLayout>(R.id.lnr_logo_size).visibility = if (v.findViewById<SwitchCompat>(R.id.switchButtonLogo).isChecked) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                v.findViewById<TextInputLayout>(R.id.input_logo_size).visibility = if (v.findViewById<SwitchCompat>(R.id.switchButtonLogo).isChecked) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            // Design-detail mode hides the bottom text corners, so a stored bottom position (1 or
            // 4) becomes top-left (2). updateTextPosition writes the value back and may move the
            // logo using logoPosition, which is still 1 at this point. Example: stored text 1
            // outside design-detail moves logoPosition to 2.
            if (designDetail && (PrefsStore.getInt2("key_text_draw_pos", 1) == 4 || PrefsStore.getInt2("key_text_draw_pos", 1) == 1)) {
                updateTextPosition(2)
            } else {
                updateTextPosition(PrefsStore.getInt2("key_text_draw_pos", 1))
            }

            if (PrefsStore.getBoolean2("key_watermark_check", false)) {
                v.findViewById<SwitchCompat>(R.id.switchWaterMark).isChecked = true
            }
            // The watermark field is shown only while its switch is on.
            v.findViewById<TextInputLayout>(R.id.input_watermark).visibility = if (v.findViewById<SwitchCompat>(R.id.switchWaterMark).isChecked) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Any stored style other than "Circle" selects the square option.
            if (PrefsStore.getString2("key_logo_style", "Circle") == "Circle") {
                v.findViewById<RadioButton>(R.id.rb_circle).isChecked = true
            } else {
                v.findViewById<RadioButton>(R.id.rb_square).isChecked = true
            }



        } else {
            // With remember off, the logo style and every option flag are written back to their
            // defaults in PrefsStore, not only set in the views.
            v.findViewById<RadioButton>(R.id.rb_circle).isChecked = true
            PrefsStore.setString("key_logo_style", "Circle")

            PrefsStore.setBoolean("key_design_title", false)
            PrefsStore.setBoolean("key_price", false)
            PrefsStore.setBoolean("key_tags", false)
            PrefsStore.setBoolean("key_notes", false)
            PrefsStore.setBoolean("key_watermark_check", false)
            PrefsStore.setBoolean("key_show_logo", false)

            // The default text corner is bottom-left, or top-left in design-detail mode because
            // the bottom corners are hidden there.
            if (designDetail) {
                updateTextPosition(2)
            } else {
                updateTextPosition(1)
            }

            v.findViewById<EditText>(R.id.edt_font_size).setText("14")
            v.findViewById<EditText>(R.id.edt_font_size).setSelection(v.findViewById<EditText>(R.id.edt_font_size).text.toString().trim().length)
            v.findViewById<EditText>(R.id.edt_logo_size).setText("80")
        }

        // With no saved watermark, organization_name is shown; Done uses the same fallback for an
        // empty field.
        if (!StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_watermark"))) {
            v.findViewById<EditText>(R.id.edt_watermark).setText(PrefsStore.getStringOrEmpty("key_watermark"))
        } else {
            v.findViewById<EditText>(R.id.edt_watermark).setText(PrefsStore.getStringOrEmpty("organization_name"))
        }

        // Places the cursor after the prefilled watermark; text!! requires the field to have text.
        v.findViewById<EditText>(R.id.edt_watermark).setSelection(v.findViewById<EditText>(R.id.edt_watermark).text!!.length)

        if (designDetail) {
            PrefsStore.getInt2("key_qr_code_size", 100)
            // Design-detail mode starts the logo at bottom-left; when the logo is on, the stored
            // corner below still replaces it.
            updateLogoPosition(1)
        }

        if (PrefsStore.getBoolean2("key_show_logo", false)) {
            // Runs after the text position, so the stored logo corner wins even where
            // updateTextPosition just moved the logo. updateLogoPosition does not change which
            // logo buttons are enabled.
            updateLogoPosition(PrefsStore.getInt2("key_logo_draw_pos", 1))
        }
        // The logo can be switched only when key_org_photo is non-empty; otherwise txt_logo_desc
        // is shown instead.
        v.findViewById<SwitchCompat>(R.id.switchButtonLogo).isEnabled = !StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_org_photo"))
        v.findViewById<TextView>(R.id.txt_logo_desc).visibility = if (!StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_org_photo"))) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // Each colour change is saved to key_color at once, not on Done, so Cancel does not undo
        // it.
        v.findViewById<ColorSeekBar>(R.id.color_seek_bar).setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {
            override fun onColorChange(color: Int) {
                v.findViewById<ImageView>(R.id.img_picker).setBackgroundColor(color)
                PrefsStore.setInt("key_color", color)
            }
        })

        // -0x1 is -1, opaque white as an ARGB int, used when no colour is stored.
        v.findViewById<ColorSeekBar>(R.id.color_seek_bar).thumbPaint.color = PrefsStore.getInt2("key_color", -0x1)
        v.findViewById<ImageView>(R.id.img_picker).setBackgroundColor(PrefsStore.getInt2("key_color", -0x1))
    }

    private fun setupFontSizeSpinner() {
        val fontSizeArray: IntArray = resources.getIntArray(R.array.font_size_list)
        // The stored size chooses the selected entry; if no array value equals it, indexSelect
        // stays 0. Example: with an array of 12, 14, 16 and a stored 15, the spinner shows 12.
        fontSize = PrefsStore.getInt2("key_font_size", 14)
        var indexSelect = 0

        for (i in fontSizeArray.indices) {
            fontSizeList.add(fontSizeArray[i])
            if (fontSize == fontSizeArray[i]) {
                indexSelect = i
            }
        }

        // activity!! requires the fragment to be attached.
        val fontAdapter = ArrayAdapter(activity!!, android.R.layout.simple_spinner_item, fontSizeList)
        fontAdapter.setDropDownViewResource(R.layout.simple_spinner_list_custom)

        v.findViewById<AppCompatSpinner>(R.id.spnr_font).adapter = fontAdapter
        v.findViewById<AppCompatSpinner>(R.id.spnr_font).setSelection(indexSelect)
        // Attached after setSelection; each selection copies the chosen list value into fontSize
        // through setFontSize.
        v.findViewById<AppCompatSpinner>(R.id.spnr_font).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                setFontSize(getFontSizeList()[i])
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }

        }
    }

    private fun setupLogoSizeSpinner() {
        val logoSizeArray = resources.getIntArray(R.array.logo_size_list)
        // Same matching as the font spinner, with a default of 80 when nothing is stored.
        logoSize = PrefsStore.getInt2("key_logo_size", 80)
        var indexSelect = 0

        for (i in logoSizeArray.indices) {
            logoSizeList.add(logoSizeArray[i])
            if (logoSize == logoSizeArray[i]) {
                indexSelect = i
            }
        }
        val logoSizeAdapter = ArrayAdapter(activity!!, android.R.layout.simple_spinner_item, logoSizeList)
        logoSizeAdapter.setDropDownViewResource(R.layout.simple_spinner_list_custom)

        v.findViewById<AppCompatSpinner>(R.id.spnr_logo).adapter = logoSizeAdapter
        v.findViewById<AppCompatSpinner>(R.id.spnr_logo).setSelection(indexSelect)

        // The same spnr_logo view as above, looked up as a Spinner; each selection stores the list
        // value into logoSize.
        v.findViewById<Spinner>(R.id.spnr_logo).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                setLogoSize(getLogoSizeList()[i])
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        }

        v.findViewById<RadioGroup>(R.id.radioGroup)!!.setOnCheckedChangeListener(LogoStyleListener)
    }

    // Set up the listeners for the fragment.
    private fun setupListeners() {
       // Expand or collapse the photo section.
       v.findViewById<RelativeLayout>(R.id.rlShareDetails).setOnClickListener {
           // The section toggles by its current visibility. Expanding also calls
           // setupPhotoAdapter, which builds a fresh adapter over adapterItems, adds another
           // pinned-header decoration and rebinds Done.
           v.findViewById<RecyclerView>(R.id.rv_photos).let {
               if (it.visibility == View.VISIBLE) {
                   AppUtils.collapse(v.findViewById<RecyclerView>(R.id.rv_photos), v.findViewById<ImageView>(R.id.imvShareDetails))
               } else {
                   AppUtils.expand(v.findViewById<RecyclerView>(R.id.rv_photos), v.findViewById<ImageView>(R.id.imvShareDetails))
                   setupPhotoAdapter()
               }
           }
       }

       // The settings panel toggles the same way without rebuilding anything.
       v.findViewById<RelativeLayout>(R.id.rlShareSetting).setOnClickListener {
           v.findViewById<LinearLayout>(R.id.lnrShareSetting).let {
               if (it.visibility == View.VISIBLE) {
                   AppUtils.collapse(v.findViewById<LinearLayout>(R.id.lnrShareSetting), v.findViewById<ImageView>(R.id.imvShareSetting))
               } else {
                   AppUtils.expand(v.findViewById<LinearLayout>(R.id.lnrShareSetting), v.findViewById<ImageView>(R.id.imvShareSetting))
               }
           }
       }

       v.findViewById<SwitchCompat>(R.id.switch_title).setOnCheckedChangeListener(DesignTitleListener)
       v.findViewById<SwitchCompat>(R.id.switchButtonIncludePrice).setOnCheckedChangeListener(PriceListener)
       v.findViewById<SwitchCompat>(R.id.switchButtonTags).setOnCheckedChangeListener(TagsListener)
       v.findViewById<SwitchCompat>(R.id.switchButtonNotes).setOnCheckedChangeListener(NotesListener)
       // Shows the watermark field only while the switch is on and saves the switch state at once;
       // the text itself is saved on Done.
       v.findViewById<SwitchCompat>(R.id.switchWaterMark).setOnCheckedChangeListener { compoundButton, isChecked ->
            v.findViewById<TextInputLayout>(R.id.input_watermark).visibility = if (v.findViewById<SwitchCompat>(R.id.switchWaterMark).isChecked) {
                View.VISIBLE
            } else {
                View.GONE
            }

            PrefsStore.setBoolean("key_watermark_check", isChecked)
        }

        // Shows the size rows while on, and the position row only outside design-detail mode, then
        // saves key_show_logo. The repositioning below runs whether the switch was turned on or
        // off.
        v.findViewById<SwitchCompat>(R.id.switchButtonLogo).setOnCheckedChangeListener{ compoundButton, isChecked ->
            v.findViewById<LinearLayout>(R.id.lnrLogoPosition).visibility = if (isChecked && !getDesignDetail()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            v.findViewById<LinearLayout>(R.id.lnr_logo_size).visibility = if (isChecked) {
                View.VISIBLE
            } else {
                View.GONE
            }
            v.findViewById<TextInputLayout>(R.id.input_logo_size).visibility = if (isChecked) {
                View.VISIBLE
            } else {
                View.GONE
            }
            PrefsStore.setBoolean("key_show_logo", isChecked)
            // Puts the logo on the row opposite the stored text: text 1 or 4 (bottom) gives logo 2
            // (top-left), and text 2 or 3 (top) gives logo 1 (bottom-left). Any other stored value
            // leaves the logo where it is.
            when (PrefsStore.getInt2("key_text_draw_pos", 1)) {
                1 -> {
                    updateLogoPosition(2)
                }
                2 -> {
                    updateLogoPosition(1)
                }
                3 -> {
                    if (!getDesignDetail()) {
                        updateLogoPosition(1)
                    } else {
                        updateLogoPosition(1)
                    }
                }
                4 -> {
                    updateLogoPosition(2)
                }
            }
        }

        // Text position listeners
        v.findViewById<AppCompatImageView>(R.id.imvBottomLeftCP).setOnClickListener {
            // The corner buttons map to 1 bottom-left, 2 top-left, 3 top-right and 4 bottom-right,
            // the numbers updateTextPosition stores in key_text_draw_pos.
            updateTextPosition(1)
        }
        v.findViewById<AppCompatImageView>(R.id.imvTopLeftCP).setOnClickListener {
            updateTextPosition(2)
        }
        v.findViewById<AppCompatImageView>(R.id.imvTopRighCP).setOnClickListener {
            updateTextPosition(3)
        }
        v.findViewById<AppCompatImageView>(R.id.imvBottomRightCP).setOnClickListener {
            updateTextPosition(4)
        }
        // The bottom text corners are hidden in design-detail mode; setupViews has already moved a
        // bottom text position to 2.
        v.findViewById<AppCompatImageView>(R.id.imvBottomLeftCP).visibility = if (designDetail) {
            View.GONE
        } else {
            View.VISIBLE
        }
        v.findViewById<AppCompatImageView>(R.id.imvBottomRightCP).visibility = if (designDetail) {
            View.GONE
        } else {
            View.VISIBLE
        }


        // Logo position listeners
        v.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).setOnClickListener {
            // The logo corners use the same numbering. updateTextPosition disables the row the
            // text occupies, so clicks reach only the other row.
            updateLogoPosition(1)
        }
        v.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).setOnClickListener {
            updateLogoPosition(2)
        }
        v.findViewById<AppCompatImageView>(R.id.imvTopRighLP).setOnClickListener {
            updateLogoPosition(3)
        }

        // The bottom-right logo corner is hidden in design-detail mode.
        v.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).visibility = if (designDetail) {
            View.GONE
        } else {
            View.VISIBLE
        }
        v.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).setOnClickListener {
            updateLogoPosition(4)
        }
    }

    /**
     * Highlights one text corner icon, stores the position and keeps the logo off the text's row.
     * Bottom text (1, 4) disables the bottom logo buttons at 0.6 alpha and moves a bottom logo to
     * top-left. Top text (2, 3) does the mirror image, moving a top logo to bottom-left. Any other
     * value, null included, changes nothing.
     */
    private fun updateTextPosition(position: Int?) {
        if (position == 1) {
            v.findViewById<AppCompatImageView>(R.id.imvBottomLeftCP).setImageResource(R.drawable.ic_bottomleft_selected)
            v.findViewById<AppCompatImageView>(R.id.imvBottomRightCP).setImageResource(R.drawable.ic_default_bottomright)
            v.findViewById<AppCompatImageView>(R.id.imvTopRighCP).setImageResource(R.drawable.ic_default_topright)
            v.findViewById<AppCompatImageView>(R.id.imvTopLeftCP).setImageResource(R.drawable.ic_default_topleft)
            PrefsStore.setInt("key_text_draw_pos", 1)

            // The field moves to top-left, but key_logo_draw_pos keeps a stored top value (2 or
            // 3). Example: logoPosition 4 with stored 3 makes the field 2 and shows top-left,
            // while the store stays 3.
            if (logoPosition == 1 || logoPosition == 4) {
                v.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).setImageResource(R.drawable.ic_default_bottomleft)
                v.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).setImageResource(R.drawable.ic_default_bottomright)

                v.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).setImageResource(R.drawable.ic_topleft_selected)
                logoPosition = 2
                if (PrefsStore.getIntOrZero("key_logo_draw_pos") == 2 || PrefsStore.getIntOrZero("key_logo_draw_pos") == 3) {
                    PrefsStore.setInt("key_logo_draw_pos", PrefsStore.getIntOrZero("key_logo_draw_pos"))
                } else {
                    PrefsStore.setInt("key_logo_draw_pos", 2)
                }
            }
            // Disabled buttons are dimmed to 0.6 alpha and enabled ones restored to 1.0, so the
            // usable row stands out.
            v.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).isEnabled = false
            v.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).alpha = 0.6f

            v.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).isEnabled = true
            v.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).alpha = 1.0f

            v.findViewById<AppCompatImageView>(R.id.imvTopRighLP).isEnabled = true
            v.findViewById<AppCompatImageView>(R.id.imvTopRighLP).alpha = 1.0f

            v.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).isEnabled = false
            v.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).alpha = 0.6f
        } else if (position == 2) {
            v.findViewById<AppCompatImageView>(R.id.imvTopLeftCP).setImageResource(R.drawable.ic_topleft_selected)
            v.findViewById<AppCompatImageView>(R.id.imvTopRighCP).setImageResource(R.drawable.ic_default_topright)
            v.findViewById<AppCompatImageView>(R.id.imvBottomRightCP).setImageResource(R.drawable.ic_default_bottomright)
            v.findViewById<AppCompatImageView>(R.id.imvBottomLeftCP).setImageResource(R.drawable.ic_default_bottomleft)
            PrefsStore.setInt("key_text_draw_pos", 2)

            // A top logo moves to bottom-left in the field; a stored bottom value (1 or 4) is
            // kept.
            if (logoPosition == 2 || logoPosition == 3) {
                v.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).setImageResource(R.drawable.ic_default_topleft)
                v.findViewById<AppCompatImageView>(R.id.imvTopRighLP).setImageResource(R.drawable.ic_default_topright)

                v.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).setImageResource(R.drawable.ic_bottomleft_selected)
                logoPosition = 1
                if (PrefsStore.getIntOrZero("key_logo_draw_pos") == 1 || PrefsStore.getIntOrZero("key_logo_draw_pos") == 4) {
                    PrefsStore.setInt("key_logo_draw_pos", PrefsStore.getIntOrZero("key_logo_draw_pos"))
                } else {
                    PrefsStore.setInt("key_logo_draw_pos", 1)
                }

            }
            v.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).isEnabled = true
            v.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).alpha = 1.0f

            v.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).isEnabled = false
            v.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).alpha = 0.6f

            v.findViewById<AppCompatImageView>(R.id.imvTopRighLP).isEnabled = false
            v.findViewById<AppCompatImageView>(R.id.imvTopRighLP).alpha = 0.6f

            v.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).isEnabled = true
            v.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).alpha = 1.0f
        } else if (position == 3) {
            v.findViewById<AppCompatImageView>(R.id.imvTopRighCP).setImageResource(R.drawable.ic_topright_selected)
            v.findViewById<AppCompatImageView>(R.id.imvTopLeftCP).setImageResource(R.drawable.ic_default_topleft)
            v.findViewById<AppCompatImageView>(R.id.imvBottomRightCP).setImageResource(R.drawable.ic_default_bottomright)
            v.findViewById<AppCompatImageView>(R.id.imvBottomLeftCP).setImageResource(R.drawable.ic_default_bottomleft)
            PrefsStore.setInt("key_text_draw_pos", 3)

            // Same logo handling as position 2, since both text positions are on the top row.
            if (logoPosition == 2 || logoPosition == 3) {
                v.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).setImageResource(R.drawable.ic_default_topleft)
                v.findViewById<AppCompatImageView>(R.id.imvTopRighLP).setImageResource(R.drawable.ic_default_topright)

                v.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).setImageResource(R.drawable.ic_bottomleft_selected)
                logoPosition = 1
                if (PrefsStore.getIntOrZero("key_logo_draw_pos") == 1 || PrefsStore.getIntOrZero("key_logo_draw_pos") == 4) {
                    PrefsStore.setInt("key_logo_draw_pos", PrefsStore.getIntOrZero("key_logo_draw_pos"))
                } else {
                    PrefsStore.setInt("key_logo_draw_pos", 1)
                }
            }
            v.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).isEnabled = true
            v.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).alpha = 1.0f

            v.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).isEnabled = false
            v.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).alpha = 0.6f

            v.findViewById<AppCompatImageView>(R.id.imvTopRighLP).isEnabled = false
            v.findViewById<AppCompatImageView>(R.id.imvTopRighLP).alpha = 0.6f

            v.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).isEnabled = true
            v.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).alpha = 1.0f
        } else if (position == 4) {
            v.findViewById<AppCompatImageView>(R.id.imvBottomRightCP).setImageResource(R.drawable.ic_bottomright_selected)
            v.findViewById<AppCompatImageView>(R.id.imvTopRighCP).setImageResource(R.drawable.ic_default_topright)
            v.findViewById<AppCompatImageView>(R.id.imvTopLeftCP).setImageResource(R.drawable.ic_default_topleft)
            v.findViewById<AppCompatImageView>(R.id.imvBottomLeftCP).setImageResource(R.drawable.ic_default_bottomleft)
            PrefsStore.setInt("key_text_draw_pos", 4)

            // Same logo handling as position 1, since both text positions are on the bottom row.
            if (logoPosition == 1 || logoPosition == 4) {
                v.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).setImageResource(R.drawable.ic_default_bottomleft)
                v.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).setImageResource(R.drawable.ic_default_bottomright)

                v.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).setImageResource(R.drawable.ic_topleft_selected)
                logoPosition = 2
                if (PrefsStore.getIntOrZero("key_logo_draw_pos") == 2 || PrefsStore.getIntOrZero("key_logo_draw_pos") == 3) {
                    PrefsStore.setInt("key_logo_draw_pos", PrefsStore.getIntOrZero("key_logo_draw_pos"))
                } else {
                    PrefsStore.setInt("key_logo_draw_pos", 2)
                }
            }
            v.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).isEnabled = false
            v.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).alpha = 0.6f

            v.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).isEnabled = true
            v.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).alpha = 1.0f

            v.findViewById<AppCompatImageView>(R.id.imvTopRighLP).isEnabled = true
            v.findViewById<AppCompatImageView>(R.id.imvTopRighLP).alpha = 1.0f

            v.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).isEnabled = false
            v.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).alpha = 0.6f
        }

    }

    /**
     * Highlights one logo corner icon, resets the other three, and sets logoPosition and
     * key_logo_draw_pos together. It leaves the buttons' enabled state alone, and values outside 1
     * to 4 do nothing.
     */
    private fun updateLogoPosition(position: Int?) {

        if (position == 1) {
            v.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).setImageResource(R.drawable.ic_bottomleft_selected)

            v.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).setImageResource(R.drawable.ic_default_topleft)
            v.findViewById<AppCompatImageView>(R.id.imvTopRighLP).setImageResource(R.drawable.ic_default_topright)
            v.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).setImageResource(R.drawable.ic_default_bottomright)
            logoPosition = 1
            PrefsStore.setInt("key_logo_draw_pos", logoPosition)
        } else if (position == 2) {
            v.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).setImageResource(R.drawable.ic_topleft_selected)

            v.findViewById<AppCompatImageView>(R.id.imvTopRighLP).setImageResource(R.drawable.ic_default_topright)
            v.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).setImageResource(R.drawable.ic_default_bottomright)
            v.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).setImageResource(R.drawable.ic_default_bottomleft)
            logoPosition = 2
            PrefsStore.setInt("key_logo_draw_pos", logoPosition)
        } else if (position == 3) {
            v.findViewById<AppCompatImageView>(R.id.imvTopRighLP).setImageResource(R.drawable.ic_topright_selected)

            v.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).setImageResource(R.drawable.ic_default_topleft)
            v.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).setImageResource(R.drawable.ic_default_bottomright)
            v.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).setImageResource(R.drawable.ic_default_bottomleft)
            logoPosition = 3
            PrefsStore.setInt("key_logo_draw_pos", logoPosition)
        } else if (position == 4) {
            v.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).setImageResource(R.drawable.ic_bottomright_selected)

            v.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).setImageResource(R.drawable.ic_default_topleft)
            v.findViewById<AppCompatImageView>(R.id.imvTopRighLP).setImageResource(R.drawable.ic_default_topright)
            v.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).setImageResource(R.drawable.ic_default_bottomleft)
            logoPosition = 4
            PrefsStore.setInt("key_logo_draw_pos", logoPosition)
        }
    }

    // Set up the RecyclerView adapter for the photo gallery.
    fun setupPhotoAdapter() {
        // Create a new PinnedSectionAdapter object and pass it the adapter items list.
        val adapter = object : PinnedSectionAdapter<TypedItem<ImageModel>>(adapterItems) {
            // Define the layout for the section headers and items.
            override fun initItems() {
                // Type 1 is the header and type 2 the image row;
                // PinnedHeaderItemDecoration.Builder(1) pins rows of type 1.
                addItemType(1, R.layout.section_ex5_header)
                addItemType(2, R.layout.raw_select_design)
            }

            // Bind the data to the views for each item.
            override fun convert(holder: BaseViewHolder, item: TypedItem<ImageModel>) {
                // Get the view type of the current item.
                val type = holder.itemViewType

                // Set up the views for each type of item.
                when (type) {
                    2 -> {
                        val imageView: AppCompatImageView = holder.getView<View>(R.id.img_design) as AppCompatImageView
                        // Image rows require non-null data, because !! throws otherwise;
                        // design_new is passed along as the drawable resource.
                        AppUtils.loadImage(activity, item.data!!.imageName, imageView, R.drawable.design_new)
                        holder.addOnClickListener(R.id.img_delete)
                        // In this library's BaseViewHolder, setGone with false hides lnr_detail.
                        holder.setGone(R.id.lnr_detail, false)
                    }
                    1 -> {
                        // Header rows show the design's title and carry the delete-all button.
                        holder.setText(R.id.tvTitle, item.title)
                        holder.addOnClickListener(R.id.img_all_delete)
                    }
                }
            }
        }
        adapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, view, i ->

            when (view.id) {
                R.id.img_all_delete -> {
                    // Drops the header and every image with that title. Example: A (header and 2
                    // images) with B (header and 1 image) makes 5 items; deleting all of A leaves
                    // 2, so the dialog stays open.
                    adapter.setNewData(withoutTitle(adapter.data[i].title!!, adapter.data as ArrayList<TypedItem<ImageModel>>))
                    // One item or fewer means at most a lone header remains, so the dialog closes.
                    if (adapter.data.size <= 1) {
                        dismiss()
                    }
                }

                R.id.img_delete -> {
                    // Read before removeAt, because index i then points at a different row.
                    val title = adapter.data[i].title
                    adapter.data.removeAt(i)
                    adapter.notifyItemRemoved(i)
                    // Removes one image, then drops its header if the header is now the only row
                    // with that title. Example: [B header, B image] becomes [B header], then
                    // empty, and size 0 closes the dialog.
                    adapter.setNewData(removeHeaderByTitle(title!!, adapter.data as ArrayList<TypedItem<ImageModel>>))
                    if (adapter.data.size <= 1) {
                        dismiss()
                    }
                }
            }
        })


        // Pins the type-1 header rows without dividers.
        val decorationBuilder = PinnedHeaderItemDecoration.Builder(1)
        decorationBuilder.enableDivider(false)
        v.findViewById<RecyclerView>(R.id.rv_photos).addItemDecoration(decorationBuilder.create())
        v.findViewById<RecyclerView>(R.id.rv_photos).adapter = adapter

        v.findViewById<Button>(R.id.btn_done).setOnClickListener {
            // A font size above 40 is refused. Text that is not an integer maps to Int.MAX_VALUE
            // and is refused the same way, so toInt further down cannot throw. Example: "50" or
            // "abc" shows font_size_validation, while an empty field passes and is saved as 14.
            if (!StringUtils.isEmpty(v.findViewById<EditText>(R.id.edt_font_size).text.toString().trim()) && (v.findViewById<EditText>(R.id.edt_font_size).text.toString().trim().toIntOrNull() ?: Int.MAX_VALUE) > 40) {
                AppUtils.showMessage(activity, v.findViewById<RelativeLayout>(R.id.rel_card_main), getString(R.string.font_size_validation), "", 1, null, false)
                return@setOnClickListener
            }
            // The same check with a limit of 250: non-numeric text is refused, and an empty field
            // is saved as 80.
            if (!StringUtils.isEmpty(v.findViewById<EditText>(R.id.edt_logo_size).text.toString().trim()) && (v.findViewById<EditText>(R.id.edt_logo_size).text.toString().trim().toIntOrNull() ?: Int.MAX_VALUE) > 250) {
                AppUtils.showMessage(activity, v.findViewById<RelativeLayout>(R.id.rel_card_main), getString(R.string.logo_size_validation), "", 1, null, false)
                return@setOnClickListener
            }

            // Headers carry null data, so only image rows reach the result, in adapter order.
            val imageModelList = ArrayList<ImageModel>()
            for (i in adapter.data.indices) {
                if (adapter.data[i].data != null){
                    imageModelList.add(adapter.data[i].data!!)
                }
            }

            if (!StringUtils.isEmpty(v.findViewById<EditText>(R.id.edt_font_size).text.toString().trim())) {
                PrefsStore.setInt("key_font_size", v.findViewById<EditText>(R.id.edt_font_size).text.toString().trim().toInt())
            } else {
                PrefsStore.setInt("key_font_size", 14)
            }

            if (!StringUtils.isEmpty(v.findViewById<EditText>(R.id.edt_logo_size).text.toString().trim())) {
                PrefsStore.setInt("key_logo_size", v.findViewById<EditText>(R.id.edt_logo_size).text.toString().trim().toInt())
            } else {
                PrefsStore.setInt("key_logo_size", 80)
            }

            // An empty watermark stores organization_name, the same fallback setupViews shows.
            if (!StringUtils.isEmpty(v.findViewById<EditText>(R.id.edt_watermark).text.toString())) {
                PrefsStore.setString("key_watermark", v.findViewById<EditText>(R.id.edt_watermark).text.toString())
            } else {
                PrefsStore.setString("key_watermark", PrefsStore.getStringOrEmpty("organization_name"))
            }

            // The remember flag is written only here, so Cancel keeps the previous choice.
            val chk = v.findViewById<CheckBox>(R.id.btnRememberMe).isChecked
            PrefsStore.setBoolean("key_share_design_remember", chk)
            if (listener != null)
                listener!!.onItemsSelected(imageModelList)
            dismiss()
        }
    }


    // Return a new list of adapter items without the items that have the specified title.
    fun withoutTitle(title: String, dataList: ArrayList<TypedItem<ImageModel>>): ArrayList<TypedItem<ImageModel>> {
        // Create a new list to store the filtered items.
        val list = ArrayList<TypedItem<ImageModel>>()

        // Iterate through the adapter items list and add all items that don't have the specified title to the new list.
        for (i in dataList.indices) {
            // Returns a new list in the original order and leaves dataList unchanged; items whose
            // title is null are kept.
            if (title != dataList[i].title)
                list.add(dataList[i])
        }

        // Return the new list.
        return list
    }

    // Return a new list of adapter items with the specified title removed only if there is only one item with that title.
    fun removeHeaderByTitle(title: String, dataList: ArrayList<TypedItem<ImageModel>>): ArrayList<TypedItem<ImageModel>> {
        // Create a new list to store the filtered items and a counter to keep track of the number of matching items.
        val list = ArrayList<TypedItem<ImageModel>>()
        // Counts the rows whose title matches; only the non-matching rows go into list.
        var counter = 0

        // Iterate through the adapter items list and add all items that don't have the specified title to the new list.
        // Also, increment the counter for each matching item.
        for (i in dataList.indices) {
            if (title == dataList[i].title)
                counter ++
            else
                list.add(dataList[i])
        }

        // Return the new list only if there is only one matching item with the specified title.
        return if (counter == 1)
            // After one image is removed, a count of 1 means only the header is left, so the
            // filtered list drops it. A count of 0, or of 2 and more, returns dataList unchanged.
            // Example: A's header and 2 images, one deleted, counts 2, so A stays.
            list
        else
            dataList
    }

    interface ResultListener {
        /**
         * Called once on Done with the remaining images, before the dialog dismisses.
         */
        fun onItemsSelected(list: ArrayList<ImageModel>)
    }

    /** ResultListener under the name some report screens implement. */
    interface ShareResultListener : ResultListener

    fun setListener(listener: ResultListener) {
        // Not kept in the arguments; Done skips the callback while it is unset.
        this.listener = listener
    }

    /**
     * Named Factory so the FACTORY field below can expose it to Java as a static field.
     */
    companion object Factory {
        private const val ARG_LIST_KEY = "arg_list"
        private const val ARG_IS_DESIGN_DETAIL_KEY = "arg_is_design_detail"

        // Create a new instance of the dialog with the given design list and design-detail flag set as arguments in its bundle.
        fun create(list: ArrayList<DesignModel>?, isDesignDetail: Boolean): ShareDesignDialog {
            val fragment = ShareDesignDialog()
            val bundle = Bundle()
            // The list must be non-null, or !! throws; onCreateView casts it back from the bundle.
            bundle.putSerializable(ARG_LIST_KEY, list!!)
            bundle.putBoolean(ARG_IS_DESIGN_DETAIL_KEY, isDesignDetail)
            fragment.arguments = bundle
            return fragment
        }

        /** The companion under the name some Java screens reach it by (ShareDesignDialog.FACTORY). */
        @JvmField
        val FACTORY: Factory = this

        /**
         * create(...) under the name those screens call. The list holds designs, or images (such as
         * the first photo of each design): images are put back into their designs, each design
         * checked and holding only those images, in the order its first image comes.
         */
        fun newInstance(list: ArrayList<*>?, isDesignDetail: Boolean): ShareDesignDialog {
            // Designs in the order they are met: a DesignModel when it appears, a looked-up design
            // at its first image.
            val designs = ArrayList<DesignModel>()
            // Holds one design per designId, so later images of that design join the same object.
            // Example: images a(d1), b(d2), c(d1) give d1 holding a and c, then d2 holding b.
            val byId = LinkedHashMap<String, DesignModel>()
            // A null list yields an empty design list.
            for (item in list ?: ArrayList<Any>()) {
                if (item is DesignModel) {
                    designs.add(item)
                } else if (item is ImageModel && item.designId != null) {
                    // When the database has no such design, the result is null and the image is
                    // dropped. A newly fetched design gets an empty image list and isCheck true,
                    // so setupViews includes it and shows only the passed images.
                    val design = byId[item.designId] ?: JobCardApplication.database.getDesign(item.designId)?.also {
                        it.image = ArrayList()
                        it.isCheck = true
                        byId[item.designId] = it
                        designs.add(it)
                    }
                    design?.image?.add(item)
                }
            }
            return create(designs, isDesignDetail)
        }
    }

    fun setUseFirstImageOnly(useFirstImageOnly: Boolean?) {
        // A null argument throws; setupViews reads the flag once, so it must be set before the
        // view is created.
        this.useFirstImageOnly = useFirstImageOnly!!
    }

    fun getDesignDetail() : Boolean {
        // Also read by the logo switch listener on every toggle, not only during setup.
        return designDetail
    }

    fun setDesignDetail(designDetail: Boolean) {
        // setupViews and setupListeners read this when the view is created, so it has to be set
        // before then.
        this.designDetail = designDetail
    }

    fun setFontSize(fontSize: Int) {
        // Called by the font spinner's selection listener.
        this.fontSize = fontSize
    }

    fun getFontSizeList() : ArrayList<Int> {
        return fontSizeList
    }

    fun setLogoSize(logoSize: Int) {
        // Called by the logo spinner's selection listener.
        this.logoSize = logoSize
    }

    fun getLogoSizeList() : ArrayList<Int> {
        return logoSizeList
    }

    fun setShowAllImages(showAllImages: Boolean) {
        // onCreateView overwrites showAllImages from the arguments, so a value set here before the
        // view is created does not survive.
        this.showAllImages = showAllImages
    }
}

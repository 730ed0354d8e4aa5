/*
 * Shows share settings for a list of designs. It has a grid of the chosen designs' images grouped
 * under per-design headers, plus switches, corner pickers, size fields, a logo style group and a
 * color bar that control how text and logo are drawn. onCreateView reads the design list and the
 * select-all flag from the arguments that newInstance set. onViewCreated then builds the grid and
 * either restores or resets the saved settings before it attaches the listeners. Switches, corner
 * pickers, the logo style group and the color bar write PrefsStore at once. The Done button checks
 * the two size fields, saves them and the watermark, dismisses the parent dialog and passes it the
 * images still left in the grid.
 */
package com.fentador.designCatalog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.Button
import com.digi.CheckBox
import com.digi.EditText
import com.digi.StringUtils
import com.digi.TextView
import com.google.android.material.textfield.TextInputLayout
import com.fentador.R
import com.fentador.logging.Logger
import com.fentador.model.DesignModel
import com.fentador.model.ImageModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.fentador.view.ColorSeekBar

class ShareDesignFragment : Fragment() {
    /**
     * Designs received through the arguments. onCreateView replaces this list, so it is filled
     * before onViewCreated reads it.
     */
    private var designList: ArrayList<DesignModel> = ArrayList()
    /**
     * One flat list of header items (type 1, null data) and image items (type 2), each titled with
     * its design number. The grid adapter is built from it, and keepPinnedItems copies deletions
     * back so that a rebuilt adapter shows the same rows.
     */
    private val pinnedItems: ArrayList<TypedItem<ImageModel>> = ArrayList()
    /**
     * Decoration last added to the grid. setupPhotoAdapter can run more than once, so it removes
     * this one before adding a new one.
     */
    private var headersDecoration: RecyclerView.ItemDecoration? = null
    /**
     * Backing lists for the two spinners. Their listeners index these lists by the selected
     * position, so each list must match the entries of its adapter.
     */
    private var fontSizeList: ArrayList<Int> = ArrayList()
    private var logoSizeList: ArrayList<Int> = ArrayList()
    /**
     * Set by setFontSize and setLogoSize from the spinners. The Done button saves the edit-text
     * values instead.
     */
    private var fontSize = 14
    private var logoSize = 50
    /**
     * The selected logo corner (1 to 4). updateTextPosition reads it to decide whether the logo
     * must move. It stays at 1 until a corner is applied.
     */
    private var logoPosition = 1
    /**
     * Comes from the isDesignDetail argument; when it is true, every design is listed whether
     * checked or not.
     */
    private var selectAll = false
    /**
     * When true, each design gives only its first image, a text corner of 1 or 4 is restored as 2,
     * the logo starts at corner 3, and both bottom-right pickers are hidden.
     */
    private var singleImageMode = false

    /**
     * The order matters. setupShareViews sets the switch and radio states before
     * setupClickListeners and setupLogoSizeSpinner attach their listeners, so restoring saved
     * states fires none of those listeners. The work those listeners would do is therefore
     * repeated by hand inside setupShareViews.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupShareViews()
        setupClickListeners()
        setupFontSizeSpinner()
        setupLogoSizeSpinner()
    }

    /**
     * Builds pinnedItems and attaches the grid. It then either restores every saved option (when
     * Remember was ticked) or resets the stored options to defaults. Last, it fills the watermark,
     * logo and color controls that apply in both cases.
     */
    private fun setupShareViews() {
        val root = requireView()

        // The title card is hidden in every case.
        root.findViewById<CardView>(R.id.card_title)!!.visibility = View.GONE
        // Item type 1 is a design header, type 2 one of the design's images
        for (i in designList.indices) {
            // A design is listed when isCheck is set or selectAll is on. It yields its header
            // followed by its images, for example design D7 with two images gives [header D7,
            // image, image].
            if (designList[i].isCheck || selectAll) {
                if (singleImageMode) {
                    pinnedItems.add(TypedItem(null, 1, designList[i].getDesignNumber()))
                    val images = designList[i].image
                    // The header is added even when the design has no images, so it can stand
                    // alone with nothing under it.
                    if (images != null && !images.isEmpty()) {
                        pinnedItems.add(TypedItem(images[0], 2, designList[i].getDesignNumber()))
                    }
                } else {
                    pinnedItems.add(TypedItem(null, 1, designList[i].getDesignNumber()))
                    for (j in designList[i].image.indices) {
                        pinnedItems.add(TypedItem(designList[i].image[j], 2, designList[i].getDesignNumber()))
                    }
                }
            }
        }

        // A three-column vertical grid. The layout manager is set before the adapter is built from
        // the already filled pinnedItems.
        root.findViewById<RecyclerView>(R.id.rv_photos)!!.layoutManager =
            GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false)

        setupPhotoAdapter()

        root.findViewById<Button>(R.id.btn_cancel)!!.setOnClickListener { cancelParentDialog() }


        // Remember is saved by the Done button. Each switch is restored from its own key, and only
        // true values are pushed, so a false key leaves the switch as it was inflated.
        if (PrefsStore.getBoolean("key_share_design_remember", false)) {
            root.findViewById<CheckBox>(R.id.btnRememberMe)!!.isChecked = true

            if (PrefsStore.getBoolean("key_design_title", false)) {
                root.findViewById<SwitchCompat>(R.id.switch_title)!!.isChecked = true
            }

            if (PrefsStore.getBoolean("key_price", false)) {
                root.findViewById<SwitchCompat>(R.id.switchButtonIncludePrice)!!.isChecked = true
            }

            if (PrefsStore.getBoolean("key_tags", false)) {
                root.findViewById<SwitchCompat>(R.id.switchButtonTags)!!.isChecked = true
            }

            if (PrefsStore.getBoolean("key_notes", false)) {
                root.findViewById<SwitchCompat>(R.id.switchButtonNotes)!!.isChecked = true
            }

            // The font and logo sizes fall back to 14 and 80 when never saved. The cursor is
            // placed after the restored font size.
            root.findViewById<EditText>(R.id.edt_font_size)!!
                    .setText(PrefsStore.getInt("key_font_size", 14).toString())
            root.findViewById<EditText>(R.id.edt_font_size)!!
                    .setSelection(root.findViewById<EditText>(R.id.edt_font_size)!!.text.toString().trim().length)
            root.findViewById<EditText>(R.id.edt_logo_size)!!
                    .setText(PrefsStore.getInt("key_logo_size", 80).toString())


            // Restores the logo switch. Its listener is not attached yet, so the position, size
            // and size-input rows are shown here by hand.
            if (PrefsStore.getBoolean("key_show_logo", false)) {
                root.findViewById<SwitchCompat>(R.id.switchButtonLogo)!!.isChecked = true
                root.findViewById<LinearLayout>(R.id.lnrLogoPosition)!!.visibility =
                    if (root.findViewById<SwitchCompat>(R.id.switchButtonLogo)!!.isChecked) View.VISIBLE else View.GONE

                root.findViewById<LinearLayout>(R.id.lnr_logo_size)!!.visibility =
                    if (root.findViewById<SwitchCompat>(R.id.switchButtonLogo)!!.isChecked) View.VISIBLE else View.GONE

                root.findViewById<TextInputLayout>(R.id.input_logo_size)!!.visibility =
                    if (root.findViewById<SwitchCompat>(R.id.switchButtonLogo)!!.isChecked) View.VISIBLE else View.GONE
            }



            // Single-image mode restores a text corner of 1 or 4 as 2 (top left), while other
            // modes use the stored corner, 1 by default. At this point logoPosition is still 1, so
            // a bottom text corner moves the logo selection to the top.
            if (singleImageMode) {
                if (PrefsStore.getInt("key_text_draw_pos", 1) == 4 || PrefsStore.getInt("key_text_draw_pos", 1) == 1) {
                    updateTextPosition(2)
                } else {
                    updateTextPosition(PrefsStore.getInt("key_text_draw_pos", 1))
                }
            } else {
                updateTextPosition(PrefsStore.getInt("key_text_draw_pos", 1))
            }

            // The watermark switch listener is attached later, so the input row's visibility is
            // synced to the switch here.
            if (PrefsStore.getBoolean("key_watermark_check", false)) {
                root.findViewById<SwitchCompat>(R.id.switchWaterMark)!!.isChecked = true
            }

            root.findViewById<TextInputLayout>(R.id.input_watermark)!!.visibility =
                if (root.findViewById<SwitchCompat>(R.id.switchWaterMark)!!.isChecked) View.VISIBLE else View.GONE

            // LogoStyleListener saves the checked button's label, so this matches on that text;
            // any other stored value selects square.
            if (PrefsStore.getString("key_logo_style", "Circle").equals("Circle")) {
                root.findViewById<RadioButton>(R.id.rb_circle)!!.isChecked = true
            } else {
                root.findViewById<RadioButton>(R.id.rb_square)!!.isChecked = true
            }
        } else {
            // Without Remember, the toggle keys are reset to off, the logo style to Circle and the
            // text corner to 1. These are written directly because no listener is attached yet.
            // The size fields show 14 and 80 but are saved only by Done.
            root.findViewById<RadioButton>(R.id.rb_circle)!!.isChecked = true
            PrefsStore.setString("key_logo_style", "Circle")

            PrefsStore.setBoolean("key_design_title", false)
            PrefsStore.setBoolean("key_price", false)
            PrefsStore.setBoolean("key_tags", false)
            PrefsStore.setBoolean("key_notes", false)
            PrefsStore.setBoolean("key_watermark_check", false)
            PrefsStore.setBoolean("key_show_logo", false)
            updateTextPosition(1)
            root.findViewById<EditText>(R.id.edt_font_size)!!.setText("14")
            root.findViewById<EditText>(R.id.edt_font_size)!!
                .setSelection(root.findViewById<EditText>(R.id.edt_font_size)!!.text.toString().trim().length)
            root.findViewById<EditText>(R.id.edt_logo_size)!!.setText("80")
        }

        // The watermark field prefers the saved watermark and otherwise uses the organization
        // name. The cursor then moves to the end.
        if (!StringUtils.isBlank(PrefsStore.getStringOrEmpty("key_watermark"))) {
            root.findViewById<EditText>(R.id.edt_watermark)!!.setText(PrefsStore.getStringOrEmpty("key_watermark"))
        } else {
            root.findViewById<EditText>(R.id.edt_watermark)!!.setText(PrefsStore.getStringOrEmpty("organization_name"))
        }
        root.findViewById<EditText>(R.id.edt_watermark)!!.setSelection(root.findViewById<EditText>(R.id.edt_watermark)!!.text!!.length)

        // Single-image mode first selects logo corner 3. The stored logo corner below overrides
        // this when the logo is shown.
        if (singleImageMode) {
            PrefsStore.getInt("key_qr_code_size", 100)
            updateLogoPosition(3)
        }


        // Reapplies the stored logo corner after updateTextPosition may have moved the selection.
        // Example: text saved at 1 and logo at 3. updateTextPosition(1) sees logoPosition 1 and
        // highlights 2, but it keeps the stored 3 because 3 is a top corner; this line then
        // selects 3.
        if (PrefsStore.getBoolean("key_show_logo", false)) {
            Logger.logErrorTrace("KEY_LOGO_DRAW_POS = " + PrefsStore.getInt("key_logo_draw_pos", 1))
            updateLogoPosition(PrefsStore.getInt("key_logo_draw_pos", 1))
        }

        // The logo can be turned on only when key_org_photo is non-blank. Otherwise the switch is
        // disabled and txt_logo_desc is shown.
        root.findViewById<SwitchCompat>(R.id.switchButtonLogo)!!.isEnabled = !StringUtils.isBlank(PrefsStore.getStringOrEmpty("key_org_photo"))
        root.findViewById<TextView>(R.id.txt_logo_desc).visibility =
            if (StringUtils.isBlank(PrefsStore.getStringOrEmpty("key_org_photo"))) View.VISIBLE else View.GONE

        // Each color change recolors the swatch and saves key_color at once, without waiting for
        // Done.
        root.findViewById<ColorSeekBar>(R.id.color_seek_bar).setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {
            override fun onColorChange(color: Int) {
                root.findViewById<ImageView>(R.id.img_picker)!!.setBackgroundColor(color)
                PrefsStore.setInt("key_color", color)
            }
        })

        // The initial thumb and swatch color come from key_color, or white when it is unset.
        root.findViewById<ColorSeekBar>(R.id.color_seek_bar).thumbPaint.color = PrefsStore.getInt("key_color", Color.WHITE)
        root.findViewById<ImageView>(R.id.img_picker)!!.setBackgroundColor(PrefsStore.getInt("key_color", Color.WHITE))
    }

    fun isSingleImage(): Boolean {
        return singleImageMode
    }

    /**
     * Requires this fragment to be a child of ShareDesignSalesListDialog. Any other parent fails
     * the cast, and a missing parent fails the !! check.
     */
    private fun cancelParentDialog() {
        val parent = parentFragment as ShareDesignSalesListDialog?
        parent!!.dismissDialog()
    }

    /**
     * Wires the two collapsible sections, the option switches and both rows of corner pickers. The
     * ...CP views set the text corner and the ...LP views set the logo corner.
     */
    private fun setupClickListeners() {
        val root = requireView()

        // Expanding the photo section rebuilds the adapter from pinnedItems, which keepPinnedItems
        // keeps in step with any deletions.
        root.findViewById<RelativeLayout>(R.id.rlShareDetails).setOnClickListener {
            if (root.findViewById<RecyclerView>(R.id.rv_photos)!!.visibility == View.VISIBLE) {
                AppUtils.collapseView(root.findViewById<RecyclerView>(R.id.rv_photos), root.findViewById<ImageView>(R.id.imvShareDetails))
            } else {
                AppUtils.expandViewWithArrow(root.findViewById<RecyclerView>(R.id.rv_photos), root.findViewById<ImageView>(R.id.imvShareDetails))
                setupPhotoAdapter()
            }
        }

        root.findViewById<RelativeLayout>(R.id.rlShareSetting).setOnClickListener {
            if (root.findViewById<LinearLayout>(R.id.lnrShareSetting)!!.visibility == View.VISIBLE) {
                AppUtils.collapseView(root.findViewById<LinearLayout>(R.id.lnrShareSetting), root.findViewById<ImageView>(R.id.imvShareSetting))
            } else {
                AppUtils.expandViewWithArrow(root.findViewById<LinearLayout>(R.id.lnrShareSetting), root.findViewById<ImageView>(R.id.imvShareSetting))
            }
        }

        // These shared listener objects only write their own key; reading the keys back happens in
        // setupShareViews.
        root.findViewById<SwitchCompat>(R.id.switch_title).setOnCheckedChangeListener(DesignTitleListener)
        root.findViewById<SwitchCompat>(R.id.switchButtonIncludePrice).setOnCheckedChangeListener(PriceListener)
        root.findViewById<SwitchCompat>(R.id.switchButtonTags).setOnCheckedChangeListener(TagsListener)
        root.findViewById<SwitchCompat>(R.id.switchButtonNotes).setOnCheckedChangeListener(NotesListener)

        // Shows the watermark input only while the switch is on, and saves the switch state
        // immediately.
        root.findViewById<SwitchCompat>(R.id.switchWaterMark).setOnCheckedChangeListener { _, isChecked ->
                root.findViewById<TextInputLayout>(R.id.input_watermark)!!.visibility =
                    if (root.findViewById<SwitchCompat>(R.id.switchWaterMark)!!.isChecked) View.VISIBLE else View.GONE
                PrefsStore.setBoolean("key_watermark_check", isChecked)
            }

        // Whether the switch is turned on or off, this shows or hides the three logo rows, saves
        // key_show_logo and picks the logo corner again.
        root.findViewById<SwitchCompat>(R.id.switchButtonLogo)
                .setOnCheckedChangeListener { _, isChecked ->
                    root.findViewById<LinearLayout>(R.id.lnrLogoPosition)!!.visibility =
                        if (isChecked) View.VISIBLE else View.GONE

                    root.findViewById<LinearLayout>(R.id.lnr_logo_size)!!.visibility =
                        if (isChecked) View.VISIBLE else View.GONE

                    root.findViewById<TextInputLayout>(R.id.input_logo_size)!!.visibility =
                        if (isChecked) View.VISIBLE else View.GONE

                    PrefsStore.setBoolean("key_show_logo", isChecked)

                    // Place the logo in a corner away from the text
                    when (PrefsStore.getInt("key_text_draw_pos", 1)) {
                        // A bottom text corner (1 or 4) puts the logo at 2, and a top text corner
                        // (2 or 3) puts it at 1. Any other stored value leaves the logo corner
                        // unchanged.
                        1 -> updateLogoPosition(2)
                        2 -> updateLogoPosition(1)
                        3 -> if (!isSingleImage()) {
                            updateLogoPosition(1)
                        } else {
                            updateLogoPosition(1)
                        }
                        4 -> updateLogoPosition(2)
                    }
                }

        root.findViewById<AppCompatImageView>(R.id.imvBottomLeftCP).setOnClickListener { updateTextPosition(1) }
        root.findViewById<AppCompatImageView>(R.id.imvTopLeftCP).setOnClickListener { updateTextPosition(2) }
        root.findViewById<AppCompatImageView>(R.id.imvTopRighCP).setOnClickListener { updateTextPosition(3) }
        root.findViewById<AppCompatImageView>(R.id.imvBottomRightCP).setOnClickListener { updateTextPosition(4) }
        // The bottom-right text and logo pickers are hidden in single-image mode, but their click
        // handlers are still attached.
        root.findViewById<AppCompatImageView>(R.id.imvBottomRightCP).visibility = if (singleImageMode) View.GONE else View.VISIBLE

        root.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).setOnClickListener { updateLogoPosition(1) }
        root.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).setOnClickListener { updateLogoPosition(2) }
        root.findViewById<AppCompatImageView>(R.id.imvTopRighLP).setOnClickListener { updateLogoPosition(3) }
        root.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).visibility = if (singleImageMode) View.GONE else View.VISIBLE
        root.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).setOnClickListener { updateLogoPosition(4) }
    }

    /**
     * Fills logoSizeList from logo_size_list and preselects the entry equal to the stored logo
     * size (80 if unset). With no match, index 0 is selected; with duplicates, the last match
     * wins. Picking an entry only updates the logoSize field.
     */
    private fun setupLogoSizeSpinner() {
        val root = requireView()

        val fontSize = resources.getIntArray(R.array.logo_size_list)

        logoSize = PrefsStore.getInt("key_logo_size", 80)
        var selectedPosition = 0
        for (i in fontSize.indices) {
            logoSizeList.add(fontSize[i])
            if (logoSize == fontSize[i]) {
                selectedPosition = i
            }
        }

        // activity!! requires the fragment to be attached when this runs.
        val adapter = ArrayAdapter(
            activity!!,
            android.R.layout.simple_spinner_item, logoSizeList
        )
        adapter.setDropDownViewResource(R.layout.simple_spinner_list_custom)
        val spinner = root.findViewById<AppCompatSpinner>(R.id.spnr_logo)
        spinner.adapter = adapter
        spinner.setSelection(selectedPosition)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                setLogoSize(getLogoSizeList()[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }

        // The radio listener is attached only here, after setupShareViews has already set the
        // radio state.
        root.findViewById<RadioGroup>(R.id.radioGroup)!!.setOnCheckedChangeListener(LogoStyleListener)
    }

    /**
     * Works like setupLogoSizeSpinner but for font sizes, with a stored default of 14. The local
     * array shadows the field, which is why the field is written as this.fontSize.
     */
    private fun setupFontSizeSpinner() {
        val root = requireView()

        val fontSize = resources.getIntArray(R.array.font_size_list)

        this.fontSize = PrefsStore.getInt("key_font_size", 14)
        var selectedPosition = 0
        for (i in fontSize.indices) {
            fontSizeList.add(fontSize[i])
            if (this.fontSize == fontSize[i]) {
                selectedPosition = i
            }
        }

        val adapter = ArrayAdapter(
            activity!!,
            android.R.layout.simple_spinner_item, fontSizeList
        )
        adapter.setDropDownViewResource(R.layout.simple_spinner_list_custom)
        val spinner = root.findViewById<AppCompatSpinner>(R.id.spnr_font)
        spinner.adapter = adapter
        spinner.setSelection(selectedPosition)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                setFontSize(getFontSizeList()[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
    }

    // Positions: 1 bottom left, 2 top left, 3 top right, 4 bottom right
    private fun updateLogoPosition(position: Int?) {
        // Highlights only the chosen corner icon, stores it in logoPosition and saves
        // key_logo_draw_pos. A null or out-of-range value changes nothing, though the log line
        // still runs.
        val root = requireView()

        when (position) {
            1 -> {
                root.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).setImageResource(R.drawable.ic_bottomleft_selected)
                root.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).setImageResource(R.drawable.ic_default_topleft)
                root.findViewById<AppCompatImageView>(R.id.imvTopRighLP).setImageResource(R.drawable.ic_default_topright)
                root.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).setImageResource(R.drawable.ic_default_bottomright)
                logoPosition = 1
                PrefsStore.setInt("key_logo_draw_pos", 1)
            }

            2 -> {
                root.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).setImageResource(R.drawable.ic_topleft_selected)
                root.findViewById<AppCompatImageView>(R.id.imvTopRighLP).setImageResource(R.drawable.ic_default_topright)
                root.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).setImageResource(R.drawable.ic_default_bottomright)
                root.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).setImageResource(R.drawable.ic_default_bottomleft)
                logoPosition = 2
                PrefsStore.setInt("key_logo_draw_pos", 2)
            }

            3 -> {
                root.findViewById<AppCompatImageView>(R.id.imvTopRighLP).setImageResource(R.drawable.ic_topright_selected)
                root.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).setImageResource(R.drawable.ic_default_topleft)
                root.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).setImageResource(R.drawable.ic_default_bottomright)
                root.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).setImageResource(R.drawable.ic_default_bottomleft)
                logoPosition = 3
                PrefsStore.setInt("key_logo_draw_pos", 3)
            }

            4 -> {
                root.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).setImageResource(R.drawable.ic_bottomright_selected)
                root.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).setImageResource(R.drawable.ic_default_topleft)
                root.findViewById<AppCompatImageView>(R.id.imvTopRighLP).setImageResource(R.drawable.ic_default_topright)
                root.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).setImageResource(R.drawable.ic_default_bottomleft)
                logoPosition = 4
                PrefsStore.setInt("key_logo_draw_pos", 4)
            }
        }
        Logger.logErrorTrace("KEY_LOGO_DRAW_POS actionContentLogoPosition = " + PrefsStore.getInt("key_logo_draw_pos", 1))
    }

    // Moves the logo off the text's side and disables the logo corners on that side
    private fun updateTextPosition(position: Int?) {
        // Highlights the chosen text corner and saves key_text_draw_pos. The logo is moved only
        // when logoPosition sits on the same side; the stored logo corner is kept when it is
        // already on the free side. Disabled pickers are also dimmed to alpha 0.6. A null or
        // out-of-range value does nothing.
        val root = requireView()

        when (position) {
            1 -> {
                root.findViewById<AppCompatImageView>(R.id.imvBottomLeftCP).setImageResource(R.drawable.ic_bottomleft_selected)
                root.findViewById<AppCompatImageView>(R.id.imvBottomRightCP).setImageResource(R.drawable.ic_default_bottomright)
                root.findViewById<AppCompatImageView>(R.id.imvTopRighCP).setImageResource(R.drawable.ic_default_topright)
                root.findViewById<AppCompatImageView>(R.id.imvTopLeftCP).setImageResource(R.drawable.ic_default_topleft)
                PrefsStore.setInt("key_text_draw_pos", 1)
                // Example: logoPosition 4, then text set to 1. The top-left logo icon is
                // highlighted, logoPosition becomes 2, and the stored 4 is replaced by 2.
                if (logoPosition == 1 || logoPosition == 4) {

                    root.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).setImageResource(R.drawable.ic_default_bottomleft)
                    root.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).setImageResource(R.drawable.ic_default_bottomright)
                    root.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).setImageResource(R.drawable.ic_topleft_selected)
                    logoPosition = 2
                    if (PrefsStore.getIntOrZero("key_logo_draw_pos") == 2 || PrefsStore.getIntOrZero("key_logo_draw_pos") == 3) {
                        PrefsStore.setInt("key_logo_draw_pos", PrefsStore.getIntOrZero("key_logo_draw_pos"))
                    } else {
                        PrefsStore.setInt("key_logo_draw_pos", 2)
                    }
                }
                // For a bottom text corner, the bottom logo corners stay disabled until a top text
                // corner is chosen.
                root.findViewById<ImageView>(R.id.imvBottomLeftLP).isEnabled = false
                root.findViewById<ImageView>(R.id.imvBottomLeftLP).alpha = 0.6f
                root.findViewById<ImageView>(R.id.imvTopLeftLP).isEnabled = true
                root.findViewById<ImageView>(R.id.imvTopLeftLP).alpha = 1.0f
                root.findViewById<ImageView>(R.id.imvTopRighLP).isEnabled = true
                root.findViewById<ImageView>(R.id.imvTopRighLP).alpha = 1.0f
                root.findViewById<ImageView>(R.id.imvBottomRightLP).isEnabled = false
                root.findViewById<ImageView>(R.id.imvBottomRightLP).alpha = 0.6f
            }

            2 -> {
                root.findViewById<AppCompatImageView>(R.id.imvTopLeftCP).setImageResource(R.drawable.ic_topleft_selected)
                root.findViewById<AppCompatImageView>(R.id.imvTopRighCP).setImageResource(R.drawable.ic_default_topright)
                root.findViewById<AppCompatImageView>(R.id.imvBottomRightCP).setImageResource(R.drawable.ic_default_bottomright)
                root.findViewById<AppCompatImageView>(R.id.imvBottomLeftCP).setImageResource(R.drawable.ic_default_bottomleft)
                PrefsStore.setInt("key_text_draw_pos", 2)
                // Text at the top: a logo at 2 or 3 moves to bottom left (1). A stored 1 or 4 is
                // kept, otherwise 1 is stored, and the top logo pickers are disabled.
                if (logoPosition == 2 || logoPosition == 3) {
                    root.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).setImageResource(R.drawable.ic_default_topleft)
                    root.findViewById<AppCompatImageView>(R.id.imvTopRighLP).setImageResource(R.drawable.ic_default_topright)
                    root.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).setImageResource(R.drawable.ic_bottomleft_selected)
                    logoPosition = 1
                    if (PrefsStore.getIntOrZero("key_logo_draw_pos") == 1 || PrefsStore.getIntOrZero("key_logo_draw_pos") == 4) {
                        PrefsStore.setInt("key_logo_draw_pos", PrefsStore.getIntOrZero("key_logo_draw_pos"))
                    } else {
                        PrefsStore.setInt("key_logo_draw_pos", 1)
                    }
                }
                root.findViewById<ImageView>(R.id.imvBottomLeftLP).isEnabled = true
                root.findViewById<ImageView>(R.id.imvBottomLeftLP).alpha = 1.0f
                root.findViewById<ImageView>(R.id.imvTopLeftLP).isEnabled = false
                root.findViewById<ImageView>(R.id.imvTopLeftLP).alpha = 0.6f
                root.findViewById<ImageView>(R.id.imvTopRighLP).isEnabled = false
                root.findViewById<ImageView>(R.id.imvTopRighLP).alpha = 0.6f
                root.findViewById<ImageView>(R.id.imvBottomRightLP).isEnabled = true
                root.findViewById<ImageView>(R.id.imvBottomRightLP).alpha = 1.0f
            }

            3 -> {
                root.findViewById<AppCompatImageView>(R.id.imvTopRighCP).setImageResource(R.drawable.ic_topright_selected)
                root.findViewById<AppCompatImageView>(R.id.imvTopLeftCP).setImageResource(R.drawable.ic_default_topleft)
                root.findViewById<AppCompatImageView>(R.id.imvBottomRightCP).setImageResource(R.drawable.ic_default_bottomright)
                root.findViewById<AppCompatImageView>(R.id.imvBottomLeftCP).setImageResource(R.drawable.ic_default_bottomleft)
                PrefsStore.setInt("key_text_draw_pos", 3)
                // Text corner 3 gets the same logo handling as text corner 2.
                if (logoPosition == 2 || logoPosition == 3) {
                    root.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).setImageResource(R.drawable.ic_default_topleft)
                    root.findViewById<AppCompatImageView>(R.id.imvTopRighLP).setImageResource(R.drawable.ic_default_topright)
                    root.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).setImageResource(R.drawable.ic_bottomleft_selected)
                    logoPosition = 1
                    if (PrefsStore.getIntOrZero("key_logo_draw_pos") == 1 || PrefsStore.getIntOrZero("key_logo_draw_pos") == 4) {
                        PrefsStore.setInt("key_logo_draw_pos", PrefsStore.getIntOrZero("key_logo_draw_pos"))
                    } else {
                        PrefsStore.setInt("key_logo_draw_pos", 1)
                    }
                }
                root.findViewById<ImageView>(R.id.imvBottomLeftLP).isEnabled = true
                root.findViewById<ImageView>(R.id.imvBottomLeftLP).alpha = 1.0f
                root.findViewById<ImageView>(R.id.imvTopLeftLP).isEnabled = false
                root.findViewById<ImageView>(R.id.imvTopLeftLP).alpha = 0.6f
                root.findViewById<ImageView>(R.id.imvTopRighLP).isEnabled = false
                root.findViewById<ImageView>(R.id.imvTopRighLP).alpha = 0.6f
                root.findViewById<ImageView>(R.id.imvBottomRightLP).isEnabled = true
                root.findViewById<ImageView>(R.id.imvBottomRightLP).alpha = 1.0f
            }

            4 -> {
                root.findViewById<AppCompatImageView>(R.id.imvBottomRightCP).setImageResource(R.drawable.ic_bottomright_selected)
                root.findViewById<AppCompatImageView>(R.id.imvTopRighCP).setImageResource(R.drawable.ic_default_topright)
                root.findViewById<AppCompatImageView>(R.id.imvTopLeftCP).setImageResource(R.drawable.ic_default_topleft)
                root.findViewById<AppCompatImageView>(R.id.imvBottomLeftCP).setImageResource(R.drawable.ic_default_bottomleft)
                PrefsStore.setInt("key_text_draw_pos", 4)
                // Text corner 4 gets the same logo handling as text corner 1.
                if (logoPosition == 1 || logoPosition == 4) {

                    root.findViewById<AppCompatImageView>(R.id.imvBottomLeftLP).setImageResource(R.drawable.ic_default_bottomleft)
                    root.findViewById<AppCompatImageView>(R.id.imvBottomRightLP).setImageResource(R.drawable.ic_default_bottomright)
                    root.findViewById<AppCompatImageView>(R.id.imvTopLeftLP).setImageResource(R.drawable.ic_topleft_selected)
                    logoPosition = 2
                    if (PrefsStore.getIntOrZero("key_logo_draw_pos") == 2 || PrefsStore.getIntOrZero("key_logo_draw_pos") == 3) {
                        PrefsStore.setInt("key_logo_draw_pos", PrefsStore.getIntOrZero("key_logo_draw_pos"))
                    } else {
                        PrefsStore.setInt("key_logo_draw_pos", 2)
                    }
                }
                root.findViewById<ImageView>(R.id.imvBottomLeftLP).isEnabled = false
                root.findViewById<ImageView>(R.id.imvBottomLeftLP).alpha = 0.6f
                root.findViewById<ImageView>(R.id.imvTopLeftLP).isEnabled = true
                root.findViewById<ImageView>(R.id.imvTopLeftLP).alpha = 1.0f
                root.findViewById<ImageView>(R.id.imvTopRighLP).isEnabled = true
                root.findViewById<ImageView>(R.id.imvTopRighLP).alpha = 1.0f
                root.findViewById<ImageView>(R.id.imvBottomRightLP).isEnabled = false
                root.findViewById<ImageView>(R.id.imvBottomRightLP).alpha = 0.6f
            }
        }
    }

    /**
     * Builds a new adapter over pinnedItems with its delete handlers and header decoration, and
     * rebinds the Done button. It runs from setupShareViews and again each time the photo section
     * expands.
     */
    fun setupPhotoAdapter() {

        val root = requireView()

        val adapter = object : PinnedSectionAdapter<TypedItem<ImageModel>>(pinnedItems) {
            // Registers the header layout for type 1 and the design-image layout for type 2,
            // matching the types set in setupShareViews.
            override fun initItems() {
                addItemType(1, R.layout.section_ex5_header)
                addItemType(2, R.layout.raw_select_design)
            }

            // A header row shows the design number and exposes its delete-all icon. An image row
            // loads the image by name with a placeholder, exposes its delete icon and hides
            // lnr_detail.
            override fun convert(helper: BaseViewHolder, item: TypedItem<ImageModel>) {
                when (helper.itemViewType) {
                    1 -> {
                        helper.setText(R.id.tvTitle, item.title)
                        helper.addOnClickListener(R.id.img_all_delete)
                    }
                    2 -> {
                        val imgIcon = helper.getView<AppCompatImageView>(R.id.img_design)
                        AppUtils.loadImage(activity, item.data.imageName, imgIcon, R.drawable.design_new)
                        helper.addOnClickListener(R.id.img_delete)
                        helper.setGone(R.id.lnr_detail, false)
                    }
                }
            }
        }
        // Both delete actions work on adapter.data and then copy the result into pinnedItems, so a
        // later rebuild keeps the deletions.
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // Deleting a header drops every row titled with that design number, which is the
                // header together with all of its images.
                R.id.img_all_delete -> {
                    val designName = adapter.data[position].title
                    val uniqueNames = removeHeaderEntries(designName, adapter.data as ArrayList<TypedItem<ImageModel>>)
                    adapter.setNewData(uniqueNames)
                    keepPinnedItems(uniqueNames)
                }
                // Deleting an image removes that row first. The design's header is then dropped if
                // it is the only row left with that title.
                R.id.img_delete -> {
                    val designName = adapter.data[position].title
                    adapter.data.removeAt(position)
                    adapter.notifyItemRemoved(position)
                    val uniqueNames = removeHeaderOnce(designName, adapter.data as ArrayList<TypedItem<ImageModel>>)
                    adapter.setNewData(uniqueNames)
                    keepPinnedItems(uniqueNames)
                }
            }
        }

        // Builds a decoration for item type 1 without dividers. The previous decoration is removed
        // first, so repeated calls do not stack decorations on the grid.
        val headersDecor = com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration.Builder(1)
        headersDecor.enableDivider(false)
        headersDecoration?.let { root.findViewById<RecyclerView>(R.id.rv_photos)!!.removeItemDecoration(it) }
        headersDecoration = headersDecor.create()
        root.findViewById<RecyclerView>(R.id.rv_photos)!!.addItemDecoration(headersDecoration!!)

        root.findViewById<RecyclerView>(R.id.rv_photos)!!.adapter = adapter

        // Checks both size fields, then dismisses the parent, saves the fields and hands the
        // remaining images to the parent.
        root.findViewById<Button>(R.id.btn_done)!!.setOnClickListener {

            // A non-blank font size must be at most 40, and non-numeric text counts as
            // Int.MAX_VALUE. For example, "12" passes, while "abc" or "45" shows the snackbar and
            // keeps the dialog open. A blank field skips this check.
            if (!StringUtils.isBlank(root.findViewById<EditText>(R.id.edt_font_size)!!.text.toString().trim())) {
                if ((root.findViewById<EditText>(R.id.edt_font_size)!!.text.toString().trim().toIntOrNull() ?: Int.MAX_VALUE) > 40) {
                    AppUtils.showSnackbar(
                        activity,
                        root.findViewById<RelativeLayout>(R.id.rel_card_main),
                        getString(R.string.font_size_validation),
                        "",
                        1,
                        null,
                        false
                    )
                    return@setOnClickListener
                }
            }

            // Applies the same rule to the logo size, with a limit of 250.
            if (!StringUtils.isBlank(root.findViewById<EditText>(R.id.edt_logo_size)!!.text.toString().trim())) {
                if ((root.findViewById<EditText>(R.id.edt_logo_size)!!.text.toString().trim().toIntOrNull() ?: Int.MAX_VALUE) > 250) {
                    AppUtils.showSnackbar(
                        activity,
                        root.findViewById<RelativeLayout>(R.id.rel_card_main),
                        getString(R.string.logo_size_validation),
                        "",
                        1,
                        null,
                        false
                    )
                    return@setOnClickListener
                }
            }

            // The parent is dismissed before the settings are saved and the images are handed
            // over.
            cancelParentDialog()

            // Only image rows carry data; header rows were built with null data, so they are
            // skipped.
            val imageList = ArrayList<ImageModel>()
            for (i in 0 until adapter.data.size) {
                if (adapter.data[i].data != null) {
                    imageList.add(adapter.data[i].data)
                }
            }

            // Text that reaches this point already parsed as an integer in the check above. A
            // blank field stores the default of 14, or 80 for the logo size.
            if (!StringUtils.isBlank(root.findViewById<EditText>(R.id.edt_font_size)!!.text.toString().trim())) {
                PrefsStore.setInt(
                    "key_font_size",
                    Integer.parseInt(root.findViewById<EditText>(R.id.edt_font_size)!!.text.toString().trim())
                )
            } else {
                PrefsStore.setInt("key_font_size", 14)
            }
            if (!StringUtils.isBlank(root.findViewById<EditText>(R.id.edt_logo_size)!!.text.toString().trim())) {
                PrefsStore.setInt(
                    "key_logo_size",
                    Integer.parseInt(root.findViewById<EditText>(R.id.edt_logo_size)!!.text.toString().trim())
                )
            } else {
                PrefsStore.setInt("key_logo_size", 80)
            }

            // A blank watermark falls back to the organization name.
            if (!StringUtils.isBlank(root.findViewById<EditText>(R.id.edt_watermark)!!.text.toString())) {

                PrefsStore.setString("key_watermark", root.findViewById<EditText>(R.id.edt_watermark)!!.text.toString())
            } else {
                PrefsStore.setString("key_watermark", PrefsStore.getStringOrEmpty("organization_name"))
            }

            // On the next open, this decides whether setupShareViews restores these settings or
            // resets them.
            PrefsStore.setBoolean("key_share_design_remember", root.findViewById<CheckBox>(R.id.btnRememberMe)!!.isChecked)

            // Needs the same parent as cancelParentDialog.
            val parent = parentFragment as ShareDesignSalesListDialog?
            parent!!.notifyImagesSelected(imageList)
        }
    }

    fun setFontSize(fontSize: Int) {
        this.fontSize = fontSize
    }

    /**
     * The font spinner's listener reads this list to turn a position into a size.
     */
    fun getFontSizeList(): ArrayList<Int> {
        return fontSizeList
    }

    fun getLogoSizeList(): ArrayList<Int> {
        return logoSizeList
    }

    fun setLogoSize(logoSize: Int) {
        this.logoSize = logoSize
    }

    /**
     * Copies the adapter's current rows into pinnedItems. It is skipped when given pinnedItems
     * itself, because clearing it first would leave nothing to copy back.
     */
    private fun keepPinnedItems(items: ArrayList<TypedItem<ImageModel>>) {
        if (items !== pinnedItems) {
            pinnedItems.clear()
            pinnedItems.addAll(items)
        }
    }

    /**
     * Returns a new list without any item whose title equals designName. Example: [header A, image
     * A, image A, header B, image B] with A gives [header B, image B].
     */
    fun removeHeaderEntries(designName: String, origList: ArrayList<TypedItem<ImageModel>>): ArrayList<TypedItem<ImageModel>> {
        val retList = ArrayList<TypedItem<ImageModel>>()
        for (i in origList.indices) {
            if (designName != origList[i].getTitle()) {
                retList.add(origList[i])
            }
        }
        return retList
    }

    /**
     * Returns a new list without the item titled designName only when exactly one such item
     * exists, which after an image delete is the design's lone header. Otherwise the original list
     * comes back unchanged. Example: [header A, header B, image B] gives [header B, image B],
     * while [header A, image A] is returned as is.
     */
    fun removeHeaderOnce(designName: String, origList: ArrayList<TypedItem<ImageModel>>): ArrayList<TypedItem<ImageModel>> {
        val retList = ArrayList<TypedItem<ImageModel>>()
        var headerFound = 0
        for (i in origList.indices) {
            if (designName == origList[i].getTitle()) {
                headerFound++
            } else {
                retList.add(origList[i])
            }
        }
        return if (headerFound == 1) {
            retList
        } else {
            origList
        }
    }

    /**
     * Inflates the layout and reads the arguments set by newInstance, failing on !! if they are
     * absent. It runs before onViewCreated, so setupShareViews sees the list.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.dialog_share_design, container, false)

        designList = arguments!!.getSerializable(LIST_ARG_KEY) as ArrayList<DesignModel>

        selectAll = arguments!!.getBoolean(DETAIL_ARG_KEY, false)

        return root
    }

    companion object {

        private val LIST_ARG_KEY = "arg_list"
        private val DETAIL_ARG_KEY = "arg_is_design_detail"

        /**
         * The list must be non-null. It is stored in the arguments as a Serializable and read back
         * in onCreateView.
         */
        fun newInstance(list: ArrayList<DesignModel>?, isDesignDetail: Boolean): ShareDesignFragment {

            val frag = ShareDesignFragment()

            val args = Bundle()
            args.putSerializable(LIST_ARG_KEY, list!!)
            args.putBoolean(DETAIL_ARG_KEY, isDesignDetail)
            frag.arguments = args

            return frag
        }
    }
}

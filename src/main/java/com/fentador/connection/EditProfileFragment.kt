/*
 * Runs the profile edit screen: it fills the form once from a UserModel, lets the user replace the
 * photo by camera or gallery followed by a square crop, and saves the result. A save starts in
 * onSaveClicked, runs updateProfile 100 ms later to post the form as JSON, and on a valid reply
 * either chains uploadImage when photoPath is non-empty or goes straight to showSaveSuccess, which
 * finishes the host activity. photoPath is the shared state between the photo and save paths: the
 * crop callback sets it, onRemovePictureClick nulls it, and both save steps read it. populateForm
 * must have received a model before any save, because updateProfile dereferences userModel with
 * !!. onSaveClicked does not call validateForm itself.
 */
package com.fentador.connection

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.digi.EditText
import com.digi.StringUtils
import com.digi.TextView
import com.google.android.material.textfield.TextInputLayout
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.ProgressRequestBody
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.logging.ImageCropper
import com.fentador.logging.ImagePicker
import com.fentador.logging.Logger
import com.fentador.model.UserModel
import com.fentador.profile.EditProfileActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.fentador.view.CircleImageView
import com.google.gson.JsonObject
import okhttp3.MultipartBody
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * Receives the camera, gallery and remove choices from the picker dialog, and is the focus
 * listener for all five text fields.
 */
class EditProfileFragment : Fragment(), ImagePickerDialogFragment.Listener,
    View.OnFocusChangeListener {

    /**
     * Caps the picked image at 1000x1000 before opening the gallery; the safe call makes this do
     * nothing if setupPhotoPicker has not run yet.
     */
    override fun onGalleryClick() {
        photoPicker?.apply {
            setMaxSize(1000, 1000)
            openGallery(requireActivity())
        }
    }


    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult so the camera opens
     * once permission is granted.
     */
    private val cameraPermissionRequestCode = 23
    /**
     * Results with this request code are not forwarded to the picker or cropper in
     * onActivityResult.
     */
    private val cropRequestCode = 11
    /**
     * Created in setupPhotoPicker; its capture callback hands each captured file on to
     * imageCropper.
     */
    private var photoPicker: ImagePicker? = null
    private var imageCropper: ImageCropper? = null
    /**
     * Most recent captured image, used as the cropper's source file.
     */
    private var photoFile: File? = null
    /**
     * Set only by populateForm; updateProfile reads userTypeId, pin, cityId, countryCode and photo
     * from it, and uploadImage gets its userId from it.
     */
    private var userModel: UserModel? = null

    /**
     * Local path of the image to upload; empty or null means no upload, because updateProfile and
     * uploadImage both test it with StringUtils.isEmpty before sending a file.
     */
    private var photoPath: String? = ""

    /**
     * Lets only the first non-null model fill the form, so later calls do not overwrite what the
     * user has typed.
     */
    private var firstLoad = true

    /**
     * Shows the default drawable and nulls photoPath, so the next save skips the photo upload.
     */
    override fun onRemovePictureClick() {
        requireView().findViewById<CircleImageView>(R.id.img_user)
            .setImageResource(R.drawable.ic_organization_info)
        photoPath = null
    }

    /**
     * Inflated without attaching; the fragment manager adds the returned view to the container.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.freg_profile, container, false)
    }

    /**
     * Setup happens here rather than in onCreateView because initComponents and the title line use
     * requireView(), which throws until onCreateView has returned a view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initComponents()
        requireView().findViewById<TextView>(R.id.txt_basic_title).visibility = View.GONE
    }

    /**
     * A null model returns before firstLoad changes, so a later non-null call still fills the
     * form.
     */
    fun populateForm(userModel: UserModel?) {
        if (userModel == null) return
        if (!firstLoad) return
        firstLoad = false
        this.userModel = userModel
        AppUtils.loadCircleImage(requireActivity(), userModel.photo, view?.findViewById<CircleImageView>(R.id.img_user), R.drawable.placeholder)
        requireView().findViewById<EditText>(R.id.edt_name).setText(userModel.name)
        requireView().findViewById<EditText>(R.id.edt_mobile_no).setText(userModel.contactNumber)
        requireView().findViewById<EditText>(R.id.edt_mobile_no).setText(userModel.mobile)
        requireView().findViewById<EditText>(R.id.edt_altr_no).setText(userModel.alternateNumber)
        requireView().findViewById<EditText>(R.id.edt_email).setText(userModel.email)
        requireView().findViewById<EditText>(R.id.edt_pan).setText(userModel.panNumber)
    }

    /**
     * Used when the photo upload fails; index is the user id. Try again shows the spinner and
     * retries uploadImage with the same id, while Cancel drops the photo and still reports
     * success, because the profile fields were already accepted by updateProfile.
     */
    fun showErrorDialog(errorMessage: String?, index: Int) {
        val onClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    setActivityLoading(true)
                    uploadImage(index)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    dialog.dismiss()
                    showSaveSuccess()
                }
            }
        }

        // The try_again and cancel labels map to the BUTTON_POSITIVE and BUTTON_NEGATIVE branches
        // above.
        AppUtils.showAlertDialog(requireActivity(),
            getString(R.string.error), errorMessage,
            getString(R.string.try_again), getString(R.string.cancel), onClickListener, true, true
        )
    }

    private fun initComponents() {

        Logger.logErrorTrace("initCompo SAVED")

        // Every field reports focus changes to onFocusChange, which clears validation errors left
        // over from an earlier check.
        requireView().findViewById<EditText>(R.id.edt_name).onFocusChangeListener = this
        requireView().findViewById<EditText>(R.id.edt_mobile_no).onFocusChangeListener = this
        requireView().findViewById<EditText>(R.id.edt_altr_no).onFocusChangeListener = this
        requireView().findViewById<EditText>(R.id.edt_email).onFocusChangeListener = this
        requireView().findViewById<EditText>(R.id.edt_pan).onFocusChangeListener = this
        // The mobile number is displayed but cannot be focused or tapped; its value still comes
        // from populateForm and is sent on save.
        requireView().findViewById<EditText>(R.id.edt_mobile_no).isFocusable = false
        requireView().findViewById<EditText>(R.id.edt_mobile_no).isClickable = false

        // Order matters: setupPhotoPicker constructs imageCropper, which setupCropListener then
        // dereferences with !!, so swapping these two calls would throw.
        setupPhotoPicker()
        setupCropListener()
        setupClickListeners()
    }

    /**
     * Only a successful crop changes state; the two illegal-file results only show a snackbar, and
     * any other result is ignored.
     */
    private fun setupCropListener() {
        imageCropper!!.setCallback(object : ImageCropper.CropCallback {
            override fun onCropResult(cropResult: ImageCropper.CropResult, inputPhotoFile: File?, outPhotoFile: File?, outUri: Uri?) {
                if (cropResult == ImageCropper.CropResult.success) {
                    if (outUri != null && !StringUtils.isEmpty(outUri.toString())) {
                        // The uncompressed crop output stays as photoPath if compressImage returns
                        // null.
                        photoPath = outUri.path!!
                        val compressedImageFile = AppUtils.compressImage(requireActivity(), 4, outUri.path)
                        if (compressedImageFile != null) {
                            photoPath = compressedImageFile.absolutePath
                        }
                        // Written as soon as the crop finishes, before any save; a successful
                        // uploadImage later overwrites this key with the url returned by the
                        // server.
                        PrefsStore.setString("key_user_photo", photoPath)
                        AppUtils.loadCircleImage(requireActivity(), photoPath, view?.findViewById<CircleImageView>(R.id.img_user),
                            R.drawable.placeholder
                        )
                    }
                } else if (cropResult == ImageCropper.CropResult.error_illegal_input_file) {
                    AppUtils.showSnackbar(requireActivity(), view?.findViewById<RelativeLayout>(R.id.lnr_main),
                        getString(R.string.input_file_error), "", 1, null, false
                    )
                } else if (cropResult == ImageCropper.CropResult.error_illegal_out_file) {
                    AppUtils.showSnackbar(requireActivity(), view?.findViewById<RelativeLayout>(R.id.lnr_main),
                        getString(R.string.input_file_error), "", 1, null, false
                    )
                }
            }
        })
    }

    /**
     * The captured path goes to the cropper; an empty path or a failed capture shows the same
     * error_image_file snackbar.
     */
    private fun setupPhotoPicker() {
        photoPicker = ImagePicker(requireActivity())
        photoPicker!!.setCallback(object : ImagePicker.CameraCaptureCallback {
            override fun onImageCaptured(fileResolvedPath: String) {
                if (!TextUtils.isEmpty(fileResolvedPath)) {
                    photoFile = File(fileResolvedPath)
                    // The crop is forced square at 900x900, inside the 1000x1000 cap set on the
                    // picker.
                    imageCropper!!.setOutputSize(900, 900)
                    imageCropper!!.setAspectRatio(1, 1)
                    imageCropper!!.setCropEnabled(true)
                    imageCropper!!.setSourceFile(photoFile)
                } else {
                    AppUtils.showSnackbar(requireActivity(), view?.findViewById<RelativeLayout>(R.id.lnr_main),
                        getString(R.string.error_image_file), "", 1, null, false
                    )
                }
            }

            override fun onCaptureFailed() {
                AppUtils.showSnackbar(requireActivity(), view?.findViewById<RelativeLayout>(R.id.lnr_main),
                    getString(R.string.error_image_file), "", 1, null, false
                )
            }
        })
        // Assigned after the callback is registered; this works because the callback reads
        // imageCropper only when an image arrives, and by then this line has run.
        imageCropper = ImageCropper(requireActivity())
    }

    /**
     * Does nothing when handleExpiredUser returns true. Moving focus to the root layout makes the
     * focused field lose focus, and onFocusChange then clears every field's error before the
     * dialog opens.
     */
    private fun onPhotoEditClick() {
        if (!AppUtils.handleExpiredUser(requireActivity())) {
            StringUtils.hideKeyboard(requireActivity())
            requireView().findViewById<View>(R.id.lnr_main).requestFocus()
            openImagePicker()
        }
    }


    /**
     * Tapping the avatar is the only route in this class to onPhotoEditClick and so to the picker
     * dialog.
     */
    private fun setupClickListeners() {
        requireView().findViewById<CircleImageView>(R.id.img_user).setOnClickListener { onPhotoEditClick() }
    }

    /**
     * The cast throws when the host is not EditProfileActivity or the fragment is detached and
     * activity is null; the catch only prints the trace, so toggling the spinner does not throw.
     */
    private fun setActivityLoading(show: Boolean) {
        try {
            (activity as EditProfileActivity).showProgress(show)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns early without saving when the user is expired or offline; offline also hides the
     * spinner and shows the error_internet snackbar.
     */
    fun onSaveClicked() {
        if (!AppUtils.handleExpiredUser(requireActivity())) {
            if (!StringUtils.isOnline(requireActivity())) {
                setActivityLoading(false)
                AppUtils.showSnackbar(requireActivity(), view?.findViewById<RelativeLayout>(R.id.lnr_main),
                    getString(R.string.error_internet), getString(R.string.retry), 1, null, false
                )
                return
            }
            StringUtils.hideKeyboard(requireActivity())

            // Runs on the main thread 100 ms after the keyboard hide request, posted through the
            // scroll view.
            val runnable = Runnable {
                // Taking focus from the field being edited fires onFocusChange with b false, which
                // clears that field's error along with the others.
                requireView().findViewById<View>(R.id.lnr_main).requestFocus()

                clearErrors()

                updateProfile()
            }
            requireView().findViewById<ScrollView>(R.id.scrollView).postDelayed(runnable, 100)
        }
    }

    /**
     * Called at the start of validateForm and before each save; name and mobile also have their
     * error text nulled, while the other three only have errors disabled.
     */
    private fun clearErrors() {
        requireView().findViewById<TextInputLayout>(R.id.input_name).error = null
        requireView().findViewById<TextInputLayout>(R.id.input_name).isErrorEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.input_mobile_no).error = null
        requireView().findViewById<TextInputLayout>(R.id.input_mobile_no).isErrorEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.input_altr_no).isErrorEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.input_altr_no).isErrorEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.input_email).isErrorEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.input_email).isErrorEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.input_pan).isErrorEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.input_pan).isErrorEnabled = false
    }

    /**
     * Sends the edited text fields together with fields copied unchanged from userModel; the
     * spinner stays on until one of the callback branches turns it off.
     */
    private fun updateProfile() {

        val jsonArrayRequest = JsonObject()
        // Throws NullPointerException if populateForm never received a model.
        jsonArrayRequest.addProperty("user_type_id", userModel!!.userTypeId)
        jsonArrayRequest.addProperty("name", requireView().findViewById<EditText>(R.id.edt_name).text.toString())
        jsonArrayRequest.addProperty("mobile", requireView().findViewById<EditText>(R.id.edt_mobile_no).text.toString())
        jsonArrayRequest.addProperty("alternate_number", requireView().findViewById<EditText>(R.id.edt_altr_no).text.toString())
        jsonArrayRequest.addProperty("email", requireView().findViewById<EditText>(R.id.edt_email).text.toString())
        jsonArrayRequest.addProperty("pan_number", requireView().findViewById<EditText>(R.id.edt_pan).text.toString())
        jsonArrayRequest.addProperty("pin", userModel!!.pin)
        jsonArrayRequest.addProperty("city_id", userModel!!.cityId)
        // Example: an empty stored countryCode sends AppUtils.getCountryCode() instead of the
        // empty value.
        val countryCode = if (!StringUtils.isEmpty(userModel!!.countryCode)) userModel!!.countryCode else
         AppUtils.getCountryCode()
        jsonArrayRequest.addProperty("country_code", countryCode)
        jsonArrayRequest.addProperty("photo", userModel!!.photo)
         Logger.logError("jsonObject", " = $jsonArrayRequest")
        // Tagged editProfile and sent with the device udid and the stored key_auth_token.
        ApiClient.enqueue("editProfile",
            JobCardApplication.getApiClient().addUpdateUserNew(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), jsonArrayRequest),
            object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                    // A detached fragment drops the reply, so the requireActivity and requireView
                    // calls below cannot throw.
                    if (activity == null) {
                        return
                    }
                    if (errorResponse != null) {
                        setActivityLoading(false)
                        AppUtils.showSnackbar(requireActivity(), view?.findViewById<RelativeLayout>(R.id.lnr_main),
                            errorResponse.message, "", 1, null, false)
                    } else if (response?.data != null) {
                        Logger.logError("response", " = $response")
                        try {
                            // Parsed only to make sure the response is valid JSON
                            JSONObject(response.data.toString())
                            // Name and email are cached locally only after the server accepted the
                            // edit.
                            PrefsStore.setString("key_user_name", requireView().findViewById<EditText>(R.id.edt_name).text.toString())
                            PrefsStore.setString("key_email", requireView().findViewById<EditText>(R.id.edt_email).text.toString())
                            if (!StringUtils.isEmpty(photoPath)) {
                                // Chains the photo upload with the spinner still showing;
                                // uploadImage's callback or showSaveSuccess turns it off.
                                val userId = if (userModel != null) userModel!!.userId else PrefsStore.getStringOrEmpty("key_user_id").toInt()
                                uploadImage(userId)
                            } else {
                            // No photo to send, so the save finishes here.
                            showSaveSuccess()
                            }
                        } catch (e: JSONException) {
                            setActivityLoading(false)
                            e.printStackTrace()
                        }

                    } else {
                        // Covers a reply with neither an error nor data.
                        setActivityLoading(false)
                        AppUtils.showSnackbar(requireActivity(), view?.findViewById<RelativeLayout>(R.id.lnr_main),
                            getString(R.string.something_went_wrong), "", 1, null, false)
                    }
                }
            })
    }

    /** Returns true when a field failed validation. */
    fun validateForm(): Boolean {
        // Checks run in order and stop at the first failure, so only one field shows an error at a
        // time; each failure hides the spinner and moves focus toward the failing field.
        clearErrors()
        if (StringUtils.isEmpty(requireView().findViewById<EditText>(R.id.edt_name).text.toString())) {
            setActivityLoading(false)
            requireView().findViewById<TextInputLayout>(R.id.input_name).isErrorEnabled = true
            requireView().findViewById<TextInputLayout>(R.id.input_name).error = getString(R.string.error_your_name)
            requireView().findViewById<EditText>(R.id.edt_name).requestFocus()
            setActivityLoading(false)
        } else if (StringUtils.isEmpty(requireView().findViewById<EditText>(R.id.edt_mobile_no).text.toString())) {
            setActivityLoading(false)
            requireView().findViewById<TextInputLayout>(R.id.input_mobile_no).isErrorEnabled = true
            requireView().findViewById<TextInputLayout>(R.id.input_mobile_no).error = getString(R.string.error_phone)
            requireView().findViewById<EditText>(R.id.edt_mobile_no).requestFocus()
            setActivityLoading(false)
        } else if (requireView().findViewById<EditText>(R.id.edt_mobile_no).text.toString().trim { it <= ' ' }.length < PrefsStore.getInt("key_mobile_min_limit", 10)) {
            setActivityLoading(false)
            requireView().findViewById<TextInputLayout>(R.id.input_mobile_no).isErrorEnabled = true
            requireView().findViewById<TextInputLayout>(R.id.input_mobile_no).error = getString(R.string.phone_valid)
            requireView().findViewById<EditText>(R.id.edt_mobile_no).requestFocus()
            setActivityLoading(false)
        } else if (!StringUtils.isEmpty(requireView().findViewById<EditText>(R.id.edt_altr_no).text.toString()) && requireView().findViewById<EditText>(R.id.edt_altr_no).text.toString().trim { it <= ' ' }.length < PrefsStore.getInt("key_mobile_min_limit", 10)) {
            setActivityLoading(false)
            requireView().findViewById<TextInputLayout>(R.id.input_altr_no).isErrorEnabled = true
            requireView().findViewById<TextInputLayout>(R.id.input_altr_no).error = getString(R.string.error_phone)
            requireView().findViewById<EditText>(R.id.edt_altr_no).requestFocus()
            setActivityLoading(false)
        } else if (!StringUtils.isEmpty(requireView().findViewById<EditText>(R.id.edt_email).text.toString()) && !StringUtils.isValidEmail(requireView().findViewById<EditText>(R.id.edt_email).text.toString())) {
            setActivityLoading(false)
            requireView().findViewById<TextInputLayout>(R.id.input_email).isErrorEnabled = true
            requireView().findViewById<TextInputLayout>(R.id.input_email).error = getString(R.string.error_valid_email)
            requireView().findViewById<EditText>(R.id.edt_email).requestFocus()
            setActivityLoading(false)
        } else if (!StringUtils.isEmpty(requireView().findViewById<EditText>(R.id.edt_pan).text.toString()) && requireView().findViewById<EditText>(R.id.edt_pan).text.toString().trim { it <= ' ' }.length < 10) {
            setActivityLoading(false)
            requireView().findViewById<TextInputLayout>(R.id.input_pan).requestFocus()
            requireView().findViewById<TextInputLayout>(R.id.input_pan).isErrorEnabled = true
            requireView().findViewById<TextInputLayout>(R.id.input_pan).error = getString(R.string.valid_pan)
        } else {
            // All checks passed.
            return false
        }
        return true
    }

    /**
     * Opens the camera right away if permission is already held; otherwise it asks first and
     * onRequestPermissionsResult opens the camera after a grant.
     */
    fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission()
        } else {
            openCamera()
        }
    }

    /**
     * Uses the fragment's requestPermissions, so the result comes back to this fragment's
     * onRequestPermissionsResult.
     */
    fun requestCameraPermission() {
        requestPermissions(arrayOf(Manifest.permission.CAMERA), cameraPermissionRequestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked because only CAMERA is requested; a denial or an empty
        // result array does nothing.
        if (requestCode == cameraPermissionRequestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera()
        }
    }

    /**
     * The captured image comes back through onActivityResult to photoPicker and then to
     * onImageCaptured.
     */
    fun openCamera() {
        photoPicker?.apply {
            setMaxSize(1000, 1000)
            start(requireActivity())
        }
    }


    /**
     * Before API 23 (M), permissions are granted at install time, so the camera opens without a
     * runtime check.
     */
    override fun onCameraClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkCameraPermission()
        } else {
            openCamera()
        }
    }

    /**
     * For any of the five fields, gaining focus clears the other four fields' errors and leaves
     * its own error visible while the user corrects it; losing focus (b false) clears all five.
     * Example: tapping into edt_email after a failed email check keeps input_email's error and
     * clears the rest.
     */
    override fun onFocusChange(view: View?, b: Boolean) {
        // Throws if Android passes a null view.
        when (view!!.id) {
            R.id.edt_email -> {
                requireView().findViewById<TextInputLayout>(R.id.input_name).error = null
                requireView().findViewById<TextInputLayout>(R.id.input_name).isErrorEnabled = false
                requireView().findViewById<TextInputLayout>(R.id.input_altr_no).error = null
                requireView().findViewById<TextInputLayout>(R.id.input_altr_no).isErrorEnabled = false
                requireView().findViewById<TextInputLayout>(R.id.input_pan).error = null
                requireView().findViewById<TextInputLayout>(R.id.input_pan).isErrorEnabled = false
                requireView().findViewById<TextInputLayout>(R.id.input_mobile_no).error = null
                requireView().findViewById<TextInputLayout>(R.id.input_mobile_no).isErrorEnabled = false
                if (!b) {
                    requireView().findViewById<TextInputLayout>(R.id.input_email).error = null
                    requireView().findViewById<TextInputLayout>(R.id.input_email).isErrorEnabled = false
                }
            }
            R.id.edt_mobile_no -> {
                requireView().findViewById<TextInputLayout>(R.id.input_altr_no).error = null
                requireView().findViewById<TextInputLayout>(R.id.input_altr_no).isErrorEnabled = false
                if (!b) {
                    requireView().findViewById<TextInputLayout>(R.id.input_mobile_no).error = null
                    requireView().findViewById<TextInputLayout>(R.id.input_mobile_no).isErrorEnabled = false
                }
                requireView().findViewById<TextInputLayout>(R.id.input_email).error = null
                requireView().findViewById<TextInputLayout>(R.id.input_email).isErrorEnabled = false
                requireView().findViewById<TextInputLayout>(R.id.input_name).error = null
                requireView().findViewById<TextInputLayout>(R.id.input_name).isErrorEnabled = false
                requireView().findViewById<TextInputLayout>(R.id.input_pan).error = null
                requireView().findViewById<TextInputLayout>(R.id.input_pan).isErrorEnabled = false
            }
            R.id.edt_altr_no -> {
                requireView().findViewById<TextInputLayout>(R.id.input_email).error = null
                requireView().findViewById<TextInputLayout>(R.id.input_email).isErrorEnabled = false
                requireView().findViewById<TextInputLayout>(R.id.input_mobile_no).error = null
                requireView().findViewById<TextInputLayout>(R.id.input_mobile_no).isErrorEnabled = false
                requireView().findViewById<TextInputLayout>(R.id.input_name).error = null
                requireView().findViewById<TextInputLayout>(R.id.input_name).isErrorEnabled = false
                requireView().findViewById<TextInputLayout>(R.id.input_pan).error = null
                requireView().findViewById<TextInputLayout>(R.id.input_pan).isErrorEnabled = false
                if (!b) {
                    requireView().findViewById<TextInputLayout>(R.id.input_altr_no).error = null
                    requireView().findViewById<TextInputLayout>(R.id.input_altr_no).isErrorEnabled = false
                }
            }
            R.id.edt_name -> {
                requireView().findViewById<TextInputLayout>(R.id.input_mobile_no).error = null
                requireView().findViewById<TextInputLayout>(R.id.input_mobile_no).isErrorEnabled = false
                requireView().findViewById<TextInputLayout>(R.id.input_altr_no).error = null
                requireView().findViewById<TextInputLayout>(R.id.input_altr_no).isErrorEnabled = false
                requireView().findViewById<TextInputLayout>(R.id.input_email).error = null
                requireView().findViewById<TextInputLayout>(R.id.input_email).isErrorEnabled = false
                requireView().findViewById<TextInputLayout>(R.id.input_pan).error = null
                requireView().findViewById<TextInputLayout>(R.id.input_pan).isErrorEnabled = false
                if (!b) {
                    requireView().findViewById<TextInputLayout>(R.id.input_name).error = null
                    requireView().findViewById<TextInputLayout>(R.id.input_name).isErrorEnabled = false
                }
            }
            R.id.edt_pan -> {
                requireView().findViewById<TextInputLayout>(R.id.input_altr_no).error = null
                requireView().findViewById<TextInputLayout>(R.id.input_altr_no).isErrorEnabled = false
                requireView().findViewById<TextInputLayout>(R.id.input_email).error = null
                requireView().findViewById<TextInputLayout>(R.id.input_email).isErrorEnabled = false
                requireView().findViewById<TextInputLayout>(R.id.input_mobile_no).error = null
                requireView().findViewById<TextInputLayout>(R.id.input_mobile_no).isErrorEnabled = false
                requireView().findViewById<TextInputLayout>(R.id.input_name).error = null
                requireView().findViewById<TextInputLayout>(R.id.input_name).isErrorEnabled = false
                if (!b) {
                    requireView().findViewById<TextInputLayout>(R.id.input_pan).error = null
                    requireView().findViewById<TextInputLayout>(R.id.input_pan).isErrorEnabled = false
                }
            }
        }
    }

    /**
     * Inside apply, tag is the new dialog's own tag, not this fragment's.
     */
    private fun openImagePicker() {
        ImagePickerDialogFragment.newInstance(false).apply {
            setListener(this@EditProfileFragment)
            show(requireActivity().supportFragmentManager, tag)
        }
    }

    /**
     * Only RESULT_OK results reach the helpers, and each one goes to both the picker and the
     * cropper; cancelled results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode != cropRequestCode) {
                photoPicker?.onActivityResult(requestCode, resultCode, data)
                imageCropper?.onActivityResult(requestCode, resultCode, data)
            } }
    }


    /**
     * With no photoPath the multipart part stays null and the request is sent without a file.
     */
    private fun uploadImage(userId: Int) {
        var fileToUpload: MultipartBody.Part? = null
        if (!StringUtils.isEmpty(photoPath)) {
            val file = File(photoPath!!)
            fileToUpload = ProgressRequestBody.createMultipartBodyPart(file, null)
        }
         val callUpload = JobCardApplication.getApiClient().uploadImages(
            AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
            1,
            userId.toString(), fileToUpload,
             1 ,"")
        ApiClient.enqueue(
            "upload_media", callUpload,
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    // Any failure goes through showErrorDialog, which offers a retry with the same
                    // userId or a cancel that still reports success.
                    if (error != null) {
                        setActivityLoading(false)
                        showErrorDialog(error.message, userId)
                    } else if (response?.data != null) {
                        try {
                            val jsonObject = JSONObject(
                                response.data.toString()
                            )
                            Logger.logError("response", " = $response")
                            // optString returns an empty string when the reply has no url, and
                            // that empty value then replaces the local path stored at crop time.
                            PrefsStore.setString(
                                "key_user_photo",
                                jsonObject.optString("url")
                            )
                            showSaveSuccess()
                        } catch (e: JSONException) {
                            setActivityLoading(false)
                            e.printStackTrace()
                        }

                    } else {
                        setActivityLoading(false)
                        showErrorDialog(getString(R.string.something_went_wrong), userId)
                    }
                }
            })
    }

    /**
     * Hides the spinner, shows success_save, and finishes the host activity about 500 ms later.
     */
    private fun showSaveSuccess() {
        setActivityLoading(false)
        AppUtils.showSnackbar(requireActivity(), view?.findViewById<RelativeLayout>(R.id.lnr_main),
            getString(R.string.success_save) , "", 2, null , false)
        // The host activity is read again when the delay fires, so finishWithResult is skipped if
        // the fragment has been detached or the host is not EditProfileActivity.
        Handler().postDelayed({
            val activity = activity
            if (activity is EditProfileActivity) {
                activity.finishWithResult()
            }
        }, 500)
    }
}

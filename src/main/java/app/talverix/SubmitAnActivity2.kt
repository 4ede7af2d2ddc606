/*
 * Collects a place submission and posts it as one multipart request. The submission holds text
 * fields, a role and a category chosen from spinners, coordinates, up to five photos and one
 * video. onCreate and initViewComponent bind the views, fill the spinners and register this
 * activity as the click handler. Picker and camera results return through onActivityResult, which
 * fills mArrayList and mVideoFile. sendActivity later compresses each image and enqueues the
 * Retrofit call. Coordinates live only as "lat , lng" text in etAddLocation: initViewComponent and
 * the 1234 place-picker result write it, and sendActivity splits it again. Both media pickers
 * first check the three permissions, and the grant callback reopens whichever dialog asked.
 */
package app.talverix

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.ContentUris
import android.content.CursorLoader
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.talverix.adapter.AdapterListGalleryImage
import app.talverix.adapter.CustomBitmap
import app.talverix.connection.RestAdapter
import app.talverix.connection.callbacks.CallbackDevice
import app.talverix.utils.Const
import app.talverix.utils.Tools
import app.talverix.widget.ActivitySelectPlace

import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar

import id.zelory.compressor.Compressor

import java.io.File
import java.io.IOException
import java.net.URISyntaxException

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements View.OnClickListener so that one onClick method serves every view registered in
 * onCreate, branching on the view id.
 */
class SubmitAnActivity2 : AppCompatActivity(), View.OnClickListener {

    private lateinit var etAddLocation: EditText
    private lateinit var imgTakeImage: ImageView
    lateinit var btnSubmit: Button
    private lateinit var imgFirstImage: ImageView
    private lateinit var imgSecondImage: ImageView
    private lateinit var imgThreeImage: ImageView
    private lateinit var imgFourImage: ImageView
    private lateinit var imgFiveImage: ImageView
    private lateinit var tvPolicy: TextView
    private lateinit var tvLastText: TextView
    /**
     * Stays empty while the placeholder role at spinner position 0 is selected, and isValid
     * refuses to submit while it is empty.
     */
    private var strRole = ""

    private lateinit var etName: EditText
    private lateinit var etEmail: EditText
    private lateinit var etPlace: EditText
    private lateinit var etAddress: EditText
    private lateinit var etPhone: EditText
    private lateinit var etWebsite: EditText
    private lateinit var tvRole: TextView
    private lateinit var tvCategory: TextView
    private lateinit var spRole: Spinner
    private lateinit var spCategory: Spinner
    private lateinit var etDescription: EditText
    private lateinit var rvImage: RecyclerView

    private lateinit var compressor: Compressor

    /**
     * Replaced on every submit, and holds only the most recent createPlace call.
     */
    private lateinit var callback: Call<CallbackDevice>
    lateinit var mProgressDialog: ProgressDialog
    /**
     * The images picked so far, each with a preview bitmap and a file path. onActivityResult keeps
     * it at no more than five entries, and its size picks both the preview slot and how many image
     * parts sendActivity builds.
     */
    private val mArrayList = ArrayList<CustomBitmap>()
    /**
     * The camera and the gallery both return with REQUEST_CODE. This is set to "1" for the camera
     * or "2" for the gallery just before launching, so onActivityResult knows how to read the
     * result.
     */
    private var strImageMode = ""
    private lateinit var adapterGalleryImage: AdapterListGalleryImage
    /**
     * The last image decoded. It is set back to null when the remove callback empties mArrayList.
     */
    private var bitmap: Bitmap? = null

    private lateinit var ivVideo: ImageView
    private lateinit var flVideo: FrameLayout
    private lateinit var ivDeleteVideo: ImageView
    private lateinit var ivAddCamera: ImageView
    private lateinit var roleList: List<String>
    private lateinit var categoryList: List<String>
    /**
     * Ids for the category names, offset by one because the spinner's placeholder entry has no id.
     * See sendActivity.
     */
    private lateinit var categoryIdList: IntArray
    /**
     * The file the camera writes into. It is created just before the capture intent starts, and
     * onActivityResult decodes it from this field.
     */
    private var mImageFile: File? = null
    /**
     * The accepted video, or null when there is none. sendActivity adds a video part only when
     * this is set.
     */
    private var mVideoFile: File? = null
    /**
     * Empty until a real category is picked. isValid requires it.
     */
    private var strCategory = ""
    private lateinit var ivAddVideo: ImageView
    private lateinit var ivAddLocation: ImageView
    /**
     * Both pickers check and request this same set. onRequestPermissionsResult reads exactly three
     * grant results in this order.
     */
    private val PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submit_an2)

        // Created here because sendActivity compresses every image through this instance before
        // upload.
        compressor = Compressor(this)

        // Must run before the listener registrations below, because they touch lateinit views that
        // would throw if still unset.
        initViewComponent()

        imgTakeImage.setOnClickListener(this)
        tvPolicy.setOnClickListener(this)
        tvLastText.setOnClickListener(this)
        ivAddCamera.setOnClickListener(this)
        ivAddVideo.setOnClickListener(this)
        ivDeleteVideo.setOnClickListener(this)
        findViewById<EditText>(R.id.etLatitude).setOnClickListener(this)
        findViewById<EditText>(R.id.etLongitude).setOnClickListener(this)
        findViewById<ImageView>(R.id.addLocation).setOnClickListener(this)
        tvRole.setOnClickListener(this)
        tvCategory.setOnClickListener(this)
        ivAddLocation.setOnClickListener(this)

        // Once a real role is chosen, the spinner is hidden and tvRole shows the choice. Tapping
        // tvRole calls performClick on the hidden spinner to reopen it.
        spRole.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // Position 0 is the placeholder that the adapter disables, so it clears the role
                // rather than storing the placeholder text.
                if (position == 0) {
                    strRole = ""
                } else {
                    strRole = roleList[position]
                    tvRole.text = strRole
                    tvRole.visibility = View.VISIBLE
                    spRole.visibility = View.INVISIBLE
                }
            }

        }

        // Same pattern as the role spinner: a real pick hides the spinner and shows tvCategory in
        // its place.
        spCategory.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position == 0) {
                    strCategory = ""
                } else {
                    strCategory = categoryList[position]
                    tvCategory.visibility = View.VISIBLE
                    tvCategory.text = strCategory
                    spCategory.visibility = View.INVISIBLE
                }
            }
        }

        btnSubmit.setOnClickListener(this)
        // Renders the consent line with an inline link.
        tvLastText.text = Html.fromHtml("" +
                "<html>\n" +
                "By submitting this form, I have read and agree to <font color=\"#43b89e\"><u><a href='http://www.tours-site.example/privacy-policy'>Activity & Privacy Policy.</a></u></font>\n" +
                "</html>\n")
        // Without LinkMovementMethod the link text would render but not respond to taps.
        tvLastText.movementMethod = LinkMovementMethod.getInstance()
        findViewById<View>(R.id.imgBackArrow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish();
            }
        });

    }

    private fun initViewComponent() {
        // A single progress dialog is built here and reused by every submission.
        mProgressDialog = ProgressDialog(this)
        etAddLocation = findViewById(R.id.etAddLocation)
        imgTakeImage = findViewById(R.id.imgTakeImage)
        imgFirstImage = findViewById(R.id.imgFirstImage)
        imgSecondImage = findViewById(R.id.imgSecondImage)
        imgThreeImage = findViewById(R.id.imgThreeImage)
        imgFourImage = findViewById(R.id.imgFourImage)
        imgFiveImage = findViewById(R.id.imgFiveImage)
        tvPolicy = findViewById(R.id.tvPolicy)
        tvLastText = findViewById(R.id.tvLastText)
        etName = findViewById(R.id.etName)
        etEmail = findViewById(R.id.etEmail)
        tvRole = findViewById(R.id.tvRole)
        spRole = findViewById(R.id.spRole)
        etPlace = findViewById(R.id.etPlace)
        etAddress = findViewById(R.id.etAddress)
        etPhone = findViewById(R.id.etPhone)
        etWebsite = findViewById(R.id.etWebsite)
        tvCategory = findViewById(R.id.tvCategory)
        spCategory = findViewById(R.id.spCategory)
        etDescription = findViewById(R.id.etDescription)
        ivAddCamera = findViewById(R.id.ivAddCamera)
        ivAddVideo = findViewById(R.id.ivAddVideo)
        ivVideo = findViewById(R.id.ivVideo)
        flVideo = findViewById(R.id.flVideo)
        ivDeleteVideo = findViewById(R.id.ivDeleteVideo)
        ivAddLocation = findViewById(R.id.ivAddLocation)

        btnSubmit = findViewById(R.id.btn_submit)
        rvImage = findViewById(R.id.rvImage)
        // The RecyclerView starts hidden. The five fixed ImageViews show the previews, and the
        // adapter mainly supplies the file paths to sendActivity.
        rvImage.visibility = View.GONE
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvImage.layoutManager = layoutManager
        // Removing an entry takes it out of mArrayList and pushes the list back into the adapter
        // so both agree on index order before the next upload.
        adapterGalleryImage = AdapterListGalleryImage(this, mArrayList, object : AdapterListGalleryImage.ClickListenerRemove {
            override fun OnRemove(i: Int) {
                mArrayList.removeAt(i)
                adapterGalleryImage.setBitmapList(mArrayList)

                if (mArrayList.size == 0) {
                    bitmap = null
                }
            }
        })
        // Prefills the location in the same "lat , lng" form that sendActivity splits. For
        // example, 12.5 and 77.3 become "12.5 , 77.3". When there is no current fix, the field
        // stays empty and isValid will block submission.
        val loc = Tools.getCurLocation(this)
        if (loc != null) {
            etAddLocation.setText("${loc.latitude} , ${loc.longitude}")
        }
        setRoleAdapter()
        setCategoryAdapter()
    }

    private fun setRoleAdapter() {
        // Entry 0 of the resource array acts as a placeholder. It is selected at first, but
        // isEnabled keeps it from being chosen in the dropdown.
        roleList = resources.getStringArray(R.array.role_name).toList()
        val adapter = object : ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, roleList) {
            override fun isEnabled(position: Int): Boolean {
                return position != 0
            }
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spRole.adapter = adapter
    }

    private fun setCategoryAdapter() {
        categoryList = resources.getStringArray(R.array.category_name_spinner).toList()
        // The id array is read alongside the names. It must hold one id per real category, because
        // sendActivity indexes it with the spinner position minus one.
        categoryIdList = resources.getIntArray(R.array.id_category_submit)
        val adapter = object : ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categoryList) {
            override fun isEnabled(position: Int): Boolean {
                return position != 0
            }
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spCategory.adapter = adapter
    }

    override fun onClick(v: View) {

        // Ids with no branch below fall through and do nothing.
        when (v.id) {

            // The labels stand in for the hidden spinners, so tapping a label opens the dropdown
            // again.
            R.id.tvCategory -> {
                spCategory.performClick()
            }

            R.id.tvRole -> {
                spRole.performClick()
            }

            // Sends the latitude and longitude fields to the place picker. If either field fails
            // to parse, both values stay 0.0. The chosen place comes back under request code 1234.
            R.id.addLocation -> {
                val intent = Intent(this, ActivitySelectPlace::class.java)
                var lat = 0.0
                var lng = 0.0
                try {
                    // Both coordinates are kept only when both parse
                    val parsedLat = findViewById<EditText>(R.id.etLatitude).text.toString().toDouble()
                    lng = findViewById<EditText>(R.id.etLongitude).text.toString().toDouble()
                    lat = parsedLat

                } catch (e: NumberFormatException) {
                }
                intent.putExtra("LAT", lat)
                intent.putExtra("LNG", lng)
                startActivityForResult(intent, 1234)
            }

            R.id.btn_submit -> {

                // Validation runs first, and only a form that passes every check reaches the
                // network call.
                if (isValid(v)) {
                    sendActivity()
                }

            }

            // Both the camera icon and the take-image view open the same photo dialog.
            R.id.ivAddCamera, R.id.imgTakeImage -> {

                openCameraAndGallery()

            }
            R.id.ivAddVideo -> {

                openCameraAndGalleryVideo()

            }
            R.id.ivDeleteVideo -> {

                // Clearing the file is enough to drop the video from the next submission. The
                // frame is hidden to match.
                mVideoFile = null
                flVideo.visibility = View.GONE

            }

            R.id.tvPolicy -> {
                openPolicyDialog()
            }
        }
    }

    internal fun thankYouDialog() {

        // A full-screen, title-less dialog. sendActivity closes the whole activity seven seconds
        // after showing it.
        val dialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(R.layout.thank_you_dialog)
        dialog.show()
    }

    private fun sendActivity() {

        // Without a connection, nothing is built and only the no-internet message is shown.
        if (Tools.checkConnection(this)) {
            mProgressDialog.setMessage("Please wait..")
            // The dialog cannot be dismissed by back or by an outside tap. It closes only on the
            // compression-error path or in the Retrofit callbacks.
            mProgressDialog.setCancelable(false)
            mProgressDialog.setCanceledOnTouchOutside(false)
            mProgressDialog.show()
            val api = RestAdapter.createAPI()
            val name = etName.text.toString()
            val email = etEmail.text.toString()
            // isValid has already rejected the placeholder, so this reads a real role name.
            val role = roleList[spRole.selectedItemPosition]
            // These three fields are looked up by id on each submit, and etPlace is not the view
            // read here.
            val place = findViewById<EditText>(R.id.placeName).text.toString()
            val openingDays = findViewById<EditText>(R.id.openingDays).text.toString()
            val estimatedTime = findViewById<EditText>(R.id.estimatedTime).text.toString()
            val address = etAddress.text.toString()
            val description = etDescription.text.toString()
            val phone = etPhone.text.toString()
            val website = etWebsite.text.toString()
            // Spinner position 1 maps to index 0 of the id array. For example, picking position 3
            // sends categoryIdList[2] as a decimal string.
            val category = categoryIdList[spCategory.selectedItemPosition - 1].toString()
            // etAddLocation is written as "lat , lng" (see initViewComponent and the 1234 result),
            // so the text is split on the comma. The surrounding spaces are kept: "12.5 , 77.3"
            // sends lat "12.5 " and lng " 77.3". Typed text without a comma sends an empty lng.
            val lat = etAddLocation.text.split(",")[0]
            val lng = etAddLocation.text.split(",").getOrElse(1) { "" }

            // Each text value goes out as its own form part with the multipart form media type.
            val fName = RequestBody.create(MultipartBody.FORM, name)
            val fEmail = RequestBody.create(MultipartBody.FORM, email)
            val fRole = RequestBody.create(MultipartBody.FORM, role)
            val fPlaceTitle = RequestBody.create(MultipartBody.FORM, place)


            val fOpeningDays = RequestBody.create(MultipartBody.FORM, openingDays)
            val fEstimatedTime = RequestBody.create(MultipartBody.FORM, estimatedTime)
            val faddress = RequestBody.create(MultipartBody.FORM, address)
            val fDescription = RequestBody.create(MultipartBody.FORM, description)
            val fPhone = RequestBody.create(MultipartBody.FORM, phone)
            val fWebsite = RequestBody.create(MultipartBody.FORM, website)
            val fCategory = RequestBody.create(MultipartBody.FORM, category)
            val fLat = RequestBody.create(MultipartBody.FORM, lat)
            val fLng = RequestBody.create(MultipartBody.FORM, lng)

            var filePartImage: MultipartBody.Part? = null
            var filePartImage1: MultipartBody.Part? = null
            var filePartImage2: MultipartBody.Part? = null
            var filePartImage3: MultipartBody.Part? = null
            var filePartImage4: MultipartBody.Part? = null
            var filePartVideo: MultipartBody.Part? = null
            // All five compressions share one try block. If any image fails to read or compress,
            // nothing is sent and the error is shown.
            try {
                if (mArrayList.size > 0) {
                    // The path comes from the adapter's list, indexed by how many entries
                    // mArrayList holds. The file is read from disk, not from the preview bitmap.
                    val mFile = File(adapterGalleryImage.bitmapList[0].filePath)
                    Log.d("bitmap", mFile.length().toString())
                    // Compression writes a new file at quality 80. The log lines show the size
                    // before and after.
                    val compressedImage = compressor.setQuality(80).compressToFile(mFile)
                    Log.d("bitmap", compressedImage.length().toString())

                    val reqImage = compressedImage.asRequestBody("image/*".toMediaType())
                    // Field names run image, image1 through image4 by list position, so the first
                    // picked image is always sent as "image".
                    filePartImage = MultipartBody.Part.createFormData("image", compressedImage.name, reqImage)
                }

                if (mArrayList.size > 1) {
                    val mFile = File(adapterGalleryImage.bitmapList[1].filePath)
                    Log.d("bitmap", mFile.length().toString())
                    val compressedImage = compressor.setQuality(80).compressToFile(mFile)
                    Log.d("bitmap", compressedImage.length().toString())

                    val reqImage1 = compressedImage.asRequestBody("image/*".toMediaType())
                    filePartImage1 = MultipartBody.Part.createFormData("image1", compressedImage.name, reqImage1)
                }

                if (mArrayList.size > 2) {
                    val mFile = File(adapterGalleryImage.bitmapList[2].filePath)
                    Log.d("bitmap", mFile.length().toString())
                    val compressedImage = compressor.setQuality(80).compressToFile(mFile)
                    Log.d("bitmap", compressedImage.length().toString())
                    val reqImage2 = compressedImage.asRequestBody("image/*".toMediaType())
                    filePartImage2 = MultipartBody.Part.createFormData("image2", compressedImage.name, reqImage2)
                }

                if (mArrayList.size > 3) {
                    val mFile = File(adapterGalleryImage.bitmapList[3].filePath)
                    Log.d("bitmap", mFile.length().toString())
                    val compressedImage = compressor.setQuality(80).compressToFile(mFile)
                    Log.d("bitmap", compressedImage.length().toString())
                    val reqImage3 = compressedImage.asRequestBody("image/*".toMediaType())
                    filePartImage3 = MultipartBody.Part.createFormData("image3", compressedImage.name, reqImage3)
                }

                if (mArrayList.size > 4) {
                    val mFile = File(adapterGalleryImage.bitmapList[4].filePath)
                    Log.d("bitmap", mFile.length().toString())
                    val compressedImage = compressor.setQuality(80).compressToFile(mFile)
                    Log.d("bitmap", compressedImage.length().toString())
                    val reqImage4 = compressedImage.asRequestBody("image/*".toMediaType())
                    filePartImage4 = MultipartBody.Part.createFormData("image4", compressedImage.name, reqImage4)
                }


            } catch (e: Exception) {
                Log.e("okhttp", e.message.toString())
                mProgressDialog.dismiss()
                Snackbar.make(btnSubmit, e.message.toString(), Snackbar.LENGTH_SHORT).show()
                return
            }
            // The video is sent as picked, with no compression. It is outside the try block above,
            // so it has no error path there.
            mVideoFile?.let {
                val reqVideo = it.asRequestBody("video/*".toMediaType())
                filePartVideo = MultipartBody.Part.createFormData("video", it.name, reqVideo)
            }

            // The five image parts are passed in form-field order. A part left null when fewer
            // images were picked is simply not sent.
            callback = api.createPlace(fName, fEmail, fRole, fPlaceTitle, fEstimatedTime,fOpeningDays,
                    faddress, fDescription, fPhone, fWebsite, fCategory, fLat, fLng,
                    filePartImage, filePartImage1, filePartImage2, filePartImage3, filePartImage4, filePartVideo)

            // The call runs asynchronously. Both callbacks close the progress dialog before
            // reporting.
            callback.enqueue(object : Callback<CallbackDevice> {
                override fun onResponse(call: Call<CallbackDevice>, response: Response<CallbackDevice>) {
                    if (mProgressDialog.isShowing) {
                        mProgressDialog.dismiss()
                    }
                    val resp = response.body()
                    // Success means a body came back and its error field is null or empty.
                    if (resp != null && (resp.error == null || resp.error.isEmpty())) {
                        thankYouDialog()
                        // The thank-you dialog stays up for 7000 ms before finish closes the
                        // activity.
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                finish()
                            }
                        }, 7000L)
                    } else if (resp != null) {
                        // A body with a non-empty error shows that error text.
                        Snackbar.make(btnSubmit, resp.error.toString(), Snackbar.LENGTH_SHORT).show()
                    } else {
                        // Retrofit gives a null body for unsuccessful HTTP responses, so those
                        // cases end here with a generic message.
                        Snackbar.make(btnSubmit, "Response not ok!", Snackbar.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<CallbackDevice>, t: Throwable) {
                    if (mProgressDialog.isShowing) {
                        mProgressDialog.dismiss()
                    }
                    Log.d("submit", t.message)
                    // A transport failure such as a timeout shows the throwable's message.
                    Snackbar.make(btnSubmit, t.message.toString(), Snackbar.LENGTH_SHORT).show()
                }
            })
        } else {
            // Offline: the form stays filled so the user can retry.
            Snackbar.make(btnSubmit, getString(R.string.no_internet), Snackbar.LENGTH_SHORT).show()
        }
    }


    //    Disclaimer And  Text click open Dialog
    private fun openPolicyDialog() {

        // A title-less dialog that the user closes with its cancel icon.
        val dialog = Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog)
        dialog.show()
        dialog.findViewById<ImageView>(R.id.img_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.cancel()
            }
        })
    }


    /**
     * The checks run in a fixed order, and the first failure shows its message and returns false.
     * For example, an empty form reports only the missing location. The checks cover location,
     * category, name, email format, email presence and then role.
     */
    private fun isValid(view: View): Boolean {

        if (Const.isEmpty(etAddLocation)) {
            Snackbar.make(view, R.string.please_fill_up_location, Snackbar.LENGTH_SHORT).setAction("Action", null).show()
            return false
        } else if (strCategory.equals("", true)) {
            Snackbar.make(view, R.string.please_fill_up_category, Snackbar.LENGTH_SHORT).setAction("Action", null).show()
            return false
        } else if (Const.isEmpty(etName)) {
            Snackbar.make(view, R.string.please_fill_up_your_name, Snackbar.LENGTH_SHORT).setAction("Action", null).show()
            return false
        } else if (!Const.isValidEmail(etEmail)) {
            Snackbar.make(view, R.string.invalid_email, Snackbar.LENGTH_SHORT).setAction("Action", null).show()
            return false
        } else if (Const.isEmpty(etEmail)) {
            Snackbar.make(view, R.string.please_fill_up_your_email, Snackbar.LENGTH_SHORT).setAction("Action", null).show()
            return false
        } else if (strRole.equals("", true)) {
            Snackbar.make(view, R.string.please_fill_up_your_role, Snackbar.LENGTH_SHORT).setAction("Action", null).show()
            return false
        }

        return true

    }

    //    Take Image Open Gallery Dialog
    private fun openCameraAndGallery() {
        // Check for permissions
        if (hasPermissions(this, *PERMISSIONS)) {
            // The choice is identified by comparing the tapped label's text, so these strings must
            // match the checks below.
            val options: Array<CharSequence> = arrayOf("Take Photo", "Choose from Gallery", "Cancel")

            val builder = AlertDialog.Builder(this)
            builder.setTitle("Add Photo!")
            builder.setItems(options, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    if (options[i] == "Take Photo") {
                        strImageMode = "1"
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        // The capture file is named from the current time in milliseconds in the
                        // external storage root.
                        mImageFile = File(Environment.getExternalStorageDirectory(), "fname_" + System.currentTimeMillis() + ".jpg")
                        // The FileProvider authority must match a provider declared for this app,
                        // or getUriForFile throws.
                        val uri = FileProvider.getUriForFile(this@SubmitAnActivity2, "com.app.talverix", mImageFile!!)
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        startActivityForResult(intent, REQUEST_CODE)
                    } else if (options[i] == "Choose from Gallery") {
                        strImageMode = "2"
                        val intent = Intent()
                        intent.type = "image/*"
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            // On API 18 and up, the user may pick several images. They arrive in
                            // clipData rather than data.
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                        }
                        intent.action = Intent.ACTION_GET_CONTENT
                        // The gallery also returns with REQUEST_CODE. strImageMode "2" sends the
                        // result to the gallery branch.
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_CODE)
                    } else if (options[i] == "Cancel") {
                        di.dismiss()
                    }
                }
            })
            builder.show()
        } else {
            // Request code 1 tells onRequestPermissionsResult to reopen this photo dialog after a
            // full grant.
            ActivityCompat.requestPermissions(this,
                    PERMISSIONS, 1)
        }
    }

    private fun openCameraAndGalleryVideo() {
        // Check for permissions
        if (hasPermissions(this, *PERMISSIONS)) {
            val options: Array<CharSequence> = arrayOf("Take Video", "Choose from Gallery", "Cancel")

            val builder = AlertDialog.Builder(this)
            builder.setTitle("Add Video!")
            builder.setItems(options, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    if (options[i] == "Take Video") {
                        // The captured video returns through the same request code as a picked
                        // one, and both go through getFilePath.
                        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                        startActivityForResult(intent, REQUEST_TAKE_GALLERY_VIDEO)
                    } else if (options[i] == "Choose from Gallery") {
                        // Below API 19, a generic content picker is used. From API 19 on, the
                        // picker reads the media store's video collection directly.
                        if (Build.VERSION.SDK_INT < 19) {
                            val intent = Intent()
                            intent.action = Intent.ACTION_GET_CONTENT
                            intent.type = "video/*"
                            startActivityForResult(intent, REQUEST_TAKE_GALLERY_VIDEO)
                        } else {
                            val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*")
                            startActivityForResult(intent, REQUEST_TAKE_GALLERY_VIDEO)
                        }
                    } else if (options[i] == "Cancel") {
                        di.dismiss()
                    }
                }
            })
            builder.show()
        } else {
            // Request code 2 tells onRequestPermissionsResult to reopen the video dialog.
            ActivityCompat.requestPermissions(this,
                    PERMISSIONS, 2)
        }
    }

    companion object {
        /**
         * These codes route results in onActivityResult. 1 (photo) and 2 (video) are the permission
         * request codes and 1234 the place picker.
         */
        private var REQUEST_TAKE_GALLERY_VIDEO = 123
        private var REQUEST_CODE = 321
        /**
         * Returns true below API 23, where permissions are granted at install time, or when
         * context is null. Otherwise every listed permission must already be granted.
         */
        fun hasPermissions(context: Context?, vararg permissions: String): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context == null || permissions.all {
            ActivityCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            1, 2 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty()) {
                    // Indexes 0 to 2 line up with CAMERA, READ and WRITE in PERMISSIONS. If any
                    // one is denied, no dialog opens.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[1] == PackageManager.PERMISSION_GRANTED
                            && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        // The button that asked (2 for the video one) gets its own dialog.
                        if (requestCode == 2) openCameraAndGalleryVideo() else openCameraAndGallery()
                    } else {
                        Toast.makeText(this, "Permission not granted", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            // The camera branch does not check resultCode. If no photo was written, decodeFile
            // returns null, the bitmap!! below throws, and the catch only logs, so nothing is
            // added.
            if (strImageMode.equals("1", true)) {
                try {
                    if (mArrayList.size < 5) {
                        bitmap = BitmapFactory.decodeFile(mImageFile!!.path)
                        // The resized bitmap is only what gets stored and previewed. The upload
                        // still reads the full file through filePath.
                        bitmap = Const.getResizedBitmap(bitmap!!, 500)

                        val cbm = CustomBitmap()
                        cbm.mBitmap = bitmap
                        cbm.filePath = mImageFile!!.path
                        mArrayList.add(cbm)

                        // The slot follows the new list size: the first image goes into
                        // imgFirstImage and the fifth into imgFiveImage.
                        if (mArrayList.size == 1) {
                            imgFirstImage.setImageBitmap(bitmap)
                        } else if (mArrayList.size == 2) {
                            imgSecondImage.setImageBitmap(bitmap)
                        } else if (mArrayList.size == 3) {
                            imgThreeImage.setImageBitmap(bitmap)
                        } else if (mArrayList.size == 4) {
                            imgFourImage.setImageBitmap(bitmap)
                        } else if (mArrayList.size == 5) {
                            imgFiveImage.setImageBitmap(bitmap)
                        }
                    } else {
                        Toast.makeText(this, "Only select five image", Toast.LENGTH_SHORT).show()
                    }

                } catch (e: Exception) {
                    Log.v("erroe", e.toString())
                }
            } else if (strImageMode.equals("2", true)) {


                // Gallery results need RESULT_OK and data, so a cancelled picker changes nothing.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    try {
                        if (mArrayList.size < 5) {
                            if (data.clipData != null) {
                                val count = data.clipData!!.itemCount
                                // The loop stops after five items and skips any item once the list
                                // is full. For example, with 3 held and 4 picked, items 0 and 1
                                // fill slots 4 and 5, and items 2 and 3 are dropped without a
                                // message.
                                for (i in 0 until count) {
                                    if (i < 5) {
                                        if (mArrayList.size < 5) {
                                            val imageUri = data.clipData!!.getItemAt(i).uri
                                            bitmap = MediaStore.Images.Media.getBitmap(contentResolver, imageUri)
                                            val cbm = CustomBitmap()
                                            cbm.mBitmap = bitmap
                                            cbm.filePath = getFilePath(this, imageUri)
                                            mArrayList.add(cbm)
                                            // Indexes the slot array by the new size minus one,
                                            // which gives the same mapping as the if-chain used
                                            // for single picks.
                                            arrayOf(imgFirstImage, imgSecondImage, imgThreeImage, imgFourImage, imgFiveImage)[mArrayList.size - 1].setImageBitmap(bitmap)
                                        }
                                    } else {
                                        break
                                    }
                                }
                            } else if (data.data != null) {
                                val imagePath = data.data
                                bitmap = MediaStore.Images.Media.getBitmap(contentResolver, imagePath)
                                val cbm = CustomBitmap()
                                cbm.mBitmap = bitmap
                                cbm.filePath = getFilePath(this, imagePath)
                                mArrayList.add(cbm)

                                if (mArrayList.size == 1) {
                                    imgFirstImage.setImageBitmap(bitmap)
                                } else if (mArrayList.size == 2) {
                                    imgSecondImage.setImageBitmap(bitmap)
                                } else if (mArrayList.size == 3) {
                                    imgThreeImage.setImageBitmap(bitmap)
                                } else if (mArrayList.size == 4) {
                                    imgFourImage.setImageBitmap(bitmap)
                                } else if (mArrayList.size == 5) {
                                    imgFiveImage.setImageBitmap(bitmap)
                                }
                            }
                        } else {
                            Toast.makeText(this, "Maximum image selection limit is exceeds.", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: URISyntaxException) {
                        e.printStackTrace()
                    }

                }

            }
        } else if (requestCode == REQUEST_TAKE_GALLERY_VIDEO) {
            if (data != null) {
                try {
                    val selectedImageUri = data.data
                    // If the path cannot be resolved, the !! on the next line throws. The catch
                    // then hides the video frame.
                    val tempPathVideo = getFilePath(this, selectedImageUri)
                    val video = File(tempPathVideo!!)
                    // The division is integer division, so the size is truncated to whole MiB
                    // before the 15 comparison. A 16,700,000-byte file gives 15 and is accepted;
                    // 16,777,216 bytes gives 16 and is rejected.
                    // A refused video neither is sent nor replaces the accepted one.
                    if (video.length() / 1024 / 1024 <= 15) {
                        mVideoFile = video
                        // Glide renders a preview of the file into ivVideo, and the frame becomes
                        // visible.
                        Glide.with(this).load(mVideoFile).into(ivVideo)
                        flVideo.visibility = View.VISIBLE
                    } else {
                        Toast.makeText(this, "File size exceeds max limit.", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    flVideo.visibility = View.GONE
                    Log.v("erroe", e.toString())
                }

            }
        }

        // This check is separate from the chain above and is only reached for the place picker's
        // request code.
        if (requestCode == 1234 && data != null) {
            // The chosen coordinates replace the location text in the "lat , lng" format that
            // sendActivity depends on. A result without data leaves the text as it was.
            etAddLocation.setText("${data.getDoubleExtra("LAT", 0.0)} , ${data.getDoubleExtra("LNG", 0.0)}")
        }
    }

    /**
     * Queries the media DATA column for the URI on the calling thread and returns the value from
     * the first row.
     */
    fun getRealPathFromURI(contentUri: Uri): String {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val loader = CursorLoader(this, contentUri, proj, null, null, null)
        val cursor = loader.loadInBackground()
        val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        cursor.moveToFirst()
        val result = cursor.getString(column_index)
        cursor.close()
        return result
    }

    @Throws(URISyntaxException::class)
    fun getFilePath(context: Context, uri: Uri?): String? {
        var uri = uri
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        // Document URIs from KitKat on have to be resolved to a content or file URI first
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context.applicationContext, uri)) {
            // A document id such as "primary:DCIM/a.jpg" becomes the storage root plus
            // "/DCIM/a.jpg". The part before the colon is dropped.
            if (isExternalStorageDocument(uri!!)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
            } else if (isDownloadsDocument(uri)) {

                // The download id must parse as a long, or valueOf throws out of this method. It
                // is appended to the public downloads URI, which is queried below.
                val id = DocumentsContract.getDocumentId(uri)
                uri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id))
            } else if (isMediaDocument(uri)) {
                // An id such as "image:42" switches to the images collection with selection
                // "_id=?" and argument "42", so the query below finds that row.
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]

                if ("image" == type) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }

                selection = "_id=?"
                selectionArgs = arrayOf(split[1])
            }
        }
        // Both the document branches and plain URIs end here, and the scheme decides how the path
        // is read.
        if ("content".equals(uri!!.scheme!!, ignoreCase = true)) {
            // For the photos provider's URIs, the last path segment is returned as the path
            // instead of a queried value.
            if (isGooglePhotosUri(uri)) {
                return uri.lastPathSegment
            }
            val projection = arrayOf("_data")
            var cursor: Cursor? = null
            try {
                // Any exception from the query or the column lookup is swallowed and leads to the
                // null return. The cursor is closed in every case.
                cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
                val column_index = cursor!!.getColumnIndexOrThrow("_data")
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index)
                }
            } catch (e: Exception) {
            } finally {
                cursor?.close()
            }

        } else if ("file".equals(uri.scheme!!, ignoreCase = true)) {
            // A file URI already carries its path.
            return uri.path
        }
        return null
    }


    /**
     * Matches the external-storage documents provider by its authority.
     */
    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return                                    Whether the Uri authority is DownloadsProvider.
     */
    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return                                    Whether the Uri authority is MediaProvider.
     */
    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return                                    Whether the Uri authority is Google Photos.
     */
    fun isGooglePhotosUri(uri: Uri): Boolean {
        return "com.google.android.apps.photos.content" == uri.authority
    }

    /**
     * The toolbar's up action behaves the same as the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

}

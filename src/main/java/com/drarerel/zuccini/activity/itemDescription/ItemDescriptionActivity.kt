/*
 * Shows one art post and lets the viewer like, save, comment on, add to cart or buy it. The post
 * id comes from the "artpostRef" intent extra, and the logged-in user id comes from
 * SharedPrefManager. onCreate fires several Retrofit requests: sold status, item details, photos,
 * newest comments and the user's cart. Each completes on its own, so their results can arrive in
 * any order, and each fills views or fields of this activity. Buying runs through Google Pay:
 * requestPayment opens the payment sheet, onActivityResult receives the answer, and
 * handlePaymentSuccess reports the purchase to the backend. The cart fields (hasShoppingCart,
 * currentShoppingCartRef) are shared between the cart callbacks and the cart methods below.
 */
package com.drarerel.zuccini.activity.itemDescription

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import android.content.Intent

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.mikhaellopez.circularimageview.CircularImageView
import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.activity.ar.ArActivity
import com.drarerel.zuccini.activity.profile.ProfileActivity
import com.drarerel.zuccini.model.adapter.newestComments.NewestCommentsParentAdapter
import com.drarerel.zuccini.model.entities.comment.CommentProjection
import com.drarerel.zuccini.model.entities.comment.CommentProjectionResponse
import com.drarerel.zuccini.model.entities.payment.SoldResponse
import com.drarerel.zuccini.model.entities.shoppingcart.ShoppingCartItem
import com.drarerel.zuccini.model.entities.shoppingcart.ShoppingCartsPostInfo
import com.drarerel.zuccini.model.repository.ChildCommentDataFactoryNewestComments
import com.drarerel.zuccini.model.repository.ParentCommentDataFactoryNewestComments
import com.drarerel.zuccini.model.repository.factory.discoveryMostPopularArtworks.ChildDataFactoryMostPopular
import com.drarerel.zuccini.util.PaymentsUtil
import com.squareup.picasso.Picasso
import com.synnapps.carouselview.CarouselView

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fields marked public or internal can be reached by the callback and listener classes that are
 * built with this activity as an argument, such as ViewItemInfoCallback and
 * ItemDescriptionOptionsClickListener.
 */
class ItemDescriptionActivity : AppCompatActivity() {
    /**
     * Image URLs for the post. viewItemInfo empties this list before each photo request, and the
     * AR preview button reads its first entry.
     */
    internal val images = ArrayList<String>()
    internal lateinit var carouselView: CarouselView

    var artpostTitle = ""
    var artpostArtist = ""
    var artpostDesctiption = ""
    var artpostMatertials = ""
    var artpostCategory = ""
    var artpostPrice = 0.0
    var artpostWidth = -1.0
    var artpostHeight = -1.0
    var artpostDepth = -1.0
    var artpostQuantity = 0
    var artpostYear = 0
    /**
     * Only toggleButtons reads this flag, and this class never assigns it, so it stays false here.
     */
    private var toggle = false

    private lateinit var paymentsClient: PaymentsClient
    private lateinit var parentcomments_recyclerView: RecyclerView
    lateinit var loader: RelativeLayout

    /**
     * Stays 0 until onCreate reads the stored id. It is read at call time by every user-scoped
     * request, so it must be set before viewItemInfo, newestCommentsRecycler and userShoppingCart
     * run.
     */
    var currentUserId = 0
    var currentCommentParentId = 0
    var currentArtpostId = 0
    var currentCommentText = ""
    var currentReplyText = ""
    var currentArtpostUserId = 0
    /**
     * Stays 0 until handleShoppingCart stores the ref from a CREATE_SHOPPINGCART response. Both
     * EXISTS_ITEM_IN_SHOPPING_CART requests send whatever value it holds at that moment.
     */
    var currentShoppingCartRef = 0
    /**
     * Flipped locally before the like or save request is sent, so the icon changes at once without
     * waiting for the server.
     */
    var liked = false
    var saved = false
    var commented = false
    /**
     * Guards handleShoppingCart. Once it is true, later calls skip creating another cart.
     */
    var hasShoppingCart = false

    /**
     * The request code passed to AutoResolveHelper. onActivityResult only handles results that
     * carry this same code.
     */
    private val LOAD_PAYMENT_DATA_REQUEST_CODE = 991

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item_description)
        // Both loader and carouselView must be looked up before their visibility is set on the
        // next lines.
        loader = findViewById(R.id.loadingPanel)
        carouselView = findViewById(R.id.carouselView)
        // keep loader and hide carouselview
        loader.visibility = View.VISIBLE
        // Nothing in this class undoes these two visibility settings.
        carouselView.visibility = View.GONE
        // set default profile photo
        val defaultProfileImageBitmap = BitmapFactory.decodeResource(
            resources, R.drawable.default_profile_image
        )
        // Stores the bitmap in a shared field on ChildDataFactoryMostPopular, so every other user
        // of that object sees the same default image.
        ChildDataFactoryMostPopular.defaultProfileImage = defaultProfileImageBitmap

        // Google payments client
        paymentsClient = PaymentsUtil.createPaymentsClient(this)
        possiblyShowGooglePayButton()

        val googlePayButton = findViewById<Button>(R.id.buttonBuyItem)
        googlePayButton.setOnClickListener {
            requestPayment()
        }

        // If artpost is sold, disable purchase button
        val apiInterface = WebServiceClient.getInstance()
        // The cast has a non-null target, so a missing or non-Int extra throws here and the screen
        // fails to open.
        val artpostRef = intent.getSerializableExtra("artpostRef") as Int
        apiInterface
                .ISSOLD(artpostRef)
                .enqueue(object : Callback<SoldResponse> {
                    // The request is asynchronous, so the buttons stay usable until this answer
                    // arrives. onFailure does nothing, so on failure the buttons stay usable.
                    override fun onResponse(call: Call<SoldResponse>?, response: Response<SoldResponse>?) {
                        if (response!!.isSuccessful) {
                            // Expects a body on every successful response. When sold is false, the
                            // buttons are left as they are.
                            if (response.body()!!.sold) {
                                findViewById<Button>(R.id.buttonBuyItem).text = "Sold"
                                findViewById<Button>(R.id.buttonBuyItem).isEnabled = false
                                findViewById<Button>(R.id.buttonAddToCart).isEnabled = false
                                findViewById<Button>(R.id.buttonAddToCart).isClickable = false
                                findViewById<Button>(R.id.buttonAddToCart).visibility = View.INVISIBLE
                            }
                        }
                    }

                    override fun onFailure(call: Call<SoldResponse>?, t: Throwable?) {
                    }
                })

        // FETCH LOGGED-IN USER'S ID
        currentUserId = SharedPrefManager
                .getInstance(applicationContext)
                .sharedPreferencesId


        // FETCH PROFILE PHOTO
        val currentUserProfilePhoto = SharedPrefManager
                .getInstance(applicationContext)
                .sharedPreferencesProfilePhoto

        //  IF PROFILE PHOTO EXISTS, SET IMAGE TO MY PROFILE PHOTO.
        if (currentUserProfilePhoto != "") {
            Picasso.get().load(Uri.parse(currentUserProfilePhoto)).into(findViewById<CircularImageView>(R.id.commentPicture))
        }

        // LOAD ITEM INFO
        viewItemInfo()

        // LOAD NEWEST COMMENTS
        newestCommentsRecycler()

        // LOAD USER SHOPPING CART
        userShoppingCart()

        //      CREATE LIKE FUNCTION
        val imageButtonLikePostInfo = findViewById<ImageButton>(R.id.imageButtonLikePost)
        imageButtonLikePostInfo.setOnClickListener {
            // Both ids are read when the button is tapped, not when the listener is set. So the
            // tap uses the currentArtpostId that viewItemInfo stored.
            handleLiking(currentUserId, currentArtpostId)
        }

        //    AR PREVIEW -
        val buttonPreviewArt = findViewById<Button>(R.id.buttonPreviewArt)
        buttonPreviewArt.setOnClickListener {
            val intent = Intent(this, ArActivity::class.java)
            // This reads the first image URL. The images list is filled only once the photo
            // callback has run, so before then no URL is passed and the preview shows its
            // placeholder picture.
            intent.putExtra("artImage", images.getOrNull(0));
            startActivity(intent)
        }

        //      TEXT LINK TO PROFILE
        val usernamelink = findViewById<TextView>(R.id.itemViewName)
        usernamelink.setOnClickListener{
            val intent = Intent(this, ProfileActivity::class.java)
            // currentArtpostUserId is passed as it stands when tapped. It is 0 unless something
            // outside this listener has set it.
            intent.putExtra("userObjId", currentArtpostUserId)
            // The names are copied from whatever the two TextViews show at tap time.
            intent.putExtra("userObjUserName", findViewById<TextView>(R.id.itemViewName).text.toString())
            intent.putExtra("userObjDisplayName", findViewById<TextView>(R.id.itemViewRealName).text.toString())
            startActivity(intent)
        }

        // DISMISS KEYBOARD CONTROL
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val editCommentText = findViewById<EditText>(R.id.insertCommentText)

        // SUBMIT COMMENT WHEN PRESSING CHECK BUTTON
        val textSubmitCommentIcon = findViewById<ImageButton>(R.id.submitCommentCheck)
        textSubmitCommentIcon.setOnClickListener {
            //        TAKE TEXT FROM COMMENT FIELD AND SUBMIT TO DATABASE - THEN CLEAR TEXT
            currentCommentText = findViewById<EditText>(R.id.insertCommentText).text.toString()
            // A comment that is empty or only whitespace is not sent, and the field keeps its
            // text.
            if (currentCommentText.trim().isNotEmpty()) {
                handleCommenting(
                        currentUserId,
                        currentArtpostId,
                        currentCommentParentId,
                        currentCommentText,
                        0
                )
                findViewById<EditText>(R.id.insertCommentText).text.clear()
                // Uses the focused view's window token to close the keyboard. It expects some view
                // to hold focus at this point.
                imm.hideSoftInputFromWindow(this.currentFocus!!.windowToken, 0)
                findViewById<ScrollView>(R.id.scrollPage).fullScroll(ScrollView.FOCUS_DOWN);
                // Turning focusable off and back on removes focus from the comment field, while
                // keeping it able to take focus on the next tap.
                editCommentText.setFocusable(false)
                editCommentText.setFocusableInTouchMode(true)
                editCommentText.setFocusable(true)
            }
        }

        // FOCUS COMMENT FIELD WHEN PRESSING COMMENT ICON
        val commentIcon = findViewById<ImageButton>(R.id.imageButtonCommentPost)
        commentIcon.setOnClickListener {
            editCommentText.setFocusableInTouchMode(true)
            editCommentText.setFocusable(true)
            editCommentText.requestFocus()
            // After requestFocus, currentFocus is the comment field, so the keyboard opens for it.
            imm.showSoftInput(this.currentFocus, 0)
            findViewById<ScrollView>(R.id.scrollPage).fullScroll(ScrollView.FOCUS_DOWN);
        }

        //    SAVE USER SAVE TO POST //
        val imageButtonSavePostInfo = findViewById<ImageButton>(R.id.imageButtonSavePost)
        imageButtonSavePostInfo.setOnClickListener {
            handleSaving(currentUserId, currentArtpostId)
        }

        //    ADD TO OR REMOVE FROM CART
        val buttonAddToCart = findViewById<Button>(R.id.buttonAddToCart)
        buttonAddToCart.setOnClickListener {
            handleShoppingCartItem()
        }

        //    HIDE EDIT BUTTON BY DEFAULT
        val editPostBtn = findViewById<ImageButton>(R.id.imageButtonEditPost)
        // The edit button starts hidden. Its listener below is attached anyway, so the button
        // works once anything makes it visible.
        editPostBtn.visibility = View.GONE

        // EDIT THIS POST
        val editPostBtnInfo = findViewById<ImageButton>(R.id.imageButtonEditPost)
        editPostBtnInfo.setOnClickListener {
            // The listener gets this activity, so it can call the internal members such as
            // handleDeletePost.
            ItemDescriptionOptionsClickListener(this).onClick(it)
        }

        // BUTTON PUBLISH AFTER EDITING
        val buttonPublish = findViewById<Button>(R.id.buttonPublish)
        // The publish button and its label start hidden and empty on every creation.
        buttonPublish.visibility = View.GONE
        findViewById<TextView>(R.id.textViewPublish).text = ""
        // While toggle is false, this hides the cart, auction and buy buttons and the price.
        toggleButtons()
    }

    /**
     * Makes the four views GONE only while toggle is false, and otherwise leaves them unchanged.
     */
    private fun toggleButtons() {
        if (!toggle) {
            val buttonAddToCart = findViewById<Button>(R.id.buttonAddToCart)
            val buttonCreateAuction = findViewById<Button>(R.id.buttonCreateAuction)
            val buttonBuyItem = findViewById<Button>(R.id.buttonBuyItem)
            val priceView = findViewById<View>(R.id.itemPrice)

            buttonAddToCart.visibility = View.GONE
            buttonCreateAuction.visibility = View.GONE
            buttonBuyItem.visibility = View.GONE
            priceView.visibility = View.GONE
        }
    }

    /**
     * Fetches the details and photos again each time the activity comes back from the stopped
     * state. images is cleared first, inside viewItemInfo.
     */
    override fun onRestart() {
        super.onRestart()
            viewItemInfo()
    }

    /**
     * Determine the viewer's ability to pay with a payment method supported by your app and display a
     * Google Pay payment button.
     */
    private fun possiblyShowGooglePayButton() {
        // If either request JSON cannot be built, the method returns and the buy button keeps its
        // current visibility.
        val isReadyToPayJson = PaymentsUtil.isReadyToPayRequest() ?: return
        val request =
                IsReadyToPayRequest.fromJson(isReadyToPayJson.toString()) ?: return

        // The call to isReadyToPay is asynchronous and returns a Task. We need to provide an
        // OnCompleteListener to be triggered when the result of the call is known.
        val task = paymentsClient.isReadyToPay(request)
        // Runs once the readiness check completes. getResult rethrows an API failure as
        // ApiException, which is only logged, and a null result skips setGooglePayAvailable.
        task.addOnCompleteListener { completedTask ->
            try {
                completedTask.getResult(ApiException::class.java)?.let(::setGooglePayAvailable)
            } catch (exception: ApiException) {
                // Process error
                Log.w("isReadyToPay failed", exception)
            }
        }
    }

    /**
     * If isReadyToPay returned `true`, show the buy button. Otherwise,
     * notify the user that Google Pay is not available.
     *
     * @param available isReadyToPay API response.
     */
    private fun setGooglePayAvailable(available: Boolean) {
        // When true, the buy button is made visible and toggleButtons is called. When false, only
        // a long toast is shown.
        if (available) {
            findViewById<Button>(R.id.buttonBuyItem).visibility = View.VISIBLE
            toggleButtons()
        } else {
            Toast.makeText(this, "Unfortunately, Google Pay is not available on this device", Toast.LENGTH_LONG).show()
        }
    }

    // This method is called when the Pay with Google button is clicked.
    private fun requestPayment() {
        // Disables the button to prevent multiple clicks.
        findViewById<Button>(R.id.buttonBuyItem).isClickable = false

        val price = "1000"

        // PaymentsUtil builds the request JSON and returns null when it cannot.
        val paymentDataRequestJson = PaymentsUtil.getPaymentDataRequest(price)
        if (paymentDataRequestJson == null) {
            Log.e("RequestPayment", "Can't fetch payment data request")
            return
        }
        // fromJson can give null. In that case no payment sheet is opened.
        val request = PaymentDataRequest.fromJson(paymentDataRequestJson.toString())

        // Since loadPaymentData may show the UI asking the user to select a payment method, we use
        // AutoResolveHelper to wait for the user interacting with it. Once completed,
        // onActivityResult will be called with the result.
        if (request != null) {
            // resolveTask shows the Google Pay sheet if needed and delivers the outcome to
            // onActivityResult with code 991.
            AutoResolveHelper.resolveTask(
                    paymentsClient.loadPaymentData(request), this, LOAD_PAYMENT_DATA_REQUEST_CODE
            )
        }
    }

    /**
     * Results with any other request code pass through with no action.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // value passed in AutoResolveHelper
        when (requestCode) {
            LOAD_PAYMENT_DATA_REQUEST_CODE -> {
                when (resultCode) {
                    // A null intent, or a null from PaymentData.getFromIntent, ends the success
                    // branch without calling handlePaymentSuccess.
                    Activity.RESULT_OK ->
                        data?.let { intent ->
                            PaymentData.getFromIntent(intent)?.let(::handlePaymentSuccess)
                        }

                    Activity.RESULT_CANCELED -> {
                        // The user cancelled without selecting a payment method.
                    }

                    // If no status can be read from the intent, nothing is logged.
                    AutoResolveHelper.RESULT_ERROR -> {
                        AutoResolveHelper.getStatusFromIntent(data)?.let {
                            handleError(it.statusCode)
                        }
                    }
                }
                // Re-enables the Google Pay payment button.
                findViewById<Button>(R.id.buttonBuyItem).isClickable = true
            }
        }
    }

    /**
     * PaymentData response object contains the payment information, as well as any additional
     * requested information, such as billing and shipping address.
     *
     * @param paymentData A response object returned by Google after a payer approves payment.
     */
    private fun handlePaymentSuccess(paymentData: PaymentData) {
        // A null JSON string ends the method before any backend call.
        val paymentInformation = paymentData.toJson() ?: return

        try {
            // Each getJSONObject and getString below throws JSONException when its key is missing.
            // The catch block then only logs it, so PAYMENT is never sent.
            val paymentMethodData = JSONObject(paymentInformation).getJSONObject("paymentMethodData")

            // The check passes only when the type is PAYMENT_GATEWAY and the token equals that
            // literal. The dialog is only a warning, and processing goes on afterward.
            if (paymentMethodData
                            .getJSONObject("tokenizationData")
                            .getString("type") == "PAYMENT_GATEWAY" &&
                    paymentMethodData
                            .getJSONObject("tokenizationData")
                            .getString("token") == "examplePaymentMethodToken") {
                AlertDialog.Builder(this).setTitle("Warning").setMessage("Gateway name set to \"example\" - please modify " + "Constants.java and replace it with your own gateway.").setPositiveButton("OK", null).create().show()
            }

            // Reads paymentMethodData.info.billingAddress.name. If any level is absent, the method
            // stops here without calling the backend.
            val billingName = paymentMethodData
                    .getJSONObject("info")
                    .getJSONObject("billingAddress")
                    .getString("name")
            Log.d("BillingName", billingName)

            // BACKEND PAYMENT
            val user_id = SharedPrefManager.getInstance(applicationContext).sharedPreferencesId.toString()
            // The same extra is sent twice in two shapes. For an artpostRef of 42, PAYMENT gets
            // ["42"], and PaymentSuccessCallback gets the Int 42.
            val artpost_id = listOf<String>(intent.getSerializableExtra("artpostRef").toString())

            // toString then toInt turns the extra into an Int. If the extra is missing, "null" is
            // parsed and throws NumberFormatException, which this catch does not handle.
            val artpist_id_int = intent.getSerializableExtra("artpostRef").toString().toInt()
            WebServiceClient
                    .getInstance()
                    .PAYMENT(user_id, artpost_id)
                    .enqueue(PaymentSuccessCallback(artpist_id_int))

        } catch (e: JSONException) {
            Log.e("handlePaymentSuccess", "Error: $e")
        }

    }

    /**
     * At this stage, the user has already seen a popup informing them an error occurred. Normally,
     * only logging is required.
     *
     * @param statusCode will hold the value of any constant from CommonStatusCode or one of the
     * WalletConstants#ERROR_CODE_* constants.
     */
    private fun handleError(statusCode: Int) {
        // Logs the code as a decimal number. For example, a statusCode of 8 logs "Error code: 8".
        Log.w("loadPaymentData failed", String.format("Error code: %d", statusCode))
    }

    // FUNCTION FOR FETCHING ITEM INFO FROM API
    private fun viewItemInfo() {
        // Clearing first means a repeated call, such as the one from onRestart, starts from an
        // empty list.
        images.clear()
        // Sets the post id that the like, save, comment and cart handlers read later.
        currentArtpostId = intent.getSerializableExtra("artpostRef") as Int
        // GET ITEM INFO VIA API
        WebServiceClient
                .getInstance()
                .GET_FULLARTPOSTDESCRIPTION(currentUserId, currentArtpostId)
                .enqueue(ViewItemInfoCallback(this))

        // GET IMAGES VIA API
        WebServiceClient
                .getInstance()
                .GET_ARTPOST_PHOTO(currentArtpostId)
                .enqueue(ViewItemInfoImagesCallback(this))

    }

    // SEND COMMENT TO BACKEND
    private fun handleCommenting(comment_userid: Int, comment_artpostref: Int, comment_parent: Int, comment_text: String, comment_ref: Int) {
        //    SUBMIT COMMENT INFO TO BE SENT
        WebServiceClient
                .getInstance()
                .ADD_COMMENT(comment_userid, comment_artpostref, 0, comment_text, comment_ref)
                .enqueue(CommentPostCallback())

        Thread.sleep(500)
        // REFRESH AFTER POST NEW COMMENT
        newestCommentsRecycler()
    }

    //  LIKE A POST
    private fun handleLiking(like_userid: Int, like_artpostref: Int) {
        val imageButtonLikePostInfo = findViewById<ImageButton>(R.id.imageButtonLikePost)
        // liked starts false in every new instance, so the first tap always sends ADD_LIKE unless
        // something else sets the flag first.
        if (!liked) {
            liked = true
            imageButtonLikePostInfo.setImageResource(R.drawable.ic_liked_vector)
            WebServiceClient
                    .getInstance()
                    .ADD_LIKE(like_userid, like_artpostref)
                    .enqueue(LikePostCallback())
        } else {
            liked = false
            imageButtonLikePostInfo.setImageResource(R.drawable.ic_unliked_vector)
            WebServiceClient
                    .getInstance()
                    .REMOVE_LIKE(like_userid, like_artpostref)
                    .enqueue(UnlikePostCallback())
        }
    }

    //  SAVE A POST
    private fun handleSaving(save_userid: Int, save_artpostref: Int) {
        //    SUBMIT ADD SAVE INFO TO BE SENT
        val imageButtonSavePostInfo = findViewById<ImageButton>(R.id.imageButtonSavePost)
        if (!saved) {
            saved = true
            imageButtonSavePostInfo.setImageResource(R.drawable.ic_saved_vector)
            WebServiceClient
                    .getInstance()
                    .CREATE_SAVE(save_userid, save_artpostref)
                    .enqueue(SavePostCallback())
        } else {
            saved = false
            imageButtonSavePostInfo.setImageResource(R.drawable.ic_unsaved_vector)
            WebServiceClient
                    .getInstance()
                    .DELETE_SAVE(save_userid, save_artpostref)
                    .enqueue(UnsavePostCallback())
        }
    }

    /**
     * Only enqueues DELETE_ARTPOST. The result goes to DeleteArtPostCallback, and nothing on this
     * screen changes here.
     */
    internal fun handleDeletePost(artpost_ref: Int, artpost_userid: Int) {
        //    SUBMIT DELETE POST INFO TO BE SENT
        WebServiceClient
                .getInstance()
                .DELETE_ARTPOST(artpost_ref, artpost_userid)
                .enqueue(DeleteArtPostCallback())
    }

    //    NEWEST COMMENTS
    private fun newestCommentsRecycler() {
        // ASSIGN artpost TO CALLBACK ARTPOST REFERENCE
        currentArtpostId = intent.getSerializableExtra("artpostRef") as Int

        // GET RECYCLER VIEW //
        parentcomments_recyclerView = findViewById<RecyclerView>(R.id.rv_parent_comments)

        // FETCH COMMENTS FROM API ///

        val retrofitApi = WebServiceClient
                .getInstance()
                .FIND_NEWEST_COMMENTS(currentArtpostId, currentUserId)


        retrofitApi.enqueue(object : Callback<CommentProjectionResponse> {
            // On failure the list keeps whatever it showed before.
            override fun onFailure(call: Call<CommentProjectionResponse>, t: Throwable) {
            }

            override fun onResponse(call: Call<CommentProjectionResponse>, response: Response<CommentProjectionResponse>) {
                if (response.isSuccessful) {
                    // Empties the shared lists first, so comments from an earlier fetch are not
                    // mixed into the new ones.
                    ChildCommentDataFactoryNewestComments.clearLists()
                    val commentResponse = response.body()
                    // Expects a body with a comments list on every successful response.
                    val commentList: List<CommentProjection> = commentResponse!!.comments;


                    // OBJECT MAP POST TO LISTS
                    ChildCommentDataFactoryNewestComments.setNewestCommentsText(commentList)
                    ChildCommentDataFactoryNewestComments.setNewestCommentsUsername(commentList)
                    ChildCommentDataFactoryNewestComments.setNewestCommentsArtpostRef(commentList)
                    ChildCommentDataFactoryNewestComments.setNewestCommentsRef(commentList)
                    ChildCommentDataFactoryNewestComments.setNewestCommentsParentRef(commentList)
                    ChildCommentDataFactoryNewestComments.setNewestCommentsUserId(commentList)
                    ChildCommentDataFactoryNewestComments.setNewestCommentsProfileImage(commentList)
                    ChildCommentDataFactoryNewestComments.setNewestCommentsLikeRef(commentList)
                    ChildCommentDataFactoryNewestComments.setNewestCommentsNbOfLikes(commentList)
                    ChildCommentDataFactoryNewestComments.setNewestCommentsEditDate(commentList)

                    // A new horizontal layout manager and a new adapter are set on every refresh,
                    // so the list is rebuilt from the lists just filled.
                    parentcomments_recyclerView.apply {
                        layoutManager = LinearLayoutManager(parentcomments_recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
                        adapter = NewestCommentsParentAdapter(ParentCommentDataFactoryNewestComments.getParents(1));
                    }
                }
            }
        })
    }

    //      CHECK USER SHOPPING CART
    private fun userShoppingCart() {
        // Sends the current user id. UserShoppingCartCallback receives this activity to act on the
        // answer.
        WebServiceClient
                .getInstance()
                .EXISTS_SHOPPING_CART(currentUserId)
                .enqueue(UserShoppingCartCallback(this))
    }

    /**
     * Sets the cart button's label from the server's answer. A flag of 1 means the post is already
     * in the cart, and 0 means it is not.
     */
    internal fun shoppingCartItemExist() {

        WebServiceClient
                .getInstance()
                .EXISTS_ITEM_IN_SHOPPING_CART(currentShoppingCartRef, currentArtpostId)
                .enqueue(object : Callback<ShoppingCartItem> {
                    override fun onResponse(call: Call<ShoppingCartItem>?, response: Response<ShoppingCartItem>?) {
                        val textViewCartBox = findViewById<TextView>(R.id.buttonAddToCart)
                        println("current cart $currentShoppingCartRef, current artpost $currentArtpostId")
                        // Any other flag value, or a failed response, leaves the label unchanged.
                        if (response!!.isSuccessful) {
                            if (response.body()!!.shoppingcart_artitem_ref == 1) {
                                textViewCartBox.text = "- remove from cart"
                                println("remove from cart")

                            } else if (response.body()!!.shoppingcart_artitem_ref == 0) {
                                textViewCartBox.text = "+ add to cart"
                                println("add to cart")
                            }
                        }


                    }

                    override fun onFailure(call: Call<ShoppingCartItem>?, t: Throwable?) {
                        println("THIS FAILS BAD")
                    }
                })
    }

    /**
     * Creates a cart only while hasShoppingCart is false. The flag and the ref are stored only
     * once the response arrives.
     */
    internal fun handleShoppingCart(user_id: Int) {

        if (!this.hasShoppingCart) {
            WebServiceClient
                    .getInstance()
                    .CREATE_SHOPPINGCART(user_id)
                    .enqueue(object : Callback<ShoppingCartsPostInfo> {
                        override fun onResponse(call: Call<ShoppingCartsPostInfo>?, response: Response<ShoppingCartsPostInfo>?) {
                            println("success")
                            hasShoppingCart = true
                            // Expects a body. The stored ref is what the cart item requests send
                            // from then on.
                            currentShoppingCartRef = response!!.body()!!.shoppingcart_ref
                        }

                        // On failure, hasShoppingCart stays false, so a later call will try to
                        // create the cart again.
                        override fun onFailure(call: Call<ShoppingCartsPostInfo>?, t: Throwable?) {

                        }
                    })
        } else {
            print("already has shopping cart")
        }
    }

    /**
     * Asks the server for the item's current state, then does the opposite. For example, with a
     * flag of 1 it sends UNADD and relabels the button "+ add to cart".
     */
    private fun handleShoppingCartItem() {
        val textViewCartBox = findViewById<TextView>(R.id.buttonAddToCart)
        WebServiceClient
                .getInstance()
                .EXISTS_ITEM_IN_SHOPPING_CART(currentShoppingCartRef, currentArtpostId)
                .enqueue(object : Callback<ShoppingCartItem> {
                    override fun onResponse(call: Call<ShoppingCartItem>?, response: Response<ShoppingCartItem>?) {
                        // The label is changed before the add or remove request completes. A
                        // failed response changes nothing.
                        if (response!!.isSuccessful) {
                            if (response.body()!!.shoppingcart_artitem_ref == 1) {
                                textViewCartBox.text = "+ add to cart"

                                WebServiceClient
                                        .getInstance()
                                        .UNADD_FROM_SHOPPINGCART(currentArtpostId, currentShoppingCartRef)
                                        .enqueue(ShoppingCartRemoveCallback())
                            } else if (response.body()!!.shoppingcart_artitem_ref == 0) {
                                // With a flag of 0, the item is added, and the label switches to
                                // "- remove from cart".
                                textViewCartBox.text = "- remove from cart"
                                WebServiceClient
                                        .getInstance()
                                        .ADDTO_SHOPPINGCART(currentArtpostId, currentShoppingCartRef)
                                        .enqueue(ShoppingCartPostCallback())
                            }
                        }
                    }

                    // If the state check fails, no add or remove request is sent.
                    override fun onFailure(call: Call<ShoppingCartItem>?, t: Throwable?) {

                    }
                })
    }
}

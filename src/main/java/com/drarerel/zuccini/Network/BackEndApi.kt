/*
 * Declares the HTTP contract between the app and its backend as a Retrofit service interface:
 * Retrofit.create turns each abstract method into a request builder, and each method returns an
 * unsent Call that the caller runs with execute() or enqueue(). Requests are either GETs whose ids
 * fill {placeholders} in the path, or form-encoded POSTs whose arguments become key=value pairs in
 * the body under the @Field names, which are the exact keys sent on the wire. Responses are
 * decoded into the imported entity classes by whatever converter the Retrofit instance is built
 * with. No state is kept here; ids returned by one call, such as a post or cart reference, come
 * back in as plain Int or String arguments to later calls.
 */
package com.drarerel.zuccini.Network

import com.capstone.zuccini.demo.domain.entities.ArtpostResponseRecord
import com.drarerel.zuccini.model.entities.artpost.ArtpostImageCreation
import com.drarerel.zuccini.model.entities.artpost.ArtpostImageResponse
import com.drarerel.zuccini.model.entities.artpost.ArtpostResponse
import com.drarerel.zuccini.model.entities.artpost.DeleteArtPostInfo
import com.drarerel.zuccini.model.entities.artpost.FullArtpostDescriptionResponseRecord
import com.drarerel.zuccini.model.entities.artpost.FullArtpostDiscoveryMostLikedList
import com.drarerel.zuccini.model.entities.artpost.FullArtpostImageProjectionList
import com.drarerel.zuccini.model.entities.artpost.HomePageArtworksProjectionList
import com.drarerel.zuccini.model.entities.artpost.HomePageArtworksUserProjectionList
import com.drarerel.zuccini.model.entities.artpost.LastArtpostInsertIdResponse
import com.drarerel.zuccini.model.entities.artpost.UpdateArtPostInfo
import com.drarerel.zuccini.model.entities.auction.AuctionExistsResponse
import com.drarerel.zuccini.model.entities.auction.AuctionResponse
import com.drarerel.zuccini.model.entities.auction.BidResponse
import com.drarerel.zuccini.model.entities.auction.DeleteAuctionResponse
import com.drarerel.zuccini.model.entities.auction.FullAuctionBidResponse
import com.drarerel.zuccini.model.entities.comment.CommentPostInfo
import com.drarerel.zuccini.model.entities.comment.CommentProjectionResponse
import com.drarerel.zuccini.model.entities.comment.CommentsResponse
import com.drarerel.zuccini.model.entities.commentlike.CommentLikePostInfo
import com.drarerel.zuccini.model.entities.imageAnalysis.ColorMatchList
import com.drarerel.zuccini.model.entities.imageAnalysis.LabelList
import com.drarerel.zuccini.model.entities.imageAnalysis.LabelResponse
import com.drarerel.zuccini.model.entities.like.LikePostInfo
import com.drarerel.zuccini.model.entities.notification.NotificationFullProjectionList
import com.drarerel.zuccini.model.entities.notification.NotificationProjectionList
import com.drarerel.zuccini.model.entities.payment.PaymentResponse
import com.drarerel.zuccini.model.entities.payment.SoldResponse
import com.drarerel.zuccini.model.entities.save.SaveCreationInfo
import com.drarerel.zuccini.model.entities.save.SaveGetResponse
import com.drarerel.zuccini.model.entities.search.SearchResponse
import com.drarerel.zuccini.model.entities.shoppingcart.ShoppingCartItem
import com.drarerel.zuccini.model.entities.shoppingcart.ShoppingCartPriceTotal
import com.drarerel.zuccini.model.entities.shoppingcart.ShoppingCartProjectionResponse
import com.drarerel.zuccini.model.entities.shoppingcart.ShoppingCartsPostInfo
import com.drarerel.zuccini.model.entities.shoppingcart.ShoppingCartsResponse
import com.drarerel.zuccini.model.entities.transaction.TransactionItemResponse
import com.drarerel.zuccini.model.entities.userprofile.FeaturedArtistUserProjectionList
import com.drarerel.zuccini.model.entities.userprofile.FollowResponse
import com.drarerel.zuccini.model.entities.userprofile.LoginProfilePhoto
import com.drarerel.zuccini.model.entities.userprofile.LoginResponse
import com.drarerel.zuccini.model.entities.userprofile.ProfileImageCreation
import com.drarerel.zuccini.model.entities.userprofile.ProfilePageResponse
import com.drarerel.zuccini.model.entities.userprofile.ProfileResponse
import com.drarerel.zuccini.model.entities.userprofile.RegistrationResponse
import com.drarerel.zuccini.model.entities.userprofile.SaltResponse
import com.drarerel.zuccini.model.entities.userprofile.UpdateProfileResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Relative paths resolve against the base URL given to the Retrofit builder, while a path with a
 * leading slash, as in FINDBYEMAIL and GET_FULLARTPOSTDESCRIPTION, resolves against the host root
 * and so drops any path segment the base URL carries. Each returned Call can run only once;
 * clone() gives a fresh copy to repeat the same request.
 */
interface BackEndApi {
    /**
     * The id fills the {artPostId} segment. For example, 3 gives "artposts/3".
     */
    @GET("artposts/{artPostId}")
    fun FIND_BY_POST_ID(@Path("artPostId") artPostId: Int): Call<ArtpostResponse>



    /**
     * The search term is percent-encoded into the form body, so spaces and symbols in it reach the
     * server intact rather than splitting the body.
     */
    @FormUrlEncoded
    @POST("search/searchAll")
    fun SEARCH(
        @Field("search_term") search_term: String
    ):
            Call<SearchResponse>

    /**
     * The three filter endpoints take no arguments and decode into the same SearchResponse as
     * SEARCH, so one result handler can read free-text search and the preset filters alike.
     */
    @GET("search/filterNewest")
    fun FILTER_NEWEST():
            Call<SearchResponse>

    @GET("search/filterMostLiked")
    fun FILTER_MOST_LIKED():
            Call<SearchResponse>

    @GET("search/filterZucciniSelection")
    fun FILTER_ZUCCINI_SELECTION():
            Call<SearchResponse>

    /**
     * FIND_NEWEST_ARTPOSTS and FIND_ZUCCINI_SELECTION decode into the same list type, while
     * FIND_MOST_LIKED uses its own, so its result cannot be passed where the other two are
     * expected.
     */
    @GET("artposts/newest")
    fun FIND_NEWEST_ARTPOSTS():
            Call<FullArtpostImageProjectionList>

    @GET("artposts/mostLiked")
    fun FIND_MOST_LIKED():
            Call<FullArtpostDiscoveryMostLikedList>

    @GET("artposts/zucciniSelection")
    fun FIND_ZUCCINI_SELECTION():
            Call<FullArtpostImageProjectionList>

    @POST("auth/login")
    @FormUrlEncoded
    fun LOGIN(@Field("user_email") email: String,
              @Field("user_password") password: String): Call<LoginResponse>

    /**
     * All five values are required Strings and are sent as given; the salt comes from the caller,
     * and GET_SALT is the separate call that returns a SaltResponse for a user_ref.
     */
    @POST("auth/register")
    @FormUrlEncoded
    fun REGISTER(@Field("user_email") email: String,
                 @Field("user_username") username: String,
                 @Field("user_password") password: String,
                 @Field("user_displayname") displayname: String,
                 @Field("user_salt") salt: String):Call<RegistrationResponse>


    /**
     * The result arrives as RegistrationResponse, the same type REGISTER and VERIFY_REGISTER
     * return, so one parser reads all three.
     */
    @POST("/auth/userExists")
    @FormUrlEncoded
    fun FINDBYEMAIL(@Field("user_email") email: String):Call<RegistrationResponse>

    /**
     * Only email and username are sent; no password or salt is part of this request.
     */
    @POST("auth/verifyRegister")
    @FormUrlEncoded
    fun VERIFY_REGISTER(@Field("user_email") email: String,
                        @Field("user_username") username: String):Call<RegistrationResponse>

    /**
     * user_ref is an Int form field here, while GET_SALT takes its user_ref as a String; the body
     * text is the same either way, e.g. 42 and "42" both send user_ref=42.
     */
    @POST("auth/loginGetProfilePhoto")
    @FormUrlEncoded
    fun LOGIN_GET_PROFILE_PHOTO(@Field("user_ref") user_ref: Int):Call<LoginProfilePhoto>

    /**
     * The id fills the {id} segment; 7 gives "image/getPhoto/7".
     */
    @GET("image/getPhoto/{id}")
    fun GET_ARTPOST_PHOTO(@Path("id") id: Int): Call<ArtpostImageResponse>

    /**
     * The template has no slash before {id}, so the id joins the last segment: 7 gives
     * "image/getAstistPhoto7". Path values are URL-encoded, which leaves plain digits unchanged.
     */
    @GET("image/getAstistPhoto{id}")
    fun GET_ARTIST_PHOTO(@Path("id") id: Int): Call<ArtpostImageResponse>

    /**
     * artpost_ref fills the path; 12 gives "payment/sold/12".
     */
    @GET("payment/sold/{artpost_ref}")
    fun ISSOLD(@Path("artpost_ref") artpost_ref: Int): Call<SoldResponse>

    /**
     * Both ids go in the body as form fields, so user_ref and artpost_ref reach the server in one
     * request.
     */
    @FormUrlEncoded
    @POST("/fullartpostdescription/get")
    fun GET_FULLARTPOSTDESCRIPTION(@Field("user_ref") user_ref: Int,
                                   @Field("artpost_ref") artpost_ref: Int):Call<FullArtpostDescriptionResponseRecord>

    /**
     * As in GET_ARTIST_PHOTO, the id is appended with no separator: 5 becomes "artposts/byId5".
     * The response type differs from FIND_BY_POST_ID and comes from a separate package.
     */
    @GET("artposts/byId{artpost_ref}")
    fun FIND_BY_ID(@Path("artpost_ref") artpost_ref: Int):
            Call<ArtpostResponseRecord>

    /**
     * GET_ALL_NOTIFICATIONS and GET_LIKE_NOTIFICATIONS send the same artpost_userid field to
     * different endpoints and decode into different list types, so one result cannot stand in for
     * the other.
     */
    @FormUrlEncoded
    @POST("notification/notifyAll")
    fun GET_ALL_NOTIFICATIONS(
        @Field("artpost_userid") artpost_userid: Int
    ):
            Call<NotificationFullProjectionList>

    @FormUrlEncoded
    @POST("notification/listNotify")
    fun GET_LIKE_NOTIFICATIONS(
        @Field("artpost_userid") artpost_userid: Int
    ):
            Call<NotificationProjectionList>

    /**
     * ADD_LIKE and REMOVE_LIKE send identical fields and both answer with LikePostInfo; only the
     * path decides the action, so a toggle has to choose the method from the state it already
     * knows.
     */
    @FormUrlEncoded
    @POST("likes/add")
    fun ADD_LIKE(
        @Field("like_userid") like_userid: Int,
        @Field("like_artpostref") like_artpostref: Int
    ):
            Call<LikePostInfo>

    @FormUrlEncoded
    @POST("likes/remove")
    fun REMOVE_LIKE(
        @Field("like_userid") like_userid: Int,
        @Field("like_artpostref") like_artpostref: Int
    ):
            Call<LikePostInfo>

    /**
     * DELETE_SAVE sends the same two keys and returns the same SaveCreationInfo type, so the pair
     * of ids that creates a save is the pair that removes it.
     */
    @FormUrlEncoded
    @POST("save/new")
    fun CREATE_SAVE(
        @Field("save_userid") save_userid: Int,
        @Field("save_artpostref") save_artpostref: Int
    ):
            Call<SaveCreationInfo>

    /**
     * This is a GET with no arguments, whereas FIND_HOMEPAGE_ARTPOSTS_USER posts a user_ref and
     * decodes into a separate list type.
     */
    @GET("artposts/homePageArtworks")
    fun FIND_HOMEPAGE_ARTPOSTS(): Call<HomePageArtworksProjectionList>

    @FormUrlEncoded
    @POST("artposts/homePageArtworksUser")
    fun FIND_HOMEPAGE_ARTPOSTS_USER(
        @Field("user_ref") user_ref: Int
    ):
            Call<HomePageArtworksUserProjectionList>

    /**
     * The request carries no arguments, so its result cannot vary with anything the caller passes.
     */
    @GET("auth/featuredArtists")
    fun FIND_FEATURED_ARTISTS(): Call<FeaturedArtistUserProjectionList>

    /**
     * The form key is plain "userid", unlike the "save_userid" key that CREATE_SAVE and
     * DELETE_SAVE use.
     */
    @FormUrlEncoded
    @POST("save/getAll")
    fun GETSAVE(
        @Field("userid") userid: Int
    ):
            Call<SaveGetResponse>

    /**
     * getProfile and getFullProfile send the same pair, id_user and id_yourProfile, and differ
     * only in path and response type; ADD_DELETE_FOLLOW sends that pair too.
     */
    @FormUrlEncoded
    @POST("profile/getProfile")
    fun getProfile(@Field("id_user") id: Int,
                   @Field("id_yourProfile") id_profile: Int):
            Call<ProfileResponse>

    @FormUrlEncoded
    @POST("profile/getFullProfile")
    fun getFullProfile(@Field("id_user") id: Int,
                       @Field("id_yourProfile") id_profile: Int):
            Call<ProfilePageResponse>

    /**
     * The same request goes out whether the intent is to follow or to unfollow; no field tells the
     * two apart.
     */
    @FormUrlEncoded
    @POST("profile/addDeleteFollow")
    fun ADD_DELETE_FOLLOW(@Field("id_user") id: Int,
                          @Field("id_yourProfile") id_profile: Int):
            Call<FollowResponse>
    /**
     * The seller id is a String under the key id_user, the same key TRANSACTIONBUYER uses; only
     * the path separates the seller and buyer lookups.
     */
    @FormUrlEncoded
    @POST("payment/findArtpostSeller")
    fun TRANSACTIONSELLER(@Field("id_user") id_seller: String): Call<TransactionItemResponse>

    @FormUrlEncoded
    @POST("payment/findArtpostBuyer")
    fun TRANSACTIONBUYER(@Field("id_user")id_buyer: String): Call<TransactionItemResponse>

    /**
     * Retrofit expands the list into one id_artPost pair per element, so ["3", "8"] becomes
     * id_artPost=3&id_artPost=8; null elements are skipped, and an empty list sends no id_artPost
     * pair at all.
     */
    @FormUrlEncoded
    @POST("payment/addPaymentTransaction")
    fun PAYMENT(
        @Field("id_buyer")id_buyer: String,
        @Field("id_artPost")id_artPost: List<String>
    ):
            Call<PaymentResponse>

    /**
     * Display name, password and user_id are all required, so changing only one of the strings
     * still means sending the other.
     */
    @FormUrlEncoded
    @POST("auth/updateProfile")
    fun UPDATE_PROFILE(@Field("user_displayname") displayname: String,
                       @Field("user_password") user_password: String,
                       @Field("user_id") user_id: Int):
            Call<UpdateProfileResponse>




    /**
     * Width is bound through the artpostWidth parameter but still sent as artpost_width.
     * artpost_quantity defaults to 0, and because category comes after it, a caller who leaves out
     * quantity must pass artpost_category by name; the request then carries artpost_quantity=0.
     * With Retrofit's built-in string conversion, Doubles go as their toString form, so 30.0 is
     * sent as "30.0".
     */
    @FormUrlEncoded
    @POST("artposts/new")
    fun CREATE_POST(@Field("artpost_userid") artpost_userid: Int,
                    @Field("artpost_title") artpost_title: String,
                    @Field("artpost_description") artpost_description: String,
                    @Field("artpost_artist") artpost_artist: String,
                    @Field("artpost_year") artpost_year: Int,
                    @Field("artpost_materials") artpost_materials: String,
                    @Field("artpost_height") artpost_height: Double,
                    @Field("artpost_width") artpostWidth: Double,
                    @Field("artpost_depth") artpost_depth: Double,
                    @Field("artpost_price") artpost_price: Double,
                    @Field("artpost_quantity") artpost_quantity: Int = 0,
                    @Field("artpost_category") artpost_category: String): Call<LastArtpostInsertIdResponse>

    /**
     * Characters outside the form-safe set in the photo and color strings are percent-encoded, so
     * a long photo string grows on the wire. The muted value goes under muted_vibrant_hsl here but
     * under muted_hsl in GET_MATCHED_COLORS, so the keys differ between the two calls.
     */
    @FormUrlEncoded
    @POST("image/newImage")
    fun ADD_POST_IMAGE(
        @Field("artpost_ref") artpost_ref: Int,
        @Field("photo") photo: String,
        @Field("dark_vibrant_hsl") dark_vibrant_hsl: String,
        @Field("light_vibrant_hsl") light_vibrant_hsl: String,
        @Field("muted_vibrant_hsl") muted_vibrant_hsl: String,
        @Field("dominant_hsl") dominant_hsl: String
    ):
            Call<ArtpostImageCreation>

    /**
     * The wire key is "userId" in camel case.
     */
    @FormUrlEncoded
    @POST("profileImage/newProfileImage")
    fun ADD_PROFILE_IMAGE(
        @Field("userId") userId: Int,
        @Field("photo") photo: String
    ):
            Call<ProfileImageCreation>

    /**
     * The labels travel as one String under label_list, so the caller must join several labels
     * into a single value before this call.
     */
    @FormUrlEncoded
    @POST("vision/addLabels")
    fun CREATE_LABEL(
        @Field("artpost_ref") artpost_ref: Int,
        @Field("label_list") label_list: String
    ):
            Call<LabelResponse>

    /**
     * A single labels string is posted in the form body even though the call reads data back.
     */
    @FormUrlEncoded
    @POST("vision/getLabels")
    fun GET_LABELS(
        @Field("labels") labels: String
    ):
            Call<LabelList>

    /**
     * The order here is dominant, dark, light, muted, unlike ADD_POST_IMAGE; all four are Strings,
     * so type checking cannot catch a swap, and named arguments at the call site keep each value
     * under its key.
     */
    @FormUrlEncoded
    @POST("vision/getMatchedColors")
    fun GET_MATCHED_COLORS(
        @Field("dominant_hsl") dominant_hsl: String,
        @Field("dark_vibrant_hsl") dark_vibrant_hsl: String,
        @Field("light_vibrant_hsl") light_vibrant_hsl: String,
        @Field("muted_hsl") muted_hsl: String
    ):
            Call<ColorMatchList>


    /**
     * The key is user_id, where ADD_PROFILE_IMAGE uses userId, and the reply type is
     * UpdateProfileResponse, as for UPDATE_PROFILE.
     */
    @FormUrlEncoded
    @POST("profileImage/update")
    fun UPDATE_PROFILE_PICTURE(
        @Field("user_id") user_id: Int,
        @Field("photo") photo: String
    ):
            Call<UpdateProfileResponse>

    /**
     * user_ref is a String here, so an Int id has to be converted first, e.g. 42.toString().
     */
    @FormUrlEncoded
    @POST("auth/salt")
    fun GET_SALT(@Field("user_ref") user_ref:String) : Call<SaltResponse>

    /**
     * GET_ALL_AUCTIONS, CREATE_AUCTION and GET_WON_AUCTIONS all decode into AuctionResponse, so
     * one handler can read any of them.
     */
    @GET("auction/allAuction")
    fun GET_ALL_AUCTIONS(): Call<AuctionResponse>

    /**
     * auction_ref fills the path; 4 gives "auction/allAuctionBids/4".
     */
    @GET("auction/allAuctionBids/{auction_ref}")
    fun GET_ALL_BIDS(@Path("auction_ref") auction_ref: Int): Call<FullAuctionBidResponse>

    /**
     * The expiration time is sent exactly as the caller's String, since no date formatting happens
     * here; the starting bid is an Int while CREATE_BID sends bid_value as a Double.
     */
    @FormUrlEncoded
    @POST("auction/createAuction")
    fun CREATE_AUCTION(
        @Field("artpost_id") artpost_id: Int,
        @Field("auction_expiration_time") auction_expiration_time: String,
        @Field("auction_starting_bid") auction_starting_bid: Int

    ): Call<AuctionResponse>

    /**
     * CREATE_BID and GET_HIGHEST_BID both return BidResponse, so a placed bid and the current
     * highest bid are read the same way.
     */
    @FormUrlEncoded
    @POST("auction/createBid")
    fun CREATE_BID(
        @Field("auction_ref") auction_ref: Int,
        @Field("user_ref") user_ref: Int,
        @Field("bid_value") bid_value: Double

    ): Call<BidResponse>

    /**
     * The auction is named by artpost_id here, not by the auction_ref that the bid calls use.
     */
    @FormUrlEncoded
    @POST("auction/deleteAuction")
    fun DELETE_AUCTION(
        @Field("artpost_id") artpost_id: Int
    ): Call<DeleteAuctionResponse>


    @GET("auction/highestBid/{auction_ref}")
    fun GET_HIGHEST_BID(
        @Path("auction_ref") auction_ref: Int): Call<BidResponse>

    /**
     * artpost_ref fills the path; 9 gives "auction/exists/9".
     */
    @GET("auction/exists/{artpost_ref}")
    fun AUCTION_EXISTS(
        @Path("artpost_ref") artpost_ref: Int): Call<AuctionExistsResponse>

    @GET ("auction/allAuctionsWon/{user_ref}")
    /**
     * user_ref fills the path; 2 gives "auction/allAuctionsWon/2". The spaces in the annotation
     * and in the return type have no effect.
     */
    fun GET_WON_AUCTIONS(
        @Path("user_ref") user_ref: Int
    ) : Call <AuctionResponse>

    /**
     * Creation and EXISTS_SHOPPING_CART are keyed by user id, while most other cart calls take a
     * shoppingcart_ref, so the caller must already hold the cart reference before adding,
     * removing, totalling or checking out.
     */
    @FormUrlEncoded
    @POST("shoppingcart/createShoppingCart")
    fun CREATE_SHOPPINGCART(@Field("shoppingcart_userid") shoppingcart_userid: Int): Call <ShoppingCartsPostInfo>

    /**
     * Unlike most cart calls, content is looked up by shoppingcart_userid, not by cart reference.
     */
    @FormUrlEncoded
    @POST("shoppingcart/findShoppingCart")
    fun FIND_SHOPPINGCART_CONTENT(
        @Field("shoppingcart_userid") shoppingcart_userid: Int
    ):
            Call<ShoppingCartProjectionResponse>

    /**
     * The key is shoppingcartref with no underscore, unlike shoppingcart_ref in the other cart
     * calls.
     */
    @FormUrlEncoded
    @POST("shoppingcart/shoppingCartContentExists")
    fun SHOPPINGCART_CONTENT_EXISTS(
        @Field("shoppingcartref") shoppingcartref: Int
    ):
            Call<ShoppingCartsPostInfo>

    /**
     * ADDTO_SHOPPINGCART and UNADD_FROM_SHOPPINGCART send the same two fields and return
     * ShoppingCartsPostInfo; only the path picks the action. REMOVEFROM_SHOPPINGCART differs and
     * sends just shoppingcart_items_ref.
     */
    @FormUrlEncoded
    @POST("shoppingcart/addToShoppingCart")
    fun ADDTO_SHOPPINGCART(
        @Field("shoppingcart_artitem_ref") shoppingcart_artitem_ref: Int,
        @Field("shoppingcart_ref") shoppingcart_ref: Int
    ):
            Call<ShoppingCartsPostInfo>

    @FormUrlEncoded
    @POST("shoppingcart/unaddfromShoppingCart")
    fun UNADD_FROM_SHOPPINGCART(
        @Field("shoppingcart_artitem_ref") shoppingcart_artitem_ref: Int,
        @Field("shoppingcart_ref") shoppingcart_ref: Int
    ):
            Call<ShoppingCartsPostInfo>

    /**
     * The reply is ShoppingCartPriceTotal rather than the ShoppingCartsPostInfo most cart calls
     * return.
     */
    @FormUrlEncoded
    @POST("shoppingcart/shoppingCartTotal")
    fun FIND_SHOPPINGCART_TOTAL(
        @Field("shoppingcart_ref") shoppingcart_ref: Int
    ):
            Call<ShoppingCartPriceTotal>

    /**
     * Both ids are Int, item reference first and cart reference second, so swapped arguments still
     * type-check and reach the server under the wrong keys.
     */
    @FormUrlEncoded
    @POST("shoppingcart/userShoppingCartItemRef")
    fun FIND_SHOPPINGCART_ITEM(
        @Field("shoppingcart_items_ref") shoppingcart_items_ref: Int,
        @Field("shoppingcart_ref") shoppingcart_ref: Int
    ):
            Call<ShoppingCartsResponse>

    /**
     * The key is camel-case userID.
     */
    @FormUrlEncoded
    @POST("shoppingcart/existsByUserID")
    fun EXISTS_SHOPPING_CART(
        @Field("userID") userID: Int
    ):
            Call<ShoppingCartsPostInfo>

    /**
     * The cart reference comes first and the item second, the reverse of ADDTO_SHOPPINGCART's
     * parameter order.
     */
    @FormUrlEncoded
    @POST("shoppingcart/existItemInShoppingCart")
    fun EXISTS_ITEM_IN_SHOPPING_CART(
        @Field("shoppingcart_ref") shoppingcart_ref: Int,
        @Field("shoppingcart_artitem_ref") shoppingcart_artitem_ref: Int
    ):
            Call<ShoppingCartItem>

    /**
     * The buyer goes under transaction_buyer_ref, next to the cart reference.
     */
    @FormUrlEncoded
    @POST("shoppingcart/checkoutShoppingCart")
    fun CHECKOUT_SHOPPINGCART(
        @Field("transaction_buyer_ref") transaction_buyer_ref: Int,
        @Field("shoppingcart_ref") shoppingcart_ref: Int
    ):
            Call<ShoppingCartsPostInfo>

    @FormUrlEncoded
    @POST("shoppingcart/cancelShoppingCart")
    fun CANCEL_SHOPPINGCART(
        @Field("shoppingcart_ref") shoppingcart_ref: Int
    ):
            Call<ShoppingCartsPostInfo>

    @FormUrlEncoded
    @POST("shoppingcart/removeFromShoppingCart")
    fun REMOVEFROM_SHOPPINGCART(
        @Field("shoppingcart_items_ref") shoppingcart_items_ref: Int
    ):
            Call<ShoppingCartsPostInfo>

    /**
     * The request sends a shoppingcart_ref, not a user id.
     */
    @FormUrlEncoded
    @POST("shoppingcart/userShoppingCartRef")
    fun FIND_USER_SHOPPINGCART(
        @Field("shoppingcart_ref") shoppingcart_ref: Int

    ):
            Call<ShoppingCartsPostInfo>


    // COMMENTS
    // See top comments on an art post
    @FormUrlEncoded
    @POST("comments/newestComments")
    fun FIND_NEWEST_COMMENTS(
        @Field("comment_artpostref") comment_artpostref: Int,
        @Field("commentlike_userid") commentlike_userid: Int
    ):
            Call<CommentProjectionResponse>

    // Post a comment to a specific art post
    @FormUrlEncoded
    @POST("comments/addComment")
    fun ADD_COMMENT(
        @Field("comment_userid") comment_userid: Int,
        @Field("comment_artpostref") comment_artpostref: Int,
        @Field("comment_parent") comment_parent: Int,
        @Field("comment_text") comment_text: String,
        @Field("comment_ref") comment_ref: Int
    ):
            Call<CommentPostInfo>

    // Post a reply to a comment to a specific art post
    @FormUrlEncoded
    @POST("comments/addReply")
    fun ADD_REPLY(
        @Field("comment_userid") comment_userid: Int,
        @Field("comment_artpostref") comment_artpostref: Int,
        @Field("comment_parent") comment_parent: Int,
        @Field("comment_text") comment_text: String,
        @Field("comment_ref") comment_ref: Int
    ):
            Call<CommentPostInfo>

    // Deletes a comment
    @FormUrlEncoded
    @POST("comments/deleteComment")
    fun DELETE_COMMENT(
        @Field("comment_userid") comment_userid: Int,
        @Field("comment_artpostref") comment_artpostref: Int,
        @Field("comment_parent") comment_parent: Int,
        @Field("comment_text") comment_text: String,
        @Field("comment_ref") comment_ref: Int
    ):
            Call<CommentPostInfo>

    // Edits a comment
    @FormUrlEncoded
    @POST("comments/editComment")
    fun EDIT_COMMENT(
        @Field("comment_userid") comment_userid: Int,
        @Field("comment_artpostref") comment_artpostref: Int,
        @Field("comment_parent") comment_parent: Int,
        @Field("comment_text") comment_text: String,
        @Field("comment_ref") comment_ref: Int
    ):
            Call<CommentPostInfo>

    // Gets user comments
    @GET("comments/userComments")
    fun GET_COMMENT(): Call<CommentsResponse>

    // Deletes an Art Post
    @FormUrlEncoded
    @POST("artposts/deleteArtPost")
    fun DELETE_ARTPOST(
        @Field("artpost_ref") artpost_ref: Int,
        @Field("artpost_userid") artpost_userid: Int
    ):
            Call<DeleteArtPostInfo>

    // Updates an Art Post
    @FormUrlEncoded
    @POST("artposts/updateArtPost")
    fun UPDATE_ARTPOST(
        @Field("artpost_ref") artpost_ref: Int,
        @Field("artpost_userid") artpost_userid: Int,
        @Field("artpostTitle") artpostTitle: String,
        @Field("artpostDescription") artpostDescription: String,
        @Field("artpostArtist") artpostArtist: String,
        @Field("artpostYear") artpostYear: Int,
        @Field("artpostMaterials") artpostMaterials: String,
        @Field("artpostHeight") artpostHeight: Double,
        @Field("artpostWidth") artpostWidth: Double,
        @Field("artpostDepth") artpostDepth: Double,
        @Field("artpostPrice") artpostPrice: Double,
        @Field("artpostQuantity") artpostQuantity: Int = 0,
        @Field("artpostCategory") artpostCategory: String
    ):
            Call<UpdateArtPostInfo>

    // Likes a comment
    @FormUrlEncoded
    @POST("commentlikes/add")
    fun ADD_COMMENTLIKE(
        @Field("commentlike_userid") commentlike_userid: Int,
        @Field("commentlike_commentref") commentlike_commentref: Int
    ):
            Call<CommentLikePostInfo>

    /**
     * It sends exactly the fields of ADD_COMMENTLIKE and returns the same type; only the path
     * decides whether the like is added or removed.
     */
    @FormUrlEncoded
    @POST("commentlikes/remove")
    fun REMOVE_COMMENTLIKE(
        @Field("commentlike_userid") commentlike_userid: Int,
        @Field("commentlike_commentref") commentlike_commentref: Int
    ):
            Call<CommentLikePostInfo>

    /**
     * The keys match CREATE_SAVE, so the same user and post ids that created a save are the ones
     * passed here.
     */
    @FormUrlEncoded
    @POST("save/delete")
    fun DELETE_SAVE(
        @Field("save_userid") save_userid: Int,
        @Field("save_artpostref") save_artpostref: Int
    ):
            Call<SaveCreationInfo>


}

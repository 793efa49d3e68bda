// Part of the in-memory stand-in for the Zuccini app's REST server (see BackEndServer.kt): one handler
// per route of the app's BackEndApi. Each reply is shaped for how the app's caller reads it; where a
// flag reads "inverted", the comment names the caller that reads it so.
package stubs.server

/** The form fields of a request (repeated keys keep every value) and the numeric last path segment, if any. */
class Req(private val form: Map<String, List<String>>, val id: Int) {
    fun opt(k: String) = form[k]?.firstOrNull()
    fun str(k: String) = opt(k) ?: fail(400, "missing field $k")
    fun int(k: String) = str(k).trim().toIntOrNull() ?: fail(400, "field $k must be an integer")
    fun dbl(k: String) = str(k).trim().toDoubleOrNull() ?: fail(400, "field $k must be a number")
    fun all(k: String) = form[k].orEmpty()
}

typealias Handler = Db.(Req) -> Any

/** Keys are "METHOD /path"; "{id}" stands for a numeric last segment. */
val routes: Map<String, Handler> = buildMap {
    fun get(path: String, h: Handler) = put("GET $path", h)
    fun post(path: String, h: Handler) = put("POST $path", h)
    fun Db.regResp(error: Boolean, message: String, user: User? = null) = mapOf("error" to error, "message" to message, "user" to user?.let { userJson(it) })

    // ---- accounts (the app hashes: password = sha256(plain + salt), sent with the salt it made) ----
    // LoginActivity reads error == true as "this email exists".
    post("/auth/userExists") { r ->
        if (userByEmail(r.str("user_email")) != null) regResp(true, "user exists") else regResp(false, "user not found")
    }
    // RegistrationActivity reads error == false as "email and username are both free".
    post("/auth/verifyRegister") { r ->
        val name = r.str("user_username").trim()
        if (userByEmail(r.str("user_email")) == null && users.none { it.username.equals(name, true) }) regResp(false, "email and username are free")
        else regResp(true, "email or username already taken")
    }
    // RegistrationActivity reads error == true as "user inserted", then user.userRef.
    post("/auth/register") { r ->
        val email = r.str("user_email").trim(); val name = r.str("user_username").trim()
        val pw = r.str("user_password"); val salt = r.str("user_salt")
        when {
            email.isEmpty() || name.isEmpty() || pw.isEmpty() -> regResp(false, "user not inserted: email, username and password are required")
            userByEmail(email) != null || users.any { it.username.equals(name, true) } -> regResp(false, "user not inserted: email or username taken")
            else -> regResp(true, "user inserted", users.add { User(it, email, name, r.opt("user_displayname").orEmpty(), pw, salt, now()) })
        }
    }
    // Both callers (LoginActivity, EditProfileActivity) send the email under user_ref.
    post("/auth/salt") { r ->
        val key = r.str("user_ref")
        val u = userByEmail(key) ?: fail(404, "no user '$key'")
        mapOf("user_salt" to u.salt)
    }
    // LoginActivity reads error == true as "login accepted" and saves `user` (its stored hash included).
    post("/auth/login") { r ->
        val u = userByEmail(r.str("user_email"))
        if (u != null && u.password == r.str("user_password")) mapOf("error" to true, "message" to "login accepted", "user" to userJson(u))
        else mapOf("error" to false, "message" to "wrong email or password")
    }
    post("/auth/loginGetProfilePhoto") { r -> mapOf("photo" to needUser(r.int("user_ref")).photo) }
    // EditProfileActivity sends the new display name and the already-hashed password (same salt).
    post("/auth/updateProfile") { r ->
        val u = users[r.int("user_id")]; val name = r.str("user_displayname").trim(); val pw = r.str("user_password")
        val ok = u != null && name.isNotEmpty() && pw.isNotEmpty()
        if (ok) { u.displayname = name; u.password = pw }
        mapOf("success" to ok)
    }
    post("/profileImage/newProfileImage") { r ->
        val u = needUser(r.int("userId")); u.photo = r.str("photo")
        mapOf("userId" to u.ref, "photo" to u.photo)
    }
    post("/profileImage/update") { r ->
        val u = users[r.int("user_id")]; u?.photo = r.str("photo")
        mapOf("success" to (u != null))
    }
    // Users with at least one post, most followers first, then most posts (see Db.featuredArtists).
    get("/auth/featuredArtists") { mapOf("list" to featuredArtists().map { artistJson(it) }) }

    // ---- profiles and follows: id_user is the profile shown, id_yourProfile the viewer ----
    post("/profile/getFullProfile") { r ->
        val u = needUser(r.int("id_user")); val viewer = r.int("id_yourProfile")
        val theirs = newest().filter { it.userId == u.ref }
        mapOf("profileInfo" to linkedMapOf("user_ref" to u.ref, "user_displayname" to u.displayname,
            "user_username" to u.username, "user_email" to u.email, "user_registrationdate" to iso(u.date),
            "number_of_followers" to follows.count { it.target == u.ref }, "number_of_following" to follows.count { it.user == u.ref },
            "number_of_artworks" to theirs.size, "profile_photo" to u.photo.ifEmpty { null },
            "following_status" to follows.any { it.user == viewer && it.target == u.ref }),
            "artworks" to mapOf("list" to views(theirs, MOST_LIKED)))
    }
    // Toggles whether id_yourProfile follows id_user; isFollowing is the state after the call.
    post("/profile/addDeleteFollow") { r ->
        val target = needUser(r.int("id_user")).ref; val me = needUser(r.int("id_yourProfile")).ref
        val existing = follows.firstOrNull { it.user == me && it.target == target }
        when {
            existing != null -> { follows.removeIf { it === existing }; mapOf("isFollowing" to false) }
            me == target -> mapOf("isFollowing" to false)
            else -> { follows.add { Act(it, me, target, now()) }; mapOf("isFollowing" to true) }
        }
    }

    // ---- art posts ----
    // NewPostActivityPublish reads artpost_ref 0 as "no post created".
    post("/artposts/new") { r ->
        val owner = users[r.int("artpost_userid")] ?: return@post mapOf("artpost_ref" to 0)
        val p = posts.add { Post(it, owner.ref, now()) }
        p.title = r.str("artpost_title"); p.description = r.str("artpost_description"); p.artist = r.str("artpost_artist")
        p.year = r.int("artpost_year"); p.materials = r.str("artpost_materials"); p.height = r.dbl("artpost_height")
        p.width = r.dbl("artpost_width"); p.depth = r.dbl("artpost_depth"); p.price = r.dbl("artpost_price")
        p.quantity = r.opt("artpost_quantity")?.trim()?.toIntOrNull() ?: 0; p.category = r.str("artpost_category")
        mapOf("artpost_ref" to p.ref)
    }
    // Keys here are camelCase, as the app sends them; only the owner may update.
    post("/artposts/updateArtPost") { r ->
        val p = needPost(r.int("artpost_ref"))
        if (p.userId != r.int("artpost_userid")) fail(403, "artpost ${p.ref} is not this user's")
        p.title = r.str("artpostTitle"); p.description = r.str("artpostDescription"); p.artist = r.str("artpostArtist")
        p.year = r.int("artpostYear"); p.materials = r.str("artpostMaterials"); p.height = r.dbl("artpostHeight")
        p.width = r.dbl("artpostWidth"); p.depth = r.dbl("artpostDepth"); p.price = r.dbl("artpostPrice")
        p.quantity = r.opt("artpostQuantity")?.trim()?.toIntOrNull() ?: 0; p.category = r.str("artpostCategory")
        linkedMapOf("artpost_ref" to p.ref, "artpost_userid" to p.userId, "artpostTitle" to p.title,
            "artpostDescription" to p.description, "artpostArtist" to p.artist, "artpostYear" to p.year,
            "artpostMaterials" to p.materials, "artpostHeight" to p.height, "artpostWidth" to p.width,
            "artpostDepth" to p.depth, "artpostPrice" to p.price, "artpostQuantity" to p.quantity, "artpostCategory" to p.category)
    }
    post("/artposts/deleteArtPost") { r ->
        val p = needPost(r.int("artpost_ref")); val user = r.int("artpost_userid")
        if (p.userId != user) fail(403, "artpost ${p.ref} is not this user's")
        deletePost(p)
        mapOf("artpost_ref" to p.ref, "artpost_userid" to user)
    }
    // The four HSL strings are kept as sent ("h, s, l": FloatArray.joinToString()).
    post("/image/newImage") { r ->
        val p = needPost(r.int("artpost_ref"))
        val hsl = mapOf("dominant" to r.opt("dominant_hsl").orEmpty(), "dark_vibrant" to r.opt("dark_vibrant_hsl").orEmpty(),
            "light_vibrant" to r.opt("light_vibrant_hsl").orEmpty(), "muted" to r.opt("muted_vibrant_hsl").orEmpty())
        val img = images.add { Image(it, p.ref, r.str("photo"), hsl) }
        linkedMapOf("artpost_ref" to p.ref, "photo" to img.photo)
    }
    get("/image/getPhoto/{id}") { r -> mapOf("listImages" to images.filter { it.post == needPost(r.id).ref }.map { it.photo }) }
    post("/fullartpostdescription/get") { r -> postView(needPost(r.int("artpost_ref")), r.int("user_ref")).pick(FULL_DESCRIPTION) }
    // Other users' posts, newest first, with user_ref's like/save/comment dates (null = not done) and age in days.
    post("/artposts/homePageArtworksUser") { r -> mapOf("list" to views(newest().filter { it.userId != r.int("user_ref") }, HOME_USER, r.int("user_ref"))) }
    get("/artposts/newest") { mapOf("list" to views(newest(), FULL_IMAGE)) }
    get("/artposts/mostLiked") { mapOf("list" to views(mostLiked(), MOST_LIKED)) }
    get("/artposts/zucciniSelection") { mapOf("list" to views(selection(), FULL_IMAGE)) }

    // ---- search; the filters answer posts only (searchArtists is empty) ----
    post("/search/searchAll") { r ->
        val t = r.str("search_term")
        mapOf("searchArtists" to searchArtists(t).map { artistJson(it) }, "searchArtposts" to views(searchPosts(t), SEARCH_POST))
    }
    get("/search/filterNewest") { mapOf("searchArtists" to emptyList<Any>(), "searchArtposts" to views(newest(), SEARCH_POST)) }
    get("/search/filterMostLiked") { mapOf("searchArtists" to emptyList<Any>(), "searchArtposts" to views(mostLiked(), SEARCH_POST)) }
    get("/search/filterZucciniSelection") { mapOf("searchArtists" to emptyList<Any>(), "searchArtposts" to views(selection(), SEARCH_POST)) }

    // ---- image analysis: labels arrive comma-joined ("Art,Painting" when added, "Sky,Sea," when searched) ----
    post("/vision/addLabels") { r ->
        val p = posts[r.int("artpost_ref")]
        p?.labels?.addAll(splitLabels(r.str("label_list")))
        mapOf("response" to (p != null))
    }
    post("/vision/getLabels") { r -> mapOf("searchArtposts" to views(postsWithLabels(splitLabels(r.str("labels"))), SEARCH_POST)) }
    post("/vision/getMatchedColors") { r ->
        val sent = mapOf("dominant" to parseHsl(r.opt("dominant_hsl")), "dark_vibrant" to parseHsl(r.opt("dark_vibrant_hsl")),
            "light_vibrant" to parseHsl(r.opt("light_vibrant_hsl")), "muted" to parseHsl(r.opt("muted_hsl")))
        mapOf("searchArtposts" to views(postsWithColours(sent), SEARCH_POST))
    }

    // ---- likes, saves (both idempotent: the home page may resend the same one) ----
    fun Db.toggle(table: Table<Act>, add: Boolean, user: Int, post: Int) {
        needUser(user); needPost(post)
        val has = table.any { it.user == user && it.target == post }
        if (add && !has) table.add { Act(it, user, post, now()) }
        if (!add) table.removeIf { it.user == user && it.target == post }
    }
    for ((path, add) in listOf("add" to true, "remove" to false)) post("/likes/$path") { r ->
        toggle(likes, add, r.int("like_userid"), r.int("like_artpostref"))
        mapOf("like_userid" to r.int("like_userid"), "like_artpostref" to r.int("like_artpostref"))
    }
    for ((path, add) in listOf("new" to true, "delete" to false)) post("/save/$path") { r ->
        toggle(saves, add, r.int("save_userid"), r.int("save_artpostref"))
        mapOf("save_userid" to r.int("save_userid"), "save_artpostref" to r.int("save_artpostref"))
    }
    post("/save/getAll") { r ->
        val u = r.int("userid")
        mapOf("listSave" to saves.filter { it.user == u }.reversed().mapNotNull { posts[it.target] }.let { views(it, SEARCH_POST) })
    }

    // ---- comments (comment_parent 0 = top level) ----
    fun commentInfo(c: Comment) = linkedMapOf("comment_userid" to c.user, "comment_artpostref" to c.post,
        "comment_parent" to c.parent, "comment_text" to c.text, "comment_ref" to c.ref)
    for (path in listOf("addComment", "addReply")) post("/comments/$path") { r ->
        val user = needUser(r.int("comment_userid")).ref; val post = needPost(r.int("comment_artpostref")).ref
        val parent = r.int("comment_parent"); val text = r.str("comment_text").trim()
        if (parent != 0 && comments[parent]?.post != post) fail(404, "no comment $parent on artpost $post")
        if (text.isEmpty()) fail(400, "empty comment")
        commentInfo(comments.add { Comment(it, user, post, parent, text, now()) })
    }
    // NewestCommentChildAdapter sends only comment_ref (the other fields are 0 / "").
    post("/comments/deleteComment") { r ->
        val c = comments[r.int("comment_ref")] ?: fail(404, "no comment ${r.int("comment_ref")}")
        val info = commentInfo(c); removeComment(c); info
    }
    // The adapter sends the comment's own ref as comment_parent too; the parent is left unchanged.
    post("/comments/editComment") { r ->
        val c = comments[r.int("comment_ref")] ?: fail(404, "no comment ${r.int("comment_ref")}")
        if (c.user == 0 || c.user != r.int("comment_userid")) fail(403, "comment ${c.ref} is not this user's")
        c.text = r.str("comment_text").trim().ifEmpty { fail(400, "empty comment") }; c.edited = now()
        commentInfo(c)
    }
    post("/comments/newestComments") { r -> mapOf("list" to thread(needPost(r.int("comment_artpostref")).ref, r.int("commentlike_userid"))) }
    for ((path, add) in listOf("add" to true, "remove" to false)) post("/commentlikes/$path") { r ->
        val user = needUser(r.int("commentlike_userid")).ref; val c = r.int("commentlike_commentref")
        if (comments[c] == null) fail(404, "no comment $c")
        if (add && commentLikes.none { it.user == user && it.target == c }) commentLikes.add { Act(it, user, c, now()) }
        if (!add) commentLikes.removeIf { it.user == user && it.target == c }
        mapOf("commentlike_userid" to user, "commentlike_commentref" to c)
    }

    // ---- notifications: likes, comments and saves others made on artpost_userid's posts, and follows of them ----
    post("/notification/notifyAll") { r ->
        val owner = r.int("artpost_userid"); val ns = notes(owner)
        mapOf("list" to ns.map { noteJson(it, owner) }).also { ns.forEach { it.markSeen() } }   // view_date: seen in an earlier listing
    }
    post("/notification/listNotify") { r ->
        val owner = r.int("artpost_userid")
        mapOf("list" to notes(owner).filter { it.like != 0 }.map { noteJson(it, owner).pick(listOf("user_username", "artpost_ref", "photo", "view_date", "user_ref", "user_displayname")) })
    }

    // ---- payments ----
    get("/payment/sold/{id}") { r -> mapOf("sold" to isSold(r.id)) }
    // valid == false (nothing recorded) if a post is missing, already sold, or the buyer's own.
    post("/payment/addPaymentTransaction") { r ->
        val refs = r.all("id_artPost").map { it.trim().toIntOrNull() ?: fail(400, "id_artPost must be integers") }
        mapOf("valid" to buy(r.int("id_buyer"), refs))
    }
    post("/payment/findArtpostSeller") { r -> mapOf("transactionArtPostList" to transactions(r.int("id_user"), asSeller = true)) }
    post("/payment/findArtpostBuyer") { r -> mapOf("transactionArtPostList" to transactions(r.int("id_user"), asSeller = false)) }

    // ---- shopping carts: one per user; flags travel in shoppingcart_ref / shoppingcart_artitem_ref as 1 or 0 ----
    fun cartRef(ref: Int) = mapOf("shoppingcart_ref" to ref)
    fun Db.needCart(ref: Int) = carts[ref] ?: fail(404, "no shopping cart $ref")
    post("/shoppingcart/createShoppingCart") { r ->
        val u = needUser(r.int("shoppingcart_userid")).ref
        cartRef((cartOf(u) ?: carts.add { Cart(it, u, now()) }).ref)
    }
    // UserShoppingCartCallback and CartFragment read shoppingcart_ref == 1 as "this user has a cart".
    post("/shoppingcart/existsByUserID") { r -> cartRef(if (cartOf(r.int("userID")) != null) 1 else 0) }
    // Both callers post the USER id under shoppingcart_ref; the reply is that user's cart ref.
    post("/shoppingcart/userShoppingCartRef") { r ->
        cartRef((cartOf(r.int("shoppingcart_ref")) ?: fail(404, "user ${r.int("shoppingcart_ref")} has no shopping cart")).ref)
    }
    post("/shoppingcart/findShoppingCart") { r -> mapOf("list" to (cartOf(r.int("shoppingcart_userid"))?.let { cartRows(it) } ?: emptyList())) }
    // CartFragment reads shoppingcart_ref 1 / 0 as "the cart has items" / "is empty".
    post("/shoppingcart/shoppingCartContentExists") { r -> val c = r.int("shoppingcartref"); cartRef(if (cartItems.any { it.cart == c }) 1 else 0) }
    // ItemDescriptionActivity reads shoppingcart_artitem_ref 1 / 0 as "in the cart" / "not in it".
    post("/shoppingcart/existItemInShoppingCart") { r ->
        val c = r.int("shoppingcart_ref"); val p = r.int("shoppingcart_artitem_ref")
        mapOf("shoppingcart_artitem_ref" to if (cartItems.any { it.cart == c && it.post == p }) 1 else 0)
    }
    post("/shoppingcart/addToShoppingCart") { r ->
        val c = needCart(r.int("shoppingcart_ref")); val p = needPost(r.int("shoppingcart_artitem_ref"))
        if (isSold(p.ref)) fail(409, "artpost ${p.ref} is sold")
        if (cartItems.none { it.cart == c.ref && it.post == p.ref }) cartItems.add { CartItem(it, c.ref, p.ref, now()) }
        cartRef(c.ref)
    }
    post("/shoppingcart/unaddfromShoppingCart") { r ->
        val c = r.int("shoppingcart_ref"); val p = r.int("shoppingcart_artitem_ref")
        cartItems.removeIf { it.cart == c && it.post == p }; cartRef(c)
    }
    post("/shoppingcart/removeFromShoppingCart") { r ->
        val item = cartItems[r.int("shoppingcart_items_ref")] ?: fail(404, "no cart item ${r.int("shoppingcart_items_ref")}")
        cartItems.removeIf { it === item }; cartRef(item.cart)
    }
    post("/shoppingcart/shoppingCartTotal") { r ->
        val c = r.int("shoppingcart_ref")
        val total = cartItems.filter { it.cart == c }.sumOf { posts[it.post]?.price ?: 0.0 }
        mapOf("total_cart_price" to Math.round(total * 100) / 100.0)
    }
    // Cancelling empties the cart; the cart itself (and its ref) stays.
    post("/shoppingcart/cancelShoppingCart") { r -> val c = needCart(r.int("shoppingcart_ref")); cartItems.removeIf { it.cart == c.ref }; cartRef(c.ref) }
    // Buys every item of the cart that can still be bought (one transaction), then empties the cart.
    post("/shoppingcart/checkoutShoppingCart") { r ->
        val c = needCart(r.int("shoppingcart_ref")); val buyer = r.int("transaction_buyer_ref")
        if (c.user != buyer) fail(403, "cart ${c.ref} is not user $buyer's")
        val refs = cartItems.filter { it.cart == c.ref }.map { it.post }.filter { p -> posts[p]?.let { !isSold(it.ref) && it.userId != buyer } == true }
        if (refs.isNotEmpty()) buy(buyer, refs)
        cartItems.removeIf { it.cart == c.ref }; cartRef(c.ref)
    }

    // ---- auctions: an auction is active until its expiration (UTC), then won by its highest bidder ----
    fun Db.auctionResp(list: List<Auction>, message: String) = mapOf("error" to false, "message" to message, "auctions" to list.map { auctionJson(it) })
    fun Db.bidResp(error: Boolean, message: String, list: List<Bid>) = mapOf("error" to error, "message" to message, "auctions" to list.map { bidJson(it) })
    // NewAuctionActivity only checks the HTTP status: a refused auction answers 4xx so it shows its error.
    post("/auction/createAuction") { r ->
        val p = needPost(r.int("artpost_id")); val expires = parseUtc(r.str("auction_expiration_time")); val start = r.dbl("auction_starting_bid")
        when {
            isSold(p.ref) -> fail(409, "artpost ${p.ref} is sold")
            activeAuction(p.ref) != null -> fail(409, "artpost ${p.ref} already has an active auction")
            !expires.isAfter(now()) -> fail(400, "expiration time is not in the future")
            start < 0 -> fail(400, "negative starting bid")
        }
        auctionResp(listOf(auctions.add { Auction(it, p.ref, expires, start, now()) }), "auction created")
    }
    get("/auction/allAuction") { auctionResp(auctions.filter { isActive(it) }.sortedBy { it.expires }, "active auctions") }
    get("/auction/allAuctionsWon/{id}") { r ->
        auctionResp(auctions.filter { !isActive(it) && highestBid(it.ref)?.user == r.id }.sortedByDescending { it.expires }, "auctions won")
    }
    // PaymentSuccessCallback and ViewItemInfoCallback read auctioned == "auc" as "an active auction exists".
    get("/auction/exists/{id}") { r ->
        val yes = activeAuction(r.id) != null
        mapOf("isAuctioned" to yes, "auctioned" to if (yes) "auc" else "not auc")
    }
    post("/auction/deleteAuction") { r ->
        val p = r.int("artpost_id"); val au = auctions.filter { it.post == p }.map { it.ref }.toSet()
        bids.removeIf { it.auction in au }; auctions.removeIf { it.post == p }
        mapOf("response" to if (au.isEmpty()) "no auction for artpost $p" else "auction deleted")
    }
    // BidActivity reads this exact message as "no bids"; bids come highest first.
    get("/auction/allAuctionBids/{id}") { r ->
        val list = bidsOf(r.id)
        bidResp(false, if (list.isEmpty()) "no bids exist for particular auction" else "bids found", list)
    }
    get("/auction/highestBid/{id}") { r ->
        val b = highestBid(r.id)
        bidResp(false, if (b == null) "no bids exist for particular auction" else "highest bid", listOfNotNull(b))
    }
    // BidActivity reads error == true as "Bid entered"; a refused bid answers error == false with the reason.
    post("/auction/createBid") { r ->
        val a = auctions[r.int("auction_ref")]; val u = users[r.int("user_ref")]; val v = r.dbl("bid_value")
        val top = a?.let { highestBid(it.ref) }
        val refusal = when {
            a == null -> "no such auction"
            u == null -> "no such user"
            !isActive(a) -> "auction has expired"
            posts[a.post]?.userId == u.ref -> "cannot bid on your own auction"
            v < a.startingBid -> "bid below the starting bid"
            top != null && v <= top.value -> "a bid with a higher value exists"
            else -> null
        }
        if (refusal != null) bidResp(false, refusal, emptyList())
        else bidResp(true, "bid entered", listOf(bids.add { Bid(it, a!!.ref, u!!.ref, v, now()) }))
    }
}

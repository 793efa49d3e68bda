// Part of the in-memory stand-in for the Zuccini app's REST server (see BackEndServer.kt): the data
// it keeps, and the JSON projections it answers with. Written for this repo; imports nothing of the app.
package stubs.server

import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlin.math.abs
import kotlin.math.min

typealias Json = Map<String, Any?>

/** Thrown by a route to answer with this HTTP status and body instead of 200. */
class Fail(val code: Int, val body: Any) : RuntimeException(body.toString())

fun fail(code: Int, message: String): Nothing = throw Fail(code, mapOf("error" to true, "message" to message))

/** Every time the store keeps is truncated to milliseconds, so the ISO text below round-trips. */
fun now(): Instant = Instant.now().truncatedTo(ChronoUnit.MILLIS)

// Timestamps go out as ISO-8601 in UTC, e.g. "2024-05-01T10:20:30.123Z": the app's Gson (no date format
// set) parses java.sql.Timestamp/Date fields through its ISO-8601 fallback, and omitted keys read as null.
private val ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
fun iso(t: Instant?): String? = t?.let { ISO.format(it) }

// NewAuctionActivity sends the expiration as "yyyy-MM-dd HH:mm:ss" in UTC.
private val AUCTION_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
fun parseUtc(s: String): Instant = (runCatching { LocalDateTime.parse(s.trim(), AUCTION_TIME).toInstant(ZoneOffset.UTC) }
    .getOrNull() ?: fail(400, "bad time '$s', expected yyyy-MM-dd HH:mm:ss (UTC)"))

interface Row { val ref: Int }

/** A table whose refs auto-increment from 1, kept in insertion (= ref) order. */
class Table<T : Row> : Iterable<T> {
    private var next = 1
    private val rows = mutableListOf<T>()
    fun add(make: (Int) -> T): T = make(next++).also { rows += it }
    operator fun get(ref: Int): T? = rows.firstOrNull { it.ref == ref }
    fun removeIf(p: (T) -> Boolean) = rows.removeIf(p)
    override fun iterator() = rows.iterator()
}

class User(override val ref: Int, val email: String, val username: String, var displayname: String,
           var password: String, val salt: String, val date: Instant) : Row { var photo = "" }

class Post(override val ref: Int, val userId: Int, val date: Instant) : Row {
    var title = ""; var description = ""; var artist = ""; var year = 0; var materials = ""
    var height = -1.0; var width = -1.0; var depth = -1.0; var price = 0.0; var quantity = 0; var category = ""
    val labels = linkedSetOf<String>()
}

/** hsl maps a palette role (dominant, dark_vibrant, light_vibrant, muted) to the "h, s, l" text the app sent. */
class Image(override val ref: Int, val post: Int, val photo: String, val hsl: Map<String, String>) : Row

/** A like, save, follow or comment like: `user` acted on `target` (post, followed user or comment). */
class Act(override val ref: Int, val user: Int, val target: Int, val date: Instant) : Row { var seen = false }

class Comment(override val ref: Int, var user: Int, val post: Int, val parent: Int, var text: String, val date: Instant) : Row {
    var edited: Instant? = null; var seen = false
}

class Cart(override val ref: Int, val user: Int, val date: Instant) : Row
class CartItem(override val ref: Int, val cart: Int, val post: Int, val date: Instant) : Row
class Txn(override val ref: Int, val buyer: Int, val date: Instant) : Row
class TxnItem(override val ref: Int, val txn: Int, val post: Int, val seller: Int, val title: String, val price: Double) : Row
class Auction(override val ref: Int, val post: Int, val expires: Instant, val startingBid: Double, val date: Instant) : Row
class Bid(override val ref: Int, val auction: Int, val user: Int, val value: Double, val date: Instant) : Row

val ROLES = listOf("dominant", "dark_vibrant", "light_vibrant", "muted")

fun parseHsl(s: String?): DoubleArray? =
    s?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }?.takeIf { it.size == 3 }?.toDoubleArray()

// "Near" colours: hues within 20 degrees around the circle, saturation and lightness each within 0.2.
fun near(a: DoubleArray, b: DoubleArray): Boolean {
    val dh = abs(a[0] - b[0]) % 360
    return min(dh, 360 - dh) <= 20 && abs(a[1] - b[1]) <= 0.2 && abs(a[2] - b[2]) <= 0.2
}

fun splitLabels(s: String) = s.split(',').map { it.trim().lowercase() }.filter { it.isNotEmpty() }

fun Json.pick(keys: List<String>): Json = keys.associateWith { this[it] }

// Key lists of the app's entity classes, in their declaration order.
val CORE = listOf("artpost_ref", "artpost_userid", "artpost_title", "artpost_description", "artpost_artist", "artpost_year",
    "artpost_materials", "artpost_height", "artpost_width", "artpost_depth", "artpost_price", "artpost_date")
val FULL_IMAGE = CORE + "photo"                                                         // FullArtpostImageProjection
val MOST_LIKED = listOf("artpost_ref", "number_of_likes", "number_of_comments") + CORE.drop(1) + "photo" // ...DiscoveryMostLikedProjection
val SEARCH_POST = listOf("artpost_ref", "artpost_userid", "artpost_title", "artpost_artist", "artpost_category",
    "artpost_price", "artpost_date", "photo", "number_of_comments", "number_of_likes")  // SearchArtpostProjection
private val VIEWER = listOf("save_date", "like_date", "comment_date", "number_of_likes", "number_of_comments")
val HOME_USER = VIEWER + CORE + listOf("artpost_elapse", "user_ref", "user_displayname", "user_username", "user_email",
    "profile_photo", "artpost_quantity", "artpost_category", "artpost_photo")            // HomePageArtworksUserProjection
val FULL_DESCRIPTION = VIEWER + CORE + listOf("user_ref", "user_displayname", "user_username", "user_email",
    "profile_photo", "artpost_quantity", "artpost_category")                             // FullArtpostDescriptionResponseRecord

class Db {
    val users = Table<User>(); val posts = Table<Post>(); val images = Table<Image>()
    val likes = Table<Act>(); val saves = Table<Act>(); val follows = Table<Act>(); val commentLikes = Table<Act>()
    val comments = Table<Comment>(); val carts = Table<Cart>(); val cartItems = Table<CartItem>()
    val txns = Table<Txn>(); val txnItems = Table<TxnItem>(); val auctions = Table<Auction>(); val bids = Table<Bid>()

    fun needUser(ref: Int) = users[ref] ?: fail(404, "no user $ref")
    fun needPost(ref: Int) = posts[ref] ?: fail(404, "no artpost $ref")
    fun userByEmail(email: String) = users.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) }
    fun photoOf(post: Int) = images.firstOrNull { it.post == post }?.photo ?: ""
    fun likeCount(post: Int) = likes.count { it.target == post }
    fun saveCount(post: Int) = saves.count { it.target == post }
    fun commentCount(post: Int) = comments.count { it.post == post && it.user != 0 }
    fun isSold(post: Int) = txnItems.any { it.post == post }
    fun cartOf(user: Int) = carts.firstOrNull { it.user == user }

    val newestFirst = compareByDescending<Post> { it.date }.thenByDescending { it.ref }
    fun newest() = posts.sortedWith(newestFirst)
    fun mostLiked() = posts.sortedWith(compareByDescending<Post> { likeCount(it.ref) }.then(newestFirst))
    // The Zuccini selection: the posts ordered by how many users saved them, most saved first, only posts saved at least once.
    fun selection() = posts.filter { saveCount(it.ref) > 0 }.sortedWith(compareByDescending<Post> { saveCount(it.ref) }.then(newestFirst))

    /** Every field any artpost projection uses; the per-viewer dates are null (so omitted) when `viewer` did not act. */
    fun postView(p: Post, viewer: Int = 0): Json {
        val owner = users[p.userId]
        val photo = photoOf(p.ref)
        return linkedMapOf(
            "artpost_ref" to p.ref, "artpost_userid" to p.userId, "artpost_title" to p.title,
            "artpost_description" to p.description, "artpost_artist" to p.artist, "artpost_year" to p.year,
            "artpost_materials" to p.materials, "artpost_height" to p.height, "artpost_width" to p.width,
            "artpost_depth" to p.depth, "artpost_price" to p.price, "artpost_date" to iso(p.date),
            "artpost_quantity" to p.quantity, "artpost_category" to p.category,
            "artpost_elapse" to Duration.between(p.date, now()).toDays().toInt(),
            "photo" to photo, "artpost_photo" to photo,
            "number_of_likes" to likeCount(p.ref), "number_of_comments" to commentCount(p.ref),
            "user_ref" to p.userId, "user_displayname" to owner?.displayname.orEmpty(),
            "user_username" to owner?.username.orEmpty(), "user_email" to owner?.email.orEmpty(),
            "profile_photo" to owner?.photo.orEmpty(),
            "save_date" to iso(saves.firstOrNull { it.user == viewer && it.target == p.ref }?.date),
            "like_date" to iso(likes.firstOrNull { it.user == viewer && it.target == p.ref }?.date),
            "comment_date" to iso(comments.filter { it.user == viewer && viewer != 0 && it.post == p.ref }.maxOfOrNull { it.date }))
    }

    fun views(list: List<Post>, keys: List<String>, viewer: Int = 0) = list.map { postView(it, viewer).pick(keys) }

    /** User entity (LoginResponse.user, RegistrationResponse.user): camelCase keys. */
    fun userJson(u: User): Json = linkedMapOf("userRef" to u.ref, "userDisplayname" to u.displayname,
        "userUsername" to u.username, "userEmail" to u.email, "userPassword" to u.password,
        "userRegistrationdate" to iso(u.date), "userSalt" to u.salt)

    /** SearchArtistsProjection and FeaturedArtistProjection. */
    fun artistJson(u: User): Json = linkedMapOf("user_ref" to u.ref, "user_displayname" to u.displayname,
        "user_username" to u.username, "photo" to u.photo)

    fun searchPosts(term: String): List<Post> {
        val t = term.trim().lowercase()
        if (t.isEmpty()) return emptyList()
        return newest().filter { p -> listOf(p.title, p.artist, p.description, p.category, p.materials).any { it.lowercase().contains(t) } }
    }

    fun searchArtists(term: String): List<User> {
        val t = term.trim().lowercase()
        if (t.isEmpty()) return emptyList()
        return users.filter { it.username.lowercase().contains(t) || it.displayname.lowercase().contains(t) }.sortedBy { it.username.lowercase() }
    }

    // Featured artists: users with at least one post, most followers first, then most posts; at most 10.
    fun featuredArtists() = users.filter { u -> posts.any { it.userId == u.ref } }
        .sortedWith(compareByDescending<User> { u -> follows.count { it.target == u.ref } }
            .thenByDescending { u -> posts.count { it.userId == u.ref } }.thenBy { it.ref }).take(10)

    /** Posts sharing at least one label with `labels`, most shared labels first. */
    fun postsWithLabels(labels: List<String>): List<Post> {
        val wanted = labels.toSet()
        return newest().map { it to it.labels.count { l -> l in wanted } }.filter { it.second > 0 }
            .sortedByDescending { it.second }.map { it.first }
    }

    /** Posts with an image whose colour of some role is near the sent colour of the same role, most matching roles first. */
    fun postsWithColours(sent: Map<String, DoubleArray?>): List<Post> = newest().map { p ->
        p to (images.filter { it.post == p.ref }.maxOfOrNull { img ->
            ROLES.count { r -> val a = sent[r]; val b = parseHsl(img.hsl[r]); a != null && b != null && near(a, b) }
        } ?: 0)
    }.filter { it.second > 0 }.sortedByDescending { it.second }.map { it.first }

    fun commentJson(c: Comment, viewer: Int): Json {
        val u = users[c.user]
        return linkedMapOf("comment_ref" to c.ref, "comment_artpostref" to c.post, "comment_date" to iso(c.date),
            "comment_parent" to c.parent, "comment_text" to c.text, "comment_userid" to c.user,
            "user_username" to u?.username.orEmpty(),
            "number_of_comment_likes" to commentLikes.count { it.target == c.ref },
            "comment_like_ref" to (commentLikes.firstOrNull { it.target == c.ref && it.user == viewer }?.ref ?: 0),
            "comment_edit_date" to iso(c.edited), "profile_photo" to u?.photo.orEmpty())
    }

    /** Top-level comments newest first, each followed depth-first by its replies, oldest reply first. */
    fun thread(post: Int, viewer: Int): List<Json> {
        val all = comments.filter { it.post == post }
        val out = mutableListOf<Json>()
        fun walk(c: Comment) { out += commentJson(c, viewer); all.filter { it.parent == c.ref }.forEach(::walk) }
        all.filter { it.parent == 0 }.reversed().forEach(::walk)
        return out
    }

    /** A comment with replies stays as a "[deleted]" placeholder (user 0, as the app shows it); otherwise it goes. */
    fun removeComment(c: Comment) {
        commentLikes.removeIf { it.target == c.ref }
        if (comments.any { it.parent == c.ref }) { c.user = 0; c.text = ""; c.edited = null; return }
        comments.removeIf { it === c }
        comments[c.parent]?.takeIf { it.user == 0 }?.let(::removeComment)
    }

    fun deletePost(p: Post) {
        posts.removeIf { it === p }
        images.removeIf { it.post == p.ref }; likes.removeIf { it.target == p.ref }; saves.removeIf { it.target == p.ref }
        val cs = comments.filter { it.post == p.ref }.map { it.ref }.toSet()
        commentLikes.removeIf { it.target in cs }; comments.removeIf { it.post == p.ref }
        cartItems.removeIf { it.post == p.ref }
        val au = auctions.filter { it.post == p.ref }.map { it.ref }.toSet()
        bids.removeIf { it.auction in au }; auctions.removeIf { it.post == p.ref }
    }

    /** Records one transaction of `buyer` for these posts; false (nothing done) if any is missing, sold or the buyer's own. */
    fun buy(buyer: Int, refs: List<Int>): Boolean {
        val ps = refs.distinct().map { posts[it] ?: return false }
        if (users[buyer] == null || ps.isEmpty() || ps.any { isSold(it.ref) || it.userId == buyer }) return false
        val t = txns.add { Txn(it, buyer, now()) }
        ps.forEach { p -> txnItems.add { TxnItem(it, t.ref, p.ref, p.userId, p.title, p.price) } }
        cartItems.removeIf { ci -> ps.any { it.ref == ci.post } }
        return true
    }

    /** TransactionInfo rows, newest first; user_username is the other party (the buyer of a sale, the seller of a purchase). */
    fun transactions(user: Int, asSeller: Boolean): List<Json> = txnItems.mapNotNull { i ->
        val t = txns[i.txn]!!
        if ((if (asSeller) i.seller else t.buyer) != user) return@mapNotNull null
        linkedMapOf("artpost_title" to i.title, "artpost_price" to i.price,
            "user_username" to users[if (asSeller) t.buyer else i.seller]?.username.orEmpty(),
            "transaction_ref" to t.ref, "transaction_item_ref" to i.ref)
    }.reversed()

    fun cartRows(cart: Cart): List<Json> = cartItems.filter { it.cart == cart.ref }.mapNotNull { ci ->
        val p = posts[ci.post] ?: return@mapNotNull null
        linkedMapOf("shoppingcart_ref" to cart.ref, "shoppingcart_userid" to cart.user, "shoppingcart_date" to iso(cart.date),
            "shoppingcart_items_ref" to ci.ref, "shoppingcart_artitem_ref" to p.ref, "shoppingcart_item_date" to iso(ci.date),
            "artpost_title" to p.title, "artpost_price" to p.price, "artpost_artist" to p.artist, "photo" to photoOf(p.ref))
    }

    fun isActive(a: Auction) = a.expires.isAfter(Instant.now())
    fun activeAuction(post: Int) = auctions.firstOrNull { it.post == post && isActive(it) }
    fun highestBid(auction: Int) = bids.filter { it.auction == auction }.maxByOrNull { it.value }
    fun bidsOf(auction: Int) = bids.filter { it.auction == auction }.sortedWith(compareByDescending<Bid> { it.value }.thenBy { it.ref })

    fun bidJson(b: Bid): Json = linkedMapOf("bid_auction_ref" to b.auction, "bid_user_ref" to b.user,
        "user_username" to users[b.user]?.username.orEmpty(), "photo" to users[b.user]?.photo.orEmpty(), "bid_value" to b.value)

    /** AuctionProjection; highest_bid is the bid's Double as text, absent (null) while there is no bid. */
    fun auctionJson(a: Auction): Json {
        val p = posts[a.post]!!
        return linkedMapOf("auction_artpost_id" to p.ref, "number_of_likes" to likeCount(p.ref), "artpost_title" to p.title,
            "artpost_artist" to p.artist, "auction_ref" to a.ref, "highest_bid" to highestBid(a.ref)?.value?.toString(),
            "auction_expiration_time" to iso(a.expires), "auction_starting_bid" to a.startingBid,
            "artpost_price" to p.price, "photo" to photoOf(p.ref), "number_of_comments" to commentCount(p.ref))
    }

    class Note(val date: Instant, val actor: Int, val post: Int, val like: Int, val comment: Int, val save: Int, val seen: Boolean, val markSeen: () -> Unit)

    /** What others did to `owner`: likes, comments and saves on their posts, and follows of them; newest first. */
    fun notes(owner: Int): List<Note> {
        val mine = posts.filter { it.userId == owner }.map { it.ref }.toSet()
        val out = mutableListOf<Note>()
        likes.filter { it.target in mine && it.user != owner }.forEach { a -> out += Note(a.date, a.user, a.target, a.user, 0, 0, a.seen) { a.seen = true } }
        saves.filter { it.target in mine && it.user != owner }.forEach { a -> out += Note(a.date, a.user, a.target, 0, 0, a.user, a.seen) { a.seen = true } }
        comments.filter { it.post in mine && it.user != owner && it.user != 0 }.forEach { c -> out += Note(c.date, c.user, c.post, 0, c.user, 0, c.seen) { c.seen = true } }
        follows.filter { it.target == owner }.forEach { a -> out += Note(a.date, a.user, 0, 0, 0, 0, a.seen) { a.seen = true } }
        return out.sortedByDescending { it.date }
    }

    /** NotificationFullProjection: user_* and photo describe who acted; artpost_userid 0 marks a follow. */
    fun noteJson(n: Note, owner: Int): Json {
        val u = users[n.actor]
        return linkedMapOf("user_username" to u?.username.orEmpty(), "like_userid" to n.like, "comment_userid" to n.comment,
            "save_userid" to n.save, "artpost_ref" to n.post, "photo" to u?.photo.orEmpty(), "view_date" to n.seen,
            "user_ref" to n.actor, "artpost_userid" to (if (n.post != 0) owner else 0), "user_displayname" to u?.displayname.orEmpty())
    }
}

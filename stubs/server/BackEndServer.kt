// Stand-in for the REST server of the Zuccini Android app (its BackEndApi routes), written for this repo
// because the real server is not available. It keeps everything in memory (nothing seeded: all data comes
// from calls), binds to 127.0.0.1 only, and uses just the JDK's HttpServer, Gson and the Kotlin stdlib.
// It imports no class of the app. Routes: Routes.kt; data and JSON projections: Store.kt.
package stubs.server

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

object BackEndServer {
    private var server: HttpServer? = null
    private val lock = Any()
    private var db = Db()                    // guarded by lock: every request runs under it
    private val gson = GsonBuilder().disableHtmlEscaping().create()   // nulls are omitted: the app reads them as null

    /** Starts the server (once per JVM: later calls return the bound port). Port 0 picks any free port. */
    @Synchronized
    fun start(port: Int = System.getProperty("zuccini.server.port", "8080").toInt()): Int {
        server?.let { return it.address.port }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        s.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "zuccini-stub-server").apply { isDaemon = true } }
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return s.address.port
    }

    /** Forgets all data; ids start again from 1. */
    fun reset() = synchronized(lock) { db = Db() }

    /** Starts on the port given as first argument (else -Dzuccini.server.port, else 8080) and blocks. */
    @JvmStatic
    fun main(args: Array<String>) {
        val port = args.firstOrNull()?.let { start(it.toInt()) } ?: start()
        println("Zuccini stand-in server on http://127.0.0.1:$port/")
        Thread.currentThread().join()
    }

    private fun handle(ex: HttpExchange) {
        val (code, body) = try {
            val path = ex.requestURI.path.replace(Regex("/+"), "/").trimEnd('/')
            val form = HashMap<String, MutableList<String>>()
            parseForm(ex.requestURI.rawQuery, form)
            parseForm(ex.requestBody.readBytes().toString(Charsets.UTF_8), form)
            val last = path.substringAfterLast('/').toIntOrNull()
            fun route(method: String) = routes["$method $path"] ?: last?.let { routes["$method ${path.substringBeforeLast('/')}/{id}"] }
            val handler = route(ex.requestMethod) ?: when {
                listOf("GET", "POST").any { route(it) != null } -> fail(405, "method ${ex.requestMethod} not allowed on $path")
                else -> fail(404, "no route $path")
            }
            200 to synchronized(lock) { db.handler(Req(form, last ?: 0)) }
        } catch (f: Fail) {
            f.code to f.body
        } catch (e: IllegalArgumentException) {
            400 to mapOf("error" to true, "message" to e.toString())
        } catch (e: Exception) {
            500 to mapOf("error" to true, "message" to e.toString())
        }
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** application/x-www-form-urlencoded; a repeated key (a Retrofit List field) keeps all its values. */
    private fun parseForm(raw: String?, into: MutableMap<String, MutableList<String>>) {
        raw?.split('&')?.filter { it.isNotEmpty() }?.forEach { kv ->
            val k = URLDecoder.decode(kv.substringBefore('='), Charsets.UTF_8)
            into.getOrPut(k) { mutableListOf() } += URLDecoder.decode(kv.substringAfter('=', ""), Charsets.UTF_8)
        }
    }
}

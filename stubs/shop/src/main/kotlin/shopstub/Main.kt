// Stand-in for the app's shop server (which can't be had): one process serving the app's API over
// HTTPS as www.shop.example and www.orders.example, reached through its CONNECT relay (which also
// takes graph.facebook.com, answered by Graph.kt).
// Usage: java -jar shop-stub.jar --data shop-data.json --keystore server.p12 --port-file relay.port
// (key store password in the SHOP_STOREPASS environment variable). Logs one line per request to stdout.
package shopstub

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

const val API_KEY = "YOUR_API_KEY"
const val GRAPH_HOST = "graph.facebook.com"
val HOSTS = setOf("www.shop.example", "www.orders.example", GRAPH_HOST)
private const val IMG_PREFIX = "https://www.shop.example/img/"

private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

@Synchronized
fun log(line: String) {
    println("${LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME).take(19)} $line")
    System.out.flush()
}

fun main(args: Array<String>) {
    System.setProperty("java.awt.headless", "true")
    val opts = args.toList().chunked(2).associate { it[0].removePrefix("--") to it.getOrElse(1) { "" } }
    val data = readData(File(opts["data"] ?: "shop-data.json"))
    val shop = Shop(data)
    val api = Api(shop)
    val graph = Graph(shop)
    val images = Images(imageNames(data))

    val password = (System.getenv("SHOP_STOREPASS") ?: "").toCharArray()
    val keys = KeyStore.getInstance("PKCS12")
    File(opts["keystore"] ?: error("--keystore is required")).inputStream().use { keys.load(it, password) }
    val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
    kmf.init(keys, password)
    val tls = SSLContext.getInstance("TLS")
    tls.init(kmf.keyManagers, null, null)

    val https = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50)
    https.httpsConfigurator = HttpsConfigurator(tls)
    https.executor = Executors.newFixedThreadPool(8)
    https.createContext("/") { ex -> serve(ex, shop, api, graph, images) }
    https.start()

    val relay = Relay(https.address.port, HOSTS, ::log)
    relay.start()
    log("listening https=${https.address.port} relay=${relay.port}")
    opts["port-file"]?.let { File(it).writeText("${relay.port}\n") }
}

private fun imageNames(d: DataFile): List<String> =
    (d.cuisines.map { it.image } + d.restaurants.flatMap { r -> listOf(r.logo, r.cover) + r.menu.flatMap { c -> c.meals.map { it.image } } } + d.ordersImage)
        .filter { it.startsWith(IMG_PREFIX) }.map { it.removePrefix(IMG_PREFIX) }

/** The shop's plain web pages that the app opens. */
private val PAGES = mapOf("/terms" to "Terms of use", "/privacy" to "Privacy policy", "/about" to "About us", "/for-owners" to "For restaurant owners")

private fun serve(ex: HttpExchange, shop: Shop, api: Api, graph: Graph, images: Images) {
    val host = (ex.requestHeaders.getFirst("Host") ?: "").substringBefore(":")
    val path = ex.requestURI.rawPath
    val query = parseQuery(ex.requestURI.rawQuery)
    var what = path
    var code = 500
    try {
        val body = ex.requestBody.readAllBytes()
        when {
            host == GRAPH_HOST -> {
                // Any non-empty access token on a /v<version>/me path gets a profile here, its id
                // derived from the token itself; the real graph.facebook.com checks the token and
                // refuses one it did not issue, which this stub never does.
                val reply = synchronized(shop) { graph.handle(path, query) }
                code = reply.code
                send(ex, code, "application/json; charset=utf-8", gson.toJson(reply.body).toByteArray())
            }
            path == "/index.php/" || path == "/index.php" -> {
                what = query["a"] ?: "-"
                val reply = when {
                    query["r"] != "apim" -> Reply(404, json("status" to false, "message" to "Not found"))
                    query["key"] != API_KEY -> Reply(403, json("status" to false, "message" to "Invalid API key"))
                    else -> {
                        val req = Req(ex.requestMethod, host, query, parseForm(ex.requestHeaders.getFirst("Content-Type"), body))
                        synchronized(shop) { api.handle(what, req) }
                    }
                }
                code = reply.code
                send(ex, code, "application/json; charset=utf-8", gson.toJson(reply.body).toByteArray())
            }
            path.startsWith("/img/") -> {
                val png = images.png(path.removePrefix("/img/"))
                code = if (png == null) 404 else 200
                send(ex, code, if (png == null) "text/plain" else "image/png", png ?: "Not found".toByteArray())
            }
            path == "/map" -> {
                code = 200
                send(ex, code, "image/png", images.draw("map.png"))
            }
            path in PAGES -> {
                code = 200
                val title = PAGES.getValue(path)
                send(ex, code, "text/html; charset=utf-8", "<html><body><h1>$title</h1></body></html>".toByteArray())
            }
            path == "/pay" -> {
                val (c, html) = synchronized(shop) { api.payPage(query["order"] ?: "", ex.requestMethod == "POST") }
                code = c
                send(ex, code, "text/html; charset=utf-8", html.toByteArray())
            }
            else -> {
                code = 404
                send(ex, code, "text/plain", "Not found".toByteArray())
            }
        }
    } catch (e: Exception) {
        log("error ${e.stackTraceToString()}")
        runCatching { send(ex, 500, "application/json", gson.toJson(json("status" to false, "message" to "Server error")).toByteArray()) }
    } finally {
        log("${ex.requestMethod} $host $what $code")
        ex.close()
    }
}

private fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
    ex.responseHeaders.set("Content-Type", type)
    ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
}

fun parseQuery(q: String?): Map<String, String> =
    (q ?: "").split("&").filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore("="), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter("=", ""), Charsets.UTF_8)
    }

/** Text fields of a multipart/form-data body (the app's only kind), or of a url-encoded one. */
fun parseForm(type: String?, body: ByteArray): Map<String, String> {
    val t = type ?: return emptyMap()
    if (t.startsWith("application/x-www-form-urlencoded")) return parseQuery(String(body, Charsets.UTF_8))
    if (!t.startsWith("multipart/form-data")) return emptyMap()
    val boundary = Regex("""boundary="?([^";]+)"?""").find(t)?.groupValues?.get(1) ?: return emptyMap()
    val text = String(body, Charsets.ISO_8859_1)
    val out = linkedMapOf<String, String>()
    for (part in text.split("--$boundary")) {
        val split = part.indexOf("\r\n\r\n")
        if (split < 0) continue
        val name = Regex("""(?:^|[;\s])name="([^"]*)"""").find(part.substring(0, split))?.groupValues?.get(1) ?: continue
        val value = part.substring(split + 4).removeSuffix("\r\n")
        out[name] = String(value.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
    }
    return out
}

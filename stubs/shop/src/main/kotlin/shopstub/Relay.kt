// Stand-in for the app's shop server (which can't be had): a tiny HTTP CONNECT relay, so a JVM run
// with -Dhttps.proxyHost/-Dhttps.proxyPort reaches the stand-in under the shop's host names.
package shopstub

import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

class Relay(private val targetPort: Int, private val hosts: Set<String>, private val log: (String) -> Unit) {
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    val port get() = server.localPort

    fun start() = thread(isDaemon = true, name = "relay") {
        while (true) {
            val client = server.accept()
            thread(isDaemon = true) { serve(client) }
        }
    }

    private fun serve(client: Socket) = client.use {
        val input = client.getInputStream()
        val head = readHead(input) ?: return
        val parts = head.lineSequence().first().split(" ")
        val target = parts.getOrNull(1) ?: ""
        val host = target.substringBefore(":").lowercase()
        if (parts[0] != "CONNECT" || host !in hosts || target.substringAfter(":", "443") != "443") {
            log("relay refused ${head.lineSequence().first()}")
            client.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".toByteArray())
            return
        }
        Socket(InetAddress.getLoopbackAddress(), targetPort).use { upstream ->
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
            client.getOutputStream().flush()
            val back = thread(isDaemon = true) { pipe(upstream.getInputStream(), client.getOutputStream()); runCatching { client.shutdownOutput() } }
            pipe(input, upstream.getOutputStream())
            runCatching { upstream.shutdownOutput() }
            back.join()
        }
    }

    /** The request line and headers, up to the blank line. */
    private fun readHead(input: InputStream): String? {
        val sb = StringBuilder()
        while (!sb.endsWith("\r\n\r\n")) {
            val b = input.read()
            if (b < 0 || sb.length > 8192) return null
            sb.append(b.toChar())
        }
        return sb.toString()
    }

    private fun pipe(from: InputStream, to: OutputStream) {
        runCatching {
            val buf = ByteArray(16384)
            while (true) {
                val n = from.read(buf)
                if (n < 0) break
                to.write(buf, 0, n)
                to.flush()
            }
        }
    }
}

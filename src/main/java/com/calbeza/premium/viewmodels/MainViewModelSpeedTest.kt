/*
 * Measures connection quality in three phases that run one after another against a public
 * speed-test endpoint: median latency over three empty downloads, throughput of an 8,000,000-byte
 * download, and throughput of a 2,000,000-byte upload. Each phase publishes
 * ConnectionTestState.Testing updates to _connectionTest and carries forward the values already
 * measured; the final figures come back as ConnectionTestState.Success. Every request replaces
 * activeSpeedTestCall before it runs, so that field always points at the request in progress. Any
 * non-2xx response throws IllegalStateException and ends the test.
 */
package com.calbeza.premium.viewmodels

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink

internal suspend fun MainViewModel.runSpeedTest(client: OkHttpClient): ConnectionTestState.Success {
    // 1) Ping
    _connectionTest.value = ConnectionTestState.Testing(SpeedTestPhase.PING)
    val pings = mutableListOf<Long>()
    // Each ping times a full request for zero bytes, connection setup included; the r parameter
    // takes the current nanoTime, so every URL is distinct.
    repeat(3) {
        val start = System.nanoTime()
        val request = Request.Builder()
            .url("https://speed.cloudflare.com/__down?bytes=0&r=${System.nanoTime()}")
            .get()
            .build()
        val call = client.newCall(request)
        activeSpeedTestCall = call
        call.execute().use { response ->
            if (!response.isSuccessful) {
                throw IllegalStateException("Service Speed Test indisponible (${response.code})")
            }
            // The body is closed at once because only the round-trip time matters.
            response.body?.close()
        }
        pings.add((System.nanoTime() - start) / 1_000_000)
        // Running median: after one ping the index is 0, after two it picks the larger value, and
        // after three, [20, 35, 90] gives index 1, so 35 ms.
        val pingMs = pings.sorted()[(pings.size / 2)]
        _connectionTest.value = ConnectionTestState.Testing(
            SpeedTestPhase.PING,
            pingMs.toDouble(),
            pingMs,
        )
    }
    val pingMs = pings.sorted()[(pings.size / 2)]

    // 2) Download
    _connectionTest.value = ConnectionTestState.Testing(
        phase = SpeedTestPhase.DOWNLOAD,
        pingMs = pingMs,
    )
    var downloadBytes = 0L
    val downloadStart = System.nanoTime()
    var lastProgress = downloadStart
    val downloadRequest = Request.Builder()
        .url("https://speed.cloudflare.com/__down?bytes=8000000&r=${System.nanoTime()}")
        .get()
        .build()
    val downloadCall = client.newCall(downloadRequest)
    activeSpeedTestCall = downloadCall
    downloadCall.execute().use { response ->
        if (!response.isSuccessful) {
            throw IllegalStateException("Téléchargement de test impossible (${response.code})")
        }
        val buffer = ByteArray(64 * 1024)
        val input = response.body?.byteStream() ?: throw IllegalStateException("Réponse vide")
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            downloadBytes += read
            val now = System.nanoTime()
            // Progress is published at most every 120 ms; 4,000,000 bytes after 2 s gives
            // 4,000,000 × 8 / 2 / 1,000,000 = 16 Mbps.
            if (now - lastProgress >= 120_000_000) {
                val elapsed = (now - downloadStart) / 1_000_000_000.0
                val mbps = downloadBytes * 8.0 / elapsed / 1_000_000
                _connectionTest.value = ConnectionTestState.Testing(
                    SpeedTestPhase.DOWNLOAD,
                    mbps,
                    pingMs,
                )
                lastProgress = now
            }
        }
    }
    // The elapsed time runs until the stream ends, so the final rate covers the whole body and not
    // just the last progress update.
    val downloadElapsed = (System.nanoTime() - downloadStart) / 1_000_000_000.0
    val downloadMbps = downloadBytes * 8.0 / downloadElapsed / 1_000_000

    // 3) Upload
    _connectionTest.value = ConnectionTestState.Testing(
        phase = SpeedTestPhase.UPLOAD,
        pingMs = pingMs,
        downloadMbps = downloadMbps,
    )
    val uploadBytes = 2_000_000L
    val uploadStart = System.nanoTime()
    // Streams zero-filled chunks and reports the upload rate while sending
    val uploadBody = object : RequestBody() {
        override fun contentType(): MediaType? = null

        override fun contentLength(): Long = uploadBytes

        override fun writeTo(sink: BufferedSink) {
            val chunk = ByteArray(64 * 1024)
            var sent = 0L
            var lastUpdate = uploadStart
            while (sent < uploadBytes) {
                // The last write is cut to what remains: 2,000,000 bytes is 30 full 65,536-byte
                // chunks and then 33,920 bytes, matching contentLength exactly.
                val size = minOf(chunk.size.toLong(), uploadBytes - sent).toInt()
                sink.write(chunk, 0, size)
                sent += size
                val now = System.nanoTime()
                // The same 120 ms throttle as the download applies, and the download result is
                // carried along in each update.
                if (now - lastUpdate >= 120_000_000) {
                    val elapsed = (now - uploadStart) / 1_000_000_000.0
                    val mbps = sent * 8.0 / elapsed / 1_000_000
                    _connectionTest.value = ConnectionTestState.Testing(
                        SpeedTestPhase.UPLOAD,
                        mbps,
                        pingMs,
                        downloadMbps,
                    )
                    lastUpdate = now
                }
            }
        }
    }
    val uploadRequest = Request.Builder()
        .url("https://speed.cloudflare.com/__up")
        .post(uploadBody)
        .build()
    val uploadCall = client.newCall(uploadRequest)
    activeSpeedTestCall = uploadCall
    uploadCall.execute().use { response ->
        if (!response.isSuccessful) {
            throw IllegalStateException("Envoi de test impossible (${response.code})")
        }
    }
    // Timing stops only after the response arrives, so the upload rate also includes the server's
    // reply time.
    val uploadElapsed = (System.nanoTime() - uploadStart) / 1_000_000_000.0
    val uploadMbps = uploadBytes * 8 / uploadElapsed / 1_000_000
    return ConnectionTestState.Success(pingMs, downloadMbps, uploadMbps)
}

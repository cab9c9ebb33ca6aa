/*
 * A request body that streams uploadSize zero bytes from one reused 64 KB buffer and publishes
 * upload throughput to the connection-test state. uploadStart must be a System.nanoTime reading.
 * If uploadSize is 0, nothing is published.
 */
package com.calbeza.premium.viewmodels

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody

import okio.BufferedSink

internal class UploadRequestBody(
    private val uploadSize: Long,
    private val uploadStart: Long,
    private val viewModel: MainViewModel,
    private val pingMs: Long,
    private val downloadMbps: Double,
) : RequestBody() {
    private val bufferSize = 64 * 1024
    private val data = ByteArray(bufferSize)

    override fun contentType(): MediaType = "application/octet-stream".toMediaType()

    override fun contentLength(): Long = uploadSize

    override fun writeTo(sink: BufferedSink) {
        var written = 0L
        var lastUpdate = uploadStart
        while (written < uploadSize) {
            val remaining = uploadSize - written
            // The body is sent in full chunks until the tail: 150,000 bytes goes as 65,536,
            // 65,536, then 18,928.
            val chunkSize = minOf(data.size.toLong(), remaining).toInt()
            sink.write(data, 0, chunkSize)
            written += chunkSize
            val now = System.nanoTime()
            // Publish progress at most every 120 ms, and once at the end
            if (now - lastUpdate >= 120_000_000L || written == uploadSize) {
                // Elapsed time is floored at 1 ms so the division is never by zero. For example,
                // 2,000,000 bytes in 2 s gives 2e6·8/2/1e6 = 8 Mbps.
                val elapsed = ((now - uploadStart).toDouble() / 1_000_000_000.0).coerceAtLeast(0.001)
                viewModel._connectionTest.value = ConnectionTestState.Testing(
                    SpeedTestPhase.UPLOAD,
                    written * 8.0 / elapsed / 1_000_000.0,
                    pingMs,
                    downloadMbps,
                )
                lastUpdate = now
            }
        }
    }
}

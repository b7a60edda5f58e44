/*
 * Draws every photo, frame and thumbnail at run time as horizontal stripes of one hue, picked from
 * the seed and brightening down the image, and builds the filters as text tables and the video as
 * a hand-built MP4, so none of it is real camera content; thumbnail() does not shrink the photo as
 * a camera's thumbnail would, but draws a new 160x120 image seeded by the photo's byte count.
 */
package com.lorreto.stubs.devices.camera

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import javax.imageio.ImageIO

/**
 * Media the P7 stand-in holds, made at run time: gradient JPEG photos and thumbnails, PNG frames, 1D LUT filters
 * (text "LUT_1D_SIZE 256" + 256 "r g b" rows) and a short MP4 (Motion JPEG: an 'mp4v' track whose esds names JPEG).
 */
object CameraMedia {
    fun fill(c: P7Camera) {
        repeat(3) { c.photos[CameraNames.newPhotoName()] = photo(it + 1) }
        c.videos[CameraNames.newPhotoName("mp4")] = video()
        repeat(2) { c.frames[CameraNames.newPhotoName("png")] = image(600, 800, it + 7, "png") }
        c.filters["Lorreto_default_filter_none"] = null
        c.filters["Lorreto_default_filter_gray"] = null
        c.filters["Warm_01"] = lut { i -> Triple(minOf(255, i + 20), i, maxOf(0, i - 20)) }
    }

    fun photo(seed: Int) = image(640, 480, seed, "jpg")
    fun thumbnail(photo: ByteArray) = image(160, 120, photo.size, "jpg")
    fun videoThumbnail() = image(160, 120, 42, "jpg")

    fun sum16(data: ByteArray): Int = data.fold(0) { s, b -> (s + (b.toInt() and 0xFF)) and 0xFFFF }

    fun image(w: Int, h: Int, seed: Int, format: String): ByteArray {
        val img = BufferedImage(w, h, if (format == "png") BufferedImage.TYPE_INT_ARGB else BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        for (y in 0 until h step 8) {
            g.color = Color.getHSBColor(((seed * 37) % 360) / 360f, 0.6f, 0.4f + 0.6f * y / h)
            g.fillRect(0, y, w, 8)
        }
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(img, if (format == "png") "png" else "jpg", it) }.toByteArray()
    }

    private fun lut(f: (Int) -> Triple<Int, Int, Int>): ByteArray =
        (listOf("LUT_1D_SIZE 256") + (0..255).map { f(it).let { (r, g, b) -> "$r $g $b" } })
            .joinToString("\n").toByteArray()

    /** A 10-second 160x120 video of 10 JPEG frames: ftyp, mdat, moov with one 'mp4v' track of object type 0x6C (JPEG). */
    fun video(): ByteArray {
        val frames = (0 until 10).map { image(160, 120, it * 11, "jpg") }
        val ftyp = box("ftyp", "isom".toByteArray() + int(512) + "isommp41".toByteArray())
        val mdatOffset = ftyp.size + 8
        val dur = 10000
        val matrix = intArrayOf(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000).fold(ByteArray(0)) { a, v -> a + int(v) }
        val mvhd = full("mvhd", int(0) + int(0) + int(1000) + int(dur) + int(0x10000) + short(0x100) + ByteArray(10) +
            matrix + ByteArray(24) + int(2))
        val tkhd = full("tkhd", int(0) + int(0) + int(1) + int(0) + int(dur) + ByteArray(8) + short(0) + short(0) +
            short(0) + short(0) + matrix + int(160 shl 16) + int(120 shl 16), flags = 3)
        val mdhd = full("mdhd", int(0) + int(0) + int(1000) + int(dur) + short(0x55C4) + short(0))
        val hdlr = full("hdlr", int(0) + "vide".toByteArray() + ByteArray(12) + "VideoHandler\u0000".toByteArray())
        val vmhd = full("vmhd", ByteArray(8), flags = 1)
        val dinf = box("dinf", full("dref", int(1) + full("url ", ByteArray(0), flags = 1)))
        val decoderConfig = byteArrayOf(0x04, 15, 0x6C, 0x11, 0, 0, 0) + int(0) + int(0) + byteArrayOf(0x05, 0)
        val esds = full("esds", byteArrayOf(0x03, 23, 0, 1, 0) + decoderConfig + byteArrayOf(0x06, 1, 2))
        val entry = box("mp4v", ByteArray(6) + short(1) + ByteArray(16) + short(160) + short(120) + int(0x480000) +
            int(0x480000) + int(0) + short(1) + ByteArray(32) + short(0x18) + short(0xFFFF) + esds)
        val stbl = box("stbl",
            full("stsd", int(1) + entry) +
            full("stts", int(1) + int(frames.size) + int(dur / frames.size)) +
            full("stsc", int(1) + int(1) + int(frames.size) + int(1)) +
            full("stsz", int(0) + int(frames.size) + frames.fold(ByteArray(0)) { a, f -> a + int(f.size) }) +
            full("stco", int(1) + int(mdatOffset)))
        val moov = box("moov", mvhd + box("trak", tkhd + box("mdia", mdhd + hdlr + box("minf", vmhd + dinf + stbl))))
        return ftyp + box("mdat", frames.fold(ByteArray(0)) { a, f -> a + f }) + moov
    }

    private fun box(type: String, body: ByteArray) = int(8 + body.size) + type.toByteArray() + body
    private fun full(type: String, body: ByteArray, flags: Int = 0) = box(type, int(flags) + body)
    private fun int(v: Int) = ByteArrayOutputStream().also { DataOutputStream(it).writeInt(v) }.toByteArray()
    private fun short(v: Int) = byteArrayOf((v shr 8).toByte(), v.toByte())
}

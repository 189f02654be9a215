package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import app.config.AppConfig
import java.io.File
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Keeps the album images encrypted on disk: AES with a key made once per installation and kept
 * in the preferences under AppConfig.prefKeys.secretKey(). A file holds a random IV followed by
 * the encrypted bytes.
 */
object EncryptAndDecryptFiles {

    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private const val IV_SIZE = 16

    /** Makes a new key and stores it; files encrypted under an earlier key no longer open. */
    fun generateSecretKey(context: Context): SecretKey {
        val generator = KeyGenerator.getInstance("AES")
        generator.init(256)
        val key = generator.generateKey()
        PreferenceHelper.put(
            context, AppConfig.prefKeys.secretKey(), Base64.encodeToString(key.encoded, Base64.NO_WRAP)
        )
        return key
    }

    /** One thread at a time: downloads running together would each make a key of their own. */
    @Synchronized
    private fun secretKey(context: Context): SecretKey {
        val stored = PreferenceHelper.getString(context, AppConfig.prefKeys.secretKey(), "")
        if (stored == "") {
            return generateSecretKey(context)
        }
        return SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES")
    }

    /** Encrypts [bytes] into [file], replacing what it held. */
    fun saveEncrypted(file: File, bytes: ByteArray, context: Context) {
        val iv = ByteArray(IV_SIZE)
        SecureRandom().nextBytes(iv)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(context), IvParameterSpec(iv))
        file.writeBytes(iv + cipher.doFinal(bytes))
    }

    /** The plain bytes of an encrypted [file]. */
    internal fun decryptBytes(file: File, context: Context): ByteArray {
        val content = file.readBytes()
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, secretKey(context), IvParameterSpec(content, 0, IV_SIZE))
        return cipher.doFinal(content, IV_SIZE, content.size - IV_SIZE)
    }

    /** The image of an encrypted [file]; null when its bytes are no image. */
    fun decryptToBitmap(file: File, context: Context): Bitmap? {
        val bytes = decryptBytes(file, context)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    fun decrypt(file: File, context: Context) = decryptToBitmap(file, context)

    fun decryptBitmap(file: File, context: Context) = decryptToBitmap(file, context)

    fun decryptFile(file: File, context: Context) = decryptToBitmap(file, context)

    fun decryptImage(file: File, context: Context) = decryptToBitmap(file, context)
}

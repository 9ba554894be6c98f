/*
 * Encrypts a whole file into an AndroidX EncryptedFile and decrypts one back to plain bytes, keyed
 * by the default master key alias with AES-256-GCM. Both public methods get their EncryptedFile
 * from encryptedFile, so a file written by encrypt can be read by decrypt only under the same key
 * alias and file scheme. encrypt first holds the full input in memory and then writes it out,
 * while decrypt streams the content in 1 KB chunks.
 */
package com.galdavia.lms.offline.utils

import android.content.Context
import androidx.security.crypto.EncryptedFile
import androidx.security.crypto.MasterKey
import com.galdavia.lms.base.application.SMAApplication
import com.galdavia.lms.base.utils.Utils
import com.galdavia.util.SMALog
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.security.GeneralSecurityException

class OfflineEncryptionNew {

    companion object {

        @JvmStatic
        @Throws(IOException::class, GeneralSecurityException::class)
        private fun encryptedFile(file: File, context: Context): EncryptedFile {
            // The key lives in the Android Keystore under the default alias, so every call with
            // this alias resolves to the same key.
            val masterKey = MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
            // AES256_GCM_HKDF_4KB encrypts the content in 4 KB segments.
            return EncryptedFile.Builder(
                SMAApplication.getAppContext(),
                file,
                masterKey,
                EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
            )
                .build()
        }

        @JvmStatic
        @Throws(Exception::class)
        fun encrypt(inputFilePath: String, outputFilePath: String, context: Context) {

            val inputFile = File(inputFilePath)

            // Length is narrowed to Int because the whole file is held in one ByteArray. An empty
            // file gives a zero-length array and an empty encrypted payload.
            val fileLength: Int = inputFile.length().toInt()

            val bytes = ByteArray(fileLength)


            try {
                val dis = BufferedInputStream(FileInputStream(inputFile))
                dis.read(bytes, 0, fileLength)
                dis.close()
            } catch (e: FileNotFoundException) {
                // Each failure is logged and rethrown unchanged, so callers see the original
                // exception type and no output file is created.
                e.printStackTrace()
                throw e
            } catch (e: IOException) {
                e.printStackTrace()
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
            try {
                val file = File(outputFilePath)
                // The page's offline folder is made on its first file.
                file.parentFile?.mkdirs()

                // EncryptedFile.openFileOutput throws if the file already exists, so an earlier
                // output at outputFilePath must be removed before encrypting again.
                val stream = encryptedFile(file, context).openFileOutput()


                // use closes the stream even when write throws, and closing writes the final
                // encrypted segment.
                stream.use { it.write(bytes) }
            } catch (e: Exception) {
                throw e
            }
            SMALog.d(" file encrypted input " + inputFilePath + " file encrypted out put " + outputFilePath)

        }

        @JvmStatic
        @Throws(Exception::class)
        fun decrypt(inputFilePath: String, outputFilePath: String, context: Context) {
            // Start time for the elapsed-time log at the end.
            val timeStart = System.currentTimeMillis()
            val file = File(inputFilePath)
            try {
                // Any existing output file is overwritten. The loop copies 1024-byte chunks until
                // read returns no more bytes.
                encryptedFile(file, context).openFileInput().use { inputStream ->
                FileOutputStream(File(outputFilePath)).use { fileOutputStream ->
                val data = ByteArray(1024)
                var size: Int
                while (inputStream.read(data).also { size = it } > 0) {
                    fileOutputStream.write(data, 0, size)
                }
                }
                }
            } catch (e: FileNotFoundException) {
                // FileNotFoundException is a subclass of IOException and is caught first, so a
                // missing input leaves the output alone. Any other I/O failure during the copy
                // deletes the partial output before rethrowing. A GeneralSecurityException from
                // encryptedFile is not caught here and propagates to the caller.
                System.err.println("FileStreamsTest: $e")
                throw e
            } catch (e: IOException) {
                System.err.println("FileStreamsTest: $e")
                File(outputFilePath).delete()
                throw e
            }
            SMALog.d(" file decrypted input " + inputFilePath + " file decrypted out put " + outputFilePath)
            // The size is read from the finished output file on disk.
            SMALog.d(" file decrypted time " + (System.currentTimeMillis() - timeStart)+
            " file size "+Utils.getReadableSize(File(outputFilePath).length()))
        }
    }
}

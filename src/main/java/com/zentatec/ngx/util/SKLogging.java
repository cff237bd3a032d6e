package com.zentatec.ngx.util;

import android.text.format.DateFormat;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static logger that writes AES-encrypted records to a file and echoes each record to Logcat.
 */
public final class SKLogging {

    private static String logFilePath;

    private static File logFile;

    private static Cipher cipher;

    /**
     * use it to log debug info messages into the log file
     */
    public static final byte LOG_DEBUG = 0;

    /**
     * use it to log warning messages into the log file
     */
    public static final byte LOG_WARNING = 1;

    /**
     * use it to log error messages into the log file
     */
    public static final byte LOG_ERROR = 2;

    /**
     * whether the logging to file module is enabled or not
     */
    private static boolean enabled;

    private SKLogging() {
    }

    /**
     * Specifies the path where the log will be written and the log name.<br />
     * For example: /data/data or Environment.getExternalStorageDirectory ().getAbsolutePath (), "Log01", "MyName"
     * 
     * @param logPath
     *            The path of the log file.
     * @param logName
     *            The name of the log file.
     * @param encryptionKey
     *            A key to use for log ecnryption.
     */
    public static void initLoggingToFile(String logPath, String logName, String encryptionKey) {
        byte[] keyBytes;
        try {
            // Key derivation: UTF-8 bytes, SHA-1 (20 bytes), first 16 bytes kept as an AES-128
            // key. decryptFile must derive the key the same way.
            keyBytes = encryptionKey.getBytes("UTF-8");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            keyBytes = messageDigest.digest(keyBytes);
            keyBytes = Arrays.copyOf(keyBytes, 16);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES/ECB/PKCS5Padding");
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | UnsupportedEncodingException e) {
            // Failures are only logged; the method still sets up the log file path.
            Log.e("SKMaps", e.getMessage(), e);
        }
        // logPath is joined with "/", so it should not end with a separator.
        logFilePath = String.format("%s/%s", logPath, logName);
        logFile = new File(logFilePath);
        try {
            logFile.getParentFile().mkdirs();
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
        } catch (IOException e) {
            Log.e("SKMaps", e.getMessage(), e);
        }

    }

    /**
     * Use to set if to print to file or just to default (in most cases Logcat)
     * 
     * @param enableLogging
     *            true to enable logging, false otherwise
     */
    public static void enableLogs(boolean enableLogging) {
        enabled = enableLogging;
    }

    /**
     * Writes a text in the log file.
     * 
     * @param tag
     *            A tag for identifying the module in which the log is called.
     * @param message
     *            The message that will be writen.
     * @param logType
     *            The severity of the message: {@link #LOG_DEBUG}, {@link #LOG_WARNING} or {@link #LOG_ERROR}.
     */
    public static synchronized void writeLog(String tag, String message, byte logType) {
        // When disabled, nothing is written at all, neither to the file nor to Logcat.
        if (!enabled) {
            return;
        }
        FileOutputStream out = null;
        if (logFilePath != null) {
            try {
                // The file is opened in append mode on every call. Each call therefore adds its
                // own independently padded ciphertext segment, which is why decryptFile cannot
                // strip padding over the whole file.
                out = new FileOutputStream(logFile, true);
                CipherOutputStream cipherOutputStream = new CipherOutputStream(out, cipher);
                try {
                    if (cipher == null) {
                        Log.e("SKMaps", "Please call initLoggingToFile before calling logToFile method");
                    } else {
                        // Every record starts with "-- Timestamp --" and ends with "\n".
                        // writeUnpadded uses both markers to find record ends, so changing this
                        // format breaks decryption.
                        String logLine = String.format("-- Timestamp --%s -- %s: %s%s",
                                DateFormat.format("dd-MM hh:mm:ss\n", System.currentTimeMillis()), tag, message,
                                "\n");
                        cipherOutputStream.write(logLine.getBytes("UTF-8"));
                        cipherOutputStream.flush();
                    }
                } finally {
                    // close() runs the cipher's final step, which emits the last padded block;
                    // flush() alone leaves it buffered.
                    cipherOutputStream.close();
                }
            } catch (IOException e) {
                Log.e("SKMaps", "Exception occured when writeLog was called. ", e);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    Log.e("SKMaps", "Exception occured when writeLog was called. ", e);
                }
            }
        }
        // Any unrecognised logType is logged at debug level.
        switch (logType) {
        case LOG_DEBUG:
            Log.d("SKMaps", tag + "----" + message);
            break;
        case LOG_WARNING:
            Log.w("SKMaps", tag + "----" + message);
            break;
        case LOG_ERROR:
            Log.e("SKMaps", tag + "----" + message);
            break;
        default:
            Log.d("SKMaps", tag + "----" + message);
        }
    }

    /**
     * Writes a text in the log file.
     * 
     * @param tag
     *            A tag for identifying the module in which the log is called.
     * @param message
     *            The message that will be writen.
     * @param exception
     *            The excepton that occured.
     * @param logType
     *            The severity of the message: {@link #LOG_DEBUG}, {@link #LOG_WARNING} or {@link #LOG_ERROR}.
     */
    public static void writeLog(String tag, String message, Exception exception, byte logType) {
        // exception must be non-null; its message may be null and is then formatted as "null".
        writeLog(tag, String.format("Message=%s Exception Message= %s", message, exception.getMessage()), logType);
    }

    /**
     * Writes a text in the log file.
     * 
     * @param tag
     *            A tag for identifying the module in which the log is called.
     * @param exception
     *            The exception that occured.
     * @param logType
     *            The severity of the message: {@link #LOG_DEBUG}, {@link #LOG_WARNING} or {@link #LOG_ERROR}.
     */
    public static void writeLog(String tag, Exception exception, byte logType) {
        writeLog(tag, exception.getMessage(), logType);
    }

    /**
     * Rebuilds a readable log from the encrypted file. Errors are only logged, so the output file
     * may be left empty or partial.
     */
    public static void decryptFile(String encryptionKey, String logPath, String inFileName, String outFileName) {
        try (FileInputStream fis = new FileInputStream(String.format("%s/%s", logPath, inFileName));
                FileOutputStream fos = new FileOutputStream(String.format("%s/%s", logPath, outFileName))) {
            byte[] keyBytes = encryptionKey.getBytes("UTF-8");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            keyBytes = messageDigest.digest(keyBytes);
            keyBytes = Arrays.copyOf(keyBytes, 16);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES/ECB/PKCS5Padding");
            // NoPadding is used because the file is a concatenation of separately padded records.
            // ECB decrypts each 16-byte block on its own, and writeUnpadded removes the padding
            // record by record.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            CipherInputStream cipherInputStream = new CipherInputStream(fis, cipher);
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            byte[] bytes = new byte[128];
            int length;
            // The whole plaintext is held in memory before it is unpadded.
            while ((length = cipherInputStream.read(bytes)) != -1) {
                plain.write(bytes, 0, length);
            }
            cipherInputStream.close();
            writeUnpadded(plain.toByteArray(), fos);
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            Log.e("SKMaps", e.getMessage(), e);
        }
    }

    /**
     * Writes plain without the PKCS5 padding that ends each record, keeping record text intact.
     */
    private static void writeUnpadded(byte[] plain, FileOutputStream fos) throws IOException {
        byte[] lineStart = "-- Timestamp --".getBytes("UTF-8");
        int start = 0;
        // Only 16-byte block ends can close a record. For example, a 40-byte record gets pad 8 and
        // ends at 48, with bytes 40 to 47 all equal to 8 and byte 39 being '\n'. A 32-byte record
        // gets a full block with pad 16 and ends at 48.
        for (int end = 16; end <= plain.length; end += 16) {
            int pad = plain[end - 1];
            // The byte before the padding must be a record's closing '\n' lying within the current
            // record; otherwise this boundary is not a record end.
            if (pad < 1 || pad > 16 || end - pad - 1 < start || plain[end - pad - 1] != '\n') {
                continue;
            }
            boolean valid = true;
            for (int i = end - pad; i < end; i++) {
                valid &= plain[i] == pad;
            }
            // Bytes inside a message that merely look like padding are accepted only if the next
            // block begins a new record or the data ends.
            boolean atLineStart = end == plain.length || (end + lineStart.length <= plain.length
                    && Arrays.equals(Arrays.copyOfRange(plain, end, end + lineStart.length), lineStart));
            if (valid && atLineStart) {
                fos.write(plain, start, end - pad - start);
                start = end;
            }
        }
        // Any tail that did not match a record end is written unchanged.
        if (start < plain.length) {
            fos.write(plain, start, plain.length - start);
        }
    }

}

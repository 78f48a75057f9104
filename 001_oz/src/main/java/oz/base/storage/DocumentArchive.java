package oz.base.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import oz.DataSink;
import oz.OZByteArray;
import oz.viewer.error.ReportException;
import ozdoc.core.header.OzdHeaderWriter;
import ozdoc.core.header.VersionInfo;

/**
 * The saved document (OZD) form of a storage: the header OzdHeaderWriter writes ("OZD", four
 * version numbers, the description, the flags FLAG_ENCRYPTED and FLAG_MODIFIED; when encrypted a
 * 16-byte salt, a 16-byte password check and a 16-byte IV), then the body: a zip archive with
 * one entry "folder/entry" per storage entry, encrypted with AES-128/CBC when the flag is set.
 * The key is PBKDF2WithHmacSHA256(password, salt, 10000 rounds); the check is the first 16 bytes
 * of SHA-256(key). A bare zip archive (the report archive ReportWriter writes before the viewer
 * puts the header in front) is read as an unencrypted body.
 * <p>
 * An instance is the header read from a document: parse gives it.
 */
public class DocumentArchive {
    public static final int FLAG_ENCRYPTED = 1;
    public static final int FLAG_MODIFIED = 2;

    /** the password of a document saved without one */
    public static final String DEFAULT_PASSWORD = "DEFAULT_OZD_PASSWORD";

    private static final byte[] ZIP_MARK = { 'P', 'K', 3, 4 };
    private static final byte[] EMPTY_ZIP_MARK = { 'P', 'K', 5, 6 };

    /** the document had the OZD header (false: a bare zip archive) */
    public boolean hasHeader;
    public String description = "";
    public int flags;
    public byte[] salt;
    public byte[] check;
    public byte[] iv;
    /** where the body starts, counted from the start of the data */
    public int bodyOffset;

    public boolean isEncrypted() {
        return (flags & FLAG_ENCRYPTED) != 0;
    }

    public boolean isModified() {
        return (flags & FLAG_MODIFIED) != 0;
    }

    /**
     * The header of the document in source, read from its position; null when the bytes are neither
     * a document nor a zip archive.
     */
    public static DocumentArchive parse(OZByteArray source) {
        byte[] data = source.array();
        int offset = source.position();
        int length = source.size();
        DocumentArchive header = new DocumentArchive();
        if (startsWith(data, offset, length, ZIP_MARK) || startsWith(data, offset, length, EMPTY_ZIP_MARK)) {
            header.bodyOffset = offset;
            return header;
        }
        if (!startsWith(data, offset, length, new byte[] { 'O', 'Z', 'D' }))
            return null;
        try {
            ByteArrayInputStream bytes = new ByteArrayInputStream(data, offset + 3, length - offset - 3);
            DataInputStream in = new DataInputStream(bytes);
            for (int i = 0; i < 4; i++)
                in.readInt();
            header.description = in.readUTF();
            header.flags = in.readInt();
            if (header.isEncrypted()) {
                header.salt = readFully(in, 16);
                header.check = readFully(in, 16);
                header.iv = readFully(in, 16);
            }
            header.hasHeader = true;
            header.bodyOffset = length - bytes.available();
            return header;
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean startsWith(byte[] data, int offset, int length, byte[] mark) {
        if (length - offset < mark.length)
            return false;
        for (int i = 0; i < mark.length; i++)
            if (data[offset + i] != mark[i])
                return false;
        return true;
    }

    private static byte[] readFully(DataInputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        in.readFully(b);
        return b;
    }

    /**
     * The key for password ("" or null: the default password) and this header's salt, or null
     * when the password does not match the header's check value.
     */
    public byte[] unlock(String password) {
        byte[] key = deriveKey(password, salt);
        return MessageDigest.isEqual(checkValue(key), check) ? key : null;
    }

    /**
     * The zip bytes of the body of data, decrypted with key when the body is encrypted.
     */
    public byte[] readBody(OZByteArray data, byte[] key) {
        byte[] body = Arrays.copyOfRange(data.array(), bodyOffset, data.size());
        if (!isEncrypted())
            return body;
        try {
            return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(body);
        } catch (GeneralSecurityException e) {
            throw new ReportException(e);
        }
    }

    /**
     * Reads every entry of the zip archive into storage.
     */
    public static void readEntries(byte[] zip, ReportStorage storage) {
        try {
            ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                String name = entry.getName();
                int slash = name.lastIndexOf('/');
                storage.write(name.substring(0, Math.max(slash, 0)), name.substring(slash + 1),
                        new OZByteArray(in.readAllBytes()));
            }
        } catch (IOException e) {
            throw new ReportException(e);
        }
    }

    /**
     * The entries of storage as a zip archive.
     */
    public static byte[] writeEntries(ReportStorage storage) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (String folder : storage.getFolders()) {
            for (String entry : storage.getEntries(folder)) {
                zip.putNextEntry(new ZipEntry(folder + "/" + entry));
                zip.write(storage.read(folder, entry));
                zip.closeEntry();
            }
        }
        zip.close();
        return bytes.toByteArray();
    }

    /**
     * Writes storage as a document to out: the header, then the body, encrypted with password
     * when it is not empty.
     */
    public static void write(ReportStorage storage, DataSink out, String password, String description,
            boolean modified) throws IOException {
        byte[] body = writeEntries(storage);
        boolean encrypted = password != null && password.length() > 0;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream head = new DataOutputStream(bytes);
        OzdHeaderWriter writer = new OzdHeaderWriter("OZD");
        VersionInfo version = new VersionInfo();
        version.major = 3;
        version.build = 1;
        writer.setVersion(version);
        writer.setDescription(description);
        writer.setFlags((encrypted ? FLAG_ENCRYPTED : 0) | (modified ? FLAG_MODIFIED : 0));
        writer.write(head);
        if (encrypted) {
            SecureRandom random = new SecureRandom();
            byte[] salt = new byte[16];
            byte[] iv = new byte[16];
            random.nextBytes(salt);
            random.nextBytes(iv);
            byte[] key = deriveKey(password, salt);
            head.write(salt);
            head.write(checkValue(key));
            head.write(iv);
            try {
                body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(body);
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        head.flush();
        out.write(bytes.toByteArray(), 0, bytes.size());
        out.write(body, 0, body.length);
    }

    private static byte[] deriveKey(String password, byte[] salt) {
        String text = password == null || password.length() == 0 ? DEFAULT_PASSWORD : password;
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            return factory.generateSecret(new PBEKeySpec(text.toCharArray(), salt, 10000, 128)).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new ReportException(e);
        }
    }

    private static byte[] checkValue(byte[] key) {
        try {
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), 16);
        } catch (GeneralSecurityException e) {
            throw new ReportException(e);
        }
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}

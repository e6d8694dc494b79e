/*
 * Static file-system helpers for the runtime: they keep a table of open RandomAccessFile handles
 * keyed by integer ids, resolve relative paths, and list, walk, copy, move, delete and time-stamp
 * files. Every path goes through normalizePath and toFile, which anchor relative names at the
 * working directory or at the filesystem root derived from it. openFile and createFile register a
 * FileHandle under the next id; writeText, writeBytes, readLine, readBytes, seekFile and
 * setFileLength look that id up; closeFile or closeAllFiles remove it and close it. Directory
 * walks sort entries by name, call a named procedure per entry, and signal a stop by returning a
 * negated count. Error texts are built with WDMSG from entries of the strings table, and many
 * branches also test StringUtils.flag.
 */
package fr.pcsoft.wdjava.conversion;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.IWDConstante;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDDate;
import fr.pcsoft.wdjava.framework.WDDateHeure;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDHeure;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.confirmation.OverwriteConfirmation;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.exception.ResourceException;
import fr.pcsoft.wdjava.framework.file.FileHandle;
import fr.pcsoft.wdjava.framework.file.search.filter.RegexFileFilter;
import fr.pcsoft.wdjava.framework.file.search.filter.RegexNameFilter;
import fr.pcsoft.wdjava.framework.ihm.util.UiMode;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;
import fr.pcsoft.wdjava.framework.projet.WDAbstractProjet;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Holds only static members, so the open-handle table, the id counter, the working directory, the
 * root directory and the search cursor are shared by every caller in the process.
 */
public final class FileUtils {
    /**
     * Return values of detectEncoding; 0 means that no byte-order mark was recognised.
     */
    public static final int ENCODAGE_UNDEF = 0;
    public static final int ENCODAGE_UNICODE_LE = 1;
    public static final int ENCODAGE_UNICODE_BE = 2;
    public static final int ENCODAGE_UTF_8 = 4;
    /**
     * Upper bound for the read buffer that openBufferedInput allocates; smaller files get a buffer
     * of their own length.
     */
    private static final int bufferSize = 8192;
    // Encoded message keys and literals, decoded once at class load
    private static String[] strings = {
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
    /**
     * Working directory, read once at class load from the project. toFile joins relative paths to
     * it, and setWorkingDirectory replaces it.
     */
    private static String applicationDirectory = WDProjet.getInstance().getRepertoireApplication();
    /**
     * Filesystem root above the working directory, filled lazily by refreshCurrentDirectory.
     * toFile uses it for paths that start with a single separator.
     */
    private static String currentDirectory = null;
    /**
     * Open handles by id. The table is created on the first registerOpenFile, so every lookup must
     * cope with it still being null.
     */
    private static Hashtable<Integer, FileHandle> openFiles = null;
    /**
     * Next handle id. It starts at 0, grows by one per registration and is not handed out again
     * after a close.
     */
    private static int nextFileId = 0;
    /**
     * Cursor of the most recent nextSearchResult call; each call replaces it with the object
     * returned by FileSearch.create.
     */
    private static FileSearch searchState = null;

    /**
     * XORs each character in place with one of five key values, picked by its index modulo 5. The
     * result is interned so that equal texts share one instance.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 8 : 75 : 29 : 56 : 126));
        }
        return new String(chars).intern();
    }

    /**
     * Turns the text into a char array. A single-character input is also XORed with 8 here, so it
     * is transformed twice once decodeString runs.
     */
    private static char[] decodeChars(String encoded) {
        char[] charArray = encoded.toCharArray();
        if (charArray.length == 1) {
            charArray[0] = (char) (charArray[0] ^ '\b');
        }
        return charArray;
    }

    /**
     * Writes the text at the handle's current position, cut to at most length characters when
     * length is not negative, and returns how many characters were written. The bytes come from
     * String.getBytes in the platform default charset, so the number of bytes written can differ
     * from the value returned. Example: "hello" with length 3 writes "hel" and returns 3; with
     * length -1 it writes all five.
     */
    public static final int writeText(int handleId, String text, int length) throws ResourceException {
        FileHandle handle = getOpenFile(handleId);
        // An unknown id raises the runtime error through GestionnaireErreur. The code that follows
        // relies on having a handle.
        if (handle == null) {
            GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(strings[6], "" + handleId));
        }
        String written;
        try {
            RandomAccessFile file = handle.getFile();
            if (length >= 0) {
                written = text.substring(0, Math.min(length, text.length()));
            } else {
                written = text;
            }
            file.write(written.getBytes());
            return written.length();
        } catch (IOException e) {
            throw new ResourceException(WDMSG.getMessageWithArg(strings[7], handle.getPath()), e.getMessage());
        }
    }

    /**
     * Copies up to length bytes of data (all of them when length is -1) to the handle's position,
     * in chunks of at most 4096 bytes, and returns the number of bytes written. Null or empty data
     * writes nothing and returns 0.
     */
    public static final int writeBytes(int handleId, byte[] data, int length) throws ResourceException {
        FileHandle handle = getOpenFile(handleId);
        if (handle == null) {
            GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(strings[6], String.valueOf(handleId)));
        }
        if (data == null || data.length == 0) {
            return 0;
        }
        int written;
        ByteArrayInputStream input = null;
        try {
            RandomAccessFile file = handle.getFile();
            input = new ByteArrayInputStream(data);
            byte[] buffer = new byte[4096];
            if (length == -1) {
                length = data.length;
            }
            int chunk;
            // The first chunk is the smaller of length and 4096, and it is never negative.
            if (length < 4096) {
                chunk = Math.max(0, length);
            } else {
                chunk = 4096;
            }
            written = 0;
            while (true) {
                int read = input.read(buffer, 0, chunk);
                if (read == -1) {
                    break;
                }
                file.write(buffer, 0, read);
                written += read;
                // When one more full chunk would reach or pass length, the chunk shrinks to the
                // remainder. Example: 10000 bytes of data with length 5000 first writes 4096, then
                // the chunk becomes 904 and the total of 5000 ends the loop. A length larger than
                // the data ends the loop when the read returns -1.
                if (written + chunk >= length) {
                    chunk = length - written;
                    if (written >= length) {
                        break;
                    }
                }
            }
        } catch (IOException e) {
            throw new ResourceException(WDMSG.getMessageWithArg(strings[7], handle.getPath()), e.getMessage());
        } finally {
            try {
                input.close();
            } catch (IOException e) {
            }
        }
        return written;
    }

    /**
     * Creates the file, or empties an existing one, then opens it read-write and returns the new
     * handle id, or -1 if no handle was made.
     */
    public static final int createFile(String path) throws ResourceException {
        boolean flag = StringUtils.flag != 0;
        File file = toFile(path);
        try {
            // An existing file is cut to zero length by opening a FileWriter and writing nothing.
            // With StringUtils.flag at zero, it is then registered straight away and the parent
            // check below is skipped.
            if (file.exists()) {
                BufferedWriter writer = null;
                try {
                    writer = new BufferedWriter(new FileWriter(file));
                    writer.write("");
                } finally {
                    if (writer != null) {
                        writer.close();
                    }
                }
                if (!flag) {
                    FileHandle handle = registerOpenFile(file, 1);
                    return handle != null ? handle.getKey().intValue() : -1;
                }
            }
            // A new file is only created inside a parent directory that already exists; otherwise
            // a ResourceException names the file.
            if (!file.getParentFile().exists()) {
                throw new ResourceException(WDMSG.getMessageWithArg(strings[40], file.toString()));
            }
            file.createNewFile();
            FileHandle handle = registerOpenFile(file, 1);
            return handle != null ? handle.getKey().intValue() : -1;
        } catch (IOException e) {
            throw new ResourceException(WDMSG.getMessageWithArg(strings[15], file.getPath()), e.getMessage());
        }
    }

    /**
     * Opens a file as a registered handle and returns its id. Bits of mode choose the behaviour:
     * 0x200 recreates the file, 0x100 creates it only when it is missing, 0x800 moves the pointer
     * to the end, 0x4000000 marks the handle for deletion on close, and the low two bits choose
     * read-only (1) or read-write (0 or 3). Example: mode 0x901 opens an existing or newly created
     * file read-only, with the pointer at its end.
     */
    public static final int openFile(String path, int mode) throws ResourceException {
        boolean flag = StringUtils.flag != 0;
        boolean append = (mode & 0x800) == 2048;
        boolean createAlways = (mode & 0x200) == 512;
        boolean createIfMissing = (mode & 0x100) == 256;
        boolean readOnly;
        // Both low bits set means read-write, even though bit 1 on its own means read-only.
        if ((mode & 3) == 3 && !flag) {
            readOnly = false;
        } else {
            readOnly = (mode & 1) == 1;
        }
        File file = toFile(path);
        try {
            prepare: {
                // Recreating deletes the old file first and reports a failed delete. Missing
                // parent directories are then made before the new empty file is created.
                if (createAlways) {
                    if (file.exists() && !file.delete()) {
                        throw new ResourceException(WDMSG.getMessageWithArg(strings[42], file.toString()), WDMSG.getFormattedMessage(strings[18]));
                    }
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    if (!flag) {
                        break prepare;
                    }
                }
                // An existing file is kept as it is; a missing one is created together with its
                // parents.
                if (createIfMissing) {
                    if (file.exists()) {
                        break prepare;
                    }
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    if (!flag) {
                        break prepare;
                    }
                }
                // Without a create bit, the file must already exist.
                if (!file.exists()) {
                    throw new ResourceException(WDMSG.getMessageWithArg(strings[42], file.toString()), WDMSG.getFormattedMessage(strings[3]));
                }
            }
            FileHandle handle = registerOpenFile(file, readOnly ? 0 : 1);
            int handleId;
            if (handle != null) {
                // Append mode moves the pointer to the current end, so that later writes extend
                // the file.
                if (append) {
                    RandomAccessFile randomAccessFile = handle.getFile();
                    randomAccessFile.seek(randomAccessFile.length());
                }
                if ((mode & 0x4000000) == 67108864) {
                    handle.setDeleteOnClose(true);
                }
                handleId = handle.getKey();
            } else {
                handleId = -1;
            }
            return handleId;
        } catch (IOException e) {
            throw new ResourceException(WDMSG.getMessageWithArg(strings[42], file.toString()), e.getMessage());
        }
    }

    /**
     * Reads the byte-order mark at the start of data. EF BB BF gives ENCODAGE_UTF_8, FF FE gives
     * ENCODAGE_UNICODE_LE, FE FF gives ENCODAGE_UNICODE_BE, and anything else, or too few bytes,
     * gives ENCODAGE_UNDEF. Masking with 255 lets the signed bytes be compared as unsigned values.
     */
    public static int detectEncoding(byte[] data) {
        if (data.length >= 3 && (data[0] & 255) == 239 && (data[1] & 255) == 187 && (data[2] & 255) == 191) {
            return 4;
        }
        if (data.length >= 2) {
            if ((data[0] & 255) == 255 && (data[1] & 255) == 254) {
                return 1;
            }
            if ((data[0] & 255) == 254 && (data[1] & 255) == 255) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Moves the handle's pointer by offset from the start (origin 0), the end (origin 2) or the
     * current position (origin 1), and returns the new absolute position. Any other origin raises
     * an error. Example: in a 100-byte file, origin 2 with offset -10 leaves the pointer at 90.
     */
    public static final long seekFile(int handleId, int origin, long offset) throws ResourceException {
        boolean flag = StringUtils.flag != 0;
        FileHandle handle = getOpenFile(handleId);
        if (handle == null) {
            GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(strings[6], String.valueOf(handleId)));
        }
        try {
            RandomAccessFile file = handle.getFile();
            if (origin == 0) {
                file.seek(0L);
                if (!flag) {
                    file.seek(file.getFilePointer() + offset);
                    return file.getFilePointer();
                }
            }
            if (origin == 2) {
                file.seek(file.length());
                if (!flag) {
                    file.seek(file.getFilePointer() + offset);
                    return file.getFilePointer();
                }
            }
            if (origin != 1) {
                GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(strings[52]));
            }
            file.seek(file.getFilePointer() + offset);
            return file.getFilePointer();
        } catch (Exception e) {
            throw new ResourceException(WDMSG.getMessageWithArg(strings[53], handle.getPath()), e.getMessage());
        }
    }

    /**
     * Calls the callback once per entry of directory, in name order, and then, when recursive,
     * descends into every entry; plain files yield nothing there because listFiles returns null
     * for them. Returns the number of entries visited. A negative result means the walk stopped
     * early, through cancellation or a callback returning false, and its absolute value is the
     * count reached so far.
     */
    private static long enumerateFiles(File directory, WDCallback callback, WDObjet parameter, boolean recursive, boolean cancellable) {
        boolean flag = StringUtils.flag != 0;
        // The callback gets at most four arguments, and fewer if its procedure declares fewer: the
        // directory path with a trailing separator, the entry name, a first-entry marker, and the
        // caller's parameter or NULL.
        int parameterCount = callback != null ? Math.min(callback.getNbParametre(), 4) : 0;
        File[] files = directory.listFiles(new AllFilesFilter());
        sortFiles(files);
        int count = files == null ? 0 : files.length;
        long total = 0;
        for (int index = 0; index < count; index++) {
            if (cancellable && UiMode.isCancelled(0)) {
                return -total;
            }
            // 1 for the first entry of each directory, 0 for all others.
            int first = index == 0 && !flag ? 1 : 0;
            File entry = files[index];
            total++;
            if (callback != null) {
                WDObjet[] arguments = new WDObjet[parameterCount];
                for (int position = 1; position <= parameterCount; position++) {
                    switch (position) {
                        case 1:
                            arguments[position - 1] = new WDChaine(ensureTrailingSeparator(directory.getPath()));
                            if (!flag) {
                                break;
                            }
                        case 2:
                            arguments[position - 1] = new WDChaine(entry.getName());
                            if (!flag) {
                                break;
                            }
                        case 3:
                            arguments[position - 1] = new WDEntier(first);
                            if (!flag) {
                                break;
                            }
                        case 4:
                            if (parameter != null) {
                                arguments[position - 1] = parameter;
                                if (flag) {
                                    arguments[position - 1] = WDObjet.NULL;
                                }
                            } else {
                                arguments[position - 1] = WDObjet.NULL;
                            }
                            break;
                        default:
                            break;
                    }
                    if (flag) {
                        break;
                    }
                }
                try {
                    // A null result counts as true, so a procedure that returns nothing keeps the
                    // walk going.
                    WDObjet result = (WDObjet) callback.executerProcedureCallback(arguments, true);
                    if (result == null) {
                        result = new WDBooleen(true);
                    }
                    if (!result.getBoolean()) {
                        return -total;
                    }
                } catch (Exception e) {
                    WDAPIJava.throwError(e.getMessage());
                }
            }
            if (flag) {
                break;
            }
        }
        if (recursive && files != null) {
            for (int index = 0; index < files.length; index++) {
                // Subtotals are added as absolute values, so a branch that stopped early still
                // adds the entries it visited before the negative total is passed upward.
                long subtotal = enumerateFiles(files[index], callback, parameter, recursive, cancellable);
                total += Math.abs(subtotal);
                if (subtotal < 0) {
                    return -total;
                }
                if (flag) {
                    break;
                }
            }
        }
        return total;
    }

    /**
     * Works like enumerateFiles, but only entries whose names match the mask are reported.
     * Recursion uses a separate DirectoryFilter listing, so subdirectories are visited whether or
     * not their names match. An empty mask is replaced by strings[20], and topLevel marks the
     * starting directory so that the first entry found there is flagged 2.
     */
    private static long enumerateFilesMatching(File directory, String mask, WDCallback callback, WDObjet parameter, boolean recursive, boolean cancellable, boolean topLevel) {
        boolean flag = StringUtils.flag != 0;
        int parameterCount = callback != null ? Math.min(callback.getNbParametre(), 4) : 0;
        String effectiveMask = mask.equals("") ? strings[20] : mask;
        File[] files = directory.listFiles(new RegexFileFilter(effectiveMask));
        sortFiles(files);
        int count = files == null ? 0 : files.length;
        long total = 0;
        for (int index = 0; index < count; index++) {
            if (cancellable && UiMode.isCancelled(0)) {
                return -total;
            }
            // 2 for the first entry of the starting directory, 1 for the first entry of a subdirectory
            int firstFlag;
            if (index == 0) {
                if (topLevel && !flag) {
                    firstFlag = 2;
                } else {
                    firstFlag = flag ? 0 : 1;
                }
            } else {
                firstFlag = 0;
            }
            File entry = files[index];
            total++;
            if (callback != null) {
                WDObjet[] arguments = new WDObjet[parameterCount];
                for (int position = 1; position <= parameterCount; position++) {
                    switch (position) {
                        case 1:
                            arguments[position - 1] = new WDChaine(ensureTrailingSeparator(directory.getPath()));
                            if (!flag) {
                                break;
                            }
                        case 2:
                            arguments[position - 1] = new WDChaine(entry.getName());
                            if (!flag) {
                                break;
                            }
                        case 3:
                            arguments[position - 1] = new WDEntier(firstFlag);
                            if (!flag) {
                                break;
                            }
                        case 4:
                            if (parameter != null) {
                                arguments[position - 1] = parameter;
                                if (flag) {
                                    arguments[position - 1] = WDObjet.NULL;
                                }
                            } else {
                                arguments[position - 1] = WDObjet.NULL;
                            }
                            break;
                        default:
                            break;
                    }
                    if (flag) {
                        break;
                    }
                }
                try {
                    WDObjet result = (WDObjet) callback.executerProcedureCallback(arguments, true);
                    if (result == null) {
                        result = new WDBooleen(true);
                    }
                    if (!result.getBoolean()) {
                        return -total;
                    }
                } catch (Exception e) {
                    WDAPIJava.throwError(e.getMessage());
                }
            }
            if (flag) {
                break;
            }
        }
        // Cancellation is checked again before each subdirectory, so a long tree can be stopped
        // between branches and not only between entries.
        if (recursive) {
            File[] subdirectories = directory.listFiles(new DirectoryFilter());
            int subdirectoryCount = subdirectories == null ? 0 : subdirectories.length;
            for (int index = 0; index < subdirectoryCount; index++) {
                if (cancellable && UiMode.isCancelled(0)) {
                    return -total;
                }
                long subtotal = enumerateFilesMatching(subdirectories[index], effectiveMask, callback, parameter, recursive, cancellable, false);
                total = Math.abs(subtotal) + total;
                if (subtotal < 0) {
                    return -total;
                }
                if (flag) {
                    break;
                }
            }
        }
        return total;
    }

    /**
     * Sums the lengths of the regular files in directory and, when recursive, adds each
     * subdirectory's total; directory entries themselves add nothing. Returns 0 when listFiles
     * gives null, and -1 as soon as cancellation is seen at any depth.
     */
    private static long directorySize(File directory, boolean recursive, boolean cancellable) {
        boolean flag = StringUtils.flag != 0;
        File[] files = directory.listFiles();
        if (files == null) {
            return 0L;
        }
        long total = 0;
        for (int index = 0; index < files.length; index++) {
            if (cancellable && UiMode.isCancelled(0)) {
                return -1L;
            }
            File entry = files[index];
            if (entry.isDirectory()) {
                if (recursive) {
                    long subtotal = directorySize(entry, recursive, cancellable);
                    if (subtotal < 0) {
                        return -1L;
                    }
                    total += subtotal;
                    if (flag) {
                        total += entry.length();
                    }
                }
            } else {
                total += entry.length();
            }
            if (flag) {
                break;
            }
        }
        return total;
    }

    /**
     * Splits path into drive, directory and mask with extractPathPart, resolves the directory,
     * then runs enumerateFilesMatching with the named procedure and returns the absolute count.
     * Bit 2 of options turns recursion off and bit 4 turns on cancellation. A missing directory
     * returns 0 without calling the procedure.
     */
    public static long browseFiles(String path, String procedureName, WDObjet parameter, int options) {
        boolean cancellable = false;
        boolean flag = StringUtils.flag != 0;
        WDCallback callback = WDCallback.chercherProcedure(procedureName, -1);
        // An unknown procedure name raises an error before any file is touched.
        if (callback == null) {
            GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(strings[24], procedureName));
        }
        boolean recursive = (options & 2) != 2;
        if ((options & 4) == 4) {
            cancellable = true;
        }
        String drive = ensureTrailingSeparator(extractPathPart(path, 1));
        String directory = normalizePath(ensureTrailingSeparator(extractPathPart(path, 2)));
        // With StringUtils.flag at zero, the directory is resolved in this order. An empty
        // directory means the working directory. With no drive, a relative directory is joined to
        // the working directory, and one starting with a separator is joined to the root from
        // getCurrentDirectory. With a drive, the drive is put in front.
        resolve: {
            if (directory.equals("")) {
                directory = getWorkingDirectory();
                if (!flag) {
                    break resolve;
                }
            }
            if (drive.equals("")) {
                if (!directory.startsWith(File.separator)) {
                    directory = getWorkingDirectory() + File.separator + directory;
                    if (!flag) {
                        break resolve;
                    }
                }
                directory = getCurrentDirectory() + File.separator + directory;
                if (!flag) {
                    break resolve;
                }
            }
            directory = drive + directory;
        }
        String mask = extractPathPart(path, 12);
        File file = toFile(directory);
        if (!file.exists()) {
            return 0L;
        }
        return Math.abs(enumerateFilesMatching(file, mask, callback, parameter, recursive, cancellable, true));
    }

    /**
     * Checks path and then hands over to directorySize. A null or empty path, a missing path and a
     * plain file each raise a ResourceException with its own message. With cancellation enabled,
     * -1 can be returned.
     */
    public static long getDirectorySize(String path, boolean recursive, boolean cancellable) throws ResourceException {
        if (path == null || path.equals("")) {
            throw new ResourceException(WDMSG.getFormattedMessage(strings[32]));
        }
        File file = toFile(path);
        if (!file.exists()) {
            throw new ResourceException(WDMSG.getMessageWithArg(strings[41], file.toString()), WDMSG.getFormattedMessage(strings[40]));
        } else if (file.isDirectory()) {
            return directorySize(file, recursive, cancellable);
        } else {
            throw new ResourceException(WDMSG.getMessageWithArg(strings[41], file.toString()), WDMSG.getFormattedMessage(strings[11]));
        }
    }

    /**
     * Appends to buffer the absolute paths of the entries of directory that match the mask, in
     * name order, followed by those found in subdirectories when recursive, and returns the number
     * of entries seen; a negative value means the walk was cancelled. withDetails replaces each
     * path with the tab-separated line from fileInfoString. Hidden files and directories are left
     * out only when their skip flags are set, and skipped files still count toward the total.
     */
    private static long appendFileNames(StringBuffer buffer, File directory, String mask, boolean recursive, boolean cancellable, boolean withDetails, boolean skipHiddenFiles, boolean skipHiddenDirectories) {
        boolean flag = StringUtils.flag != 0;
        long total = 0;
        String effectiveMask = mask.equals("") ? strings[20] : mask;
        if (directory.isDirectory()) {
            File[] files = directory.listFiles(new RegexFileFilter(effectiveMask));
            sortFiles(files);
            if ((files == null ? 0 : files.length) > 0) {
                for (int index = 0; index < files.length; index++) {
                    if (cancellable && UiMode.isCancelled(0)) {
                        return -total;
                    }
                    File entry = files[index];
                    total++;
                    if (!skipHiddenFiles || !entry.isHidden()) {
                        // The separator from strings[5] goes in front of every entry except the
                        // one at index 0 of this directory.
                        if (index != 0) {
                            buffer.append(strings[5]);
                        }
                        if (withDetails) {
                            buffer.append(fileInfoString(entry));
                            if (flag) {
                                buffer.append(entry.getAbsolutePath());
                            }
                        } else {
                            buffer.append(entry.getAbsolutePath());
                        }
                    }
                    if (flag) {
                        break;
                    }
                }
            }
            if (recursive) {
                File[] subdirectories = directory.listFiles(new DirectoryFilter());
                if (subdirectories != null) {
                    for (int index = 0; index < subdirectories.length; index++) {
                        if (cancellable && UiMode.isCancelled(0)) {
                            return -total;
                        }
                        File subdirectory = subdirectories[index];
                        if (!skipHiddenDirectories || !subdirectory.isHidden()) {
                            // Each subdirectory is rendered into its own buffer first, so a
                            // separator is inserted only when both the text so far and the
                            // subdirectory produced entries.
                            StringBuffer subBuffer = new StringBuffer();
                            long subtotal = appendFileNames(subBuffer, subdirectory, effectiveMask, recursive, cancellable, withDetails, skipHiddenFiles, skipHiddenDirectories);
                            if (total != 0 && subtotal != 0) {
                                buffer.append(strings[5]);
                            }
                            buffer.append(subBuffer);
                            total = Math.abs(subtotal) + total;
                            if (subtotal < 0) {
                                return -total;
                            }
                        }
                        if (flag) {
                            break;
                        }
                    }
                }
            }
        }
        return total;
    }

    /**
     * Uses the same layout as appendFileNames but with no mask and no details: every entry in name
     * order, then, when recursive, each entry's own listing. Plain files add nothing on recursion
     * because listFiles returns null for them.
     */
    private static long appendFilePaths(StringBuffer buffer, File directory, boolean recursive, boolean cancellable) {
        boolean flag = StringUtils.flag != 0;
        long total = 0;
        File[] files = directory.listFiles(new AllFilesFilter());
        sortFiles(files);
        if (files != null && files.length > 0) {
            for (int index = 0; index < files.length; index++) {
                if (cancellable && UiMode.isCancelled(0)) {
                    return -total;
                }
                File entry = files[index];
                total++;
                if (index != 0) {
                    buffer.append(strings[5]);
                }
                buffer.append(entry.getAbsolutePath());
                if (flag) {
                    break;
                }
            }
        }
        if (recursive && files != null) {
            for (int index = 0; index < files.length; index++) {
                File entry = files[index];
                StringBuffer subBuffer = new StringBuffer();
                long subtotal = appendFilePaths(subBuffer, entry, recursive, cancellable);
                if (total != 0 && subtotal != 0) {
                    buffer.append(strings[5]);
                }
                buffer.append(subBuffer);
                total += Math.abs(subtotal);
                if (subtotal < 0) {
                    return -total;
                }
                if (flag) {
                    break;
                }
            }
            return total;
        }
        return total;
    }

    /**
     * Takes the handle out of the table while holding its lock, and closes it. Returns null when
     * the id is unknown or no file has ever been opened.
     */
    private static final FileHandle removeOpenFile(int handleId) throws IOException {
        if (openFiles != null) {
            synchronized (openFiles) {
                FileHandle handle = openFiles.remove(new Integer(handleId));
                if (handle != null) {
                    handle.close();
                    return handle;
                }
            }
        }
        return null;
    }

    /**
     * Synchronized on the class so that id assignment and the lazy creation of the table happen as
     * one step. mode is handed to FileHandle; openFile passes 0 for read-only and 1 otherwise.
     */
    private static final synchronized FileHandle registerOpenFile(File file, int mode) throws IOException {
        FileHandle handle = new FileHandle(file, new Integer(nextFileId++), mode);
        if (openFiles == null) {
            openFiles = new Hashtable<>();
        }
        openFiles.put(handle.getKey(), handle);
        return handle;
    }

    /**
     * Sizes the buffer to the file length, clamped to between 1 and 8192 bytes. An empty or
     * missing file gets a 1-byte buffer, a 300-byte file a 300-byte buffer, and a 1 MB file 8192
     * bytes.
     */
    public static final BufferedInputStream openBufferedInput(File file) throws FileNotFoundException {
        long length = file.length();
        if (length <= 0) {
            length = 1;
        }
        return new BufferedInputStream(new FileInputStream(file), length > bufferSize ? bufferSize : (int) length);
    }

    /**
     * If the JVM temp file cannot be made, falls back to prefix plus the current milliseconds plus
     * suffix, resolved through toFile, so a relative prefix ends up under the working directory.
     */
    public static final File createTempFile(String prefix, String suffix) throws IOException {
        try {
            return File.createTempFile(prefix, suffix);
        } catch (Exception e) {
            File file = toFile(prefix + System.currentTimeMillis() + suffix);
            file.createNewFile();
            return file;
        }
    }

    /**
     * Returns the File for path, creating an empty file (and its parents when createParents is
     * set) only when nothing exists there; an existing directory is returned unchanged.
     */
    public static final File createFileIfMissing(String path, boolean createParents) throws ResourceException {
        File file = toFile(path);
        try {
            if (!file.exists()) {
                if (createParents) {
                    File parentFile = file.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                }
                file.createNewFile();
            }
            return file;
        } catch (Exception e) {
            throw new ResourceException(WDMSG.getMessageWithArg(strings[15], file.getPath()), e.getMessage());
        }
    }

    /**
     * With no date, returns the file's modification date formatted by ValueConverter.formatDate.
     * With a valid date, it sets the year, month and day of the modification time, keeps the time
     * of day, and returns the date string. Only type 0 is accepted. An empty path or a missing
     * file gives an empty string, and an invalid date leaves the file unchanged and also returns
     * empty.
     */
    public static String getFileDate(String path, String date, int type) {
        boolean flag = StringUtils.flag != 0;
        String result;
        if (path != null && !path.equals("")) {
            if (type != 0) {
                GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(strings[21], String.valueOf(type)));
            }
            result = "";
            if (type == 0) {
                File file = toFile(normalizePath(path));
                if (file.exists()) {
                    update: {
                        if (date == null || date.equals("")) {
                            result = ValueConverter.formatDate(new Date(file.lastModified()));
                            if (!flag) {
                                break update;
                            }
                        }
                        WDDate newDate = new WDDate(date);
                        if (newDate.estValide()) {
                            result = newDate.getString();
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(file.lastModified());
                            // WDDate months start at 1 and Calendar months at 0, hence the minus
                            // one. With StringUtils.flag at zero, a result before 1970 is not
                            // written and the method returns an empty string.
                            calendar.set(newDate.getAnnee().getInt(), newDate.getMois().getInt() - 1, newDate.getJour().getInt());
                            if (calendar.getTimeInMillis() < 0) {
                                result = "";
                                if (flag) {
                                    file.setLastModified(calendar.getTimeInMillis());
                                }
                            } else {
                                file.setLastModified(calendar.getTimeInMillis());
                            }
                        }
                    }
                }
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Closes every registered handle and removes it from the table through the iterator. A failed
     * close is logged with the file path, and the loop goes on so the remaining handles are still
     * closed.
     */
    public static final void closeAllFiles() {
        if (openFiles != null) {
            synchronized (openFiles) {
                Iterator<FileHandle> iterator = openFiles.values().iterator();
                while (iterator.hasNext()) {
                    FileHandle handle = iterator.next();
                    if (handle != null) {
                        try {
                            handle.close();
                        } catch (IOException e) {
                            Logger.log(strings[17] + handle.getPath(), e);
                        }
                    }
                    iterator.remove();
                    if (StringUtils.flag != 0) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Truncates or extends the file to length, and only when length differs from the current size.
     */
    public static final void setFileLength(int handleId, long length) throws ResourceException {
        FileHandle handle = getOpenFile(handleId);
        if (handle == null) {
            GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(strings[6], "" + handleId));
        }
        try {
            RandomAccessFile file = handle.getFile();
            if (length != file.length()) {
                file.setLength(length);
            }
        } catch (IOException e) {
            throw new ResourceException(WDMSG.getMessageWithArg(strings[7], handle.getPath()), e.getMessage());
        }
    }

    /**
     * Writes the line followed by the separator in strings[5] at the current position.
     * RandomAccessFile.writeBytes keeps only the low byte of each character.
     */
    public static final void writeLine(int handleId, String line) throws ResourceException {
        FileHandle handle = getOpenFile(handleId);
        if (handle == null) {
            GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(strings[6], "" + handleId));
        }
        try {
            handle.getFile().writeBytes(line + strings[5]);
        } catch (IOException e) {
            throw new ResourceException(WDMSG.getMessageWithArg(strings[7], handle.getPath()), e.getMessage());
        }
    }

    /**
     * Copies source to target, or renames it when move is set; a directory target receives a file
     * of the same name inside it. Copying a file onto itself throws an IOException. When
     * confirmOverwrite is true and the destination exists, OverwriteConfirmation decides: answer 0
     * skips this file, 1 and any unlisted answer overwrite, 4 overwrites and clears
     * confirmOverwrite, and 2 throws an IOException.
     */
    private static void copyFile(File source, File target, WDBooleen confirmOverwrite, boolean move) throws IOException {
        boolean flag = StringUtils.flag != 0;
        if (target.exists() && target.getCanonicalPath().equals(source.getCanonicalPath())) {
            throw new IOException();
        }
        File destination;
        if (target.isDirectory()) {
            destination = toFile(target.getPath() + File.separatorChar + source.getName());
        } else {
            destination = target;
        }
        overwrite: if (confirmOverwrite.getBoolean() && destination.exists()) {
            switch (OverwriteConfirmation.getInstance().ask(source, destination)) {
                case 0:
                    return;
                case 1:
                    if (flag) {
                        return;
                    }
                    break overwrite;
                case 2:
                    break;
                case 4:
                    // confirmOverwrite is shared across a whole batch, so this answer also applies
                    // to every later copyFile call that receives the same object.
                    confirmOverwrite.setValeur(false);
                    if (flag) {
                        break;
                    }
                    break overwrite;
                default:
                    break overwrite;
            }
            throw new IOException(WDMSG.getFormattedMessage(strings[1]));
        }
        if (destination.getParentFile() != null) {
            destination.getParentFile().mkdirs();
        }
        // A move is a plain rename, and a failed rename raises an IOException. With
        // StringUtils.flag at zero, nothing is copied after a successful rename.
        if (move) {
            if (!source.renameTo(destination)) {
                throw new IOException();
            }
            if (!flag) {
                return;
            }
        }
        destination.createNewFile();
        FileOutputStream output = null;
        FileInputStream input = null;
        try {
            input = new FileInputStream(source);
            output = new FileOutputStream(destination);
            // When the OS version equals strings[2], the bytes go through a 1 KB read/write loop;
            // otherwise FileChannel.transferFrom copies the whole source size in one call.
            if (WDAbstractProjet.OS_VERSION.equals(strings[2])) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = input.read(buffer)) > 0) {
                    output.write(buffer, 0, read);
                    if (flag) {
                        break;
                    }
                }
                if (!flag) {
                    return;
                }
            }
            FileChannel channel = input.getChannel();
            output.getChannel().transferFrom(channel, 0L, channel.size());
        } finally {
            // Both streams are closed even if the copy failed. A failure while closing is
            // swallowed, so it never hides the original exception.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Adds the directory's own absolute path, then each entry's path, recursing into
     * subdirectories when recursive. A recursed subdirectory therefore contributes its own path at
     * the start of its sublist. An empty or unreadable directory adds nothing, not even itself.
     */
    public static final void listFilePaths(File directory, ArrayList list, boolean recursive) {
        boolean flag = StringUtils.flag != 0;
        File[] files = directory.listFiles();
        if (files != null && files.length != 0) {
            list.add(directory.getAbsolutePath());
            for (int index = 0; index < files.length; index++) {
                File entry = files[index];
                if (entry.isDirectory() && recursive) {
                    listFilePaths(entry, list, recursive);
                    if (flag) {
                        list.add(entry.getAbsolutePath());
                    }
                } else {
                    list.add(entry.getAbsolutePath());
                }
                if (flag) {
                    break;
                }
            }
        }
    }

    /**
     * Copies or moves files or directory trees. Bit 1 of options means recursive and bit 4 asks
     * before overwriting. Empty paths, or a '*' or '?' in the target, raise errors. File mode goes
     * through copyMatchingFiles. Otherwise, a directory move is a rename when the target does not
     * exist, or a merge of the contents followed by deletion of the source when it does; a
     * directory copy goes through copyDirectoryContents.
     */
    public static void moveFiles(String source, String target, int options, boolean fileMode, boolean move) throws ResourceException {
        boolean flag = StringUtils.flag != 0;
        boolean recursive = (options & 1) == 1;
        boolean confirm = (options & 4) == 4;
        if (source.equals("") || target.equals("")) {
            GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(strings[32]));
        }
        if (target.indexOf(42) != -1 || target.indexOf(63) != -1) {
            GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(strings[30], WDAppelContexte.getContexte().getNomFonctionWLEnCours()));
        }
        try {
            if (fileMode || source.indexOf("") != -1 || source.indexOf("") != -1) {
                copyMatchingFiles(source, target, new WDBooleen(confirm), recursive, move);
                if (!flag) {
                    return;
                }
            }
            if (move) {
                File directory = toFile(source);
                if (!directory.exists() || !directory.isDirectory()) {
                    throw new ResourceException(WDMSG.getMessageWithArg(strings[8], directory.toString()));
                }
                // A non-recursive move of an empty directory is refused.
                if (!recursive) {
                    String[] names = directory.list();
                    if (names == null || names.length == 0) {
                        throw new ResourceException(WDMSG.getFormattedMessage(strings[33]));
                    }
                }
                File destination = toFile(target);
                if (destination.exists()) {
                    copyDirectoryContents(source, target, new WDBooleen(confirm), recursive, move);
                    // File.delete only removes an empty directory, so anything left behind by the
                    // merge keeps the source directory in place.
                    directory.delete();
                    if (flag) {
                        directory.renameTo(destination);
                    }
                } else if (!directory.renameTo(destination)) {
                    throw new IOException();
                }
                if (!flag) {
                    return;
                }
            }
            copyDirectoryContents(source, target, new WDBooleen(confirm), recursive, move);
        } catch (IOException e) {
            if (fileMode) {
                throw new ResourceException(WDMSG.getMessageWith2Args(strings[34], source, target), e.getMessage());
            }
            throw new ResourceException(WDMSG.getMessageWith2Args(strings[31], source, target), e.getMessage());
        }
    }

    /**
     * Without wildcards, source must be an existing file and is passed to copyFile. With '*' or
     * '?', listMatchingFiles selects matching entries of the source's parent, and these are copied
     * into target, which is created as a directory if needed; matched subdirectories are skipped.
     * When recursive, each subdirectory of the parent is handled first, using the same last path
     * part, into a folder of the same name under target. A move takes that route only when the
     * last part equals strings[20], and it then renames whole subdirectories.
     */
    private static void copyMatchingFiles(String source, String target, WDBooleen confirmOverwrite, boolean recursive, boolean move) throws IOException, ResourceException {
        boolean flag = StringUtils.flag != 0;
        File sourceFile = toFile(source);
        // No '*' or '?' means a single file. A missing source and a directory are both reported
        // with the same message.
        if (source.indexOf(42) == -1 && source.indexOf(63) == -1) {
            if (!sourceFile.exists() || !sourceFile.isFile()) {
                if (sourceFile.isFile()) {
                    throw new ResourceException(WDMSG.getMessageWithArg(strings[46], sourceFile.toString()));
                }
                throw new ResourceException(WDMSG.getMessageWithArg(strings[8], sourceFile.toString()));
            }
            copyFile(sourceFile, toFile(target), confirmOverwrite, move);
            if (!flag) {
                return;
            }
        }
        File destination = toFile(target);
        // The matching entries are listed before the subdirectory pass changes anything on disk.
        File[] files = listMatchingFiles(source);
        subdirectories: if (recursive) {
            int separatorIndex = source.lastIndexOf(File.separatorChar);
            if (separatorIndex != -1 && (!move || source.substring(separatorIndex + 1).equals(strings[20]))) {
                File parent = toFile(source.substring(0, separatorIndex));
                if (parent.exists()) {
                    File[] entries = parent.listFiles();
                    if (entries == null) {
                        break subdirectories;
                    }
                    for (int index = 0; index < entries.length; index++) {
                        if (entries[index].isDirectory()) {
                            if (move) {
                                entries[index].renameTo(toFile(destination.getPath() + File.separatorChar + entries[index].getName()));
                            }
                            if (!move || flag) {
                                copyMatchingFiles(entries[index].getPath() + File.separatorChar + source.substring(separatorIndex + 1, source.length()), destination.getPath() + File.separatorChar + entries[index].getName(), confirmOverwrite, recursive, move);
                            }
                        }
                        if (flag) {
                            break;
                        }
                    }
                    if (!flag) {
                        break subdirectories;
                    }
                }
                throw new ResourceException(WDMSG.getMessageWithArg(strings[8], parent.toString()));
            }
        }
        if (files != null) {
            // The target must be, or must become, a directory. Otherwise the error is raised and,
            // with StringUtils.flag at zero, nothing is copied.
            if (!destination.isDirectory() && !destination.mkdirs()) {
                GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(strings[45], "" + destination.toString()));
                if (!flag) {
                    return;
                }
            }
            for (int index = 0; index < files.length; index++) {
                if (!files[index].isDirectory()) {
                    copyFile(files[index], destination, confirmOverwrite, move);
                }
                if (flag) {
                    break;
                }
            }
        }
    }

    /**
     * Orders entries in place using FileNameComparator. Null arrays and arrays of one entry are
     * left alone, so callers can pass listFiles results without checking them.
     */
    private static final void sortFiles(File[] files) {
        if (files != null && files.length > 1) {
            Arrays.sort(files, new FileNameComparator());
        }
    }

    /**
     * Deletes children depth-first, ignoring their results, then the file itself, and returns only
     * that last outcome. Without force, a file or directory that is readable but not writable is
     * kept and false is returned.
     */
    private static boolean deleteRecursive(File file, boolean force) throws IOException {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            int count = files == null ? 0 : files.length;
            for (int index = 0; index < count; index++) {
                deleteRecursive(files[index], force);
                if (StringUtils.flag != 0) {
                    break;
                }
            }
        }
        return force ? file.delete() : file.canRead() && !file.canWrite() ? false : file.delete();
    }

    /**
     * Writes each jar entry whose base name matches one of names, ignoring case, to a file of that
     * name relative to the JVM working directory. It reads one byte at a time while the stream
     * reports bytes available. Returns true when the entry loop finishes and false when any
     * exception occurs.
     */
    public static boolean extractJarFiles(String jarPath, String[] names) {
        boolean flag = StringUtils.flag != 0;
        boolean extracted = false;
        try {
            JarFile jarFile = new JarFile(normalizePath(jarPath));
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                File entryFile = new File(entry.getName());
                if (names != null) {
                    for (int index = 0; index < names.length; index++) {
                        if (entryFile.getName().equalsIgnoreCase(names[index])) {
                            InputStream input = jarFile.getInputStream(entry);
                            FileOutputStream output = new FileOutputStream(new File(names[index]));
                            while (input.available() > 0) {
                                output.write(input.read());
                                if (flag) {
                                    break;
                                }
                            }
                            output.close();
                            input.close();
                        }
                        if (flag) {
                            break;
                        }
                    }
                }
                if (flag) {
                    break;
                }
            }
            return true;
        } catch (Exception e) {
        }
        return extracted;
    }

    /**
     * Recreates the file through openFile with mode 512, the recreate bit, writes every byte, and
     * closes the handle even if writing throws. Returns false only when no handle was made.
     */
    public static final boolean writeFileBytes(byte[] data, String path) throws ResourceException {
        int handleId = openFile(path, 512);
        if (handleId < 0) {
            return false;
        }
        try {
            writeBytes(handleId, data, -1);
        } finally {
            closeFile(handleId);
        }
        return true;
    }

    /**
     * Reads up to length bytes from the handle's position in chunks of at most 4096 bytes and
     * returns them; the result is shorter when end of file comes first. Example: length 10000
     * reads 4096, then 4096, then a final chunk of 1808.
     */
    public static final byte[] readBytes(int handleId, int length) throws ResourceException {
        FileHandle handle = getOpenFile(handleId);
        if (handle == null) {
            GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(strings[6], String.valueOf(handleId)));
        }
        ByteArrayOutputStream output = null;
        try {
            RandomAccessFile file = handle.getFile();
            int chunk = 4096;
            byte[] buffer = new byte[4096];
            output = new ByteArrayOutputStream();
            if (length < 4096) {
                chunk = Math.max(0, length);
            }
            int total = 0;
            while (true) {
                int read = file.read(buffer, 0, chunk);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
                total += read;
                // Full chunks continue while another full chunk still stays below length; after
                // that the chunk shrinks to the remainder, and reaching length stops the loop.
                if (total + chunk < length) {
                    continue;
                }
                chunk = length - total;
                if (total >= length) {
                    break;
                }
            }
            return output.toByteArray();
        } catch (IOException e) {
            throw new ResourceException(WDMSG.getMessageWithArg(strings[29], handle.getPath()), e.getMessage());
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Runs enumerateFiles over path with the named procedure. Bit 2 turns recursion off and bit 4
     * turns on cancellation. Because the absolute count is returned, a stopped walk cannot be told
     * from a complete one by its sign. A missing path raises a ResourceException.
     */
    public static final long enumerateDirectory(String path, String procedureName, WDObjet parameter, int options) throws ResourceException {
        WDCallback callback = WDCallback.chercherProcedure(procedureName, -1);
        if (callback == null) {
            GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(strings[24], procedureName));
        }
        boolean recursive = (options & 2) != 2;
        boolean cancellable = (options & 4) == 4;
        File file = toFile(path);
        if (file.exists()) {
            return Math.abs(enumerateFiles(file, callback, parameter, recursive, cancellable));
        }
        throw new ResourceException(WDMSG.getMessageWithArg(strings[8], file.getPath()));
    }

    /**
     * Looks the handle up while holding the table lock. Returns null before any file has been
     * opened, and for an unknown or closed id.
     */
    private static final FileHandle getOpenFile(int handleId) {
        if (openFiles != null) {
            synchronized (openFiles) {
                return openFiles.get(new Integer(handleId));
            }
        }
        return null;
    }

    /**
     * Reads the system property named by strings[36] and returns it with a trailing separator; a
     * missing property raises a ResourceException.
     */
    public static final String getUserHome() throws ResourceException {
        String property = System.getProperty(strings[36]);
        if (property == null) {
            throw new ResourceException(WDMSG.getFormattedMessage(strings[35]));
        }
        return ensureTrailingSeparator(property);
    }

    /**
     * Converts the path to forward slashes on systems whose separator is different; null gives an
     * empty string.
     */
    public static final String toSlashPath(File file) {
        if (file == null) {
            return "";
        }
        String path = file.getPath();
        return File.separatorChar != '/' ? path.replace(File.separatorChar, '/') : path;
    }

    /**
     * Builds a path from the first three characters of prefix, a random number from 0 to 65535 and
     * the suffix in strings[12], retrying until no such file exists. The directory is the given
     * one, or the user home, or the working directory when the home cannot be found. Nothing is
     * created, so the name is only known to be free at the moment of the check. Example: prefix
     * "report" gives "rep", then a number such as 4821, then the suffix.
     */
    public static final String createUniqueName(String prefix, String directoryPath) {
        String directoryName;
        if (directoryPath == null || directoryPath.equals("")) {
            try {
                directoryName = getUserHome();
            } catch (ResourceException e) {
                Logger.log(strings[10], e);
                directoryName = directoryPath;
            }
            if (directoryName == null || directoryName.equals("")) {
                directoryName = getWorkingDirectory();
            }
        } else {
            directoryName = directoryPath;
        }
        File directory = toFile(directoryName);
        // A missing or non-directory location raises an error that names it together with the
        // prefix.
        if (!directory.exists() || !directory.isDirectory()) {
            GestionnaireErreur.leverErreur(WDMSG.getMessageWith2Args(strings[9], directoryName, prefix) + "\n" + WDMSG.getFormattedMessage(strings[11]));
        }
        String shortPrefix = prefix.length() > 3 ? prefix.substring(0, 3) : prefix;
        // The class lock only stops two calls of this method from interleaving their existence
        // checks.
        synchronized (FileUtils.class) {
            String name;
            File candidate;
            do {
                int number = new Random().nextInt() & 0xffff;
                name = ensureTrailingSeparator(directory.getPath()) + shortPrefix + Integer.toString(number) + strings[12];
                candidate = new File(name);
            } while (candidate != null && candidate.exists());
            return name;
        }
    }

    /**
     * Returns or sets the time of day of the file's modification time. With no time, returns the
     * short time from ValueConverter.formatShortTime. With a valid time, it keeps the date, sets
     * the hour, minute and second, writes the new modification time, and returns at most the first
     * six characters of the WDHeure string. Only type 0 is accepted; an empty path or a missing
     * file gives an empty string.
     */
    public static String getFileTime(String path, String time, int type) {
        String result;
        if (path != null && !path.equals("")) {
            if (type != 0) {
                WDAPIJava.throwError(WDMSG.getMessageWithArg(strings[22], WDMSG.getMessage(strings[23])) + "\n" + WDMSG.getMessageWithArg(strings[21], String.valueOf(type)));
            }
            result = "";
            if (type == 0) {
                File file = toFile(path);
                if (file.exists()) {
                    if (time == null || time.equals("")) {
                        result = ValueConverter.formatShortTime(new Date(file.lastModified()));
                        if (StringUtils.flag == 0) {
                            return result;
                        }
                    }
                    WDHeure newTime = new WDHeure(time);
                    if (newTime.estValide()) {
                        result = newTime.getString();
                        if (result.length() >= 6) {
                            result = result.substring(0, 6);
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(file.lastModified());
                        calendar.set(Calendar.HOUR_OF_DAY, newTime.getTHeure().getInt());
                        calendar.set(Calendar.MINUTE, newTime.getMinute().getInt());
                        calendar.set(Calendar.SECOND, newTime.getSeconde().getInt());
                        file.setLastModified(calendar.getTimeInMillis());
                    }
                }
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Rebuilds the parent directory of the absolute form of path from its separator-split parts.
     * The last part is dropped, empty parts are skipped, and a part equal to strings[50] discards
     * the part pending before it. A result with no separator gets one appended. Example on a '/'
     * system: "/a/b/c.txt" splits into "", "a", "b", "c.txt" and gives "/a/b".
     */
    public static final String getParentPath(String path, boolean option) {
        boolean flag = StringUtils.flag != 0;
        File file = toFile(path);
        String separator = File.separator;
        String pattern = separator.equals("") ? strings[51] : separator;
        String[] parts = file.getAbsolutePath().split(pattern);
        StringBuffer buffer = new StringBuffer(parts[0]);
        int length = parts.length;
        String pending = "";
        for (int index = 1; index < length - 1; index++) {
            String part = parts[index];
            boolean parentReference = part.equals(strings[50]);
            if (parentReference) {
                pending = "";
            }
            if (!parentReference || flag) {
                if (!part.equals("")) {
                    if (!pending.equals("")) {
                        buffer.append(File.separator).append(pending);
                    }
                    pending = parts[index];
                }
            }
            if (flag) {
                break;
            }
        }
        if (!pending.equals("")) {
            buffer.append(File.separator).append(pending);
        }
        if (buffer.toString().indexOf(File.separator) < 0) {
            return buffer.toString() + File.separator;
        }
        return buffer.toString();
    }

    /**
     * Copies or moves the entries of source into target, creating target and its parents when
     * needed. Files go through copyFile. When recursive, each subdirectory goes through a nested
     * call into a folder of the same name. When moving, that nested call moves the contents, after
     * which the emptied subdirectory is deleted, because destination already exists at that point.
     * Without recursive, subdirectories are skipped.
     */
    private static void copyDirectoryContents(String source, String target, WDBooleen confirmOverwrite, boolean recursive, boolean move) throws IOException, ResourceException {
        boolean flag = StringUtils.flag != 0;
        File sourceDirectory = toFile(source);
        if (!sourceDirectory.exists() || !sourceDirectory.isDirectory()) {
            throw new ResourceException(WDMSG.getMessageWithArg(strings[8], sourceDirectory.toString()));
        }
        File destination = toFile(target);
        if (!destination.isDirectory() && !destination.mkdirs()) {
            throw new IOException();
        }
        File[] files = sourceDirectory.listFiles();
        if (files != null) {
            for (int index = 0; index < files.length; index++) {
                copy: {
                    if (recursive && files[index].isDirectory()) {
                        if (move) {
                            if (destination.exists()) {
                                copyDirectoryContents(files[index].getPath(), destination.getPath() + File.separator + files[index].getName(), confirmOverwrite, recursive, move);
                                files[index].delete();
                                if (!flag) {
                                    break copy;
                                }
                            }
                            files[index].renameTo(toFile(destination.getPath() + File.separator + files[index].getName()));
                            if (!flag) {
                                break copy;
                            }
                        }
                        copyDirectoryContents(files[index].getPath(), destination.getPath() + File.separator + files[index].getName(), confirmOverwrite, recursive, move);
                        if (!flag) {
                            break copy;
                        }
                    }
                    if (files[index].isFile()) {
                        copyFile(files[index], toFile(destination.getPath() + File.separatorChar + files[index].getName()), confirmOverwrite, move);
                    }
                }
                if (flag) {
                    break;
                }
            }
        }
    }

    /**
     * Returns true for any existing path, even a plain file; otherwise returns the result of
     * mkdirs, which also creates missing parents.
     */
    public static final boolean createDirectory(String path) throws ResourceException {
        File file = toFile(path);
        try {
            if (file.exists()) {
                return true;
            }
            return file.mkdirs();
        } catch (Exception e) {
            throw new ResourceException(WDMSG.getMessageWithArg(strings[45], file.toString()), e.getMessage());
        }
    }

    /**
     * Deletes one file, or every file matching a '*' or '?' pattern, and returns whether at least
     * one was deleted. Bit 8 of options forces deletion of read-only files; without it, a file
     * that is readable but not writable raises an error. Directories matched by a pattern are
     * skipped. A single path naming a directory or a missing file raises an error, and a pattern
     * that matches nothing returns false.
     */
    public static final boolean deleteFiles(String path, int options) throws ResourceException {
        boolean flag = StringUtils.flag != 0;
        boolean force = (options & 8) == 8;
        boolean result;
        if (path.equals("")) {
            result = false;
        } else {
            String absolutePath = toFile(path).getAbsolutePath();
            int deleted;
            deletion: {
                // With a pattern, deletion stops at the first file that fails, and the files
                // deleted before it stay deleted.
                if (absolutePath.indexOf(42) != -1 || absolutePath.indexOf(63) != -1) {
                    File[] files = listMatchingFiles(absolutePath);
                    if (files == null || files.length <= 0) {
                        return false;
                    }
                    deleted = 0;
                    for (int index = 0; index < files.length; index++) {
                        if (files[index].isFile()) {
                            File file = files[index];
                            if (file.canRead() && !file.canWrite() && !force) {
                                throw new ResourceException(WDMSG.getMessageWithArg(strings[19], file.toString()), WDMSG.getFormattedMessage(strings[18]));
                            }
                            if (!file.delete()) {
                                throw new ResourceException(WDMSG.getMessageWithArg(strings[19], file.toString()));
                            }
                            deleted++;
                        }
                        if (flag) {
                            break;
                        }
                    }
                    if (flag) {
                        return false;
                    }
                    break deletion;
                }
                deleted = 0;
                File file = toFile(absolutePath);
                if (file.exists()) {
                    if (file.canRead() && !file.canWrite() && !force || !file.isFile()) {
                        throw new ResourceException(WDMSG.getMessageWithArg(strings[19], file.toString()), WDMSG.getFormattedMessage(strings[18]));
                    }
                    if (!file.delete()) {
                        throw new ResourceException(WDMSG.getMessageWithArg(strings[19], file.toString()));
                    }
                    deleted++;
                    if (!flag) {
                        break deletion;
                    }
                }
                throw new ResourceException(WDMSG.getMessageWithArg(strings[19], file.toString()), WDMSG.getFormattedMessage(strings[3]));
            }
            result = deleted > 0;
        }
        return result;
    }

    /**
     * Returns 0 when the id was open and is now closed, and -1 when the id was unknown.
     */
    public static final int closeFile(int handleId) throws ResourceException {
        FileHandle handle = null;
        try {
            return removeOpenFile(handleId) != null ? 0 : -1;
        } catch (IOException e) {
            throw new ResourceException(WDMSG.getMessageWithArg(strings[16], handle != null ? handle.getPath() : ""), e.getMessage());
        }
    }

    /**
     * Returns -1 when the first file is missing, -2 when the second is, 0 when both name the same
     * File or hold identical bytes, and 1 when lengths or contents differ. Lengths are compared
     * first, so contents are only read for files of equal size.
     */
    public static final int compareFiles(String firstPath, String secondPath) throws ResourceException {
        File first = toFile(firstPath);
        if (!first.exists()) {
            return -1;
        }
        File second = toFile(secondPath);
        if (!second.exists()) {
            return -2;
        }
        if (first.equals(second)) {
            return 0;
        }
        if (first.length() != second.length()) {
            return 1;
        }
        byte[] firstBuffer = new byte[65536];
        byte[] secondBuffer = new byte[65536];
        BufferedInputStream secondInput = null;
        BufferedInputStream firstInput = null;
        boolean same;
        try {
            firstInput = openBufferedInput(first);
            secondInput = openBufferedInput(second);
            int read;
            // Each round reads up to 64 KB from both streams and compares the counts and the whole
            // buffers; the loop ends when the reads return -1 or a difference is found.
            do {
                read = firstInput.read(firstBuffer);
                same = read == secondInput.read(secondBuffer) && Arrays.equals(firstBuffer, secondBuffer);
            } while (same && read > -1);
        } catch (IOException e) {
            throw new ResourceException(WDMSG.getMessageWith2Args(strings[54], first.toString(), second.toString()), e.getMessage());
        } finally {
            try {
                if (firstInput != null) {
                    firstInput.close();
                }
                if (secondInput != null) {
                    secondInput.close();
                }
            } catch (IOException e) {
            }
        }
        return same ? 0 : 1;
    }

    /**
     * Synchronized like setWorkingDirectory, so readers see the value that was last stored.
     */
    public static final synchronized String getWorkingDirectory() {
        return applicationDirectory;
    }

    /**
     * Builds one tab-separated line: absolute path, length in bytes, modification date and time
     * from ValueConverter.toDateTimeString, and the fileAttributes text. Any failure is logged and
     * gives an empty string.
     */
    private static String fileInfoString(File file) {
        StringBuffer buffer = new StringBuffer();
        try {
            buffer.append(file.getAbsolutePath());
            buffer.append("\t").append(file.length());
            Date date = new Date(file.lastModified());
            buffer.append("\t").append(ValueConverter.toDateTimeString(date));
            buffer.append("\t").append(fileAttributes(file));
        } catch (Exception e) {
            Logger.log(strings[0], e);
            return "";
        }
        return buffer.toString();
    }

    /**
     * Accepts only an existing directory, stores its absolute path, and recomputes the root held
     * in currentDirectory before returning the new value; refreshCurrentDirectory takes the same
     * reentrant class lock.
     */
    public static final synchronized String setWorkingDirectory(String path) throws ResourceException {
        File file = toFile(path);
        if (!file.exists() || !file.isDirectory()) {
            throw new ResourceException(WDMSG.getFormattedMessage(strings[13]));
        }
        applicationDirectory = file.getAbsolutePath();
        refreshCurrentDirectory();
        return applicationDirectory;
    }

    /**
     * With no value, returns the modification date and time from ValueConverter.toDateTimeString.
     * Otherwise it sets the modification time to the date and time in dateTime and returns at most
     * the first 14 characters of its string. Only type 0 is accepted. With StringUtils.flag at
     * zero, a target before 1970 is not written and the method returns empty.
     */
    public static String getFileDateTime(String path, String dateTime, int type) {
        boolean flag = StringUtils.flag != 0;
        String result;
        if (path != null && !path.equals("")) {
            if (type != 0) {
                GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(strings[14]));
            }
            File file = toFile(path);
            if (!file.exists()) {
                result = "";
            } else {
                update: {
                    if (dateTime == null || dateTime.equals("")) {
                        result = ValueConverter.toDateTimeString(new Date(file.lastModified()));
                        if (!flag) {
                            break update;
                        }
                    }
                    WDDateHeure newDateTime = new WDDateHeure(dateTime);
                    result = newDateTime.getString();
                    if (result.length() >= 14) {
                        result = result.substring(0, 14);
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(file.lastModified());
                    calendar.set(Calendar.HOUR_OF_DAY, newDateTime.getTHeure().getInt());
                    calendar.set(Calendar.MINUTE, newDateTime.getMinute().getInt());
                    calendar.set(Calendar.SECOND, newDateTime.getSeconde().getInt());
                    // The date is set after the time fields; Calendar.set(year, month, day) leaves
                    // the hour, minute and second already set, and the minus one turns 1-based
                    // months into 0-based ones.
                    calendar.set(newDateTime.getAnnee().getInt(), newDateTime.getMois().getInt() - 1, newDateTime.getJour().getInt());
                    if (calendar.getTimeInMillis() < 0) {
                        result = "";
                        if (flag) {
                            result = "";
                            file.setLastModified(calendar.getTimeInMillis());
                        }
                    } else {
                        file.setLastModified(calendar.getTimeInMillis());
                    }
                }
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Removes a directory. Mode 0 deletes it only when it is empty and writable, 1 deletes its
     * contents first, 8 deletes it even when it reads as read-only, and 9 does both; any other
     * mode raises an error. A path that is not a directory raises a ResourceException, and true is
     * returned only after the deletion succeeded.
     */
    public static final boolean removeFile(String path, int mode) throws ResourceException {
        boolean recursive = false;
        boolean flag = StringUtils.flag != 0;
        boolean force;
        options: {
            if (mode == 8) {
                force = true;
                if (!flag) {
                    recursive = false;
                    break options;
                }
            } else {
                force = false;
            }
            if (mode == 1) {
                recursive = true;
                if (!flag) {
                    break options;
                }
            }
            if (mode == 9) {
                recursive = true;
                force = true;
                if (!flag) {
                    break options;
                }
            }
            if (mode != 0) {
                GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(strings[48]));
            }
        }
        File file = toFile(path);
        try {
            if (recursive) {
                if (!file.isDirectory()) {
                    throw new ResourceException(WDMSG.getMessageWithArg(strings[8], file.toString()));
                }
                // deleteRecursive only reports whether the top directory itself was removed, so a
                // child left behind shows up as that failure.
                if (!deleteRecursive(file, force)) {
                    throw new ResourceException(WDMSG.getFormattedMessage(strings[47]));
                }
            } else {
                if (!file.isDirectory()) {
                    throw new ResourceException(WDMSG.getFormattedMessage(strings[8]), file.toString());
                }
                if (force) {
                    if (!file.delete()) {
                        throw new ResourceException(WDMSG.getFormattedMessage(strings[47]));
                    }
                } else if (file.canRead() && !file.canWrite() || !file.delete()) {
                    throw new ResourceException(WDMSG.getFormattedMessage(strings[47]));
                }
            }
            return true;
        } catch (IOException e) {
            throw new ResourceException(WDMSG.getFormattedMessage(strings[47]), e.getMessage());
        }
    }

    /**
     * Computed lazily from the working directory on first use.
     */
    public static String getCurrentDirectory() {
        if (currentDirectory == null) {
            refreshCurrentDirectory();
        }
        return currentDirectory;
    }

    /**
     * Reads single bytes from the handle until a '\n' or end of file and returns them as
     * characters, without the line feed. A '\r' directly before '\n' is dropped, while a lone '\r'
     * stays in the text. IWDConstante.END_OF_FILE is returned only when end of file comes before
     * any character. Example: the bytes "ab\r\ncd" give "ab", then "cd", then END_OF_FILE.
     */
    public static String readLine(int handleId) throws ResourceException {
        boolean flag = StringUtils.flag != 0;
        FileHandle handle = getOpenFile(handleId);
        if (handle == null) {
            GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(strings[6], String.valueOf(handleId)));
        }
        RandomAccessFile file = handle.getFile();
        StringBuffer buffer = new StringBuffer();
        boolean done = false;
        int character = -1;
        while (!done) {
            next: {
                try {
                    character = file.read();
                    endOfLine: {
                        append: {
                            switch (character) {
                                case -1:
                                case '\n':
                                    if (flag) {
                                        done = true;
                                        break;
                                    }
                                    break endOfLine;
                                case '\r':
                                    break;
                                default:
                                    break append;
                            }
                            // A carriage return is kept unless a line feed follows it
                            long position = file.getFilePointer();
                            if (file.read() != '\n') {
                                buffer.append((char) character);
                                file.seek(position);
                                if (!flag) {
                                    break next;
                                }
                            }
                            if (!flag) {
                                break endOfLine;
                            }
                            done = true;
                        }
                        buffer.append((char) character);
                        break next;
                    }
                    done = true;
                } catch (IOException e) {
                    throw new ResourceException(WDMSG.getMessageWithArg(strings[29], handle.getPath()), e.getMessage());
                }
            }
            if (flag) {
                break;
            }
        }
        return character == -1 && buffer.length() == 0 ? IWDConstante.END_OF_FILE : buffer.toString();
    }

    /**
     * Appends one entry for each property that holds, in a fixed order: read-only (readable but
     * not writable), hidden, special as judged by UiMode.isSpecialFile, and directory. Any failure
     * becomes a ResourceException naming the path.
     */
    public static String fileAttributes(File file) throws ResourceException {
        StringBuffer buffer = new StringBuffer();
        try {
            if (file.canRead() && !file.canWrite()) {
                buffer.append("");
            }
            if (file.isHidden()) {
                buffer.append("");
            }
            if (UiMode.isSpecialFile(file)) {
                buffer.append("");
            }
            if (file.isDirectory()) {
                buffer.append("");
            }
            return buffer.toString();
        } catch (Exception e) {
            throw new ResourceException(WDMSG.getMessageWith2Args(strings[4], String.valueOf(-1), file.getPath()), e.getMessage());
        }
    }

    /**
     * Resolves the directory and mask from path in the same way as browseFiles, and returns the
     * text built by appendFileNames, or an empty string when the directory does not exist. Bit 2
     * turns recursion off, bit 4 turns on cancellation, 0x10 asks for detail lines, and only
     * together with details do 0x100 and 0x200 skip hidden files and hidden directories.
     */
    public static String listFileNames(String path, int options) {
        boolean flag = StringUtils.flag != 0;
        boolean recursive = (options & 2) != 2;
        boolean cancellable = (options & 4) == 4;
        String drive = ensureTrailingSeparator(extractPathPart(path, 1));
        String directory = normalizePath(ensureTrailingSeparator(extractPathPart(path, 2)));
        resolve: {
            if (directory.equals("")) {
                directory = getWorkingDirectory();
                if (!flag) {
                    break resolve;
                }
            }
            if (drive.equals("")) {
                if (!directory.startsWith(File.separator)) {
                    directory = getWorkingDirectory() + File.separator + directory;
                    if (!flag) {
                        break resolve;
                    }
                }
                directory = getCurrentDirectory() + File.separator + directory;
                if (!flag) {
                    break resolve;
                }
            }
            directory = drive + directory;
        }
        String mask = extractPathPart(path, 12);
        File file = toFile(directory);
        boolean withDetails = (options & 0x10) == 16;
        boolean skipHiddenDirectories;
        boolean skipHiddenFiles;
        if (withDetails) {
            skipHiddenDirectories = (options & 0x200) == 512;
            skipHiddenFiles = (options & 0x100) == 256;
        } else {
            skipHiddenDirectories = false;
            skipHiddenFiles = false;
        }
        StringBuffer buffer = new StringBuffer();
        if (file.exists()) {
            appendFileNames(buffer, file, mask, recursive, cancellable, withDetails, skipHiddenFiles, skipHiddenDirectories);
        }
        return buffer.toString();
    }

    /**
     * Recreates the file through openFile with mode 512, writes the whole text, and closes the
     * handle even if writing throws. Returns false only when no handle was made.
     */
    public static final boolean writeFileText(String text, String path) throws ResourceException {
        int handleId = openFile(path, 512);
        if (handleId < 0) {
            return false;
        }
        try {
            writeText(handleId, text, -1);
        } finally {
            closeFile(handleId);
        }
        return true;
    }

    /**
     * Reads the whole file into an array sized from File.length, and refuses files larger than
     * Integer.MAX_VALUE bytes. If fewer bytes arrive than the length promised, the array keeps its
     * size and the unread tail stays zero.
     */
    public static byte[] readFileBytes(String path) throws ResourceException {
        File file = toFile(path);
        if (!file.exists()) {
            throw new ResourceException(WDMSG.getMessageWithArg(strings[42], file.toString()), WDMSG.getFormattedMessage(strings[3]));
        }
        BufferedInputStream input = null;
        byte[] data;
        try {
            input = openBufferedInput(file);
            long length = file.length();
            if (length > Integer.MAX_VALUE) {
                throw new ResourceException(strings[44]);
            }
            data = new byte[(int) length];
            int offset = 0;
            while (offset < data.length) {
                int read = input.read(data, offset, data.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
                if (StringUtils.flag != 0) {
                    break;
                }
            }
        } catch (IOException e) {
            throw new ResourceException(WDMSG.getMessage(strings[43]), e.getMessage());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return data;
    }

    /**
     * Returns the path of an open handle, or an empty string for an unknown id.
     */
    public static final String getHandlePath(int handleId) {
        FileHandle handle = getOpenFile(handleId);
        return handle != null ? handle.getPath() : "";
    }

    /**
     * Lists every entry under path with appendFilePaths; bit 2 turns recursion off and bit 4 turns
     * on cancellation. The count is discarded, and a missing path raises a ResourceException.
     */
    public static final String listFilesRecursive(String path, int options) throws ResourceException {
        boolean recursive = (options & 2) != 2;
        boolean cancellable = (options & 4) == 4;
        File file = toFile(path);
        if (file.exists()) {
            StringBuffer buffer = new StringBuffer();
            appendFilePaths(buffer, file, recursive, cancellable);
            return buffer.toString();
        }
        throw new ResourceException(WDMSG.getMessageWithArg(strings[8], file.getPath()));
    }

    /**
     * Climbs from the working directory through getParentFile until there is no parent, so
     * currentDirectory becomes the filesystem root that contains it, such as "/" on a '/' system.
     */
    private static final synchronized void refreshCurrentDirectory() {
        File file = toFile(getWorkingDirectory());
        File parent = file.getParentFile();
        // Walk up to the root of the application directory
        while (true) {
            if (parent == null) {
                parent = file;
                break;
            }
            File grandParent = parent.getParentFile();
            if (StringUtils.flag != 0) {
                break;
            }
            file = parent;
            parent = grandParent;
        }
        String path = parent.getPath();
        currentDirectory = path.endsWith(strings[55]) ? path.substring(0, path.lastIndexOf("") + 1) : path;
    }

    /**
     * Looks the resource up through the system class loader, then through the loader of WDAPIJava,
     * and copies it into a file named after its last path part, relative to the JVM working
     * directory. Returns false when the resource is not found or writing fails.
     */
    public static boolean extractResource(String resourceName) {
        String resourcePath = normalizePath(resourceName);
        InputStream resource = ClassLoader.getSystemClassLoader().getResourceAsStream(resourcePath);
        if (resource == null) {
            resource = WDAPIJava.class.getClassLoader().getResourceAsStream(resourcePath);
        }
        if (resource == null) {
            return false;
        }
        BufferedInputStream input = new BufferedInputStream(resource);
        BufferedOutputStream output = null;
        String fileName = extractPathPart(resourcePath, 12);
        try {
            output = new BufferedOutputStream(new FileOutputStream(fileName));
            byte[] buffer = new byte[4096];
            while (true) {
                int read = input.read(buffer);
                if (read <= 0) {
                    break;
                }
                output.write(buffer, 0, read);
                if (StringUtils.flag != 0) {
                    break;
                }
            }
            output.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                input.close();
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Renames source to target with File.renameTo and returns its result. Empty paths, a missing
     * source, an existing target, or roots that differ according to FileSystemRoot.getRoot raise a
     * ResourceException before any rename is tried.
     */
    public static final boolean renameFile(String source, String target) throws ResourceException {
        File sourceFile = toFile(source);
        File targetFile = toFile(target);
        if (source.equals("") || target.equals("")) {
            throw new ResourceException(WDMSG.getFormattedMessage(strings[32]));
        } else if (!sourceFile.exists()) {
            throw new ResourceException(WDMSG.getMessageWith2Args(strings[38], sourceFile.toString(), targetFile.toString()), WDMSG.getFormattedMessage(strings[3]));
        } else if (targetFile.exists()) {
            throw new ResourceException(WDMSG.getMessageWith2Args(strings[38], sourceFile.toString(), targetFile.toString()), WDMSG.getFormattedMessage(strings[37]));
        } else if (FileSystemRoot.getRoot(sourceFile) != FileSystemRoot.getRoot(targetFile)) {
            throw new ResourceException(WDMSG.getMessageWith2Args(strings[38], sourceFile.toString(), targetFile.toString()), WDMSG.getFormattedMessage(strings[39]));
        }
        try {
            return sourceFile.renameTo(targetFile);
        } catch (Exception e) {
            throw new ResourceException(WDMSG.getMessageWith2Args(strings[38], sourceFile.toString(), targetFile.toString()), e.getMessage());
        }
    }

    /**
     * Null becomes an empty string; any other path goes through two StringUtils.replace calls that
     * put File.separator in place of the matched text.
     */
    public static String normalizePath(String path) {
        if (path != null) {
            return StringUtils.replace(StringUtils.replace(path, "", File.separator), "", File.separator);
        }
        return "";
    }

    /**
     * Returns the name of the next matching file or directory, or an empty string when none is
     * left. A non-empty path starts a search: with '*' or '?' it covers the entries from
     * listMatchingFiles, otherwise just that one File. An empty path advances the cursor from
     * FileSearch.create and uses its file-or-directory choice. mode must contain the bits 0x27; if
     * it also has 0x10 (so it contains 0x37), directories are searched, otherwise files.
     */
    public static final String nextSearchResult(String path, int mode) {
        boolean flag = StringUtils.flag != 0;
        boolean searchFiles;
        options: {
            if ((mode & 0x37) == 55) {
                searchFiles = false;
                if (!flag) {
                    break options;
                }
            } else {
                searchFiles = true;
            }
            if ((mode & 0x27) == 39) {
                searchFiles = true;
                if (flag) {
                    GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(strings[28]));
                }
            } else {
                GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(strings[28]));
            }
        }
        searchState = FileSearch.create();
        synchronized (searchState.getClass()) {
            if (!path.equals("")) {
                String normalized = normalizePath(path);
                FileSearch.setSearchFiles(searchState, searchFiles);
                if (normalized.indexOf(42) != -1 || normalized.indexOf(63) != -1) {
                    FileSearch.setFiles(searchState, listMatchingFiles(normalized));
                    if (flag) {
                        FileSearch.setFiles(searchState, new File[1]);
                        FileSearch.getFiles(searchState)[0] = toFile(normalized);
                    }
                } else {
                    FileSearch.setFiles(searchState, new File[1]);
                    FileSearch.getFiles(searchState)[0] = toFile(normalized);
                }
                FileSearch.setIndex(searchState, 0);
                if (flag) {
                    FileSearch.advance(searchState);
                    searchFiles = FileSearch.isSearchingFiles(searchState);
                }
            } else {
                FileSearch.advance(searchState);
                searchFiles = FileSearch.isSearchingFiles(searchState);
            }
            if (FileSearch.getFiles(searchState) != null) {
                File file = null;
                if (searchFiles) {
                    int length = FileSearch.getFiles(searchState).length;
                    // Entries of the wrong kind are passed over by advancing the index, and the
                    // index stays on the entry that is returned.
                    while (FileSearch.getIndex(searchState) < length) {
                        file = FileSearch.getFiles(searchState)[FileSearch.getIndex(searchState)];
                        if (file.isFile()) {
                            break;
                        }
                        FileSearch.advance(searchState);
                        if (flag) {
                            break;
                        }
                    }
                    if (file != null && file.isFile()) {
                        return file.getName();
                    }
                    return "";
                }
                int length = FileSearch.getFiles(searchState).length;
                while (FileSearch.getIndex(searchState) < length) {
                    file = FileSearch.getFiles(searchState)[FileSearch.getIndex(searchState)];
                    if (file.isDirectory()) {
                        break;
                    }
                    FileSearch.advance(searchState);
                    if (flag) {
                        break;
                    }
                }
                if (file != null && file.isDirectory()) {
                    return file.getName();
                }
            }
            return "";
        }
    }

    /**
     * Trims path and appends File.separator unless it already ends in '/' or '\\'; blank input
     * gives an empty string. Example: " /tmp " becomes "/tmp/" on a '/' system.
     */
    public static final String ensureTrailingSeparator(String path) {
        String trim = path.trim();
        if (trim.equals("")) {
            return "";
        }
        switch (trim.charAt(trim.length() - 1)) {
            case '/':
            case '\\':
                if (StringUtils.flag != 0) {
                    return trim + File.separator;
                }
                return trim;
            default:
                return trim + File.separator;
        }
    }

    /**
     * Returns the parts of path chosen by the bits of parts, in path order: 1 is the drive (an
     * "X:" prefix, or a prefix of two separators followed by server and share names), 2 is the
     * directory up to and including the last separator, 4 is the file name without its extension,
     * and 8 is the extension with its dot. Paths longer than 260 characters give an empty string.
     * Example: "/data/in/log.txt" gives "/data/in/" with 2, "log.txt" with 12 and "log" with 4.
     */
    public static final String extractPathPart(String path, int parts) {
        boolean flag = StringUtils.flag != 0;
        String rest = normalizePath(path);
        if (rest.length() > 260) {
            return "";
        }
        StringBuffer buffer = new StringBuffer("");
        prefix: {
            if (rest.startsWith(File.separator + File.separator)) {
                int serverEnd = rest.indexOf(File.separator, 2);
                if (serverEnd == -1) {
                    break prefix;
                }
                // A share prefix with no further separator is taken whole and leaves nothing for
                // the other parts.
                int shareEnd = rest.indexOf(File.separator, serverEnd + 1);
                share: {
                    if (shareEnd != -1) {
                        if ((parts & 1) == 1) {
                            buffer.append(rest.substring(0, shareEnd));
                        }
                        rest = rest.substring(shareEnd, rest.length());
                        if (!flag) {
                            break share;
                        }
                    }
                    if ((parts & 1) == 1) {
                        buffer.append(rest.substring(0, rest.length()));
                    }
                    rest = "";
                }
                if (!flag) {
                    break prefix;
                }
            }
            if (rest.length() > 1 && rest.charAt(1) == ':') {
                if ((parts & 1) == 1) {
                    buffer.append(rest.substring(0, 2));
                }
                rest = rest.substring(2, rest.length());
            }
        }
        if (rest.lastIndexOf(File.separator) != -1) {
            int lastIndexOf = rest.lastIndexOf(File.separator);
            if ((parts & 2) == 2) {
                buffer.append(rest.substring(0, lastIndexOf + 1));
            }
            rest = rest.substring(lastIndexOf + 1, rest.length());
        }
        int dot = rest.lastIndexOf(46);
        extension: {
            if (dot != -1) {
                if ((parts & 4) == 4) {
                    buffer.append(rest.substring(0, dot));
                }
                rest = rest.substring(dot, rest.length());
                if ((parts & 8) != 8) {
                    break extension;
                }
                buffer.append(rest);
                if (!flag) {
                    break extension;
                }
            }
            // With no dot, the whole remaining name counts as the file name, because dot + 1 is 0.
            if ((parts & 4) == 4) {
                buffer.append(rest.substring(dot + 1, rest.length()));
            }
        }
        return buffer.toString();
    }

    /**
     * Trims the text and drops one trailing '/' or '\\', so "a//" becomes "a/"; blank input gives
     * an empty string.
     */
    public static final String trimTrailingSlash(String path) {
        String trim = path.trim();
        if (trim.equals("")) {
            return "";
        }
        int length = trim.length();
        switch (trim.charAt(length - 1)) {
            case '/':
            case '\\':
                return trim.substring(0, length - 1);
            default:
                return trim;
        }
    }

    /**
     * Maps path to a File. Absolute paths are kept as they are. A path ending in ':' gets a
     * separator so it names the drive root. A path starting with exactly one separator is resolved
     * under the root from getCurrentDirectory. Anything else, including an empty path, is resolved
     * under the working directory. Example: with working directory /app, "data/x" gives
     * /app/data/x.
     */
    public static File toFile(String path) {
        String normalized = normalizePath(path);
        File file = new File(normalized);
        if (!file.isAbsolute()) {
            if (!normalized.equals("") && normalized.lastIndexOf(58) == normalized.length() - 1) {
                file = new File(normalized + File.separator);
            } else {
                if (normalized.indexOf(File.separator) == 0 && normalized.indexOf(File.separator, 1) != 1) {
                    file = new File(getCurrentDirectory(), normalized);
                    if (StringUtils.flag == 0) {
                        return file;
                    }
                }
                file = new File(getWorkingDirectory(), normalized);
            }
        }
        return file;
    }

    public static File[] listMatchingFiles(String path) {
        String normalized = normalizePath(path);
        StringTokenizer tokenizer = new StringTokenizer(normalized, File.separator);
        String lastPart = "";
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (token.compareTo("") != 0) {
                lastPart = token;
            }
            if (StringUtils.flag != 0) {
                break;
            }
        }
        if (lastPart.compareTo("") != 0) {
            File directory = toFile(normalized.substring(0, normalized.lastIndexOf(lastPart)));
            if (directory.exists() && directory.isDirectory()) {
                return directory.listFiles(new RegexNameFilter(lastPart));
            }
        }
        return null;
    }

    /**
     * Null becomes empty. URLEncoder uses the charset named by strings[25], and the result goes
     * through replaceAll with strings[27] and strings[26]. An unsupported charset gives an empty
     * string.
     */
    public static final String urlEncode(String text) {
        String value;
        if (text == null) {
            value = "";
        } else {
            value = text;
        }
        String encoded = "";
        try {
            return URLEncoder.encode(value, strings[25]).replaceAll(strings[27], strings[26]);
        } catch (UnsupportedEncodingException e) {
            return encoded;
        }
    }

    /**
     * When decoding fails on malformed input, the text is cut at the first NUL character and at
     * the first '%', and decoding is retried on what remains; if nothing was cut, the result is
     * empty. Example: "a+b%zz" fails, is retried as "a+b" and gives "a b".
     */
    public static final String urlDecode(String text) {
        String value;
        if (text == null) {
            value = "";
        } else {
            value = text;
        }
        String decoded = "";
        try {
            return URLDecoder.decode(value, strings[25]);
        } catch (IllegalArgumentException e) {
            int nulIndex = value.indexOf(0);
            boolean truncated = false;
            if (nulIndex >= 0) {
                value = value.substring(0, nulIndex);
                truncated = true;
            }
            int percentIndex = value.indexOf(37);
            if (percentIndex >= 0) {
                value = value.substring(0, percentIndex);
                truncated = true;
            }
            if (truncated) {
                return urlDecode(value);
            }
            return decoded;
        } catch (UnsupportedEncodingException e) {
            return decoded;
        }
    }

    /**
     * Returns fileAttributes for an existing path; an empty or missing path raises a
     * ResourceException.
     */
    public static final String getFileAttributes(String path) throws ResourceException {
        File file = toFile(path);
        if (!path.equals("") && file.exists()) {
            String attributes = fileAttributes(file);
            if (StringUtils.flag == 0) {
                return attributes;
            }
        }
        throw new ResourceException(WDMSG.getFormattedMessage(strings[3]));
    }

    /**
     * Read-only means readable but not writable; a missing path raises a ResourceException.
     */
    public static final boolean isReadOnly(String path) throws ResourceException {
        File file = toFile(path);
        if (!file.exists()) {
            throw new ResourceException(WDMSG.getMessageWith2Args(strings[4], String.valueOf(-1), path), WDMSG.getFormattedMessage(strings[3]));
        }
        return file.canRead() && !file.canWrite();
    }

    /**
     * Returns -1 for a null or empty path, the length for an existing path (a directory gives
     * whatever File.length reports), and raises a ResourceException for a missing path.
     */
    public static final long getFileSize(String path) throws ResourceException {
        if (path == null || path.equals("")) {
            return -1;
        }
        File file = toFile(path);
        if (!file.exists()) {
            throw new ResourceException(WDMSG.getMessageWithArg(strings[46], file.toString()));
        }
        try {
            return file.length();
        } catch (Exception e) {
            throw new ResourceException(WDMSG.getMessageWithArg(strings[49], file.toString()), e.getMessage());
        }
    }

    /**
     * True only for an existing regular file, after resolution through toFile.
     */
    public static final boolean isExistingFile(String path) {
        File file = toFile(path);
        return file.exists() && file.isFile();
    }

    /**
     * True only for an existing directory, after resolution through toFile.
     */
    public static final boolean isExistingDirectory(String path) {
        File file = toFile(path);
        return file.exists() && file.isDirectory();
    }
}

/*
 * Extracts every entry of a zip archive on disk into a target folder, then deletes the archive.
 * The constructor creates the target folder. unzip first tests the archive with isValid, and only
 * if that passes does it stream the entries through ZipInputStream, creating directories and
 * writing files under the location. Entry names are joined to the location by plain string
 * concatenation, so the location has to end with a separator. Any exception is logged and
 * swallowed.
 */
package com.evvilio.androidv3.util;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class Decompress {
    private String _zipFile;
    private String _location;

    public Decompress(String zipFile, String location) {
        _zipFile = zipFile;
        _location = location;

        // Creating the location itself with an empty name means the root folder exists before any
        // entry is written.
        _dirChecker("");
    }

    public void unzip() {
        try  {
            File zipTest = new File(_zipFile);
            // A missing or unreadable archive makes unzip do nothing at all, and the file is then
            // left on disk.
            if (isValid(zipTest)) {
                FileInputStream fin = new FileInputStream(_zipFile);
                ZipInputStream zin = new ZipInputStream(fin);
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    Log.v("Decompress", "Unzipping " + ze.getName() + "to " + _location);
                    File out = new File(_location + ze.getName());
                    // Both sides are canonical, so "." segments and symbolic links are resolved
                    // before comparing. The appended separator keeps a sibling such as
                    // "/data/out2" from matching a location of "/data/out".
                    if (!out.getCanonicalPath().startsWith(new File(_location).getCanonicalPath() + File.separator)) {
                        continue; // an entry such as "../x" would land outside the target folder
                    }

                    if(ze.isDirectory()) {
                        _dirChecker(ze.getName());
                    } else {
                        // A zip may list a file before its directory entry, or leave that entry
                        // out entirely, so the parent folders are created here.
                        out.getParentFile().mkdirs();
                        FileOutputStream fout = new FileOutputStream(_location + ze.getName());
                        byte[] buffer = new byte[2048];
                        BufferedOutputStream bos = new BufferedOutputStream(fout, buffer.length);

                        int size;
                        // read returns -1 at the end of the current entry, not at the end of the
                        // whole archive.
                        while ((size = zin.read(buffer, 0, buffer.length)) != -1) {
                            bos.write(buffer, 0, size);
                        }

                        bos.flush();
                        bos.close();
                        zin.closeEntry();
                        fout.close();
                    } 
                }
                zin.close();
                // Reached only when every entry was read without an exception; after a failure the
                // catch below leaves the archive in place.
                zipTest.delete();
            }
        } catch(Exception e) {
            Log.e("Decompress", "unzip", e);
        }

    }

    /**
     * Appends dir to the location as given and creates every missing level; an existing folder is
     * left alone.
     */
    private void _dirChecker(String dir) {
        File f = new File(_location + dir);

        if(!f.isDirectory()) {
            f.mkdirs();
        }
    }
    /**
     * Returns true only when ZipFile can open the file, meaning it exists and its zip structure
     * reads. Any handle that was opened is closed before returning.
     */
    static boolean isValid(File file) {
        boolean valid = false;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            valid = true;
        } catch (ZipException e) {
            valid = false;
        } catch (IOException e) {
            valid = false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return valid;
    }

}

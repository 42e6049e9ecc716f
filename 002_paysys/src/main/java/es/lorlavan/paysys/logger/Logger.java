/*
 * Appends timestamped text lines to a per-day log file in a log directory on the device.
 * activateFileLogs must be called first, because it stores the context that the other static
 * methods read, and it checks or requests external-storage write permission. writeToFile lists the
 * directory and picks today's file. If there is none, it creates one through createLogFile, which
 * writes a device-information header by calling writeToFile again, and then it appends the
 * caller's line. When seven or more files exist and a new day's file is needed, the oldest file is
 * deleted first.
 */
package es.lorlavan.paysys.logger;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.util.Log;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.clientServicesSSM.RedCLSClientServicesSSMUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Clase para gestionar la escritura de trazas a fichero
 * para hacer uso de ella tenemos que:
 *  1.- activateFileLogs(Context) -> activamos los logs a fichero y comprobamos los permisos de escritura en el dispositivo
 *  2.- writeToFile(String) -> para escribir los datos en el fichero de logs
 *
 */
public class Logger implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Set only by activateFileLogs; while it is null, writeToFile does nothing, and the private
     * helpers use it without a null check.
     */
    private static Context appContext;

    /**
     * Builds the one-line header written at the top of each newly created log file, joining
     * library and app versions with Build fields and the kernel version from the os.version system
     * property.
     */
    private static String buildDeviceInfo(Context context) {
        String appVersion = RedCLSClientServicesSSMUtils.getVerApp(context);

        return "SDK Version: " + RedCLSConfigurationLibrary.getVerSdk() + " - ssl pinning - Fecha: 02/06/2021 - App Version: " + appVersion + " - " + "Fabricante: " + Build.MANUFACTURER + " - " +
               "Modelo: " + Build.MODEL + " - " +
               "Dispositivo: " + Build.DEVICE + " - " +
               "Producto: " + Build.PRODUCT + " - " +
               "Marca: " + Build.BRAND + " - " +
               "Release: " + Build.VERSION.RELEASE + " - " +
               "Version kernel: " + System.getProperty("os.version") + " - " +
               "Hardware: " + Build.HARDWARE + " - " +
               "Id: " + Build.ID + " - " +
               "User: " + Build.USER + " - " +
               "Host: " + Build.HOST;
    }

    /**
     * Returns true below API 23 and otherwise only when WRITE_EXTERNAL_STORAGE is already granted.
     * If it is not granted, it returns false at once; when the stored context is an Activity it
     * also shows the rationale dialog or requests the permission, and that answer arrives later. A
     * non-Activity context gets nothing shown.
     */
    private static boolean checkWritePermission() {
        boolean logWriteable = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (appContext instanceof Activity) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showPermissionRationale(appContext);
                    } else {
                        requestStoragePermission(appContext);
                    }
                }
            } else {
                logWriteable = true;
                Log.d("Logger", "Permission is granted");
            }
        } else {
            logWriteable = true;
            Log.d("Logger", "Permission is granted");
        }

        return logWriteable;
    }

    /**
     * Must run before writeToFile; pass an Activity so a missing permission can be requested. The
     * result reflects the state before any request is answered.
     */
    public static boolean activateFileLogs(Context context) {
        appContext = context;
        return checkWritePermission();
    }

    /**
     * Names the file with a month-and-day prefix plus a fixed suffix. createNewFile returns false
     * when the file already exists, so the header is written only for a new file. That nested
     * writeToFile call finds this file by its prefix and appends the header before the caller's
     * own line. An IOException makes this return null.
     */
    private static File createLogFile() {
        File logFile = null;

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMdd", Locale.getDefault());
            Date now = new Date();
            String fileName = dateFormat.format(now) + "libmPOSLog.tra";
            File dir = getLogDirectory(appContext);
            logFile = new File(dir, fileName);
            boolean isSuccess = logFile.createNewFile();
            if (isSuccess) {
                String deviceInfo = buildDeviceInfo(appContext);
                writeToFile(deviceInfo);
            }
        } catch (IOException e) {
            logFile = null;
        }

        return logFile;
    }

    /**
     * Pressing OK issues the same request as requestStoragePermission.
     */
    private static void showPermissionRationale(final Context context) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle("Permission Needed");
        alertBuilder.setMessage("Es necesario aceptar este permiso para poder escribir trazas en su dispositivo");
        alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Logger.requestStoragePermission(context);
            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * Casts to Activity, so the context must be one; the request code 1 is not checked by
     * onRequestPermissionsResult.
     */
    private static void requestStoragePermission(final Context context) {
        ActivityCompat.requestPermissions((Activity)context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    private static File getLogDirectory(Context context) {
        File logDir;

        File externalStorageDir;
        // Above API 28 uses the app-specific external directory; up to API 28 it uses the shared
        // external storage root. It falls back to internal storage when the external directory is
        // null.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            externalStorageDir = context.getExternalFilesDir((String) null);
        } else {
            externalStorageDir = Environment.getExternalStorageDirectory();
        }

        if (externalStorageDir == null) {
            externalStorageDir = context.getFilesDir();
        }

        logDir = new File(externalStorageDir, "sistpv/log/");

        // A failed mkdirs is only logged and the path is still returned; listFiles then gives null
        // and createNewFile throws, so nothing is written.
        if (!logDir.exists()) {
            boolean result = logDir.mkdirs();
            if (!result) {
                Log.w("Cannot create file", "was not successful.");
            }
        }

        return logDir;
    }

    public static void writeToFile(String data) {
        try {
            if (appContext != null) {
                File[] filesArray = getLogDirectory(appContext).listFiles();
                SimpleDateFormat dateFormatDay = new SimpleDateFormat("MMdd", Locale.getDefault());
                Date now = new Date();
                File logFile = null;

                // A null listing (unreadable or missing directory) goes straight to creating a
                // file, like an empty one.
                if (filesArray != null) {
                    if (filesArray.length > 1) {
                        // Sorts oldest first by last-modified time, so filesArray[0] is the file
                        // removed when rotating.
                        Arrays.sort(filesArray, new Comparator() {
                            public int compareByModifiedDate(File file1, File file2) {
                                Date d1 = new Date(file1.lastModified());
                                Date d2 = new Date(file2.lastModified());
                                return d1.compareTo(d2);
                            }

                            public int compare(Object obj1, Object obj2) {
                                return this.compareByModifiedDate((File)obj1, (File)obj2);
                            }
                        });
                    }

                    File[] candidates;
                    int fileCount;
                    int index;
                    File file;
                    // Reuses the first file whose name starts with today's month-and-day prefix,
                    // else creates one. Example: with 3 files and none for today, a fourth is
                    // created; with 7 and none for today, the oldest is deleted first, so 7
                    // remain.
                    if (filesArray.length == 0) {
                        logFile = createLogFile();
                    } else if (filesArray.length < 7) {
                        candidates = filesArray;
                        fileCount = filesArray.length;

                        for(index = 0; index < fileCount; ++index) {
                            file = candidates[index];
                            if (file.getName().startsWith(dateFormatDay.format(now))) {
                                logFile = file;
                                break;
                            }
                        }

                        if (logFile == null) {
                            logFile = createLogFile();
                        }
                    } else {
                        for(index = 0; index < filesArray.length; ++index) {
                            if (filesArray[index].getName().startsWith(dateFormatDay.format(now))) {
                                logFile = filesArray[index];
                                break;
                            }
                        }

                        // With 7 or more files the oldest one is deleted before creating a new one
                        if (logFile == null) {
                            // If the delete fails, logFile stays null and this line is not
                            // written.
                            boolean deleteResult = filesArray[0].delete();
                            if (deleteResult) {
                                logFile = createLogFile();
                            }
                        }
                    }
                } else {
                    logFile = createLogFile();
                }

                if (logFile != null) {
                    // Appends. The try/finally closes the writer in every case and attaches a
                    // close failure to a write failure as suppressed rather than replacing it.
                    BufferedWriter writer = new BufferedWriter(new FileWriter(logFile, true));
                    Throwable primaryError = null;

                    try {
                        SimpleDateFormat dateFormatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
                        // Reuses now, the instant that chose the day's file, so the line's date
                        // matches its file.
                        String logDate = dateFormatTime.format(now);
                        String logInfo = "[" + logDate + "] : " + data + "\n";
                        writer.write(logInfo);
                    } catch (Throwable writeError) {
                        primaryError = writeError;
                        throw writeError;
                    } finally {
                        if (writer != null) {
                            if (primaryError != null) {
                                try {
                                    writer.close();
                                } catch (Throwable closeError) {
                                    primaryError.addSuppressed(closeError);
                                }
                            } else {
                                writer.close();
                            }
                        }

                    }

                    // Asks the media scanner to index the file so it shows up through the media
                    // store.
                    MediaScannerConnection.scanFile(appContext, new String[]{logFile.toString()}, (String[])null, (MediaScannerConnection.OnScanCompletedListener)null);
                }
            }
        } catch (IOException e) {
            // Only IOException is caught; unchecked exceptions propagate to the caller.
            Log.e("Logger", "Unable to log exception to file.");
        }

    }

    /**
     * A value of 0 is PackageManager.PERMISSION_GRANTED. This only logs the outcome and changes no
     * state.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == 0) {
            Log.e("Permiso concedido", "Ya se puede escribir en el log");
        } else {
            Log.e("Permiso denegado", "No se puede escribir en el log");
        }

    }
}

/*
 * Decides whether a default kiosk cover video and a default eCommerce out-of-service image must be
 * fetched, and downloads them into folders under the app's internal files directory. A caller
 * checks a mustDownload method, then calls the matching download method. That method runs on a new
 * thread and reports the result through the listener given to setListener. Each download makes
 * sure the folder and target file exist, streams the remote file into it, and reports either
 * success with a path or failure with a message.
 */
package icg.tpv.business.models.defaultResources;

import icg.common.webservice.client.resource.ResourceClient;
import icg.tpv.business.models.configuration.IConfiguration;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DefaultResourcesDownloader
{
    /**
     * Used both as the local file name and as the last part of the remote address.
     */
    private final String DEFAULT_COVER_VIDEO = "gif_1920_ES_EN.mp4";
    public final String DEFAULT_ECOMMERCE_NO_CONNECTION_IMG = "no_connection_found.png";

    private final IConfiguration configuration;
    /**
     * Optional; every callback checks it for null, so results are dropped when it is unset. It is
     * read on the worker thread, so set it before starting a download.
     */
    private DefaultResourcesDownloaderListener listener;

    public DefaultResourcesDownloader(IConfiguration configuration)
    {
        this.configuration = configuration;
    }

    public void setListener(DefaultResourcesDownloaderListener listener)
    {
        this.listener = listener;
    }


    /**
     * In video cover mode, returns true when no cover video is configured, or when both the
     * configured file and the default file are missing or empty. In image cover mode it returns
     * true only when no cover image bytes are configured. Every other mode returns false.
     */
    public boolean mustDownloadDefaultCoverVideo()
    {
        boolean downloadDefaultVideo = true;

        switch (configuration.getPosConfiguration().coverMode)
        {
            case 100002: // video cover mode

                if (configuration.getPosConfiguration().coverVideo != null &&
                        !configuration.getPosConfiguration().coverVideo.isEmpty())
                {
                    String kioskResourceDir = configuration.getInternalFilesDirPath() + "/kioskResources";

                    File videoFile = new File(kioskResourceDir, configuration.getPosConfiguration().coverVideo);

                    // A zero-length file counts as missing; only then is an existing default video
                    // enough to skip the download.
                    if (!videoFile.exists() || videoFile.length() == 0)
                    {
                        File defaultVideoFile = new File(kioskResourceDir, DEFAULT_COVER_VIDEO);

                        if (defaultVideoFile.exists() && defaultVideoFile.length() != 0)
                        {
                            downloadDefaultVideo = false;
                        }
                    }
                    else
                    {
                        downloadDefaultVideo = false;
                    }
                }

                break;
            case 100000: // image cover mode

                if (configuration.getPosConfiguration().coverImage != null &&
                        configuration.getPosConfiguration().coverImage.length != 0)
                {
                    downloadDefaultVideo = false;
                }

                break;
            default:
                downloadDefaultVideo = false;
                break;
        }

        return downloadDefaultVideo;
    }

    /**
     * Checks if the default eCommerce out of service image must be downloaded: when the configured image
     * is empty or the local file is missing
     */
    public boolean mustDownloadDefaultEcommerceOutOfServiceImage()
    {
        // Both the file's existence and its length are checked here, so a zero-length file counts
        // as missing.
        String ecommerceResourceDir = configuration.getInternalFilesDirPath() + "/ecommerceResources";
        File ecommerceOutOfServiceFile = new File(ecommerceResourceDir, DEFAULT_ECOMMERCE_NO_CONNECTION_IMG);
        boolean downloadDefaultPicture = true;

        // For example, a configured image with a zero-byte local default file still returns true.
        if (configuration.getPosConfiguration().eCommerceOutOfServiceImage == null ||
                configuration.getPosConfiguration().eCommerceOutOfServiceImage.length == 0 ||
                !ecommerceOutOfServiceFile.exists() || ecommerceOutOfServiceFile.length() == 0)
        {
            downloadDefaultPicture = true;
        }
        else
        {
            downloadDefaultPicture = false;
        }


        return downloadDefaultPicture;
    }

    public void downloadDefaultCoverVideo()
    {
        // The method returns at once; the outcome reaches the caller only through the listener.
        Thread thread = new Thread(() ->
        {
            boolean downloadOk = false;
            String errorMessage = "";

            try
            {
                String kioskResourceDir = configuration.getInternalFilesDirPath() + "/kioskResources";
                boolean dirExists = true;

                File resourceDir = new File(kioskResourceDir);

                if (!resourceDir.exists())
                {
                    // dirExists becomes the starting value of videoFileCreated, so an existing
                    // file counts as ready only when the folder exists or was created.
                    dirExists = resourceDir.mkdirs();
                }

                File videoFile = new File(kioskResourceDir, DEFAULT_COVER_VIDEO);
                boolean videoFileCreated = dirExists;

                if (!videoFile.exists())
                {
                    videoFileCreated = videoFile.createNewFile();
                }

                // Reports failure with an empty path and stops without downloading.
                if (!videoFileCreated)
                {
                    errorMessage = "IOException creating file";

                    if (listener != null)
                    {
                        listener.onResourceDownloaded(downloadOk, "", errorMessage);
                    }

                    return;
                }

                String videoUrlStr = "https://cdn.example/videos/quiosk/" + DEFAULT_COVER_VIDEO;
                int timeoutInSeconds = 30;

                InputStream contentStream = null;
                OutputStream outStream = null;

                try
                {
                    // Gives the resource client a 30-second timeout.
                    contentStream = ResourceClient.downloadFile(videoUrlStr, timeoutInSeconds).getServiceStream();
                    outStream = new BufferedOutputStream(new FileOutputStream(videoFile));

                    byte buffer[] = new byte[1024];
                    int dataSize;

                    // Copies in 1024-byte chunks until read returns -1. The FileOutputStream
                    // starts the file from empty, so any older content is replaced.
                    while ((dataSize = contentStream.read(buffer)) != -1)
                    {
                        outStream.write(buffer, 0, dataSize);
                    }

                    // Closing here flushes the buffered bytes before the listener is told of
                    // success, and the null stops finally from closing the stream a second time.
                    outStream.close();
                    outStream = null;

                    downloadOk = true;

                    if (listener != null)
                    {
                        // Success reports only the file name, not the full path.
                        listener.onResourceDownloaded(downloadOk, DEFAULT_COVER_VIDEO, "");
                    }
                }
                finally
                {
                    // The input stream is always closed; the output stream is closed here only
                    // when the copy stopped early.
                    if (contentStream != null)
                    {
                        contentStream.close();
                    }

                    if (outStream != null)
                    {
                        outStream.close();
                    }
                }
            }
            catch (Exception ex)
            {
                // Any exception, including one from closing the streams, is reported as a failure
                // with its message, which may be null.
                if (listener != null)
                {
                    listener.onResourceDownloaded(false, "", ex.getMessage());
                }
            }
        });

        thread.start();
    }

    /**
     * Follows the same flow as the cover video download, but uses the eCommerce folder and image
     * address and reports the full local path on success.
     */
    public void downloadDefaultEcommerceOutOfServiceImage()
    {
        Thread thread = new Thread(() ->
        {
            boolean downloadOk = false;
            String errorMessage = "";

            try
            {
                String ecommerceResourceDir = configuration.getInternalFilesDirPath() + "/ecommerceResources";
                boolean dirExists = true;

                File ecommercResourceDir = new File(ecommerceResourceDir);

                if(!ecommercResourceDir.exists())
                {
                    dirExists = ecommercResourceDir.mkdirs();
                }

                File imageFile = new File(ecommerceResourceDir, DEFAULT_ECOMMERCE_NO_CONNECTION_IMG);
                boolean imageFileCreated = dirExists;

                if (!imageFile.exists())
                {
                    imageFileCreated = imageFile.createNewFile();
                }

                if (!imageFileCreated)
                {
                    errorMessage = "IOException creating file";

                    if (listener != null)
                    {
                        listener.onResourceDownloaded(downloadOk, "", errorMessage);
                    }

                    return;
                }

                String imageUrlStr = "https://cdn.example/images/default/" + DEFAULT_ECOMMERCE_NO_CONNECTION_IMG;
                int timeoutInSeconds = 30;

                InputStream contentStream = null;
                OutputStream outStream = null;

                try
                {
                    contentStream = ResourceClient.downloadFile(imageUrlStr, timeoutInSeconds).getServiceStream();
                    outStream = new BufferedOutputStream(new FileOutputStream(imageFile));

                    byte buffer[] = new byte[1024];
                    int dataSize;

                    while ((dataSize = contentStream.read(buffer)) != -1)
                    {
                        outStream.write(buffer, 0, dataSize);
                    }

                    outStream.close();
                    outStream = null;

                    downloadOk = true;

                    if (listener != null)
                    {
                        // Unlike the video download, success reports the full local path of the
                        // image.
                        listener.onResourceDownloaded(downloadOk, configuration.getInternalFilesDirPath() + "/ecommerceResources/" +  DEFAULT_ECOMMERCE_NO_CONNECTION_IMG, "");
                    }
                }
                finally
                {
                    if (contentStream != null)
                    {
                        contentStream.close();
                    }

                    if (outStream != null)
                    {
                        outStream.close();
                    }
                }
            }
            catch (Exception ex)
            {
                if (listener != null)
                {
                    listener.onResourceDownloaded(false, "", ex.getMessage());
                }
            }
        });

        thread.start();
    }

    /**
     * Receives each download result on the worker thread, not the thread that started the
     * download.
     */
    public interface DefaultResourcesDownloaderListener
    {
        /**
         * On failure, path is empty and errorMessage holds the reason; on success, errorMessage is
         * empty.
         */
        void onResourceDownloaded(boolean downloadOk, String path, String errorMessage);
    }
}

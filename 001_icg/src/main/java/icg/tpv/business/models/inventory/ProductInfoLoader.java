/*
 * Gives product data to the inventory screens. Local DAO lookups return null on any exception, and
 * a background task downloads a product's first gallery image. The download asks the cloud service
 * for the gallery paths, tries each address in order and keeps the first file that downloads. It
 * then hands the result to the listener from the background thread.
 */
package icg.tpv.business.models.inventory;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductGalleryList;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.product.DaoProduct;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProductInfoLoader {

    private ProductInfoLoaderListener listener;
    /**
     * Names the image files by day; download threads share it, so its use is synchronized.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
    @SuppressWarnings("FieldCanBeLocal")
    private final DaoProduct daoProduct;
    private final InventoryService inventoryService;

    @Inject
    public ProductInfoLoader(IConfiguration configuration, DaoProduct daoProduct) {
        this.daoProduct = daoProduct;

        inventoryService = new InventoryService();
        inventoryService.setConnectionParams(configuration.getLocalConfiguration());
    }

    public void setListener(ProductInfoLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * null stands for both a missing product and a failed lookup.
     */
    public Product getProduct(int productId) {
        try {
            return daoProduct.getFullProduct(productId);
        } catch (Exception ex) {
            return null;
        }
    }

    public ProductSize getProductSize(int productId, int sizeId) {
        try {
            return daoProduct.getProductSize(productId, sizeId);
        } catch (Exception ex) {
            return null;
        }
    }

    public String getProductBarCode(int productId) {
        try {
            return daoProduct.getProductBarCode(productId);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The listener, if set, is always called, with one file, or with an empty list when the
     * gallery call failed, the gallery was empty or no address downloaded. Files are written into
     * the given directory.
     */
    public void downloadFirstImageProductFromGallery(int productId, File path) {
        new Thread(() -> {
            List<File> imageFiles = new ArrayList<>();

            List<String> imageAddresses = new ArrayList<>();

            CommandResult cmdResult = inventoryService.loadProductImagePaths(productId);
            if (cmdResult.executionResult == ExecutionResult.OK) {
                ProductGalleryList gallery = (ProductGalleryList) cmdResult.resultData;
                for (int i = 0; i < gallery.list.size(); i++) {
                    imageAddresses.add(gallery.list.get(i).getFullPath());
                }
            }

            if (!imageAddresses.isEmpty()) {
                for (String address : imageAddresses) {
                    // A failed address gives null and the loop tries the next one.
                    File file = downloadImageByAddress(address, path);
                    if (file != null) {
                        imageFiles.add(file);
                        break; //Descargamos la primera imagen
                    }
                }
            }

            if (listener != null) {
                listener.onProductImagesDownloaded(imageFiles);
            }
        }).start();
    }

    /**
     * Returns the written file or null. On any failure, both streams are closed and a partly
     * written file is deleted.
     */
    private File downloadImageByAddress(String address, File path) {
        InputStream in = null;
        OutputStream out = null;
        File file = null;
        try {
            URL url = new URL(address);
            URLConnection urlConnection = url.openConnection();
            // connect() makes an unreachable address fail here, before any file is created.
            urlConnection.connect();

            // down this url path
            in = new BufferedInputStream(url.openStream());

            String fileName;
            synchronized (sdf) {
                fileName = "image_" + sdf.format(new Date());
            }
            // createTempFile puts a unique part between the prefix and the suffix, so several
            // downloads on the same day get distinct files; the .png suffix is used whatever the
            // content is.
            file = File.createTempFile(fileName, ".png", path);

            // Stream to the destination file
            out = new FileOutputStream(file);

            // Read bytes to the buffer
            byte[] buffer = new byte[1024];
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                // Write bytes to the Output stream
                out.write(buffer, 0, bytesRead);
            }

            out.flush();
            out.close();
            in.close();

            return file;

        } catch (Exception ex) {
            closeQuietly(out);
            closeQuietly(in);
            if (file != null) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
            return null;
        }
    }

    /**
     * Closing errors are ignored so cleanup after a failure cannot throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}

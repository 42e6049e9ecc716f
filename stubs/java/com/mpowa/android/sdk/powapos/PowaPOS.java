package com.mpowa.android.sdk.powapos;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PowaPOS SDK (its printer), which no registry serves: it keeps the data blocks
 * and images it is given to print.
 */
public class PowaPOS {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final List<Bitmap> images = new ArrayList<>();

    public PowaPOS(Context context) {
    }

    public void printData(byte[] data) {
        printed.write(data, 0, data.length);
    }

    public void printImage(Bitmap image) {
        images.add(image);
    }

    public byte[] getPrintedData() {
        return printed.toByteArray();
    }

    public List<Bitmap> getPrintedImages() {
        return images;
    }
}

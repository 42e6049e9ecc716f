package com.mpowa.android.sdk.powapos;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PowaPOS SDK (its printer), which no registry serves: it keeps the data blocks
 * and images it is given to print. Like the SDK, every PowaPOS object drives the one PowaPOS device
 * attached, so any of them reads what the device printed.
 */
public class PowaPOS {
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static final List<Bitmap> images = new ArrayList<>();

    public PowaPOS(Context context) {
    }

    public void printData(byte[] data) {
        synchronized (printed) {
            printed.write(data, 0, data.length);
        }
    }

    public void printImage(Bitmap image) {
        synchronized (printed) {
            images.add(image);
        }
    }

    public byte[] getPrintedData() {
        synchronized (printed) {
            return printed.toByteArray();
        }
    }

    public List<Bitmap> getPrintedImages() {
        synchronized (printed) {
            return new ArrayList<>(images);
        }
    }
}

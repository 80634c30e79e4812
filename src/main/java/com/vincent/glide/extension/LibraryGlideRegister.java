/*
 * Hooks loader factories into the registry passed to a: string sources get Drawable, Bitmap and
 * InputStream factories through the registry's g method, and g1.g_2 sources get an OkHttp-based
 * factory through its j method. Each hookup sits in its own try block catching
 * NoClassDefFoundError, so when one factory's classes cannot be loaded the error is printed and
 * the remaining hookups still run.
 */
package com.vincent.glide.extension;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.vincent.glide.extension.audioicon.AudioCoverFactory;
import com.vincent.glide.extension.okhttp.OkHttpUrlLoader;

import java.io.InputStream;

import bitmap.BitmapLoaderFactory;
import drawable.DrawableLoaderFactory;

import q1.a_2;

import w0.c_2;
import w0.g_2;

public class LibraryGlideRegister extends a_2 {

    @Override
    public void a(@NonNull Context context, @NonNull c_2 imageLoaderFactory,
                  @NonNull g_2 registry) {
        // The audio cover factory is handed over before the drawable and bitmap factories, and the
        // OkHttp factory goes last.
        registerAudioFetcher(registry);
        try {
            registry.g(String.class, Drawable.class, new DrawableLoaderFactory(context));
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
        try {
            registry.g(String.class, Bitmap.class,
                    new BitmapLoaderFactory(context));
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
        registerOkHttpLoader(registry);
    }

    public final void registerAudioFetcher(@NonNull g_2 registry) {
        try {
            registry.g(String.class, InputStream.class, new AudioCoverFactory());
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    public final void registerOkHttpLoader(@NonNull g_2 registry) {
        try {
            registry.j(g1.g_2.class, InputStream.class,
                    new OkHttpUrlLoader.Factory());
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }
}

/*
 * Finds the launcher activity through the package manager instead of naming it. It builds that
 * activity through resume, draws its window into a bitmap, writes the bitmap as PNG and prints
 * which class opened. Nothing is asserted, so the run fails only if startup throws or the file
 * can't be written.
 */
package com.zennolix.amcompany.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.startup.InitializationProvider;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as a device would: the manifest's content providers, then the
 * launcher activity, whose screen is saved to target/pantalla.png. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void iniciar() throws Exception {
        // The providers start first, as they do on a device, so libraries that set themselves up
        // in providers are ready. One example is WorkManager through androidx.startup.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(InitializationProvider.class);
        Context context = RuntimeEnvironment.getApplication();
        Intent lanzador = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With empty preferences this class's onCreate doesn't redirect to the PIN screen, so the
        // pattern screen is the one shown.
        Class<? extends Activity> clase = Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
        Activity pantalla = Robolectric.buildActivity(clase, lanzador).setup().get();

        View vista = pantalla.getWindow().getDecorView();
        // NATIVE graphics mode gives real pixels. The size is the decor view's size after layout.
        Bitmap imagen = Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888);
        vista.draw(new Canvas(imagen));
        // The path is relative to the working directory of the test run.
        try (FileOutputStream salida = new FileOutputStream("target/pantalla.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Pantalla abierta: " + pantalla.getClass().getName() + " (target/pantalla.png)");
    }
}

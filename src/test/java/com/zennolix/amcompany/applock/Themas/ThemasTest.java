/*
 * Robolectric tests of the Themas picker and of the pattern lock screen that shows the chosen
 * background. A theme slot counts as marked when its left padding equals 5 dp in pixels, and
 * soloMarcado checks that exactly one slot carries that padding. One test clicks the third
 * built-in theme, checks that "3" is stored and that the lock screen uses fondo3. The other routes
 * a picked gallery image through permission, an ACTION_PICK intent and a registered media
 * provider, then waits for the sixth slot to be marked and for the lock screen to show a bitmap.
 */
package com.zennolix.amcompany.applock.Themas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.startup.InitializationProvider;

import com.squareup.picasso.PicassoProvider;
import com.zennolix.amcompany.applock.Layout.Blockeo.ActivityAPPLockerPatron;
import com.zennolix.amcompany.applock.Manejadores.ManejadorGeneral;
import com.zennolix.amcompany.applock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemasTest {
    Application context = RuntimeEnvironment.getApplication();
    /**
     * Converts 5 dp to pixels, truncating: density 1.0 gives 5 and density 2.625 gives 13 (13.125
     * cut down).
     */
    int marcado = (int) (5 * context.getResources().getDisplayMetrics().density);
    /**
     * The sixth slot is the one marked after a gallery image is chosen.
     */
    int[] temas = {R.id.imageThema1, R.id.imageThema2, R.id.imageThema3, R.id.imageThema4, R.id.imageThema5, R.id.imageThema6};

    @Before
    public void iniciar() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    /**
     * For each slot, the padding must match marcado exactly when its id is tema, so one slot is
     * marked and every other slot is not.
     */
    void soloMarcado(Activity themas, int tema) {
        for (int id : temas) {
            assertEquals(id == tema, themas.findViewById(id).getPaddingLeft() == marcado);
        }
    }

    /**
     * A new lock activity is built on each call, so it reads whatever theme is stored at that
     * moment.
     */
    View fondoDeBloqueo() {
        return Robolectric.buildActivity(ActivityAPPLockerPatron.class).setup().get().findViewById(R.id.fondo);
    }

    @Test
    public void elTercerTemaSeMarcaYSeVeAlBloquear() {
        Themas themas = Robolectric.buildActivity(Themas.class).setup().get();
        soloMarcado(themas, R.id.imageThema1);
        themas.findViewById(R.id.imageThema3).performClick();
        // Reads from the store named "Themas"; the "" default makes the check fail if nothing was
        // saved.
        assertEquals("3", new ManejadorGeneral().ConsultarMemoriaInterna("Themas", context, "FondoInternoNumero", ""));
        soloMarcado(themas, R.id.imageThema3);
        // Two drawables loaded from one resource are different objects but share a constant state,
        // which is why the states are compared.
        assertEquals(context.getDrawable(R.drawable.fondo3).getConstantState(), fondoDeBloqueo().getBackground().getConstantState());
    }

    @Test
    public void laImagenDeLaGaleriaPidePermisoSeGuardaYSeVeAlBloquear() throws Exception {
        File foto = new File(context.getCacheDir(), "foto.png");
        try (FileOutputStream salida = new FileOutputStream(foto)) {
            // Writes a real 6 by 4 PNG, so the path handed back by the provider points to a
            // decodable file; PNG ignores the quality value of 100.
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        Uri uri = Uri.parse("content://media/external/images/media/7");
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            // Answers every query with one row holding the PNG's path, under whatever column names
            // were requested.
            public Cursor query(Uri u, String[] columnas, String s, String[] a, String o) {
                MatrixCursor cursor = new MatrixCursor(columnas);
                cursor.addRow(new Object[]{foto.getPath()});
                return cursor;
            }
            public String getType(Uri u) { return "image/png"; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });

        Themas themas = Robolectric.buildActivity(Themas.class).setup().get();
        themas.findViewById(R.id.ImageViewP).performClick();
        // Request code 0 is recorded, and Robolectric shows the permission prompt as a started
        // activity.
        assertEquals(0, shadowOf(themas).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(themas).getNextStartedActivity().getAction());
        // Calls the callback directly with the permission granted, which must lead to the
        // ACTION_PICK intent.
        themas.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent galeria = shadowOf(themas).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, galeria.getAction());

        // Delivers the picked URI as if the gallery had returned it.
        shadowOf(themas).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(uri));
        // Saving the picture finishes asynchronously, so the test polls up to about 5 seconds
        // until the sixth slot is marked.
        for (int i = 0; i < 50 && themas.findViewById(R.id.imageThema6).getPaddingLeft() != marcado; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        soloMarcado(themas, R.id.imageThema6);
        // Under Robolectric the decoded picture is a blank stand-in: what counts is that the saved file is shown.
        Drawable fondo = fondoDeBloqueo().getBackground();
        assertTrue(fondo instanceof BitmapDrawable);
        // A background other than fondo1 shows that the saved picture replaced the default.
        assertNotEquals(context.getDrawable(R.drawable.fondo1).getConstantState(), fondo.getConstantState());
    }
}

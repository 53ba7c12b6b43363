/*
 * Drives the pattern and PIN screens through their own buttons, as a user would. Each test then
 * checks what landed in the default preferences and which activity starts next. patron taps the
 * grid buttons, while pin writes straight into the code field. Robolectric starts every test with
 * empty preferences, so the first opening is the case where no lock is set.
 */
package com.zennolix.amcompany.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridLayout;
import android.widget.TextView;

import com.zennolix.amcompany.applock.Layout.ActivityAppLockerPin;
import com.zennolix.amcompany.applock.Manejadores.ManejadorGeneral;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class APPLockerTest {
    Context context = RuntimeEnvironment.getApplication();
    ManejadorGeneral manejador = new ManejadorGeneral();

    /** Taps the pattern's buttons (1 to 9) in the order given, then OK. */
    static void patron(APPLocker pantalla, int... botones) {
        GridLayout grid = pantalla.findViewById(R.id.grid);
        for (int boton : botones) {
            // Button n is child n-1 because onCreate adds the buttons 1 to 9 in order. Each tap
            // appends its digit, so tapping 7, 5, 3, 6 gives "7536".
            grid.getChildAt(boton - 1).performClick();
        }
        pantalla.findViewById(R.id.botonOk).performClick();
    }

    static void pin(APPLocker pantalla, String codigo) {
        ((TextView) pantalla.findViewById(R.id.textoCodigo)).setText(codigo);
        // Setting the text directly skips the grid, so any string can be tried, including the
        // empty one.
        pantalla.findViewById(R.id.botonOk).performClick();
    }

    static <T extends APPLocker> T abrir(Class<T> clase, Intent intent) {
        // setup() runs create, start and resume, so any redirect or button wiring has already
        // happened when this returns.
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    String abierta(APPLocker pantalla) {
        // getNextStartedActivity removes the intent it returns, so each call sees only launches
        // made since the previous check.
        Intent siguiente = shadowOf(pantalla).getNextStartedActivity();
        return siguiente == null ? null : siguiente.getComponent().getClassName();
    }

    @Test
    public void primerInicioFijaElPatronYLuegoLoPide() {
        // Nothing is stored yet, so "Configurado" is "" and the first code becomes the pattern.
        APPLocker pantalla = abrir(APPLocker.class, null);
        patron(pantalla, 7, 5, 3, 6);
        assertEquals("S", manejador.ConsultarMemoriaInterna(context, "Configurado", ""));
        assertEquals(MainActivity.class.getName(), abierta(pantalla));
        assertTrue(pantalla.isFinishing());

        pantalla = abrir(APPLocker.class, null);
        // The same digits in another order fail, because the pattern is the tapping order.
        patron(pantalla, 3, 5, 7, 6);
        assertNull(abierta(pantalla));
        assertEquals("Código incorrecto", ShadowToast.getTextOfLatestToast());
        patron(pantalla, 7, 5, 3, 6);
        assertEquals(MainActivity.class.getName(), abierta(pantalla));
    }

    @Test
    public void cambioAPinYCodigoVacio() {
        manejador.GuardarMemoriaVirtual(context, "Configurado", "S");
        manejador.GuardarMemoriaVirtual(context, "Clave", "7536");

        ActivityAppLockerPin cambio = abrir(ActivityAppLockerPin.class, new Intent().putExtra("CambiarPass", "S"));
        // An empty code stops at the toast and changes nothing, even in change mode.
        pin(cambio, "");
        assertEquals("S", manejador.ConsultarMemoriaInterna(context, "Configurado", ""));
        assertEquals("7536", manejador.ConsultarMemoriaInterna(context, "Clave", ""));
        assertFalse(cambio.isFinishing());
        // In change mode the new code replaces the old one without asking for it, and the type
        // becomes "P".
        pin(cambio, "2468");
        assertEquals("P", manejador.ConsultarMemoriaInterna(context, "Configurado", ""));
        assertTrue(cambio.isFinishing());
        // After a change no list opens; the screen only finishes.
        assertNull(abierta(cambio));

        APPLocker inicio = abrir(APPLocker.class, null);
        // The launcher now only forwards to the PIN screen.
        assertEquals(ActivityAppLockerPin.class.getName(), abierta(inicio));
        ActivityAppLockerPin entrada = abrir(ActivityAppLockerPin.class, null);
        // The old pattern code no longer opens anything.
        pin(entrada, "7536");
        assertNull(abierta(entrada));
        pin(entrada, "2468");
        assertEquals(MainActivity.class.getName(), abierta(entrada));
    }
}
